/*
 * A FrameLayout that stacks a value button over a row of decrement and increment buttons and shows
 * one of the two at a time. Tapping the value button calls showControls, which swaps in the button
 * row, shows the optional slider's label and posts a delayed auto-hide message through the
 * WeakHandler. Each step button moves the slider by its step, reports -1 or +1 to the StepListener
 * and restarts that timer. When the message reaches onMessage, or the view is detached or stops
 * being visible, hideControls swaps back unless incDecAlwaysVisible is set.
 */
package lib.widget;

import res.DrawableIds;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import app.packed.WeakHandler;
import logging.Logger;
import util.DisplayUtils;

// Value button that reveals decrement/increment buttons on tap, optionally driving a slider
public class StepperView extends FrameLayout implements WeakHandler.MessageListener {
    /**
     * This is the message code for the delayed hide, and onMessage acts on no other code.
     */
    private static final int MSG_AUTO_HIDE = 0;
    /**
     * Every showControls call cancels the pending hide and posts a new one, so the buttons stay up
     * for 2000 ms after the last tap.
     */
    private static final int AUTO_HIDE_DELAY_MS = 2000;

    private final Button valueText;
    private final LinearLayout incDecLayout;
    private final ImageButton decrementButton;
    private final ImageButton incrementButton;
    /**
     * It hands queued messages back to onMessage on this view.
     */
    private final WeakHandler handler;

    /**
     * It holds the last value given to setText, so getText returns exactly that.
     */
    private CharSequence text;
    private ProgressSlider slider;
    private StepListener listener;
    /**
     * While this is true, hideControls leaves visibility alone, but it still hides the slider
     * label and notifies the listener.
     */
    private boolean incDecAlwaysVisible;

    public StepperView(Context context) {
        this(context, null);
    }

    public StepperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new WeakHandler(this);

        ColorStateList colorControlNormal = DisplayUtils.getIconTintList(context);

        valueText = ViewFactory.createButton(context);
        valueText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener that consumes the tap keeps the buttons hidden, and no auto-hide
                // timer is started.
                if ((listener != null) && listener.consumesClick())
                    return;

                showControls();
            }
        });
        addView(valueText);

        incDecLayout = new LinearLayout(context);
        incDecLayout.setOrientation(LinearLayout.HORIZONTAL);
        incDecLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // INVISIBLE rather than GONE keeps the row in layout, so the frame is sized to fit both
        // overlapping children.
        incDecLayout.setVisibility(View.INVISIBLE);
        addView(incDecLayout);

        decrementButton = ViewFactory.createImageButton(context);
        decrementButton.setImageDrawable(DisplayUtils.getTintedDrawable(context, DrawableIds.removeline_24px, colorControlNormal));
        ViewFactory.setClickListener(decrementButton, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling this first restarts the auto-hide timer, so repeated taps keep the
                // buttons visible.
                showControls();

                if (slider != null)
                    slider.setProgress(slider.getProgress() - slider.getStep(false));

                if (listener == null)
                    return;

                try {
                    // The listener always gets -1 here, whatever step size the slider used;
                    // exceptions are logged so a failing listener can't break the tap.
                    listener.onStep(-1);
                } catch (Throwable ex) {
                    Logger.logException(ex);
                }
            }
        });

        incDecLayout.addView(decrementButton);

        incrementButton = ViewFactory.createImageButton(context);
        incrementButton.setImageDrawable(DisplayUtils.getTintedDrawable(context, DrawableIds.addline_24px, colorControlNormal));
        ViewFactory.setClickListener(incrementButton, new OnClickListener() {
            @Override
            public void onClick(View v) {
                showControls();

                if (slider != null)
                    slider.setProgress(slider.getProgress() + slider.getStep(true));

                if (listener == null)
                    return;

                try {
                    // The listener always gets +1 here, whatever step size the slider used;
                    // exceptions are logged so a failing listener can't break the tap.
                    listener.onStep(1);
                } catch (Throwable ex) {
                    Logger.logException(ex);
                }
            }
        });
        incDecLayout.addView(incrementButton);
    }

    public StepperView(ProgressSlider slider, Context context) {
        this(context, null);
        setSlider(slider);
    }

    public CharSequence getText() {
        return text;
    }

    private void hideControls() {
        if (! incDecAlwaysVisible) {
            valueText.setVisibility(VISIBLE);
            incDecLayout.setVisibility(INVISIBLE);
        }

        if (slider != null)
            slider.hideLabel();

        if (listener != null) {
            try {
                listener.onControlsVisibilityChanged(false);
            } catch (Throwable ex) {
                Logger.logException(ex);
            }
        }
    }

    private void hideControlsNow() {
        // Removing the pending message first stops a later timer from calling hideControls a
        // second time.
        handler.removeMessages(MSG_AUTO_HIDE);
        hideControls();
    }

    @Override
    public void onMessage(WeakHandler source, Message msg) {
        // The source check ignores messages from any other WeakHandler that routes to this
        // listener.
        if ((source == handler) && (msg.what == MSG_AUTO_HIDE)) {
            hideControls();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Hiding here drops any queued auto-hide message, so none arrives after detach, and the
        // listener sees the controls as hidden.
        hideControlsNow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This fires for INVISIBLE or GONE on this view or on an ancestor, and the buttons are
        // hidden at once with the timer cancelled.
        if (visibility != View.VISIBLE)
            hideControlsNow();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // FrameLayout.setEnabled does not reach the children, so each button is enabled by hand.
        valueText.setEnabled(enabled);
        decrementButton.setEnabled(enabled);
        incrementButton.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    /**
     * Keep inc/dec buttons always visible (instead of being visible only after tapping the value button).
     *
     * @param visible Set to true to keep buttons always visible.
     */
    public void setIncDecAlwaysVisible(boolean visible) {
        if (incDecAlwaysVisible != visible) {
            incDecAlwaysVisible = visible;
            if (visible) {
                // Turning this on shows the buttons at once; turning it off shows the value button
                // even if a timer is still pending.
                valueText.setVisibility(View.INVISIBLE);
                incDecLayout.setVisibility(View.VISIBLE);
            } else {
                valueText.setVisibility(View.VISIBLE);
                incDecLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setMaxLines(int lines) {
        valueText.setMaxLines(lines);
    }

    public void setMaxWidth(int maxpixels) {
        valueText.setMaxWidth(maxpixels);
    }

    public void setOnEventListener(StepListener listener) {
        this.listener = listener;
    }

    public void setSingleLine(boolean singleLine) {
        valueText.setSingleLine(singleLine);
    }

    public void setSlider(ProgressSlider slider) {
        this.slider = slider;
    }

    public void setText(CharSequence text) {
        this.text = text;
        valueText.setText(text);
    }

    private void showControls() {
        handler.removeMessages(MSG_AUTO_HIDE);
        // The row becomes visible and the value button invisible even when incDecAlwaysVisible is
        // already set.
        handler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, AUTO_HIDE_DELAY_MS);

        valueText.setVisibility(View.INVISIBLE);
        incDecLayout.setVisibility(View.VISIBLE);

        if (slider != null)
            slider.showLabel();

        if (listener != null) {
            try {
                listener.onControlsVisibilityChanged(true);
            } catch (Throwable ex) {
                Logger.logException(ex);
            }
        }
    }

    public interface StepListener {
        void onControlsVisibilityChanged(boolean shown);

        void onStep(int numSteps);

        /**
         * Lets the host consume a tap on the value button.
         *
         * @return false to display buttons
         */
        default boolean consumesClick() {
            // The default false lets a tap on the value button reveal the step buttons.
            return false;
        }
    }
}
