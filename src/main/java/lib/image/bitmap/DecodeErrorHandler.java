/*
 * Finishes a decode job once its progress dialog is dismissed. The runner's running flag is
 * cleared first. Then, if the runner has a listener, that listener gets the job and the error held
 * at index 0 of the errors array.
 */
package lib.image.bitmap;

import lib.exception.LException;
import lib.widget.TaskDialog;

/**
 * Clears the running state and reports the result when the dialog is dismissed.
 */
class DecodeErrorHandler implements TaskDialog.OnDismissListener {

    final DecodeRunner decoder;
    final DecodeRunner.Job task;
    final LException[] errors;

    DecodeErrorHandler(DecodeRunner decoder, DecodeRunner.Job task, LException[] errors) {
        this.decoder = decoder;
        this.task = task;
        this.errors = errors;
    }

    @Override
    public void onDismiss(TaskDialog dialog) {
        DecodeRunner.getRunningFlag(decoder).set(false);

        if (DecodeRunner.getListener(decoder) != null) {
            DecodeRunner.getListener(decoder).onFinished(task, errors[0]);
        }
    }
}
