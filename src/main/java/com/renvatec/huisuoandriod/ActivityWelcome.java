package com.renvatec.huisuoandriod;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.PrefsUtil;

/**
 * First-run welcome; its start button opens the main screen.
 */
public class ActivityWelcome extends ActivityBase implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// Only the start button reacts.
		findViewById(R.id.guide_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// This is the only place that sets the flag, so ActivitySplash skips the welcome from now on.
		PrefsUtil.putBoolean(this, "show_guide_welcome", true);
		AppUtils.startActivityWithAnim(this, new Intent(this, ActivityMain.class), R.anim.alpha_in, R.anim.alpha_out);
		// Finishing removes the welcome from the back stack, so back from the main screen does not
		// return here.
		finish();
	}
}
