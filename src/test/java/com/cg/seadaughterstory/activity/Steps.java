/*
 * Test helpers that walk the app the way a user does. menu starts the app and taps the cover;
 * reader picks a page mode and a read button. next builds the activity started last and keeps its
 * controller in shown, and waitFor lets background work and the main looper run. A fake media info
 * provider records which threads give players their sound.
 */
package com.cg.seadaughterstory.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.cg.year.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The user's way through the app, from the start, for the tests. */
class Steps {

	/** The threads that gave a player its sound, since the menu or the reader was opened. */
	static final List<Thread> soundThreads = new CopyOnWriteArrayList<Thread>();

	/** The start, then a tap on the cover: the menu, built from the extras the cover hands on. */
	static MainActivity menu() throws Exception {
		soundThreads.clear();
		// Every source reports a 100 ms sound with no preparation delay and records the calling
		// thread.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			soundThreads.add(Thread.currentThread());
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
		Activity cover = Launch.start();
		cover.findViewById(R.id.index).performClick();
		return (MainActivity) next(cover);
	}

	/** The menu in the given page mode, then a tap on "read for me" or "read by myself". */
	static Activity reader(String mode, int button) throws Exception {
		MainActivity menu = menu();
		menu.findViewById("auto".equals(mode) ? R.id.main_buttom_page_auto
				: R.id.main_buttom_page_hander).performClick();
		// The wait and idle let the menu's tip sound settle before the list is cleared, so
		// afterwards it holds only the reader's threads.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		soundThreads.clear();
		menu.findViewById(button).performClick();
		return next(menu);
	}

	/** The screen shown last, to take it through the rest of its life. */
	static ActivityController<? extends Activity> shown;

	/** The activity that from started last, started as the system starts it. */
	static Activity next(Activity from) throws Exception {
		// getNextStartedActivity consumes the intent, so each started screen can be taken only
		// once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		shown = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup();
		return shown.get();
	}

	/** Lets background threads and the main looper run until done, for 20 s at most. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Returns on timeout without failing; callers assert the condition themselves afterwards.
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean()
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			// Idling runs whatever background threads posted to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The colour of a picture's top left corner: each placeholder has its own. */
	static int colour(Drawable drawable) {
		return ((BitmapDrawable) drawable).getBitmap().getPixel(1, 1);
	}

	/** Whether the view shows the drawable resource. */
	static boolean shows(ImageView view, int drawable) {
		// Drawables from one resource share a constant state, so equal states mean the same
		// picture.
		return view.getDrawable().getConstantState()
				== view.getContext().getDrawable(drawable).getConstantState();
	}
}
