/*
 * Holds the state shared by the SDKPlatform and AppActivity shadows and the tests. It also has
 * small helpers the tests use to read logs by tag and to build process entries for the activity
 * manager.
 */
package org.cocos2dx.lua;

import android.app.ActivityManager.RunningAppProcessInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's native half for the tests: records what the Java side sends it, and supports the
 * "exit" function only when a test says so.
 */
public class NativeSide {
	/**
	 * Holds every native call and Lua event in call order; reset empties it.
	 */
	public static final List<String> calls = new ArrayList<>();
	public static boolean exitSupported;

	public static void reset() {
		calls.clear();
		exitSupported = false;
	}

	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		// Only the message text is kept, in logging order.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	public static RunningAppProcessInfo process(String name, int importance) {
		RunningAppProcessInfo info = new RunningAppProcessInfo();
		info.processName = name;
		info.importance = importance;
		return info;
	}

	@Implements(SDKPlatform.class)
	public static class ShadowSDKPlatform {
		@Implementation
		protected static boolean nativeUserIsFunctionSupported(String functionName) {
			// Returns true only for "exit", and only while exitSupported is set.
			return exitSupported && functionName.equals("exit");
		}

		@Implementation
		protected static void nativeUserCall(String functionName) {
			calls.add(functionName);
		}
	}

	@Implements(AppActivity.class)
	public static class ShadowAppActivity extends ShadowActivity {
		@Implementation
		protected static void nativeSendLuaEvent(String event, int value, String arg1, String arg2) {
			// Stores the event and its first argument, for example "VIDEO_PLAYER_FINISHED
			// /sdcard/intro.mp4"; the value and the second argument are dropped.
			calls.add(event + " " + arg1);
		}
	}
}
