package lib.widget;

import android.os.Handler;
import android.os.Looper;

import logging.Logger;

/**
 * Runs a task on a background thread, then tells its listener on the main thread.
 */
public class TaskRunner {

    /**
     * Told on the main thread when the task has run.
     */
    public interface OnDoneListener {
        void onDone(TaskRunner sender);
    }

    private final Runnable task;
    private final OnDoneListener listener;

    public TaskRunner(Runnable task, OnDoneListener listener) {
        this.task = task;
        this.listener = listener;
    }

    /**
     * Starts the task; an exception from it is logged, and the listener is told all the same.
     */
    public void start() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Exception e) {
                    Logger.logException(e);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDone(TaskRunner.this);
                    }
                });
            }
        }, "TaskRunner");
        thread.setDaemon(true);
        thread.start();
    }
}
