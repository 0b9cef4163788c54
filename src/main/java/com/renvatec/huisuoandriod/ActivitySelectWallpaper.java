/*
 * Lets the user pick a wallpaper source while keeping the WallpaperView preview and the stored
 * Background config in step. Every choice changes the shared wallpaper field, saves it and shows
 * it again. Gallery picks (request 1) and camera shots (request 3) both go through startCrop. The
 * crop result (request 2) carries the file path that becomes a mode 1 wallpaper; the system option
 * sets mode 0 directly.
 */
package com.renvatec.huisuoandriod;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.FileUtils;
import com.renvatec.huisuoandriod.entity.Background;
import com.renvatec.huisuoandriod.view.WallpaperView;

import java.io.File;
import java.util.HashMap;

public class ActivitySelectWallpaper extends ActivityBase implements
		View.OnClickListener {
	private WallpaperView wallpaperView;
	/**
	 * Working copy of the stored config; handlers change mode or wallpaperPath on it before
	 * saving.
	 */
	private Background wallpaper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_wallpaper);
		
		wallpaperView = (WallpaperView) findViewById(R.id.wallpaper);
		wallpaperView.downloadIcon.setVisibility(View.INVISIBLE);
		wallpaperView.flagIcon.setVisibility(View.INVISIBLE);
		wallpaperView.image.setBackgroundResource(R.drawable.wallpaper_bg);

		wallpaper = AppUtils.loadWallpaperConfig(this);
		
		// The system-wallpaper option is removed on API level 4 (DONUT) and below.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT) {
			findViewById(R.id.select_system_wallpaper).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloaded on every resume, not only in onCreate, so the preview shows whatever config is
		// stored when the screen comes back to the front.
		wallpaper = AppUtils.loadWallpaperConfig(this);
		wallpaperView.setWallpaper(wallpaper);
		wallpaperView.downloadIcon.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_system_wallpaper: {
			// Mode 0 selects the system wallpaper; any wallpaperPath from an earlier custom choice
			// is left in the config.
			wallpaper.mode = 0;
			AppUtils.saveWallpaperConfig(this, wallpaper);
			wallpaperView.setWallpaper(wallpaper);

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("name", "系统桌面");
			AppUtils.onEventWithParams(this,"wallpaper_select_3" ,params);
			break;
		}
		case R.id.select_user_wallpaper: {
			// 从相册选取
			Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, 1);
			break;
		}
		case R.id.select_capture_user_wallpaper: {
			if (FileUtils.initStorage(this)) {
				String dir = FileUtils.getTempPath();
				if (dir != null) {
					Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
					// The camera writes to this fixed temp file, and request 3 rebuilds the same
					// path, so both places must use the same file name.
					i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dir + "capture_tmp_file.jpg")));
					startActivityForResult(i, 3);
				}
			}
			break;
		}
		case R.id.select_lib_wallpaper: {
			Intent i = new Intent(this, ActivityWallpaperLib.class);
			AppUtils.startActivitySlideIn(this, i);
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results are ignored for all three request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (data != null) {
					Uri selectImageUri = data.getData();
					if (selectImageUri == null) {
						break;
					}
					// The wallpaper only changes once the crop comes back as request 2.
					startCrop(selectImageUri);
				}
				break;
			case 2:
				if (data == null) {
					break;
				}
				
				// An empty or missing path extra leaves the config unchanged.
				String filePath = data.getStringExtra("path");
				if (!TextUtils.isEmpty(filePath)) {
					wallpaper.mode = 1;
					wallpaper.wallpaperPath = filePath;
					wallpaperView.setWallpaper(wallpaper);
					AppUtils.saveWallpaperConfig(this, wallpaper);
					
					AppUtils.onEvent(this, "custom_wp_success");
					
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("name", "自定义壁纸");
					AppUtils.onEventWithParams(this,"wallpaper_select_3" ,params);
				}
				break;
			case 3:
				// The returned intent is not read; the image is taken from the temp file named in
				// EXTRA_OUTPUT.
				Uri uri = Uri.fromFile(new File(FileUtils.getTempPath() + "capture_tmp_file.jpg")); 
				startCrop(uri);
				break;
			}
		}
	}
	
	private void startCrop(Uri uri) {
		Intent i = new Intent(this, ActivityCropImage.class);
		i.setDataAndType(uri, "image/*");
		i.putExtra("crop", "true");
		// 裁剪高度去掉状态栏高度
		Rect vFrame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(vFrame);
		// The top of the visible frame is the status bar height, e.g. a 1080x1920 screen with a 75
		// px bar gives aspect and output of 1080x1845.
		int statusBarHeight = vFrame.top;
		i.putExtra("aspectX", AppUtils.getScreenWidth(this));
		i.putExtra("aspectY", AppUtils.getScreenHeight(this)-statusBarHeight);
		i.putExtra("outputX", AppUtils.getScreenWidth(this));
		i.putExtra("outputY", AppUtils.getScreenHeight(this)-statusBarHeight);
		i.putExtra("return-data", true);
		startActivityForResult(i, 2);
	}
}
