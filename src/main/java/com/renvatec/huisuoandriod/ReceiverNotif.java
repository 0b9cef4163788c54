/*
 * Sets a repeating daily alarm whose PendingIntent targets this receiver, and on each broadcast
 * posts a custom-layout notification that opens ActivityMain. scheduleNotification and
 * cancelNotification build the same broadcast PendingIntent, which lets cancel find and remove the
 * alarm that schedule set.
 */
package com.renvatec.huisuoandriod;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.renvatec.huisuoandriod.data.PrefsUtil;

import java.util.Calendar;

/**
 * Daily study reminder: an alarm at notif_time_hour:notif_time_minute (default 21:00) brings this
 * receiver, which shows the reminder notification.
 */
public class ReceiverNotif extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The notification is posted under the fixed id 2, so each day's reminder replaces one
		// that is still showing.
		Notification notification = new Notification(R.drawable.ic_launcher, context.getString(R.string.share_task_unfinished_hint), System.currentTimeMillis());
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification);
		contentView.setTextViewText(R.id.notification_title, context.getString(R.string.app_name));
		contentView.setTextViewText(R.id.notification_content, context.getString(R.string.share_task_unfinished_hint));
		notification.contentView = contentView;
		notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, ActivityMain.class), PendingIntent.FLAG_UPDATE_CURRENT);
		// Auto-cancel removes the notification once its content intent is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(2, notification);
	}

	/**
	 * Sets the daily alarm at the stored time, replacing an earlier one; does nothing while the
	 * reminder is switched off.
	 */
	public static void scheduleNotification(Context context) {
		// The reminder counts as on when the flag was never stored.
		if (!PrefsUtil.getBoolean(context, "notif_on", true)) {
			return;
		}
		// Example: at 22:30 with the default 21:00, today's 21:00 has passed, so the first alarm
		// fires tomorrow at 21:00 and then every 24 hours.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, PrefsUtil.getInt(context, "notif_time_hour", 21));
		calendar.set(Calendar.MINUTE, PrefsUtil.getInt(context, "notif_time_minute", 0));
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// A time already passed today starts tomorrow.
		if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, getAlarmIntent(context));
	}

	public static void cancelNotification(Context context) {
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(getAlarmIntent(context));
	}

	private static PendingIntent getAlarmIntent(Context context) {
		// Equal intents with request code 0 resolve to the same PendingIntent, so scheduling again
		// replaces the alarm and cancel matches it.
		return PendingIntent.getBroadcast(context, 0, new Intent(context, ReceiverNotif.class), PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
