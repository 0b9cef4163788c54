/*
 * Applies a time picked in the notification settings: it stores the hour and minute, reschedules
 * the notification when it is on, then closes the picker and refreshes the shown time.
 */
package com.renvatec.huisuoandriod;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

import com.renvatec.huisuoandriod.data.PrefsUtil;

final class NotifTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final ActivityNotifSetting activity;

    NotifTimeSetListener(ActivityNotifSetting notifSetting) {
        activity = notifSetting;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hour, int minute) {
        View currentFocus = activity.timePicker.getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();
        }
        PrefsUtil.putInt(activity, "notif_time_hour", hour);
        PrefsUtil.putInt(activity, "notif_time_minute", minute);
        // notif_on defaults to true, so a switch that was never set counts as on and the new time
        // is scheduled.
        if (PrefsUtil.getBoolean(activity, "notif_on", true)) {
            ReceiverNotif.scheduleNotification(activity);
        }
        activity.timePicker.dismiss();
        activity.updateTimeText();
    }
}
