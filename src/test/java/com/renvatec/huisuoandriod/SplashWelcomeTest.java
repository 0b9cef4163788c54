/*
 * Robolectric tests for the splash and welcome flow. `cacheAd` saves an advert record to
 * `SplashCache` and, when asked, writes a small image under the splash directory named by the MD5
 * of its URL. The splash shows an advert whose time window contains now and whose image file
 * exists, waits 1.5 s, then opens the welcome. Without such an advert it moves on at once. Once
 * the welcome's start button stores its flag, later splashes open the main screen instead.
 */
package com.renvatec.huisuoandriod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.renvatec.huisuoandriod.cache.SplashCache;
import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.FileUtils;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.entity.SplashAd;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** J1 splash and J2 welcome. */
@RunWith(RobolectricTestRunner.class)
public class SplashWelcomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Seconds since the epoch, the unit the advert windows use. Each window below is an offset
     * from it.
     */
    private final int now = (int) (System.currentTimeMillis() / 1000);

    @Before
    public void mount() {
        // Runs before each test so the splash directory on external storage can be created and
        // read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** J1: today's cached advert shows for 1.5 s, then the welcome opens on the first run. */
    @Test
    public void splashShowsTodaysAdvertThenWelcome() throws Exception {
        // The window began 60 s ago and ends in an hour, so now falls inside it. The image is
        // written too.
        cacheAd(101, now - 60, now + 3600, "http://update.example/today.jpg", true);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertNotNull(((ImageView) content.getChildAt(0)).getDrawable());
        // Nothing is started before the delay has run.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Advances the main looper clock by 1500 ms, running the delayed post that opens the next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNext(ActivityWelcome.class);
        assertTrue(splash.isFinishing());
    }

    /** No advert both cached and in its window (file missing; window ended or not begun): the next screen at once. */
    @Test
    public void splashWithoutTodaysCachedAdvertGoesOnAtOnce() throws Exception {
        cacheAd(102, now - 60, now + 3600, "http://update.example/not-cached.jpg", false);
        cacheAd(103, now - 7200, now - 3600, "http://update.example/ended.jpg", true);
        cacheAd(104, now + 3600, now + 7200, "http://update.example/later.jpg", true);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertNext(ActivityWelcome.class);
        assertTrue(splash.isFinishing());
    }

    /** J2: the welcome's start button records that it was seen and opens main; the splash then skips it. */
    @Test
    public void welcomeStartOpensMainOnce() {
        ActivityWelcome welcome = Robolectric.buildActivity(ActivityWelcome.class).setup().get();
        welcome.findViewById(R.id.guide_next).performClick();
        // The default is false, so true proves the flag was written.
        assertTrue(PrefsUtil.getBoolean(app, "show_guide_welcome", false));
        assertNext(ActivityMain.class);
        assertTrue(welcome.isFinishing());
        Robolectric.buildActivity(ActivitySplash.class).setup();
        assertNext(ActivityMain.class);
    }

    private void assertNext(Class<? extends Activity> expected) {
        // Pops the oldest queued started intent and compares its target class name.
        assertEquals(expected.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private void cacheAd(int id, int begin, int end, String url, boolean cached) throws Exception {
        SplashAd ad = new SplashAd();
        ad.id = id;
        ad.url = url;
        ad.beginTime = begin;
        ad.endTime = end;
        ad.addTime = begin;
        SplashCache.getInstance(app).save(ad);
        // The image is written only when `initStorageDirs` succeeds; otherwise the advert stays
        // saved without a file.
        if (cached && FileUtils.initStorageDirs()) {
            try (FileOutputStream out = new FileOutputStream(FileUtils.getSplashPath() + AppUtils.md5(url))) {
                // A 4x4 PNG is enough to decode into a non-null drawable on the splash.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
