package processing;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * An AsyncTask-like base for the editor's background work. Unlike AsyncTask, execute returns this
 * class, so the activity can keep the running task in one field and cancel it. Tasks run one after
 * another on a shared background thread; the callbacks other than doInBackground run on the main
 * thread.
 */
public abstract class ImageProcessor<Params, Progress, Result> {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private FutureTask<Result> future;

    public abstract Result doInBackground(Params... params);

    public void onPreExecute() {
    }

    public void onPostExecute(Result result) {
    }

    /** Called on the main thread instead of onPostExecute once the task was cancelled. */
    public void onCancelled() {
    }

    public void onProgressUpdate(Progress... values) {
    }

    /**
     * Calls onPreExecute here, then doInBackground in the background, then onPostExecute (or
     * onCancelled) on the main thread. Returns this task.
     */
    @SafeVarargs
    public final ImageProcessor<Params, Progress, Result> execute(Params... params) {
        onPreExecute();
        future = new FutureTask<Result>(() -> doInBackground(params)) {
            /** Runs once the work ended or was cancelled (while waiting or running). */
            @Override
            protected void done() {
                Result result;
                try {
                    result = isCancelled() ? null : get();
                } catch (InterruptedException | ExecutionException e) {
                    throw new RuntimeException("Background work failed", e.getCause());
                }
                mainHandler.post(() -> finish(result));
            }
        };
        EXECUTOR.execute(future);
        return this;
    }

    private void finish(Result result) {
        if (cancelled) onCancelled();
        else onPostExecute(result);
    }

    /**
     * Marks the task cancelled, so onCancelled replaces onPostExecute; mayInterrupt also interrupts
     * doInBackground if it is running. False when the work had already finished.
     */
    public boolean cancel(boolean mayInterrupt) {
        cancelled = true;
        return future == null || future.cancel(mayInterrupt);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Posts onProgressUpdate(values) to the main thread, unless the task was cancelled. */
    @SafeVarargs
    public final void publishProgress(Progress... values) {
        if (!cancelled) mainHandler.post(() -> onProgressUpdate(values));
    }

    /** Cancels the task and drops its callbacks still waiting for the main thread. */
    public void cleanUp() {
        cancel(true);
        mainHandler.removeCallbacksAndMessages(null);
    }
}
