/*
 * Robolectric tests for sharing today's progress and for the linked share accounts. `main` builds
 * the main screen on a tab with a cleared intent queue. `started` pops the next started intent and
 * builds that activity, and `toastAfter` returns the toast a tap produced. The tests seed the
 * study database and prefs, then check the summary sentence the share screen composes. They also
 * check how many platforms its grid lists depending on installed packages, and that each sign-in
 * attempt is refused with a toast.
 */
package com.renvatec.huisuoandriod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.renvatec.huisuoandriod.cache.StudyDatabase;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.view.SwitchButton;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J20 share today's progress, J21 linked share accounts. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The main screen of a returning user, on the given tab. */
    static ActivityMain main(int tab) throws Exception {
        Backend.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PrefsUtil.putBoolean(app(), "setting_word_plan", true);
        // Both flags are written before the activity is built, so setup already sees them.
        PrefsUtil.putBoolean(app(), "show_unlock_dialog", true);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops intents queued while building and switching tabs. `started` then sees only what a
        // later tap asks for.
        shadowOf(app()).clearNextStartedActivities();
        return main;
    }

    /** Builds the activity the app asked for last, which must be of the given class. */
    static <T extends Activity> T started(Class<T> cls) {
        // Pops the oldest queued started intent. If nothing was started it is null and the next
        // line throws.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The activity is built with the app's own intent, so any extras it carried reach it.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String toastAfter(Runnable tap) {
        // Clears earlier toasts so the result reflects only this tap. It is null if the tap shows
        // no toast.
        ShadowToast.reset();
        tap.run();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void recordTabSharesTodaysSummaryAndEachSignInIsRefused() throws Exception {
        ActivityMain main = main(R.id.tab_share);
        StudyDatabase db = StudyDatabase.getInstance(app());
        db.ensureTodayRecord(app());
        // The expected sentence below is composed from these stats, the `ciku` word book and the
        // `day_list` entries set here.
        db.updateTodayStats(12, 5);
        PrefsUtil.putString(app(), "ciku", "ciku_01");
        PrefsUtil.putString(app(), "day_list", "4,8,15");
        main.findViewById(R.id.record_share).performClick();
        ActivityShare share = started(ActivityShare.class);
        assertEquals("我用单词锁屏背单词已经坚持了5天，今天认识了12个单词，词汇量增加了12%，正在学习四级核心词汇，今日新词3个。",
                ((EditText) share.findViewById(R.id.edittext)).getText().toString());
        GridView grid = share.findViewById(R.id.gridview);
        assertEquals(3, grid.getCount()); // Renren, Sina Weibo, QZone; neither QQ nor WeChat is installed
        for (int i = 0; i < 3; i++) {
            // The lambda needs an effectively final copy of the loop index.
            final int position = i;
            assertEquals("授权失败", toastAfter(() -> grid.performItemClick(null, position, position)));
            // The progress dialog must not stay up after a refused sign-in.
            assertFalse(share.progressDialog.isShowing());
        }
    }

    @Test
    public void summaryRules() {
        PrefsUtil.putInt(app(), "word_everyday", -1);
        PrefsUtil.putInt(app(), "today_id", 50);
        PrefsUtil.putInt(app(), "last_day_id", 20);
        // With an unlimited plan, the new-word count is 50 - 20 = 30, which appears as 30 in the
        // sentence below.
        StudyDatabase.getInstance(app()).ensureTodayRecord(app());
        for (String pkg : new String[] {"com.tencent.mobileqq", "com.tencent.mm"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            // The QQ and WeChat packages are installed before the share screen is built, so its
            // grid is created with their entries, six in all.
            shadowOf(app().getPackageManager()).installPackage(info);
        }
        ActivityShare share = Robolectric.buildActivity(ActivityShare.class).setup().get();
        EditText text = share.findViewById(R.id.edittext);
        // nothing learned today: no percentage; unlimited plan: new words = today_id - last_day_id
        assertEquals("我用单词锁屏背单词已经坚持了1天，今天认识了0个单词，正在学习高考必备词汇，今日新词30个。", text.getText().toString());
        GridView grid = share.findViewById(R.id.gridview);
        assertEquals(6, grid.getCount()); // QQ first, WeChat and Moments last when their apps are installed
        // Emptying the text makes the share refuse with a toast instead of starting a sign-in.
        text.setText("");
        assertEquals("分享的内容不能为空", toastAfter(() -> grid.performItemClick(null, 1, 1)));
        // These pairs pin `formatPercent`'s mapping: 36.4 gives 50% and 100 gives 99%, so it is
        // not a plain rounding of its input.
        assertEquals("50%", ActivityShare.formatPercent(36.4f));
        assertEquals("99%", ActivityShare.formatPercent(100f));
    }

    @Test
    public void shareAccountsListedUnlinkedAndLinkingRefused() {
        ActivitySettingMore more = Robolectric.buildActivity(ActivitySettingMore.class).setup().get();
        more.findViewById(R.id.ac_setting_share).performClick();
        // Tapping the share row on the more-settings screen must start the account list.
        ActivityShareAccount accounts = started(ActivityShareAccount.class);
        ListView list = accounts.findViewById(R.id.listview);
        String[] names = {"新浪微博", "人人网", "QQ空间"};
        // Counts the rows laid out, one per account.
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            final int position = i;
            SwitchButton button = list.getChildAt(i).findViewById(R.id.item_share_account_switch);
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.item_share_account_text)).getText());
            assertFalse(button.isChecked());
            // Both the row tap and the switch tap try to link the account and are refused. The
            // switch stays off and no progress dialog remains.
            assertEquals("授权失败", toastAfter(() -> list.performItemClick(list.getChildAt(position), position, position)));
            assertEquals("授权失败", toastAfter(() -> button.performClick()));
            assertFalse(button.isChecked() || accounts.progressDialog.isShowing());
        }
    }
}
