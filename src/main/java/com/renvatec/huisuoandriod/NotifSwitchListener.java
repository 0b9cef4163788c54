/*
 * Stores the notification switch under notif_on, then schedules or cancels the notification
 * through ReceiverNotif to match it.
 */
package com.renvatec.huisuoandriod;

import android.widget.CompoundButton;

import com.renvatec.huisuoandriod.data.PrefsUtil;

final class NotifSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final ActivityNotifSetting activity;

    NotifSwitchListener(ActivityNotifSetting notifSetting) {
        activity = notifSetting;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any exception from saving or scheduling is dropped, so a failure shows no message and
        // the switch keeps its new position.
        try {
            PrefsUtil.putBoolean(activity, "notif_on", isChecked);
            if (isChecked) {
                ReceiverNotif.scheduleNotification(activity);
            } else {
                ReceiverNotif.cancelNotification(activity);
            }
        } catch (Exception e) {
        }
    }
}
