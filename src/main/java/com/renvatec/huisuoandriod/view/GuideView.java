/*
 * Two-step tutorial overlay. It inflates its layout, sizes the top background and starts the left
 * and right arrow animations. The first tap on the next button swaps to animated up and down
 * arrows and an OK image. The second tap stops those animations and hides the whole overlay with
 * GONE. The overlay consumes every touch event that reaches it, so while it is shown those events
 * go no further.
 */
package com.renvatec.huisuoandriod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvatec.huisuoandriod.R;
import com.renvatec.huisuoandriod.data.AppUtils;

public class GuideView extends LinearLayout implements View.OnClickListener{

	ImageView leftArrow;
	ImageView rightArrow;
	ImageView upArrow;
	ImageView downArrow;
	ImageView nextButton;

	
	View upBackground;
	View downBackground;
	/**
	 * Starts at 1 and moves to 2 on the first click; it is never reset, so after the overlay
	 * hides, further clicks do nothing.
	 */
	int step;
	
	/**
	 * Kept so the click handler can load the step-two animations.
	 */
	Context context;

	public GuideView(Context context) {
		super(context);
		init(context);
	}

	public GuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	private void init(Context context) {
		step=1;
		this.context=context;
		View guideView= LayoutInflater.from(context).inflate(R.layout.guide_view, this);
		upBackground= guideView.findViewById(R.id.guide_bg_up);
		downBackground= guideView.findViewById(R.id.guide_bg_down);
		leftArrow= (ImageView) guideView.findViewById(R.id.guide_left);
		rightArrow= (ImageView) guideView.findViewById(R.id.guide_right);
		upArrow= (ImageView) guideView.findViewById(R.id.guide_up);
		downArrow= (ImageView) guideView.findViewById(R.id.guide_down);
		nextButton= (ImageView) guideView.findViewById(R.id.guide_next);
		nextButton.setOnClickListener(this);
		
		// Height is width / 6 plus height / 8 plus 30 dp, for example on a 1080x1920 screen 180 +
		// 240 px plus 30 dp.
		int height= AppUtils.getScreenWidth(context)/6+ AppUtils.getScreenHeight(context)/8+AppUtils.dpToPx(context, 30.0f);
		LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT, height);
		upBackground.setLayoutParams(lp);

		Animation leftArrowAnimation=AnimationUtils.loadAnimation(context, R.anim.guide_left);
		leftArrow.startAnimation(leftArrowAnimation);
		
		Animation rightArrowAnimation=AnimationUtils.loadAnimation(context, R.anim.guide_right);
		rightArrow.startAnimation(rightArrowAnimation);
	
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true claims every touch that reaches the overlay.
		return true;
	}
	@Override
	public void onClick(View v) {
		if(step==1){
			leftArrow.clearAnimation();
			rightArrow.clearAnimation();
			// The arrows are swapped with INVISIBLE, so the layout positions do not shift between
			// steps.
			upArrow.setVisibility(View.VISIBLE);
			downArrow.setVisibility(View.VISIBLE);
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
			nextButton.setImageResource(R.drawable.guide_ok);
			
			Animation upArrowAnimation=AnimationUtils.loadAnimation(context, R.anim.guide_up);
			upArrow.startAnimation(upArrowAnimation);
			
			Animation downArrowAnimation=AnimationUtils.loadAnimation(context, R.anim.guide_down);
			downArrow.startAnimation(downArrowAnimation);

			step=2;
		}
		else if(step==2){
			upArrow.clearAnimation();
			downArrow.clearAnimation();
			setVisibility(View.GONE);
		}
	}
}
