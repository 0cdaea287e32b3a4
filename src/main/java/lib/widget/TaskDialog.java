/*
 * Builds a non-cancelable dialog with a spinner beside the message and a Cancel button at the end.
 * Pressing Cancel only sets a flag and disables the button. The running job must poll isCancelled
 * and stop itself, and the owner then calls dismiss. The dialog's own dismiss event is passed on
 * to the OnDismissListener, with this TaskDialog as its argument.
 */
package lib.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import app.R;
import res.DrawableIds;
import util.DisplayUtils;

/**
 * The dialog shown while a job runs: a spinner, a message and a Cancel button. Only its owner
 * closes it (back does not); Cancel asks the job to stop.
 */
public class TaskDialog {
    /**
     * Called once the dialog is gone.
     */
    public interface OnDismissListener {
        void onDismiss(TaskDialog dialog);
    }

    private final AppCompatDialog dialog;
    /**
     * Volatile because the click handler writes it on the main thread while a worker thread polls
     * it. Once set, it is never reset.
     */
    private volatile boolean cancelled;
    private OnDismissListener dismissListener;

    public TaskDialog(Context context, String message) {
        dialog = new AppCompatDialog(context, R.style.OptionDialogTheme);
        dialog.setCancelable(false);
        int pad = DisplayUtils.dpToPx(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The bottom padding is a quarter of the rest: with 16dp padding, 4dp sits below the
        // Cancel button.
        layout.setPadding(pad, pad, pad, pad / 4);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(new ProgressBar(context), new LinearLayout.LayoutParams(-2, -2));
        TextView text = ViewFactory.createTextView(context);
        text.setText(message);
        text.setPadding(pad, 0, 0, 0);
        // Width 0 with weight 1 gives the message all of the row's width that the spinner leaves.
        row.addView(text, new LinearLayout.LayoutParams(0, -2, 1));
        layout.addView(row, new LinearLayout.LayoutParams(-1, -2));
        Button cancel = ViewFactory.createButton(context);
        cancel.setText(DisplayUtils.getString(context, 51));
        cancel.setBackgroundResource(DrawableIds.bg_button_press_overlay);
        cancel.setOnClickListener(v -> {
            cancelled = true;
            // Disabling the button keeps a second press from doing anything more.
            v.setEnabled(false);
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        lp.gravity = Gravity.END;
        layout.addView(cancel, lp);
        dialog.setContentView(layout);
        // The listener field is read at dismissal, so a listener set after show still hears it.
        // With none set, nothing is called.
        dialog.setOnDismissListener(d -> {
            if (dismissListener != null) {
                dismissListener.onDismiss(this);
            }
        });
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Whether Cancel was pressed; safe to read from any thread.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
