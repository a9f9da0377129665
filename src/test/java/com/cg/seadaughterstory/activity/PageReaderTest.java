/*
 * Checks the manual reader. It must open on page one with its buttons placed and turn pages within
 * the story's range. On the last page the next button must open a web page. Home or Back must
 * return to the menu, and the reader must restart at page one. Listen mode must play each page's
 * sound, read mode only on a tap, and getPageMapStr must keep pages inside the state's language.
 */
package com.cg.seadaughterstory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.cg.seadaughterstory.bean.StoryState;
import com.cg.year.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageReaderTest {
	/** The placeholder backgrounds' colours, pages 1 to 8. */
	static final int[] PAGES = { 0xFFE57373, 0xFFFFB74D, 0xFFFFF176, 0xFF81C784, 0xFF4DD0E1,
			0xFF64B5F6, 0xFF9575CD, 0xFFF06292 };

	/**
	 * Manual mode, then the given read button.
	 */
	static StoryPageActivity open(int button) throws Exception {
		return (StoryPageActivity) Steps.reader("hand", button);
	}

	static void assertPage(int number, StoryPageActivity page) {
		assertEquals(PAGES[number - 1], Steps.colour(page.bakView.getBackground()));
		// The page's picture file must be that page's own, checked by the end of its path.
		assertTrue(page.mapPage.get("spd_dataimage").endsWith("spdi_" + number + "_" + number + "_cn_png.png"));
		assertNotNull(page.resView.getDrawable());
	}

	static void tap(StoryPageActivity page, int button) {
		page.findViewById(button).performClick();
	}

	@Test
	public void opensOnTheFirstPageWithTheButtonsPlaced() throws Exception {
		StoryPageActivity page = open(R.id.main_right_reader);
		assertPage(1, page);
		RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) page.next.getLayoutParams();
		// 954 + 60 = 1014 and 698 + 60 = 758, which leaves the button 10 px from the right and
		// bottom edges of the 1024 x 768 screen.
		assertEquals(Arrays.asList(954, 698, 60, 60),
				Arrays.asList(place.leftMargin, place.topMargin, place.width, place.height));
	}

	@Test
	public void buttonsTurnPagesWithinTheStory() throws Exception {
		StoryPageActivity page = open(R.id.main_right_reader);
		// Previous on page one stays on page one.
		tap(page, R.id.page_pre);
		assertPage(1, page);
		tap(page, R.id.page_next);
		tap(page, R.id.page_next);
		assertPage(3, page);
		tap(page, R.id.page_pre);
		assertPage(2, page);
		tap(page, R.id.page_last);
		assertPage(8, page);
	}

	@Test
	public void moreOnTheLastPageOpensTheWebPage() throws Exception {
		StoryPageActivity page = open(R.id.main_right_reader);
		tap(page, R.id.page_last);
		// On the last page, next shows the more picture, widened to 180 px.
		assertTrue(Steps.shows(page.next, R.drawable.btn_more_cn));
		assertEquals(180, page.next.getLayoutParams().width);
		tap(page, R.id.page_next);
		// A tap then starts a view intent for the story's web page instead of turning the page.
		Intent web = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://apps.example/story_android/index.html", web.getDataString());
	}

	@Test
	public void homeAndBackBringTheMenuAndTheReaderStartsAgain() throws Exception {
		StoryPageActivity page = open(R.id.main_right_reader);
		tap(page, R.id.page_last);
		tap(page, R.id.page_home);
		MainActivity menu = (MainActivity) Steps.next(page);
		assertNotNull(((android.widget.ImageView) menu.findViewById(R.id.main_title)).getDrawable());
		menu.findViewById(R.id.main_right_reader).performClick();
		page = (StoryPageActivity) Steps.next(menu);
		// Reopening from the menu starts at page one, not at the page left.
		assertPage(1, page);

		tap(page, R.id.page_last);
		page.onBackPressed();
		menu = (MainActivity) Steps.next(page);
		// Back keeps read mode in the state handed to the menu.
		assertEquals("read", ((StoryState) menu.getIntent().getSerializableExtra("state")).getIsRead());
		menu.findViewById(R.id.main_right_reader).performClick();
		assertPage(1, (StoryPageActivity) Steps.next(menu));
	}

	@Test
	public void listenPlaysEachPageAndReadPlaysOnATap() throws Exception {
		StoryPageActivity page = open(R.id.main_right_listener);
		Steps.waitFor(() -> page.player1.isPlaying());
		assertTrue(page.player1.isPlaying());
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// Sound is given only on the main thread.
		assertEquals(Arrays.asList(Looper.getMainLooper().getThread()), Steps.soundThreads);
		// A full stop and restart must start the page's sound again.
		Steps.shown.pause().stop().restart().resume();
		Steps.waitFor(() -> page.player1 != null && page.player1.isPlaying());
		assertTrue(page.player1.isPlaying());
		tap(page, R.id.page_next);
		Steps.waitFor(() -> page.player1.isPlaying());
		assertTrue(page.player1.isPlaying());

		StoryPageActivity reading = open(R.id.main_right_reader);
		Thread.sleep(200);
		// Read mode stays silent on open; a tap on the background starts the sound.
		assertFalse(reading.player1.isPlaying());
		reading.bakView.performClick();
		assertTrue(reading.player1.isPlaying());
	}

	@Test
	public void pagesAreKeptWithinTheStateLanguage() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Rows: id 0 is English, ids 1 to 3 are Chinese.
		for (String lang : new String[] { "en", "cn", "cn", "cn" }) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("langtype", lang);
			row.put("id", String.valueOf(list.size()));
			list.add(row);
		}
		BaseActivity reader = new BaseActivity();
		StoryState chinese = new StoryState();
		// The Chinese rows span 1 to 3, so index 9 clamps to 3.
		Map<String, String> page = reader.getPageMapStr(list, 9, chinese);
		assertEquals(Arrays.asList("3", "1", "3"), Arrays.asList(page.get("id"), page.get("min"), page.get("max")));
		// Index 0 clamps up to the first Chinese row.
		assertEquals("1", reader.getPageMapStr(list, 0, chinese).get("id"));
		StoryState english = new StoryState();
		english.setLangType("en");
		// English has only row 0, so min and max are both 0.
		assertEquals("0", reader.getPageMapStr(list, 2, english).get("max"));

		StoryState french = new StoryState();
		french.setLangType("fr");
		// No row is French, so the whole list, 0 to 3, is used and index 2 stays 2.
		page = reader.getPageMapStr(list, 2, french);
		assertEquals(Arrays.asList("2", "0", "3"), Arrays.asList(page.get("id"), page.get("min"), page.get("max")));
		assertNull(reader.getPageMapStr(new ArrayList<Map<String, String>>(), 0, chinese));
	}
}
