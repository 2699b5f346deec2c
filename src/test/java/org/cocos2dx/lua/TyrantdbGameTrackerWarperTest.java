/*
 * Checks that TyrantdbGameTrackerWarper turns the game's plain values into tracker calls, which
 * are read back from the tracker's log entries. Also checks that a crash is logged and passed on
 * to the handler that was set before.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.NativeSide.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TyrantdbGameTrackerWarperTest {
	@Before
	public void startGame() {
		Robolectric.buildActivity(AppActivity.class).setup();
		// Starting the activity logs tracker lines too; clearing them makes each test's first
		// entry its own first call.
		ShadowLog.clear();
	}

	@Test
	public void trackerKeepsWhatTheGameSetsAndReportsCrashes() {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		final Throwable[] handedOn = new Throwable[1];
		// The recorder is installed before init, so the crash handler set up by init wraps it; the
		// finally block puts the earlier handler back.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn[0] = e);
		try {
			TyrantdbGameTrackerWarper.init("game1", "key1");
			TyrantdbGameTrackerWarper.setUser("lvbu", 0, 0, 20, "s1");
			TyrantdbGameTrackerWarper.setServer("s2");
			TyrantdbGameTrackerWarper.setLevel(5);
			TyrantdbGameTrackerWarper.onEvent("win", "boss");
			List<String> tracked = logs("TyrantdbGameTracker");
			// setUser's 0 and 0 map to anonymous and male, setServer's s2 replaces setUser's s1,
			// and the label "boss" travels as a value property.
			assertEquals("event win {\"value\":\"boss\"} [game=game1 user=lvbu TGTTypeAnonymous TGTSexMale 20 server=s2 level=5]",
					tracked.get(tracked.size() - 1));

			RuntimeException crash = new RuntimeException("boom");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertSame(crash, handedOn[0]);
			// The crash entry comes right after the entries counted in tracked, at index
			// tracked.size().
			assertSame(crash, ShadowLog.getLogsForTag("TyrantdbGameTracker").get(tracked.size()).throwable);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}

	@Test
	public void setUserMapsTypeAndSex() {
		TyrantdbGameTrackerWarper.setUser("a", 1, 1, 20, "s");
		TyrantdbGameTrackerWarper.setUser("b", 0, 7, 20, "s");
		List<String> tracked = logs("TyrantdbGameTracker");
		assertTrue(tracked.get(0).contains("user=a TGTTypeRegistered TGTSexFemale"));
		// A value of 1 maps to registered and female; a sex of 7, outside the known codes, becomes
		// unknown.
		assertTrue(tracked.get(1).contains("user=b TGTTypeAnonymous TGTSexUnknown"));
	}

	@Test
	public void onEventWithNullLabelSendsEmptyObject() {
		TyrantdbGameTrackerWarper.onEvent("win", null);
		assertTrue(logs("TyrantdbGameTracker").get(0).startsWith("event win {} "));
	}
}
