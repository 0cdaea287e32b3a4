/*
 * A text preference that stores four integers as "R=..,G=..,B=..,C=..", with the first three
 * acting as a channel mix. The tone passed in picks which of R, G or B defaults to 100, with the
 * other values at 0. onChanged parses the stored text back into the values array. showEditor lets
 * the user edit the four numbers on sliders and writes them back as text only when OK is pressed.
 * copyValues hands the parsed numbers to callers as a flat block of four.
 */
package effect;

import res.DrawableIds;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.prefs.TextPref;

import app.packed.FormatUtils;

import android.widget.GridLayout;

import lib.widget.OptionDialog;
import lib.widget.QuickActionPopup;
import lib.widget.StepperView;
import lib.widget.ProgressSlider;
import lib.widget.ToolbarRow;

import logging.Logger;


import util.DisplayUtils;

public class ColorBalanceSetting extends TextPref {
    private final String targetName;
    private final int tone;
    private final int[] values = new int[4];
    private final int[] defaults = new int[4];

    public ColorBalanceSetting(String myKey, String targetName, int tone) {
        // The default text follows from the tone: tone 1 gives "R=0,G=100,B=0,C=0". A tone outside
        // 0 to 2 gives all zeros.
        super(myKey, targetName, encodeBalance(tone == 0 ? 100 : 0, tone == 1 ? 100 : 0, tone == 2 ? 100 : 0, 0));
        this.targetName = targetName;
        this.tone = tone;
        defaults[0] = tone == 0 ? 100 : 0;
        defaults[1] = tone == 1 ? 100 : 0;
        defaults[2] = tone == 2 ? 100 : 0;
        defaults[3] = 0;
        // Values mirror the defaults until onChanged parses stored text.
        System.arraycopy(defaults, 0, values, 0, 4);
    }

    /**
     * Builds the same key order and separators that onChanged splits on. For example, (100, 0, 0,
     * 0) becomes "R=100,G=0,B=0,C=0".
     */
    public static String encodeBalance(int r, int g, int b, int c) {
        StringBuilder sb = new StringBuilder();
        sb.append("R").append("=").append(r);
        sb.append(',');
        sb.append("G").append("=").append(g);
        sb.append(',');
        sb.append("B").append("=").append(b);
        sb.append(',');
        sb.append("C").append("=").append(c);
        return sb.toString();
    }

    @Override
    public String getValue() {
        StringBuilder sb = new StringBuilder();
        sb.append("R").append("=").append(FormatUtils.formatInt(values[0]));
        sb.append(',');
        sb.append("G").append("=").append(FormatUtils.formatInt(values[1]));
        sb.append(',');
        sb.append("B").append("=").append(FormatUtils.formatInt(values[2]));
        sb.append(',');
        sb.append("C").append("=").append(FormatUtils.formatInt(values[3]));
        return sb.toString();
    }

    @Override
    public void onChanged() {
        // Resets to the defaults first, so a key missing from the text falls back to its default
        // instead of keeping an old value. With tone 0 and text "G=40", the result is {100, 40, 0,
        // 0}. Unknown keys and items without "=" are skipped. If a key repeats, its last
        // occurrence wins.
        System.arraycopy(defaults, 0, values, 0, values.length);
        String[] items = getText().split(",");
        if (items != null) {
            for (String item : items) {
                String[] kv = item.split("=");
                if (kv != null && kv.length >= 2) {
                    int index = "R".equals(kv[0]) ? 0 : "G".equals(kv[0]) ? 1 : "B".equals(kv[0]) ? 2 : "C".equals(kv[0]) ? 3 : -1;
                    if (index >= 0) {
                        try {
                            // Only the part after the first "=" is parsed, so "R=5=6" yields 5.
                            // Text parseInt rejects, such as "R= 5" with a space, restores that
                            // channel's default and logs the error.
                            values[index] = Integer.parseInt(kv[1]);
                        } catch (Exception e) {
                            values[index] = defaults[index];
                            Logger.logError(e);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void showEditor(Context context, final EditorCallback callback, boolean textMode) {
        OptionDialog dialog = new OptionDialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        GridLayout glayout = new GridLayout(context);
        ScrollView scrollView = new ScrollView(context);
        scrollView.setScrollbarFadingEnabled(false);
        scrollView.addView(glayout);
        layout.addView(scrollView, new LinearLayout.LayoutParams(-1, -2, 1));

        int grid_col_max_width = DisplayUtils.dpToPx(context, 120);
        final String label_r = DisplayUtils.getString(context, 99);
        final String label_g = DisplayUtils.getString(context, 100);
        final String label_b = DisplayUtils.getString(context, 101);
        final String label_c = DisplayUtils.getString(context, 514);
        final ProgressSlider[] sliders = new ProgressSlider[4];

        // The callbacks do nothing, so slider moves change nothing until OK. The listener only
        // formats the value label.
        ProgressSlider.SliderListener listener = new ProgressSlider.SliderListener() {
            @Override
            public void onTrackingStarted(ProgressSlider slider) {}
            @Override
            public void onTrackingStopped(ProgressSlider slider) {}
            @Override
            public void onValueChanged(ProgressSlider slider, int value, boolean fromUser) {}
            @Override
            public String formatLabel(int value) {
                return FormatUtils.formatInt(value);
            }
        };

        // Each row i puts a label in column 0 and a slider in column 1. The slider has weight 1
        // and width 0, so it fills whatever width the label, capped at 120 dp, leaves.
        for (int i = 0; i < values.length; i++) {
            ProgressSlider slider = new ProgressSlider(context);
            slider.setRange(-200, 200);
            slider.setProgress(values[i]);
            slider.setOnSliderChangeListener(listener);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(i), GridLayout.spec(1, 1.0f));
            lp.width = 0;
            glayout.addView(slider, lp);

            StepperView label = new StepperView(slider, context);
            label.setSingleLine(true);
            label.setText(new String[] { label_r, label_g, label_b, label_c }[i]);
            label.setMaxWidth(grid_col_max_width);
            glayout.addView(label, new GridLayout.LayoutParams(GridLayout.spec(i), GridLayout.spec(0)));

            sliders[i] = slider;
        }

        ToolbarRow toolbar = new ToolbarRow(context);
        // The footer button opens the tone preset menu, anchored under the button.
        toolbar.addTextButton(DisplayUtils.getString(context, 57), DrawableIds.ic_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToneMenu(context, sliders, v);
            }
        });

        dialog.setTitle(getTitle());
        dialog.addButton(1, DisplayUtils.getString(context, 51));
        dialog.addButton(0, DisplayUtils.getString(context, 53));
        dialog.setButtonListener(new OptionDialog.ButtonListener() {
            @Override
            public void onButtonClick(OptionDialog dialog, int buttonId) {
                dialog.dismiss();
                // Id 0 is the second button added above. Id 1 only closes the dialog. The new text
                // is stored, and the callback notified, only when it differs from the current
                // text.
                if (buttonId == 0) {
                    String value = encodeBalance(sliders[0].getProgress(), sliders[1].getProgress(), sliders[2].getProgress(), sliders[3].getProgress());
                    if (!value.equals(getText())) {
                        setValue(value);
                        callback.onChanged();
                    }
                }
            }
        });
        dialog.setContent(layout);
        dialog.setFooter(toolbar, true);
        dialog.setPreferredSize(420, 0);
        dialog.show();
    }

    /**
     * Offers three presets, each labelled with a channel, an arrow and the target name. The entry
     * matching this setting's tone is marked with " *". Choosing entry k sets slider k to 100 and
     * all other sliders to 0, which is the default for tone k. Only the sliders change; nothing is
     * saved until OK.
     */
    private void showToneMenu(Context context, final ProgressSlider[] sliders, View v) {
        QuickActionPopup menu = new QuickActionPopup(context);

        QuickActionPopup.Item redToneItem = new QuickActionPopup.Item(0, DisplayUtils.getString(context, 99) + " \u2794 " + targetName + (tone == 0 ? " *" : ""));
        QuickActionPopup.Item greenToneItem = new QuickActionPopup.Item(1, DisplayUtils.getString(context, 100) + " \u2794 " + targetName + (tone == 1 ? " *" : ""));
        QuickActionPopup.Item blueToneItem = new QuickActionPopup.Item(2, DisplayUtils.getString(context, 101) + " \u2794 " + targetName + (tone == 2 ? " *" : ""));

        menu.showList(new QuickActionPopup.Item[] { redToneItem, greenToneItem, blueToneItem }, new QuickActionPopup.ItemClickListener() {
            @Override
            public void onItemClick(QuickActionPopup popup, int index) {
                sliders[0].setProgress(index == 0 ? 100 : 0);
                sliders[1].setProgress(index == 1 ? 100 : 0);
                sliders[2].setProgress(index == 2 ? 100 : 0);
                sliders[3].setProgress(0);
            }
        });
        menu.showBelowAnchor(v);
    }

    /**
     * Writes R, G, B and C into dst[offset] through dst[offset + 3], so the caller must leave room
     * for four entries.
     */
    public void copyValues(int[] dst, int offset) {
        dst[offset] = values[0];
        dst[offset + 1] = values[1];
        dst[offset + 2] = values[2];
        dst[offset + 3] = values[3];
    }
}
