/*
 * Stores four margin percentages as text of the form "L=100,T=100,R=100,B=100" and offers a dialog
 * of four sliders to edit them. onChanged parses the text into the values array. showEditor seeds
 * its sliders from that array, and on confirm writes new text with formatMargins and notifies the
 * callback. scaleMargin applies one percentage to a length. The array changes only in onChanged,
 * so getValue, scaleMargin and the dialog reflect the text as of the last onChanged call.
 */
package app.filter2;

import lib.widget.ProgressSlider;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import logging.Logger;
import app.packed.FormatUtils;
import app.prefs.TextPref;
import util.DisplayUtils;
import android.widget.GridLayout;
import lib.widget.OptionDialog;
import lib.widget.StepperView;

public class MarginSetting extends TextPref {

    /**
     * The slots are left, top, right and bottom, each a percentage, and every slot defaults to
     * 100.
     */
    private final int[] values = {100, 100, 100, 100};

    public MarginSetting(String name, String text) {
        super(name, text, formatMargins(100, 100, 100, 100));
    }

    /**
     * Produces the stored text that onChanged reads back. For example, (10, 20, 30, 40) gives
     * "L=10,T=20,R=30,B=40".
     */
    public static String formatMargins(int left, int top, int right, int bottom) {
        StringBuilder sb = new StringBuilder();
        sb.append("L=").append(left);
        sb.append(",T=").append(top);
        sb.append(",R=").append(right);
        sb.append(",B=").append(bottom);
        return sb.toString();
    }

    @Override
    public String getValue() {
        // Returns the four values comma-separated in left, right, top, bottom order, each
        // formatted by FormatUtils.formatInt and without the key= prefixes of the stored text.
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(FormatUtils.formatInt(values[0]));
        sb.append(",");
        sb.append(FormatUtils.formatInt(values[2]));
        sb.append(",");
        sb.append(FormatUtils.formatInt(values[1]));
        sb.append(",");
        sb.append(FormatUtils.formatInt(values[3]));
        return sb.toString();
    }

    @Override
    public void onChanged() {
        // Every slot starts at 100, so any key missing from the text keeps its default.
        values[0] = values[1] = values[2] = values[3] = 100;

        String[] list = getText().split(",");
        if (list != null) {
            for (String s : list) {
                // Entries without "=" or with an unknown key are skipped, and if a key repeats,
                // the last entry wins. For example, "L=5,X=9,L=7" leaves left at 7 and the other
                // slots at 100.
                String[] keyValue = s.split("=");
                if (keyValue != null && keyValue.length >= 2) {
                    int offset = -1;
                    if ("L".equals(keyValue[0])) {
                        offset = 0;
                    }
                    if ("T".equals(keyValue[0])) {
                        offset = 1;
                    }
                    if ("R".equals(keyValue[0])) {
                        offset = 2;
                    }
                    if ("B".equals(keyValue[0])) {
                        offset = 3;
                    }

                    if (offset >= 0) {
                        try {
                            values[offset] = Integer.parseInt(keyValue[1]);
                        } catch (Exception e) {
                            // A value that is not an integer, such as in "T=abc", resets only that
                            // slot to 100 and logs the exception.
                            values[offset] = 100;
                            Logger.logException(e);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void showEditor(Context context, final EditorCallback c, boolean reset) {
        OptionDialog dialog = new OptionDialog(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        GridLayout layout = new GridLayout(context);

        ScrollView subscroll = new ScrollView(context);
        subscroll.setScrollbarFadingEnabled(false);
        subscroll.addView(layout);
        linearLayout.addView(subscroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        final int maxTextViewWidth = DisplayUtils.dpToPx(context, 120);
        // Row i edits slot ids[i], so the rows run left, right, top, bottom, and texts[i] labels
        // row i. The sliders array is indexed by slot rather than by row. That is what lets the
        // confirm handler pass sliders[0] to sliders[3] as left, top, right and bottom.
        final int[] ids = {0, 2, 1, 3};
        final String[] texts = {
                DisplayUtils.getString(context, 109),
                DisplayUtils.getString(context, 111),
                DisplayUtils.getString(context, 112),
                DisplayUtils.getString(context, 114),
        };


        final ProgressSlider[] sliders = new ProgressSlider[ids.length];

        // The listener only formats each slider's label as an integer. The values are read from
        // the sliders when the dialog is confirmed, not while they move.
        ProgressSlider.SliderListener sliderListener = new ProgressSlider.SliderListener() {
            @Override
            public void onTrackingStopped(ProgressSlider v) {

            }

            @Override
            public void onValueChanged(ProgressSlider v, int o, boolean byUser) {

            }

            @Override
            public void onTrackingStarted(ProgressSlider v) {

            }

            @Override
            public String formatLabel(int progress) {
                return FormatUtils.formatInt(progress);
            }
        };

        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];

            ProgressSlider slider = new ProgressSlider(context);
            slider.setRange(0, 100);
            slider.setProgress(values[id]);
            slider.setOnSliderChangeListener(sliderListener);

            // Each slider sits in column 1 with weight 1 and zero width, so it takes all the space
            // left beside its label in column 0.
            GridLayout.LayoutParams sliderParams = new GridLayout.LayoutParams(GridLayout.spec(i), GridLayout.spec(1, 1f));
            sliderParams.width = 0;

            layout.addView(slider, sliderParams);

            StepperView stepper = new StepperView(slider, context);
            stepper.setSingleLine(true);
            stepper.setText(texts[i]);
            stepper.setMaxWidth(maxTextViewWidth);

            layout.addView(stepper, new GridLayout.LayoutParams(GridLayout.spec(i), GridLayout.spec(0)));

            sliders[id] = slider;
        }

        dialog.setTitle(getTitle());
        dialog.addButton(1, DisplayUtils.getString(context, 51));
        dialog.addButton(0, DisplayUtils.getString(context, 53));
        dialog.setButtonListener(new OptionDialog.ButtonListener() {
            @Override
            public void onButtonClick(OptionDialog dialog, int value) {
                dialog.dismiss();
                // Button 0 confirms, and any other button only closes the dialog. The pref is
                // rewritten and the callback fired only when the new text differs from the current
                // text.
                if (value == 0) {
                    String text = MarginSetting.formatMargins(sliders[0].getProgress(), sliders[1].getProgress(), sliders[2].getProgress(), sliders[3].getProgress());
                    if (!text.equals(getText())) {
                        setValue(text);
                        c.onChanged();
                    }
                }
            }
        });
        dialog.setContent(linearLayout);
        dialog.setPreferredSize(420, 0);
        dialog.show();
    }

    /**
     * Scales a length by one integer percentage, where offset is a slot index in left, top, right,
     * bottom order. For example, width 800 with a slot value of 25 gives 200.
     */
    public int scaleMargin(int width, int offset) {
        return width * values[offset] / 100;
    }
}
