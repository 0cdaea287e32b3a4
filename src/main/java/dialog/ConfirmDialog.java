package dialog;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.widget.OptionDialog;
import lib.widget.ViewFactory;
import storage.compat.PrefStore;
import util.DisplayUtils;

/**
 * Asks the user to confirm a step before it is taken.
 */
public final class ConfirmDialog {
    /**
     * Told whether the step was confirmed.
     */
    public interface ConfirmListener {
        void onCancel();

        void onConfirm();
    }

    private ConfirmDialog() {
    }

    /**
     * Shows the question: the title, the labels of the confirm and cancel buttons and a message
     * (null for none). With a key, a check box lets the user stop being asked: once it was ticked
     * on a confirmation, later calls with the key confirm at once.
     */
    public static void show(Context context, String title, String confirmLabel, String cancelLabel,
        String message, final ConfirmListener listener, final String key) {
        final String pref = key != null ? "ConfirmDialog." + key : null;
        if (pref != null && PrefStore.getInstance().getBoolean(pref, false)) {
            listener.onConfirm();
            return;
        }
        OptionDialog dialog = new OptionDialog(context);
        Context dc = dialog.getDialogContext();
        int pad = DisplayUtils.dpToPx(dc, 16);
        LinearLayout layout = new LinearLayout(dc);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, 0, pad, 0);
        if (message != null) {
            TextView text = ViewFactory.createTextView(dc);
            text.setText(message);
            layout.addView(text, new LinearLayout.LayoutParams(-1, -2));
        }
        final CheckBox noMore = pref != null ? ViewFactory.createCheckBox(dc) : null;
        if (noMore != null) {
            noMore.setText(DisplayUtils.getString(dc, 605));
            layout.addView(noMore, new LinearLayout.LayoutParams(-1, -2));
        }
        final boolean[] answered = new boolean[1];
        dialog.setTitle(title);
        dialog.setContent(layout);
        dialog.addButton(1, cancelLabel);
        dialog.addButton(0, confirmLabel);
        dialog.setButtonListener((d, button) -> {
            answered[0] = true;
            d.dismiss();
            if (button == 0) {
                if (noMore != null && noMore.isChecked()) {
                    PrefStore.getInstance().putBoolean(pref, true);
                }
                listener.onConfirm();
            } else {
                listener.onCancel();
            }
        });
        // Closed without an answer (back key, a touch outside): not confirmed.
        dialog.setCloseListener(d -> {
            if (!answered[0]) {
                listener.onCancel();
            }
        });
        dialog.show();
    }
}
