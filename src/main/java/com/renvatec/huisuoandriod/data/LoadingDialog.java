/*
 * Shows a non-cancelable, indeterminate ProgressDialog while a blocking task runs on a new thread.
 * DialogTask registers as a lifecycle listener of the activity, so the dialog hides on stop, shows
 * again on start, and is dismissed on destroy. When the task ends, even by an exception, dismissal
 * is posted to the given handler.
 */
package com.renvatec.huisuoandriod.data;

import android.app.ProgressDialog;
import android.os.Handler;

import com.renvatec.huisuoandriod.ActivityMonitored;

/**
 * 显示加载中的窗口
 */
public final class LoadingDialog {

	/**
	 * 使用ProgressDialog.show显示一个加载中的窗口，并开启一个线程执行任务。 当被执行的任务具有阻塞性时使用。
	 * 
	 */
	public static void runWithDialog(ActivityMonitored activity, String msg, Runnable task, Handler handler) {
		// Null title, indeterminate true, cancelable false.
		ProgressDialog dialog = ProgressDialog.show(activity, null, msg, true, false);
		Thread thread = new Thread(new DialogTask(activity, task, dialog, handler));
		thread.start();
	}

	/***
	 * 加载时显示的对话框。 自动关闭。
	 */
	static final class DialogTask extends ActivityMonitored.EmptyLifecycleListener implements Runnable {

		final ActivityMonitored activity;
		final ProgressDialog dialog;
		private final Runnable task;
		private final Runnable clearDialog = new DismissDialogTask(this);
		private final Handler handler;

		public DialogTask(ActivityMonitored activity, Runnable task, ProgressDialog dialog, Handler handler) {
			super();
			this.activity = activity;
			this.dialog = dialog;
			this.task = task;
			this.activity.addListener(this);
			this.handler = handler;
		}

		@Override
		public void run() {
			try {
				//在子线程中执行
				task.run();
			} finally {
				// The finally block posts the dismissal even when the task throws.
				handler.post(clearDialog);
			}
		}

		@Override
		public void destroy() {
			// Dismisses at once on destroy, then removes any pending posted dismissal.
			clearDialog.run();
			handler.removeCallbacks(clearDialog);
		}

		@Override
		public void stop() {
			dialog.hide();
		}

		@Override
		public void start() {
			dialog.show();
		}

	}
}
