/*
 * Drives the word lock screen through the real start-up path, then swipes its card view and reads
 * the centred card, checking card order, remember marks and unlock counting. screenOff builds
 * ActivityMain, which plans the day and asks for the lock service. It runs that service by hand
 * and broadcasts screen-off, and the tests build ActivityScreen from the intent the service
 * started. drag feeds touch events and renders frames until the cards settle, and shownWord finds
 * the card under the view's centre. The CardData test reads the card choice directly from the
 * day_list, offset_everyday, unlock_mode, word_everyday and today_id preferences.
 */
package com.renvatec.huisuoandriod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.renvatec.huisuoandriod.cache.CikuDatabase;
import com.renvatec.huisuoandriod.cache.StudyDatabase;
import com.renvatec.huisuoandriod.data.ActivityHelper;
import com.renvatec.huisuoandriod.data.CardData;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.data.WordQuery;
import com.renvatec.huisuoandriod.entity.Word;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J14: the word lock screen, its card order and its unlock counting. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The word database lives at an absolute path: reopen it and clear the marks an earlier run left. */
    @Before
    public void freshWords() {
        CikuDatabase.getInstance(app).close();
        // Setting remember to 0 on every row (null where clause) clears both the notebook mark 1
        // and the remembered mark 2 that the drags below set, so every word counts as unlearned
        // again.
        ContentValues values = new ContentValues();
        values.put("remember", 0);
        CikuDatabase.getInstance(app).update("word", values, null, null);
    }

    @Test
    public void screenOffShowsTodaysCardsAndSwipingPastTheLastUnlocks() {
        // With unlock_mode at 3 the screen offers three cards, so the third left swipe, past the
        // last card, unlocks.
        PrefsUtil.putInt(app, "unlock_mode", 3);
        // screenOff runs first so the activity is built from the very intent the service started,
        // as on a device.
        ActivityScreen screen = Robolectric.buildActivity(ActivityScreen.class, screenOff()).setup().get();
        View cards = screen.screenView;
        // The clock must read as two digits, a colon and two digits, and the date must contain the
        // month character.
        assertTrue(((TextView) screen.findViewById(R.id.screen_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(((TextView) screen.findViewById(R.id.screen_date)).getText().toString().contains("月"));
        assertNotNull(((ImageView) screen.findViewById(R.id.screen_wallpaper)).getDrawable());
        // Read before any swipe so the single record the unlock adds can be checked as records +
        // 1.
        int records = StudyDatabase.getInstance(app).getTodayCount();
        // The default order is random_id: today's first three are famous, habit, remember.
        assertEquals("famous", shownWord(cards));
        // With the finger starting at 90% of the width, fx -0.8 ends it at 10%, a left swipe that
        // brings the next card to the centre.
        drag(cards, -0.8f, 0);
        assertEquals("habit", shownWord(cards));
        drag(cards, -0.8f, 0);
        assertEquals("remember", shownWord(cards));
        assertFalse(screen.isFinishing());
        // No unlock is counted while cards remain to be shown.
        assertEquals(0, PrefsUtil.getInt(app, "day_unlock_count", 0));
        drag(cards, -0.8f, 0);
        assertTrue(screen.isFinishing());
        assertEquals(1, PrefsUtil.getInt(app, "day_unlock_count", 0));
        assertEquals(records + 1, StudyDatabase.getInstance(app).getTodayCount());
        // The next screen-off goes on after the unlocked cards.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // screenOff already took the first started activity, so this is the one launched by the
        // second screen-off, from the still-running service.
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals("knowledge", shownWord(Robolectric.buildActivity(ActivityScreen.class, again).setup().get().screenView));
    }

    @Test
    public void dragDownTogglesTheNotebookAndDragUpRemembers() {
        PrefsUtil.putInt(app, "unlock_mode", 3);
        ActivityScreen screen = Robolectric.buildActivity(ActivityScreen.class, screenOff()).setup().get();
        View cards = screen.screenView;
        WordQuery words = new WordQuery(app);
        // A drag of 0.6 of the height moves the finger from 45% to 105% down; it marks the shown
        // word, id 1, with remember 1, and the same drag again clears the mark, which is the
        // toggle.
        drag(cards, 0, 0.6f);
        assertEquals(Arrays.asList(1), words.getIdsByRemember(1));
        drag(cards, 0, 0.6f);
        assertTrue(words.getIdsByRemember(1).isEmpty());
        // An upward drag of 0.9 of the height (45% to -45%) sets id 1 to remember 2 and moves on
        // to the next card without unlocking, because cards remain.
        drag(cards, 0, -0.9f);
        assertEquals(Arrays.asList(1), words.getIdsByRemember(2));
        assertEquals("habit", shownWord(cards));
        assertFalse(screen.isFinishing());
        // A new CardData skips the remembered id 1 and fills the three-card unlock count with ids
        // 2, 3 and 4.
        assertEquals(Arrays.asList(2, 3, 4), ids(new CardData(app).getWords()));
    }

    @Test
    public void droppingTheLastWordLeftUnlocksAndPlansAnew() {
        Intent lock = screenOff();
        // Set after screenOff, whose ActivityMain plans the day, so this one-word list is what the
        // lock screen reads.
        PrefsUtil.putString(app, "day_list", "5");
        int records = StudyDatabase.getInstance(app).getTodayCount();
        ActivityScreen screen = Robolectric.buildActivity(ActivityScreen.class, lock).setup().get();
        assertEquals("enjoy", shownWord(screen.screenView));
        // Remembering the only word leaves nothing for the day, so the screen unlocks at once,
        // counting one unlock and one study record.
        drag(screen.screenView, 0, -0.9f);
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList(5), new WordQuery(app).getIdsByRemember(2));
        assertEquals(1, PrefsUtil.getInt(app, "day_unlock_count", 0));
        assertEquals(records + 1, StudyDatabase.getInstance(app).getTodayCount());
        // The new plan lists every id from 1 to 12, the same twelve words the unlimited-plan case
        // below wraps around.
        assertEquals("1,2,3,4,5,6,7,8,9,10,11,12", PrefsUtil.getString(app, "day_list", null));
    }

    @Test
    public void withNoDayListTheScreenHasNoCardWordAndDraggingUpUnlocksAndPlansAnew() {
        Intent lock = screenOff();
        PrefsUtil.putString(app, "day_list", "");
        ActivityScreen screen = Robolectric.buildActivity(ActivityScreen.class, lock).setup().get();
        // With no card word there is nothing to remember, yet the upward drag still finishes the
        // screen and the day is planned again.
        drag(screen.screenView, 0, -0.9f);
        assertTrue(screen.isFinishing());
        assertEquals("1,2,3,4,5,6,7,8,9,10,11,12", PrefsUtil.getString(app, "day_list", null));
    }

    @Test
    public void cardsFollowTheDayListFromTheOffsetUpToTheUnlockCount() {
        PrefsUtil.putString(app, "day_list", "1,2,3,4,5");
        PrefsUtil.putInt(app, "offset_everyday", 3);
        PrefsUtil.putInt(app, "unlock_mode", 3);
        CardData data = new CardData(app);
        // Offset 3 starts at list index 3, so the cards are ids 4 and 5, then a wrap to the start
        // for id 1.
        assertEquals(Arrays.asList(4, 5, 1), ids(data.getWords()));
        // dayIndex is the list position after the last card taken: indices 3, 4 and 0 were used,
        // so 1 is next.
        assertEquals(1, data.dayIndex);
        // prevWord is the entry just before the offset, index 2, which is id 3.
        assertEquals(3, data.prevWord.id);
        data.moveNext();
        data.moveNext();
        assertEquals(1, data.currentWord.id);
        // Two moveNext calls walk from id 4 to id 1, the third and last card, so hasNext is false.
        assertFalse(data.hasNext());
        ActivityHelper.updateRemember(app, 5, 2);
        // Once id 5 has remember 2 it is skipped, so the three cards become 4, then the wrap to 1
        // and 2.
        assertEquals(Arrays.asList(4, 1, 2), ids(new CardData(app).getWords()));
        // Unlimited plan: the words after today_id.
        PrefsUtil.putInt(app, "word_everyday", -1);
        PrefsUtil.putInt(app, "today_id", 10);
        // After id 10 only 11 and 12 remain, fewer than the unlock count of three.
        assertEquals(Arrays.asList(11, 12), ids(new CardData(app).getWords()));
        PrefsUtil.putInt(app, "today_id", 12);
        // Nothing follows id 12, so the choice wraps to the first three ids.
        assertEquals(Arrays.asList(1, 2, 3), ids(new CardData(app).getWords()));
        // Wrapping also stores today_id back as 0.
        assertEquals(0, PrefsUtil.getInt(app, "today_id", -1));
    }

    /** As the app runs: the main screen plans the day and starts the lock service; the screen turns off. */
    private Intent screenOff() {
        Robolectric.buildActivity(ActivityMain.class).setup();
        // ActivityMain asks for a service; resolving that intent through the manifest must name
        // ServiceScreen.
        Intent on = shadowOf(app).getNextStartedService();
        assertEquals(ServiceScreen.class.getName(), app.getPackageManager().resolveService(on, 0).serviceInfo.name);
        // Robolectric does not run requested services itself, so the service is built and given
        // one start command by hand, letting it react to the screen-off broadcast.
        Robolectric.buildService(ServiceScreen.class, on).create().startCommand(0, 1);
        // Clears activities ActivityMain started, such as the first-run word plan, so the next
        // started activity is the lock screen.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is delivered on the main looper, so it must run before the started
        // activity is read.
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityScreen.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * Reduces words to their ids in order, for comparing card sequences.
     */
    private static List<Integer> ids(List<Word> words) {
        List<Integer> ids = new ArrayList<>();
        for (Word word : words) {
            ids.add(word.id);
        }
        return ids;
    }

    /** The word on the card in the middle of the screen. */
    private static String shownWord(View cards) {
        ViewGroup group = (ViewGroup) cards;
        for (int i = 0; i < group.getChildCount(); i++) {
            View card = group.getChildAt(i);
            TextView word = card.findViewById(R.id.word);
            // A card counts as shown when the view's centre lies inside it (left and top
            // inclusive, right and bottom exclusive); the first such child with a word text wins,
            // and null means no card covers the centre.
            if (word != null && card.getLeft() <= group.getWidth() / 2 && card.getRight() > group.getWidth() / 2
                    && card.getTop() <= group.getHeight() / 2 && card.getBottom() > group.getHeight() / 2) {
                return word.getText().toString();
            }
        }
        return null;
    }

    private static void idle() {
        // Runs the main-looper tasks that fall due within one second of test time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A finger drag by the given fractions of the view's size, then frames until the cards settle. */
    private static void drag(View v, float fx, float fy) {
        // The finger starts at 90% of the width and 45% of the height, and fx and fy scale by
        // width and height: fx -0.8 on a 1000-pixel-wide view moves 800 pixels left, to x 100.
        float x = v.getWidth() * 0.9f, y = v.getHeight() * 0.45f, dx = v.getWidth() * fx, dy = v.getHeight() * fy;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten evenly spaced moves, one millisecond apart, make a continuous drag that ends exactly
        // where the up event lands.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Forty 20 ms steps give 800 ms of looper time, each followed by drawing the whole view
        // tree as one frame, so the cards reach their final places before the test reads them.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            v.getRootView().draw(new Canvas());
        }
    }
}
