/*
 * Cover screen run at launch. It first puts the database file in place, then reads page details
 * and story info through the biz classes into string lists. A tap hands those lists and a reading
 * state to the menu and closes the cover. The copy must come first because both reads open that
 * file.
 */
package com.cg.seadaughterstory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.cg.seadaughterstory.bean.StoryState;
import com.cg.seadaughterstory.biz.StoryPageBiz;
import com.cg.seadaughterstory.biz.StoryPageDetailBiz;
import com.cg.seadaughterstory.tools.Constant;
import com.cg.seadaughterstory.tools.Fromant;
import com.cg.year.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * 封面: the program's start. Copies the story's database out of the assets, reads the pages and
 * the story info, and a tap on the cover opens the menu.
 */
public class IndexActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		copyDatabase();
		listMapStr = Fromant.createImages(this, new StoryPageDetailBiz().getDetails(this));
		listInfoStr = Fromant.createInfos(this, new StoryPageBiz().getInfos(this));
		setContentView(R.layout.index);

		// The menu sends its state back here; a first start begins with a new one.
		StoryState given = (StoryState) getIntent().getSerializableExtra("state");
		final StoryState state = given == null ? new StoryState() : given;
		findViewById(R.id.index).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(IndexActivity.this, MainActivity.class);
				intent.putExtra("state", state);
				// The casts require the lists Fromant returns to be Serializable, or they throw.
				intent.putExtra("listInfoStr", (Serializable) listInfoStr);
				intent.putExtra("listMapStr", (Serializable) listMapStr);
				startActivity(intent);
				// finish takes the cover off the back stack; the menu's Back starts a fresh cover
				// instead.
				finish();
			}
		});
	}

	/**
	 * Copies the asset to the file DBUtil opens, unless it is there already.
	 */
	private void copyDatabase() {
		File file = new File(Constant.DB_PATH + Constant.DB_NAME);
		// Only the first start copies; StartTest deletes the file to force a copy.
		if (file.exists()) {
			return;
		}
		// On a fresh install the directory may not exist yet, so it is made before the stream
		// opens.
		file.getParentFile().mkdirs();
		try {
			InputStream is = getAssets().open(Constant.ASSETS_NAME);
			OutputStream os = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int numread;
			try {
				// read returns -1 at the end of the asset, which ends the loop.
				while ((numread = is.read(buf)) > 0) {
					os.write(buf, 0, numread);
				}
			} finally {
				os.close();
				is.close();
			}
		} catch (IOException e) {
			// A failed copy is only logged, so the cover still opens and the reads then meet
			// whatever file is there.
			Log.e("IndexActivity", "copy " + Constant.ASSETS_NAME, e);
		}
	}
}
