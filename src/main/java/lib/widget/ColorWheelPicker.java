/*
 * Shows a modal hue chooser. show places a WheelView inside an OptionDialog and seeds it with a
 * hue. When the button with id 0 is pressed, it hands the wheel's hue to HueListener if the hue
 * changed. WheelView draws a sweep-gradient ring of fully saturated, full-brightness hues, a
 * center disk in the chosen color and a rotated indicator. It turns touches on the ring into hue
 * angles measured counterclockwise from the right-hand side.
 */
package lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

import logging.Logger;
import util.DisplayUtils;

/**
 * A circular color wheel that provides hue changes.
 */
public class ColorWheelPicker {

    public interface HueListener {
        void onHueChanged(int hue);
    }

    /**
     * initialColor is used as a hue in degrees, not a packed color, and setHue clamps it to
     * 0..359. Button 1 only closes the dialog. Button 0 closes it and reports the hue, and any
     * exception from the listener is logged instead of thrown.
     */
    public void show(Context context, final int initialColor, final HueListener listener) {
        OptionDialog dialog = new OptionDialog(context);
        final WheelView wheel = new WheelView(context);
        wheel.setHue(initialColor);
        dialog.addButton(1, DisplayUtils.getString(context, 51));
        dialog.addButton(0, DisplayUtils.getString(context, 53));
        dialog.setButtonListener(new OptionDialog.ButtonListener() {
            @Override
            public void onButtonClick(OptionDialog dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    int hue = wheel.getHue();
                    // The comparison is against the value as passed in, so a hue left unchanged is
                    // not reported.
                    if (hue != initialColor && listener != null) {
                        try {
                            listener.onHueChanged(hue);
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                }
            }
        });
        dialog.setContent(wheel);
        dialog.setSizePercent(100, 0);
        dialog.show();
    }

    private static class WheelView extends View {
        private final Paint ringPaint;
        private final Paint indicatorPaint;
        private final int indicatorSize;
        /**
         * Saturation and value stay 1; only the hue slot is rewritten before each HSVToColor call.
         */
        private final float[] hsv = new float[]{0, 1, 1};
        private int hue;
        private int color;
        private HueListener listener;
        private SweepGradient gradient;
        private int strokeWidth;
        private int radius;

        public WheelView(Context context) {
            super(context);
            hue = 0;
            hsv[0] = hue;
            color = Color.HSVToColor(hsv);
            indicatorSize = DisplayUtils.dpToPx(context, 10);

            Paint ringPaint = new Paint();
            this.ringPaint = ringPaint;
            ringPaint.setAntiAlias(true);
            ringPaint.setDither(false);
            ringPaint.setColor(Color.WHITE);
            ringPaint.setStyle(Paint.Style.FILL);

            Paint indicatorPaint = new Paint();
            this.indicatorPaint = indicatorPaint;
            indicatorPaint.setAntiAlias(true);
            indicatorPaint.setDither(false);
            indicatorPaint.setColor(Color.WHITE);
            indicatorPaint.setStyle(Paint.Style.STROKE);
            indicatorPaint.setStrokeWidth(DisplayUtils.dpToPx(context, 2));
        }

        /**
         * Caches the ring shader and stroke width per radius; the stroke is a quarter of the
         * radius, so radius 200 gives 50. The 13 stops run through hues 0, 330, 300 ... 30, 0. A
         * SweepGradient runs clockwise on screen, so hue increases counterclockwise, which matches
         * the touch math. Stop 12 equals stop 0, so the seam has no jump.
         */
        private void updateGradient(int radius) {
            if (radius != this.radius) {
                this.radius = radius;
                strokeWidth = (int) (0.25F * radius);
                gradient = null;
            }
            if (gradient == null) {
                int[] gradientColors = new int[13];
                float[] hsv = new float[]{0, 1, 1};
                for (int i = 0; i < 13; i++) {
                    hsv[0] = (360 - i * 30) % 360;
                    gradientColors[i] = Color.HSVToColor(hsv);
                }
                gradientColors[12] = gradientColors[0];
                // The gradient is centered on (radius, radius) because onDraw translates the
                // canvas so the wheel's square starts at the origin.
                this.gradient = new SweepGradient(this.radius, this.radius, gradientColors, null);
            }
        }

        public int getHue() {
            return hue;
        }

        /**
         * Clamps the hue into 0..359, so 400 becomes 359 and -5 becomes 0.
         */
        public void setHue(int hue) {
            hue = Math.min(Math.max(hue, 0), 359);
            this.hue = hue;
            this.hsv[0] = hue;
            color = Color.HSVToColor(hsv);
            postInvalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int width = getWidth();
            int height = getHeight();
            updateGradient(Math.min(width, height) / 2);

            canvas.save();
            // Centers a square of side 2 * radius in the view, whichever side of the view is
            // longer.
            canvas.translate(width * 0.5F - radius, height * 0.5F - radius);

            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(strokeWidth);
            ringPaint.setShader(gradient);
            // The ring is drawn on a circle of radius radius - stroke / 2, so it covers radius -
            // stroke out to radius. With radius 200 and stroke 50 that is 150 to 200.
            canvas.drawCircle(radius, radius, radius - strokeWidth * 0.5F, ringPaint);
            ringPaint.setShader(null);

            ringPaint.setStyle(Paint.Style.FILL);
            ringPaint.setColor(color);
            // Draws a center disk of radius strokeWidth in the current color, then sets the paint
            // back to white.
            canvas.drawCircle(radius, radius, strokeWidth, ringPaint);
            ringPaint.setColor(Color.WHITE);

            // Rotating by 360 - hue turns the +x axis to where the hue sits, so the line and
            // marker are drawn as if the hue were 0. The line runs from the disk edge to the
            // ring's inner edge. The rectangle sits in the ring, inset by 1.5 times the indicator
            // stroke width.
            canvas.rotate(360 - hue, radius, radius);
            indicatorPaint.setColor(color);
            canvas.drawLine(radius + strokeWidth, radius, radius + radius - strokeWidth, radius, indicatorPaint);
            float indicatorInset = indicatorPaint.getStrokeWidth() * 1.5F;
            // The marker color comes from ColorUtils.isLightHue: black for hues it reports as
            // light, white otherwise.
            indicatorPaint.setColor(ColorUtils.isLightHue(hue) ? Color.BLACK : Color.WHITE);
            canvas.drawRect(radius + radius - strokeWidth + indicatorInset,
                    radius - indicatorSize + indicatorInset,
                    radius + radius - indicatorInset,
                    radius + indicatorSize - indicatorInset, indicatorPaint);

            canvas.restore();
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int width = getMeasuredWidth();
            // Square, or lower when the height given is less; a dialog that scrolls its content
            // gives no height at all, and the wheel then takes its width.
            int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : getMeasuredHeight();
            setMeasuredDimension(width, Math.min(width, height));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                float eventX = event.getX();
                float eventY = event.getY();
                int width = getWidth();
                int height = getHeight();
                float offsetX = eventX - width * 0.5F;
                float offsetY = eventY - height * 0.5F;
                float offsetLength = (float) Math.sqrt(offsetX * offsetX + offsetY * offsetY);
                // Touches on the center disk or outside the wheel are refused, while the band
                // between the disk and the ring is still accepted. Returning false on ACTION_DOWN
                // also means the rest of that gesture is not delivered to this view.
                if (offsetLength < strokeWidth || offsetLength > radius) {
                    return false;
                }
                // Screen y points down, so atan2 grows clockwise, and subtracting it from 360
                // makes the angle grow counterclockwise. A touch straight above the center gives
                // atan2 = -90 degrees, and 450 % 360 = 90.
                int angle = (int) (Math.round(360 - Math.toDegrees(Math.atan2(offsetY, offsetX))) % 360);
                if (angle != hue) {
                    hue = angle;
                    hsv[0] = angle;
                    color = Color.HSVToColor(hsv);
                    if (listener != null) {
                        try {
                            listener.onHueChanged(hue);
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                    }
                    postInvalidate();
                }
                return true;
            }
            return false;
        }
    }
}
