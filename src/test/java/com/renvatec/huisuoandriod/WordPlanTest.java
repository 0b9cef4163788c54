/*
 * Robolectric tests of the word-plan screen: the user picks the word book, the daily count and the
 * order, then leaves through the title's back area. Leaving with changes asks for confirmation
 * first. Confirmed choices are written to the preferences ciku, word_everyday and order, and
 * today's list day_list is rebuilt from the new book. A declined dialog keeps the old values, and
 * an unchanged plan closes with no dialog. A first-run plan (extra "first") with the unlimited
 * count saves -1, zeroes today_id and leaves day_list as it was. The shared helpers come from
 * LearnReviewTest and SettingsTabTest.
 */
package com.renvatec.huisuoandriod;

import static com.renvatec.huisuoandriod.LearnReviewTest.app;
import static com.renvatec.huisuoandriod.LearnReviewTest.main;
import static com.renvatec.huisuoandriod.LearnReviewTest.next;
import static com.renvatec.huisuoandriod.LearnReviewTest.page;
import static com.renvatec.huisuoandriod.LearnReviewTest.text;
import static com.renvatec.huisuoandriod.SettingsTabTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.data.WordQuery;
import com.renvatec.huisuoandriod.entity.Ciku;
import com.renvatec.huisuoandriod.view.TitleView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

/** J11 word plan. */
@RunWith(RobolectricTestRunner.class)
public class WordPlanTest {

    /**
     * Runs the activity through setup with the given intent, which is either one taken with next()
     * or a plain one.
     */
    static ActivityWordPlan plan(Intent intent) {
        return Robolectric.buildActivity(ActivityWordPlan.class, intent).setup().get();
    }

    /** Leaves the plan through the title's back area and, if asked, answers the dialog with the button. */
    static void back(ActivityWordPlan plan, int... buttons) {
        ((TitleView) plan.findViewById(R.id.title)).backContainer.performClick();
        // Buttons answer the latest alert dialog in the order given. The main looper is idled
        // after each click so the work it posts, and any next dialog, are in place before the next
        // button or assertion.
        for (int button : buttons) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void planChosenFromSettingsIsSavedAndTodaysListRebuilt() throws Exception {
        PrefsUtil.putBoolean(app(), "show_unlock_dialog", true);
        ActivityMain main = main();
        page(main, R.id.tab_setting, 4).findViewById(R.id.ac_setting_plan).performClick();
        ActivityWordPlan plan = plan(next());
        plan.findViewById(R.id.ac_setting_select_db).performClick();
        Intent pick = next();
        // The picker is started with the current book, ciku_03, in the extra ciku.
        assertEquals("ciku_03", pick.getStringExtra("ciku"));
        ActivitySelectDb select = Robolectric.buildActivity(ActivitySelectDb.class, pick).setup().get();
        ListView list = select.findViewById(R.id.listview);
        // The loop clicks the row whose Ciku has dbName ciku_01, wherever it sits in the list.
        for (int i = 0; i < list.getCount(); i++) {
            if (((Ciku) list.getItemAtPosition(i)).dbName.equals("ciku_01")) {
                list.performItemClick(null, i, i);
            }
        }
        ShadowActivity picked = shadowOf(select);
        // The picker's result code and intent are handed to the plan with receiveResult, as
        // onActivityResult would get them.
        shadowOf(plan).receiveResult(pick, picked.getResultCode(), picked.getResultIntent());
        assertEquals("四级核心词汇", text(plan, R.id.ac_setting_select_db_txt));
        plan.findViewById(R.id.ac_setting_select_count).performClick();
        choose(0);
        assertEquals("10", text(plan, R.id.ac_setting_select_count_txt));
        plan.findViewById(R.id.ac_setting_select_order).performClick();
        choose(0);
        assertEquals("顺序", text(plan, R.id.ac_setting_select_order_txt));
        // Two dialogs are answered with OK in turn before the plan finishes.
        back(plan, AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_POSITIVE);
        assertTrue(plan.isFinishing());
        assertEquals("ciku_01", PrefsUtil.getString(app(), "ciku", null));
        assertEquals(10, PrefsUtil.getInt(app(), "word_everyday", 0));
        // The default here is 1, so reading 0 proves the order was written.
        assertEquals(0, PrefsUtil.getInt(app(), "order", 1));
        // With 10 words a day in order 0, today's list is ids 1 to 10, and id 1 reads abandon, so
        // the new book is in use.
        assertEquals("1,2,3,4,5,6,7,8,9,10", PrefsUtil.getString(app(), "day_list", null));
        assertEquals("abandon", new WordQuery(app()).getWordById(1).word);
    }

    @Test
    public void unchangedPlanClosesAtOnceAndDeclinedChangesAreDropped() {
        ActivityWordPlan plan = plan(new Intent());
        back(plan);
        assertTrue(plan.isFinishing());
        // Null means no dialog was shown at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        plan = plan(new Intent());
        plan.findViewById(R.id.ac_setting_select_order).performClick();
        choose(2);
        back(plan, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(plan.isFinishing());
        // Order 2 was declined, so the stored order is still 1.
        assertEquals(1, PrefsUtil.getInt(app(), "order", 1));
    }

    @Test
    public void firstRunPlanSavesOnConfirmAndUnlimitedPlansNoDayList() {
        // Seeded values that show what the first-run save touches: day_list must survive, today_id
        // must be reset.
        PrefsUtil.putString(app(), "day_list", "4,5,6");
        PrefsUtil.putInt(app(), "today_id", 9);
        ActivityWordPlan plan = plan(new Intent().putExtra("first", true));
        plan.findViewById(R.id.ac_setting_select_count).performClick();
        choose(4);
        assertEquals("无限模式", text(plan, R.id.ac_setting_select_count_txt));
        // A first-run plan needs only one confirmation.
        back(plan, AlertDialog.BUTTON_POSITIVE);
        assertTrue(plan.isFinishing());
        assertEquals(-1, PrefsUtil.getInt(app(), "word_everyday", 0));
        // The default passed is 9, so 0 proves today_id was written.
        assertEquals(0, PrefsUtil.getInt(app(), "today_id", 9));
        assertEquals("4,5,6", PrefsUtil.getString(app(), "day_list", null));
    }
}
