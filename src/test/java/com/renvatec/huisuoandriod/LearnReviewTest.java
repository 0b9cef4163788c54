/*
 * Checks the learn page of the main screen and the review screen through static helpers. words
 * selects a word database and rewrites its remember flags, record inserts a study-record row, main
 * builds the main screen with the backend running, and page taps a tab and returns that ViewPager
 * page. The review tests then follow the review_today and day_list prefs as answers are given,
 * reading started activities through next().
 */
package com.renvatec.huisuoandriod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.renvatec.huisuoandriod.cache.CikuDatabase;
import com.renvatec.huisuoandriod.cache.StudyDatabase;
import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.Clock;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J4 learn tab, J5 review; its helpers open the main screen on words the test sets. */
@RunWith(RobolectricTestRunner.class)
public class LearnReviewTest {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Uses the given word database, its words' remember flags set by _id from 1 (the rest 0). */
    static void words(String ciku, int... remember) {
        PrefsUtil.putString(app(), "ciku", ciku);
        // The open instance is closed after the ciku pref changes, so the getInstance calls below
        // work on a database opened afresh.
        CikuDatabase.getInstance(app()).close();
        for (int id = 1; id <= 10; id++) {
            ContentValues v = new ContentValues();
            // Ids 1 to 10 are rewritten from the arguments, the rest 0: words("ciku_01", 2, 0, 2)
            // gives ids 1 and 3 the value 2 and ids 2 and 4 to 10 the value 0.
            v.put("remember", id <= remember.length ? remember[id - 1] : 0);
            CikuDatabase.getInstance(app()).update("word", v, "_id = ?", new String[] {String.valueOf(id)});
        }
    }

    static ActivityMain main() throws Exception {
        // The backend is started before the screen so requests made during setup are answered;
        // idling then runs the posted work.
        Backend.start();
        PrefsUtil.putBoolean(app(), "setting_word_plan", true);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The view of the main screen's page, after tapping its tab. */
    static View page(ActivityMain main, int tab, int index) {
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pager fragments are tagged android:switcher:<pager id>:<index>, which is how the page is
        // found after the tab switch.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index).getView();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        // Reads through the decor view so one lookup serves both activities and fragment views.
        return text(a.getWindow().getDecorView(), id);
    }

    static Intent next() {
        // Each call takes the next intent started since the previous read, so calls must follow
        // the order in which activities are started.
        return shadowOf(app()).getNextStartedActivity();
    }

    static void record(long time, int review, int days, int count) {
        // record_time is stored in seconds (time / 1000) and record_words as 0, with the date
        // formatted from the same time.
        StudyDatabase.getInstance(app()).execSql("INSERT INTO record (record_date,record_time,review,record_days,record_count,record_words) VALUES ('"
                + Clock.formatDate(time) + "'," + time / 1000 + "," + review + "," + days + "," + count + ",0)");
    }

    @Test
    public void learnTabShowsTodaysNumbersAndStartsReview() throws Exception {
        words("ciku_01", 2, 0, 2);
        PrefsUtil.putInt(app(), "word_everyday", 4);
        // Today's row with 5 days and 3 unlocks, which the page shows below; the remembered count
        // 2 matches ids 1 and 3 flagged 2.
        record(Clock.now(), 0, 5, 3);
        View learn = page(main(), R.id.tab_home, 1);
        assertEquals("四级核心词汇", text(learn, R.id.ciku));
        assertEquals("3", text(learn, R.id.fragment_unlock_count));
        assertEquals("5", text(learn, R.id.fragment_setting_count));
        assertEquals("10", text(learn, R.id.milestone));
        assertEquals("4", text(learn, R.id.fragment_today));
        assertEquals("2", text(learn, R.id.word_remember));
        learn.findViewById(R.id.fragment_start).performClick();
        assertEquals(ActivityReview.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void unlimitedPlanCountsNewWordsSinceYesterdaysLastId() throws Exception {
        words("ciku_01");
        PrefsUtil.putInt(app(), "word_everyday", -1);
        PrefsUtil.putLong(app(), "last_change_time_new", AppUtils.getTodayStartMillis());
        PrefsUtil.putInt(app(), "today_id", 7);
        PrefsUtil.putInt(app(), "last_day_id", 3);
        // In unlimited mode, after today's rollover, today's count is today_id minus last_day_id:
        // 7 − 3 = 4.
        assertEquals("4", text(page(main(), R.id.tab_home, 1), R.id.fragment_today));
    }

    @Test
    public void reviewRunsThroughTodaysListThenMarksTheDayAndOpensShare() throws Exception {
        words("ciku_01", 0, 2);
        PrefsUtil.putInt(app(), "word_everyday", 3);
        page(main(), R.id.tab_home, 1).findViewById(R.id.fragment_start).performClick();
        ActivityReview review = Robolectric.buildActivity(ActivityReview.class, next()).setup().get();
        assertEquals("2/2", text(review, R.id.review_word_index));
        assertEquals("accept", text(review, R.id.word));
        // Not remembering moves on to the next word but keeps the count at 2; remembering removes
        // that word, so the count drops to 1 and accept comes round again.
        review.findViewById(R.id.review_not_remember).performClick();
        assertEquals("advance", text(review, R.id.word));
        review.findViewById(R.id.review_remember).performClick();
        assertEquals("1/2", text(review, R.id.review_word_index));
        assertEquals("accept", text(review, R.id.word));
        // Progress is saved after each answer as the ids still to review, here the single id 1.
        assertEquals("1", PrefsUtil.getString(app(), "review_today", null));
        review.findViewById(R.id.review_remember).performClick();
        // Remembering the last word clears review_today, shows the finish image and marks today's
        // record as reviewed.
        assertNull(PrefsUtil.getString(app(), "review_today", null));
        assertEquals(View.VISIBLE, review.findViewById(R.id.review_finish_img).getVisibility());
        assertTrue(StudyDatabase.getInstance(app()).getRecentRecords().get(0).reviewed);
        review.findViewById(R.id.reveiw_finish_btn).performClick();
        assertEquals(ActivityShare.class.getName(), next().getComponent().getClassName());
        assertTrue(review.isFinishing());
    }

    @Test
    public void reviewResumesSavedProgressAndAnEmptyListIgnoresAnswers() {
        words("ciku_01", 2, 2);
        PrefsUtil.putString(app(), "review_today", "3,1");
        // Saved review_today 3,1 is resumed: two words remain and advance is shown first.
        ActivityReview review = Robolectric.buildActivity(ActivityReview.class).setup().get();
        assertEquals("2/2", text(review, R.id.review_word_index));
        assertEquals("advance", text(review, R.id.word));
        PrefsUtil.putString(app(), "review_today", null);
        PrefsUtil.putString(app(), "day_list", "2,5");
        // With no saved progress, day_list 2,5 gives an empty review, so an answer changes
        // nothing, the counter reads 0/0 and no finish image appears.
        review = Robolectric.buildActivity(ActivityReview.class).setup().get();
        review.findViewById(R.id.review_remember).performClick();
        assertEquals("0/0", text(review, R.id.review_word_index));
        assertEquals(View.GONE, review.findViewById(R.id.review_finish_img).getVisibility());
    }
}
