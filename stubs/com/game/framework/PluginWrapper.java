/*
 * Stand-in for the plugin framework behind the game's sign-in, payment and ad SDKs, which is not
 * part of this project: each method SDKPlatform calls only logs its name.
 */
package com.game.framework;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PluginWrapper {
	private static final String TAG = "PluginWrapper";

	public static void init(Context context) {
		Log.d(TAG, "init");
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult");
	}

	public static void onDestroy() {
		Log.d(TAG, "onDestroy");
	}

	public static void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent");
	}

	public static void onPause() {
		Log.d(TAG, "onPause");
	}

	public static void onRestart() {
		Log.d(TAG, "onRestart");
	}

	public static void onResume() {
		Log.d(TAG, "onResume");
	}

	public static void onStop() {
		Log.d(TAG, "onStop");
	}
}
