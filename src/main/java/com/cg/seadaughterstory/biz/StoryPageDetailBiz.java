/*
 * Loads the page-detail rows with one SQL query through DBUtil, converts them with
 * StoryPageBiz.toList, and closes the database afterwards.
 */
package com.cg.seadaughterstory.biz;

import android.content.Context;

import com.cg.seadaughterstory.dao.base.DBUtil;

import java.util.List;
import java.util.Map;

/**
 * 故事页详细业务: reads the page-detail rows (story_page_detail) from the database DBUtil opens
 */
public class StoryPageDetailBiz {

	/**
	 * Every page's detail of every language, each language's pages together in page order.
	 */
	public List<Map<String, byte[]>> getDetails(Context context) {
		DBUtil db = new DBUtil(context);
		try {
			// getPageMapStr bounds a language by its first and last row, so ordering by langtype
			// is what keeps each language's rows together.
			return StoryPageBiz.toList(db.select(
					"select id, spid, langtype, datatype, spd_x, spd_y, spd_w, spd_h"
							+ " from story_page_detail order by langtype, spid, id", null));
		} finally {
			db.close();
		}
	}
}
