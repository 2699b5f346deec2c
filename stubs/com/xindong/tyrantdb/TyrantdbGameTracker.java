/*
 * Replacement for the analytics SDK, whose server cannot be had here: it keeps the game id, user,
 * server and level it is given and logs each event and session with them instead of sending
 * them. Once capture is on, an uncaught exception is logged and handed on to the previous handler.
 */
package com.xindong.tyrantdb;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

public class TyrantdbGameTracker {
	private static final String TAG = "TyrantdbGameTracker";

	public enum TGTUserType { TGTTypeAnonymous, TGTTypeRegistered }

	public enum TGTUserSex { TGTSexMale, TGTSexFemale, TGTSexUnknown }

	private static String gameId;
	private static String user;
	private static String server;
	private static int level;

	public static void init(Activity activity, String gameId, String gameKey, boolean debug) {
		TyrantdbGameTracker.gameId = gameId;
		Log.d(TAG, "init " + gameId + " " + activity.getPackageName());
	}

	public static void captureUncaughtException() {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable e) {
				Log.e(TAG, "crash " + state(), e);
				if (previous != null) {
					previous.uncaughtException(thread, e);
				}
			}
		});
	}

	public static void onResume(Activity activity) {
		Log.d(TAG, "session start " + activity.getLocalClassName() + " " + state());
	}

	public static void onStop(Activity activity) {
		Log.d(TAG, "session stop " + activity.getLocalClassName() + " " + state());
	}

	public static void setUser(String name, TGTUserType type, TGTUserSex sex, int age, String server) {
		user = name + " " + type + " " + sex + " " + age;
		TyrantdbGameTracker.server = server;
		Log.d(TAG, "user " + state());
	}

	public static void setServer(String server) {
		TyrantdbGameTracker.server = server;
		Log.d(TAG, "server " + state());
	}

	public static void setLevel(int level) {
		TyrantdbGameTracker.level = level;
		Log.d(TAG, "level " + state());
	}

	public static void onEvent(String eventId, JSONObject properties) {
		Log.d(TAG, "event " + eventId + " " + properties + " " + state());
	}

	private static String state() {
		return "[game=" + gameId + " user=" + user + " server=" + server + " level=" + level + "]";
	}
}
