/*
 * Shows a news list in a pull-to-refresh WebView. LoadTask downloads the HTML in the background
 * and stores it in CacheStore under "text_data_news". loadCachedData then renders it from there,
 * so every display goes through the cache. The first time the view is created, any cached page is
 * shown at once and a refresh is scheduled when conditions allow. Link taps are routed to
 * ActivityWebView or to openUrlScheme instead of navigating inside the list.
 */
package com.renvatec.huisuoandriod;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.BaseAsyncTask;
import com.renvatec.huisuoandriod.data.CacheStore;
import com.renvatec.huisuoandriod.data.CompatHelper;
import com.renvatec.huisuoandriod.net.HttpClient;
import com.renvatec.huisuoandriod.net.HttpResponse;
import com.renvatec.huisuoandriod.net.NetworkUtil;

public class FragmentNews extends FragmentBase {
	protected Context						context;
	protected PullToRefreshWebView			pullToRefresh;
	protected WebView						webView;
	protected LoadTask 						loadTask;
	protected String						userAgent;
	
	/**
	 * Set in onDestroy and checked by loadCachedData, so a LoadTask that finishes after teardown
	 * does not load into the destroyed WebView.
	 */
	boolean destroyed = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		// The refresh view is built and configured only once. Later calls just detach and return
		// the same view.
		if (null == pullToRefresh) {
			pullToRefresh = new PullToRefreshWebView(context);
			pullToRefresh.setOnRefreshListener(new NewsRefreshListener(this));
			
			webView = (WebView) pullToRefresh.getRefreshableView();
			if (null != webView) {
				WebSettings webSettings = webView.getSettings();
		        // When online, normal caching is used. When offline, cached resources are
		        // preferred over the network.
		        if (NetworkUtil.isConnected(context)) {
		        	webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		        } else {
		        	webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		        }
		        
		        webSettings.setJavaScriptEnabled(true);
		        webSettings.setSavePassword(false);
		        webSettings.setSupportZoom(false);
		        webSettings.setBuiltInZoomControls(false);
		        webSettings.setUseWideViewPort(true);
		        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		        webSettings.setLoadWithOverviewMode(true);
		        
		        userAgent = AppUtils.getUserAgent(context, webSettings);
		        // An empty user agent keeps the WebView default. The same value is sent by
		        // LoadTask, so the fetch and the display identify themselves the same way.
		        if (!TextUtils.isEmpty(userAgent))
		        	webSettings.setUserAgentString(userAgent);
		        
		        // Above ECLAIR_MR1 plugins are switched on through setPluginState; older levels
		        // use setPluginsEnabled.
		        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
		            webSettings.setPluginState(WebSettings.PluginState.ON);
		        } else {
		        	webSettings.setPluginsEnabled(true);
		        }
		        
		        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		        webView.setWebViewClient(new NewsWebViewClient());
			}

			// An automatic refresh happens only when connected and either on Wi-Fi or with nothing
			// cached. On mobile data with a cached page, the user has to pull to refresh. The
			// reload is posted 500 ms later.
			if (NetworkUtil.isConnected(context) && 
					(NetworkUtil.getNetworkType(context) == ConnectivityManager.TYPE_WIFI
					|| CacheStore.getInstance(context).getString("text_data_news") == null))
			{
				pullToRefresh.postDelayed(new NewsReloadTask(this), 500);
			}
			
			// Cached content appears immediately; a successful refresh replaces it later through
			// onResult.
			loadCachedData();
		}
		
        ViewGroup parent = (ViewGroup) pullToRefresh.getParent();
        if (null != parent) {  
            parent.removeView(pullToRefresh);  
        }  
		return pullToRefresh;
	}
	
	public final void loadCachedData() {
		String data = CacheStore.getInstance(context).getString("text_data_news");
		if (!destroyed && data != null && webView != null) {
			// The base URL gives relative links in the cached HTML a host to resolve against.
			webView.loadDataWithBaseURL("http://m.news.example/article/list", data, "text/html", "utf-8", null);
		}
	}
	
	public final void refreshData() {
		// Only one load runs at a time. A pull while a load is running is ignored here.
		if (loadTask != null && loadTask.isRunning()) return;
		loadTask = new LoadTask(context, "http://m.news.example/article/list", userAgent);
		loadTask.execute(new Void[0]);
		
		pullToRefresh.setRefreshing();
	}
	
	@Override
	public void onDestroy() {
		if (null != webView) {
			destroyed = true;
			// Teardown errors are swallowed so that super.onDestroy always runs.
			try {
				pullToRefresh.removeAllViews();
				webView.stopLoading();
				webView.removeAllViews();
				webView.destroy();
				webView.freeMemory();
				webView = null;
			} catch (Exception e) {
				//ignore ...
			}
		}
		System.gc();
		super.onDestroy();
	}
	
	final class LoadTask extends BaseAsyncTask{
		private Context context;
		private String 	url;
		private HttpClient httpClient;

		public LoadTask (Context context, String url, String userAgent) {
			this.context = context;
			this.url = url;
			httpClient = new HttpClient(context);
			if (!TextUtils.isEmpty(userAgent))
				httpClient.addHeader("user-agent", userAgent);
		}
		
		@Override
		protected final Object compute() {
			return fetchData();
		}

		@Override
		protected final void onResult(Object result) {
			// The result is the 1 or 0 from fetchData. The refresh indicator stops in both cases.
			// Success re-renders from the cache, and failure shows a toast.
			Integer res = (Integer) result;
			super.onResult(res);
			pullToRefresh.onRefreshComplete();
			if (res.intValue() == 1) {
				loadCachedData();
			} else {
				AppUtils.showToast(FragmentNews.this.context, "加载失败，请稍后重试");
			}
		}
		
		// 1 when the page was fetched and cached, 0 otherwise
		private Integer fetchData() {
			try {
				HttpResponse resp = httpClient.request(url, "GET", null, null);
				// Only HTTP 200 stores the body. Other statuses and exceptions return 0 and leave
				// the previous cache in place.
				if (resp.getStatusCode() == 200) {
					String content = resp.getBody();
					CacheStore.getInstance(context).putString("text_data_news", content);
					return 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
			return 0;
		}
	}
	
	final class NewsWebViewClient extends WebViewClient {

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Always returns true, so the WebView never navigates away from the list itself. Empty
			// URLs are ignored.
			if (!TextUtils.isEmpty(url)) {
				// The "http" prefix also matches https links.
				if(url.startsWith("http")){
					Intent intent = new Intent(context, ActivityWebView.class);
					intent.putExtra("extra_url", url);
					getActivity().startActivity(intent);
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
						new CompatHelper(getActivity(), R.anim.in_from_right, R.anim.out_to_left);
					}
				}else {
					openUrlScheme(url);
				}
			}
			return true;
		}
		
		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public final void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}
	
	protected final boolean openUrlScheme(String url) {
		try {
			// "tel" links open the dialer, and "secretlisa" links are sent out as ACTION_VIEW
			// intents. Any other scheme is ignored, and failures are swallowed.
			if (url.startsWith("tel")) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
			} else if (url.startsWith("secretlisa")) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
						new CompatHelper(getActivity(), R.anim.in_from_right, R.anim.out_to_left);
					}
				} catch (Exception e) {
					//ignore ...
				}
			}
		} catch (Exception e) {
			//ignore ...
		}
		return true;
	}
}
