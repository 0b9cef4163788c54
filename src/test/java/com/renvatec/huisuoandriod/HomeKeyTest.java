/*
 * Checks the flow that makes this app the default home screen and then forwards the Home key to a
 * launcher the user picks. The package manager shadow is the shared state: launchers() registers
 * two other home activities, setDefaultHome swaps the resolve info the home intent gets, and
 * launch resolves that intent and builds the activity it names, which must be ActivityLauncher.
 * ActivityScreen.active and the prefs launcher_default_package and launcher_default_activity
 * decide whether Home is swallowed, forwarded to a saved launcher, or answered with the picker.
 */
package com.renvatec.huisuoandriod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** J16: this app as the home screen, forwarding Home to the launcher the user picked. */
@RunWith(RobolectricTestRunner.class)
public class HomeKeyTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow used to add and remove the activities, intent filters and resolve infos that
     * home-intent queries see.
     */
    private final ShadowPackageManager packages = shadowOf(app.getPackageManager());
    /**
     * Carries both HOME and DEFAULT categories so it matches the filters registered in
     * launchers().
     */
    private final Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addCategory(Intent.CATEGORY_DEFAULT);

    /** No lock screen is up; two other launchers are installed, the first one the default home. */
    @Before
    public void launchers() {
        // A static flag that outlives each test within this class, so it is reset before every
        // test.
        ActivityScreen.active = false;
        for (String pkg : new String[] {"org.example.home", "org.example.second"}) {
            ComponentName name = new ComponentName(pkg, pkg + ".Home");
            // Each launcher gets an activity and a MAIN/HOME/DEFAULT filter, so home-intent
            // queries list both of them.
            packages.addActivityIfNotPresent(name);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_HOME);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            packages.addIntentFilterForActivity(name, filter);
        }
        // The default home is a separate resolve info for the home intent, which setDefaultHome
        // replaces.
        setDefaultHome("org.example.home");
    }

    @Test
    public void guideMakesThisAppHomeAndHomeGoesToThePickedLauncher() {
        ActivityController<ActivityHomeKey> controller = Robolectric.buildActivity(ActivityHomeKey.class).setup();
        ActivityHomeKey screen = controller.get();
        assertEquals(app.getString(R.string.home_key_unlocked), text(screen, R.id.ac_setting_locked));
        // Turning the switch on while unlocked opens the first of the guide's two dialog steps.
        screen.lockSwitch.performClick();
        // Step 1: clear the other launcher's default in its app details.
        assertEquals(app.getString(R.string.home_key_dialog_hint_1), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        next();
        // The positive button starts the app-details settings of the current default home's
        // package for a result, so the guide continues when the result comes back.
        ShadowActivity.IntentForResult details = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.intent.getAction());
        assertEquals("package:org.example.home", details.intent.getDataString());
        // Stands for the user clearing that default: Home now resolves to the system chooser,
        // whose package is android.
        setDefaultHome("android");
        // Cleared so the next started activity read after step 2 is the Home intent, not a
        // leftover.
        shadowOf(app).clearNextStartedActivities();
        // Delivering the result, here with resultCode 0, is what moves the guide on to step 2.
        shadowOf(screen).receiveResult(details.intent, 0, null);
        // Step 2: press Home and choose this app.
        assertEquals(app.getString(R.string.home_key_dialog_hint_2), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        next();
        Intent pressed = shadowOf(screen).getNextStartedActivity();
        // No other default remains, so the pressed Home intent resolves to this app's
        // ActivityLauncher, which shows the picker.
        setDefaultHome(null);
        ActivityLauncher picker = launch(pressed);
        ListView list = picker.findViewById(R.id.listview);
        assertEquals(2, list.getCount());
        // Position 1 is org.example.second, as the default-home text checked below confirms;
        // choosing it saves it and finishes the picker.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(picker.isFinishing());
        // Pause and resume make the settings screen read the lock state and saved launcher again.
        controller.pause().resume();
        assertEquals(app.getString(R.string.home_key_locked), text(screen, R.id.ac_setting_locked));
        assertEquals("org.example.second", text(screen, R.id.ac_setting_default_home));
        // Home now goes on to the picked launcher.
        ActivityLauncher launcher = launch(new Intent(home));
        // With a launcher saved, Home starts its activity by class name and the forwarding
        // activity finishes.
        assertEquals("org.example.second.Home", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void homeIsAbsorbedWhileLockedAndThePickerAlwaysOpensFromSettings() {
        setDefaultHome(null);
        PrefsUtil.putString(app, "launcher_default_package", "org.example.home");
        PrefsUtil.putString(app, "launcher_default_activity", "org.example.home.Home");
        ActivityScreen.active = true;
        // While the lock screen is active, Home finishes without starting any activity, even
        // though a launcher is saved.
        assertTrue(launch(new Intent(home)).isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        ActivityScreen.active = false;
        // With the lock screen down, a Home intent carrying from=1 also finishes at once.
        assertTrue(launch(new Intent(home).putExtra("from", 1)).isFinishing());
        ActivityHomeKey screen = Robolectric.buildActivity(ActivityHomeKey.class).setup().get();
        assertEquals(app.getString(R.string.home_key_locked), text(screen, R.id.ac_setting_locked));
        // The select-home row opens the picker even though a launcher is already saved.
        screen.findViewById(R.id.ac_setting_select_home).performClick();
        ActivityLauncher picker = launch(shadowOf(screen).getNextStartedActivity());
        assertEquals(2, ((ListView) picker.findViewById(R.id.listview)).getCount());
        // Switching the lock off opens this app's details to clear the default.
        screen.lockSwitch.performClick();
        // With the lock already on, the switch opens this app's own details page instead of the
        // guide.
        assertEquals("package:" + app.getPackageName(), shadowOf(screen).getNextStartedActivity().getDataString());
        // A saved launcher that is gone is forgotten.
        PrefsUtil.putString(app, "launcher_default_package", "org.example.gone");
        Robolectric.buildActivity(ActivityHomeKey.class).setup();
        // Setting up the screen blanks the saved package to an empty string when it is not
        // installed.
        assertEquals("", PrefsUtil.getString(app, "launcher_default_package", null));
        // Home with a saved launcher that has been uninstalled shows the picker.
        shadowOf(app).checkActivities(true);
        PrefsUtil.putString(app, "launcher_default_package", "org.example.gone");
        PrefsUtil.putString(app, "launcher_default_activity", "org.example.gone.Home");
        assertEquals(2, ((ListView) launch(new Intent(home)).findViewById(R.id.listview)).getCount());
    }

    /** Builds the activity the intent resolves to, as the system would for Home. */
    private ActivityLauncher launch(Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only matches with the DEFAULT category; the resolved activity
        // must be ActivityLauncher or the test fails here.
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        assertEquals(ActivityLauncher.class.getName(), info.name);
        // An explicit class is set on a copy of the intent, so the built activity gets the
        // original action, categories and extras.
        return Robolectric.buildActivity(ActivityLauncher.class, new Intent(intent).setClassName(app, info.name)).setup().get();
    }

    /** The system's current default home: a package, the chooser ("android"), or null for this app. */
    private void setDefaultHome(String pkg) {
        // Both earlier defaults are removed first, so at most one default resolve info for Home is
        // in place afterwards.
        for (String old : new String[] {"org.example.home", "android"}) {
            packages.removeResolveInfosForIntent(home, old);
        }
        if (pkg != null) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".Home";
            packages.addResolveInfoForIntent(home, info);
        }
    }

    private static void next() {
        // Presses the latest dialog's positive button, then idles the main looper so the click's
        // posted work runs before the next assertion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(ActivityHomeKey screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
