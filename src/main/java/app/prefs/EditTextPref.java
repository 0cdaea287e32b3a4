/*
 * Edits a text preference in a dialog that holds an edit text and, optionally, an action button
 * beside it. showEditor builds the layout. The dialog's button listener then writes the typed text
 * back through setValue and notifies the callback, but only when the text differs from the stored
 * value.
 */
package app.prefs;

import res.DrawableIds;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;

import util.DisplayUtils;

import lib.widget.OptionDialog;
import lib.widget.ViewFactory;


public class EditTextPref extends TextPref {
    private boolean singleLine;
    private boolean showButton;

    public EditTextPref(String key, String title, String defVal, boolean singleLine, boolean showButton) {
        super(key, title, defVal);
        this.singleLine = singleLine;
        this.showButton = showButton;
    }

    @Override
    public void showEditor(final Context ctx, final EditorCallback cb, boolean action)
    {
        final OptionDialog cfg = new OptionDialog(ctx);
        LinearLayout ln = new LinearLayout(ctx);
        ln.setOrientation(LinearLayout.HORIZONTAL);
        final androidx.appcompat.widget.AppCompatEditText editor = ViewFactory.createEditText(ctx);
        editor.setGravity(Gravity.TOP);
        // Single-line mode uses plain text input; otherwise the field accepts several lines and is
        // at least five lines tall.
        if (singleLine) {
            editor.setInputType(EditorInfo.TYPE_CLASS_TEXT);
            editor.setSingleLine(true);
        }
        else {
            editor.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
            editor.setMinLines(5);
        }
        ViewFactory.setImeOptions(editor, 6);
        editor.setText(getText());
        ViewFactory.setupEditText(editor);
        // Width 0 with weight 1 lets the editor take all the horizontal space the optional button
        // leaves.
        ln.addView(editor, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        // The button appears only when the caller asks for an action and the preference was built
        // with showButton; a click hands the live editor to the callback, which can work on its
        // text.
        if (action && showButton) {
            AppCompatImageButton action_btn = ViewFactory.createImageButton(ctx);
            action_btn.setImageDrawable(DisplayUtils.getDrawable(ctx, DrawableIds.ic_text_action));
            action_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cb.onAction(ctx, editor);
                }
            });
            ln.addView(action_btn);
        }
        cfg.setTitle(getTitle());
        cfg.addButton(1, DisplayUtils.getString(ctx, 51));
        cfg.addButton(0, DisplayUtils.getString(ctx, 53));

        cfg.setButtonListener(new OptionDialog.ButtonListener()
        {

            @Override
            public void onButtonClick(OptionDialog cfg, int which)
            {
                // Both buttons close the dialog; only button id 0 applies the text, and an
                // unchanged text triggers neither setValue nor onChanged.
                cfg.dismiss();

                if (which == 0) {
                    String txt = editor.getText().toString();
                    if (!txt.equals(getText())) {
                        setValue(txt);
                        cb.onChanged();
                    }
                }
            }
        });
        cfg.setContent(ln);
        cfg.setPreferredSize(420, 0);
        cfg.show();
    }
}
