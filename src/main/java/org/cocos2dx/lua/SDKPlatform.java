/*
 * Forwards the host activity's lifecycle, activity-result, new-intent and back-key events to the
 * plugin SDK (PluginWrapper), to the tracker wrapper and to native code. init must run first,
 * because it stores the activity used by the tracker, the foreground check and the exit dialog.
 * onStop and onResume work together to detect a return from the background. onStop clears
 * isAppForeground when the package's process isn't in the foreground, and the next onResume then
 * calls nativeUserCall("pause") and sets the flag again.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.game.framework.PluginWrapper;

import java.util.List;

public class SDKPlatform {
	public static Activity m_activity = null;

	public static String TAG = "SDKPlatform";

	public static void init(Activity instance) {
		Log.d(TAG, "init");

		m_activity = instance;

		// 推广统计
		TyrantdbGameTrackerWarper.initContext(m_activity);

		// SDK插件
		PluginWrapper.init(m_activity);
	}

	/**
	 * True only if a running process named after this package reports IMPORTANCE_FOREGROUND. A
	 * null process list counts as background.
	 */
	public static boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device

		ActivityManager activityManager = (ActivityManager) m_activity.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = m_activity.getApplicationContext().getPackageName();

		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}

		return false;
	}

    /**
     * Implemented in native code. Java calls it with the names exit, destroy and pause.
     */
    native private static boolean nativeUserIsFunctionSupported( String functionName );
    native private static void nativeUserCall( String functionName );

    /************************************** 处理生命周期 **************************************/
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		PluginWrapper.onActivityResult(requestCode, resultCode, data);
	}

	public static void onDestroy() {
		Log.d("SDKPlatform", "onDestroy");
        nativeUserCall("destroy");
		PluginWrapper.onDestroy();
	}

	/************************************** 处理返回键 **************************************/
	public static boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes each back-key press. If native code supports exit, it handles the press.
        // Otherwise a dialog asks the user to confirm, and the positive answer ends the process
        // with System.exit(0). Other keys return false so the caller handles them.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            if (nativeUserIsFunctionSupported("exit")) {
                nativeUserCall("exit");
            }else {
                new AlertDialog.Builder(m_activity)
                        .setMessage("是否确定退出？")
                        .setCancelable(true)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(0);
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
			return true;
		}
		return false;
	}

	public static void onNewIntent(Intent intent) {
		PluginWrapper.onNewIntent(intent);
	}

	public static void onPause() {
		Log.d("SDKPlatform", "onPause");
		PluginWrapper.onPause();
		TyrantdbGameTrackerWarper.onPause();
	}

	public static void onRestart() {
		Log.d("SDKPlatform", "onRestart");
		PluginWrapper.onRestart();
	}

	/**
	 * Set false by onStop once the app has left the foreground, and read by onResume.
	 */
	private static boolean isAppForeground = true;

	public static void onResume() {
		Log.d("SDKPlatform", "onResume");
		PluginWrapper.onResume();
		TyrantdbGameTrackerWarper.onResume();
		// Native code gets the pause call only after a real trip to the background, not on every
		// resume.
		if (!isAppForeground) {
			nativeUserCall("pause");
			isAppForeground = true;
		}
	}

	public static void onStop() {
		Log.d("SDKPlatform", "onStop");
		PluginWrapper.onStop();
		TyrantdbGameTrackerWarper.onStop();
		// A stop while this package's process is still in the foreground leaves the flag
		// unchanged, so that stop doesn't count as going to the background.
		if (!isAppOnForeground()) {
			isAppForeground = false;
		}
	}

	private static long exitTime = 0;

}
