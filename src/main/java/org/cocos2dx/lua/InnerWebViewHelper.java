/*
 * Shows one embedded web page over the Cocos2d-x activity, and also offers clipboard copy, opening
 * a URL in another app, toasts and starting VideoActivity. init must run first, because it stores
 * the activity and adds the hidden frame that every page goes into. openURL and openWebview first
 * queue removeWebView through runOnUiThread and then queue a runnable that places the frame,
 * builds a new WebView inside a vertical LinearLayout and shows it. The three static view fields
 * are the state that these calls share. removeWebView sets them back to null, and setData and
 * setURL act only while a WebView exists.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class InnerWebViewHelper {
	private static Cocos2dxActivity instance = null;
	/**
	 * Container added once by init. Each open call replaces its layout params to move and resize
	 * the page.
	 */
	static FrameLayout m_webLayout = null;
	/**
	 * Wrapper around the current WebView. While it is null, removeWebView does nothing.
	 */
	static LinearLayout m_topLayout = null;
	/**
	 * Current page. setData and setURL act only while this is non-null.
	 */
	static WebView m_webView = null;

	/**
	 * Must run before any other method except setData and setURL, since the others dereference
	 * instance or m_webLayout.
	 */
	public static void init(Cocos2dxActivity instance) {
		InnerWebViewHelper.instance = instance;
		m_webLayout = new FrameLayout(InnerWebViewHelper.instance);
		FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		frameLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		// This fixed 800 by 640 size holds only until the first open call replaces these params.
		frameLayoutParams.width = 800;
		frameLayoutParams.height = 640;
		InnerWebViewHelper.instance.addContentView(m_webLayout,
				frameLayoutParams);
		m_webLayout.setFocusable(false);
		// Starts hidden so it doesn't cover the game view until a page is opened.
		m_webLayout.setVisibility(View.GONE);
	}

	/**
	 * Inline page whose onLoad fills a 500 by 300 canvas with a single colour.
	 */
	static final String html = "<!DOCTYPE html>" +
				"<head>" +
				"<meta charset=\"UTF-8\" />" +
				"<script>" +
				"function draw(id) { " +
				"var canvas = document.getElementById(id); " +
				"if (canvas == null) return false; " +
				"var context = canvas.getContext('2d'); " +
				"context.fillStyle = \"#ffb244\"; " +
				"context.fillRect(0, 0, 500, 300); " +
				"} " +
				"</script> " +
				"</head> " +
				"<body onLoad=\"draw('canvas');\"> " +
				"<canvas id=\"canvas\" width=\"500\" height=\"300\"/> " +
				"</body> " +
				"</html>";
	/**
	 * Positions the page from the frame's top-left in pixels. For example, x=100, y=50, width=600,
	 * height=400 gives a 600 by 400 view whose left edge is 100 px and top edge is 50 px inside
	 * the content area.
	 */
	public static void openURL(final String finalUrl, final int x, final int y,
			final int width, final int height) {
		// Queued ahead of the build runnable, so the previous WebView is detached and destroyed
		// before the fields are overwritten.
		removeWebView();
		instance.runOnUiThread(new Runnable() {
			public void run() {
				m_webLayout.setVisibility(View.VISIBLE);
				Log.d("xxxxx", "openURL " + x + " " + y + " " + width
						+ " " + height);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						width, height);
				params.gravity = Gravity.LEFT | Gravity.TOP;
				params.leftMargin = x;
				params.topMargin = y;
				m_webLayout.setLayoutParams(params);
				m_webView = new WebView(instance);
				m_webView.setBackgroundColor(Color.TRANSPARENT);
				m_webView.getSettings().setJavaScriptEnabled(true);
				m_webView.getSettings().setSupportZoom(false);
				m_webView.getSettings().setBuiltInZoomControls(false);
				// With no cache, reopening the same URL fetches it again.
				m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				m_webView.loadUrl(finalUrl);
				m_webView.requestFocus();
				// Keeps navigation inside this view. Returning true while skipping any URL that
				// contains tel: means such links are dropped.
				m_webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						if (url.indexOf("tel:") < 0) {
							view.loadUrl(url);
						}
						return true;
					}
				});
				// removeWebView detaches this wrapper from m_webLayout.
				m_topLayout = new LinearLayout(instance);
				m_topLayout.setOrientation(LinearLayout.VERTICAL);
				m_topLayout.addView(m_webView);
				m_webLayout.addView(m_topLayout);
			}
		});
	}

	/**
	 * Same flow as openURL, but it renders finalData as an HTML string instead of fetching a URL.
	 */
	public static void openWebview(final String finalData, final int x, final int y,
			final int width, final int height) {
		removeWebView();
		instance.runOnUiThread(new Runnable() {
			public void run() {
				m_webLayout.setVisibility(View.VISIBLE);
				Log.d("xxxxx", "openWebview " + x + " " + y + " " + width
						+ " " + height);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						width, height);
				params.gravity = Gravity.LEFT | Gravity.TOP;
				params.leftMargin = x;
				params.topMargin = y;
				m_webLayout.setLayoutParams(params);
				m_webView = new WebView(instance);
				m_webView.setBackgroundColor(Color.TRANSPARENT);
				m_webView.getSettings().setJavaScriptEnabled(true);
				m_webView.getSettings().setSupportZoom(false);
				m_webView.getSettings().setBuiltInZoomControls(false);
				m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				m_webView.getSettings().setDefaultTextEncodingName("UTF-8");
				// UTF-8 is stated both here and in the default encoding so that non-ASCII text in
				// finalData decodes correctly.
				m_webView.loadDataWithBaseURL(null, finalData, "text/html", "utf-8", null);
				m_webView.requestFocus();
				m_webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						if (url.indexOf("tel:") < 0) {
							view.loadUrl(url);
						}
						return true;
					}
				});
				m_topLayout = new LinearLayout(instance);
				m_topLayout.setOrientation(LinearLayout.VERTICAL);
				m_topLayout.addView(m_webView);
				m_webLayout.addView(m_topLayout);
			}
		});
	}

	/**
	 * Passes url and canExit as the intent extras that VideoActivity reads in onCreate.
	 */
	public static void playVideo(final String url, final boolean canExit) {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				Log.d("VideoActivity", "start VideoActivity " + url);
				Intent intent = new Intent(instance, VideoActivity.class);
				intent.putExtra(VideoActivity.URL, url);
				intent.putExtra(VideoActivity.CAN_EXIT, canExit);
				instance.startActivity(intent);
			}

		});
	}

	/**
	 * Does nothing unless a page was opened since the last removal. The check and the teardown run
	 * later on the UI thread, after the open and remove calls posted before this one.
	 */
	public static void removeWebView() {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				if (m_topLayout == null) {
					return;
				}
				if (m_webView != null) {
					m_topLayout.removeView(m_webView);
					// destroy follows removeView so that the WebView is no longer attached when
					// its resources are released.
					m_webView.destroy();
					m_webView = null;
				}

				m_webLayout.removeView(m_topLayout);
				m_topLayout.destroyDrawingCache();
				m_topLayout = null;

				m_webLayout.setVisibility(View.GONE);
				// Gives focus back to the game's GL view so it gets key input again.
				Cocos2dxGLSurfaceView.getInstance().requestFocus();
			}
		});
	}

	/**
	 * Runs directly on the calling thread, not through runOnUiThread. Until an open runnable has
	 * created m_webView, it does nothing.
	 */
	public static void setData(String data)
	{
		if (m_webView != null) {
			m_webView.getSettings().setDefaultTextEncodingName("UTF-8");
			m_webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		}
	}

	public static void setURL(String url)
	{
		if (m_webView != null) {
			m_webView.loadUrl(url);
		}
	}

	public static void systemCopy(final String text)
	{
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
    				// Before Honeycomb only the text-only android.text.ClipboardManager exists.
    				// Later versions use ClipData, with the text also used as its label.
    				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
        				ClipboardManager clipboard = (ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);
        				clipboard.setText(text);
    				} else {
    					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);
        				android.content.ClipData clip = android.content.ClipData.newPlainText(text, text);
        				clipboard.setPrimaryClip(clip);
					}
					Toast.makeText(instance.getApplicationContext(), "已复制到剪贴板", Toast.LENGTH_SHORT).show();
				} catch (Exception e)
				{
					// On failure the error is only logged, and the toast is skipped.
					Log.d("InnerWebViewHelper", e.toString());
				}
			}
		});
	}

	/**
	 * Hands the URL to whatever app handles ACTION_VIEW. Any failure, such as no app handling the
	 * URI, is ignored.
	 */
	public static void systemOpenURL(final String url)
	{
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					instance.startActivity(intent);
				} catch (Exception e)
				{
				}
			}
		});
	}

	public static void systemTips(final String tips)
	{
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// A failure to show the toast is silently dropped.
					Toast.makeText(instance.getApplicationContext(), tips, Toast.LENGTH_SHORT).show();
				} catch (Exception e)
				{
				}
			}
		});
	}
}
