/*
 * Runs one decode job on the runner with its callback and writes the returned error into index 0
 * of a one-element array, so code outside this Runnable can read the outcome after run returns.
 */
package lib.image.bitmap;

import lib.exception.LException;

/**
 * Runnable task that runs a job and stores its error.
 */
class DecodeTask implements Runnable {

    final DecodeRunner decoder;
    final LException[] errors;
    final DecodeRunner.Job task;
    final JobCallback callback;

    DecodeTask(DecodeRunner decoder, LException[] errors, DecodeRunner.Job task, JobCallback callback) {
        this.decoder = decoder;
        this.errors = errors;
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void run() {
        errors[0] = decoder.runJob(task, callback);
    }
}
