/*
 * Starts two analytics services, then looks for a cached splash image for today. Each ad file is
 * named by the md5 of its URL inside the splash directory. If a bitmap decodes, it is shown
 * full-screen for 1.5 seconds before moving on; otherwise the next screen opens at once. The next
 * screen is the main activity or the welcome guide, depending on a saved flag, and the splash
 * always finishes itself after starting it.
 */
package com.renvatec.huisuoandriod;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.renvatec.huisuoandriod.cache.SplashCache;
import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.FileUtils;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.entity.SplashAd;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 启动页面
 * 如果有当前的闪屏就显示当前的闪屏
 * 否则直接跳转下一页面
 *
 */
public class ActivitySplash extends ActivityBase implements Handler.Callback {
	private Bitmap splashBitmap;
	private ImageView splashView;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StatConfig.setDebugEnable(false);
		// If the statistics service fails to start, the exception is swallowed so that startup
		// continues.
		try {
			StatService.startStatService(this, "YOUR_MTA_APP_KEY",
					"1.0.0");
		} catch (MtaSDkException e) {
			// MTA初始化失败
		}

		MobclickAgent.setDebugMode(false);
		MobclickAgent.onError(this);

		if (FileUtils.initStorageDirs()) {
			String base = FileUtils.getSplashPath();
			if (base != null) {
				SplashCache cache = SplashCache.getInstance(this);
				List<SplashAd> ads = cache.getToday();
				// Each ad whose file exists is decoded in turn and overwrites splashBitmap, so the
				// last matching ad in the list is the one displayed.
				for (SplashAd ad : ads) {
					String path = base + AppUtils.md5(ad.url);
					if (FileUtils.fileExists(path)) {
						splashBitmap = BitmapFactory.decodeFile(path);
					}
				}
			}
		}

		if (splashBitmap != null) {
			splashView = new ImageView(this);
			splashView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			setContentView(splashView);
			splashView.setImageBitmap(splashBitmap);
			handler = new Handler(this);
			// Message 1, due after 1500 ms, reaches handleMessage, which opens the next screen
			// with the fade animation.
			handler.sendEmptyMessageDelayed(1, 1500);

		} else {
			openNextScreen(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (splashBitmap != null && !splashBitmap.isRecycled()) {
			splashBitmap.recycle();
		}

		if (handler != null) {
			// Drops the pending message so that a destroyed splash does not start the next screen
			// later.
			handler.removeMessages(1);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		openNextScreen(true);
		return false;
	}

	private void openNextScreen(boolean hasAnim) {
		// The flag defaults to false, so a first run, with no stored value, goes to the welcome
		// guide.
		boolean showedWelcome = PrefsUtil.getBoolean(this,
				"show_guide_welcome", false);
		if (showedWelcome) {
			if (hasAnim) {
				AppUtils.startActivityWithAnim(this, new Intent(this,
						ActivityMain.class), R.anim.alpha_in, R.anim.alpha_out);
			} else {
				startActivity(new Intent(this, ActivityMain.class));
			}
		} else {
			if (hasAnim) {
				AppUtils.startActivityWithAnim(this, new Intent(this,
						ActivityWelcome.class), R.anim.alpha_in, R.anim.alpha_out);
			} else {
				startActivity(new Intent(this, ActivityWelcome.class));
			}
		}
		// Finishing removes the splash from the back stack, so Back does not return to it.
		finish();
	}

}
