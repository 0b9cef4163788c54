// Stand-in for Umeng social's UMAsyncTask: runs its steps in turn on the caller's thread.
package com.umeng.socialize.controller.impl;

public abstract class UMAsyncTask<Result> {
	protected void onPreExecute() {}

	protected abstract Result doInBackground();

	protected void onPostExecute(Result result) {}

	public void execute() {
		onPreExecute();
		onPostExecute(doInBackground());
	}
}
