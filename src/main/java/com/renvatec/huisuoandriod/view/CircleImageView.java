/*
 * Draws the image as a circle whose diameter is the view's width. The first draw after an image is
 * set crops the bitmap to a square and masks that square to a circle on an offscreen bitmap. It
 * then scales the result to the view width and uses it as the shader of an oval ShapeDrawable.
 * That drawable is cached until the next setImageBitmap or setImageDrawable call. With no
 * drawable, a zero size or a null bitmap, plain ImageView drawing is used. The drawable is cast to
 * BitmapDrawable.
 */
package com.renvatec.huisuoandriod.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {
	   /**
	    * Cached circular rendering, built lazily in onDraw from the view width at that time; null
	    * means it must be rebuilt.
	    */
	   private ShapeDrawable shapeDrawable;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Clearing the cache makes the next onDraw rebuild the circle from the new image.
        shapeDrawable = null;
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        shapeDrawable = null;
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        BitmapDrawable drawable = (BitmapDrawable) getDrawable();
        if (drawable == null) {
            super.onDraw(canvas);
            return;
        }
        if (getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = drawable.getBitmap();
        if (bitmap == null) {
            super.onDraw(canvas);
            return;
        }

        // Only the width is used, so the circle is w by w at the top-left, and any extra height
        // stays empty.
        int w = getWidth();
        if (shapeDrawable == null) {
            shapeDrawable = new ShapeDrawable(new OvalShape());
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            float radius, left, right, top, bottom;
            // Tall or square bitmaps keep their top square, for example 200x300 gives src
            // (0,0,200,200). Wide bitmaps keep the centre square, for example 300x200 gives left
            // 50 and src (50,0,250,200).
            if (bitmapWidth <= bitmapHeight) {
                // Integer division happens before the float conversion, so a 201 px side gives a
                // radius of 100.
                radius = bitmapWidth / 2;
                left = 0;
                right = bitmapWidth;
                top = 0;
                bottom = bitmapWidth;
                bitmapHeight = bitmapWidth;
            } else {
                radius = bitmapHeight / 2;
                left = (bitmapWidth - bitmapHeight) / 2;
                right = bitmapWidth - left;
                top = 0;
                bottom = bitmapHeight;
                bitmapWidth = bitmapHeight;
            }
            Bitmap canvasBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas tmpCanvas = new Canvas(canvasBitmap);
            Paint paint = new Paint();

            Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);
            Rect dst = new Rect(0, 0, (int)(bottom - top), (int)(bottom - top));
            RectF rectF = new RectF(dst);

            paint.setAntiAlias(true);
            tmpCanvas.drawARGB(0, 0, 0, 0);

            paint.setColor(0xFF424242);
            // A rounded rectangle whose corner radius is half its side is a filled circle, which
            // serves as the mask.
            tmpCanvas.drawRoundRect(rectF, radius, radius, paint);

            // SRC_IN keeps the bitmap's pixels only where the circle is already opaque, so the
            // corners stay transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            tmpCanvas.drawBitmap(bitmap, src, dst, paint);
            // The masked square is resized to the view width with filtering, so its size matches
            // the bounds set below.
            Bitmap zoomedBitmap = Bitmap.createScaledBitmap(canvasBitmap, w, w, true);
            BitmapShader shader = new BitmapShader(zoomedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shapeDrawable.getPaint().setShader(shader);
            shapeDrawable.setBounds(0, 0, w, w);
        }
        if (shapeDrawable != null) {
            shapeDrawable.draw(canvas);
        }
    }
}
