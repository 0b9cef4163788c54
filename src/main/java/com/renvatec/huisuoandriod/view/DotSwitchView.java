package com.renvatec.huisuoandriod.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvatec.huisuoandriod.R;
import com.renvatec.huisuoandriod.data.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Page indicator with one dot per page, the last drawn as a lock, centred on the same spot as a
 * mode label. A negative page index stands for the mode the label shows. Moving from page 0 to a
 * negative index fades the dots out and the label in, and going from negative back to 0 reverses
 * that. Any other change just repaints the dots. setPageCount must run before dots are painted,
 * because updateDots reads the dot list up to pageCount. Auto-switch posts updateTask after 50 ms,
 * and stopping removes it and repaints the current page.
 */
public class DotSwitchView extends RelativeLayout {

	public int currentPage = 0;
	public int pageCount = 0;
	int delayedIndex = 0;

	Bitmap lightDot;
	Bitmap grayDot;
	Bitmap lockLightDot;
	Bitmap lockGrayDot;
	TextView modeText;

	int dotSize;
	LinearLayout dotContainer;
	List<ImageView> dots;

	/**
	 * Runnable posted by startAutoSwitch and removed again by stopAutoSwitch.
	 */
	Runnable updateTask = new DotSwitchTicker(this);
	
	public DotSwitchView(Context context) {
		super(context);
		init(context);
	}

	public DotSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public DotSwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setDuplicateParentStateEnabled(false);
		
		dotContainer = new LinearLayout(context);
		dotContainer.setOrientation(LinearLayout.HORIZONTAL);
		dotContainer.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The dots and the label share the same centred position; only visibility and the fades
		// decide which one is seen.
		containerParams.addRule(CENTER_IN_PARENT);
		addView(dotContainer, containerParams);

		modeText = new TextView(context);
		modeText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		modeText.setTextColor(Color.WHITE);
		modeText.setTextSize(12);


		modeText.setText(R.string.mode_review);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(CENTER_IN_PARENT);
		addView(modeText, textParams);
		
		// init bitmaps
		dotSize = AppUtils.dpToPx(getContext(), 15.0f);
		dots = new ArrayList<ImageView>();

		lightDot = BitmapFactory.decodeResource(getResources(), R.drawable.dot_light);
		grayDot = BitmapFactory.decodeResource(getResources(), R.drawable.dot_gray);

		lockLightDot = BitmapFactory.decodeResource(getResources(), R.drawable.dot_lock_light);
		lockGrayDot = BitmapFactory.decodeResource(getResources(), R.drawable.dot_lock_gray);
	}



	/**
	 * Rebuilds all dots, so a count of 0 leaves the row empty and a count of 1 gives a single lock
	 * dot. It always ends with the dots visible and the label hidden, without changing
	 * currentPage.
	 */
	public final void setPageCount(int count) {
		this.pageCount = count;
		dotContainer.removeAllViews();
		dots.clear();
		for(int i = 0; i < count; i++){
			ImageView imageView = new ImageView(getContext());
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams (dotSize, dotSize);
			imageParams.gravity = Gravity.CENTER;
			imageView.setLayoutParams(imageParams);
			imageView.setScaleType(ImageView.ScaleType.CENTER);

			// The last dot stands for the unlock page and starts as the gray lock.
			if(i < count - 1){
				imageView.setImageBitmap(grayDot);
			}
			else{
				imageView.setImageBitmap(lockGrayDot);
			}

			dots.add(imageView);
			dotContainer.addView(imageView, imageParams);
		}
		dotContainer.setVisibility(View.VISIBLE);
		modeText.setVisibility(View.INVISIBLE);
	}

	public final void setCurrentPage(int index) {
		// Both transitions compare against the old currentPage, so the assignment at the end must
		// stay after them.
		if(currentPage == 0 && index < 0){
			dotContainer.clearAnimation();
			modeText.clearAnimation();

			AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
			fadeOut.setDuration(300);
			fadeOut.setAnimationListener(new DotsFadeOutListener(this));

			dotContainer.startAnimation(fadeOut);

			AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
			fadeIn.setDuration(300);

			modeText.startAnimation(fadeIn);
		}
		else if(currentPage < 0 && index == 0){
			// The dots are repainted for page 0 before they fade in, so they reappear already
			// showing the right page.
			updateDots(index);

			dotContainer.clearAnimation();
			modeText.clearAnimation();

			AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
			fadeIn.setDuration(300);
			fadeIn.setAnimationListener(new DotsFadeInListener(this));

			dotContainer.startAnimation(fadeIn);


			AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
			fadeOut.setDuration(300);

			modeText.startAnimation(fadeOut);
		}
		else {
			// A negative index or one at or above pageCount matches no dot, so every dot is
			// painted in its unlit form.
			updateDots(index);
		}
		currentPage =  index;
	}

	public final void updateDots(int position){
		// Index i is used both for pageCount and the dots list, which setPageCount keeps the same
		// size.
		for(int i = 0; i < pageCount; i++){
			ImageView dot = dots.get(i);
			// the last dot uses the lock images
			if(i == position){
				if(i == pageCount - 1){
					dot.setImageBitmap(lockLightDot);
				}
				else{
					dot.setImageBitmap(lightDot);
				}
			}
			else{
				if(i == pageCount - 1){
					dot.setImageBitmap(lockGrayDot);
				}
				else{
					dot.setImageBitmap(grayDot);
				}
			}
		}
	}

	public final void startAutoSwitch() {
		// delayedIndex is reset to -1 before the first run is posted 50 ms later.
		delayedIndex = -1;
		postDelayed(updateTask, 50);	
	}

	public final void stopAutoSwitch() {
		// The dots are repainted from currentPage before the task is removed, which restores the
		// indicator to the real page.
		updateDots(currentPage);
		removeCallbacks(updateTask);
	}

	


}
