/*
 * Takes the owning DialogTask off its activity's listeners, then dismisses the dialog only if its
 * window still exists.
 */
package com.renvatec.huisuoandriod.data;

/***
 * 关闭窗口的操作，该任务将执行在UI线程中。
 */
final class DismissDialogTask implements Runnable {

	final LoadingDialog.DialogTask owner;

	DismissDialogTask(LoadingDialog.DialogTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		//移除自身
		owner.activity.removeListener(owner);
		//窗口仍存在时才关闭
		if (owner.dialog.getWindow() != null) {
			owner.dialog.dismiss();
		}
	}
}
