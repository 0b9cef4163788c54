/*
 * Checks the settings actions that hand off elsewhere: recommending the app through share targets,
 * help pages in the internal web view, the update check, rating link and about page, and the
 * feedback entry. It reuses ShareTest helpers for the application, the main activity on a given
 * tab, the activity just started of a given class, and the toast text a step shows. installSender
 * registers fake apps in Robolectric's package manager so the recommend dialog has candidates, and
 * recommendTo opens that dialog and picks one by package.
 */
package com.renvatec.huisuoandriod;

import static com.renvatec.huisuoandriod.ShareTest.app;
import static com.renvatec.huisuoandriod.ShareTest.main;
import static com.renvatec.huisuoandriod.ShareTest.started;
import static com.renvatec.huisuoandriod.ShareTest.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** J23 recommend the app, J24 help pages, J25 update/rate/about, J26 feedback. */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingsTest {

    /** Installs an app whose activity takes ACTION_SEND of the given type. */
    private static void installSender(String pkg, String cls, String type) throws Exception {
        // Adds the activity if absent and gives it an ACTION_SEND filter for one MIME type, so a
        // query for send targets can find it; the dialog still keeps only packages it lists, as
        // the count of one below shows.
        ComponentName name = new ComponentName(pkg, cls);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(name);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType(type);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(name, filter);
    }

    /** Taps "recommend", then the offered target of the given package; returns what it started. */
    private static Intent recommendTo(ActivityMain main, String pkg) {
        main.findViewById(R.id.ac_setting_recommend).performClick();
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        int i = 0; // fails when the package is not offered
        // Walks the dialog's adapter until the ShareTarget for the package is found; past the end
        // getItem throws.
        while (!((FragmentSetting.ShareTarget) list.getAdapter().getItem(i)).packageName.equals(pkg)) {
            i++;
        }
        // Clicking position i with a null view fires the list's item listener, as a tap would.
        list.performItemClick(null, i, i);
        // Null when the chosen target starts no activity.
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void recommendListsOfferedTargetsAndSendsPictureAndText() throws Exception {
        installSender("com.sina.weibo", "com.sina.weibo.Compose", "image/*");
        installSender("com.tencent.androidqqmail", "com.tencent.androidqqmail.Compose", "image/*");
        installSender("com.example.gallery", "com.example.gallery.Send", "image/*");
        ActivityMain main = main(R.id.tab_setting);
        main.findViewById(R.id.ac_setting_recommend).performClick();
        // The dialog is opened once only to count its targets; recommendTo opens it again.
        ListAdapter targets = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        assertEquals(1, targets.getCount()); // QQ Mail and unknown apps are not offered
        Intent sent = recommendTo(main, "com.sina.weibo");
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.sina.weibo.Compose", sent.getComponent().getClassName());
        assertEquals("image/*", sent.getType());
        // The text ends with a link chosen per target.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://share.example/weibo"));
        // The stream extra is a file URI, so its path names the copied picture on disk, whose size
        // must match the bundled asset.
        File picture = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(app().getAssets().openFd("dcsp_rec.jpg").getLength(), picture.length());
    }

    @Test
    public void recommendRules() throws Exception {
        installSender("com.renren.mobile", "com.renren.mobile.Share", "text/plain");
        installSender("com.facebook.katana", "com.facebook.katana.Share", "image/*");
        // Three senders, one per rule: a text-only filter, an image filter from another listed
        // package, and a package shared through its SDK.
        installSender("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", "image/*");
        ActivityMain main = main(R.id.tab_setting);
        Intent renren = recommendTo(main, "com.renren.mobile"); // text only
        assertEquals("text/plain", renren.getType());
        assertNull(renren.getParcelableExtra(Intent.EXTRA_STREAM));
        Intent other = recommendTo(main, "com.facebook.katana"); // picture and the recommend link
        assertEquals("image/*", other.getType());
        // This target gets the picture plus the general recommend link instead of a
        // target-specific one.
        assertTrue(other.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://share.example/recommend"));
        assertNull(recommendTo(main, "com.tencent.mm")); // WeChat goes through its SDK, not an intent
        // Without mounted storage the picture target starts nothing and a toast reports the
        // missing card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals("没有找到SD卡", toastAfter(() -> assertNull(recommendTo(main, "com.facebook.katana"))));
    }

    private static void assertHelpPage(String url) throws Exception {
        ActivityWebViewInternal page = started(ActivityWebViewInternal.class);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(app().getAssets().open(url.substring("file:///android_asset/".length())).read() != -1);
    }

    @Test
    public void helpPagesOpenInTheInternalWebView() throws Exception {
        ActivityMain main = main(R.id.tab_setting);
        main.findViewById(R.id.ac_setting_support_dev).performClick();
        assertHelpPage("file:///android_asset/html/support/support.html");
        // Opening the support page also sets support_dev_new to true.
        assertTrue(PrefsUtil.getBoolean(app(), "support_dev_new", false));
        ActivitySettingMore more = Robolectric.buildActivity(ActivitySettingMore.class).setup().get();
        more.findViewById(R.id.ac_setting_word_correct).performClick();
        assertHelpPage("file:///android_asset/html/tiaocuo/tiaocuo.html");
        more.findViewById(R.id.ac_setting_stable).performClick();
        assertHelpPage("file:///android_asset/html/stable/stable.html");
    }

    @Test
    public void updateCheckRateAndVersion() {
        ActivitySettingMore more = Robolectric.buildActivity(ActivitySettingMore.class).setup().get();
        // With no newer version the check answers by toast, and the same button on the about page
        // answers alike.
        assertEquals("已经是最新版本", toastAfter(() -> more.findViewById(R.id.ac_setting_checkupdate).performClick()));
        more.findViewById(R.id.ac_setting_about).performClick();
        ActivityAbout about = started(ActivityAbout.class);
        assertEquals("单词锁屏 1.0", ((TextView) about.findViewById(R.id.ac_setting_version)).getText().toString());
        assertEquals("已经是最新版本", toastAfter(() -> about.findViewById(R.id.ac_setting_checkupdate).performClick()));
        about.findViewById(R.id.ac_setting_judge).performClick();
        // Rating opens a market URI naming the app's package.
        assertEquals(Uri.parse("market://details?id=com.renvatec.huisuoandriod"), shadowOf(app()).getNextStartedActivity().getData());
    }

    @Test
    public void feedbackEntryOpensWithoutError() {
        ActivitySettingMore more = Robolectric.buildActivity(ActivitySettingMore.class).setup().get();
        more.findViewById(R.id.ac_setting_feedback).performClick();
        // Feedback starts no activity and keeps the settings screen open, so the test only shows
        // the tap does not fail.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(more.isFinishing());
    }
}
