/*
 * Models an adjustable crop region drawn over an image view. cropRect holds the region in image
 * coordinates, matrix maps it to screen pixels in displayRect, and bounds limits where it may go.
 * setup must run first, since it creates the matrix, bounds, aspect ratio and indicator drawables
 * that drawing, hit-testing and moving all read. getHitHandle turns a screen point into a bit code
 * that moveHandleBy takes together with screen deltas to translate or resize cropRect; each change
 * refreshes displayRect and invalidates the view. draw strokes the outline as a rectangle or
 * circle and, in Grow mode, adds drag indicators.
 */
package com.renvatec.huisuoandriod.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.renvatec.huisuoandriod.R;

public final class CropArea {
    /**
     * Grow is the only mode draw checks, to show the resize indicators; setMode repaints when the
     * mode changes.
     */
    public enum CropAreaMode {
        None, Move, Grow
    }
    
    View view;
    
    /**
     * When false, draw shows only a black rectangle outline, with no circle shape and no
     * indicators.
     */
    public boolean hasFocus;
    
    /**
     * Crop region in image coordinates; setup stores the caller's RectF itself, so moves and
     * resizes change that caller's object.
     */
    public RectF cropRect;
    
    /**
     * cropRect mapped through matrix and rounded to screen pixels; refreshed after each move or
     * resize and by updateDisplayRect.
     */
    public Rect displayRect;
    
    /**
     * Image-to-screen transform copied in setup; if it is replaced, updateDisplayRect must run to
     * bring displayRect in line.
     */
    public Matrix matrix;
    
    boolean hidden;
    
    /**
     * Limit in image coordinates that moveHandleBy keeps cropRect inside.
     */
    private RectF bounds;
    
    private Drawable widthIndicator;
    private Drawable heightIndicator;
    private Drawable growIndicator;
    
    /**
     * Width over height of the crop rect given to setup; used only when fixAspectRatio is set, to
     * tie one axis to the other.
     */
    private float aspectRatio;
    
    private CropAreaMode mode = CropAreaMode.None;
    
    private boolean fixAspectRatio = false;
    private boolean circle = false;
    
    /**
     * Overlay fills set in setup: the focused one is fully transparent, the unfocused one is
     * roughly half-opaque gray.
     */
    private final Paint fillFocused = new Paint();
    private final Paint fillUnfocused = new Paint();
    private final Paint outlinePaint = new Paint();

    public CropArea(View image) {
        this.view = image;
    }

    public final void hide() {
        hidden = true;
    }

    /**
     * Paints nothing while hidden; otherwise the overlay covers the view's drawing rect and the
     * outline is stroked on top.
     */
    public final void draw(Canvas canvas) {
        if (!hidden) {
            canvas.save();
            
            Path cropOutline = new Path();
            
            if (!hasFocus) {
                outlinePaint.setColor(Color.BLACK);
                canvas.drawRect(this.displayRect, outlinePaint);
            } else {
                Rect viewDrawingRect = new Rect(); 
                view.getDrawingRect(viewDrawingRect);
                
                if (circle) {
                    float width  = displayRect.width();
                    float height = displayRect.height();

                    cropOutline.addCircle(displayRect.left + (width / 2),
                                   displayRect.top  + (height / 2),
                                   width / 2, Path.Direction.CW);
                    
                    outlinePaint.setColor(0xffef04d6);
                } else {
                    cropOutline.addRect(new RectF(this.displayRect), Path.Direction.CW);
                    outlinePaint.setColor(0xffff8a00);
                }

                // The fill is drawn before restore and the outline after it, so the outline always
                // lands above the overlay.
                canvas.drawRect(viewDrawingRect, hasFocus ? fillFocused 
                                                         : fillUnfocused);
                
                canvas.restore();
                canvas.drawPath(cropOutline, outlinePaint);
                
                if (mode == CropAreaMode.Grow) {
                    if (circle) {
                        int left;
                        int top;

                        int w = growIndicator.getIntrinsicWidth();
                        int h = growIndicator.getIntrinsicHeight();

                        // Places the grow indicator at the upper-right 45-degree point of the
                        // circle: for a rect 200 pixels wide the half-width is 100 and the offset
                        // is round(100 * 0.707) = 71, so the icon is centered 71 pixels right of
                        // and above the center.
                        int radius = (int) Math.round(
                                         (this.displayRect.width() / 2.0) 
                                       * Math.cos(Math.PI / 4));
                        
                        int d = (displayRect.width() / 2);

                        left = displayRect.left + d + radius - w / 2;
                        top  = displayRect.top + (displayRect.height() / 2) - radius - h / 2;
                        
                        growIndicator.setBounds(left, top, 
                                                left + growIndicator.getIntrinsicWidth(), 
                                                top  + growIndicator.getIntrinsicHeight());
                        growIndicator.draw(canvas);
                        
                    } else {
                        // Edge positions are nudged by a few pixels; the width indicators sit on
                        // the left and right edges at mid-height, the height indicators on the top
                        // and bottom edges at mid-width.
                        int l = 1 + displayRect.left;
                        int r = 1 + displayRect.right;
                        int t = 4 + displayRect.top;
                        int b = 3 + displayRect.bottom;

                        int wlwidth   = widthIndicator.getIntrinsicWidth() / 2;
                        int wlheight  = widthIndicator.getIntrinsicHeight() / 2;
                        int hlheight  = heightIndicator.getIntrinsicHeight() / 2;
                        int hlwidth   = heightIndicator.getIntrinsicWidth() / 2;
                        
                        int xmiddle = ((this.displayRect.right - this.displayRect.left) / 2) + this.displayRect.left;
                        int ymiddle = ((this.displayRect.bottom - this.displayRect.top) / 2) + this.displayRect.top;

                        widthIndicator.setBounds(l - wlwidth, 
                                                 ymiddle - wlheight, 
                                                 l + wlwidth, 
                                                 ymiddle + wlheight);
                        widthIndicator.draw(canvas);

                        widthIndicator.setBounds(r - wlwidth, 
                                                 ymiddle - wlheight, 
                                                 r + wlwidth, 
                                                 ymiddle + wlheight);
                        widthIndicator.draw(canvas);

                        heightIndicator.setBounds(xmiddle - hlwidth,
                                                  t      - hlheight,
                                                  xmiddle + hlwidth,
                                                  t      + hlheight);
                        heightIndicator.draw(canvas);

                        heightIndicator.setBounds(xmiddle - hlwidth, 
                                                  b       - hlheight, 
                                                  xmiddle + hlwidth, 
                                                  b       + hlheight);
                        heightIndicator.draw(canvas);
                    }
                }
            }
        }
    }

    /**
     * Repaints only when the mode actually changes.
     */
    public final void setMode(CropAreaMode newMode) {
        if (newMode != mode) {
            mode = newMode;
            view.invalidate();
        }
    }
    
    /**
     * Touch tolerance around an edge, in screen pixels.
     */
    private final static int HANDLE_SIZE = 20; 
    
    
    /**
     * Returns a bit code for a screen point: 1 outside, 32 inside, and edge bits 2 left, 4 right,
     * 8 top, 0x10 bottom. Rectangle edges keep bit 1 (left alone gives 3, right alone 5), and a
     * corner sets two edge bits.
     */
    public final int getHitHandle(float x, float y) {
        int handle = 1;
        Rect r = computeDisplayRect();
        
        if (circle) {
            float dx = x - r.centerX();
            float dy = y - r.centerY();
            int lenFromCenter = (int)Math.sqrt(dx * dx + dy * dy);
            int rad = displayRect.width() / 2;
            int diffFromRadius = Math.abs(lenFromCenter - rad);

            // A point within HANDLE_SIZE of the circle counts as one edge, chosen by the larger
            // axis: with center (100,100) and radius 50, the point (100,55) has dx 0 and dy -45,
            // lies 5 pixels off the circle and maps to top, 8.
            if (diffFromRadius <= HANDLE_SIZE) {
                if (Math.abs(dy) > Math.abs(dx)) {
                    handle = dy < 0 ? 8 : 0x10;
                } else {
                    handle = dx < 0 ? 2 : 4;
                }
            } else if (lenFromCenter < rad) {
                handle = 32;
            } else {
                handle = 1;
            }
        } else {
            // Each edge's reach extends HANDLE_SIZE past the rect, so a touch just outside a
            // corner still counts on both axes.
            boolean xok = x >= r.left  - HANDLE_SIZE && x < r.right  + HANDLE_SIZE;
            boolean yok = y >= r.top   - HANDLE_SIZE && y < r.bottom + HANDLE_SIZE;
            
            if (Math.abs(r.left - x) < HANDLE_SIZE && yok) {
                handle = 3;
            } else {
                handle = 1;
            }
               
            if (Math.abs(r.right - x) < HANDLE_SIZE && yok) {
                handle |= 4;
            }
     
            if (Math.abs(r.top - y) < HANDLE_SIZE && xok) {
                handle |= 8;
            }
     
            if (Math.abs(r.bottom - y) < HANDLE_SIZE && xok) {
                handle |= 0x10;
            }
     
            // Only a point that touches no edge and lies inside counts as a move.
            if (handle == 1 && r.contains((int) x, (int) y)) {
                handle = 32;
            }
        }
        
        return handle;
    }

    /**
     * Applies a drag of dx, dy screen pixels for a code from getHitHandle: 1 does nothing, 32
     * translates cropRect, any other code resizes it. Deltas are scaled to image units by crop
     * size over display size, so a 400-unit crop shown 200 pixels wide turns dx 10 into 20.
     */
    public final void moveHandleBy(int handle, float dx, float dy) {
        Rect r = computeDisplayRect();
        
        if (handle == 1) {
            return; // moving outside crop rect not allowed
        } else {
            if (handle == 32) {
                dx = dx * (cropRect.width() / r.width());
                dy = dy * (cropRect.height() / r.height());
                
                Rect old = new Rect(this.displayRect);
                cropRect.offset(dx, dy);
                // Keep the crop rect inside the bounds
                cropRect.offset(Math.max(0, bounds.left - cropRect.left), 
                                Math.max(0, bounds.top  - cropRect.top));
                // Runs after the left/top push, so a rect wider or taller than bounds ends up
                // aligned to the right or bottom edge.
                cropRect.offset(Math.min(0, bounds.right  - cropRect.right), 
                                Math.min(0, bounds.bottom - cropRect.bottom));
                                
                this.displayRect = computeDisplayRect();
                // Repaints the union of old and new positions, widened by 10 pixels, so the old
                // outline and indicators are erased without redrawing the whole view.
                old.union(this.displayRect);
                old.inset(-10, -10);
                
                view.invalidate(old);                
            } else {
                // Minimum width in image units; the height minimum follows from it.
                final int MIN_WIDTH = 25;
                
                // Only a dragged horizontal or vertical edge changes that axis
                float right = (handle & (2 | 4)) != 0 ? dx : 0;
                float bottom = (handle & (8 | 0x10)) != 0 ? dy : 0;
     
                right *= cropRect.width() / r.width();
                bottom *= cropRect.height() / r.height();
     
                // Adjust signs so that positive dx, dy are always an increase in size
                right *= ((handle & 2) != 0 ? -1 : 1);
                bottom *= ((handle & 8) != 0 ? -1 : 1);
                
                // With a fixed aspect ratio, derive one axis from the other
                if (fixAspectRatio) {
                    // Width wins when both axes moved, as with a corner drag: with aspect ratio 2,
                    // right 10 gives bottom 5.
                    if (right != 0) {
                        bottom = right / aspectRatio;
                    } else if (bottom != 0) {
                        right = bottom * aspectRatio;
                    }
                }
                
                RectF currentRect = new RectF(cropRect);
                
                // right is growth per side, so width grows by twice it; the growth is capped to
                // fill bounds exactly: bounds 500 wide, width 480 and right 20 would give 520, so
                // right is cut to 10.
                if (right > 0 && (currentRect.width() + (right * 2)) > bounds.width()) {
                    right = (bounds.width() - currentRect.width()) / 2;
                    if (fixAspectRatio) {
                        bottom = right / aspectRatio;
                    }
                }
                
                if (bottom > 0 && (currentRect.height() + (bottom * 2)) > bounds.height()) {
                    bottom = (bounds.height() - currentRect.height()) / 2;
                    if (fixAspectRatio) {
                        right = bottom * aspectRatio;
                    }
                }
                
                // A negative inset grows both sides equally, keeping the rect centered on its old
                // center.
                currentRect.inset(-right, -bottom);
                if (currentRect.width() < MIN_WIDTH) {
                    currentRect.inset(-(MIN_WIDTH - currentRect.width()) / 2, 0);
                }
                // With aspect ratio 2 the height minimum is 12.5.
                float MIN_HEIGHT = fixAspectRatio ? MIN_WIDTH / aspectRatio : MIN_WIDTH;
                if (currentRect.height() < MIN_HEIGHT) {
                    currentRect.inset(0, -(MIN_HEIGHT - currentRect.height()) / 2);
                }
                // Shifts, without resizing, a rect that grew past a side back inside; only one
                // side per axis is corrected.
                if (currentRect.left < bounds.left) {
                    currentRect.offset(bounds.left - currentRect.left, 0);
                                            
                } else if (currentRect.right > bounds.right) {
                    currentRect.offset(-(currentRect.right - bounds.right), 0);
                }
                if (currentRect.top < bounds.top) {
                    currentRect.offset(0, bounds.top - currentRect.top);                
                } else if (currentRect.bottom > bounds.bottom) {
                    currentRect.offset(0, -(currentRect.bottom - bounds.bottom));
                }               
                
                // Writes into the shared RectF, then refreshes the screen rect and repaints the
                // whole view.
                cropRect.set(currentRect);
                this.displayRect = computeDisplayRect();
                view.invalidate();
            }
        }
    }
    
    /**
     * Maps cropRect through matrix and rounds each edge to the nearest pixel; matrix and cropRect
     * are null until setup runs.
     */
    private Rect computeDisplayRect() {
        RectF r = new RectF(cropRect.left, cropRect.top,
                cropRect.right, cropRect.bottom);
        matrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top),
                Math.round(r.right), Math.round(r.bottom));
    }

    public final void updateDisplayRect() {
        this.displayRect = computeDisplayRect();
    }
    
    /**
     * Must run before draw, getHitHandle, moveHandleBy and updateDisplayRect. A circle always
     * forces a fixed aspect ratio. The mode is reset to None without a repaint.
     */
    public final void setup(Matrix matrix, Rect rect, RectF rf, boolean circle, boolean fixAspect) {        
        fixAspectRatio = circle ? true : fixAspect;
        this.circle    = circle;
        this.matrix    = new Matrix(matrix);
        this.cropRect  = rf;
        this.bounds    = new RectF(rect);
        
        // Taken from the initial crop rect, so later resizes with a fixed ratio keep this shape.
        aspectRatio = this.cropRect.width() / this.cropRect.height();
        this.displayRect = computeDisplayRect();

        fillFocused.setARGB(0, 50, 50, 50);
        fillUnfocused.setARGB(125, 50, 50, 50);
        
        outlinePaint.setStrokeWidth(3F);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        
        mode = CropAreaMode.None;
        
        Resources r = this.view.getResources();
        widthIndicator  = r.getDrawable(R.drawable.camera_crop_width);
        heightIndicator = r.getDrawable(R.drawable.camera_crop_height);
        growIndicator   = r.getDrawable(R.drawable.indicator_autocrop);        
    }
}
