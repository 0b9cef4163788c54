/*
 * Process-wide access to the study database file "Beidanci" under FileUtils.getDatabasePath(). Two
 * tables are used: table_name holds the catalog of word lists as Ciku rows, and record holds rows
 * per study day keyed by the string from Clock.formatDate(Clock.now()). The catalog methods check
 * db and return null, an empty list or 0 when it did not open. updateTodayRecord, markReviewed and
 * updateTodayStats need today's row from ensureTodayRecord and change nothing without it.
 */
package com.renvatec.huisuoandriod.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvatec.huisuoandriod.ActivitySelectDb;
import com.renvatec.huisuoandriod.data.ActivityHelper;
import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.Clock;
import com.renvatec.huisuoandriod.data.FileUtils;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.entity.Ciku;
import com.renvatec.huisuoandriod.entity.DbRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StudyDatabase {
    /**
     * volatile lets the double-checked getInstance hand a fully built instance to other threads.
     */
    private static volatile StudyDatabase instance;
    private SQLiteDatabase db;

    private StudyDatabase() {
        try {
            // The file name is appended directly to the base path, which must end with a
            // separator.
            db = SQLiteDatabase.openOrCreateDatabase(new StringBuilder(String.valueOf(FileUtils.getDatabasePath())).append("Beidanci").toString(), null);
        } catch (Exception e) {
            db = null;
        }
    }

    /**
     * The context is not kept; the constructor opens the file by its path alone.
     */
    public static StudyDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (StudyDatabase.class) {
                if (instance == null) {
                    context.getApplicationContext();
                    instance = new StudyDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * Runs the SQL as given with no arguments bound; SQLite errors propagate to the caller.
     */
    public final void execSql(String sql) {
        db.execSQL(sql);
    }

    /**
     * Returns null when the name is absent or the database did not open; selected and downloaded
     * come from the files present, not the table.
     */
    public final Ciku findByName(String name) {
        Ciku ciku = null;
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT " + AppUtils.joinStrings(ActivitySelectDb.columns, ",") + " FROM table_name WHERE name = ? ", new String[]{name});
            if (cursor != null) {
                // Only the first row is read when several rows share the name.
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    ciku = readCiku(cursor);
                }
                cursor.close();
            }
        }
        return ciku;
    }

    // Reads a row selected with ActivitySelectDb.columns into the fields Ciku.toContentValues writes them from.
    private static Ciku readCiku(Cursor cursor) {
        Ciku ciku = new Ciku();
        ciku.id = cursor.getInt(0);
        ciku.dbName = cursor.getString(1);
        ciku.name = cursor.getString(2);
        ciku.wordCount = cursor.getInt(3);
        ciku.url = cursor.getString(4);
        ciku.audioUrl = cursor.getString(5);
        ciku.selected = ActivityHelper.isCachedFile(ciku.dbName);
        ciku.downloaded = ActivityHelper.isMediaFile(ciku.dbName);
        ciku.audioSize = cursor.getInt(6);
        ciku.cikuSize = cursor.getInt(7);
        ciku.type = cursor.getString(8);
        ciku.typeId = cursor.getInt(9);
        ciku.sequence = cursor.getInt(10);
        return ciku;
    }

    /**
     * Returns an empty list, never null, when db did not open or the table has no rows.
     */
    public final List<Ciku> getAll() {
        List<Ciku> list = new ArrayList<>();
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT " + AppUtils.joinStrings(ActivitySelectDb.columns, ",") + " FROM table_name ORDER BY _id ASC", new String[0]);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    list = new ArrayList<>(cursor.getCount());
                    do {
                        Ciku ciku = readCiku(cursor);
                        list.add(ciku);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // The final order is Ciku's own ordering; Collections.sort is stable, so rows that
            // compare equal keep the _id order from the query.
            Collections.sort(list);
        }
        return list;
    }

    /**
     * 0 means an unknown name, an unopened database or a stored count of 0, and callers cannot
     * tell these apart.
     */
    public final int getWordCount(String name) {
        int count = 0;
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT word_count FROM table_name where name = ?", new String[]{name});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Upsert by id: a row whose _id equals ciku.id is updated, otherwise a new row is inserted,
     * both from ciku.toContentValues(). E.g. id 5 already present gives an update WHERE _id = 5.
     */
    public final void save(Ciku ciku) {
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT _id FROM table_name where _id = ?", new String[]{String.valueOf(ciku.id)});
            boolean exist = false;
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    exist = true;
                }
                cursor.close();
            }
            if (exist) {
                db.update("table_name", ciku.toContentValues(), " _id = ? ", new String[]{String.valueOf(ciku.id)});
            } else {
                db.insert("table_name", null, ciku.toContentValues());
            }
        }
    }

    /**
     * Adds one to record_count of today's row and refreshes record_words; with no row for today
     * nothing changes.
     */
    public final void updateTodayRecord(Context context) {
        String today = Clock.formatDate(Clock.now());
        Cursor cursor = db.rawQuery("SELECT _id, record_count FROM record WHERE record_date = ?", new String[]{today});
        if (cursor.getCount() > 0) {
            try {
                // moveToNext on a fresh cursor lands on the first row, so only the first row for
                // today is changed.
                if (cursor.moveToNext()) {
                    int record_id = cursor.getInt(0);
                    int new_count = cursor.getInt(1) + 1;
                    ContentValues values = new ContentValues();
                    values.put("record_count", Integer.valueOf(new_count));
                    // The count is written on its own first, so it is kept even if computing
                    // record_words below throws into the dropped catch.
                    db.update("record", values, "_id = ?", new String[]{String.valueOf(record_id)});
                    // A word_everyday of -1 (default 30) sets record_words to today_id minus
                    // last_day_id, e.g. 120 and 90 give 30. Any other value counts the ids
                    // loadDayIds returns, and a null result leaves record_words out of this
                    // update.
                    if (PrefsUtil.getInt(context, "word_everyday", 30) == -1) {
                        values.put("record_words", Integer.valueOf(PrefsUtil.getInt(context, "today_id", 0) - PrefsUtil.getInt(context, "last_day_id", 0)));
                    } else {
                        String[] today_words = ActivityHelper.loadDayIds(context);
                        if (today_words != null) {
                            values.put("record_words", Integer.valueOf(today_words.length));
                        }
                    }
                    // values still holds the new count, so this second write repeats it alongside
                    // record_words.
                    db.update("record", values, "_id = ?", new String[]{String.valueOf(record_id)});
                }
            } catch (Exception e) {
            }
        }
        cursor.close();
    }

    /**
     * Returns 0 when today has no row yet.
     */
    public final int getTodayCount() {
        String today = Clock.formatDate(Clock.now());
        Cursor cursor = db.rawQuery("SELECT record_count FROM record WHERE record_date = ?", new String[]{today});
        int count = 0;
        if (cursor.getCount() > 0 && cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Sets review to 1 on the first row dated today; nothing changes when there is none.
     */
    public final void markReviewed() {
        String today = Clock.formatDate(Clock.now());
        Cursor cursor = db.rawQuery("SELECT _id FROM record WHERE record_date = ?", new String[]{today});
        if (cursor.getCount() > 0 && cursor.moveToNext()) {
            int id = cursor.getInt(0);
            ContentValues values = new ContentValues();
            values.put("review", 1);
            db.update("record", values, "_id = ?", new String[]{String.valueOf(id)});
        }
        cursor.close();
    }

    /**
     * Overwrites both fields on every row dated today; with no such row, zero rows change.
     */
    public final void updateTodayStats(int record_count, int record_days) {
        String today = Clock.formatDate(Clock.now());
        ContentValues values = new ContentValues();
        values.put("record_days", Integer.valueOf(record_days));
        values.put("record_count", Integer.valueOf(record_count));
        db.update("record", values, "record_date = ?", new String[]{today});
    }

    /**
     * Creates today's row once; a second call on the same day returns at the existence check.
     */
    public final void ensureTodayRecord(Context context) {
        String today = Clock.formatDate(Clock.now());
        Cursor cursor = db.rawQuery("SELECT _id FROM record WHERE record_date = ?", new String[]{today});
        if (cursor.getCount() > 0) {
            cursor.close();
            return;
        }
        cursor.close();
        DbRow record = new DbRow();
        record.count = 0;
        record.date = today;
        // The day number continues from the newest row by record_time, e.g. a latest record_days
        // of 6 gives 7, and an empty table gives 1.
        record.days = getRecordDays() + 1;
        // getRecordDays and getRecentRecords sort by record_time, so the new row becomes the
        // latest.
        record.time = (int) (Clock.now() / 1000);
        record.reviewed = false;
        // Same rule as updateTodayRecord for record_words; if loadDayIds returns null, words keeps
        // the value DbRow starts with.
        if (PrefsUtil.getInt(context, "word_everyday", 30) == -1) {
            record.words = PrefsUtil.getInt(context, "today_id", 0) - PrefsUtil.getInt(context, "last_day_id", 0);
        } else {
            String[] today_words = ActivityHelper.loadDayIds(context);
            if (today_words != null) {
                record.words = today_words.length;
            }
        }
        ContentValues values = new ContentValues();
        values.put("record_date", record.date);
        values.put("record_time", Integer.valueOf(record.time));
        values.put("review", Integer.valueOf(record.reviewed ? 1 : 0));
        values.put("record_days", Integer.valueOf(record.days));
        values.put("record_count", Integer.valueOf(record.count));
        values.put("record_words", Integer.valueOf(record.words));
        db.insert("record", null, values);
    }

    public final List<DbRow> getRecentRecords() {
        // Newest first by record_time, at most 10 rows.
        Cursor cursor = db.rawQuery("SELECT _id,record_date,record_time,review,record_days,record_count,record_words FROM record ORDER BY record_time DESC LIMIT 10", null);
        List<DbRow> rows = new ArrayList<>();
        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    rows.add(new DbRow(cursor));
                }
            }
            return rows;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns record_days of the newest row by record_time, or 0 for an empty table.
     */
    public final int getRecordDays() {
        Cursor cursor = db.rawQuery("SELECT record_days FROM record ORDER BY record_time DESC LIMIT 1", null);
        int record_day = 0;
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            record_day = cursor.getInt(0);
        }
        cursor.close();
        return record_day;
    }
}
