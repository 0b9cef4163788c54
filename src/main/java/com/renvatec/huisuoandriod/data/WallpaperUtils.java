/*
 * Sets a bitmap as the system wallpaper through WallpaperManager. An IOException is reported to
 * the user with the wp_set_failed toast and its stack trace printed, and it is not rethrown.
 */
package com.renvatec.huisuoandriod.data;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.renvatec.huisuoandriod.R;

import java.io.IOException;

public final class WallpaperUtils {
    
    public static void setWallpaper(final Context context, final Bitmap bitmap) {
        final WallpaperManager manager = WallpaperManager.getInstance(context);
        try {
            manager.setBitmap(bitmap);
        } catch (IOException e) {
            AppUtils.showToastById(context, R.string.wp_set_failed);
            e.printStackTrace();
        }
    }
    
}
