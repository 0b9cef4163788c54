/*
 * Stand-in for the host: Robolectric 4.18.1's WallpaperManager shadow names this SDK class, which its SDK 35
 * android-all jar lacks, so any WallpaperManager call failed with NoClassDefFoundError. It has only the
 * member that the shadow calls.
 */
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public final class WallpaperDescription {
    /**
     * Returns a new empty array on each call, so the shadow sees no crop hints.
     */
    public SparseArray<Rect> getCropHints() {
        return new SparseArray<>();
    }
}
