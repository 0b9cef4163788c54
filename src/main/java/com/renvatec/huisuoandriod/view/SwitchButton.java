/*
 * A two-state toggle drawn from one of two bitmaps picked by locale. Each click flips the checked
 * flag through setChecked, which redraws and notifies the registered listener. The view sizes
 * itself to the bitmap, ignoring the parent's constraints, and draws the current bitmap at its
 * top-left corner.
 */
package com.renvatec.huisuoandriod.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import com.renvatec.huisuoandriod.R;

import java.util.Locale;

/**
 * 切换按钮
 * 
 */
public class SwitchButton extends View implements View.OnClickListener {
	Bitmap onBitmap;
	Bitmap offBitmap;
	int bitmapHeight;
	int bitmapWidth;
	private boolean checked = false;

	/**
	 * Receives every state change from setChecked; null until setOnCheckedChangeListener is
	 * called.
	 */
	CompoundButton.OnCheckedChangeListener checkedChangeListener;

	public SwitchButton(Context context) {
		super(context);
		initView();
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		setFocusable(true);
		setDuplicateParentStateEnabled(false);
		int onIdRes = R.drawable.switch_on_en;
		int offIdRes = R.drawable.switch_off_en;
		// Only a locale equal to Simplified Chinese (zh_CN) selects the Chinese artwork; any other
		// locale, including other Chinese variants, gets the English one.
		if (getResources().getConfiguration().locale.equals(Locale.SIMPLIFIED_CHINESE)) {
			onIdRes = R.drawable.switch_on_cn;
			offIdRes = R.drawable.switch_off_cn;
		}
		onBitmap = BitmapFactory.decodeResource(getResources(), onIdRes);
		offBitmap = BitmapFactory.decodeResource(getResources(), offIdRes);
		// Both states are measured from the on bitmap, so the off bitmap is drawn into that same
		// area.
		bitmapHeight = onBitmap.getHeight();
		bitmapWidth = onBitmap.getWidth();
		setClickable(true);
		setOnClickListener(this);
	}

	public final boolean isChecked() {
		return checked;
	}

	/**
	 * Notifies the listener on every call, even when the value does not change, and passes null as
	 * the button because this view is not a CompoundButton.
	 */
	public final void setChecked(boolean isChecked) {
		this.checked = isChecked;
		invalidate();
		if (checkedChangeListener != null) {
			checkedChangeListener.onCheckedChanged(null, checked);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		if (checked) {
			canvas.drawBitmap(onBitmap, new Matrix(), paint);
		} else {
			canvas.drawBitmap(offBitmap, new Matrix(), paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Overrides whatever super computed, so match_parent or fixed layout sizes do not change
		// this view's size.
		setMeasuredDimension(bitmapWidth, bitmapHeight);
	}

	@Override
	public void onClick(View v) {
		// Going through setChecked means a tap both redraws and notifies the listener.
		setChecked(!checked);
	}

	public final void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		this.checkedChangeListener = listener;
	}
}
