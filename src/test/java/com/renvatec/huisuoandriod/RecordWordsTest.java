/*
 * Checks the record tab, the word tab and ActivityWords in its notebook, remembered and today
 * modes, with LearnReviewTest helpers that seed study records and word marks, build the main
 * activity and open a tab's page. list and row read a ListView's adapter directly, building a row
 * view to read one text, open builds ActivityWords from a started intent and idles the looper, and
 * cards gathers the words on the pager's attached pages. The last test also binds a word with
 * regex characters to both word views.
 */
package com.renvatec.huisuoandriod;

import static com.renvatec.huisuoandriod.LearnReviewTest.app;
import static com.renvatec.huisuoandriod.LearnReviewTest.main;
import static com.renvatec.huisuoandriod.LearnReviewTest.next;
import static com.renvatec.huisuoandriod.LearnReviewTest.page;
import static com.renvatec.huisuoandriod.LearnReviewTest.record;
import static com.renvatec.huisuoandriod.LearnReviewTest.text;
import static com.renvatec.huisuoandriod.LearnReviewTest.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.renvatec.huisuoandriod.cache.StudyDatabase;
import com.renvatec.huisuoandriod.data.Clock;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.entity.Word;
import com.renvatec.huisuoandriod.view.CardView;
import com.renvatec.huisuoandriod.view.WordView;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J6 record tab, J7 word tab and word lists. */
@RunWith(RobolectricTestRunner.class)
public class RecordWordsTest {
    /**
     * One day in milliseconds, used to step record dates back from Clock.now().
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    static ListAdapter list(View v) {
        return ((ListView) v.findViewById(R.id.listview)).getAdapter();
    }

    /**
     * Builds the row view for a position straight from the adapter, so the list need not be laid
     * out, and reads one text from it.
     */
    static String row(View v, int position, int id) {
        ListView list = v.findViewById(R.id.listview);
        return text(list.getAdapter().getView(position, null, list), id);
    }

    static ActivityWords open(Intent intent) {
        ActivityWords words = Robolectric.buildActivity(ActivityWords.class, intent).setup().get();
        // Idling runs work the activity posted while starting before the test reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        return words;
    }

    /** The words the pager's cards show. */
    static Set<String> cards(ActivityWords words) {
        // Only pages the pager has attached as children are read, so the set holds the current
        // page and its neighbours, not every word.
        ViewGroup pager = words.findViewById(R.id.viewpager);
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown.add(text(pager.getChildAt(i), R.id.word));
        }
        return shown;
    }

    @Test
    public void recordTabListsTheStudyDaysAndShareOpensShare() throws Exception {
        long now = Clock.now();
        // One record a day back, reviewed, 4 days and 9 times; the list adds today's row first,
        // counting 5 days and 0 times with an empty review mark.
        record(now - DAY, 1, 4, 9);
        View page = page(main(), R.id.tab_share, 2);
        assertEquals(2, list(page).getCount());
        assertEquals(Clock.formatDate(now), row(page, 0, R.id.record_date));
        assertEquals("5天", row(page, 0, R.id.record_days));
        assertEquals("0次", row(page, 0, R.id.record_times));
        assertEquals("", row(page, 0, R.id.record_review));
        assertEquals(Clock.formatDate(now - DAY), row(page, 1, R.id.record_date));
        assertEquals("4天", row(page, 1, R.id.record_days));
        assertEquals("9次", row(page, 1, R.id.record_times));
        assertEquals("已复习", row(page, 1, R.id.record_review));
        page.findViewById(R.id.record_share).performClick();
        Intent share = next();
        assertEquals(ActivityShare.class.getName(), share.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(ActivityShare.class, share).setup().get().isFinishing());
    }

    @Test
    public void recordTabShowsOnlyTheNewestTenDays() throws Exception {
        long now = Clock.now();
        // Record d days back gets day count 13 - d and d times, so day counts run 1 to 12 and
        // today's row counts 13.
        for (int d = 12; d > 0; d--) {
            record(now - d * DAY, 0, 13 - d, d);
        }
        View page = page(main(), R.id.tab_share, 2);
        // Today's row plus the records 1 to 9 days back make the ten shown; the three oldest are
        // dropped.
        assertEquals(10, list(page).getCount());
        assertEquals("13天", row(page, 0, R.id.record_days));
        assertEquals(Clock.formatDate(now - 9 * DAY), row(page, 9, R.id.record_date));
    }

    @Test
    public void wordTabCountsTheListsAndOpensThemAsPagerAndList() throws Exception {
        // Marks the first six words of ciku_01 as 1, 2, 0, 1, 2, 2: two in the notebook (mark 1)
        // and three remembered (mark 2), the counts the tab shows.
        words("ciku_01", 1, 2, 0, 1, 2, 2);
        ActivityMain main = main();
        View page = page(main, R.id.tab_word, 3);
        assertEquals("2", text(page, R.id.word_new_count));
        assertEquals("3", text(page, R.id.word_remember_count));

        page.findViewById(R.id.word_new).performClick();
        ActivityWords notebook = open(next());
        // The index reads as the 1-based page over the list size.
        assertEquals("1/2", text(notebook, R.id.word_index));
        assertEquals(new HashSet<>(Arrays.asList("abandon", "accept")), cards(notebook));
        ((ViewPager) notebook.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertEquals("2/2", text(notebook, R.id.word_index));
        ViewGroup title = notebook.findViewById(R.id.title);
        title.getChildAt(title.getChildCount() - 1).performClick();
        ListView menu = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        // The title's last icon opens a popup menu whose second item switches the screen from
        // pager to list.
        menu.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        View list = notebook.findViewById(R.id.content);
        assertEquals(2, list(list).getCount());
        assertEquals("abandon", row(list, 0, android.R.id.text1));

        page.findViewById(R.id.word_remember).performClick();
        ActivityWords remembered = open(next());
        assertEquals(3, list(remembered.findViewById(R.id.content)).getCount());
        assertEquals("achieve", row(remembered.findViewById(R.id.content), 0, android.R.id.text1));
    }

    @Test
    public void todaysWordsPagerResumesAndTheLastWordFinishesTheDay() {
        words("ciku_01");
        PrefsUtil.putString(app(), "day_list", "1,2,3");
        // learning_today_index 1 resumes at the second of the three day_list words, shown as 2/3.
        PrefsUtil.putInt(app(), "learning_today_index", 1);
        record(Clock.now(), 0, 1, 0);
        ActivityWords today = open(new Intent(app(), ActivityWords.class).putExtra("type", 3));
        assertEquals("2/3", text(today, R.id.word_index));
        ((ViewPager) today.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertEquals("3/3", text(today, R.id.word_index));
        // A word with regex characters shows its example sentence as it is, on the page and on the lock card.
        Word plus = new Word();
        plus.word = "C++";
        plus.interpretation = "n. 一种编程语言";
        plus.source = "I write C++ every day.";
        WordView page = new WordView(today);
        page.bindWord(plus);
        assertEquals(plus.source, text(page, R.id.word_sent_en));
        CardView card = new CardView(today);
        card.setWord(plus);
        assertEquals(plus.source, text(card, R.id.word_sent_en));
        assertTrue(PrefsUtil.getBoolean(app(), "is_task_finished", false));
        assertEquals(0, PrefsUtil.getInt(app(), "learning_today_index", -1));
        assertTrue(StudyDatabase.getInstance(app()).getRecentRecords().get(0).reviewed);
        ViewGroup title = today.findViewById(R.id.title);
        // With the day finished, the title's last icon opens the share screen and closes this one.
        title.getChildAt(title.getChildCount() - 1).performClick();
        assertEquals(ActivityShare.class.getName(), next().getComponent().getClassName());
        assertTrue(today.isFinishing());
    }
}
