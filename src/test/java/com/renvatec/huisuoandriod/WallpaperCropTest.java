/*
 * Robolectric tests for choosing the lock-screen wallpaper. The camera path returns a photo
 * written at the URI the capture request names, feeds it to the crop screen, saves the crop and
 * hands the result back. It then checks the stored wallpaper type, the saved file and the bitmap
 * the lock screen loads. The gallery test covers a picked file sent to the crop screen, a
 * cancelled crop, an unreadable image, a missing card and the system wallpaper choice. Before each
 * test a stub media provider is registered, and `cropAndSave` runs the crop screen until its
 * overlay exists, then saves.
 */
package com.renvatec.huisuoandriod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J17: the lock-screen wallpaper from the system, the gallery or the camera, cropped to the screen. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperCropTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The card is in; the platform asks the media provider to scan the camera's output file (stood in here). */
    @Before
    public void sdcardAndMediaScan() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The stub answers only `call`, returning a file URI for the path it is given under
        // `EXTRA_STREAM`. Queries, inserts, updates and deletes all do nothing.
        ContentProvider media = new ContentProvider() {
            @Override
            public Bundle call(String method, String path, Bundle extras) {
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                return out;
            }

            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            @Override public String getType(Uri u) { return null; }
            @Override public Uri insert(Uri u, ContentValues v) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // `attachInfo` gives the provider its context and authority; `onCreate` returns true so it
        // counts as started.
        media.attachInfo(app, info);
        // Routes content-resolver requests for the media authority to this stub.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
    }

    @Test
    public void cameraPhotoIsCroppedAndShownOnTheLockScreen() throws Exception {
        ActivitySelectWallpaper select = Robolectric.buildActivity(ActivitySelectWallpaper.class).setup().get();
        select.findViewById(R.id.select_capture_user_wallpaper).performClick();
        // Pops the request the tap queued, or returns null if none was made.
        ShadowActivity.IntentForResult camera = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes its photo where it was asked to.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo must exist before the result arrives, since the activity goes on to crop that
        // file.
        writeImage(new File(photo.getPath()));
        // The result is matched to the request through its intent, and the data is null. The
        // activity must therefore rely on the output URI it chose.
        shadowOf(select).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(select).getNextStartedActivityForResult();
        // The crop request points at the camera's output URI.
        assertEquals(photo, crop.intent.getData());
        Intent saved = cropAndSave(crop.intent);
        assertEquals(app.getString(R.string.cropimage_hint), ShadowToast.getTextOfLatestToast());
        shadowOf(select).receiveResult(crop.intent, Activity.RESULT_OK, saved);
        // The default -1 means this passes only if a type was stored; the camera crop stores 1.
        assertEquals(1, PrefsUtil.getInt(app, "wall_paper_type", -1));
        String path = saved.getStringExtra("path");
        // `length()` is 0 for a missing file, so this checks the saved file exists and has
        // content.
        assertTrue(new File(path).length() > 0);
        ActivityScreen screen = Robolectric.buildActivity(ActivityScreen.class).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.screen_wallpaper)).getDrawable()).getBitmap();
        // The lock screen's bitmap was decoded from exactly the path the crop returned.
        assertEquals(path, shadowOf(shown).getCreatedFromPath());
    }

    @Test
    public void galleryPickAndFailedChoices() throws Exception {
        ActivitySelectWallpaper select = Robolectric.buildActivity(ActivitySelectWallpaper.class).setup().get();
        select.findViewById(R.id.select_user_wallpaper).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File picked = new File(app.getCacheDir(), "picked.jpg");
        writeImage(picked);
        shadowOf(select).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        // The crop flag travels as the string "true", not as a boolean extra.
        assertEquals("true", crop.intent.getStringExtra("crop"));
        // A crop left without saving keeps the bundled wallpaper.
        shadowOf(select).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        // A cancelled crop leaves wallpaper mode 2 in place.
        assertEquals(2, AppUtils.loadWallpaperConfig(app).mode);
        // An image that can't be read closes the crop screen at once.
        Intent unreadable = new Intent(crop.intent).setData(Uri.fromFile(new File(app.getCacheDir(), "none.jpg")));
        assertTrue(Robolectric.buildActivity(ActivityCropImage.class, unreadable).setup().get().isFinishing());
        // Without a card the camera is not opened.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        select.findViewById(R.id.select_capture_user_wallpaper).performClick();
        // With storage removed, the tap queues no capture request.
        assertNull(shadowOf(select).getNextStartedActivityForResult());
        // The system choice shows the device's own wallpaper, on the lock screen too.
        select.findViewById(R.id.select_system_wallpaper).performClick();
        assertEquals(0, AppUtils.loadWallpaperConfig(app).mode);
        // The lock screen is built in mode 0 only to check that it sets up without error.
        Robolectric.buildActivity(ActivityScreen.class).setup();
    }

    /** Runs the crop screen until its crop area is laid out, then taps Save; returns its result. */
    private Intent cropAndSave(Intent request) throws InterruptedException {
        ActivityCropImage crop = Robolectric.buildActivity(ActivityCropImage.class, request).setup().get();
        // Each pass advances the main looper 10 ms and also sleeps 10 ms of real time, so work
        // that needs wall-clock time can finish. After 500 passes it stops waiting and taps Save
        // anyway.
        for (int i = 0; i < 500 && crop.cropOverlay == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        crop.findViewById(R.id.save).performClick();
        assertTrue(crop.isFinishing());
        // Saving must finish the screen with `RESULT_OK`. The returned intent carries the saved
        // file under the "path" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        return shadowOf(crop).getResultIntent();
    }

    private static void writeImage(File file) throws Exception {
        // Creates the parent directory first, which the camera's output path may not yet have.
        file.getParentFile().mkdirs();
        // A 240x400 bitmap written as JPEG at quality 95, large enough to decode and crop.
        Bitmap bitmap = Bitmap.createBitmap(240, 400, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }
}
