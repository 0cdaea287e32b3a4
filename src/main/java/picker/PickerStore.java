package picker;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import lib.widget.ToastUtils;

/**
 * The pickers' exchange with the rest of the system.
 */
public final class PickerStore {
    private PickerStore() {
    }

    /**
     * Puts the text on the clipboard and shows it as a message in the context's host (a dialog's
     * own context shows it in that dialog).
     */
    public static void copyToClipboard(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        ToastUtils.showText(context, text, 0);
    }
}
