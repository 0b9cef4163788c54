/*
 * Robolectric tests that drive the recommended-apps list and the news tab against the local
 * backend that Backend.start points the HTTP proxy at. network(int) swaps the shadow
 * ConnectivityManager's active network, so each test can steer the app down its Wi-Fi, mobile-data
 * or offline path. Work the app posts to the main looper runs only when idle or Backend.waitFor
 * runs it. news() opens the tab and returns its fragment, and page() reads back the HTML last
 * handed to that fragment's WebView. pull() fakes the pull-down gesture that asks the news page to
 * reload.
 */
package com.renvatec.huisuoandriod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.renvatec.huisuoandriod.data.CacheStore;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** J8 recommended apps and J9 news tab, both reached from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppsNewsTest {
    /**
     * One complete app entry. The tests reuse it and change only its identifier: replacing
     * "example.x" with "example.y" turns "com.example.x" into "com.example.y" and leaves the
     * download URL as it is.
     */
    static final String APP = "{\"app_id\":\"9\",\"type\":1,\"source\":1,\"name\":\"X\",\"identifier\":\"com.example.x\",\"icon\":\"\","
            + "\"download_url\":\"http://api.appvendor.example/app/apk/x.apk\",\"brief_intro\":\"b\",\"intro\":\"i\",\"order\":1}";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Its shadow records every request the app enqueues, so downloads can be counted and inspected
     * without a real transfer.
     */
    final DownloadManager dm = app.getSystemService(DownloadManager.class);

    @Before
    public void setUp() throws Exception {
        // Runs before every test, because the news test points the proxy at port 1 and would
        // otherwise leave the next test unable to reach the server.
        Backend.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PrefsUtil.putBoolean(app, "setting_word_plan", true); // past the first-run plan screen
    }

    @Test
    public void appsFromTitleBarAreListedInstalledOneLaunchesOtherDownloads() throws Exception {
        // The title bar's last child opens the apps screen. Robolectric only records the started
        // intent, so the intent is replayed into a newly built ActivityApps.
        ViewGroup title = Robolectric.setupActivity(ActivityMain.class).findViewById(R.id.title);
        title.getChildAt(title.getChildCount() - 1).performClick();
        ActivityApps apps = Robolectric.buildActivity(ActivityApps.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = apps.findViewById(R.id.listview);
        Backend.waitFor(() -> list.getAdapter().getCount() == 2); // the server leaves this app itself out
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("口袋词典", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
        // Registering a launcher activity for the first app's package makes the package manager
        // report it as installed, so clicking its row is expected to launch it instead of
        // downloading it.
        ComponentName launcher = new ComponentName("com.example.pocketdict", "com.example.pocketdict.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        list.performItemClick(row, 0, 0);
        assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());
        // On Wi-Fi the download is enqueued at once, with none of the mobile-data confirmation
        // seen in the next test.
        network(ConnectivityManager.TYPE_WIFI);
        list.performItemClick(null, 1, 1);
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals("http://api.appvendor.example/app/apk/com.example.flashcards.apk", shadowOf(request).getUri().toString());
        // The file name is the app's display name, a dash and fourteen digits, under the app's
        // download folder.
        assertTrue(shadowOf(request).getDestination().getPath().matches(".*/dancisuoping/download/闪卡记忆-\\d{14}\\.apk"));
    }

    @Test
    public void cachedAppsShowAtOnceAndOnlyAGoodAnswerReplacesThem() {
        // Seeded before the activity is created, so the cached list is shown even though the
        // request below fails.
        CacheStore.getInstance(app).putString("cache_app_recommend_new", "[" + APP + "]");
        network(-1); // the request fails: the cached list stays
        ActivityApps apps = Robolectric.setupActivity(ActivityApps.class);
        idle();
        assertEquals(1, apps.adapter.getCount());
        AppsRecommendCallback callback = new AppsRecommendCallback(apps);
        // The answers tried are a nonzero code, text that is not JSON, data that is an object, and
        // no data at all; none of them may replace the one cached entry.
        for (String odd : new String[] {"{\"code\":1,\"data\":[]}", "oops", "{\"code\":0,\"data\":{}}", "{\"code\":0}"}) {
            callback.onSuccess(odd);
            assertEquals(1, apps.adapter.getCount());
        }
        // an entry missing a key ends the list there
        callback.onSuccess("{\"code\":0,\"data\":[" + APP.replace("example.x", "example.y") + ",{\"name\":\"z\"}," + APP + "]}");
        assertEquals(1, apps.adapter.getCount());
        // Trace: the com.example.y entry is parsed, the {"name":"z"} entry lacks keys, and so the
        // third entry is never reached, leaving one app.
        assertEquals("com.example.y", apps.adapter.getAppAt(0).identifier);
        // no network: a toast; mobile data: the download waits for the user's OK
        apps.onItemClick(null, null, 0, 0);
        assertEquals("没有网络连接", ShadowToast.getTextOfLatestToast());
        network(ConnectivityManager.TYPE_MOBILE);
        apps.onItemClick(null, null, 0, 0);
        // On mobile data nothing is enqueued until the confirmation dialog's positive button is
        // pressed.
        assertEquals(0, shadowOf(dm).getRequestCount());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, shadowOf(dm).getRequestCount());
    }

    @Test
    public void newsTabShowsTheServerPageAndALinkOpensTheWebView() throws Exception {
        FragmentNews news = news();
        Backend.waitFor(() -> page(news) != null);
        assertTrue(page(news).contains("例句比释义更好记"));
        assertEquals(page(news), CacheStore.getInstance(app).getString("text_data_news"));
        // Pulls out the first href value on the page: (?s) lets the dots cross line breaks, and
        // the lazy .*? stops at the first href.
        String link = page(news).replaceFirst("(?s).*?href=\"([^\"]*)\".*", "$1");
        // Calls the page's WebViewClient the way the WebView would when a link is tapped.
        shadowOf(news.webView).getWebViewClient().shouldOverrideUrlLoading(news.webView, link);
        ActivityWebView web = Robolectric.buildActivity(ActivityWebView.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(link, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void cachedNewsOnMobileWaitsForAPullAndAFailedPullKeepsIt() throws Exception {
        CacheStore.getInstance(app).putString("text_data_news", "<p>old</p>");
        FragmentNews news = news();
        // Advances the main looper's clock a whole second, so any delayed load would already have
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("<p>old</p>", page(news));
        assertNull(news.loadTask); // a cache on mobile data is not reloaded by itself
        System.setProperty("http.proxyPort", "1"); // the server can't be reached
        pull(news.pullToRefresh);
        Backend.waitFor(() -> "加载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // The failed pull leaves the cached page as it was.
        assertEquals("<p>old</p>", CacheStore.getInstance(app).getString("text_data_news"));
        // Points the proxy back at the server so the second pull succeeds.
        Backend.start();
        pull(news.pullToRefresh);
        Backend.waitFor(() -> page(news).contains("例句比释义更好记"));
        // a tel: link opens the dialler
        shadowOf(news.webView).getWebViewClient().shouldOverrideUrlLoading(news.webView, "tel:10086");
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
    }

    static FragmentNews news() {
        ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
        main.findViewById(R.id.tab_news).performClick();
        idle();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", and
        // position 0 here is the news page.
        return (FragmentNews) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
    }

    static String page(FragmentNews news) {
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf(news.webView).getLastLoadDataWithBaseURL();
        // Null until the WebView has been given any data.
        return shown == null ? null : shown.data;
    }

    /** A finger drawn down from the top of the page, as the frame sees it when the page takes the touch. */
    static void pull(PullToRefreshWebView view) {
        // The down and the first move go through onInterceptTouchEvent, where the frame decides
        // from the downward motion to take the gesture. The later moves and the up go to
        // onTouchEvent, and the drag to y 800 ends in a release that asks for a refresh.
        view.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 0, 0));
        view.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 20, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 22, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 800, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 800, 0));
    }

    /** Type -1: no network. */
    void network(int type) {
        // A negative type leaves no active network; otherwise a connected, available network of
        // that type with subtype 0 is set.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    static void idle() {
        // Runs every main-looper task that is due now, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

}
