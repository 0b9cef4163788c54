/*
 * Lets the user pick a region of the image named by the intent's URI, saves it as a JPEG, and
 * returns its path to the caller. onCreate resolves the URI to a file path and decodes the bitmap,
 * retrying at half resolution when the first decode fails. It then hands the bitmap to
 * CropImageView and runs CropBitmapTask behind a loading dialog. saveCroppedImage copies the
 * cropOverlay rectangle, scales and center-crops it to outputX by outputY when both are set, and
 * writes the result; hasCropped lets this happen only once.
 */
package com.renvatec.huisuoandriod;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.FileUtils;
import com.renvatec.huisuoandriod.data.LoadingDialog;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.view.CropArea;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ActivityCropImage extends ActivityMonitored {

    boolean hintShown = false;
    Bitmap sourceBitmap;
    CropArea cropOverlay;

    /**
     * These come from the intent extras and stay 0 when absent; an output size of 0 on either axis
     * turns off the final scaling.
     */
    int aspectX;
    int aspectY;
    int outputX;
    int outputY;
    boolean isCropping;
    boolean hasCropped;
    final Handler handler = new Handler();
    /**
     * Static reference to the live instance. onDestroy clears it only when it still points here,
     * so an older instance being destroyed does not clear a newer one.
     */
    static Context activity;
    CropImageView cropImageView;
    Runnable matrixTask = new CropMatrixTask(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(R.layout.cropimage);
        cropImageView = (CropImageView) this.findViewById(R.id.image);
        activity = this;

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            aspectX = extras.getInt("aspectX");
            aspectY = extras.getInt("aspectY");
            outputX = extras.getInt("outputX");
            outputY = extras.getInt("outputY");
        }

        Uri mImageCaptureUri = intent.getData();

        FileInputStream fis = null;
        String filePath = null;
        if (mImageCaptureUri.toString().toLowerCase().startsWith("file://")) {
            filePath = mImageCaptureUri.getPath();
        } else {
            Cursor cursor = getContentResolver().query(mImageCaptureUri,
                    new String[] {
                            android.provider.MediaStore.Images.ImageColumns.DATA
                    }, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(0);
                }
                cursor.close();
            }
        }
        try {
            File file = new File(filePath);
            fis = new FileInputStream(file);
            sourceBitmap = BitmapFactory.decodeStream(fis);

        } catch (Exception | OutOfMemoryError e) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inSampleSize = 2;
                File pictureFile = new File(filePath);
                fis = new FileInputStream(pictureFile);
                sourceBitmap = BitmapFactory.decodeStream(fis, null, options);
            } catch (Exception e1) {
                sourceBitmap = null;
            }
        }

        if (fis != null)
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        if (sourceBitmap == null) {
            finish();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.findViewById(R.id.discard).setOnClickListener(new CropCancelClickListener(this));
        this.findViewById(R.id.save).setOnClickListener(new CropSaveClickListener(this));
        // The hint toast appears only on the first crop ever, because the flag is saved before the
        // toast is shown.
        if (!PrefsUtil.getBoolean(this, "crop_hint", false)) {
            PrefsUtil.putBoolean(this, "crop_hint", true);
            AppUtils.showToastById(this, R.string.cropimage_hint);
        }

        if (!isFinishing()) {
            cropImageView.setBitmap(sourceBitmap);
            LoadingDialog.runWithDialog(this, "Please waiting...", new CropBitmapTask(this), handler);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activity == this) {
            activity = null;
        }
    }

    static void saveCroppedImage(ActivityCropImage image) {
        Matrix matrix = null;
        // Skipped while cropOverlay is still null or after a save has already run, so repeated
        // taps on save do nothing.
        if (image.cropOverlay != null && !image.hasCropped) {
            image.hasCropped = true;
            CropArea area = image.cropOverlay;
            // The float crop rectangle is truncated to whole pixels and copied into a new bitmap
            // of that size. The source bitmap is then recycled and must not be drawn again.
            Rect srcRect = new Rect((int) area.cropRect.left, (int) area.cropRect.top,
                    (int) area.cropRect.right, (int) area.cropRect.bottom);
            int width = srcRect.width();
            int height = srcRect.height();
            Bitmap croppedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(croppedBitmap);
            Rect dstRect = new Rect(0, 0, width, height);
            canvas.drawBitmap(image.sourceBitmap, srcRect, dstRect, null);
            image.cropImageView.clear();
            image.sourceBitmap.recycle();

            // scale and center-crop to the requested output size
            if (image.outputX != 0 && image.outputY != 0) {
                Matrix scaleMatrix = new Matrix();
                int outputX = image.outputX;
                int outputY = image.outputY;
                float bitmapWidth = croppedBitmap.getWidth();
                float bitmapHeight = croppedBitmap.getHeight();
                // Scales by the relatively shorter side so the result covers the output box.
                // Example: a 400x200 crop for 100x100 output has ratio 2 > 1, so scale = 100/200 =
                // 0.5, giving 200x100; xOffset = 100, and the final cut starts at (50, 0) with
                // size 100x100. Scales from 0.9 to 1.0 are skipped, leaving the bitmap unscaled.
                if (bitmapWidth / bitmapHeight > (float) outputX / outputY) {
                    float scale = outputY / bitmapHeight;
                    if (scale < 0.9F || scale > 1.0F) {
                        scaleMatrix.setScale(scale, scale);
                        matrix = scaleMatrix;
                    }
                } else {
                    float scale = outputX / bitmapWidth;
                    if (scale < 0.9F || scale > 1.0F) {
                        scaleMatrix.setScale(scale, scale);
                        matrix = scaleMatrix;
                    }
                }
                Bitmap scaledBitmap;
                if (matrix != null) {
                    scaledBitmap = Bitmap.createBitmap(croppedBitmap, 0, 0, croppedBitmap.getWidth(),
                            croppedBitmap.getHeight(), matrix, true);
                } else {
                    scaledBitmap = croppedBitmap;
                }
                // createBitmap may return its input unchanged, so the old bitmap is recycled only
                // when a different object came back.
                if (scaledBitmap != croppedBitmap) {
                    croppedBitmap.recycle();
                }
                int xOffset = Math.max(0, scaledBitmap.getWidth() - outputX);
                int yOffset = Math.max(0, scaledBitmap.getHeight() - outputY);
                croppedBitmap = Bitmap.createBitmap(scaledBitmap, xOffset / 2, yOffset / 2, outputX, outputY);
                if (croppedBitmap != scaledBitmap) {
                    scaledBitmap.recycle();
                }
            }
            image.cropImageView.setBitmap(croppedBitmap);
            image.cropImageView.center();
            image.cropImageView.cropAreas.clear();
            try {
                // The file is written only when storage is ready and an images directory exists.
                // On success the path goes back in the result intent and the activity finishes,
                // which the isFinishing check below relies on.
                if (FileUtils.initStorage(image)) {
                    String dir = FileUtils.getImagesPath();
                    if (dir != null) {
                        // The file name is fixed, so each save overwrites the previous image.
                        String path = dir + "user_define_bg";
                        FileUtils.createFile(path);
                        FileOutputStream fos = new FileOutputStream(path);
                        try {
                            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        } finally {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        Intent intent = new Intent();
                        intent.putExtra("path", path);
                        image.setResult(RESULT_OK, intent);
                        image.finish();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // A save that did not finish above, a failed file open included, reports the error.
            if (!image.isFinishing()) {
                AppUtils.showToast(image, "保存图片出错");
                image.finish();
            }
        }
    }
}
