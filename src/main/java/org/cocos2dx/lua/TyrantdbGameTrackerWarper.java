/*
 * Thin wrapper over TyrantdbGameTracker. It keeps the activity given to initContext and passes it
 * to the tracker's init and lifecycle calls, and it maps integer codes from the caller onto the
 * tracker's user enums. initContext must run before init, onResume or onStop, since those pass
 * m_activity. onPause forwards nothing.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.util.Log;

import com.xindong.tyrantdb.TyrantdbGameTracker;
import com.xindong.tyrantdb.TyrantdbGameTracker.TGTUserSex;
import com.xindong.tyrantdb.TyrantdbGameTracker.TGTUserType;

import org.json.JSONException;
import org.json.JSONObject;

public class TyrantdbGameTrackerWarper {
	private static Activity m_activity;

	public static void initContext(Activity activity) {
		m_activity = activity;
	}

	public static void init(String gameId, String gameKey) {
		Log.d("TyrantdbGameTrackerWarper", String.format("init %s %s", gameId, gameKey));

		TyrantdbGameTracker.init(m_activity, gameId, gameKey, false);

		// Crash capture is registered right after the tracker is initialised.
		TyrantdbGameTracker.captureUncaughtException();
	}

	public static void onResume() {
		TyrantdbGameTracker.onResume(m_activity);
	}

	public static void onPause() {
	}

	public static void onStop() {
		TyrantdbGameTracker.onStop(m_activity);
	}

	/**
	 * uType 0 maps to anonymous and any other value to registered. uSex 0 is male, 1 is female and
	 * anything else is unknown. For example, uType=3 and uSex=2 give a registered user of unknown
	 * sex.
	 */
	public static void setUser(String uName, int uType, int uSex, int uAge, String server) {
		Log.d("TyrantdbGameTrackerWarper", String.format("setUser %s %d %d %d", uName, uType, uSex, uAge));
		TGTUserType userType = TGTUserType.TGTTypeRegistered;
		if (uType == 0) {
			userType = TGTUserType.TGTTypeAnonymous;
		}
		TGTUserSex userSex = TGTUserSex.TGTSexMale;
		if (uSex == 0) {
			userSex = TGTUserSex.TGTSexMale;
		} else if (uSex == 1) {
			userSex = TGTUserSex.TGTSexFemale;
		} else {
			userSex = TGTUserSex.TGTSexUnknown;
		}
		TyrantdbGameTracker.setUser(uName, userType, userSex, uAge, server);
	}

	public static void setServer(String uServer) {
		Log.d("TyrantdbGameTrackerWarper", String.format("setServer %s", uServer));

		TyrantdbGameTracker.setServer(uServer);
	}

	public static void setLevel(int uLevel) {
		Log.d("TyrantdbGameTrackerWarper", String.format("setLevel %d", uLevel));
		TyrantdbGameTracker.setLevel(uLevel);
	}

	/**
	 * The label goes into a JSON object under the key value. putOpt skips a null label, and a
	 * JSONException drops the event without reporting it.
	 */
	public static void onEvent(String eventId, String eventLabel) {
		JSONObject obj = new JSONObject();
		try {
			obj.putOpt("value", eventLabel);
			TyrantdbGameTracker.onEvent(eventId, obj);
		} catch (JSONException jsonException) {
		}
	}
}
