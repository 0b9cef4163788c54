/*
 * Runnable that calls AppExitHandler.onExit and then kills the current process; AppUtils.exitApp
 * posts it after a delay.
 */
package com.renvatec.huisuoandriod.data;

import android.os.Process;

final class KillProcessTask implements Runnable {

	@Override
	public final void run() {
		AppExitHandler.onExit();
		Process.killProcess(Process.myPid());
	}
	
}
