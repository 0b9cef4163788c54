package com.renvatec.huisuoandriod;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows a bundled help page (String extra "intent_url", a file:///android_asset/ URL).
 */
public class ActivityWebViewInternal extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike ActivityWebView, no WebViewClient is set, and the extra is loaded as given.
		setContentView(R.layout.activity_webview);
		((WebView) findViewById(R.id.webview)).loadUrl(getIntent().getStringExtra("intent_url"));
	}
}
