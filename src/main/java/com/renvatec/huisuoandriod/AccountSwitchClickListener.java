/*
 * Passes a tap on a platform's switch in the share-account list to the activity's toggleOauth,
 * together with the platform this listener was built for.
 */
package com.renvatec.huisuoandriod;

import android.view.View;

import com.renvatec.huisuoandriod.view.SwitchButton;
import com.umeng.socialize.bean.SHARE_MEDIA;

final class AccountSwitchClickListener implements View.OnClickListener {
	final ActivityShareAccount.ShareAccountAdapter adapter;
	private final SHARE_MEDIA media;

	AccountSwitchClickListener(ActivityShareAccount.ShareAccountAdapter adapter, SHARE_MEDIA media) {
		this.adapter = adapter;
		this.media = media;
	}

	@Override
	public final void onClick(View v) {
		// The cast requires the listener to sit on SwitchButton views and the adapter's context to
		// be an ActivityShareAccount; otherwise a ClassCastException is thrown.
		SwitchButton button = (SwitchButton) v;
		((ActivityShareAccount) adapter.context).toggleOauth(button, media);
	}
}
