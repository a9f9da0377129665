/*
 * Checks the menu reached from the cover. Its title and buttons must be placed for the test screen
 * and its tip sound must play. The page-mode buttons must swap pictures and save the choice in the
 * state. Each read button must open the reader of the current mode. Help and Back round trips must
 * keep the state. The title row must be looked up by language.
 */
package com.cg.seadaughterstory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.cg.seadaughterstory.bean.StoryState;
import com.cg.year.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {

	@Test
	public void showsTheTitlePlacedForTheScreenAndPlaysTheTip() throws Exception {
		// player is static and outlives a test, so it is cleared to prove this menu starts its
		// own.
		MainActivity.player = null;
		MainActivity menu = Steps.menu();
		ImageView title = menu.findViewById(R.id.main_title);
		assertEquals(0xFF3949AB, Steps.colour(title.getDrawable()));
		AbsoluteLayout.LayoutParams place = (AbsoluteLayout.LayoutParams) title.getLayoutParams();
		// The title's expected place on the 1024 x 768 test screen.
		assertEquals(Arrays.asList(113, 71, 797, 59),
				Arrays.asList(place.x, place.y, place.width, place.height));
		place = (AbsoluteLayout.LayoutParams) menu.findViewById(R.id.main_buttom_page_auto)
				.getLayoutParams();
		assertEquals(Arrays.asList(623, 581, 110, 59),
				Arrays.asList(place.x, place.y, place.width, place.height));
		// The tip sound may start a little later, so the test polls before asserting that it
		// plays.
		Steps.waitFor(() -> MainActivity.player != null && MainActivity.player.isPlaying());
		assertTrue(MainActivity.player.isPlaying());
		// Exactly one source was given, on the main thread: the tip sound.
		assertEquals(Arrays.asList(Looper.getMainLooper().getThread()), Steps.soundThreads);
	}

	@Test
	public void pageModeIsKeptAndSwapsTheButtons() throws Exception {
		MainActivity menu = Steps.menu();
		ImageView auto = menu.findViewById(R.id.main_buttom_page_auto);
		ImageView hand = menu.findViewById(R.id.main_buttom_page_hander);
		// In manual mode, the default of a new state, the auto button shows its b picture and
		// manual its a picture; a click on the other button swaps both.
		assertTrue(Steps.shows(auto, R.drawable.auto_cn_b) && Steps.shows(hand, R.drawable.manual_cn_a));
		assertFalse(Steps.shows(auto, R.drawable.auto_cn_a));
		auto.performClick();
		// The menu keeps the choice in the state held by its own intent.
		assertEquals("auto", ((StoryState) menu.getIntent().getSerializableExtra("state")).getIsAuto());
		assertTrue(Steps.shows(auto, R.drawable.auto_cn_a) && Steps.shows(hand, R.drawable.manual_cn_b));
		hand.performClick();
		assertEquals("hand", ((StoryState) menu.getIntent().getSerializableExtra("state")).getIsAuto());
		assertTrue(Steps.shows(auto, R.drawable.auto_cn_b) && Steps.shows(hand, R.drawable.manual_cn_a));
	}

	@Test
	public void readButtonsOpenTheReaderOfThePageMode() throws Exception {
		Activity page = Steps.reader("hand", R.id.main_right_listener);
		assertTrue(page instanceof StoryPageActivity);
		Intent intent = page.getIntent();
		assertEquals("listen", ((StoryState) intent.getSerializableExtra("state")).getIsRead());
		// The manual reader opens on index 0.
		assertEquals(0, intent.getIntExtra("index", -1));
		assertNotNull(intent.getSerializableExtra("listInfoStr"));
		assertNotNull(intent.getSerializableExtra("listMapStr"));

		MainActivity menu = Steps.menu();
		menu.findViewById(R.id.main_buttom_page_auto).performClick();
		menu.findViewById(R.id.main_right_reader).performClick();
		// The menu closes when it opens a reader.
		assertTrue(menu.isFinishing());
		Activity auto = Steps.next(menu);
		assertTrue(auto instanceof StoryAutoRunActivity);
		assertEquals("read", ((StoryState) auto.getIntent().getSerializableExtra("state")).getIsRead());
		Steps.shown.pause().stop().destroy();
	}

	@Test
	public void helpShowsItsPictureAndHomeAndBackBringTheMenu() throws Exception {
		MainActivity menu = Steps.menu();
		menu.findViewById(R.id.main_buttom_page_auto).performClick();
		menu.findViewById(R.id.main_right_tohelp).performClick();
		Activity help = Steps.next(menu);
		assertTrue(Steps.shows((ImageView) help.findViewById(R.id.help_bg), R.drawable.help_cn));
		help.findViewById(R.id.help_home).performClick();
		menu = (MainActivity) Steps.next(help);
		// Auto mode, picked before help, still shows after coming back, so the state made the
		// round trip.
		assertTrue(Steps.shows((ImageView) menu.findViewById(R.id.main_buttom_page_auto),
				R.drawable.auto_cn_a));

		menu.findViewById(R.id.main_right_tohelp).performClick();
		help = Steps.next(menu);
		help.onBackPressed();
		menu = (MainActivity) Steps.next(help);
		assertTrue(Steps.shows((ImageView) menu.findViewById(R.id.main_buttom_page_auto),
				R.drawable.auto_cn_a));
	}

	@Test
	public void backButtonAndBackKeyOpenTheCover() throws Exception {
		MainActivity menu = Steps.menu();
		menu.findViewById(R.id.btn_back).performClick();
		// Both the on-screen back button and the Back key start the cover.
		assertEquals(IndexActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu = Steps.menu();
		menu.onBackPressed();
		assertEquals(IndexActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void titleOfAnotherLanguageFallsBackToTheLastRow() throws Exception {
		MainActivity menu = Steps.menu();
		Map<String, String> first = Collections.singletonMap("si_langtype", "en");
		Map<String, String> last = Collections.singletonMap("si_langtype", "fr");
		List<Map<String, String>> infos = Arrays.asList(first, last);
		// A new state is Chinese and matches neither row, so the last row comes back; English
		// matches the first; a null list gives null.
		assertEquals(last, menu.getMapStr(infos, new StoryState()));
		StoryState english = new StoryState();
		english.setLangType("en");
		assertEquals(first, menu.getMapStr(infos, english));
		assertNull(menu.getMapStr(null, english));
	}
}
