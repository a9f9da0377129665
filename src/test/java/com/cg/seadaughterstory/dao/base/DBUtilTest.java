/*
 * Exercises DBUtil against the story database: reading with raw SQL and with table, column and
 * where arguments, updating from a column map, and building a new database from a CREATE TABLE
 * string. The update test writes the original sizes back in finally, so other tests still see the
 * shipped rows. The create test sets the database name on one instance and expects another to use
 * it, then restores the old name.
 */
package com.cg.seadaughterstory.dao.base;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.cg.seadaughterstory.activity.Launch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DBUtilTest {

	@Test
	public void selectReadsTheShippedStory() throws Exception {
		DBUtil db = new DBUtil(Launch.start());
		Cursor pages = db.select("select spid from story_page_detail where langtype = ? order by spid",
				new String[] { "0" });
		// Eight pages have langtype 0, and ordering by spid puts spid 8 last.
		assertEquals(8, pages.getCount());
		pages.moveToLast();
		assertEquals(8, pages.getInt(0));
		// The query form takes table, columns, selection and its arguments, then four nulls for
		// the remaining clauses.
		Cursor infos = db.select("story_info", new String[] { "info_id", "si_langtype" },
				"info_id = ?", new String[] { "1" }, null, null, null, null);
		infos.moveToFirst();
		assertEquals(Arrays.asList(1, 1, 0),
				Arrays.asList(infos.getCount(), infos.getInt(0), infos.getInt(1)));
		db.close();
	}

	@Test
	public void onCreateRunsTheCreateTableItIsGiven() throws Exception {
		DBUtil shipped = new DBUtil(null);
		String name = shipped.getDbName();
		File file = new File("target/made.sqlite");
		// Deleting the file first means getWritableDatabase must create it and run the given
		// CREATE TABLE, not open an old copy.
		file.delete();
		shipped.setDbName(file.getAbsolutePath());
		try {
			DBUtil made = new DBUtil(RuntimeEnvironment.getApplication());
			made.setSql("CREATE TABLE note (text TEXT)");
			made.getWritableDatabase();
			Cursor notes = made.select("select text from note", null);
			// The new table exists and is empty.
			assertEquals(0, notes.getCount());
			notes.close();
			made.close();
		} finally {
			shipped.setDbName(name);
		}
	}

	@Test
	public void updateWritesTheMatchingRowsAndCountsThem() throws Exception {
		DBUtil db = new DBUtil(Launch.start());
		Map<String, Object> size = new HashMap<String, Object>();
		size.put("spd_w", 512);
		size.put("spd_h", 384);
		try {
			// update returns the number of rows changed as a Long; spid <= 3 matches three rows.
			assertEquals(Long.valueOf(3), db.update("story_page_detail", size, "spid <= ?",
					new String[] { "3" }));
			Cursor rows = db.select("select spid, spd_h from story_page_detail where spd_w = ?"
					+ " order by spid", new String[] { "512" });
			rows.moveToLast();
			assertEquals(Arrays.asList(3, 3, 384),
					Arrays.asList(rows.getCount(), rows.getInt(0), rows.getInt(1)));
		} finally {
			// 1024 by 768 are written back, and the repeated count of 3 confirms all three rows
			// were restored.
			size.put("spd_w", 1024);
			size.put("spd_h", 768);
			assertEquals(Long.valueOf(3), db.update("story_page_detail", size, "spid <= ?",
					new String[] { "3" }));
			db.close();
		}
	}
}
