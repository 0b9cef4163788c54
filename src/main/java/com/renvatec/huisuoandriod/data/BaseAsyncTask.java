/*
 * Adapts AsyncTaskBase to a task without input parameters. Subclasses supply compute, whose value
 * becomes the doInBackground result, and may override onResult and onCancelledUI, which the final
 * callbacks invoke after the superclass handlers.
 */
package com.renvatec.huisuoandriod.data;

public abstract class BaseAsyncTask<Result, Progress> extends
		AsyncTaskBase<Void, Progress, Result> {

	protected abstract Result compute();

	@Override
	protected final Result doInBackground() {
		return compute();
	}

	@Override
	protected final void onPostExecute(Result result) {
		super.onPostExecute(result);
		onResult(result);
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
		onCancelledUI();
	}

	protected void onCancelledUI() {
	}

	protected void onResult(Result arg) {
	}

	public final boolean isRunning() {
		return getStatus() == AsyncTaskBase.Status.RUNNING;
	}
}
