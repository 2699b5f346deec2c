/*
 * Builds the engine's GL view through the superclass, starts the SDK bridge and the web layer on
 * it, and hands each later lifecycle callback, intent and result to SDKPlatform after the
 * superclass has handled it.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: the engine's view, with the SDK bridge and the web layer set going on it.
 */
public class AppActivity extends Cocos2dxActivity {
	public static native void nativeSendLuaEvent(String event, int value, String arg1, String arg2);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate has set the GL view as content, so the web layer that the next
		// line adds becomes the content's second child.
		SDKPlatform.init(this);
		InnerWebViewHelper.init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDKPlatform.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDKPlatform.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SDKPlatform.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SDKPlatform.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SDKPlatform.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SDKPlatform.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SDKPlatform.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// SDKPlatform sees the key first, and the activity's own handling runs only when
		// SDKPlatform returns false.
		return SDKPlatform.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}
}
