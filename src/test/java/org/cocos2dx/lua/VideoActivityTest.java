/*
 * Follows a video from the start intent of InnerWebViewHelper.playVideo into VideoActivity. It
 * checks the loading state, playback on prepare, the close label and the finish event sent to Lua.
 * For a video without exit, it checks that there are no controls, the back key is consumed and the
 * player finishes on completion.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.xd.lvbu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeSide.ShadowAppActivity.class)
public class VideoActivityTest {
	@Before
	public void resetNativeSide() {
		NativeSide.reset();
	}

	@Test
	public void playVideoStartsPlayerThatPlaysWhenPreparedAndClosesOnLabel() {
		AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
		InnerWebViewHelper.playVideo("/sdcard/intro.mp4", true);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra(VideoActivity.CAN_EXIT, false));

		// Robolectric only records the start, so the player is built from the captured intent.
		ActivityController<VideoActivity> player = Robolectric.buildActivity(VideoActivity.class, intent).setup();
		VideoActivity video = player.get();
		VideoView videoView = video.findViewById(R.id.videoView);
		ProgressBar progressBar = video.findViewById(R.id.progressBar);
		ShadowVideoView shadowVideo = shadowOf(videoView);
		assertEquals("/sdcard/intro.mp4", shadowVideo.getVideoPath());
		assertEquals(View.VISIBLE, progressBar.getVisibility());
		// The hint toast appears because exit is allowed; the no-exit test expects none.
		assertEquals("按返回键退出视频", ShadowToast.getTextOfLatestToast());

		// Firing the prepared listener hides the loading bar and starts playback.
		shadowVideo.getOnPreparedListener().onPrepared(null);
		assertEquals(View.GONE, progressBar.getVisibility());
		assertEquals(ShadowVideoView.START, shadowVideo.getCurrentVideoState());

		MediaController controller = ReflectionHelpers.getField(videoView, "mMediaController");
		// The close label is read as the last child of the controller, which is reached through a
		// private field on VideoView.
		TextView close = (TextView) controller.getChildAt(controller.getChildCount() - 1);
		assertEquals(video.getString(R.string.close_video), close.getText().toString());
		close.performClick();
		assertTrue(video.isFinishing());
		player.pause().stop();
		// The event carries the video path as its first argument and has been recorded by the time
		// the player has paused and stopped.
		assertEquals(Arrays.asList("VIDEO_PLAYER_FINISHED /sdcard/intro.mp4"), NativeSide.calls);
	}

	@Test
	public void uriWithoutExitHasNoControlsSwallowsBackAndFinishesOnCompletion() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
				.putExtra(VideoActivity.URL, "https://example.com/intro.mp4")
				.putExtra(VideoActivity.CAN_EXIT, false);
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
		VideoView videoView = video.findViewById(R.id.videoView);
		// An https URL is expected to go through setVideoURI, while the first test's file path
		// went through setVideoPath.
		assertEquals("https://example.com/intro.mp4", shadowOf(videoView).getVideoURIString());
		// Without exit there is no media controller, and so no close label.
		assertNull(ReflectionHelpers.getField(videoView, "mMediaController"));
		assertNull(ShadowToast.getLatestToast());

		assertTrue(video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// Back is consumed but does not close the player; completion does.
		assertFalse(video.isFinishing());
		shadowOf(videoView).getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());
	}
}
