/*
 * Checks a first start end to end. With the database file removed, launching must copy it and read
 * eight pages and one info row, all of whose file paths exist. A tap on the cover must then start
 * the menu with the state and both lists as extras.
 */
package com.cg.seadaughterstory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cg.seadaughterstory.dao.base.DBUtil;
import com.cg.year.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void coverLoadsTheStoryAndOpensTheMenu() throws Exception {
		File db = new File(new DBUtil(null).getDbName());
		// Deleting the database file makes the cover copy it from the assets again.
		db.delete();
		Activity cover = Launch.start();
		assertTrue(cover instanceof IndexActivity);
		assertTrue(db.isFile());

		List<Map<String, String>> pages = ((IndexActivity) cover).listMapStr;
		assertEquals(8, pages.size());
		for (Map<String, String> page : pages) {
			for (String key : new String[] { "sp_bgimage", "spd_dataimage", "spd_datasound" }) {
				assertTrue(page + " " + key, new File(page.get(key)).isFile());
			}
		}
		List<Map<String, String>> infos = ((IndexActivity) cover).listInfoStr;
		assertEquals(1, infos.size());
		for (String key : new String[] { "si_bgimage", "si_titleimage", "si_tipsound" }) {
			assertTrue(key, new File(infos.get(0).get(key)).isFile());
		}

		cover.findViewById(R.id.index).performClick();
		Intent intent = shadowOf(cover).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertNotNull(intent.getSerializableExtra("state"));
		// The extras equal the lists the cover loaded, so the menu gets the same data.
		assertEquals(infos, intent.getSerializableExtra("listInfoStr"));
		assertEquals(pages, intent.getSerializableExtra("listMapStr"));
	}
}
