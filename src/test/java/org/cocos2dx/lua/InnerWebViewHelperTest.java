/*
 * Drives InnerWebViewHelper's static page calls on a started AppActivity. Results are checked
 * through the helper's static m_webLayout and m_webView fields and through Robolectric's web view,
 * clipboard, toast and activity-start shadows. Pages open into the layer at a given place and size
 * and replace any earlier page. They are closed with removeWebView, which the teardown calls so
 * that no page carries into the next test.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InnerWebViewHelperTest {
	private Activity game;

	@Before
	public void startGame() {
		// Starting the activity runs InnerWebViewHelper.init, which adds the helper's layer to the
		// activity's content.
		game = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	@After
	public void closePage() {
		InnerWebViewHelper.removeWebView();
	}

	@Test
	public void openURLShowsLayerAtGivenPlaceAndLoadsUrl() {
		InnerWebViewHelper.openURL("https://example.com/a", 10, 20, 300, 200);
		assertEquals(View.VISIBLE, InnerWebViewHelper.m_webLayout.getVisibility());
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) InnerWebViewHelper.m_webLayout.getLayoutParams();
		// The four numbers are x, y, width and height: 10 and 20 become the left and top margins,
		// and 300 and 200 become the layout size.
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		assertEquals(300, params.width);
		assertEquals(200, params.height);
		// The web view sits one container below the layer rather than being its direct child.
		assertSame(InnerWebViewHelper.m_webLayout, InnerWebViewHelper.m_webView.getParent().getParent());
		assertEquals("https://example.com/a", shadowOf(InnerWebViewHelper.m_webView).getLastLoadedUrl());
	}

	@Test
	public void linksLoadInPlaceAndTelLinksAreDropped() {
		InnerWebViewHelper.openURL("https://example.com/a", 0, 0, 300, 200);
		WebView webView = InnerWebViewHelper.m_webView;
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// The client loads the http link into the same view itself and returns true.
		assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/b"));
		assertEquals("https://example.com/b", shadowOf(webView).getLastLoadedUrl());
		// A tel: link is also claimed but not loaded, so the last loaded URL stays at page b.
		assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
		assertEquals("https://example.com/b", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void secondOpenReplacesFirstPage() {
		InnerWebViewHelper.openURL("https://example.com/a", 0, 0, 300, 200);
		WebView first = InnerWebViewHelper.m_webView;
		InnerWebViewHelper.openURL("https://example.com/b", 0, 0, 300, 200);
		// The first view is destroyed and the layer keeps a single child, so pages do not stack.
		assertTrue(shadowOf(first).wasDestroyCalled());
		assertEquals(1, InnerWebViewHelper.m_webLayout.getChildCount());
		assertEquals("https://example.com/b", shadowOf(InnerWebViewHelper.m_webView).getLastLoadedUrl());
	}

	@Test
	public void openWebviewLoadsHtmlAndSetDataSetURLChangeThePage() {
		InnerWebViewHelper.openWebview("<p>a</p>", 0, 0, 300, 200);
		assertEquals(View.VISIBLE, InnerWebViewHelper.m_webLayout.getVisibility());
		assertEquals("<p>a</p>", shadowOf(InnerWebViewHelper.m_webView).getLastLoadDataWithBaseURL().data);
		InnerWebViewHelper.setData("<p>b</p>");
		assertEquals("<p>b</p>", shadowOf(InnerWebViewHelper.m_webView).getLastLoadDataWithBaseURL().data);
		// setURL switches the open HTML page to a URL without a new open.
		InnerWebViewHelper.setURL("https://example.com/c");
		assertEquals("https://example.com/c", shadowOf(InnerWebViewHelper.m_webView).getLastLoadedUrl());
	}

	@Test
	public void removeWebViewClosesPageAndGivesFocusBackToGame() {
		InnerWebViewHelper.openURL("https://example.com/a", 0, 0, 300, 200);
		WebView webView = InnerWebViewHelper.m_webView;
		InnerWebViewHelper.removeWebView();
		assertTrue(shadowOf(webView).wasDestroyCalled());
		assertEquals(0, InnerWebViewHelper.m_webLayout.getChildCount());
		assertEquals(View.GONE, InnerWebViewHelper.m_webLayout.getVisibility());
		// After closing, focus is back on the GL view.
		assertTrue(Cocos2dxGLSurfaceView.getInstance().isFocused());
	}

	@Test
	public void removeThenOpenFromGameThreadShowsNewPage() throws InterruptedException {
		InnerWebViewHelper.openURL("https://example.com/a", 0, 0, 300, 200);
		// Both calls come from a thread other than the main one, in this order.
		Thread gameThread = new Thread(new Runnable() {
			public void run() {
				InnerWebViewHelper.removeWebView();
				InnerWebViewHelper.openURL("https://example.com/b", 0, 0, 300, 200);
			}
		});
		gameThread.start();
		gameThread.join();
		// Runs whatever the two calls queued on the main looper; a single child showing page b
		// means the removal did not undo the later open.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, InnerWebViewHelper.m_webLayout.getChildCount());
		assertEquals("https://example.com/b", shadowOf(InnerWebViewHelper.m_webView).getLastLoadedUrl());
	}

	@Test
	public void pageCallsWithNoPageOpenDoNothing() {
		// With no page open, setData and setURL must not throw, create a page or show the layer.
		InnerWebViewHelper.removeWebView();
		InnerWebViewHelper.setData("<p>b</p>");
		InnerWebViewHelper.setURL("https://example.com/c");
		assertNull(InnerWebViewHelper.m_webView);
		assertEquals(View.GONE, InnerWebViewHelper.m_webLayout.getVisibility());
	}

	@Test
	public void systemCopyPutsTextOnClipboard() {
		InnerWebViewHelper.systemCopy("abc");
		ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void systemOpenURLStartsViewerAndNothingWhenNoneCan() {
		// With activity checking on and no activity able to view the URL, systemOpenURL must not
		// throw, and no start is recorded.
		shadowOf(game.getApplication()).checkActivities(true);
		InnerWebViewHelper.systemOpenURL("https://example.com/a");
		assertNull(shadowOf(game).getNextStartedActivity());

		// With checking off, the start goes through as an ACTION_VIEW intent carrying the parsed
		// URL.
		shadowOf(game.getApplication()).checkActivities(false);
		InnerWebViewHelper.systemOpenURL("https://example.com/a");
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://example.com/a"), intent.getData());
	}

	@Test
	public void systemTipsShowsToast() {
		InnerWebViewHelper.systemTips("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}
}
