/*
 * Gives fragment subclasses a logger built for their concrete class. Its lifecycle overrides only
 * pass through to Fragment.
 */
package com.renvatec.huisuoandriod;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.LogTag;

public class FragmentBase extends Fragment {
	/**
	 * getClass() runs on the actual instance, so the logger is created for the subclass, such as
	 * FragmentNews, rather than for FragmentBase.
	 */
	protected LogTag 	tracker = AppUtils.createLogger(getClass());
	
	@Override
	public void onActivityCreated (Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
