package dialog;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.widget.OptionDialog;
import lib.widget.QuickActionPopup;
import lib.widget.ViewFactory;
import res.DrawableIds;
import storage.compat.PrefStore;
import util.DisplayUtils;

/**
 * Edits a text, the "data" entry of the values it is given, and keeps the texts accepted under its
 * key: they are listed below the field to be taken again. So a text object's texts are offered
 * again, and a warp's or a perspective's encoded settings are kept as presets. Placeholder tags
 * can be offered for insertion into the text.
 */
public class TextDialog {
    /**
     * Receives the accepted text as the "data" entry.
     */
    public interface TextDialogCallback {
        void onResult(PrefStore.Values values);
    }

    /** How many accepted texts are kept for each key. */
    private static final int MAX_KEPT = 20;

    private final Context context;
    private final String key;
    private String title;
    private Map<String, String> tags;

    /**
     * A dialog whose accepted texts are kept under key.
     */
    public TextDialog(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Offers the tags (tag to label, e.g. "{#date#}" to "Date") through a button that inserts the
     * chosen one at the cursor.
     */
    public void setTags(Map<String, String> tags) {
        this.tags = tags;
    }

    /**
     * Shows the dialog with the values' "data" text; OK keeps the text and hands it to the
     * callback.
     */
    public void show(final TextDialogCallback callback, PrefStore.Values values) {
        final OptionDialog dialog = new OptionDialog(context);
        Context dc = dialog.getDialogContext();
        int pad = DisplayUtils.dpToPx(dc, 16);
        LinearLayout layout = new LinearLayout(dc);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, 0, pad, 0);

        final EditText edit = ViewFactory.createEditText(dc);
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edit.setMinLines(3);
        edit.setText(values != null ? values.getString("data", "") : "");
        ViewFactory.setupEditText(edit);
        layout.addView(edit, new LinearLayout.LayoutParams(-1, -2));

        if (tags != null && !tags.isEmpty()) {
            final Button tagButton = ViewFactory.createButton(dc);
            tagButton.setText(DisplayUtils.getString(dc, 604));
            tagButton.setOnClickListener(v -> showTags(tagButton, edit));
            layout.addView(tagButton, new LinearLayout.LayoutParams(-2, -2));
        }

        for (PrefStore.RecentEntry entry : PrefStore.getInstance().readList(key)) {
            final String kept = entry.text;
            TextView row = ViewFactory.createTextView(dc);
            row.setText(kept);
            row.setSingleLine(true);
            row.setEllipsize(TextUtils.TruncateAt.END);
            row.setPadding(0, pad / 2, 0, pad / 2);
            row.setBackgroundResource(DrawableIds.bg_button_press_overlay);
            row.setOnClickListener(v -> {
                edit.setText(kept);
                ViewFactory.setupEditText(edit);
            });
            layout.addView(row, new LinearLayout.LayoutParams(-1, -2));
        }

        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.setContent(layout);
        dialog.addButton(1, DisplayUtils.getString(dc, 51));
        dialog.addButton(0, DisplayUtils.getString(dc, 53));
        dialog.setButtonListener((d, button) -> {
            d.dismiss();
            if (button == 0) {
                String text = edit.getText().toString();
                if (!text.isEmpty()) {
                    PrefStore.getInstance().saveList(key, null, text, MAX_KEPT);
                }
                PrefStore.Values result = new PrefStore.Values();
                result.putString("data", text);
                callback.onResult(result);
            }
        });
        dialog.setPreferredSize(420, 0);
        dialog.show();
    }

    /**
     * Lists the tags under the anchor; the chosen one replaces the field's selection.
     */
    private void showTags(View anchor, final EditText edit) {
        final List<String> names = new ArrayList<>(tags.keySet());
        names.sort(null);
        QuickActionPopup.Item[] items = new QuickActionPopup.Item[names.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = new QuickActionPopup.Item(i, tags.get(names.get(i)) + "  " + names.get(i));
        }
        QuickActionPopup popup = new QuickActionPopup(anchor.getContext());
        popup.showList(items, (p, id) -> {
            int start = Math.max(edit.getSelectionStart(), 0);
            int end = Math.max(edit.getSelectionEnd(), 0);
            edit.getText().replace(Math.min(start, end), Math.max(start, end), names.get(id));
        });
        popup.showBelowAnchor(anchor);
    }
}
