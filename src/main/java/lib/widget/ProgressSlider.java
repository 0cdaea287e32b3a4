/*
 * Horizontal slider that wraps a seek bar and translates its raw progress to and from user values
 * through a ValueRange, either linear or split at a pivot. Seek bar callbacks convert progress to
 * a value, refresh the floating label and forward events to an optional SliderListener. During a
 * touch drag the label popup is shown in its own window above, below or over the bar. One popup
 * instance is stored on the activity and reused, and a weak reference records which slider
 * currently owns it. setRange and setPivotRange build a fresh range, so a step base set earlier is
 * lost and must be applied again after them.
 */
package lib.widget;

import res.ColorIds;
import res.DrawableIds;
import compat.WindowTypeCompat;

import compat.WindowFlags;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.activity.CoreActivity;
import app.activity.EdgeToEdgeHelper;
import app.activity.WindowInsetsSideCompat;
import app.activity.WindowInsetsTypeCompat;
import app.activity.WindowLayoutParamsCompat;
import app.activity.WindowLayoutParamsTypeCompat;
import logging.Logger;
import app.packed.FormatUtils;
import util.DisplayUtils;

import java.lang.ref.WeakReference;

public class ProgressSlider extends LinearLayout {
    /**
     * Used until setRange or setPivotRange is called; because its min is 0, progress and value are
     * equal.
     */
    private static final LinearRange DEFAULT_RANGE = new LinearRange(0, 100);
    private final SeekBar seekBar;
    private final OnSeekBarChangeListener seekListener;
    private SliderListener listener = null;
    private boolean labelEnabled = true;
    private int labelGravity = Gravity.TOP;
    private LabelPopup labelView;
    private String labelPrefix = null;
    /**
     * Popup currently displayed for this slider, or null; set only by showLabel and cleared by
     * hideLabel, and updateLabel writes text only while it is set.
     */
    private LabelPopup shownLabel;
    private ValueRange range = null;
    /**
     * True between the start and stop of a touch drag; hideLabel returns early while it is set, so
     * an outside hide cannot remove the label mid-drag.
     */
    private boolean tracking = false;

    public ProgressSlider(Context context) {
        this(context, null);
    }

    public ProgressSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        seekListener = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change, whether from the user or from setProgress, is converted
                // to a value, refreshes the label if one is shown, and is reported with its
                // fromUser flag.
                int value = ProgressSlider.this.range.toValue(progress);
                ProgressSlider.this.updateLabel(value);
                if (ProgressSlider.this.listener != null) {
                    ProgressSlider.this.listener.onValueChanged(ProgressSlider.this, value, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                ProgressSlider.this.tracking = true;
                ProgressSlider.this.showLabel();
                if (ProgressSlider.this.listener != null) {
                    ProgressSlider.this.listener.onTrackingStarted(ProgressSlider.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Cleared before hideLabel, because hideLabel does nothing while tracking is true.
                ProgressSlider.this.tracking = false;
                ProgressSlider.this.hideLabel();
                if (ProgressSlider.this.listener != null) {
                    ProgressSlider.this.listener.onTrackingStopped(ProgressSlider.this);
                }
            }
        };
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int cv = ViewFactory.getMinimumHeight(context);
        setMinimumHeight(cv);
        SeekBar seekBar = new AppCompatSeekBar(context);
        this.seekBar = seekBar;
        seekBar.setOnSeekBarChangeListener(seekListener);
        seekBar.measure(0, 0);
        // The bar is measured unconstrained, and whatever height it lacks to reach the minimum is
        // split into top and bottom padding, with the odd pixel going to the bottom; e.g. minimum
        // 48 and measured 31 give 8 on top and 9 below.
        int paddingVertical = cv - seekBar.getMeasuredHeight();
        if (paddingVertical > 0) {
            int paddingTop = paddingVertical / 2;
            seekBar.setPadding(seekBar.getPaddingLeft(), paddingTop, seekBar.getPaddingRight(), paddingVertical - paddingTop);
        }
        addView(seekBar, new LinearLayout.LayoutParams(-2, -2, 1.0f));
        // The label popup is shared by all sliders of the activity.
        CoreActivity coreActivity = CoreActivity.fromContext(context);
        if (coreActivity != null) {
            // The first slider created in the activity makes the popup and stores it under this
            // key, and later sliders pick up the same instance.
            LabelPopup labelPopup = (LabelPopup) coreActivity.getAttribute("LSlider.LabelView");
            if (labelPopup != null) {
                this.labelView = labelPopup;
            } else {
                LabelPopup newLabelPopup = new LabelPopup(context);
                this.labelView = newLabelPopup;
                coreActivity.putAttribute("LSlider.LabelView", newLabelPopup);
            }
        } else {
            // Without the activity no popup exists, so labelView stays null and showLabel never
            // displays anything.
            StringBuilder sb = new StringBuilder();
            sb.append("context != LCoreActivity: ");
            sb.append(context);
            Logger.error(this, sb.toString());
        }
        this.range = DEFAULT_RANGE;
    }

    private SeekBar getSeekBar() {
        return this.seekBar;
    }

    /**
     * Buttons are inserted at index 0, so each new one goes to the start of the row, ahead of
     * earlier buttons and of the weighted bar. A labelled button is capped at 120 dp wide; a null
     * label instead calls setIncDecAlwaysVisible(true).
     */
    public StepperView addButton(String label) {
        Context context = getContext();
        StepperView button = new StepperView(this, context);
        if (label != null) {
            button.setText(label);
            button.setMaxWidth(DisplayUtils.dpToPx(context, 120));
        } else {
            button.setIncDecAlwaysVisible(true);
        }
        addView(button, 0, new LinearLayout.LayoutParams(-2, -2));
        return button;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.seekBar.setEnabled(enabled);
    }

    public int getMax() {
        return this.range.getMax();
    }

    public int getMin() {
        return this.range.getMin();
    }

    /**
     * Maps the raw seek bar progress back through the active range; with range 10..50, progress 5
     * reports 15.
     */
    public int getProgress() {
        return this.range.toValue(this.seekBar.getProgress());
    }

    /**
     * The active range picks the increment from the current value and the direction.
     */
    public int getStep(boolean up) {
        return this.range.stepFor(getProgress(), up);
    }

    /**
     * Does nothing during a drag. Otherwise it asks the popup to hide, which removes it only if
     * this slider still owns it, and then forgets the popup either way.
     */
    public void hideLabel() {
        if (this.tracking) {
            return;
        }
        LabelPopup labelPopup = this.shownLabel;
        if (labelPopup != null) {
            labelPopup.hide(this);
            this.shownLabel = null;
        }
    }

    public void setLabelEnabled(boolean enable) {
        this.labelEnabled = enable;
    }

    public void setLabelGravity(int gravity) {
        this.labelGravity = gravity;
    }

    public void setLabelPrefix(String prefix) {
        this.labelPrefix = prefix;
    }

    public void setOnSliderChangeListener(SliderListener l) {
        this.listener = l;
    }

    /**
     * The value is mapped to raw progress before it reaches the bar; e.g. value 15 with range
     * 10..50 becomes progress 5.
     */
    public void setProgress(int progress) {
        this.seekBar.setProgress(this.range.toProgress(progress));
    }

    /**
     * Replaces the range, which drops any step base set earlier; the bar max becomes max - min,
     * e.g. 10..50 gives 40.
     */
    public void setRange(int min, int max) {
        LinearRange linearRange = new LinearRange(min, max);
        this.range = linearRange;
        this.seekBar.setMax(linearRange.getSpan());
    }

    public void setPivotRange(int min, int mid, int max) {
        // A pivot at the exact midpoint or at either end needs no separate halves, so a linear
        // range is used instead; e.g. 0, 50, 100 falls back, while 0, 20, 100 builds a PivotRange
        // with bar max 160.
        if (mid - min == max - mid || mid - min == 0 || max - mid == 0) {
            setRange(min, max);
            return;
        }
        PivotRange pivotRange = new PivotRange(min, mid, max);
        this.range = pivotRange;
        this.seekBar.setMax(pivotRange.getSpan());
    }

    /**
     * Applies only to the current range object, so it must be called after setRange or
     * setPivotRange.
     */
    public void setStepBase(int sb) {
        this.range.setStep(sb);
    }

    /**
     * Claims the shared popup for this slider and then fills it with the current value. shownLabel
     * is set before updateLabel because updateLabel skips the text when it is null.
     */
    public void showLabel() {
        LabelPopup labelPopup;
        if (this.labelEnabled && (labelPopup = this.labelView) != null) {
            this.shownLabel = labelPopup;
            labelPopup.show(this, this.labelGravity);
            updateLabel(getProgress());
        }
    }

    /**
     * The text comes from the listener's formatLabel when that returns non-null, otherwise from
     * FormatUtils.formatInt, and a prefix is joined with three spaces. The value is formatted even
     * when no label is shown.
     */
    private void updateLabel(int value) {
        String label;
        String customLabel = null;
        SliderListener sliderListener = this.listener;
        if (sliderListener != null) {
            customLabel = sliderListener.formatLabel(value);
        }
        if (customLabel != null) {
            label = customLabel;
        } else {
            label = FormatUtils.formatInt(value);
        }
        if (this.shownLabel != null) {
            if (this.labelPrefix != null) {
                StringBuilder prefixLabel = new StringBuilder();
                prefixLabel.append(this.labelPrefix);
                prefixLabel.append("   ");
                prefixLabel.append(label);
                label = prefixLabel.toString();
            }
            this.shownLabel.setText(label);
        }
    }

    public interface SliderListener {
        String formatLabel(int value);

        void onTrackingStarted(ProgressSlider progressSlider);

        void onTrackingStopped(ProgressSlider progressSlider);

        void onValueChanged(ProgressSlider progressSlider, int value, boolean fromUser);
    }

    /**
     * Maps user values in getMin..getMax to seek bar progress in 0..getSpan; getProgress and
     * setProgress use toValue and toProgress as inverses of each other.
     */
    public interface ValueRange {
        int getMax();

        int getMin();

        int getSpan();

        void setStep(int step);

        int stepFor(int value, boolean increase);

        int toProgress(int value);

        int toValue(int progress);
    }

    /**
     * Shifts by min only, so value = progress + min. stepFor ignores value and direction and
     * divides the whole range by the step base, never going below 1; e.g. 0..100 with base 8 gives
     * 12, and a base of 0 gives 1.
     */
    public static class LinearRange implements ValueRange {
        private final int max;
        private final int min;
        private int step = 0;

        public LinearRange(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public int getMax() {
            return this.max;
        }

        @Override
        public int getMin() {
            return this.min;
        }

        @Override
        public int getSpan() {
            return this.max - this.min;
        }

        @Override
        public void setStep(int sb) {
            this.step = sb;
        }

        @Override
        public int stepFor(int value, boolean increase) {
            if (this.step <= 0) {
                return 1;
            }
            return Math.max((this.max - this.min) / this.step, 1);
        }

        @Override
        public int toProgress(int value) {
            return value - this.min;
        }

        @Override
        public int toValue(int progress) {
            return progress + this.min;
        }
    }

    /**
     * Range whose pivot value sits in the middle of the bar, with each half scaled separately.
     */
    public static class PivotRange implements ValueRange {
        private final int max;
        private final int min;
        private final int pivot;
        /**
         * The larger of the two half widths. Each half of the bar is span progress units long, so
         * the shorter value half is stretched to fill its side.
         */
        private final int span;
        private int step = 0;

        public PivotRange(int min, int pivot, int max) {
            this.min = min;
            this.pivot = pivot;
            this.max = max;
            this.span = Math.max(pivot - min, max - pivot);
        }

        @Override
        public int getMax() {
            return this.max;
        }

        @Override
        public int getMin() {
            return this.min;
        }

        @Override
        public int getSpan() {
            return this.span * 2;
        }

        @Override
        public void setStep(int sb) {
            this.step = sb;
        }

        /**
         * Each side gets its own step, twice its half width divided by the base, and at least 1.
         * With 0, 20, 100 and base 10, stepM is 4 and stepP is 16. Value 10 returns 4; value 18
         * going up returns 2, so the next value lands on 20; value 20 returns 16 going up and 4
         * going down.
         */
        @Override
        public int stepFor(int value, boolean increase) {
            if (this.step <= 0) {
                return 1;
            }
            int stepM = Math.max(((this.pivot - this.min) * 2) / this.step, 1);
            int stepP = Math.max(((this.max - this.pivot) * 2) / this.step, 1);
            if (value <= this.pivot - stepM) {
                return stepM;
            }
            if (value >= this.pivot + stepP) {
                return stepP;
            }
            // Near the pivot the step stops exactly on it.
            if (value < this.pivot) {
                if (increase) {
                    stepM = this.pivot - value;
                }
                return stepM;
            }
            if (value > this.pivot) {
                if (!increase) {
                    stepP = value - this.pivot;
                }
                return stepP;
            }
            return increase ? stepP : stepM;
        }

        /**
         * Values below the pivot scale the lower half onto 0..span, and others scale the upper
         * half onto span..2*span. With 0, 20, 100 (span 80), value 10 gives 80 - 10*80/20 = 40,
         * and value 60 gives 80 + 40*80/80 = 120. The double arithmetic avoids integer division
         * before the final cast.
         */
        @Override
        public int toProgress(int value) {
            if (value < this.pivot) {
                return (int) (this.span - ((double) (this.pivot - value)) * this.span / (this.pivot - this.min));
            }
            return (int) (this.span + ((double) (value - this.pivot)) * this.span / (this.max - this.pivot));
        }

        /**
         * Inverse of toProgress in integer arithmetic, so results round toward the pivot. Progress
         * 40 gives 20 - (40*20)/80 = 10, progress 120 gives 20 + (40*80)/80 = 60, and progress
         * equal to span returns the pivot.
         */
        @Override
        public int toValue(int progress) {
            if (progress < this.span) {
                return this.pivot - (((this.span - progress) * (this.pivot - this.min)) / this.span);
            }
            return this.pivot + (((progress - this.span) * (this.max - this.pivot)) / this.span);
        }
    }

    /**
     * Floating label added as its own window through the WindowManager rather than inside the view
     * tree, so it can sit outside the slider's bounds. The owner is held weakly, so the activity
     * keeping the popup does not keep a slider reachable; the owner is checked before the window
     * is positioned or removed.
     */
    private static class LabelPopup extends LinearLayout {
        private final TextView labelText;
        private final int offset;
        private final int[] screenLoc;
        private final WindowManager.LayoutParams params;
        private final WindowManager wm;
        private int gravity = Gravity.TOP;
        private WeakReference<ProgressSlider> owner;

        public LabelPopup(Context context) {
            super(context);
            this.screenLoc = new int[]{0, 0};
            setOrientation(LinearLayout.HORIZONTAL);
            androidx.appcompat.widget.AppCompatTextView label = ViewFactory.createTextView(context, 17);
            addView(label, new LinearLayout.LayoutParams(-2, -2));
            label.setMinimumWidth(DisplayUtils.dpToPx(context, 48));
            label.setBackgroundResource(DrawableIds.labelBackground);
            label.setTextColor(DisplayUtils.getColor(context, ColorIds.labelTextColor));
            this.labelText = label;
            // Gap in pixels between the bar and the label when the label is placed above or below
            // it.
            this.offset = DisplayUtils.dpToPx(context, 25);
            // The window is anchored top-left, so x and y are the absolute positions that
            // updateLayout computes from the bar's location.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            this.params = lp;
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.x = 0;
            lp.y = 0;
            lp.width = -2;
            lp.height = -2;
            lp.format = -3;
            lp.windowAnimations = 0;
            lp.flags = 24;
            // On API 30 and newer, compat helpers set the window type, chosen by edge-to-edge
            // support, and the inset-fitting sides and types.
            if (Build.VERSION.SDK_INT >= 30) {
                WindowTypeCompat.apply(lp, EdgeToEdgeHelper.supportsEdgeToEdge ? 3 : 2);
                WindowLayoutParamsCompat.setFitInsetsSides(lp, WindowInsetsSideCompat.allSides());
                WindowLayoutParamsTypeCompat.setFitInsetsTypes(lp, WindowInsetsTypeCompat.systemBarsType() | WindowFlags.imeType());
            }
            this.wm = (WindowManager) context.getSystemService("window");
        }

        /**
         * Repositions with the newly measured size, so width and height reflect the actual label.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            updateLayout(w, h);
        }

        /**
         * Positions the popup relative to the owner's seek bar, falling back to the bar's
         * vertical center when there is no room above it.
         */
        private void updateLayout(int width, int height) {
            int y;
            int x;
            // Nothing is positioned once the owner has been collected or the bar has no visible
            // location.
            ProgressSlider slider = this.owner != null ? this.owner.get() : null;
            if (slider == null) {
                return;
            }
            SeekBar seekBar = slider.getSeekBar();
            if (!ViewFactory.getVisibleLocation(seekBar, this.screenLoc, null)) {
                return;
            }
            int barX = this.screenLoc[0];
            int barY = this.screenLoc[1];
            boolean rtl = slider.getLayoutDirection() == 1;
            // q is the filled fraction of the bar, and the max is clamped to 1 to avoid dividing
            // by zero; e.g. progress 40 of 160 gives 0.25.
            float q = (float) seekBar.getProgress() / Math.max(seekBar.getMax(), 1);
            boolean inside = false;
            int verticalGravity = this.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int absoluteGravity;
            // TOP places the label offset above the bar and BOTTOM offset below it; any other
            // vertical gravity centers it over the bar and marks it inside.
            if (verticalGravity == Gravity.TOP) {
                y = (barY - height) - this.offset;
            } else {
                if ((this.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                    y = barY + seekBar.getHeight() + this.offset;
                } else {
                    y = barY + ((seekBar.getHeight() - height) / 2);
                    inside = true;
                }
            }
            // A position above the bar that is closer than 32 dp to the top moves onto the bar
            // instead, centered vertically.
            if (!inside && y < DisplayUtils.dpToPx(getContext(), 32)) {
                y = barY + ((seekBar.getHeight() - height) / 2);
                inside = true;
            }
            int horizontalGravity = this.gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
            if (inside) {
                // Over the bar, the label goes to the half the thumb is not in: q below 0.5 puts
                // it at the end, otherwise at the start.
                horizontalGravity = q < 0.5f ? Gravity.END : Gravity.START;
            }
            // START and END become LEFT and RIGHT, swapped when the slider is right-to-left; other
            // gravities pass through unchanged.
            if (!rtl) {
                absoluteGravity = horizontalGravity;
                if (horizontalGravity == Gravity.START) {
                    absoluteGravity = Gravity.LEFT;
                } else if (horizontalGravity == Gravity.END) {
                    absoluteGravity = Gravity.RIGHT;
                }
            } else if (horizontalGravity == Gravity.START) {
                absoluteGravity = Gravity.RIGHT;
            } else if (horizontalGravity == Gravity.END) {
                absoluteGravity = Gravity.LEFT;
            } else {
                absoluteGravity = horizontalGravity;
            }
            if (absoluteGravity == Gravity.LEFT) {
                x = barX;
            } else if (absoluteGravity == Gravity.RIGHT) {
                // RIGHT lines up the label's right edge with the bar's right edge.
                x = (barX + seekBar.getWidth()) - width;
            } else if (absoluteGravity == Gravity.CENTER_HORIZONTAL) {
                // CENTER_HORIZONTAL centers the label on the track between the bar's left and
                // right paddings.
                x = ((barX + seekBar.getPaddingLeft()) + (((seekBar.getWidth() - seekBar.getPaddingLeft()) - seekBar.getPaddingRight()) / 2)) - (width / 2);
            } else {
                // Follow the thumb.
                int off = rtl ? (int) (((seekBar.getWidth() - seekBar.getPaddingLeft()) - seekBar.getPaddingRight()) * (1.0f - q)) : (int) (((seekBar.getWidth() - seekBar.getPaddingLeft()) - seekBar.getPaddingRight()) * q);
                // A 300 wide bar with 16 padding each side and q 0.5 gives off 134, so the popup
                // centers on barX + 150. Right-to-left uses 1 - q because progress then grows
                // leftward.
                x = (barX + seekBar.getPaddingLeft() + off) - (width / 2);
            }
            WindowManager.LayoutParams layoutParams = this.params;
            // The window is updated only when the position changed and the popup has a parent;
            // failures are logged rather than thrown.
            if (x != layoutParams.x || y != layoutParams.y) {
                layoutParams.x = x;
                layoutParams.y = y;
                if (getParent() != null) {
                    try {
                        this.wm.updateViewLayout(this, this.params);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            }
        }

        /**
         * Removes the window only when the caller is the current owner, so a slider that has lost
         * the popup to another slider cannot hide it. The owner reference is kept, so a later show
         * by the same slider keeps ownership.
         */
        public void hide(ProgressSlider avoid) {
            ProgressSlider owner = this.owner != null ? this.owner.get() : null;
            if (avoid == owner) {
                if (getParent() != null) {
                    try {
                        this.wm.removeView(this);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            }
        }

        /**
         * Repositions at the current size, because a label that follows the thumb must move with
         * every new value.
         */
        public void setText(String text) {
            this.labelText.setText(text);
            updateLayout(getWidth(), getHeight());
        }

        /**
         * Does nothing unless the slider is attached to a window. A different live owner or a
         * collected one is replaced by the caller, the gravity is stored, and the window is added
         * only if it has no parent yet, so calling it again while shown just switches ownership.
         */
        public void show(ProgressSlider owner, int gravity) {
            if (!owner.isAttachedToWindow()) {
                return;
            }
            ProgressSlider currentOwner = null;
            if (this.owner != null) {
                currentOwner = this.owner.get();
                if (currentOwner != null) {
                    if (owner != currentOwner) {
                        this.owner = null;
                    }
                } else {
                    this.owner = null;
                }
            }
            if (this.owner == null) {
                this.owner = new WeakReference<>(owner);
            }
            this.gravity = gravity;
            if (getParent() == null) {
                try {
                    this.wm.addView(this, this.params);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
    }
}
