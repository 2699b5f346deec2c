/*
 * Checks four things about AppActivity. Starting it lays out the GL view and a hidden web layer
 * and starts the plugin wrapper and tracker. Lifecycle steps reach both of them. The foreground
 * test and the back key behave as expected. Native SDK calls are recorded in NativeSide.calls,
 * plugin and tracker activity is read back from their log tags, and tests set the running process
 * list through the activity manager's shadow.
 */
package org.cocos2dx.lua;

import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
import static org.cocos2dx.lua.NativeSide.logs;
import static org.cocos2dx.lua.NativeSide.process;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

/**
 * The shadow records SDKPlatform's native calls in NativeSide.calls and reports "exit" as
 * supported only when a test sets exitSupported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeSide.ShadowSDKPlatform.class)
public class AppActivityTest {
	private ActivityController<AppActivity> game;
	private ShadowActivityManager activityManager;
	private String packageName;

	@Before
	public void startGame() {
		// Clears the calls and the exit flag left by an earlier test before the activity is built.
		NativeSide.reset();
		game = Robolectric.buildActivity(AppActivity.class).setup();
		// SDKPlatform.isAppOnForeground is tested against this shadow's process list, so tests set
		// that list before the steps they check.
		activityManager = shadowOf((ActivityManager) game.get().getSystemService(Context.ACTIVITY_SERVICE));
		packageName = game.get().getPackageName();
	}

	@Test
	public void startShowsEngineViewWithHiddenWebLayerAndSetsSdksGoing() {
		ViewGroup content = game.get().findViewById(android.R.id.content);
		assertSame(Cocos2dxGLSurfaceView.getInstance(), content.getChildAt(0));
		assertSame(InnerWebViewHelper.m_webLayout, content.getChildAt(1));
		assertEquals(View.GONE, InnerWebViewHelper.m_webLayout.getVisibility());
		// setup runs create through resume, so init is logged before onResume.
		assertEquals(Arrays.asList("init", "onResume"), logs("PluginWrapper"));
		assertTrue(logs("TyrantdbGameTracker").get(0).startsWith("session start org.cocos2dx.lua.AppActivity"));
	}

	@Test
	public void lifecycleReachesPluginsAndTrackerAndBackgroundSendsPauseOnce() {
		// Drops the start-up logs, so the plugin list checked below begins with this test's first
		// pause.
		ShadowLog.clear();
		activityManager.setProcesses(Collections.emptyList());
		game.pause().stop().restart().start().resume();
		game.pause().resume();
		// With no process listed, the app counts as being in the background, and the two pause
		// cycles still yield a single "pause".
		assertEquals(Arrays.asList("pause"), NativeSide.calls);

		activityManager.setProcesses(Arrays.asList(process(packageName, IMPORTANCE_FOREGROUND)));
		game.newIntent(new Intent());
		game.get().onActivityResult(1, 2, null);
		game.pause().stop().destroy();
		// Once the app's own process is in the foreground, the last pause adds nothing and only
		// "destroy" follows.
		assertEquals(Arrays.asList("pause", "destroy"), NativeSide.calls);
		assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onResume", "onPause", "onResume",
				"onNewIntent", "onActivityResult", "onPause", "onStop", "onDestroy"),
				logs("PluginWrapper"));
		// The four tracker entries are stop, start, start and stop: one for each stop and each
		// resume after the log was cleared.
		assertEquals(4, logs("TyrantdbGameTracker").size());
		assertTrue(logs("TyrantdbGameTracker").get(0).startsWith("session stop"));
		assertTrue(logs("TyrantdbGameTracker").get(1).startsWith("session start"));
	}

	@Test
	public void isAppOnForegroundOnlyForOwnProcessInForeground() {
		activityManager.setProcesses(Arrays.asList(process(packageName, IMPORTANCE_FOREGROUND)));
		assertTrue(SDKPlatform.isAppOnForeground());
		activityManager.setProcesses(Collections.emptyList());
		assertFalse(SDKPlatform.isAppOnForeground());
		// Another app in the foreground, with the app's own process only visible, still counts as
		// not in the foreground.
		activityManager.setProcesses(Arrays.asList(process("other.app", IMPORTANCE_FOREGROUND),
				process(packageName, IMPORTANCE_VISIBLE)));
		assertFalse(SDKPlatform.isAppOnForeground());
	}

	@Test
	public void backKeyAsksBeforeExitAndNoClosesTheDialog() {
		assertTrue(game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确定退出？", shadowOf(dialog).getMessage());
		assertEquals("是", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the main-looper work queued by the click, so the dismissal has happened before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void backKeyGoesToNativeSideWhenItHandlesExitAndOtherKeysToTheActivity() {
		NativeSide.exitSupported = true;
		assertTrue(game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(Arrays.asList("exit"), NativeSide.calls);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Neither SDKPlatform nor the activity handles volume up, so onKeyDown reports it as
		// unhandled.
		assertFalse(game.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}
}
