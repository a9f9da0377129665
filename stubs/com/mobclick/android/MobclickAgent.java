package com.mobclick.android;

import android.content.Context;

/**
 * Stand-in for the analytics service's client, which is not rebuilt here: the activities report
 * their visits through it and nothing is sent anywhere.
 */
public class MobclickAgent {

	/**
	 * Empty here, while the real client records the start of a session, which onPause ends.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
