/*
 * Stand-in for the cocos2d-x engine's activity, which is not part of this project: it only shows
 * one Cocos2dxGLSurfaceView as its content. The engine, its renderer and its native half are not
 * rebuilt.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new Cocos2dxGLSurfaceView(this));
	}
}
