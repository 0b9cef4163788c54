// Stand-in for Umeng social's UMSsoHandler: no sign-in screen is ever opened, so there is no result to take.
package com.umeng.socialize.controller;

import android.content.Intent;

public abstract class UMSsoHandler {
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {}
}
