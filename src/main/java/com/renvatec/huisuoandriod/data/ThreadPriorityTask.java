package com.renvatec.huisuoandriod.data;

import android.os.Process;

final class ThreadPriorityTask extends AsyncTaskBase.Worker {
   final AsyncTaskBase task;

   ThreadPriorityTask(AsyncTaskBase task) {
      super((byte)0);
      this.task = task;
   }

   @Override
   public final Object call() throws Exception {
      // The flag is set before any work runs, so it reads true even if doInBackground throws.
      this.task.taskInvoked.set(true);
      // 10 = background thread priority
      Process.setThreadPriority(10);
      return this.task.postResult(this.task.doInBackground());
   }
}
