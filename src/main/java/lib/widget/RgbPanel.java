/*
 * Shows three sliders in a scroll view, one each for red, green and blue. Moving any slider
 * rebuilds the colour from all three slider positions and reports it through notifyColorChanged.
 * setColor stores a colour, and refresh copies its channels back into the sliders; the refreshing
 * flag keeps those writes from being reported as new colours.
 */
package lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import util.DisplayUtils;

/**
 * The RGB style: one slider of 0..255 for each of red, green and blue. Alpha is always forced to
 * 0xFF.
 */
class RgbPanel extends AbstractColorPicker {
    private final ScrollView scrollView;
    private final ProgressSlider[] sliders = new ProgressSlider[3];
    /**
     * Starts as opaque white, so the sliders begin at 255 each.
     */
    private int color = 0xFFFFFFFF;
    /**
     * True only while refresh writes the sliders, so the change listener skips recomputing and
     * notifying.
     */
    private boolean refreshing;

    public RgbPanel(Context context) {
        super(context);
        scrollView = new ScrollView(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(layout);
        String[] names = {"R", "G", "B"};
        for (int i = 0; i < 3; i++) {
            ProgressSlider slider = new ProgressSlider(context);
            slider.setRange(0, 255);
            slider.addButton(names[i]);
            slider.setOnSliderChangeListener(new ProgressSlider.SliderListener() {
                @Override
                public String formatLabel(int value) {
                    return null;
                }

                @Override
                public void onTrackingStarted(ProgressSlider s) {
                }

                @Override
                public void onTrackingStopped(ProgressSlider s) {
                }

                @Override
                public void onValueChanged(ProgressSlider s, int value, boolean fromUser) {
                    if (!refreshing) {
                        // All three sliders are read, not only the one that moved: with R 255, G
                        // 128 and B 0, the colour is 0xFFFF8000.
                        color = Color.rgb(sliders[0].getProgress(), sliders[1].getProgress(), sliders[2].getProgress());
                        notifyColorChanged(color);
                    }
                }
            });
            sliders[i] = slider;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.bottomMargin = DisplayUtils.dpToPx(context, 8);
            layout.addView(slider, params);
        }
        // Runs after the loop has filled all three slots of sliders, which refresh reads.
        refresh();
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public String getTitle() {
        return "RGB";
    }

    @Override
    public String getSubtitle() {
        return "RGB";
    }

    @Override
    public ScrollView getView() {
        return scrollView;
    }

    @Override
    public void setColor(int color) {
        // For example, 0x00123456 is kept as 0xFF123456.
        this.color = 0xFF000000 | color;
        refresh();
    }

    @Override
    public void refresh() {
        // The sliders' own change events (the steppers' too) are the user's; these are not.
        refreshing = true;
        sliders[0].setProgress(Color.red(color));
        sliders[1].setProgress(Color.green(color));
        sliders[2].setProgress(Color.blue(color));
        refreshing = false;
    }
}
