/*
 * Robolectric tests for the daily study reminder. They set a time through the settings screen's
 * picker and check the label, the stored hour and the daily repeating alarm. They then fire that
 * alarm and read the notification it posts, and switch the reminder off to see the alarm
 * cancelled. `setTime` drives the picker dialog, and `assertNextAt` checks that a trigger time is
 * the next matching clock time within a day. The second test also calls
 * `ReceiverNotif.scheduleNotification` directly, for hours just before and just after the current
 * one.
 */
package com.renvatec.huisuoandriod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** J19: the daily study reminder. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the system alarm service, which records every alarm the app sets. It is declared
     * after `app` because field initializers run in order and this one reads `app`.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void pickedTimeSchedulesTheDailyReminderThatShowsWhenItFires() {
        // `setup()` takes the activity through create, start and resume. With nothing stored, the
        // label shows the 21:00 default.
        ActivityNotifSetting screen = Robolectric.buildActivity(ActivityNotifSetting.class).setup().get();
        TextView time = screen.findViewById(R.id.ac_setting_daily_notif_time_txt);
        assertEquals("21:00", time.getText().toString());
        setTime(screen, 7, 5);
        assertEquals("07:05", time.getText().toString());
        assertEquals(7, PrefsUtil.getInt(app, "notif_time_hour", 0));
        // Returns the soonest scheduled alarm, or null when none is set. Later lines read its
        // interval and trigger time.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertNextAt(alarm.triggerAtTime, 7, 5);
        // `fireAlarm` only sends the alarm's PendingIntent. Idling the main looper runs the queued
        // receiver work, so the notification exists before it is looked up.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the notification posted under id 2. The test then checks its ticker text and the
        // activity its content intent opens.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        assertEquals(app.getString(R.string.share_task_unfinished_hint), shown.tickerText.toString());
        assertEquals(ActivityMain.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        // Switching the reminder off cancels the alarm.
        screen.findViewById(R.id.ac_setting_daily_notif_switch).performClick();
        // The default is true, so this passes only if false was actually written.
        assertFalse(PrefsUtil.getBoolean(app, "notif_on", true));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void switchedOffStoresTheTimeOnlyAndOnSchedulesTheNextOccurrence() {
        ActivityNotifSetting screen = Robolectric.buildActivity(ActivityNotifSetting.class).setup().get();
        screen.findViewById(R.id.ac_setting_daily_notif_switch).performClick();
        setTime(screen, 6, 30);
        assertEquals(30, PrefsUtil.getInt(app, "notif_time_minute", 0));
        // While the reminder is off, the picked time is stored but no alarm is set.
        assertNull(alarms.peekNextScheduledAlarm());
        // Times before and after now both go to their next occurrence.
        Calendar now = Calendar.getInstance();
        PrefsUtil.putBoolean(app, "notif_on", true);
        // The -1 shift gives an hour that has already passed today, since minute 30 of the
        // previous hour is always behind now. The +1 shift gives an hour still to come.
        for (int shift : new int[] {-1, 1}) {
            // The +24 keeps the remainder non-negative. At 00:10 with shift -1: (0 + 24 - 1) % 24
            // = 23, so the alarm must land at 23:30 tonight.
            int hour = (now.get(Calendar.HOUR_OF_DAY) + 24 + shift) % 24;
            PrefsUtil.putInt(app, "notif_time_hour", hour);
            ReceiverNotif.scheduleNotification(app);
            // Exactly one alarm after each call, so rescheduling replaces the earlier alarm rather
            // than adding a second one.
            assertEquals(1, alarms.getScheduledAlarms().size());
            assertNextAt(alarms.peekNextScheduledAlarm().triggerAtTime, hour, 30);
        }
    }

    private static void setTime(ActivityNotifSetting screen, int hour, int minute) {
        // Opens the time picker from its row. `getLatestDialog` then returns that picker, which is
        // cast to `TimePickerDialog`.
        screen.findViewById(R.id.ac_setting_daily_notif_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // Pressing the positive button is what delivers the chosen time to the screen;
        // `updateTime` alone only moves the picker.
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
    }

    /** The alarm is the first hour:minute still to come, within a day. */
    private static void assertNextAt(long at, int hour, int minute) {
        long now = System.currentTimeMillis();
        // The trigger must lie in the window (now, now + one day]. A time already past today
        // therefore has to be the same clock time tomorrow.
        assertTrue(at > now && at <= now + AlarmManager.INTERVAL_DAY);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(at);
        assertEquals(hour, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, c.get(Calendar.MINUTE));
    }
}
