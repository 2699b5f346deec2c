/*
 * Player activity started by InnerWebViewHelper.playVideo, which reads the URL and the canExit
 * flag from the intent extras. It shows a progress bar until the player is prepared, then starts
 * playback and finishes itself when the video completes. When canExit is false, there is no media
 * controller and no hint toast, and the back key can't close it. Each time the activity stops, it
 * sends a VIDEO_PLAYER_FINISHED event carrying the URL to Lua through AppActivity.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.xd.lvbu.R;

public class VideoActivity extends Activity {
	/**
	 * Extra keys shared with the code that builds the launching intent.
	 */
	public static String URL = "URL";
	public static String CAN_EXIT = "canExit";
	private String url = "";
	private boolean canExit = true;
	private VideoView videoView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);
		Intent intent = getIntent();
		url = intent.getStringExtra(URL);
		canExit = intent.getBooleanExtra(CAN_EXIT, true);
		videoView = findViewById(R.id.videoView);
		// Absolute paths are local files, everything else is parsed as a URI
		if (url.charAt(0) == '/') {
			videoView.setVideoPath(url);
		} else {
			videoView.setVideoURI(Uri.parse(url));
		}

		// The controller, and with it the close label, is attached only when exiting is allowed.
		if (canExit) {
			MediaControllerWithDoneButton mediaController = new MediaControllerWithDoneButton(
					VideoActivity.this);
			mediaController.setAnchorView(videoView);
			videoView.setMediaController(mediaController);
		}

		videoView.requestFocus();
		videoView.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mediaPlayer) {
				Log.d("VideoActivity", "onCompletion");
				finish();
			}
		});

		final ProgressBar progressBar = findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);

		// Playback starts only once the player is prepared, which is also when the spinner is
		// hidden.
		videoView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				progressBar.setVisibility(View.GONE);
                videoView.start();
            }
		});

		if (canExit) {
			Toast.makeText(getApplicationContext(), "按返回键退出视频", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallows back when canExit is false. Otherwise the default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && !canExit) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	protected void onPause() {
		videoView.pause();
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
		videoView.resume();
	}

	@Override
	protected void onStop() {
		// Sent from onStop, so it fires each time the activity stops, not only when the video
		// ends.
		AppActivity.nativeSendLuaEvent("VIDEO_PLAYER_FINISHED", 0, url, "");
		super.onStop();
	}

	/**
	 * MediaController that adds a clickable text label near its right edge, and the label finishes
	 * the activity.
	 */
	private class MediaControllerWithDoneButton extends MediaController {
		Context _context;

		public MediaControllerWithDoneButton(Context context) {
			super(context);
			_context = context;
		}

		public void setAnchorView(View view) {
			super.setAnchorView(view);

			TextView closeLabel = new TextView(_context);
			closeLabel.setText(_context.getString(R.string.close_video));

			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			frameParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			// Margins are in pixels: 60 from the right and 40 from the bottom.
			frameParams.rightMargin = 60;
			frameParams.bottomMargin = 40;

			addView(closeLabel, frameParams);

			closeLabel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
}
