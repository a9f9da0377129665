/*
 * Drives the automatic reader from the menu under Robolectric. Listen mode must show all eight
 * pages with their own sounds and then return to the menu. A page whose sound cannot load must
 * still stay up for its pause. Read mode must turn pages without sound. Stopping and restarting
 * the screen must carry on from the page reached, with Back bringing the menu.
 */
package com.cg.seadaughterstory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.cg.year.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoReaderTest {

	/** The menu that the reader brought back, with its title shown. */
	static void assertMenu(StoryAutoRunActivity auto) throws Exception {
		// Steps.next builds whatever the reader started last, so the cast fails if the reader
		// opened something other than the menu.
		MainActivity menu = (MainActivity) Steps.next(auto);
		assertNotNull(((ImageView) menu.findViewById(R.id.main_title)).getDrawable());
		assertNotNull(menu.getIntent().getSerializableExtra("state"));
	}

	@Test
	public void listenRunsThroughEveryPageWithItsSoundToTheMenu() throws Exception {
		long start = System.currentTimeMillis();
		StoryAutoRunActivity auto = (StoryAutoRunActivity) Steps.reader("auto", R.id.main_right_listener);
		Set<Integer> pages = new HashSet<Integer>();
		Set<DataSource> sounds = new HashSet<DataSource>();
		// Polls every 20 ms until the reader finishes, collecting each background colour shown and
		// the source of any sound playing.
		Steps.waitFor(() -> {
			pages.add(Steps.colour(auto.bakView.getBackground()));
			MediaPlayer player = auto.player1;
			if (player != null && player.isPlaying()) {
				sounds.add(shadowOf(player).getDataSource());
			}
			return auto.isFinishing();
		});
		assertTrue(auto.isFinishing());
		// The run must last more than 8 × 1600 = 12800 ms.
		assertTrue(System.currentTimeMillis() - start > 8 * 1600);
		assertEquals(8, pages.size());
		for (int colour : PageReaderTest.PAGES) {
			assertTrue(pages.contains(colour));
		}
		Set<DataSource> expected = new HashSet<DataSource>();
		// The first eight rows give the expected sounds, one per page.
		for (int i = 0; i < 8; i++) {
			expected.add(DataSource.toDataSource(auto.listMapStr.get(i).get("spd_datasound")));
		}
		assertEquals(expected, sounds);
		assertMenu(auto);

		// A page's sound replaces the player that the loop left prepared, and releases it.
		MediaPlayer prepared = new MediaPlayer();
		prepared.setDataSource(auto.listMapStr.get(0).get("spd_datasound"));
		prepared.prepare();
		// Rebuilds what the loop leaves behind, a prepared player and index 0, then runs one
		// handler message directly.
		auto.player1 = prepared;
		auto.index = 0;
		auto.handler.handleMessage(new Message());
		// END is the shadow player's state after release.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(prepared).getState());
	}

	@Test
	public void aPageWhoseSoundFailsStaysUpForThePause() throws Exception {
		MainActivity menu = Steps.menu();
		// With the first two pages' sound files gone, the first sound given off the main thread
		// belongs to page three.
		new File(menu.listMapStr.get(0).get("spd_datasound")).delete();
		new File(menu.listMapStr.get(1).get("spd_datasound")).delete();
		long[] thirdPageSound = new long[1];
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			if (Looper.myLooper() != Looper.getMainLooper() && thirdPageSound[0] == 0) {
				thirdPageSound[0] = System.currentTimeMillis();
			}
			// Every source reports a 100 ms sound with no preparation delay.
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
		menu.findViewById(R.id.main_buttom_page_auto).performClick();
		long start = System.currentTimeMillis();
		menu.findViewById(R.id.main_right_reader).performClick();
		Steps.next(menu);
		Steps.waitFor(() -> thirdPageSound[0] != 0);
		// Two failing pages of at least 1500 ms each must pass before page three's sound, so at
		// least 3000 ms.
		assertTrue(thirdPageSound[0] - start >= 2 * 1500);
		// Takes the reader through pause, stop and destroy before the test ends.
		Steps.shown.pause().stop().destroy();
	}

	@Test
	public void readShowsThePagesWithoutSound() throws Exception {
		StoryAutoRunActivity auto = (StoryAutoRunActivity) Steps.reader("auto", R.id.main_right_reader);
		Steps.waitFor(() -> {
			MediaPlayer player = auto.player1;
			// The assertion runs on every poll, so any moment with a sound playing fails the test.
			assertFalse(player != null && player.isPlaying());
			return Steps.colour(auto.bakView.getBackground()) != PageReaderTest.PAGES[0];
		});
		assertNotEquals(PageReaderTest.PAGES[0], Steps.colour(auto.bakView.getBackground()));
		Steps.shown.pause().stop().destroy();
	}

	@Test
	public void stoppedItGoesOnWhenRestartedAndBackBringsTheMenu() throws Exception {
		StoryAutoRunActivity auto = (StoryAutoRunActivity) Steps.reader("auto", R.id.main_right_listener);
		// Waits for the second page, then stops the screen; the paging thread must end once the
		// screen is stopped.
		Steps.waitFor(() -> auto.index == 1);
		Steps.shown.pause().stop();
		Steps.waitFor(() -> auto.thread.getState() == Thread.State.TERMINATED);
		// After restart and resume, the reader must go on to the third page with its sound rather
		// than start over.
		Steps.shown.restart();
		Thread.sleep(200);
		Steps.shown.resume();
		Steps.waitFor(() -> Steps.colour(auto.bakView.getBackground()) == PageReaderTest.PAGES[2]
				&& auto.player1 != null && auto.player1.isPlaying());
		assertEquals(PageReaderTest.PAGES[2], Steps.colour(auto.bakView.getBackground()));
		assertTrue(auto.player1 != null && auto.player1.isPlaying());
		auto.onBackPressed();
		assertTrue(auto.isFinishing());
		Steps.shown.pause().stop().destroy();
		assertMenu(auto);
	}
}
