/*
 * Checks the main screen's tab pager: the five fragments its adapter returns in order, the page it
 * opens on and whether it starts the word plan screen, both driven by setting_word_plan, and how
 * tab clicks, the title's last icon and the back key act. setUp starts the test Backend and mounts
 * external storage before any activity is built.
 */
package com.renvatec.huisuoandriod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** J3 main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Backend.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** First run: five tabs in order, the word plan opens over settings, tabs switch pages, the title icon opens the apps, back leaves. */
    @Test
    public void mainScreenFirstRun() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        Class<?>[] tabs = {FragmentNews.class, FragmentLearn.class, FragmentRecord.class, FragmentWord.class, FragmentSetting.class};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(tabs[i], ((FragmentPageAdapter) pager.getAdapter()).getItem(i).getClass());
        }
        Intent plan = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityWordPlan.class.getName(), plan.getComponent().getClassName());
        assertTrue(plan.getBooleanExtra("first", false));
        // On a first run the pager sits on page 4, the settings fragment, with the word plan
        // opened over it.
        assertEquals(4, pager.getCurrentItem());
        int[] ids = {R.id.tab_news, R.id.tab_home, R.id.tab_share, R.id.tab_word, R.id.tab_setting};
        // Each tab id at index i selects page i, so the tab order matches the adapter order.
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
        }
        ViewGroup title = main.findViewById(R.id.title);
        // The title bar's last child is the icon that opens the apps screen.
        title.getChildAt(title.getChildCount() - 1).performClick();
        assertEquals(ActivityApps.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // One back key press is enough to finish the main activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /** A later start opens on the learn tab and no word plan. */
    @Test
    public void laterStartOpensOnLearn() {
        // With setting_word_plan true the plan counts as already made, so nothing is started and
        // the pager opens on page 1.
        PrefsUtil.putBoolean(app, "setting_word_plan", true);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
