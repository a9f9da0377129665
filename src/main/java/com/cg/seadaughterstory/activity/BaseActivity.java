/*
 * Shared base of every screen. It holds the page rows and info rows passed between activities, the
 * current page, and the views and drawables that subclasses fill in. It also offers two helpers:
 * the screen size in pixels, and a page lookup bounded by language whose min and max tell a reader
 * where its story's pages start and end.
 */
package com.cg.seadaughterstory.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.cg.seadaughterstory.bean.StoryState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公共父类: the story lists, page views and drawables every screen shares
 */
public class BaseActivity extends Activity {
	protected Bundle bd;
	/**
	 * Story info rows, one map per row from column name to string; the tests read si_langtype and
	 * the si_ file paths from them.
	 */
	protected List<Map<String, String>> listInfoStr;
	protected List<Map<String, String>> listMapStr;
	protected Map<String, String> mapPage;
	protected int min;
	protected int max;
	protected ImageView bakView, resView, lang, home, next, last, pre, sound;
	protected Drawable bg, datail, main, title;
	protected String sp_bgimage, spd_datasound, spd_dataimage;

	/**
	 * 屏幕宽高(像素): curr_width, curr_height
	 */
	public Map<String, Integer> getCurrMetrics() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("curr_width", dm.widthPixels);
		map.put("curr_height", dm.heightPixels);
		return map;
	}

	/**
	 * A copy of the page at index, kept within the pages of the state's language, with "min" and
	 * "max": the first and last list positions of those pages. A state whose language has no page
	 * keeps the whole list; an empty list gives null.
	 */
	public Map<String, String> getPageMapStr(List<Map<String, String>> list, int index,
			StoryState state) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		int first = -1;
		int end = -1;
		// With a null state no row matches, so the whole list is used; with a state set, every row
		// needs a langtype value.
		for (int i = 0; i < list.size(); i++) {
			if (state != null && list.get(i).get("langtype").equals(state.getLangType())) {
				if (first < 0) {
					first = i;
				}
				end = i;
			}
		}
		if (first < 0) {
			first = 0;
			end = list.size() - 1;
		}
		// Example: rows en, cn, cn, cn with a cn state give first 1 and end 3, so index 9 clamps
		// to 3 and index 0 to 1. Copying the row keeps min and max out of the shared list.
		Map<String, String> page = new HashMap<String, String>(
				list.get(Math.max(first, Math.min(end, index))));
		page.put("min", String.valueOf(first));
		page.put("max", String.valueOf(end));
		return page;
	}
}
