/*
 * Checks the web views. showWebView and showCustomWebView start PPPWebViewActivity, whose WebView
 * is the content view's only child, with or without a title bar and a working back key. The inline
 * view is added to Unity's own content inside a RelativeLayout and placed in pixels from the frame
 * times the screen density. Calls made from another thread must all take effect once the main
 * looper runs.
 */
package com.talrania.miscfeature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class WebViewJobTest extends UnityHost {
	private static final String URL = "https://example.com/news";
	
	private static WebView shownIn(PPPWebViewActivity page) {
		ViewGroup content = page.findViewById(android.R.id.content);
		// setContentView in onCreate makes the WebView the first and only child of
		// android.R.id.content.
		return (WebView) content.getChildAt(0);
	}
	
	private static void pressBack(PPPWebViewActivity page) {
		// Down then up, since the back key is handled on its release.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
	
	@Test
	public void fullScreenPageLoadsTheUrlAndBackClosesIt() throws Exception {
		_plugin.showWebView(URL);
		PPPWebViewActivity page = startRequested(PPPWebViewActivity.class);
		assertEquals(URL, shadowOf(shownIn(page)).getLastLoadedUrl());
		assertNotNull(page.getActionBar());
		pressBack(page);
		assertTrue(page.isFinishing());
	}
	
	@Test
	public void customPageHasNoTitleBarAndIgnoresBack() throws Exception {
		_plugin.showCustomWebView(URL, true, true);
		PPPWebViewActivity page = startRequested(PPPWebViewActivity.class);
		assertEquals(URL, shadowOf(shownIn(page)).getLastLoadedUrl());
		// FEATURE_NO_TITLE leaves the activity without an action bar, so null here shows the
		// disableTitle extra took effect.
		assertNull(page.getActionBar());
		pressBack(page);
		assertFalse(page.isFinishing());
	}
	
	@Test
	@Config(qualifiers = "xhdpi")
	public void inlineViewShowsAtTheFrameTimesDensityMovesAndCloses() {
		assertEquals(2, _plugin.getScreenDensity());
		_plugin.inlineWebViewShow(URL, 10, 20, 300, 200);
		ViewGroup content = _unity.findViewById(android.R.id.content);
		// The layout is the last child, added after whatever Unity's activity already shows.
		RelativeLayout layout = (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
		WebView view = (WebView) layout.getChildAt(0);
		assertEquals(URL, shadowOf(view).getLastLoadedUrl());
		assertFrame(view, 20, 40, 600, 400);
		
		_plugin.inlineWebViewSetUrl("https://example.com/other");
		assertEquals("https://example.com/other", shadowOf(view).getLastLoadedUrl());
		_plugin.inlineWebViewSetFrame(5, 6, 100, 50);
		// The new frame is scaled too: 5,6 100x50 gives 10,12 200x100.
		assertFrame(view, 10, 12, 200, 100);
		
		_plugin.inlineWebViewClose();
		// Closing must detach both the layout and the WebView inside it.
		assertNull(layout.getParent());
		assertNull(view.getParent());
	}
	
	/**
	 * Unity calls from its own thread, so the plug-in's UI runnables wait in the main looper until
	 * it is idled.
	 */
	private void fromUnitysThread(Runnable calls) throws InterruptedException {
		Thread unity = new Thread(calls);
		unity.start();
		// Joined before idling, so every post from the thread is queued before the looper runs.
		unity.join();
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	@Test
	public void inlineCallsQueuedBeforeTheUiRunsAreAllCarriedOut() throws InterruptedException {
		ViewGroup content = _unity.findViewById(android.R.id.content);
		int before = content.getChildCount();
		// A show and a close queued together must leave the content as it was, so the close must
		// apply to the view the queued show creates.
		fromUnitysThread(() -> { _plugin.inlineWebViewShow(URL, 0, 0, 10, 10); _plugin.inlineWebViewClose(); });
		assertEquals(before, content.getChildCount());
		
		fromUnitysThread(() -> _plugin.inlineWebViewShow(URL, 0, 0, 10, 10));
		// A second close, and a set-URL with no view open, must not add anything or throw.
		fromUnitysThread(() -> { _plugin.inlineWebViewClose(); _plugin.inlineWebViewClose(); _plugin.inlineWebViewSetUrl(URL); });
		assertEquals(before, content.getChildCount());
	}
	
	private static void assertFrame(WebView view, int left, int top, int width, int height) {
		RelativeLayout.LayoutParams frame = (RelativeLayout.LayoutParams) view.getLayoutParams();
		// Compared as one string so a failure shows all four values at once.
		assertEquals(left + "," + top + " " + width + "x" + height, frame.leftMargin + "," + frame.topMargin + " " + frame.width + "x" + frame.height);
	}
}
