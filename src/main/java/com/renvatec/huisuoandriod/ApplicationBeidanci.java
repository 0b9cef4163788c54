/*
 * Builds the shared DataStore and prepares the database when the process starts. It then runs
 * one-time preference migrations whenever the stored "store_version" is below the installed
 * version code. The inited flag is plain state that other code sets and reads.
 */
package com.renvatec.huisuoandriod;

import android.app.Application;

import com.renvatec.huisuoandriod.data.AppUtils;
import com.renvatec.huisuoandriod.data.DataStore;
import com.renvatec.huisuoandriod.data.FileUtils;
import com.renvatec.huisuoandriod.data.PrefsUtil;

public class ApplicationBeidanci extends Application {
	public DataStore dataStore;
	public boolean mainScreenOpen = false;
	private boolean inited = false;

	@Override
	public void onCreate() {
		super.onCreate();
		dataStore = new DataStore(this);
		AppUtils.prepareDatabase(this);
		int oldVersion = PrefsUtil.getInt(this, "store_version", 0);
		// The new version code is stored first, so this block runs once per upgrade. A fresh
		// install (stored 0) does not get the unlock-dialog flag. Any stored version below 19,
		// including 0, turns the welcome guide off.
		if (oldVersion < AppUtils.getVersionCode(this)) {
			PrefsUtil.putInt(this, "store_version", AppUtils.getVersionCode(this));
			
			// fall back to the default ciku when the chosen one's file is missing
			String ciku = PrefsUtil.getString(this, "ciku", "ciku_03");
			if (!FileUtils.fileExists(FileUtils.getDatabasePath() + ciku)) {
				PrefsUtil.putString(this, "ciku", "ciku_03");
			}
			if (oldVersion > 0) 
				PrefsUtil.putBoolean(this, "show_unlock_dialog", true);			
			if (oldVersion < 19) {
				PrefsUtil.putBoolean(this, "show_guide_welcome", false);
			}
		}
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	public final boolean getInited() {
		return inited;
	}

	public final void setInited(boolean inited) {
		this.inited = inited;
	}
}
