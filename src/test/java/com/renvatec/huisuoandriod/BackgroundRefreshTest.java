/*
 * Robolectric tests for ServiceUpdateData run against the local backend. The first test starts the
 * splash screen, feeds the service intent it started into a built service, and checks three
 * things: the advert image stored under the MD5 of its URL, a rewritten word definition in a
 * temporary ciku_05 database, and the stored correction time. The second test checks the
 * scheduling rules: no start within a day of the last splash update, and corrections asked for
 * only once the stored time is three days old. Backend.waitFor drives the main looper until the
 * service stops itself.
 */
package com.renvatec.huisuoandriod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.CacheStore;
import com.renvatec.huisuoandriod.data.FileUtils;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** J28: ServiceUpdateData refreshes the splash adverts and their images and applies word corrections. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundRefreshTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Backend.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void refreshStoresTheAdvertImageTheSplashShowsAndCorrectsWords() throws Exception {
        // The file is deleted first so an earlier run's database cannot interfere; the one-row
        // word table gives the correction a row to rewrite.
        String path = FileUtils.getDatabasePath() + "ciku_05";
        FileUtils.deleteFileAt(path);
        SQLiteDatabase words = SQLiteDatabase.openOrCreateDatabase(path, null);
        words.execSQL("CREATE TABLE word (_id INTEGER PRIMARY KEY, word TEXT, interpretation TEXT, ps TEXT, cn TEXT, en TEXT)");
        words.execSQL("INSERT INTO word VALUES (3, 'accurate', 'adj. 准确的', '', '', '')");
        // Starting ActivityScreen is what asks for the service. The recorded intent is resolved
        // through the package manager to check which service handles it.
        Robolectric.buildActivity(ActivityScreen.class).setup();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ServiceUpdateData.class.getName(), app.getPackageManager().resolveService(start, 0).serviceInfo.name);
        // Robolectric does not run started services by itself, so the recorded intent is fed to a
        // built service.
        ServiceUpdateData service = Robolectric.buildService(ServiceUpdateData.class, start).create().startCommand(0, 1).get();
        Backend.waitFor(() -> shadowOf(service).isStoppedBySelf());
        // The advert is stored under the splash folder with the MD5 of its URL as the file name.
        assertTrue(new File(FileUtils.getSplashPath() + AppUtils.md5("http://update.example/splash/ad02.jpg")).isFile());
        try (Cursor c = words.rawQuery("SELECT interpretation FROM word WHERE _id = 3", null)) {
            c.moveToFirst();
            assertEquals("adj. 准确的;精确的;正确无误的", c.getString(0));
        }
        words.close();
        FileUtils.deleteFileAt(path);
        // The correction time from the server's answer is kept under this preference key, so the
        // three-day rule in the next test counts from it.
        assertEquals(1730000000, PrefsUtil.getInt(app, "cahce_ciku_update_time", 0));
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // An ImageView as the first child of the splash content is taken here as the splash
        // showing the stored advert.
        assertTrue(((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);
    }

    @Test
    public void refreshRunsOnceADayAsksForCorrectionsEveryThreeDaysAndStopsWhenTheyFail() throws Exception {
        // A splash update marked as just done means startSplashUpdate starts no service.
        CacheStore.getInstance(app).putLong("splash_last_update_time", System.currentTimeMillis());
        ServiceUpdateData.startSplashUpdate(app);
        assertNull(shadowOf(app).getNextStartedService());
        // Offline: every request fails, and each failure marks its step done so the service stops.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Intent intent = new Intent("com.renvatec.huisuoandriod.action.UPDATE_SPLASH");
        int now = (int) (System.currentTimeMillis() / 1000);
        // Two days since the last correction is under three, so corrections are not due and
        // amendDone is already true after startCommand.
        PrefsUtil.putInt(app, "cahce_ciku_update_time", now - 2 * 24 * 3600);
        ServiceUpdateData early = Robolectric.buildService(ServiceUpdateData.class, intent).create().startCommand(0, 1).get();
        assertTrue(early.amendDone);
        Backend.waitFor(() -> shadowOf(early).isStoppedBySelf());
        // Three days since the last correction makes corrections due, so amendDone stays false
        // until their failure is handled.
        PrefsUtil.putInt(app, "cahce_ciku_update_time", now - 3 * 24 * 3600);
        // Called directly, so the failure waits on the main looper until waitFor runs it.
        ServiceUpdateData due = Robolectric.buildService(ServiceUpdateData.class, intent).create().get();
        due.onStartCommand(intent, 0, 1);
        assertFalse(due.amendDone);
        Backend.waitFor(() -> shadowOf(due).isStoppedBySelf());
    }
}
