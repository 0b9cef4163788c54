/*
 * Checks the lock on/off switch in ActivitySettingMore and the boot receiver. A click on the
 * switch row flips the app_on preference and requests a service with a SWITCH_OFF or SWITCH_ON
 * action, which startNextService resolves from the manifest and runs by hand, and keyguardEnabled
 * reads the keyguard state the service leaves. The boot test shows app_on counts as on when unset,
 * and that boot requests SWITCH_ON only then.
 */
package com.renvatec.huisuoandriod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J15 lock switch and boot. */
@RunWith(RobolectricTestRunner.class)
public class LockSwitchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** J15: the switch row turns the lock off (keyguard back, service stops) and on again (keyguard off). */
    @Test
    public void switchStopsAndStartsTheLock() throws Exception {
        ActivitySettingMore settings = Robolectric.buildActivity(ActivitySettingMore.class).setup().get();
        settings.findViewById(R.id.ac_setting_on).performClick();
        // The first click turns app_on from its default of on to off.
        assertFalse(PrefsUtil.getBoolean(app, "app_on", true));
        Service off = startNextService("com.renvatec.huisuoandriod.SWITCH_OFF");
        assertTrue(keyguardEnabled());
        assertTrue(shadowOf(off).isStoppedBySelf());
        settings.findViewById(R.id.ac_setting_on).performClick();
        assertTrue(PrefsUtil.getBoolean(app, "app_on", false));
        startNextService("com.renvatec.huisuoandriod.SWITCH_ON");
        assertFalse(keyguardEnabled());
    }

    /** On boot the lock service restarts only when the lock is on. */
    @Test
    public void bootRestartsTheLockWhenOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling delivers the boot broadcast to its receiver before the requested service is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.renvatec.huisuoandriod.SWITCH_ON", shadowOf(app).getNextStartedService().getAction());
        PrefsUtil.putBoolean(app, "app_on", false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // With app_on false no service is requested, so the queue is empty.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Pops the next requested service start, checks its action, and builds the manifest's service
     * class so it runs create and one start command; Robolectric does not start services on its
     * own.
     */
    private Service startNextService(String action) throws Exception {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(action, intent.getAction());
        Class<?> cls = Class.forName(app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        return Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1).get();
    }

    private boolean keyguardEnabled() {
        // A keyguard lock obtained through the shadowed KeyguardManager reports whether the
        // keyguard is enabled.
        return shadowOf(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test")).isEnabled();
    }
}
