/*
 * execute marks the task RUNNING and runs onPreExecute on the calling thread. It then stores the
 * params in mWorker and submits mFuture to the shared pool, where mWorker lowers its thread
 * priority and calls doInBackground. When mFuture completes, done posts a result message or a
 * cancellation message to sHandler. handleMessage then calls finish, which runs onPostExecute and
 * sets FINISHED, or it calls onCancelled. All instances share the static pool, queue, handler and
 * sCurrentResult.
 */
package com.cynofen.storybitvideomakerwithmusic.photocollage.lib;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs doInBackground on a shared pool and reports back through sHandler. Each instance can be
 * executed only once.
 */
public abstract class CustomAsyncTask<Params, Progress, Result> {
    /**
     * Built with Handler's no-argument constructor during class initialization, so it binds to the
     * Looper of the thread that first loads this class, and all callbacks run on that thread; that
     * thread must have a Looper.
     */
    public static final InternalHandler sHandler = new InternalHandler();
    private static final BlockingQueue<Runnable> sWorkQueue = new LinkedBlockingQueue(10);
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "PK_MyAsyncTask #" + this.mCount.getAndIncrement());
        }
    };
    /**
     * Tasks queue behind the single core thread until 10 are waiting. The 12th outstanding task
     * then starts a second thread. Once 10 threads are running and 10 tasks wait, the 21st is
     * rejected by the executor's default policy. Threads beyond the core one exit after 10 idle
     * seconds.
     */
    private static final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(1, 10, 10, TimeUnit.SECONDS, sWorkQueue, sThreadFactory);
    public static AsyncResult sCurrentResult;
    private volatile Status mStatus = Status.PENDING;
    private final WorkerCallable<Params, Result> mWorker = new WorkerCallable<Params, Result>() {
        @Override
        public Result call() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            return CustomAsyncTask.this.doInBackground(this.params);
        }
    };
    private final FutureTask<Result> mFuture = new FutureTask<Result>(this.mWorker) {
        @Override
        public void done() {
            Object result = null;
            try {
                result = get();
            } catch (InterruptedException e) {
            } catch (ExecutionException e) {
                // Rethrows on the pool thread with the exception from doInBackground as the
                // cause.
                throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
            } catch (CancellationException e) {
                // On cancellation no result message is sent, so finish never runs and mStatus
                // stays RUNNING; onCancelled receives nothing from the null data array.
                CustomAsyncTask.sHandler.obtainMessage(3, new AsyncResult(CustomAsyncTask.this, (Object[]) null)).sendToTarget();
                return;
            } catch (Throwable t) {
                new RuntimeException("An error occured while executing doInBackground()", t);
            }
            // Passing an Object variable to the varargs constructor wraps it in a one-element
            // array, so even a null result arrives as data[0].
            CustomAsyncTask.sHandler.obtainMessage(1, new AsyncResult(CustomAsyncTask.this, result)).sendToTarget();
        }
    };

    private static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }

    private static class AsyncResult<Data> {
        final Data[] data;
        final CustomAsyncTask task;

        AsyncResult(CustomAsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    private static class InternalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            AsyncResult result = (AsyncResult) msg.obj;
            CustomAsyncTask.sCurrentResult = result;
            // Message 1 delivers a result, message 2 progress and message 3 reports cancellation.
            switch (msg.what) {
                case 1:
                    // finish runs onPostExecute before marking the task FINISHED, so getStatus
                    // still reports RUNNING inside onPostExecute.
                    result.task.finish(result.data[0]);
                    break;
                case 2:
                    CustomAsyncTask.sCurrentResult.task.onProgressUpdate(CustomAsyncTask.sCurrentResult.data);
                    break;
                case 3:
                    result.task.onCancelled();
                    break;
                default:
                    return;
            }
        }
    }

    public abstract Result doInBackground(Params... params);

    public final Status getStatus() {
        return this.mStatus;
    }

    public void onPreExecute() {
    }

    public void onProgressUpdate(Progress... values) {
    }

    public void onPostExecute(Result result) {
    }

    public void onCancelled() {
    }

    public final CustomAsyncTask<Params, Progress, Result> execute(Params... params) {
        if (this.mStatus != Status.PENDING) {
            switch (this.mStatus) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
            }
        }
        this.mStatus = Status.RUNNING;
        onPreExecute();
        // params are stored before submission, so the pool thread sees them when it calls
        // doInBackground.
        this.mWorker.params = params;
        sExecutor.execute(this.mFuture);
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        return this.mFuture.cancel(mayInterruptIfRunning);
    }

    public void finish(Result result) {
        onPostExecute(result);
        this.mStatus = Status.FINISHED;
    }
}
