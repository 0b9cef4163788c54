/*
 * Activity that adds no behaviour beyond what ActivityBase provides.
 */
package com.renvatec.huisuoandriod;

import android.os.Bundle;

public class ActivityLock extends ActivityBase {

	public ActivityLock() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
