/*
 * Draws crop areas over a zoomable image and lets touches pick, move or resize them. Each area
 * keeps its own matrix, which is refreshed on layout, zoom and scroll so that its display rect
 * follows the bitmap. Touch handling reads ActivityCropImage.activity: while it is cropping,
 * touches are refused. Once hasCropped is set, touches only select an area. Releasing on the
 * focused area makes it the activity's cropOverlay, hides the other areas and zooms to it.
 */
package com.renvatec.huisuoandriod;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.renvatec.huisuoandriod.view.CropArea;
import com.renvatec.huisuoandriod.view.ImageViewTouchBase;

import java.util.ArrayList;

class CropImageView extends ImageViewTouchBase {
	
	/**
	 * Order matters: both hit-testing loops stop at the first area whose hit code is not 1, and
	 * areas are drawn in this order.
	 */
	ArrayList <CropArea> cropAreas = new ArrayList<CropArea>();
	CropArea activeArea = null;

	float touchX, touchY;
	int activeHandle;
	
	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Without a bitmap there is no meaningful image matrix to copy, so the areas are left as
		// they are.
		if (bitmap == null) return;

		for (CropArea area : cropAreas) {
			area.matrix.set(getImageMatrix());
			area.updateDisplayRect();
			
			if (area.hasFocus) zoomToArea(area);
		}
	}
	
	@Override
	protected final void onZoom (float scale, float centerX, float centerY) {
		super.onZoom(scale, centerX, centerY);
		
		for (CropArea area: cropAreas) {
			area.matrix.set(getImageMatrix());
			area.updateDisplayRect();
		}
	}
	
	@Override
	protected final void onScroll (float distanceX, float distanceY) {
		super.onScroll(distanceX, distanceY);
		
		for (int i = 0; i < cropAreas.size(); i++) {
			CropArea area = cropAreas.get(i);
			// Each area's matrix gets the same offset the base class scrolled by, which keeps the
			// areas aligned with the moved image.
			area.matrix.postTranslate(distanceX, distanceY);
			area.updateDisplayRect();
		}
	}
	
	/**
	 * Clears focus on every area, then focuses the first area under the touch. Afterwards at most
	 * one area has focus, and a touch outside all areas leaves none focused.
	 */
	private void selectArea(MotionEvent event) {				
		for (int i = 0; i < cropAreas.size(); i++) {
			CropArea area = cropAreas.get(i);
			area.hasFocus = false;
			area.updateDisplayRect();
		}
		
		for (int i = 0; i < cropAreas.size(); i++) {
			CropArea area = cropAreas.get(i);
			
			// hit code 1: the touch is outside this area
			int hit = area.getHitHandle(event.getX(), event.getY());
			if (hit == 1) {
				continue;
			}
			
			if (!area.hasFocus) {					
				area.hasFocus = true;
				area.updateDisplayRect();
			}
			break;
		}
		
		invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ActivityCropImage activity = (ActivityCropImage) ActivityCropImage.activity;
		// Returning false while a crop runs leaves the event unconsumed.
		if (activity.isCropping) return false;				
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (activity.hasCropped) {
				selectArea(event);
				break;
			}
			
			for (int i = 0; i < cropAreas.size(); i++) {
				CropArea area = cropAreas.get(i);
				
				int hit = area.getHitHandle(event.getX(), event.getY());
				if (hit == 1) continue;
				
				// The handle and the touch point are stored because the MOVE case applies offsets
				// relative to them.
				activeHandle = hit;
				activeArea = area;
				touchX = event.getX();
				touchY = event.getY();
				
				// hit code 32: inside the area, which moves it; edges resize it
				activeArea.setMode((hit == 32) ?
						CropArea.CropAreaMode.Move : CropArea.CropAreaMode.Grow);
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (activity.hasCropped) {
				for (int i = 0; i < cropAreas.size(); i++) {
					CropArea area = cropAreas.get(i);
					if (!area.hasFocus) continue;
					
					activity.cropOverlay = area;
					
					for (int j = 0; j < cropAreas.size(); j++) {
						if (j == i) continue;
						cropAreas.get(j).hide();
					}
					
					zoomToArea(area);
					// Clearing hasCropped ends selection mode. Returning here also skips the
					// re-centering step below.
					activity.hasCropped = false;
					return true;
				}				
			} else if (activeArea != null) {					
				zoomToArea(activeArea);				
				activeArea.setMode(CropArea.CropAreaMode.None);
			}
			activeArea = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (activity.hasCropped) {
				selectArea(event);
				break;
			}
			
			if (activeArea != null) {
				// The offsets are measured from the previous event, not from the press, which is
				// why touchX and touchY are updated afterwards. For example, a press at x=100
				// followed by moves to 110 and 115 gives offsets of 10 and then 5.
				float x = event.getX() - touchX;
				float y = event.getY() - touchY;
				
				activeArea.moveHandleBy(activeHandle, x, y);
				
				touchX = event.getX();
				touchY = event.getY();			
			}
			break;
		}
		
		// After a release the image is always re-centered. During a move it is re-centered only
		// when it is unzoomed (scale 1).
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			center();
			break;
		case MotionEvent.ACTION_MOVE:
			if (getScale() == 1) {
				center();
			}
			break;
		}
		
		return true;
	}
	
	/**
	 * Picks a scale at which the area spans about 60% of the view along its tighter axis. The
	 * scale is never below 1, and changes under 10% are skipped. Example: a 1000x800 view with a
	 * 250x400 area at scale 1 gives scale_w 2.4 and scale_h 1.2, so scale = max(1, 1.2) = 1.2.
	 * Then delta = 0.2/1.2 ≈ 0.17, which is above 0.1, so the zoom happens.
	 */
	private void zoomToArea (CropArea area) {
		
		Rect rect = area.displayRect;
		
		float w = rect.width();
		float h = rect.height();
		
		float scale_w = getWidth() / w * 0.6f;
		float scale_h = getHeight() / h * 0.6f;
		
		float scale = Math.max(1, Math.min(scale_w, scale_h) * getScale());

		float delta = Math.abs(scale - getScale()) / scale;
		
		if (delta > .1) {
			// The crop rect's centre is mapped through the current image matrix to get the view
			// point the zoom is centred on.
			float [] pts = new float[] { area.cropRect.centerX(), area.cropRect.centerY() };
			Matrix matrix = getImageMatrix();
			matrix.mapPoints(pts);
			zoomTo(scale, pts[0], pts[1]);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Areas are drawn after super.onDraw so they appear on top of the image.
		for (int i = 0; i < cropAreas.size(); i++)	cropAreas.get(i).draw(canvas);
	}
	
	public final void addArea (CropArea area) {
		cropAreas.add(area);
		invalidate();
	}
}
