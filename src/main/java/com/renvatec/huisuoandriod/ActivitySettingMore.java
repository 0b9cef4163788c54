/*
 * Settings screen that mirrors the app_on preference in a switch. Each settings row click leads to
 * feedback, a manual update check, the about or share screens, or bundled HTML pages shown in
 * ActivityWebViewInternal.
 */
package com.renvatec.huisuoandriod;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.PrefsUtil;
import com.renvatec.huisuoandriod.view.SwitchButton;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

public class ActivitySettingMore extends ActivityBase {
	private SwitchButton switchButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_setting_more);
		
		switchButton = (SwitchButton) findViewById(R.id.switch_on);
		// Defaults to on when the preference has never been written.
		boolean on = PrefsUtil.getBoolean(this, "app_on", true);
		switchButton.setChecked(on);
		switchButton.setOnCheckedChangeListener(new AppSwitchChangeListener(this));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_setting_feedback: {
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
			break;
		}
		case R.id.ac_setting_checkupdate: {
			// Checks on any network and turns off the automatic dialog, so the update result goes
			// to SettingsUpdateListener instead.
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new SettingsUpdateListener(this));
			UmengUpdateAgent.update(this);
			break;
		}
		case R.id.ac_setting_about: {
			Intent i = new Intent(this, ActivityAbout.class);
			AppUtils.startActivitySlideIn(this, i);
			break;
		}
		case R.id.ac_setting_share: {
			Intent i = new Intent(this, ActivityShareAccount.class);
			AppUtils.startActivitySlideIn(this, i);
			AppUtils.onEvent(this, "setting_share_account");
			break;
		}
		case R.id.ac_setting_on:
			// Tapping the whole row flips the switch rather than writing the preference here; the
			// switch's listener handles the change.
			boolean on = switchButton.isChecked();
			switchButton.setChecked(!on);
			break;
		case R.id.ac_setting_word_correct:{
			Intent i = new Intent(this,ActivityWebViewInternal.class);
			// The page loads from the APK assets, passed through the intent_url extra.
			i.putExtra("intent_url","file:///android_asset/html/tiaocuo/tiaocuo.html");
			AppUtils.startActivitySlideIn(this,i);
			break;
		}
		case R.id.ac_setting_stable:{
			Intent i = new Intent(this,ActivityWebViewInternal.class);
			i.putExtra("intent_url","file:///android_asset/html/stable/stable.html");
			AppUtils.startActivitySlideIn(this,i);
			break;
		}
		}
	}
}
