/*
 * Reads the story info table through DBUtil and turns a cursor into a list of maps keyed by column
 * name, each value held as UTF-8 bytes. The page-detail biz reuses the same conversion.
 */
package com.cg.seadaughterstory.biz;

import android.content.Context;
import android.database.Cursor;

import com.cg.seadaughterstory.dao.base.DBUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 故事业务: reads the story's info rows (story_info) from the database DBUtil opens
 */
public class StoryPageBiz {

	/**
	 * 故事信息: info_id, si_langtype of every language
	 */
	public List<Map<String, byte[]>> getInfos(Context context) {
		DBUtil db = new DBUtil(context);
		// finally closes the database even when the query or the conversion throws.
		try {
			return toList(db.select("story_info", null, null, null, null, null,
					"info_id, si_langtype", null));
		} finally {
			db.close();
		}
	}

	/**
	 * Each row as column name to its text's utf-8 bytes, the form Fromant reads; SQL null stays
	 * null.
	 */
	static List<Map<String, byte[]>> toList(Cursor cursor) {
		List<Map<String, byte[]>> list = new ArrayList<Map<String, byte[]>>();
		try {
			// moveToNext starts before the first row, so an empty result gives an empty list.
			while (cursor.moveToNext()) {
				Map<String, byte[]> map = new HashMap<String, byte[]>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// getString reads every column as text, numbers included, so ids arrive as the
					// bytes of their digits.
					String value = cursor.getString(i);
					map.put(cursor.getColumnName(i),
							value == null ? null : value.getBytes(StandardCharsets.UTF_8));
				}
				list.add(map);
			}
		} finally {
			// The cursor is always closed here, so callers must not use it afterwards.
			cursor.close();
		}
		return list;
	}
}
