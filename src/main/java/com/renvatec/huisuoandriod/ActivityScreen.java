/*
 * A lock-screen activity that shows over the keyguard with a clock, a charging line and a
 * wallpaper picked by the saved wallpaper setting. onCreate sets the window flags, inflates the
 * layout, may add the first-run guide, loads the wallpaper and creates the two receivers without
 * registering them. onResume registers the receivers, refreshes the clock and records the start
 * time. onPause unregisters them and adds the time spent on screen to the "day_time" preference.
 * The receiversRegistered flag keeps each unregister matched to an earlier register, and the
 * static active flag stays true from onCreate until onDestroy.
 */
package com.renvatec.huisuoandriod;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvatec.huisuoandriod.data.ActivityHelper;
import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.Clock;
import com.renvatec.huisuoandriod.data.FileUtils;
import com.renvatec.huisuoandriod.data.LogTag;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.entity.Background;
import com.renvatec.huisuoandriod.view.GuideView;
import com.renvatec.huisuoandriod.view.ScreenView;
import com.renvatec.huisuoandriod.view.TimeView;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 解锁界面，包含时间，电量
 * <p>
 *         加载配置的背景图片 <br>
 *         电量变化时由BatteryReceiver更新电池信息 <br> 每分钟调用一次updateTime刷新时间 <br>
 *         onResume时调用refresh刷新锁屏界面
 */
public class ActivityScreen extends ActivityBase {

	/**
	 * This is static, so it is shared by all instances: if two instances exist, the first one
	 * destroyed sets it to false while the other is still alive.
	 */
	public static boolean active = false;
	LogTag logger = AppUtils.createLogger(getClass());
	FrameLayout rootLayout;
	View timeContainer;
	TimeView timeView;
	ScreenView screenView;
	TextView batteryText;
	ImageView wallpaperView;
	/**
	 * Only modes 1, 2 and 3 fill this bitmap, and onDestroy recycles it; mode 0 shows a Drawable
	 * and leaves this null.
	 */
	Bitmap wallpaper;
	BatteryReceiver batteryReceiver;
	TimeReceiver timeReceiver;
	/**
	 * Unregistering a receiver that was never registered throws IllegalArgumentException, so
	 * onPause only unregisters once onResume has registered both receivers.
	 */
	boolean receiversRegistered = false;
	ImageView searchIcon;
	Background wallpaperSetting;
	GuideView guideView = null;
	/**
	 * Holds the Clock.now() value taken in onResume; onPause adds the time elapsed since then to
	 * "day_time".
	 */
	long unlockStart;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		active = true;
		MobclickAgent.setDebugMode(false);
		MobclickAgent.onError(this);
		StatConfig.setDebugEnable(false);
		try {
			StatService.startStatService(this, "YOUR_MTA_APP_KEY", "1.0.0");
		} catch (MtaSDkException e) {
			logger.e("error", e);
		}
		ActivityHelper.checkDailyRollover(this);
		// requestWindowFeature must run before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With these flags and the keyguard window type, the window shows on top of the lock
		// screen and asks the system to dismiss the keyguard.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		View decorView = getWindow().getDecorView();
		// The call uses reflection, so it still runs on API levels that lack setSystemUiVisibility
		// or the flag; any failure is only printed and the navigation bar stays visible.
		boolean mx2 = Build.DEVICE.equalsIgnoreCase("mx2");
		if (mx2) {
			try {
				Method method = View.class.getMethod("setSystemUiVisibility",
						int.class);
				Field field = View.class
						.getField("SYSTEM_UI_FLAG_HIDE_NAVIGATION");
				method.invoke(decorView, field.get(null));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		LayoutInflater mInflater = getLayoutInflater();
		View mView = mInflater
				.inflate(R.layout.activity_screen, null);
		setContentView(mView);
		rootLayout = (FrameLayout) findViewById(R.id.root);
		timeContainer = findViewById(R.id.time_view);
		timeView = (TimeView) findViewById(R.id.time_view_1);
		wallpaperView = (ImageView) findViewById(R.id.screen_wallpaper);
		screenView = (ScreenView) findViewById(R.id.screen_view);
		batteryText = (TextView) findViewById(R.id.battery_txt);
		searchIcon = (ImageView) findViewById(R.id.search_word);
		screenView.setUnlockListener(new ScreenCloseHandler(this));
		screenView.setVerticalListener(new ScreenDragHintListener(this));

		// 第一次运行显示用户指引界面
		boolean showGuide = PrefsUtil.getBoolean(this,
				"show_guide_launcher", false);
		// A missing preference reads as false, so the guide is added only on the first run; the
		// flag is written before the guide is added.
		if (!showGuide) {
			PrefsUtil.putBoolean(this, "show_guide_launcher", true);
			guideView = new GuideView(this);
			rootLayout.addView(guideView);
		}

		wallpaperSetting = AppUtils.loadWallpaperConfig(this);
		// A mode with no matching case loads nothing, and the view keeps the image from the
		// layout.
		switch (wallpaperSetting.mode) {
		case 0: // 系统壁纸
			// WallpaperManager needs an API level above DONUT; on older devices the layout image
			// stays.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
				Drawable wallpaper = WallpaperManager.getInstance(this).getDrawable();
				wallpaperView.setImageDrawable(wallpaper);
			}
			break;
		case 1: // 自定义壁纸文件
			// If the file exists but fails to decode, the view keeps its default image and no
			// fallback happens.
			if (FileUtils.fileExists(wallpaperSetting.wallpaperPath)) {
				wallpaper = BitmapFactory
						.decodeFile(wallpaperSetting.wallpaperPath);
				if (wallpaper != null) {
					wallpaperView.setImageBitmap(wallpaper);
				}
				break;
			}
			// 自定义壁纸丢失后使用默认壁纸
			wallpaperSetting.mode = 2;
			wallpaperSetting.wallpaperPath = "wallpaper/wp01.jpg";
		case 2: // assets中的壁纸
			loadWallpaper(wallpaperSetting);
			break;
		case 3: // 外部存储中的壁纸
			// Here wallpaperPath is relative to getImagesPath(); if the storage directories cannot
			// be set up or the file is missing, the bundled default is used.
			if (!FileUtils.initStorageDirs()
					|| !FileUtils.fileExists(FileUtils.getImagesPath()
							+ wallpaperSetting.wallpaperPath)) {
				// 自定义壁纸丢失后使用默认壁纸
				wallpaperSetting.mode = 2;
				wallpaperSetting.wallpaperPath = "wallpaper/wp01.jpg";
				loadWallpaper(wallpaperSetting);
				break;
			}
			wallpaper = BitmapFactory.decodeFile(FileUtils
					.getImagesPath() + wallpaperSetting.wallpaperPath);
			if (wallpaper != null) {
				wallpaperView.setImageBitmap(wallpaper);
			}
			break;
		}
		// The receivers are created here but only registered in onResume.
		timeReceiver = new TimeReceiver();
		batteryReceiver = new BatteryReceiver();
		ServiceUpdateData.startSplashUpdate(this);

	}

	@Override
	public void onAttachedToWindow() {
		logger.d("onAttached");
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Must be set before onPause runs, because onPause uses it to compute the time spent on
		// screen.
		unlockStart = Clock.now();
		ActivityHelper.checkDailyRollover(this);
		AppUtils.onEventBegin(this, "unlock_duration");
		timeView.updateTime();
		timeReceiver.register();
		batteryReceiver.register();
		receiversRegistered = true;
		String action = getIntent().getAction();
		screenView.refresh(false);
		// When the intent that started the activity has an action, a second refresh runs 500 ms
		// after the immediate refresh(false).
		if (action != null) {
			screenView.postDelayed(new ScreenRefreshTask(this), 500);
		}

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		AppUtils.onEventEnd(this, "unlock_duration");
		// This adds the span to the running total, e.g. a stored 60000 with unlockStart 1000 and
		// now 6000 gives 65000, in Clock.now() units.
		PrefsUtil.putLong(this, "day_time",
				PrefsUtil.getLong(this, "day_time", 0L)
						+ Clock.now() - unlockStart);
		try {
			if (receiversRegistered) {
				timeReceiver.unregister();
				batteryReceiver.unregister();
				receiversRegistered = false;
			}
		} catch (Exception e) {
			MobclickAgent.reportError(this, "defined error myself:\n"+AppUtils.stackTraceToString(e));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		active = false;
		
		try {
			// Recycling frees the bitmap's pixel memory, and the field is set to null so nothing
			// reuses the recycled bitmap.
			if (wallpaper != null && !wallpaper.isRecycled()) {
				wallpaper.recycle();
				wallpaper = null;
			}
			
			// When the main screen is not open, closing this screen exits the app; a failed cast
			// or exit is caught and sent to the analytics error report.
			if (!((ApplicationBeidanci) getApplicationContext()).mainScreenOpen) {
				AppUtils.exitApp(this, true);
			}
			
		} catch (Exception e) {
			MobclickAgent.reportError(this, "defined error myself:\n"+AppUtils.stackTraceToString(e));
		}
	}

	/**
	 * Opens the asset at the setting's path and shows the decoded image; on IOException the view
	 * is left as it was, and the stream is closed in finally either way.
	 */
	private void loadWallpaper(Background wallpaperSetting) {
		InputStream inputStream = null;
		try {
			inputStream = getResources().getAssets().open(
					wallpaperSetting.wallpaperPath);
			wallpaper = BitmapFactory.decodeStream(inputStream, null, null);
			wallpaperView.setImageBitmap(wallpaper);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		logger.d("onNewIntent " + intent);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		logger.d(keyCode + "/" + event.getAction());
		// Returns false without calling super, so the activity's normal key handling, including
		// Back, never runs; keys are only logged.
		return false;
	}

	@Override
	protected void onUserLeaveHint() {
		logger.d("user leave hint");
		super.onUserLeaveHint();
	}

	final class BatteryReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra("level", 0);
			int scale = intent.getIntExtra("scale", 100);
			// Integer percentage, e.g. level 45 with scale 50 gives 90; fractions are truncated.
			int percent = (level * 100 / scale);
			logger.d("full " + level + "/" + scale + "=" + (level * 100 / scale));
			// Charging shows the live percentage, Full shows a fixed 100%, and any other status
			// hides the text while it keeps its layout space.
			switch (intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN)) {
			case BatteryManager.BATTERY_STATUS_CHARGING:
				batteryText.setVisibility(View.VISIBLE);
				batteryText.setText(new StringBuilder().append(
						String.format(getString(R.string.battery_charging), percent)).append("%").toString());
				break;
			case BatteryManager.BATTERY_STATUS_FULL:
				batteryText.setVisibility(View.VISIBLE);
				batteryText.setText(new StringBuilder().append(getString(R.string.battery_charged)).append("， 100%")
						.toString());
				break;
			default:
				batteryText.setVisibility(View.INVISIBLE);
				break;
			}

		}

		@SuppressWarnings("unused")
		public final void register() {
			IntentFilter infilter = new IntentFilter();
			infilter.addAction(Intent.ACTION_BATTERY_CHANGED);
			// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
			// state straight away and the text is filled without waiting for a change.
			ActivityScreen.this.registerReceiver(this, infilter);
		}

		@SuppressWarnings("unused")
		public final void unregister() {
			ActivityScreen.this.unregisterReceiver(this);
		}
	}

	final class TimeReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			logger.d("action " + action);
			timeView.updateTime();
		}

		@SuppressWarnings("unused")
		public final void register() {
			IntentFilter infilter = new IntentFilter();
			// TIME_TICK arrives each minute and TIME_CHANGED arrives when the clock is set; both
			// only redraw the TimeView.
			infilter.addAction(Intent.ACTION_TIME_CHANGED);
			infilter.addAction(Intent.ACTION_TIME_TICK);
			ActivityScreen.this.registerReceiver(this, infilter);
		}

		@SuppressWarnings("unused")
		public final void unregister() {
			ActivityScreen.this.unregisterReceiver(this);
		}

	}
}
