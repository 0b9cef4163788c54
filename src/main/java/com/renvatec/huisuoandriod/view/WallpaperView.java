/*
 * Square wallpaper tile: a centered image with a flag strip and a download strip overlaid at its
 * bottom. The side is 19/40 of the screen width, the image fills 17/19 of it, and onMeasure forces
 * that size. setWallpaper picks the image source from Background.mode: the system wallpaper, a
 * local file, a bundled asset cached through soft references, or a remote thumbnail whose download
 * icon shows whether the full image is already stored.
 */
package com.renvatec.huisuoandriod.view;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvatec.huisuoandriod.ApplicationBeidanci;
import com.renvatec.huisuoandriod.R;
import com.renvatec.huisuoandriod.data.AppExitHandler;
import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.FileUtils;
import com.renvatec.huisuoandriod.entity.Background;

import java.io.InputStream;
import java.lang.ref.SoftReference;

public class WallpaperView extends FrameLayout {
	public ImageView image;
	public ImageView flagIcon;
	public ImageView downloadIcon;
	private Context context;
	Background wallpaper;
	int width;
	int height;

	public WallpaperView(Context context) {
		super(context);
		initView(context);
	}

	public WallpaperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public WallpaperView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// Example: on a 720 px wide screen width = 19 * 720 / 40 = 342, the image is 17 * 342 / 19
		// = 306 px and the strips sit 342 / 19 = 18 px above the bottom.
		width = 19 * AppUtils.getScreenWidth(context) / 40;
		height = width;
		image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setBackgroundColor(Color.WHITE);
		FrameLayout.LayoutParams imageLayout = new FrameLayout.LayoutParams(17 * width / 19, 17 * height / 19);
		imageLayout.gravity = Gravity.CENTER;
		addView(image, imageLayout);
		FrameLayout.LayoutParams flagLayout = new FrameLayout.LayoutParams(17 * width / 19, FrameLayout.LayoutParams.WRAP_CONTENT);
		flagLayout.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		flagLayout.bottomMargin = width / 19;
		flagIcon = new ImageView(context);
		flagIcon.setImageResource(R.drawable.wallpaper_flag);
		flagIcon.setBackgroundColor(Color.argb(127, 27, 27, 27));
		addView(flagIcon, flagLayout);
		// The download strip shares the flag strip's size and position, so when both are visible
		// it covers the flag.
		FrameLayout.LayoutParams dnLayout = new FrameLayout.LayoutParams(17 * width / 19, FrameLayout.LayoutParams.WRAP_CONTENT);
		dnLayout.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		dnLayout.bottomMargin = width / 19;
		downloadIcon = new ImageView(context);
		downloadIcon.setImageResource(R.drawable.wallpaper_download);
		downloadIcon.setBackgroundColor(Color.argb(127, 27, 27, 27));
		addView(downloadIcon, dnLayout);
	}

	public final void setWallpaper(Background background) {
		this.wallpaper = background;
		switch (background.mode) {
		case 0:
			// The system wallpaper is read only above API 4; on older versions the image keeps
			// what it showed before.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
				Drawable wallpaperDrawable = WallpaperManager.getInstance(context).getDrawable();
				image.setImageDrawable(wallpaperDrawable);
			}
			break;
		case 1:
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// Decodes a subsampled bitmap so a tile does not hold a full-resolution image; the
			// platform may round the sample size down to a power of two.
			options.inSampleSize = 6;
			Bitmap bitmap = BitmapFactory.decodeFile(wallpaper.wallpaperPath, options);
			image.setImageBitmap(bitmap);
			break;
		case 2:
			// Bundled asset wallpapers never show the download icon.
			downloadIcon.setVisibility(View.INVISIBLE);
			Bitmap bmp = null;
			// The shared cache is keyed by asset path and holds soft references, so an entry may
			// be cleared under memory pressure; a cleared or recycled bitmap forces a fresh decode
			// from assets.
			SoftReference<Bitmap> reference = AppExitHandler.bitmapCache
					.get(wallpaper.wallpaperPath);
			if (reference != null) {
				bmp = reference.get();
			}
			if ((bmp == null) || bmp.isRecycled()) {
				try {
					InputStream stream = getResources().getAssets().open(
							wallpaper.wallpaperPath);
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = false;
					opts.inSampleSize = 6;
					bmp = BitmapFactory.decodeStream(stream, null, opts);
					stream.close();
					// Storing the decoded bitmap lets the next tile with the same path skip
					// decoding.
					AppExitHandler.bitmapCache.put(wallpaper.wallpaperPath,
							new SoftReference<Bitmap>(bmp));
					image.setImageBitmap(bmp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				image.setImageBitmap(bmp);
			}
			break;
		case 3:
			// The download icon is hidden only when the storage directories can be set up and the
			// full image already exists under the images path.
			if (FileUtils.initStorageDirs()
					&& FileUtils.fileExists(FileUtils.getImagesPath()
							+ wallpaper.wallpaperPath)) {
				downloadIcon.setVisibility(View.GONE);
			} else {
				downloadIcon.setVisibility(View.VISIBLE);
			}
			((ApplicationBeidanci) context.getApplicationContext()).dataStore.displayImage(
					background.thumbnail, image);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the parent's measure specs so every tile is exactly the square computed in
		// initView.
		setMeasuredDimension(width, height);
	}
}
