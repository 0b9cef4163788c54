/*
 * Home-screen clock block that shows the current time and a month/day/weekday line, and can swap
 * that block with a hint text using 200 ms cross-fades. updateTime reads Clock once and renders
 * both lines; it only refreshes when called again. fadeOutHint and fadeInHint first clear running
 * animations, then attach a listener to the time block's fade so follow-up work happens when that
 * fade ends.
 */
package com.renvatec.huisuoandriod.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvatec.huisuoandriod.R;
import com.renvatec.huisuoandriod.data.Clock;

/**
 * 主屏的时间显示
 */
public class TimeView extends LinearLayout {
	TextView screenTime;
	TextView screenDate;
	View timeLayout;
	TextView hintText;
	View deleteBg;
	View rootView;

	public TimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TimeView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// Inflating with this as root attaches the layout to this view and returns this view, so
		// the lookups below search the inflated children.
		rootView = LayoutInflater.from(context).inflate(R.layout.time_view, this);
		screenTime = (TextView) rootView.findViewById(R.id.screen_time);
		screenDate = (TextView) rootView.findViewById(R.id.screen_date);
		timeLayout = rootView.findViewById(R.id.linearTime);
		hintText = (TextView) rootView.findViewById(R.id.textHint);
		deleteBg = rootView.findViewById(R.id.delete_bg);
		// Fills the labels at construction so the clock is not blank before the first refresh.
		updateTime();
	}

	/** 更新时间和日期显示 */
	public final void updateTime() {
		long now = Clock.now();
		screenTime.setText(Clock.format("HH:mm", now));
		// Month and day are parsed to ints to drop leading zeros: "03-07" becomes 3 and 7 and is
		// shown as 3月7日 followed by the weekday name.
		String[] arr = Clock.format("MM-dd", now).split("-");
		int month = Integer.valueOf(arr[0]);
		int day = Integer.valueOf(arr[1]);
		screenDate.setText(month + "月" + day + "日 " + Clock.getWeekdayName(getContext(), now));
	}

	/**
	 * Fades the time block in and the hint out over 200 ms, and in dark mode also fades the delete
	 * background out; HintFadeOutListener is told when the time block's fade ends.
	 */
	public final void fadeOutHint(String hint, boolean darkMode) {
		// Clearing first stops a half-finished opposite fade from running alongside this one.
		timeLayout.clearAnimation();
		hintText.clearAnimation();
		if (darkMode) {
			deleteBg.clearAnimation();
		}
		hintText.setText(hint);
		final AlphaAnimation aniShow = new AlphaAnimation(0f, 1f);
		aniShow.setDuration(200);
		aniShow.setAnimationListener(new HintFadeOutListener(this, darkMode));
		timeLayout.startAnimation(aniShow);
		AlphaAnimation aniHide = new AlphaAnimation(1f, 0f);
		aniHide.setDuration(200);
		hintText.startAnimation(aniHide);
		if (darkMode) {
			AlphaAnimation aniDelete = new AlphaAnimation(1f, 0f);
			aniDelete.setDuration(200);
			deleteBg.startAnimation(aniDelete);
		}
	}

	/**
	 * Reverse of fadeOutHint: the time block fades out and the given text fades in, ending in
	 * HintFadeInListener.
	 */
	public final void fadeInHint(String hint, boolean darkMode) {
		timeLayout.clearAnimation();
		hintText.clearAnimation();
		if (darkMode) {
			deleteBg.clearAnimation();
		}
		hintText.setText(hint);
		final AlphaAnimation aniHide = new AlphaAnimation(1f, 0f);
		aniHide.setDuration(200);
		aniHide.setAnimationListener(new HintFadeInListener(this, darkMode));
		timeLayout.startAnimation(aniHide);
		AlphaAnimation aniShow = new AlphaAnimation(0f, 1f);
		aniShow.setDuration(200);
		hintText.startAnimation(aniShow);
		if (darkMode) {
			AlphaAnimation aniDelete = new AlphaAnimation(0f, 1f);
			aniDelete.setDuration(200);
			deleteBg.startAnimation(aniDelete);
		}
	}
}
