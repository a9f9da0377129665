/*
 * Test helpers that start the app the way a launcher does and save a picture of a screen. The run
 * test ties them together, printing the loaded pages and info so the startup data can be checked
 * by eye.
 */
package com.cg.seadaughterstory.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (README): Robolectric, the host, launches the manifest's launcher activity as a
 * device would, this writes a picture of its screen to target/start.png and prints what it loaded.
 * Run alone: mvn -q test -Dtest=Launch (robolectric.properties gives the 1024 x 768 screen)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	/** The manifest's launcher activity, started with the launch intent. */
	public static Activity start() throws Exception {
		// The launch intent names the launcher activity of the package com.cg.year, so start
		// follows the manifest rather than a fixed class.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.cg.year");
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup runs create, start, post-create, resume and visible, so the layout is in place
		// when this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Draws the activity's screen at 1024 x 768 into a PNG file. */
	public static void picture(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Exact measure specs force the 1024 x 768 size whatever the window reports, and layout
		// must happen before draw.
		root.measure(View.MeasureSpec.makeMeasureSpec(1024, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(768, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1024, 768);
		Bitmap bitmap = Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		// PNG ignores the quality value of 100; the picture is lossless either way.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void run() throws Exception {
		// The cast works because the launcher screen extends BaseActivity, whose lists are printed
		// below.
		BaseActivity activity = (BaseActivity) start();
		picture(activity, "target/start.png");
		System.out.println("shown: " + activity.getClass().getName() + ", picture target/start.png");
		System.out.println("pages: " + activity.listMapStr.size());
		for (Object page : activity.listMapStr) {
			System.out.println("  " + page);
		}
		System.out.println("info: " + activity.listInfoStr);
	}
}
