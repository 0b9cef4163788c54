/*
 * Runs a subclass's doInBackground on a shared cached thread pool and sends progress and the
 * result back through one static Handler. execute requires PENDING, switches to RUNNING, calls
 * onPreExecute on the calling thread, stores the params in the worker and submits the future. When
 * the future completes, WorkerFuture.done posts the result unless mTaskInvoked is already set. The
 * handler then calls finish, which runs onPostExecute unless the task is cancelled and marks it
 * FINISHED, so an instance can run only once.
 */
package com.renvatec.huisuoandriod.data;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AsyncTaskBase<Params, Progress, Result> {
	private final WorkerCallable<Params, Result> mWorker;
	private final FutureTask<Result> mFuture;

	private volatile Status mStatus;
	private final AtomicBoolean mCancelled;
	/**
	 * Package-private so the static postResultIfNotInvoked can read it; while false, completion of
	 * the future still posts a result.
	 */
	final AtomicBoolean mTaskInvoked;

	private static final ThreadFactory THREAD_FACTORY;
	private static final InternalHandler sHandler;
	private static volatile Executor sExecutor;

	static {
		THREAD_FACTORY = new ThreadFactoryImpl();
		// Handler() binds to the looper of the thread that first loads this class, so callbacks
		// run on that thread.
		sHandler = new InternalHandler();
		// A cached pool starts a new thread when none is idle and reuses idle ones, so concurrent
		// tasks never queue behind each other.
		sExecutor = Executors.newCachedThreadPool(THREAD_FACTORY);
	}

	/**
	 * Reached from WorkerFuture.done with the computed value, or with null after cancellation.
	 */
	static void postResultIfNotInvoked(AsyncTaskBase task, Object result) {
		if (!task.mTaskInvoked.get()) {
			task.postResult(result);
		}
	}

	static Object dispatchResult(AsyncTaskBase task, Object result) {
		return task.postResult(result);
	}

	/**
	 * Runs on the handler's thread; a cancelled task skips onPostExecute but is still marked
	 * FINISHED.
	 */
	static void finish(AsyncTaskBase task, Object result) {
		if (!task.mCancelled.get()) {
			task.onPostExecute(result);
		}
		task.mStatus = Status.FINISHED;
	}

	private Result postResult(Result result) {
		// what 1 makes the handler call finish; the result is returned unchanged so a caller can
		// pass it straight on.
		sHandler.obtainMessage(1, new AsyncResult<Result>(this, result)).sendToTarget();
		return result;
	}

	public final Status getStatus() {
		return mStatus;
	}

	protected abstract Result doInBackground();

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled() {
	}

	public final AsyncTaskBase<Params, Progress, Result> execute(Params... params) {
		executeOnExecutor(sExecutor, params);
		return this;
	}

	/**
	 * Ignored once cancelled; otherwise the whole values array reaches onProgressUpdate through
	 * message what 2.
	 */
	public final void publishProgress(Progress... values) {
		if (!mCancelled.get()) {
			sHandler.obtainMessage(2, new AsyncResult<Progress>(this, values)).sendToTarget();
		}
	}

	private void executeOnExecutor(Executor executor, Params... params) {
		// Only PENDING may proceed, so a second execute on the same instance throws whether it is
		// still running or done.
		if (mStatus != Status.PENDING) {
			switch (mStatus) {
			case RUNNING:
				throw new IllegalStateException("Cannot execute task: the task is already running.");
			case FINISHED:
				throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
			default:
				break;
			}
		}

		mStatus = Status.RUNNING;
		// onPreExecute runs synchronously on the caller before the work is submitted.
		onPreExecute();
		// Params must be stored before submission so the worker thread sees them when it runs.
		mWorker.params = params;
		executor.execute(mFuture);
	}

	private static final class AsyncResult<Data> {
		final AsyncTaskBase task;
		final Data[] data;

		AsyncResult(AsyncTaskBase task, Data... data) {
			this.task = task;
			this.data = data;
		}
	}

	private static final class InternalHandler extends Handler {
		@Override
		public final void handleMessage(Message message) {
			AsyncResult result = (AsyncResult) message.obj;
			switch (message.what) {
			case 1:
				// The result was wrapped as a one-element varargs array, so data[0] is the Result
				// itself.
				AsyncTaskBase.finish(result.task, result.data[0]);
				break;
			case 2:
				result.task.onProgressUpdate(result.data);
				break;
			default:
				break;
			}
		}
	}

	public static enum Status {
		PENDING, RUNNING, FINISHED;
	}

	abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
		Params[] params;
	}

	private static final class ThreadFactoryImpl implements ThreadFactory {
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			// Threads are numbered from 1, giving names such as "AsyncTask #1", "AsyncTask #2".
			return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
		}
	}

	private static final class WorkerFuture<Result> extends FutureTask<Result> {
		private final AsyncTaskBase task;

		WorkerFuture(AsyncTaskBase task, Callable<Result> worker) {
			super(worker);
			this.task = task;
		}

		@Override
		protected void done() {
			try {
				postResultIfNotInvoked(task, get());
			} catch (InterruptedException e) {
			} catch (ExecutionException e) {
				// The wrapper's cause is unwrapped so the failure from doInBackground is what
				// propagates.
				throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
			} catch (CancellationException e) {
				// A cancelled task still delivers a result, null, so finish can mark it FINISHED.
				postResultIfNotInvoked(task, null);
			}
		}
	}

	{
		// Instance initializer runs before any subclass constructor body, so the worker and future
		// exist from construction.
		mWorker = new ThreadPriorityTask(this);
		mFuture = new WorkerFuture(this, mWorker);
		mStatus = Status.PENDING;
		mCancelled = new AtomicBoolean();
		mTaskInvoked = new AtomicBoolean();
	}
}
