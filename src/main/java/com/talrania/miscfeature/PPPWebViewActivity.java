/*
 * Shows a full-screen web page configured entirely by the extras of its start intent. onCreate
 * reads the flags, builds the WebView through the shared factory, makes it the content view and
 * loads the URL. onBackPressed consults the flag kept from onCreate.
 */
package com.talrania.miscfeature;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the extra "url" full screen. The boolean extras "disableTitle" and "disableBackButton"
 * hide the title bar and make the back key do nothing; both are false when not given.
 */
public class PPPWebViewActivity extends Activity
{
	private boolean _disableBackButton;
	
	/**
	 * Used by this activity and by PPPMiscPlugin's inline web view.
	 */
	public static WebView createWebView(Activity activity)
	{
		return new WebView(activity);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The starting intent must carry extras, because getExtras returns null for an intent with
		// none.
		Bundle extras = getIntent().getExtras();
		// The window's features must be set before the content view.
		if (extras.getBoolean("disableTitle"))
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		_disableBackButton = extras.getBoolean("disableBackButton");
		
		String url = extras.getString("url");
		Log.i("PPP", "webview activity loading: " + url);
		WebView webView = createWebView(this);
		// links open in this view instead of a browser
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(url);
	}
	
	@Override
	public void onBackPressed()
	{
		// Set once in onCreate; when true, the key press is swallowed and the activity stays open,
		// as WebViewJobTest checks.
		if (_disableBackButton == false)
		{
			super.onBackPressed();
		}
	}
}
