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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvatec.huisuoandriod.ApplicationBeidanci;
import com.renvatec.huisuoandriod.R;
import com.renvatec.huisuoandriod.data.AppExitHandler;
import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.FileUtils;
import com.renvatec.huisuoandriod.entity.Background;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

/**
 * Square grid tile, 16/50 of the screen width on a side, showing a wallpaper image inset to 14/16
 * of the tile. Two semi-transparent dark strips, a flag and a download icon, sit at its bottom.
 * setItem chooses the image source from the item's mode: the system wallpaper, a file, a bundled
 * asset cached in a shared soft-reference map, or a thumbnail loaded through the application's
 * dataStore. onMeasure forces the fixed square size.
 */
public class WallpaperLibTile extends FrameLayout {

	Background item;
	public ImageView wallpaperView;
	public ImageView flagView;
	public ImageView downloadView;
	
	
	int height;
	int width;
	
	private Context context;

	public WallpaperLibTile(Context context) {
		super(context);
		init(context);
	}
	
	public WallpaperLibTile(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		// For example a 1080 px screen gives 17280 / 50 = 345 px. The image then gets 345 * 14 /
		// 16 = 301 px, the flag margin 21 px and the download margin 24 px.
		width=  AppUtils.getScreenWidth(context)*16/50;
		height=width;
		wallpaperView = new ImageView(this.context);
		wallpaperView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		wallpaperView.setBackgroundColor(Color.WHITE);
		
		FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams (width*14/16, height*14/16);
		imageParams.gravity = Gravity.CENTER;
		addView(wallpaperView, imageParams);
		
		FrameLayout.LayoutParams flagParams = new FrameLayout.LayoutParams (width*14/16, ViewGroup.LayoutParams.WRAP_CONTENT);
		flagParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		flagParams.bottomMargin = width/16;
		flagView = new ImageView(this.context);
		flagView.setImageResource(R.drawable.wallpaper_flag);
		flagView.setBackgroundColor(Color.argb(127,27,27,27));
		addView(flagView, flagParams);
		
		
		FrameLayout.LayoutParams downloadParams = new FrameLayout.LayoutParams (width*14/16, ViewGroup.LayoutParams.WRAP_CONTENT);
		downloadParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		downloadParams.bottomMargin = width/14;
		downloadView = new ImageView(this.context);
		downloadView.setImageResource(R.drawable.wallpaper_download);
		downloadView.setBackgroundColor(Color.argb(127,27,27,27));
		addView(downloadView, downloadParams);
	}


	@SuppressWarnings("deprecation")
	public final void setItem(Background item) {
		this.item = item;
		// Only modes 0 to 3 are handled; any other value stores the item and leaves the views as
		// the previous item left them.
		switch(item.mode){
		case 0:
			// current system wallpaper
			downloadView.setVisibility(View.INVISIBLE);
			// The wallpaper image is set only when the platform is newer than DONUT; older
			// platforms leave the view unchanged.
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT){
				Drawable d;
				d =  WallpaperManager.getInstance(this.context).getDrawable();
				this.wallpaperView.setImageDrawable(d);
			}
			break;
		case 1:
			// image file on disk
			downloadView.setVisibility(View.INVISIBLE);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// Asks the decoder to subsample by 6, keeping the tile bitmap small. If the file
			// cannot be decoded, decodeFile returns null and the image is cleared.
			options.inSampleSize = 6;
			Bitmap bitmap = BitmapFactory.decodeFile(item.wallpaperPath, options);
			wallpaperView.setImageBitmap(bitmap);
			
			break;
		case 2:
			// bundled asset, cached by path
			downloadView.setVisibility(View.INVISIBLE);
			Bitmap bm = null;
			// The cache is keyed by wallpaperPath. An entry whose bitmap was collected or recycled
			// counts as a miss, and the asset is decoded again.
			SoftReference<Bitmap> bmCache = AppExitHandler.bitmapCache.get(item.wallpaperPath);
			if(bmCache != null){
				bm = bmCache.get();
			}
			if(bm == null || bm.isRecycled()){
				InputStream stream = null;
				try {
					stream=getResources().getAssets().open(item.wallpaperPath);
					options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					options.inSampleSize = 6;
					bm = BitmapFactory.decodeStream(stream, null, options);
					stream.close();
					// The result is cached even when the decode gave null; bm is then null and the
					// next call decodes again.
					AppExitHandler.bitmapCache.put(item.wallpaperPath, new SoftReference<Bitmap>(bm));
					wallpaperView.setImageBitmap(bm);
				} catch (Exception e) {
					e.printStackTrace();
					// On any failure the image is cleared and the stream is closed, ignoring a
					// second close error.
					wallpaperView.setImageBitmap(null);
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e1) {
						}
					}
				}
			}
			else{
				wallpaperView.setImageBitmap(bm);
			}
			break;
		case 3:
			// online wallpaper, download icon shown until saved locally
			if(FileUtils.initStorageDirs() && FileUtils.fileExists(FileUtils.getImagesPath() + item.wallpaperPath)){
				downloadView.setVisibility(View.GONE);
			}
			else{
				downloadView.setVisibility(View.VISIBLE);
			}	
			wallpaperView.setTag(R.drawable.ic_wallpaper_bg);
			((ApplicationBeidanci)context.getApplicationContext()).dataStore.displayImage(item.thumbnail, wallpaperView);
			break;
		}
	}

	/**
	 * Hidden uses GONE, so the flag's space is not kept.
	 */
	public final void setFlagVisible(boolean visible) {
		 if(visible){
			 flagView.setVisibility(View.VISIBLE);
		 }
		 else{
			 flagView.setVisibility(View.GONE);
		 }
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	// super measures the children first, and then the tile reports the fixed square size
    	// whatever the parent offered.
    	setMeasuredDimension(width, height);
	}
	
}
