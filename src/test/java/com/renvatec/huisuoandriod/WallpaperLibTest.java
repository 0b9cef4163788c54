/*
 * Robolectric tests of the wallpaper library screen against the test Backend. The list comes from
 * the server or from the JSON cached under the preference wallpaper_html, with the bundled
 * wallpaper always at grid position 0. A tap on a server entry downloads its image into the images
 * folder, named by the md5 of its URL. A tap on the bundled entry, or on an entry whose file is
 * already there, applies it and closes the screen. The odd answers are fed straight to
 * WallpaperLibCallback while the network is switched off. setUp starts Backend and marks external
 * storage as mounted before each test.
 */
package com.renvatec.huisuoandriod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.GridView;
import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.FileUtils;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J18: the server's wallpapers listed in the library, one downloaded and applied. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperLibTest {
    /**
     * URL of the entry at grid position 2; its md5 is both the file name of the download and the
     * value saved as wall_paper_path.
     */
    static final String WP03 = "http://wallpaper-api.example/wallpaper/wp03.jpg";

    @Before
    public void setUp() throws Exception {
        Backend.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void libraryWallpaperIsDownloadedAndApplied() throws Exception {
        ActivitySelectWallpaper select = Robolectric.setupActivity(ActivitySelectWallpaper.class);
        select.findViewById(R.id.select_lib_wallpaper).performClick();
        ActivityWallpaperLib lib = Robolectric.buildActivity(ActivityWallpaperLib.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        GridView grid = lib.findViewById(R.id.gridview);
        Backend.waitFor(() -> lib.adapter.getCount() == 4); // the bundled one, then the server's three
        // Position 2 must hold WP03, as the asserts below check, because position 0 is the bundled
        // wallpaper.
        grid.performItemClick(null, 2, 2);
        // The download finishes later, so the wallpaper type is polled; 3 is what a downloaded
        // library wallpaper sets, while the bundled one sets 2, as oddListAnswers checks.
        Backend.waitFor(() -> PrefsUtil.getInt(lib, "wall_paper_type", 0) == 3);
        assertEquals(AppUtils.md5(WP03), PrefsUtil.getString(lib, "wall_paper_path", null));
        // The saved file must match the server's copy byte for byte; the first path is relative to
        // the directory the tests run in.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/wallpaper-api.example/wallpaper/wp03.jpg").toPath()),
                Files.readAllBytes(new File(FileUtils.getImagesPath() + AppUtils.md5(WP03)).toPath()));
        assertFalse(lib.isFinishing()); // stays open after a download
    }

    @Test
    public void cachedListShowsAtOnceAndAnUnchangedAnswerKeepsIt() throws Exception {
        // A code 0 answer with three wallpapers, so together with the bundled entry the grid
        // should hold 4 without any network reply.
        String cached = "{\"code\":0, \"data\":{\"wallpapers\":[{\"id\":\"wp02\",\"url\":\"http://wallpaper-api.example/wallpaper/wp02.jpg\"},"
                + "{\"id\":\"wp03\",\"url\":\"" + WP03 + "\"},{\"id\":\"wp04\",\"url\":\"http://wallpaper-api.example/wallpaper/wp04.jpg\"}]}}";
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "wallpaper_html", cached);
        ActivityWallpaperLib lib = Robolectric.setupActivity(ActivityWallpaperLib.class);
        GridView grid = lib.findViewById(R.id.gridview);
        // Checked right after setup, before the server could answer, so these 4 entries come from
        // the cache.
        assertEquals(4, lib.adapter.getCount());
        assertNull(ShadowDialog.getLatestDialog()); // no blocking dialog over a cached list
        // the request carries the md5 of the cached ids: the server answers "unchanged"
        Backend.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getSimpleName().equals("RequestThread")));
        assertEquals(cached, PrefsUtil.getString(lib, "wallpaper_html", null));
        // an already downloaded wallpaper is applied at once and the library closes
        FileUtils.initStorage(lib);
        // A one-byte file under the md5 name is enough for the entry to count as downloaded.
        Files.write(new File(FileUtils.getImagesPath() + AppUtils.md5(WP03)).toPath(), new byte[] {1});
        // No wait follows: a file that is already there is applied within the click, and the
        // screen finishes, unlike after a download in the first test.
        grid.performItemClick(null, 2, 2);
        assertEquals(AppUtils.md5(WP03), PrefsUtil.getString(lib, "wall_paper_path", null));
        assertTrue(lib.isFinishing());
    }

    @Test
    public void oddListAnswers() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null); // the list request fails: only the answers below count
        ActivityWallpaperLib lib = Robolectric.setupActivity(ActivityWallpaperLib.class);
        // Each answer goes through the callback's parsing just as a network reply would.
        WallpaperLibCallback callback = new WallpaperLibCallback(lib);
        // A non-zero code and text that is not JSON both leave the cache empty and the grid at the
        // bundled entry alone.
        for (String odd : new String[] {"{\"code\":1,\"msg\":\"unchanged\"}", "oops"}) {
            callback.onSuccess(odd);
            assertNull(PrefsUtil.getString(lib, "wallpaper_html", null));
            assertEquals(1, lib.adapter.getCount());
        }
        // an entry without a url is listed but can't be downloaded
        callback.onSuccess("{\"code\":0,\"data\":{\"wallpapers\":[{\"id\":\"wp09\",\"url\":null}]}}");
        assertEquals(2, lib.adapter.getCount());
        ((GridView) lib.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        // The url-less entry at position 1 gives the download_db_url_error toast instead of a
        // download.
        assertEquals(lib.getString(R.string.download_db_url_error), ShadowToast.getTextOfLatestToast());
        // Code 0 with no wallpapers array drops the server entries, leaving only the bundled one.
        callback.onSuccess("{\"code\":0,\"data\":{}}");
        assertEquals(1, lib.adapter.getCount());
        // the bundled wallpaper applies and closes
        ((GridView) lib.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        assertEquals(2, PrefsUtil.getInt(lib, "wall_paper_type", 0));
        assertTrue(lib.isFinishing());
    }

}
