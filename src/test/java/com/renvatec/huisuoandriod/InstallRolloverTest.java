/*
 * Exercises the application's start-up work and the daily word plan against the StudyDatabase
 * singleton and SharedPreferences. Install and upgrade run by calling app.onCreate() or
 * AppUtils.prepareDatabase after changing stored versions; the rollover runs through ActivityMain
 * setup or through ActivityHelper.checkDailyRollover and planDayWords with word_everyday,
 * day_first, day_last and last_change_time_new set by hand. The tests write the prefs they read
 * before acting, since database files sit at an absolute path and the singleton stays open.
 */
package com.renvatec.huisuoandriod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import com.renvatec.huisuoandriod.cache.StudyDatabase;
import com.renvatec.huisuoandriod.data.ActivityHelper;
import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.Clock;
import com.renvatec.huisuoandriod.data.FileUtils;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.entity.DbRow;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** J29 install and upgrade, J30 daily rollover. */
@RunWith(RobolectricTestRunner.class)
public class InstallRolloverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same singleton the app code writes to, so rows it adds are visible here.
     */
    private final StudyDatabase db = StudyDatabase.getInstance(app);
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** J29: the first start installs the bundled databases and sets the stored versions. */
    @Test
    public void firstStartInstallsTheDatabases() {
        for (int i = 1; i <= 4; i++) {
            // Deleting all four word files, emptying table_name and clearing user_pref make
            // onCreate behave as on a first start.
            new File(FileUtils.getDatabasePath() + "ciku_0" + i).delete();
        }
        db.execSql("DELETE FROM table_name");
        app.getSharedPreferences("user_pref", 0).edit().clear().commit();
        // Calling onCreate again reruns the start-up install on the same application object.
        app.onCreate();
        for (int i = 1; i <= 4; i++) {
            assertTrue(new File(FileUtils.getDatabasePath() + "ciku_0" + i).exists());
        }
        // One row per installed word database, 4 in all; the bundled ciku_03 holds 12 words.
        assertEquals(4, db.getAll().size());
        assertEquals(12, db.getWordCount("ciku_03"));
        // The stored database version becomes 7, the same value the migrations below end at.
        assertEquals(7, PrefsUtil.getInt(app, "store_database_version", 0));
        assertEquals(AppUtils.getVersionCode(app), PrefsUtil.getInt(app, "store_version", 0));
        assertFalse(PrefsUtil.getBoolean(app, "show_guide_welcome", true));
    }

    /** Version 5 gets the record table seeded from the punch-card prefs; version 6 gets record_words. */
    @Test
    public void recordTableMigrates() {
        db.execSql("DROP TABLE record");
        PrefsUtil.putInt(app, "store_database_version", 5);
        PrefsUtil.putInt(app, "punch_card", 4);
        PrefsUtil.putLong(app, "punch_card_time", System.currentTimeMillis() - DAY);
        PrefsUtil.putInt(app, "day_unlock_count", 9);
        // Without a record table at version 5, prepareDatabase creates it and seeds a row from the
        // punch-card prefs: punch_card 4 with a time one day back gives 5 days, and
        // day_unlock_count 9 becomes the count.
        assertTrue(AppUtils.prepareDatabase(app));
        DbRow today = db.getRecentRecords().get(0);
        // The seeded row is dated today, not on the punch-card day.
        assertEquals(Clock.formatDate(Clock.now()), today.date);
        assertEquals(5, today.days);
        assertEquals(9, today.count);

        db.execSql("DROP TABLE record");
        // A version-6 table without record_words, holding one old row.
        db.execSql("CREATE TABLE record (_id INTEGER PRIMARY KEY AUTOINCREMENT, record_date TEXT, record_time INTEGER,"
                + " review INTEGER, record_days INTEGER, record_count INTEGER)");
        db.execSql("INSERT INTO record (record_date, record_time, review, record_days, record_count) VALUES ('2020-01-01', 1, 0, 3, 2)");
        PrefsUtil.putInt(app, "store_database_version", 6);
        assertTrue(AppUtils.prepareDatabase(app));
        // Migrating to 7 adds record_words, and the existing row reads -1 for it.
        assertEquals(-1, db.getRecentRecords().get(0).words);
        assertEquals(7, PrefsUtil.getInt(app, "store_database_version", 0));
    }

    /** An upgrade resets a missing word book, asks the unlock mode again, and shows the welcome again below 19. */
    @Test
    public void upgradeResetsPrefs() {
        // An installed versionCode of 20 against a stored store_version of 18 makes this start an
        // upgrade.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 20;
        PrefsUtil.putInt(app, "store_version", 18);
        // ciku_09 is not among the four installed databases, so the upgrade falls back to ciku_03.
        PrefsUtil.putString(app, "ciku", "ciku_09");
        PrefsUtil.putBoolean(app, "show_guide_welcome", true);
        app.onCreate();
        assertEquals(20, PrefsUtil.getInt(app, "store_version", 0));
        assertEquals("ciku_03", PrefsUtil.getString(app, "ciku", null));
        assertTrue(PrefsUtil.getBoolean(app, "show_unlock_dialog", false));
        assertFalse(PrefsUtil.getBoolean(app, "show_guide_welcome", true));

        // From 19 the existing ciku_01 is kept and the unlock dialog is asked again, while the
        // welcome flag set true stays true, unlike the run from 18.
        PrefsUtil.putInt(app, "store_version", 19);
        PrefsUtil.putString(app, "ciku", "ciku_01");
        PrefsUtil.putBoolean(app, "show_guide_welcome", true);
        PrefsUtil.putBoolean(app, "show_unlock_dialog", false);
        app.onCreate();
        assertEquals("ciku_01", PrefsUtil.getString(app, "ciku", null));
        assertTrue(PrefsUtil.getBoolean(app, "show_unlock_dialog", false));
        assertTrue(PrefsUtil.getBoolean(app, "show_guide_welcome", false));
    }

    /** J30: opening the app on a new day builds today's list (new block, review blocks 7, 3, 1 days back) and record row. */
    @Test
    public void newDayBuildsTodaysWords() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        db.execSql("DELETE FROM record");
        PrefsUtil.putBoolean(app, "setting_word_plan", true);
        // A last change one day before today's start makes this setup a new day.
        PrefsUtil.putLong(app, "last_change_time_new", AppUtils.getTodayStartMillis() - DAY);
        PrefsUtil.putInt(app, "word_everyday", 1);
        PrefsUtil.putInt(app, "day_first", 7);
        PrefsUtil.putInt(app, "day_last", 0);
        // Yesterday's unfinished review progress, which the rollover clears.
        PrefsUtil.putString(app, "review_today", "5,6");
        PrefsUtil.putLong(app, "day_time", 100);
        // The rollover adds day_time to all_time: 50 + 100 = 150.
        PrefsUtil.putLong(app, "all_time", 50);
        Robolectric.buildActivity(ActivityMain.class).setup();
        assertEquals("9,2,6,8", PrefsUtil.getString(app, "day_list", null));
        assertNull(PrefsUtil.getString(app, "review_today", null));
        assertEquals(150, PrefsUtil.getLong(app, "all_time", 0));
        DbRow today = db.getRecentRecords().get(0);
        assertEquals(Clock.formatDate(Clock.now()), today.date);
        // Today's record row counts the four ids in the new day_list.
        assertEquals(4, today.words);
    }

    /** The list is rebuilt only a day after the last rollover or when the clock went back; unlimited mode moves last_day_id. */
    @Test
    public void rolloverOnlyOnANewDay() {
        PrefsUtil.putInt(app, "word_everyday", 1);
        PrefsUtil.putInt(app, "day_first", 7);
        PrefsUtil.putString(app, "day_list", "1");
        PrefsUtil.putLong(app, "last_change_time_new", AppUtils.getTodayStartMillis());
        // A last change at today's start is not a day ago, so the list stays 1.
        ActivityHelper.checkDailyRollover(app);
        assertEquals("1", PrefsUtil.getString(app, "day_list", null));
        // A last change one day in the future means the clock went back, so the list is rebuilt to
        // the same 9,2,6,8 as the new-day test.
        PrefsUtil.putLong(app, "last_change_time_new", System.currentTimeMillis() + DAY);
        ActivityHelper.checkDailyRollover(app);
        assertEquals("9,2,6,8", PrefsUtil.getString(app, "day_list", null));
        PrefsUtil.putInt(app, "word_everyday", -1);
        PrefsUtil.putInt(app, "today_id", 40);
        PrefsUtil.putLong(app, "last_change_time_new", 0);
        // With word_everyday -1 (unlimited) and last_change_time_new 0, the rollover copies
        // today_id 40 into last_day_id and leaves day_list unchanged.
        ActivityHelper.checkDailyRollover(app);
        assertEquals(40, PrefsUtil.getInt(app, "last_day_id", 0));
        assertEquals("9,2,6,8", PrefsUtil.getString(app, "day_list", null));
    }

    /** Review blocks: none before word 1; after a full pass only reviews (offsets 0, 4, 6 blocks past day_last); then a new round. */
    @Test
    public void reviewBlocks() {
        // day_first and day_last at -1 mean no word has been learnt yet, so two per day gives only
        // the new block 1,2.
        assertEquals("1,2", plan(2, -1, -1));
        // day_first 12 with day_last 5 is a finished pass, so the list holds only the review ids 7
        // and 11.
        assertEquals("7,11", plan(1, 12, 5));
        // When day_last reaches day_first 12 a new round starts at word 1, and day_first is reset
        // to 0.
        assertEquals("1", plan(1, 12, 12));
        assertEquals(0, PrefsUtil.getInt(app, "day_first", -1));
    }

    /**
     * Writes the three plan prefs, plans with the second argument true, and returns the day_list
     * written.
     */
    private String plan(int everyday, int first, int last) {
        PrefsUtil.putInt(app, "word_everyday", everyday);
        PrefsUtil.putInt(app, "day_first", first);
        PrefsUtil.putInt(app, "day_last", last);
        ActivityHelper.planDayWords(app, true);
        return PrefsUtil.getString(app, "day_list", null);
    }
}
