/*
 * Edits a color as three rows inside a vertical scroll view, one each for hue, saturation and
 * value, each pairing a stepper with a slider. Every user change goes through updateColor, which
 * reads all three sliders back into the shared hsv array, rebuilds the color and notifies the
 * listener. setColor goes the other way: it forces the color opaque and pushes its HSV parts into
 * the sliders via refresh. The slider listeners ignore changes not flagged as coming from the
 * user, so refresh does not itself run updateColor.
 */
package lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import util.DisplayUtils;

class HsvPicker extends AbstractColorPicker {

    private final ScrollView scrollView;
    private final HueSlider hueSlider;
    private final ProgressSlider saturationSlider;
    private final ProgressSlider valueSlider;

    /**
     * The current color, opaque once set through setColor or updateColor. hsv is scratch space
     * shared by updateColor and refresh.
     */
    private int color;
    private final float[] hsv = new float[3];

    public HsvPicker(final Context context) {
        super(context);

        scrollView = new ScrollView(context);
        scrollView.setScrollbarFadingEnabled(false);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(layout);

        // Each row spans the full width with an 8dp gap below. Steppers take their content width,
        // and the sliders take the rest through weight 1. The hue slider also gets a 4dp start
        // margin.
        LinearLayout.LayoutParams vert = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vert.bottomMargin = DisplayUtils.dpToPx(context, 8);
        LinearLayout.LayoutParams horiz = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams hue = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        hue.setMarginStart(DisplayUtils.dpToPx(context, 4));
        LinearLayout.LayoutParams slider = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);

        LinearLayout hLay = new LinearLayout(context);
        hLay.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(hLay, vert);

        StepperView hStepper = new StepperView(context);
        hStepper.setText("H");
        hStepper.setOnEventListener(new StepperView.StepListener() {
            @Override
            public void onStep(int steps) {

            }

            @Override
            public void onControlsVisibilityChanged(boolean visible) {

            }

            @Override
            public boolean consumesClick() {
                // Tapping the H stepper opens a color wheel seeded with the current hue. setHue
                // reports the change with fromUser false, which the hue listener ignores, so
                // updateColor must be called explicitly here. Returning true marks the click as
                // handled.
                new ColorWheelPicker().show(context, hueSlider.getHue(), new ColorWheelPicker.HueListener() {
                    @Override
                    public void onHueChanged(int hue) {
                        hueSlider.setHue(hue);
                        updateColor();
                    }
                });
                return true;
            }
        });
        hLay.addView(hStepper, horiz);

        hueSlider = new HueSlider(getContext());
        hueSlider.setOnSliderChangeListener(new HueSlider.OnHueSliderChangeListener() {
            @Override
            public void onHueChanged(HueSlider slider, int hue, boolean fromUser) {
                if (fromUser) updateColor();
            }
        });
        hLay.addView(hueSlider, hue);

        LinearLayout sLay = new LinearLayout(context);
        sLay.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(sLay, vert);

        StepperView sStepper = new StepperView(context);
        sStepper.setText("S");
        sStepper.setOnEventListener(new StepperView.StepListener() {
            @Override
            public void onStep(int steps) {
                // A step moves the percentage by the given amount within the 0..100 range set
                // below. updateColor is called directly because the slider listener acts only on
                // user-flagged changes.
                saturationSlider.setProgress(saturationSlider.getProgress() + steps);
                updateColor();
            }

            @Override
            public void onControlsVisibilityChanged(boolean visible) {
                // The slider's label is shown only while the stepper's controls are visible.
                if (visible) saturationSlider.showLabel();
                else saturationSlider.hideLabel();
            }
        });
        sLay.addView(sStepper, horiz);

        saturationSlider = new ProgressSlider(getContext());
        saturationSlider.setRange(0, 100);
        saturationSlider.setOnSliderChangeListener(new ProgressSlider.SliderListener() {
            @Override
            public void onValueChanged(ProgressSlider labelSlider, int value, boolean fromUser) {
                if (fromUser) updateColor();
            }

            @Override
            public void onTrackingStarted(ProgressSlider slider) {

            }

            @Override
            public void onTrackingStopped(ProgressSlider slider) {

            }

            @Override
            public String formatLabel(int value) {
                return null;
            }
        });
        sLay.addView(saturationSlider, slider);

        LinearLayout vLay = new LinearLayout(context);
        vLay.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(vLay, vert);

        StepperView vStepper = new StepperView(context);
        vStepper.setText("V");
        vStepper.setOnEventListener(new StepperView.StepListener() {
            @Override
            public void onStep(int steps) {
                valueSlider.setProgress(valueSlider.getProgress() + steps);
                updateColor();
            }

            @Override
            public void onControlsVisibilityChanged(boolean visible) {
                if (visible) valueSlider.showLabel();
                else valueSlider.hideLabel();
            }
        });
        vLay.addView(vStepper, horiz);

        valueSlider = new ProgressSlider(getContext());
        valueSlider.setRange(0, 100);
        valueSlider.setOnSliderChangeListener(new ProgressSlider.SliderListener() {
            @Override
            public void onValueChanged(ProgressSlider labelSlider, int value, boolean fromUser) {
                if (fromUser) updateColor();
            }

            @Override
            public void onTrackingStarted(ProgressSlider slider) {

            }

            @Override
            public void onTrackingStopped(ProgressSlider slider) {

            }

            @Override
            public String formatLabel(int value) {
                return null;
            }
        });
        vLay.addView(valueSlider, slider);

        // color is still 0 here, so the sliders start at h 0, s 0, v 0 (black).
        refresh();
    }

    private void updateColor() {
        // Percent sliders map to 0..1. For example, hue 120 with saturation 100 and value 100
        // yields opaque green 0xFF00FF00.
        hsv[0] = hueSlider.getHue();
        hsv[1] = saturationSlider.getProgress() / 100.f;
        hsv[2] = valueSlider.getProgress() / 100.f;
        color = Color.HSVToColor(hsv);
        notifyColorChanged(color);
    }

    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public String getTitle() {
        return "HSV";
    }

    @Override
    public String getSubtitle() {
        return "HSV";
    }

    @Override
    public void setColor(int color) {
        // The picker has no alpha control, so alpha is forced to full. For example, 0x00336699 is
        // stored as 0xFF336699.
        this.color = 0xFF000000 | color;
        refresh();
    }

    @Override
    public void refresh() {
        // Components are rounded to whole steps, so a color may not round-trip exactly. A hue of
        // 359.6 rounds to 360 and HueSlider clamps it to 359; saturation 0.123 becomes 12.
        Color.colorToHSV(color, hsv);
        hueSlider.setHue(Math.round(hsv[0]));
        saturationSlider.setProgress(Math.round(hsv[1] * 100));
        valueSlider.setProgress(Math.round(hsv[2] * 100));
    }

    @Override
    public ScrollView getView() {
        return scrollView;
    }

}
