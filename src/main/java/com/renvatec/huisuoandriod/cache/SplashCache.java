/*
 * Stores splash ads in a local SQLite table and reads them back, either all rows or only those
 * whose time window contains the current moment, newest added first. One process-wide instance
 * opens a single writable database through a nested SQLiteOpenHelper, which creates the table and
 * a trigger that keeps at most 50 rows. save inserts or updates by splash_id, and both readers map
 * cursor columns into SplashAd objects in the same column order.
 */
package com.renvatec.huisuoandriod.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.LogTag;
import com.renvatec.huisuoandriod.entity.SplashAd;

import java.util.ArrayList;
import java.util.List;

public class SplashCache {

    /**
     * Volatile so that a thread which sees a non-null instance in the unsynchronized first check
     * also sees its fully built fields.
     */
    private static volatile SplashCache instance;
    private SQLiteDatabase database;
    private LogTag logger = AppUtils.createLogger(getClass());

    private SplashCache(Context context) {
        SplashDbHelper helper = new SplashDbHelper(context);
        // The database is opened once here and held for the lifetime of the instance; on the first
        // open of a new file, getWritableDatabase runs onCreate to build the table and trigger.
        database = helper.getWritableDatabase();
    }

    public static SplashCache getInstance(Context context) {
        if (null == instance) {
            synchronized (StudyDatabase.class) {
                if (null == instance) {
                    synchronized (SplashCache.class) {
                        // The application context is passed to the helper, so the cached instance
                        // does not keep the caller's Activity alive.
                        instance = new SplashCache(context.getApplicationContext());
                    }
                }
            }
        }
        return instance;
    }

    public final void save(SplashAd entity) {
        // Looks up rows with the same splash_id: none means insert, otherwise every matching row
        // is overwritten with the entity's values.
        Cursor cursor = database.rawQuery("SELECT _id FROM splash_screen WHERE splash_id = ? ", new String[]{String.valueOf(entity.id)});
        if (cursor.getCount() <= 0) {
            // Each insert fires the limit trigger, which may delete the oldest rows.
            database.insert("splash_screen", null, entity.toContentValues());
        } else {
            database.update("splash_screen", entity.toContentValues(), "splash_id = ?", new String[]{String.valueOf(entity.id)});
        }
        cursor.close();
    }

    public final List<SplashAd> getAll() {
        Cursor cursor = database.rawQuery("SELECT begin_time , add_time , end_time , url , splash_id FROM splash_screen", new String[0]);
        List<SplashAd> list = new ArrayList<SplashAd>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                SplashAd entity = new SplashAd();
                // Indexes follow the SELECT list order (0 begin_time, 1 add_time, 2 end_time, 3
                // url, 4 splash_id), so changing the query means changing these reads.
                entity.beginTime = cursor.getInt(0);
                entity.addTime = cursor.getInt(1);
                entity.endTime = cursor.getInt(2);
                entity.url = cursor.getString(3);
                entity.id = cursor.getInt(4);
                list.add(entity);
            }
        }
        cursor.close();
        return list;
    }

    public final List<SplashAd> getToday() {
        // Unix seconds, so begin_time and end_time are compared as seconds; with now = 1000, a row
        // with begin 900 and end 1100 matches, but a row with begin 1000 does not, because both
        // bounds are strict.
        int now = (int) (System.currentTimeMillis() / 1000);
        logger.d("select splash now:" + now);
        Cursor cursor = database.rawQuery(
                "SELECT begin_time, add_time, end_time, url, splash_id " +
                "FROM splash_screen " +
                "WHERE begin_time < ? AND end_time > ? " +
                "ORDER BY add_time DESC"
                , new String[]{String.valueOf(now), String.valueOf(now)});
        List<SplashAd> list = new ArrayList<SplashAd>();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                SplashAd entity = new SplashAd();
                entity.beginTime = cursor.getInt(0);
                entity.addTime = cursor.getInt(1);
                entity.endTime = cursor.getInt(2);
                entity.url = cursor.getString(3);
                entity.id = cursor.getInt(4);
                list.add(entity);
            }
        }
        logger.d("today splash screen size:" + list.size());
        cursor.close();
        return list;
    }

    /**
     * Creates the splash_screen table with an autoincrement _id separate from the ad's own
     * splash_id.
     */
    final class SplashDbHelper extends SQLiteOpenHelper {

        private static final int DB_VERSION = 1;
        private static final String DB_NAME = "database_local";

        public SplashDbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            final String CREATE_SCREEN_TABLE = "CREATE TABLE IF NOT EXISTS splash_screen (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, begin_time INTEGER, end_time INTEGER, add_time INTEGER , splash_id INTEGER);";
            // After every insert, LIMIT -1 OFFSET 50 skips the 50 highest _id values and deletes
            // all the rest; the 51st row inserted removes the row with the smallest _id.
            final String CREATE_SCREEN_TRIGGER = "CREATE TRIGGER IF NOT EXISTS splash_screen_limit AFTER INSERT ON splash_screen "
                        + "BEGIN DELETE FROM splash_screen WHERE _id IN (SELECT _id FROM splash_screen ORDER BY _id DESC LIMIT -1 OFFSET 50); END;";
            db.execSQL(CREATE_SCREEN_TABLE);
            db.execSQL(CREATE_SCREEN_TRIGGER);
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
