/*
 * Process-wide holder of one SQLite connection to the word-list database named by the "ciku"
 * preference. getInstance builds it lazily with the application context, and the name is read only
 * once. A later change to the preference takes effect only after close clears the instance and
 * getInstance opens a new one. Writes go through update under a private lock, and query returns a
 * raw Cursor that the caller must close.
 */
package com.renvatec.huisuoandriod.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvatec.huisuoandriod.data.FileUtils;
import com.renvatec.huisuoandriod.data.PrefsUtil;

public class CikuDatabase {
    /**
     * Zero-length array used only as a monitor; it guards update, while query runs without it.
     */
    private static final byte[] lock;
    private static CikuDatabase instance;

    static {
        lock = new byte[0];
    }

    private String cikuName = null;
    private SQLiteDatabase db;

    /**
     * Open failure leaves db null, so update drops the error and query returns null.
     */
    private CikuDatabase(Context context) {
        try {
            String name = PrefsUtil.getString(context, "ciku", "ciku_03");
            this.cikuName = name;
            // The name is appended with no separator, e.g. a base ending in "db/" and the default
            // give "db/ciku_03", so the base must end with one.
            this.db = SQLiteDatabase.openOrCreateDatabase(new StringBuilder(String.valueOf(FileUtils.getDatabasePath())).append(name).toString(), null);
        } catch (Exception e) {
            this.db = null;
        }
    }

    public static synchronized CikuDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new CikuDatabase(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Errors are dropped, so callers cannot tell a failed update.
     */
    public final void update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            synchronized (lock) {
                this.db.update(table, values, whereClause, whereArgs);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when args is null, when the database did not open or when the query fails,
     * since each of these ends in the catch.
     */
    public final Cursor query(String sql, String[] args) {
        try {
            StringBuilder argBuffer = new StringBuilder();
            for (String arg : args) {
                argBuffer.append(arg).append(";");
            }
            new StringBuilder(String.valueOf(sql)).append(" arg = ").append(argBuffer.toString()).toString();
            return this.db.rawQuery(sql, args);
        } catch (Exception e) {
            return null;
        }
    }

    public final void close() {
        try {
            if (this.db != null && this.db.isOpen()) {
                this.db.close();
            }
            // Clearing instance makes the next getInstance reopen with the current preference; an
            // instance a caller still holds now has a null db.
            this.cikuName = null;
            this.db = null;
            instance = null;
        } catch (Exception e) {
        }
    }
}
