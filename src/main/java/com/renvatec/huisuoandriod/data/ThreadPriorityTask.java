/*
 * Runs an AsyncTaskBase's background work. It first flags the task as invoked, then drops the
 * worker thread to background priority, then hands doInBackground's result to
 * AsyncTaskBase.dispatchResult along with the task.
 */
package com.renvatec.huisuoandriod.data;

import android.os.Process;

final class ThreadPriorityTask extends AsyncTaskBase.WorkerCallable {
   final AsyncTaskBase task;

   ThreadPriorityTask(AsyncTaskBase task) {
      this.task = task;
   }

   @Override
   public final Object call() throws Exception {
      this.task.mTaskInvoked.set(true);
      Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
      return AsyncTaskBase.dispatchResult(this.task, this.task.doInBackground());
   }
}
