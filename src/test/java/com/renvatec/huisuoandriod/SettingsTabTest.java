/*
 * Robolectric tests for the settings tab of the main screen, built on helpers statically imported
 * from `LearnReviewTest`. The first test taps options on the tab, checks what is stored in prefs
 * and shown on the labels, then builds the lock-screen activity to see the cards follow those
 * options. The second preloads the prefs and checks the tab displays them without prompting. The
 * third taps each row and checks the started intent names the expected activity and resolves.
 * `choose` answers the topmost list dialog, and `checked` reads a row's switch.
 */
package com.renvatec.huisuoandriod;

import static com.renvatec.huisuoandriod.LearnReviewTest.app;
import static com.renvatec.huisuoandriod.LearnReviewTest.main;
import static com.renvatec.huisuoandriod.LearnReviewTest.next;
import static com.renvatec.huisuoandriod.LearnReviewTest.page;
import static com.renvatec.huisuoandriod.LearnReviewTest.text;
import static com.renvatec.huisuoandriod.LearnReviewTest.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.view.DotSwitchView;
import com.renvatec.huisuoandriod.view.SwitchButton;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** J10 settings tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

    /** Taps the item at the position in the list dialog on screen. */
    static void choose(int position) {
        // Clicks the item as the list view would, with a null view and the position used as the
        // id. Idling then runs the click handlers posted to the main looper.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean checked(View page, int id) {
        // The cast assumes the id names a `SwitchButton`; any other view type throws
        // `ClassCastException`.
        return ((SwitchButton) page.findViewById(id)).isChecked();
    }

    @Test
    public void optionsChosenOnTheSettingsTabAreStoredAndShownOnTheCards() throws Exception {
        words("ciku_01");
        View page = page(main(), R.id.tab_setting, 4);
        choose(2); // the unlock-mode dialog comes up by itself the first time
        // Item 2 of the unlock-mode dialog stores 5, and the label below shows the same count.
        assertEquals(5, PrefsUtil.getInt(app(), "unlock_mode", 0));
        assertEquals("每次解锁5个单词", text(page, R.id.ac_setting_unlock_mode_txt));
        page.findViewById(R.id.ac_setting_interpretation).performClick();
        assertTrue(checked(page, R.id.switch_interpretation));
        // Defaults are passed opposite to the expected value: false here and true for vibrator
        // below. A read that finds nothing stored therefore cannot pass.
        assertTrue(PrefsUtil.getBoolean(app(), "show_interpretation", false));
        page.findViewById(R.id.ac_setting_vibrator).performClick();
        assertFalse(checked(page, R.id.switch_vibrator));
        assertFalse(PrefsUtil.getBoolean(app(), "vibrator", true));
        page.findViewById(R.id.ac_setting_sent).performClick();
        // `choose` answers the sentence dialog that the tap on the sentence row opens.
        choose(1);
        assertEquals(1, PrefsUtil.getInt(app(), "show_sent_index", 0));
        assertEquals("只显示英文例句", text(page, R.id.ac_setting_sent_txt));
        // the lock screen the service opens when the screen goes off
        ActivityController<ActivityScreen> screen = Robolectric.buildActivity(ActivityScreen.class).setup();
        ViewGroup cards = screen.get().findViewById(R.id.screen_view);
        // The lock screen reads the stored options: interpretation shown, English sentence shown,
        // Chinese sentence hidden for `show_sent_index` 1.
        assertEquals(View.VISIBLE, cards.findViewById(R.id.word_interpretation).getVisibility());
        assertEquals(View.VISIBLE, cards.findViewById(R.id.word_sent_en).getVisibility());
        assertEquals(View.GONE, cards.findViewById(R.id.word_sent_cn).getVisibility());
        // The third child of the card group is the dot indicator, whose page count is the stored
        // unlock mode of 5 plus one.
        assertEquals(5 + 1, ((DotSwitchView) cards.getChildAt(2)).pageCount);
        // Ends the activity's lifecycle so it does not outlive the test.
        screen.pause().stop().destroy();
    }

    @Test
    public void settingsTabShowsTheStoredOptionsAndPlan() throws Exception {
        PrefsUtil.putBoolean(app(), "show_unlock_dialog", true);
        PrefsUtil.putBoolean(app(), "show_interpretation", true);
        PrefsUtil.putBoolean(app(), "vibrator", false);
        PrefsUtil.putInt(app(), "show_sent_index", 2);
        PrefsUtil.putInt(app(), "unlock_mode", 10);
        PrefsUtil.putString(app(), "ciku", "ciku_04");
        PrefsUtil.putInt(app(), "order", 5);
        PrefsUtil.putInt(app(), "word_everyday", -1);
        PrefsUtil.putInt(app(), "notif_time_hour", 9);
        PrefsUtil.putInt(app(), "notif_time_minute", 5);
        View page = page(main(), R.id.tab_setting, 4);
        // With `show_unlock_dialog` already true, no unlock-mode dialog pops up, unlike in the
        // first test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(checked(page, R.id.switch_interpretation));
        assertFalse(checked(page, R.id.switch_vibrator));
        assertEquals("显示中英文例句", text(page, R.id.ac_setting_sent_txt));
        assertEquals("每次解锁10个单词", text(page, R.id.ac_setting_unlock_mode_txt));
        assertEquals("考研核心词汇，随机，无限模式", text(page, R.id.ac_setting_word_plan_txt));
        // `order` was stored as 5 but reads back as 1 once the tab has loaded, so showing the tab
        // rewrites it.
        assertEquals(1, PrefsUtil.getInt(app(), "order", 0));
        // Hour 9 and minute 5 are zero-padded into 09:05 on the label.
        assertEquals("每天09:05", text(page, R.id.ac_setting_daily_notif_txt));
    }

    @Test
    public void eachSettingsRowOpensItsScreen() throws Exception {
        PrefsUtil.putBoolean(app(), "show_unlock_dialog", true);
        View page = page(main(), R.id.tab_setting, 4);
        // `rows` and `screens` are parallel: tapping `rows[i]` must start `screens[i]`, so both
        // arrays need the same length and order.
        int[] rows = {R.id.ac_setting_plan, R.id.ac_setting_select_wallpaper, R.id.ac_setting_lock_home,
                R.id.ac_setting_daily_notif, R.id.ac_setting_follow, R.id.ac_setting_more, R.id.ac_setting_support_dev};
        Class<?>[] screens = {ActivityWordPlan.class, ActivitySelectWallpaper.class, ActivityHomeKey.class,
                ActivityNotifSetting.class, ActivityFollow.class, ActivitySettingMore.class, ActivityWebViewInternal.class};
        Intent intent = null;
        for (int i = 0; i < rows.length; i++) {
            page.findViewById(rows[i]).performClick();
            intent = next();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // `resolveActivity` returns null for an activity the manifest does not declare, so
            // this also checks the manifest entry.
            assertNotNull(app().getPackageManager().resolveActivity(intent, 0));
        }
        // After the loop, `intent` holds the last row's intent, the one for
        // `ActivityWebViewInternal`.
        String url = intent.getStringExtra("intent_url");
        assertEquals("file:///android_asset/html/support/support.html", url);
        // Stripping the asset URL prefix leaves the path inside assets. `open` throws if the page
        // is not bundled, which fails the test.
        app().getAssets().open(url.substring("file:///android_asset/".length())).close();
    }
}
