/*
 * Static helpers for an Android app: screen metrics and dp conversion, package version and
 * manifest meta-data lookup, MD5 hex digests, toasts, animated activity transitions, analytics
 * events passed to MobclickAgent, wallpaper preferences, and startup preparation of the word
 * databases. prepareDatabase reads the stored "store_database_version" preference. From it, it
 * either migrates the study database in place or copies zipped database files out of the assets
 * through extractAsset, and it records version 7 on success. The two user-agent getters cache
 * their result in static fields, so the first string they build is kept for the life of the
 * process. exitApp closes the word database and may schedule KillProcessTask to end the process
 * 400 ms later.
 */
package com.renvatec.huisuoandriod.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.renvatec.huisuoandriod.ApplicationBeidanci;
import com.renvatec.huisuoandriod.R;
import com.renvatec.huisuoandriod.cache.CikuDatabase;
import com.renvatec.huisuoandriod.cache.StudyDatabase;
import com.renvatec.huisuoandriod.entity.Background;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;

public final class AppUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 获取日志记录器
	 */
	public static LogTag createLogger(Class<?> clazz) {
		return new LogTag(clazz);
	}

	/**
	 * 获取版本名
	 */
	public static String getVersionName(Context context) {
		// Stays null if the lookup throws any exception, so callers that append it, such as the
		// agent builders below, then get the text "null".
		String versionName = null;
		try {
			PackageManager pManager = context.getPackageManager();
			PackageInfo pInfo = pManager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (Exception e) {

		}
		return versionName;
	}

	/**
	 * 获取版本号
	 *
	 * @return -1 : 没有找到版本号
	 */
	public static int getVersionCode(Context context) {
		// Stays -1 only when the lookup fails with NameNotFoundException.
		int versionCode = -1;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return versionCode;
	}

	public static String md5(final String string) {
		// Null, empty or whitespace-only input gives null instead of a digest; a non-blank string
		// is hashed over its untrimmed UTF-8 bytes.
		if (string != null && string.trim().length() > 0) {
			try {
				return digestMd5Hex(string.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e.getMessage(), e);
			}
		}
		return null;
	}

	/**
	 * 获取Android Manifest中的数据
	 * <p>
	 * 将其填入 Application 中的 meta-data
	 *
	 * @param context 上下文
	 * @param key     获取数据的键名
	 * @return 指定键名对应的数据值
	 */
	public static String getMetaData(Context context, String key) {
		String value = null;
		try {
			Bundle metaData = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA).metaData;
			// Bundle.getString returns null for an absent key; a failed package lookup also leaves
			// null after printing the stack trace.
			value = metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return value;
	}

	private static String digestMd5Hex(final byte[] data) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			StringBuffer sb = new StringBuffer();
			// Each digest byte becomes two lowercase hex digits, high nibble first, so the 16-byte
			// MD5 always yields 32 characters. Masking before toHexString keeps negative bytes
			// from sign-extending, e.g. byte 0xFA gives "f" then "a".
			for (byte db : digest.digest(data)) {
				sb.append(Integer.toHexString((db & 0xf0) >>> 4));
				sb.append(Integer.toHexString(db & 0xf));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * 显示Toast
	 *
	 * @param context 上下文
	 * @param resId   字符串资源ID
	 */
	public static void showToastById(Context context, int resId) {
		final String msg = context.getString(resId);
		showToast(context, msg);
	}

	/**
	 * 显示Toast
	 *
	 * @param context 上下文
	 * @param msg     Toast显示内容
	 */
	public static void showToast(Context context, final String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	// 带动画的 startActivity
	public static void startActivityWithAnim(final Activity activity,
			Intent intent, int enter_anim, int exit_anim) {
		// CompatHelper is constructed with the animation resources only after startActivity, and
		// only when SDK_INT is above DONUT (API 4).
		activity.startActivity(intent);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
			new CompatHelper(activity, enter_anim, exit_anim);
		}
	}

	public static void finishActivityScale(final Activity activity) {
		// Same ordering as the start helpers: finish first, then hand CompatHelper the
		// centre-scale animations.
		activity.finish();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
			new CompatHelper(activity, R.anim.scale_in_center, R.anim.scale_out_center);
		}
	}

	// 一进一出
	public static void startActivitySlideIn(final Activity activity,
			Intent intent) {
		activity.startActivity(intent);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
			new CompatHelper(activity, R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	public static void finishActivitySlideOut(final Activity activity) {
		activity.finish();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
			new CompatHelper(activity, R.anim.in_from_left, R.anim.out_to_right);
		}
	}

	public static int dpToPx(final Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest instead of truncating: 3 dp at density
		// 1.5 is 4.5 + 0.5 = 5.0, giving 5 px.
		return (int) (dp * scale + 0.5f);
	}

	public static String bundleToQuery(Bundle bundle) {

		// A null bundle gives an empty query.
		if (bundle == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (String key : bundle.keySet()) {
			if (first) {
				first = false;
			} else {
				sb.append("&");
			}

			// Keys are written as-is and values are read with getString and URL-encoded, joined
			// with "&" in keySet order, e.g. q="a b" becomes "q=a+b".
			sb.append(key + "=" + URLEncoder.encode(bundle.getString(key)));
		}

		return sb.toString();
	}

	/**
	 * Filled once by getUserAgent and getHttpAgent and never reset; a null value means no string
	 * has been built yet.
	 */
	private static String userAgent = null;
	private static String httpAgent = null;

	/**
	 * Return userAgent string for WebView
	 */
	public static String getUserAgent(Context context, WebSettings ws) {
		// Builds the string only when the WebView default is non-empty, as default + "|dcsp/1/" +
		// versionName + ";" + channel. The channel is the UMENG_CHANNEL meta-data, or
		// "samplevendor" if that is absent. When the default is empty, null is returned and the
		// next call tries again. There is no synchronization, so concurrent first calls may each
		// build it.
		if (userAgent == null) {
			String defaultUA = ws.getUserAgentString();

			if (!TextUtils.isEmpty(defaultUA)) {
				String mUMChannel = getMetaData(context, "UMENG_CHANNEL");
				String mUMVersion = new StringBuilder().append("dcsp")
						.append("/").append("1").append("/")
						.append(getVersionName(context)).toString();

				if (mUMChannel == null) {
					mUMChannel = "samplevendor";
				}

				StringBuilder builder = new StringBuilder();
				builder.append(defaultUA).append("|").append(mUMVersion)
						.append(";").append(mUMChannel);

				userAgent = builder.toString();
			}
		}

		return userAgent;
	}

	/**
	 * Return userAgent string for HTTP requests
	 */
	public static String getHttpAgent(Context context) {
		// Same format as getUserAgent, but it starts from the JVM "http.agent" system property and
		// is built only when that property is set.
		if (httpAgent == null) {
			String defaultUA = System.getProperty("http.agent");

			if (defaultUA != null) {
				String mUMChannel = getMetaData(context, "UMENG_CHANNEL");
				String mUMVersion = new StringBuilder().append("dcsp")
						.append("/").append("1").append("/")
						.append(getVersionName(context)).toString();

				if (mUMChannel == null) {
					mUMChannel = "samplevendor";
				}

				StringBuilder builder = new StringBuilder();
				builder.append(defaultUA).append("|").append(mUMVersion)
						.append(";").append(mUMChannel);

				httpAgent = builder.toString();
			}
		}

		return httpAgent;
	}

	/**
	 * prepare database file
	 */
	public static boolean prepareDatabase(final Context context) {
		// Returns false in two cases: when dbPath is null, or when the Beidanci archive can't be
		// extracted in the extraction branch; every other path returns true.
		String dbPath = FileUtils.getDatabasePath();

		int currentVersion = PrefsUtil.getInt(context,
				"store_database_version", -1);
		// Stored version 5 or 6 with an existing Beidanci file is migrated in place, and version 7
		// or above with the file present needs no work. Any other state goes to extraction: no
		// stored version, version 4 or lower, or a missing file.
		if (currentVersion > 4
				&& FileUtils.fileExists(dbPath + "Beidanci")) {

			// Version 5 gets the record table and today's row seeded from the old punch-card
			// preferences. It then goes straight to 7 because the created table already has
			// record_words.
			if (currentVersion < 6) {
				StudyDatabase db = StudyDatabase.getInstance(context);
				db.execSql("CREATE TABLE IF NOT EXISTS record (_id INTEGER PRIMARY KEY AUTOINCREMENT ,"
						+ " record_date TEXT , record_time INTEGER , review INTEGER , record_days INTEGER , record_count INTEGER, record_words INTEGER);");

				// A stored streak of zero or less counts as 1.
				int days = PrefsUtil.getInt(context, "punch_card", 1);
				if (days <= 0) {
					days = 1;
				}

				int unlockCount = PrefsUtil.getInt(context,
						"day_unlock_count", 0);
				db.ensureTodayRecord(context);
				long lastTime = PrefsUtil.getLong(context, "punch_card_time",
						Clock.now() + 10000);

				// If the last punch-card time is today, days already includes today. Otherwise a
				// streak above 1 grows by one, e.g. 5 becomes 6, while a streak of 1 is stored as
				// 1.
				if (Clock.isSameDay(lastTime, System.currentTimeMillis())) {
					db.updateTodayStats(unlockCount, days);
				} else {
					// 判断日期，如果是在今天，则days已有加成
					if (days <= 1) {
						db.updateTodayStats(unlockCount, 1);
					} else {
						days++;
						db.updateTodayStats(unlockCount, days);
					}
				}

				PrefsUtil.putInt(context, "store_database_version", 7);
			} else if (currentVersion < 7) {
				// Version 6 already has the record table, so only record_words is added, with -1
				// filled into existing rows.
				StudyDatabase db = StudyDatabase.getInstance(context);
				db.execSql("ALTER TABLE record ADD COLUMN record_words INTEGER DEFAULT -1;");
				PrefsUtil.putInt(context, "store_database_version", 7);
			} else {
				if (!FileUtils.fileExists(dbPath + "Beidanci")) {
					boolean success = extractAsset(context, "ciku/Beidanci.zip",
							dbPath, "Beidanci.zip");
					if (success) {
						PrefsUtil.putInt(context, "store_database_version", 7);
					} else {
						// delete incomplete file
						FileUtils.deleteFileAt(dbPath + "Beidanci");
						FileUtils.deleteFileAt(dbPath + "ciku_01");
						FileUtils.deleteFileAt(dbPath + "ciku_02");
						FileUtils.deleteFileAt(dbPath + "ciku_03");
						FileUtils.deleteFileAt(dbPath + "ciku_04");
						return false;
					}
				}
			}

		} else if (dbPath == null) {
			return false;
		} else {

			// The four ciku archives are extracted only when ciku_01 is absent, and their results
			// are ignored. Beidanci is extracted on every pass through this branch.
			if (!FileUtils.fileExists(dbPath + "ciku_01")) {
				extractAsset(context, "ciku/ciku_01.zip", dbPath, "ciku_01.zip");
				extractAsset(context, "ciku/ciku_02.zip", dbPath, "ciku_02.zip");
				extractAsset(context, "ciku/ciku_03.zip", dbPath, "ciku_03.zip");
				extractAsset(context, "ciku/ciku_04.zip", dbPath, "ciku_04.zip");
			}

			boolean success = extractAsset(context, "ciku/Beidanci.zip", dbPath, "Beidanci.zip");
			if (success) {
				PrefsUtil.putInt(context, "store_database_version", 7);
			} else {
				// delete incomplete file
				FileUtils.deleteFileAt(dbPath + "Beidanci");
				FileUtils.deleteFileAt(dbPath + "ciku_01");
				FileUtils.deleteFileAt(dbPath + "ciku_02");
				FileUtils.deleteFileAt(dbPath + "ciku_03");
				FileUtils.deleteFileAt(dbPath + "ciku_04");
				return false;
			}
		}

		return true;
	}

	private static boolean extractAsset(Context context, String from,
			String dbPath, String db) {
		// dbPath is concatenated directly, so it must already end with a separator.
		String outputFile = dbPath + db;

		FileOutputStream fout = null;
		InputStream in = null;
		try {
			AssetManager am = context.getAssets();
			in = am.open(from);
			fout = new FileOutputStream(new File(outputFile));
			// Copies the asset in 4 KB chunks, closes both streams, then unzips into dbPath. The
			// archive is deleted whatever the unzip result, and only a successful unzip returns
			// true.
			byte[] buffer = new byte[1024 * 4];
			int count = 0;
			while ((count = in.read(buffer)) != -1) {
				fout.write(buffer, 0, count);
			}
			fout.flush();
			fout.close();
			in.close();
			if (FileUtils.unzip(outputFile, dbPath, null)) {
				FileUtils.deleteFileAt(outputFile);
				return true;
			} else {
				FileUtils.deleteFileAt(outputFile);
				return false;
			}
		} catch (Exception e) {
			// On any exception both streams are closed if opened, the archive copy is deleted and
			// false is returned.
			e.printStackTrace();
			try {
				if (fout != null) {
					fout.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			FileUtils.deleteFileAt(dbPath + File.separator + db);
			FileUtils.deleteFileAt(outputFile);
		}
		return false;
	}

	/** event processed **/

	public static void onEvent(Context context, String event_id) {
		// These four methods pass straight to MobclickAgent; onEventBegin and onEventEnd are meant
		// to be called as a pair with the same event_id.
		MobclickAgent.onEvent(context, event_id);
	}

	public static void onEventWithParams(Context context, String event_id,
			HashMap<String, String> params) {
		MobclickAgent.onEvent(context, event_id, params);
	}

	public static void onEventBegin(Context context, String event_id) {
		MobclickAgent.onEventBegin(context, event_id);
	}

	public static void onEventEnd(Context context, String event_id) {
		MobclickAgent.onEventEnd(context, event_id);
	}

	public static String stackTraceToString(final Exception e) {
		// Only the frames are written, each followed by a newline; the exception's message and
		// cause are left out.
		StringBuilder sb = new StringBuilder();
		StackTraceElement[] elements = e.getStackTrace();
		for (StackTraceElement element : elements) {
			sb.append(element.toString()).append("\n");
		}

		return sb.toString();
	}

	public static String joinStrings(String[] stringArray, String separator) {
		// A null or empty array gives "".
		if (stringArray == null || stringArray.length == 0) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		for (String s : stringArray) {
			sb.append(s).append(separator);
		}

		// A separator follows every element and the last one is cut off, e.g. {"word","ps"} with
		// "," gives "word,ps"; getWordById builds its column list this way.
		int index = sb.lastIndexOf(separator);
		if (index != -1) {
			return sb.substring(0, index);
		}

		return sb.toString();
	}

	public static Background loadWallpaperConfig(Context context) {
		Background wallpaper = new Background();
		// Defaults when nothing is stored: path "wallpaper/wp01.jpg", mode 2, thumbnail null.
		wallpaper.wallpaperPath = PrefsUtil.getString(context,
				"wall_paper_path", "wallpaper/wp01.jpg");
		wallpaper.mode = PrefsUtil.getInt(context, "wall_paper_type",
				2);
		wallpaper.thumbnail = PrefsUtil.getString(context,
				"wall_paper_thumb", null);
		return wallpaper;
	}

	public static void saveWallpaperConfig(Context context, Background wallpaper) {
		// A null or empty path or thumbnail is skipped, so the previously stored value stays; mode
		// is always written.
		if (!TextUtils.isEmpty(wallpaper.wallpaperPath)) {
			PrefsUtil.putString(context,
					"wall_paper_path", wallpaper.wallpaperPath);
		}

		PrefsUtil.putInt(context, "wall_paper_type",
				wallpaper.mode);

		if (!TextUtils.isEmpty(wallpaper.thumbnail)) {
			PrefsUtil.putString(context, "wall_paper_thumb",
					wallpaper.thumbnail);
		}
	}

	public static String formatFileSize(long len) {
		DecimalFormat format = new DecimalFormat("##0.##");
		// Below 1 MiB the size is shown in K, otherwise in M, with at most two decimals: 1536
		// gives "1.5K" and 3145728 gives "3M".
		if (len < 1024 * 1024) {
			return format.format(len / 1024.0f) + "K";
		} else {
			return format.format(len / (1024 * 1024.0f)) + "M";
		}
	}

	static public void exitApp(final Context context, boolean sdk_inited) {
		((ApplicationBeidanci) context.getApplicationContext()).mainScreenOpen = false;
		MobclickAgent.onKillProcess(context);
		CikuDatabase.getInstance(context).close();
		ApplicationBeidanci app = (ApplicationBeidanci) context
				.getApplicationContext();
		// The process is killed only when sdk_inited is true and the app reports getInited()
		// false. new Handler() binds to the calling thread's Looper, so this must run on a thread
		// that has one.
		if (sdk_inited && !app.getInited()) {
			Handler handler = new Handler();
			handler.postDelayed(new KillProcessTask(), 400);
		}
	}

	/**
	 * Midnight at the start of the current day in the default time zone.
	 */
	public static long getTodayStartMillis() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	public static boolean isPackageInstalled(final Context context,
			final String packageName) {
		boolean flag = false;
		// A null or empty name returns false without a lookup, and any exception from the lookup
		// counts as not installed.
		if (!TextUtils.isEmpty(packageName)) {
			try {
				context.getPackageManager()
						.getApplicationInfo(packageName,
								PackageManager.GET_UNINSTALLED_PACKAGES);
				flag = true;
			} catch (Exception e) {
				flag = false;
			}
		}
		return flag;
	}
}
