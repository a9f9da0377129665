/*
 * Checks that a reflection routine returns the source picture with its vertical mirror stacked
 * below it. It also checks that two gallery adapters wrap each given bitmap in an image view that
 * shows that reflection at the requested size. Small 3×2 bitmaps, each with a distinct top and
 * bottom colour, let every pixel row be traced. picture builds one bitmap, pictures makes one per
 * entry of ROWS, and assertReflected and assertItems compare every column and every item.
 */
package com.cg.seadaughterstory.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
	/**
	 * Each pair is a top colour and a bottom colour; three pairs give three adapter items, so
	 * ROWS.length is the expected count.
	 */
	static final int[][] ROWS = { { Color.RED, Color.BLUE }, { Color.GREEN, Color.YELLOW },
			{ Color.CYAN, Color.MAGENTA } };
	final Context context = RuntimeEnvironment.getApplication();

	/** Three columns wide, a row of top above a row of bottom. */
	static Bitmap picture(int top, int bottom) {
		Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		// The whole bitmap is filled with the bottom colour first, then the loop overwrites row 0,
		// so only row 1 keeps it.
		bitmap.eraseColor(bottom);
		for (int x = 0; x < 3; x++) {
			bitmap.setPixel(x, 0, top);
		}
		return bitmap;
	}

	static ArrayList<Bitmap> pictures() {
		ArrayList<Bitmap> list = new ArrayList<Bitmap>();
		for (int[] rows : ROWS) {
			list.add(picture(rows[0], rows[1]));
		}
		return list;
	}

	/** The source's rows, then the same rows in reversed order, in every column. */
	static void assertReflected(int top, int bottom, Bitmap reflected) {
		assertEquals(3, reflected.getWidth());
		for (int x = 0; x < 3; x++) {
			// For RED over BLUE, each column must read RED, BLUE, BLUE, RED: the two source rows
			// as they are, then row 1 mirrored into row 2 and row 0 into row 3, with no gap rows.
			assertEquals(Arrays.asList(top, bottom, bottom, top),
					Arrays.asList(reflected.getPixel(x, 0), reflected.getPixel(x, 1),
							reflected.getPixel(x, 2), reflected.getPixel(x, 3)));
		}
		assertEquals(4, reflected.getHeight());
	}

	static void assertItems(BaseAdapter adapter) {
		assertEquals(ROWS.length, adapter.getCount());
		for (int i = 0; i < ROWS.length; i++) {
			// A null convertView makes the adapter build a fresh view on each call.
			ImageView view = (ImageView) adapter.getView(i, null, null);
			assertReflected(ROWS[i][0], ROWS[i][1], ((BitmapDrawable) view.getDrawable()).getBitmap());
			Gallery.LayoutParams size = (Gallery.LayoutParams) view.getLayoutParams();
			// 40 and 30 are the width and height passed to the adapter constructors in the tests
			// below.
			assertEquals(Arrays.asList(40, 30), Arrays.asList(size.width, size.height));
		}
	}

	@Test
	public void reflectionKeepsTheSourceOnTopAndMirrorsItBelow() {
		Bitmap source = picture(Color.RED, Color.BLUE);
		assertReflected(Color.RED, Color.BLUE,
				com.cg.seadaughterstory.control.ImageView.createReflectedImage(source));
	}

	@Test
	public void imageAdapterShowsEachPictureReflected() {
		ImageAdapter adapter = new ImageAdapter(context, pictures(), 40, 30);
		assertItems(adapter);
		// A second pass over the same adapter must give the same pictures and sizes again.
		assertItems(adapter);
		// A null picture list gives a count of 0 rather than an exception.
		assertEquals(0, new ImageAdapter(context, null, 40, 30).getCount());
	}

	@Test
	public void pageAdapterShowsEachBackgroundReflected() {
		// Both lists hold the same pictures, so the check holds whichever list this adapter
		// reflects.
		assertItems(new PageAdapter.ImageAdapter(context, pictures(), pictures(), 40, 30));
	}
}
