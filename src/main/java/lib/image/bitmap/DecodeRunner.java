package lib.image.bitmap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

import lib.exception.LException;
import lib.widget.TaskDialog;

/**
 * Runs one job at a time in a thread of its own while a TaskDialog shows, then tells the
 * listener on the main thread.
 */
public class DecodeRunner {
    /**
     * The work; runs off the main thread and may throw.
     */
    public interface Job {
        void run(JobCallback callback);
    }

    public interface Listener {
        /**
         * The job has ended; error is null when it succeeded.
         */
        void onFinished(Job job, LException error);
    }

    private final Context context;
    private final Listener listener;
    private final AtomicBoolean running = new AtomicBoolean(false);

    public DecodeRunner(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    static AtomicBoolean getRunningFlag(DecodeRunner runner) {
        return runner.running;
    }

    static Listener getListener(DecodeRunner runner) {
        return runner.listener;
    }

    /**
     * Runs the job and returns what it threw, as an LException, or null.
     */
    LException runJob(Job job, JobCallback callback) {
        try {
            job.run(callback);
            return null;
        } catch (Exception | OutOfMemoryError e) {
            return LException.wrap(e);
        }
    }

    /**
     * Starts the job under a TaskDialog showing message; false (and nothing starts) while another
     * job of this runner runs.
     */
    public boolean start(Job job, String message) {
        if (!running.compareAndSet(false, true)) {
            return false;
        }
        LException[] errors = new LException[1];
        TaskDialog dialog = new TaskDialog(context, message);
        dialog.setOnDismissListener(new DecodeErrorHandler(this, job, errors));
        dialog.show();
        Runnable task = new DecodeTask(this, errors, job, dialog::isCancelled);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            task.run();
            mainHandler.post(dialog::dismiss);
        }, "DecodeRunner").start();
        return true;
    }
}
