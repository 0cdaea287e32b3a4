/*
 * A text input that catches errors in drawing and in context-menu actions. On Android 8.0 and 8.1,
 * an ArrayIndexOutOfBoundsException while drawing switches it to software drawing. An opt-in
 * fixed-height mode measures from padding and minimum height alone. Context-menu actions that
 * throw are logged instead of propagated.
 */
package lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import logging.Logger;

public class HardwareSafeEditText extends TextInputEditText {

    /**
     * Set after the first caught drawing error, so the error is logged and the fallback scheduled
     * just once.
     */
    private boolean hardwareWorkaroundApplied = false;

    private boolean fixedHeightEnabled = false;

    public HardwareSafeEditText(Context context) {
        super(context);
    } // HardwareSafeEditText()

    private void disableHardwareAcceleration() {
        post(new Runnable() { // Post to UI message queue
            @Override
            public void run() {
                // Turn off acceleration for this EditText
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                Logger.logForClass(HardwareSafeEditText.class, "turned off HardwareAcceleration");
            }
        });
    } // disableHardwareAcceleration()

    @Override
    protected void onDraw(Canvas canvas) {
        int i = Build.VERSION.SDK_INT;
        if (i == 26 || i == 27) {
            // Android 8.0 and 8.1 only
            try {
                super.onDraw(canvas);
            } catch (ArrayIndexOutOfBoundsException e) {
                if (!this.hardwareWorkaroundApplied) {
                    // Attempts to workaround the HW acceleration problem.
                    Logger.logException(e);
                    this.hardwareWorkaroundApplied = true;

                    // The layer change is posted rather than made here, so it runs after the
                    // current draw pass has ended.
                    disableHardwareAcceleration();
                    // Swallow the rest
                }
            }
        } else {
            super.onDraw(canvas);
        }
    } // onDraw()

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.fixedHeightEnabled) {
            int top = this.getCompoundPaddingTop();
            int bottom = this.getCompoundPaddingBottom();

            int minHeight = this.getMinHeight();
            // getMinHeight is negative when the minimum was set in lines, so the height is then
            // taken as minLines times the line height; max(0, …) guards against a negative line
            // count.
            if (minHeight < 0) {
                minHeight = Math.max(0, this.getMinLines()) * this.getLineHeight();
            }
            // For example, 12px top and bottom padding with one 40px line gives 64px, which is
            // raised to the suggested minimum if that is larger.
            int height = top + bottom + minHeight;
            if (height < this.getSuggestedMinimumHeight()) {
                height = this.getSuggestedMinimumHeight();
            }
            this.setMeasuredDimension(
                ViewFactory.resolveSize(this.getSuggestedMinimumWidth(), widthMeasureSpec),
                ViewFactory.resolveSize(height, heightMeasureSpec));
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    } // onMeasure()

    @Override
    public boolean onTextContextMenuItem(int id) {
        try {
            return super.onTextContextMenuItem(id);
        } catch (Exception e) {
            Logger.logException(e);
            Logger.logForClass(HardwareSafeEditText.class, "Exception @ onTextContextMenuItem()");
            // Returning false reports the action as not handled instead of letting the exception
            // escape.
            return false;
        }
    }

    public void setFixedHeightEnabled(boolean enabled) {
        // The flag is only read during measuring, so it takes effect at the next layout pass.
        this.fixedHeightEnabled = enabled;
    }

} // HardwareSafeEditText
