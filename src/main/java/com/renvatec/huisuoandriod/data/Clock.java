package com.renvatec.huisuoandriod.data;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Wall-clock time in milliseconds and its formatting in the local time zone.
 */
public final class Clock {

	public static long now() {
		return System.currentTimeMillis();
	}

	public static String format(String pattern, long millis) {
		// Locale.CHINA fixes month and weekday names, so getWeekdayName gives Chinese names
		// whatever the device language.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(millis);
	}

	// The day key stored in record.record_date
	public static String formatDate(long millis) {
		return format("yyyy-MM-dd", millis);
	}

	public static boolean isSameDay(long first, long second) {
		// Compares local calendar days: 23:59 and 00:01 next day differ though two minutes apart.
		return formatDate(first).equals(formatDate(second));
	}

	public static String getWeekdayName(Context context, long millis) {
		return format("EEEE", millis);
	}
}
