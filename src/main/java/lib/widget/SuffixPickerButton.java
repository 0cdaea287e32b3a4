/*
 * A button that shows a suffix built from a fixed array of PickerItem objects. Each item is a
 * separator name followed by a value formatted by its OptionModel. Tapping the button opens a
 * dialog with one separator button and one format control per item, a live preview, and optional
 * on and off toggles. Edits change the items directly. Each item is committed when the dialog
 * opens and on confirm, and restoreSaved runs when the dialog closes. With a preference key,
 * setItemsAndKey loads the stored state and a confirm writes it back. getSuffix returns the built
 * string, or "" when the suffix is off.
 */
package lib.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import java.util.Locale;

import logging.Logger;
import storage.compat.PrefStore;
import util.DisplayUtils;

public class SuffixPickerButton extends AppCompatButton {
    /**
     * The only names loadState accepts for an item. "*" means no separator: it is shown as empty
     * and left out of the built text.
     */
    private static final String[] separators = new String[]{".", "_", "-", "*"};
    private boolean suffixEnabled;
    private PickerItem[] items;
    private String prefKey;
    private boolean turnOffEnabled;
    private boolean useFormatNameForButtonText;
    /**
     * Shared by buildSuffix and updateText. Each clears it first and reads its string out before
     * returning, so the two never interleave.
     */
    private final StringBuilder suffixBuilder;

    /**
     * Holds a format value string and its index. setValue is the only setter and derives the index
     * from the value, so the two stay in step.
     */
    public abstract static class OptionModel {
        protected abstract int indexOfValue(String value);

        private String value = "";
        private int index = 0;

        public abstract int getCount();

        public abstract String getDisplayLabel(int position);

        public abstract String getValueAt(int position);

        public final String getCurrentLabel() {
            return this.getSuffixLabel(this.index);
        }

        public abstract String getSuffixLabel(int position);

        protected abstract String formatAt(int position, Object value);

        public final String format(Object value) {
            return this.formatAt(this.index, value);
        }

        public final String getValue() {
            return this.value;
        }

        /**
         * The index comes from indexOfValue, so an unknown value maps to whatever the subclass
         * returns (0 for both subclasses here).
         */
        public final void setValue(String v) {
            this.value = v;
            this.index = this.indexOfValue(v);
        }
    }

    /**
     * Five parallel arrays indexed by position. Value "3" is index 2, which gives the label "###",
     * the menu text "###  -  007", and the format "%03d", so 42 becomes "042".
     */
    public static class DigitCountOptions extends OptionModel {
        private final String[] values = new String[]{"", "2", "3", "4", "5"};
        private final String[] labels = new String[]{"#", "##", "###", "####", "#####"};
        private final String[] zeroPadded = new String[]{"7", "07", "007", "0007", "00007"};
        private final String[] formats = new String[]{"%d", "%02d", "%03d", "%04d", "%05d"};

        /**
         * An unmatched value falls back to index 0, the "" entry, which formats with plain "%d".
         */
        protected int indexOfValue(String v) {
            for (int i = 0; i < this.values.length; ++i) {
                if (this.values[i].equals(v)) {
                    return i;
                }
            }

            return 0;
        }

        public int getCount() {
            return this.values.length;
        }

        public String getDisplayLabel(int position) {
            return position >= 0 && position < this.labels.length ? this.labels[position] + "  -  " + this.zeroPadded[position] : "???";
        }

        public String getValueAt(int position) {
            return position >= 0 && position < this.values.length ? this.values[position] : "";
        }

        public String getSuffixLabel(int position) {
            return position >= 0 && position < this.labels.length ? this.labels[position] : "???";
        }

        public DigitCountOptions() {
        }

        /**
         * The value must be an Integer. Locale.US keeps the digits ASCII whatever the device
         * locale.
         */
        protected String formatAt(int position, Object value) {
            Integer n = (Integer) value;
            return this.formatInt(position, n);
        }

        protected String formatInt(int position, Integer n) {
            return String.format(Locale.US, this.formats[position], n);
        }
    }

    /**
     * A single option that returns the value unchanged. Because its count is 1, the dialog shows
     * plain text instead of a format menu button.
     */
    public static class PassthroughOptions extends OptionModel {
        public PassthroughOptions() {
        }

        public int getCount() {
            return 1;
        }

        public String getDisplayLabel(int position) {
            return "";
        }

        public String getValueAt(int position) {
            return "";
        }

        public String getSuffixLabel(int position) {
            return "";
        }

        protected String formatAt(int position, Object value) {
            return this.formatString(position, (String) value);
        }

        protected String formatString(int position, String value) {
            return value;
        }

        protected int indexOfValue(String nameSuffix) {
            return 0;
        }
    }

    /**
     * Pairs a separator name and a sample value with a model. savedName and savedFormat are the
     * snapshot taken by commit and reapplied by restoreSaved.
     */
    public static class PickerItem {
        private final String defaultName;
        private String name;
        private Object value;
        private OptionModel model;
        private String savedName;
        private String savedFormat;

        public PickerItem(String name, Object value, OptionModel model) {
            this.defaultName = name;
            this.name = name;
            this.value = value;
            this.model = model;
            this.savedName = name;
            // "" matches an OptionModel's initial value.
            this.savedFormat = "";
        }

        public void commit() {
            this.savedName = this.name;
            this.savedFormat = this.model.getValue();
        }

        /**
         * With true it uses the format label, such as "_" plus "##" giving "_##". With false it
         * formats the value, so 5 at "2" gives "_05". A "*" name adds no prefix.
         */
        public String nameWithSuffix(boolean currentFormat) {
            return "*".equals(this.name) ? this.getSuffixText(currentFormat) : this.name + this.getSuffixText(currentFormat);
        }

        public String getName() {
            return this.name;
        }

        public String getDisplayName() {
            return "*".equals(this.name) ? "" : this.name;
        }

        public String getValueText() {
            return this.formatValue(this.value);
        }

        /**
         * For name "." and a passthrough model, "x" gives ".x". For name "*", only the formatted
         * value is returned.
         */
        public String formatValue(Object value) {
            return "*".equals(this.name) ? this.model.format(value) : this.name + this.model.format(value);
        }

        public String getSuffixText(boolean currentFormat) {
            return currentFormat ? this.model.getCurrentLabel() : this.model.format(this.value);
        }

        public OptionModel getModel() {
            return this.model;
        }

        /**
         * Restores the constructor's name and sets the model to "", which is index 0 in both
         * models here.
         */
        public void restoreDefault() {
            this.name = this.defaultName;
            this.model.setValue("");
        }

        public void restoreSaved() {
            this.name = this.savedName;
            this.model.setValue(this.savedFormat);
        }

        public void setName(String newName) {
            this.name = newName;
        }
    }

    public SuffixPickerButton(Context context) {
        super(context);
        this.suffixEnabled = true;
        this.suffixBuilder = new StringBuilder();
        this.items = null;
        this.prefKey = null;
        this.turnOffEnabled = true;
        this.useFormatNameForButtonText = false;
        this.setMinimumWidth(DisplayUtils.dpToPx(context, 48));
        OnClickListener mClickListener = new OnClickListener() {
            public void onClick(View v) {
                SuffixPickerButton.this.showDialog();
            }
        };
        this.setOnClickListener(mClickListener);
    }

    private boolean isSeparator(String s) {
        String[] all;
        int count = (all = separators).length;

        for (int i = 0; i < count; ++i) {
            String sep = all[i];
            if (sep.equals(s)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Joins every item's getValueText. For example, ("_", 5, digits "2") followed by (".", "x",
     * passthrough) gives "_05.x". Items must be set.
     */
    private String buildSuffix() {
        StringBuilder sb = this.suffixBuilder;
        sb.delete(0, sb.length());

        for (int i = 0; i < this.items.length; ++i) {
            this.suffixBuilder.append(this.items[i].getValueText());
        }

        return this.suffixBuilder.toString();
    }

    // Stored as "enabled|names|formats", with tab-separated per-item values.
    private void loadState() {
        // Everything is reset first, so a missing or partial preference leaves the defaults in
        // place.
        this.suffixEnabled = true;

        int i;
        for (i = 0; i < this.items.length; ++i) {
            this.items[i].restoreDefault();
        }

        // An absent key yields "", which splits into one part and skips the parsing.
        String prefVal = PrefStore.getInstance().getString(this.prefKey, "");
        if (prefVal != null) {
            String[] parts = prefVal.split("\\|");
            if (parts.length >= 2) {
                String[] seps = parts[1].split("\t");
                // If fewer names are stored than there are items, the whole entry is ignored,
                // including the enabled flag.
                if (seps.length >= this.items.length) {
                    this.suffixEnabled = "1".equals(parts[0]);

                    for (i = 0; i < this.items.length; ++i) {
                        // Unknown names are skipped, so that item keeps its default name.
                        if (this.isSeparator(seps[i])) {
                            this.items[i].setName(seps[i]);
                        }
                    }

                    if (parts.length >= 3) {
                        // The -1 limit keeps trailing empty strings, because "" is a valid format.
                        // For example, "3\t" splits into ["3", ""], which passes the length check
                        // for two items.
                        String[] fmts = parts[2].split("\t", -1);
                        if (fmts.length >= this.items.length) {
                            for (i = 0; i < this.items.length; ++i) {
                                this.items[i].getModel().setValue(fmts[i]);
                            }
                        }
                    }
                }
            }
        }

        // When turning off is not allowed, the stored "0" is overridden.
        if (!this.turnOffEnabled) {
            this.suffixEnabled = true;
        }

    }

    /**
     * Two items named "_" and "*" with formats "3" and "", enabled, are written as "1|_\t*|3\t",
     * the layout that loadState parses.
     */
    private void saveState() {
        String allSeps = "";
        String allFmts = "";

        for (int i = 0; i < this.items.length; ++i) {
            if (i > 0) {
                allSeps = allSeps + "\t";
                allFmts = allFmts + "\t";
            }

            allSeps = allSeps + this.items[i].getName();
            allFmts = allFmts + this.items[i].getModel().getValue();
        }

        String val = (this.suffixEnabled ? "1" : "0") + "|" + allSeps + "|" + allFmts;
        PrefStore.getInstance().putString(this.prefKey, val);
    }

    private void showDialog() {
        // setItemsAndKey must be called first; otherwise the tap only logs.
        if (this.items == null) {
            Logger.error(this, "showDialog: mItems is not initialized");
        } else {
            Context context = this.getContext();
            final OptionDialog dialog = new OptionDialog(context);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(1);
            int pad16 = DisplayUtils.dpToPx(context, 16);
            int pad48 = DisplayUtils.dpToPx(context, 48);
            final TextView summaryView = ViewFactory.createTextView(context, 1);
            ViewFactory.setTextSize(summaryView, DisplayUtils.spToPx(context, 24));
            content.addView(summaryView);
            final LinearLayout optionsRow = new LinearLayout(context);
            optionsRow.setOrientation(LinearLayout.HORIZONTAL);
            optionsRow.setPadding(0, pad16, 0, pad16);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-2, -2);
            content.addView(optionsRow, rowParams);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-2, -2, 1.0F);
            // Indexed like items. The shared listeners use each button's Integer tag to find its
            // item and view.
            final TextView[] separatorViews = new TextView[this.items.length];
            final TextView[] formatViews = new TextView[this.items.length];
            OnClickListener sepClick = new OnClickListener() {
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag instanceof Integer) {
                        int i = (Integer) tag;
                        SuffixPickerButton.this.showSeparatorMenu(v, SuffixPickerButton.this.items[i], separatorViews[i], summaryView);
                    }

                }
            };
            OnClickListener fmtClick = new OnClickListener() {
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag instanceof Integer) {
                        int i = (Integer) tag;
                        SuffixPickerButton.this.showFormatMenu(v, SuffixPickerButton.this.items[i], formatViews[i], summaryView);
                    }

                }
            };

            for (int i = 0; i < this.items.length; ++i) {
                final PickerItem item = this.items[i];
                // The snapshot taken at open is what restoreSaved returns to when the dialog
                // closes.
                item.commit();
                AppCompatButton btn = ViewFactory.createButton(context);
                btn.setSingleLine(true);
                btn.setMinimumWidth(pad48);
                btn.setText(item.getDisplayName());
                btn.setTag(i);
                btn.setOnClickListener(sepClick);
                optionsRow.addView(btn, itemParams);
                separatorViews[i] = btn;
                TextView suffixTv;
                // Only a model with several options gets a menu button showing its current label.
                // Otherwise, fixed text shows the formatted sample value.
                if (item.getModel().getCount() > 1) {
                    suffixTv = ViewFactory.createButton(context);
                    suffixTv.setTag(i);
                    suffixTv.setOnClickListener(fmtClick);
                    suffixTv.setText(item.getSuffixText(true));
                } else {
                    suffixTv = ViewFactory.createTextView(context, 17);
                    suffixTv.setText(item.getSuffixText(false));
                }

                suffixTv.setSingleLine(true);
                suffixTv.setMinimumWidth(pad48);
                optionsRow.addView(suffixTv, itemParams);
                formatViews[i] = suffixTv;
            }

            final LinearLayout toggleRow = new LinearLayout(context);
            toggleRow.setOrientation(LinearLayout.HORIZONTAL);
            // 0 is VISIBLE and 8 is GONE.
            toggleRow.setVisibility(this.turnOffEnabled ? 0 : 8);
            content.addView(toggleRow);
            LinearLayout.LayoutParams toggleParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
            final Button enableBtn = ViewFactory.createButton(context);
            enableBtn.setSingleLine(true);
            enableBtn.setText(DisplayUtils.getString(context, 88));
            // These buttons change only the views. suffixEnabled itself is written only on
            // confirm.
            enableBtn.setSelected(this.suffixEnabled);
            toggleRow.addView(enableBtn, toggleParams);
            final Button disableBtn = ViewFactory.createButton(context);
            disableBtn.setSingleLine(true);
            disableBtn.setText(DisplayUtils.getString(context, 89));
            disableBtn.setSelected(!this.suffixEnabled);
            toggleRow.addView(disableBtn, toggleParams);
            enableBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    enableBtn.setSelected(true);
                    disableBtn.setSelected(false);
                    summaryView.setEnabled(true);
                    ViewFactory.setEnabledRecursive(optionsRow, true);
                }
            });
            disableBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    enableBtn.setSelected(false);
                    disableBtn.setSelected(true);
                    summaryView.setEnabled(false);
                    ViewFactory.setEnabledRecursive(optionsRow, false);
                }
            });
            // The preview and the enabled state of the controls start from the current items and
            // flag.
            summaryView.setText(SuffixPickerButton.this.buildSuffix());
            summaryView.setEnabled(enableBtn.isSelected());
            ViewFactory.setEnabledRecursive(optionsRow, enableBtn.isSelected());
            dialog.addButton(1, DisplayUtils.getString(context, 51));
            dialog.addButton(0, DisplayUtils.getString(context, 53));
            dialog.setButtonListener(new OptionDialog.ButtonListener() {
                public void onButtonClick(OptionDialog dlg, int button) {
                    // Button 0 confirms and any other button just dismisses.
                    if (button == 0) {
                        SuffixPickerButton.this.suffixEnabled = enableBtn.isSelected();

                        for (int j = 0; j < SuffixPickerButton.this.items.length; ++j) {
                            // Committing before dismiss means a later restoreSaved from the close
                            // listener reapplies these confirmed values, not the ones from when
                            // the dialog opened.
                            SuffixPickerButton.this.items[j].commit();
                        }

                        SuffixPickerButton.this.updateText();
                        dlg.dismiss();
                        // Without a key, the state lives only in memory.
                        if (SuffixPickerButton.this.prefKey != null) {
                            SuffixPickerButton.this.saveState();
                        }
                    } else {
                        dlg.dismiss();
                    }

                }
            });
            // On close, revert to the last committed state (discards unconfirmed edits).
            dialog.setCloseListener(new OptionDialog.CloseListener() {
                public void onClose(OptionDialog dlg) {
                    for (int j = 0; j < SuffixPickerButton.this.items.length; ++j) {
                        SuffixPickerButton.this.items[j].restoreSaved();
                    }

                    SuffixPickerButton.this.updateText();
                }
            });
            dialog.setContent(content);
            dialog.show();
        }
    }

    /**
     * Shows one button per separator, tagged with the separator string. A pick renames the item
     * right away without committing it, then refreshes that item's button and the preview.
     */
    private void showSeparatorMenu(View anchor, final PickerItem item, final TextView separatorView, final TextView summaryView) {
        Context context = this.getContext();
        final QuickActionPopup popup = new QuickActionPopup(context);
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        int pad80 = DisplayUtils.dpToPx(context, 80);
        OnClickListener itemClick = new OnClickListener() {
            public void onClick(View v) {
                popup.dismiss();
                Object tag = v.getTag();
                if (tag instanceof String) {
                    item.setName((String) tag);
                    separatorView.setText(item.getDisplayName());
                    summaryView.setText(SuffixPickerButton.this.buildSuffix());
                }

            }
        };

        for (int i = 0; i < separators.length; ++i) {
            AppCompatButton btn = ViewFactory.createButton(context);
            btn.setSingleLine(true);
            btn.setMinimumWidth(pad80);
            // "*" is shown as a blank button.
            btn.setText("*".equals(separators[i]) ? "" : separators[i]);
            btn.setTag(separators[i]);
            btn.setOnClickListener(itemClick);
            menu.addView(btn);
        }

        popup.setContentView(menu);
        popup.showAtAnchor(anchor);
    }

    /**
     * Shows one button per model option, tagged with its value string. A pick calls setValue,
     * which moves the model's index, then refreshes the item's label and the preview.
     */
    private void showFormatMenu(View anchor, final PickerItem item, final TextView formatView, final TextView summaryView) {
        Context context = this.getContext();
        final QuickActionPopup popup = new QuickActionPopup(context);
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        int pad80 = DisplayUtils.dpToPx(context, 80);
        OnClickListener fmtClick = new OnClickListener() {
            public void onClick(View v) {
                popup.dismiss();
                Object tag = v.getTag();
                if (tag instanceof String) {
                    item.getModel().setValue((String) tag);
                    formatView.setText(item.getSuffixText(true));
                    summaryView.setText(SuffixPickerButton.this.buildSuffix());
                }

            }
        };
        OptionModel model = item.getModel();
        int count = model.getCount();

        for (int i = 0; i < count; ++i) {
            AppCompatButton btn = ViewFactory.createButton(context);
            btn.setSingleLine(true);
            btn.setMinimumWidth(pad80);
            btn.setText(model.getDisplayLabel(i));
            btn.setTag(model.getValueAt(i));
            btn.setOnClickListener(fmtClick);
            menu.addView(btn);
        }

        popup.setContentView(menu);
        popup.showAtAnchor(anchor);
    }

    /**
     * useFormatNameForButtonText picks format labels, such as "_##", over formatted sample values,
     * such as "_05".
     */
    private void updateText() {
        if (this.suffixEnabled) {
            this.suffixBuilder.delete(0, this.suffixBuilder.length());

            for (int i = 0; i < this.items.length; ++i) {
                this.suffixBuilder.append(this.items[i].nameWithSuffix(this.useFormatNameForButtonText));
            }

            this.setText(this.suffixBuilder.toString());
        } else {
            // "No entry" sign while the suffix is turned off
            this.setText("\ud83d\udeab");
        }

    }

    /**
     * Uses the sample values, not the labels. Returns "" while the suffix is off or before items
     * are set.
     */
    public String getSuffix() {
        return this.suffixEnabled && this.items != null ? this.buildSuffix() : "";
    }

    /**
     * items must be non-null because updateText walks it. A null key skips loading and saving, so
     * the items keep their current state.
     */
    public void setItemsAndKey(PickerItem[] items, String prefKey) {
        this.items = items;
        this.prefKey = prefKey;
        if (prefKey != null) {
            this.loadState();
        }

        this.updateText();
    }

    /**
     * Forces the suffix on immediately. The flag is read again by loadState and by showDialog for
     * the toggle row, so it is best set before setItemsAndKey.
     */
    public void setTurnOffEnabled(boolean enabled) {
        this.turnOffEnabled = enabled;
        if (!enabled) {
            this.suffixEnabled = true;
        }

    }

    /**
     * Takes effect on the next updateText, which runs in setItemsAndKey and after each dialog.
     */
    public void setUseFormatNameForButtonText(boolean use) {
        this.useFormatNameForButtonText = use;
    }
}
