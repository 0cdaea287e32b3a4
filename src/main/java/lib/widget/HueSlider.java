/*
 * Draws a horizontal hue strip from 0 to 359 as a gradient of 360 precomputed stops, with an
 * outlined box marking the current hue. Touches map the x position to a hue. With tracking on (the
 * default), the listener hears every change during a drag; with tracking off, it hears once on
 * release, and only if the hue differs from where the touch began. setHue clamps its input and
 * reports with fromUser false, so listeners can tell programmatic changes apart.
 */
package lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import logging.Logger;
import util.DisplayUtils;

public class HueSlider extends View {

    private final Paint fillPaint;
    private final Paint strokePaint;
    /**
     * Holds one fully saturated, full-value color per whole degree, built once in the constructor.
     */
    private final int[] hueColors = new int[360];
    private LinearGradient gradient;
    private int gradientWidth;
    private boolean tracking = true;
    /**
     * The hue at touch-down, compared on release when tracking is off.
     */
    private int startHue;
    private int hue = 0;

    private final int padding;
    private final int minWidth;
    private final int minHeight;

    private OnHueSliderChangeListener listener;

    public HueSlider(Context context) {
        this(context, null);
    }

    public HueSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HueSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(false);
        fillPaint.setColor(0xFFFFFFFF);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(false);
        strokePaint.setColor(0xFFFFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DisplayUtils.dpToPx(context, 2));

        padding = DisplayUtils.dpToPx(context, 10);
        minWidth = DisplayUtils.dpToPx(context, 64);
        minHeight = ViewFactory.getMinimumHeight(context);

        for (int i = 0; i < hueColors.length; ++i)
            hueColors[i] = Color.HSVToColor(new float[]{i, 1.f, 1.f});
    }


    public int getHue() {
        return hue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int w = getWidth(), h = getHeight();
        // The gradient's end points depend on the width, so it is rebuilt only when the width
        // changes. It runs from padding to w - padding; CLAMP extends the end colors into the
        // padding.
        if (gradient == null || gradientWidth != w) {
            gradientWidth = w;
            gradient = new LinearGradient(padding, 0, gradientWidth - padding, 0, hueColors, null, Shader.TileMode.CLAMP);
        }
        fillPaint.setShader(gradient);
        canvas.drawPaint(fillPaint);
        fillPaint.setShader(null);
        // Hue 0 sits at x = padding and hue 359 at w - padding. With w 220 and padding 10, len is
        // 200, so hue 180 lands at 10 + 200 * 180 / 359 ≈ 110.3.
        final float len = (float) w - padding * 2;
        final float pos = padding + len * hue / 359f;
        // The marker is 2 * padding wide, centered on pos and inset by 1.5 stroke widths. It is
        // drawn black over light hues and white over dark ones.
        final float off = strokePaint.getStrokeWidth() * 1.5f;
        strokePaint.setColor(ColorUtils.isLightHue(hue) ? 0xFF000000 : 0xFFFFFFFF);
        canvas.drawRect(pos - padding + off, off, pos + padding - off, h - off, strokePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                ViewFactory.resolveSize(minWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                ViewFactory.resolveSize(minHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec)
        );
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean shouldCallListener = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down event falls through into the move and up handling, so the press itself
                // also sets the hue.
                startHue = hue;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                final float x = event.getX();
                final float len = (float) getWidth() - padding * 2;
                // Inverts the onDraw mapping, with x clamped into the track and the result
                // truncated. With padding 10 and len 200, x 110 gives 359 * 100 / 200 = 179.5,
                // which becomes 179.
                int hue = (int) (359 * Math.min(Math.max(x - padding, 0), len) / len);
                // Keeps the result within 0..359 whatever the view width.
                hue = Math.min(Math.max(hue, 0), 359);
                if (hue != this.hue) {
                    this.hue = hue;
                    postInvalidate();
                    shouldCallListener = tracking;
                }
                // Without tracking, the listener is told once on release
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // startHue is reset so the next release compares against the newly committed
                    // hue.
                    shouldCallListener = shouldCallListener || (!tracking && startHue != this.hue);
                    startHue = this.hue;
                }
                if (shouldCallListener && listener != null) {
                    try {
                        listener.onHueChanged(this, this.hue, true);
                    } catch (Exception e) {
                        Logger.logError(e);
                    }
                }
                break;
        }
        // Every event is claimed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    public void setHue(int hue) {
        // Out-of-range input is clamped, so setHue(400) becomes 359. Setting the current hue again
        // does nothing and fires no callback.
        hue = Math.min(Math.max(hue, 0), 359);
        if (hue != this.hue) {
            this.hue = hue;
            postInvalidate();
            if (listener != null) {
                try {
                    listener.onHueChanged(this, this.hue, false);
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }
    }

    public void setOnSliderChangeListener(OnHueSliderChangeListener listener) {
        this.listener = listener;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    public interface OnHueSliderChangeListener {
        void onHueChanged(HueSlider slider, int hue, boolean fromUser);
    }

}
