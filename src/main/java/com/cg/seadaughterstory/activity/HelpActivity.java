/*
 * Shows the help layout and returns to the menu from its home button or the Back key, passing on
 * unchanged the extras this screen was started with.
 */
package com.cg.seadaughterstory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.cg.year.R;

/**
 * 帮助: the help picture; home and Back return to the menu with the extras it was given.
 */
public class HelpActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		findViewById(R.id.help_home).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				toMain();
			}
		});
	}

	@Override
	public void onBackPressed() {
		toMain();
	}

	private void toMain() {
		// Passing all the extras keeps the state, so the menu still shows the page mode chosen
		// earlier; finish takes help off the back stack.
		startActivity(new Intent(this, MainActivity.class).putExtras(getIntent()));
		finish();
	}
}
