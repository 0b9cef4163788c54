package com.renvatec.huisuoandriod;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * In-app browser for the links of the news page (String extra "extra_url").
 */
public class ActivityWebView extends ActivityBase implements View.OnClickListener {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		webView = (WebView) findViewById(R.id.webView);
		// Every page loaded here, and every link followed from it, runs with JavaScript on.
		webView.getSettings().setJavaScriptEnabled(true);
		// A WebViewClient keeps followed links inside this page instead of the system browser.
		webView.setWebViewClient(new WebViewClient());
		findViewById(R.id.btn_backward).setOnClickListener(this);
		findViewById(R.id.btn_forward).setOnClickListener(this);
		findViewById(R.id.btn_refresh).setOnClickListener(this);
		webView.loadUrl(getIntent().getStringExtra("extra_url"));
	}

	@Override
	public void onClick(View v) {
		// Back, forward and refresh act on this WebView's own page history, not on the activity
		// stack.
		switch (v.getId()) {
		case R.id.btn_backward:
			webView.goBack();
			break;
		case R.id.btn_forward:
			webView.goForward();
			break;
		case R.id.btn_refresh:
			webView.reload();
			break;
		default:
			break;
		}
	}
}
