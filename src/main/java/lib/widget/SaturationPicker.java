/*
 * Picks a color from a square of saturation and value placed beside a vertical hue bar, split 9:1
 * in a horizontal row. Moving the hue bar pushes the new hue into the square, which rebuilds its
 * fill and reports the resulting color. Dragging in the square changes saturation (x) and value
 * (y) and reports likewise. Both paths end in the square's listener, which stores the color with
 * full alpha and calls notifyColorChanged. setColor and refresh go the other way, splitting the
 * color into HSV and setting both views without firing their listeners.
 */
package lib.widget;

import res.DrawableIds;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import logging.Logger;
import util.DisplayUtils;

class SaturationPicker extends AbstractColorPicker {

    private final LinearLayout layout;
    private final HueBar hueBar;
    private final SvView svView;

    /**
     * The current color, always stored with full alpha.
     */
    private int color;
    private final float[] hsv = new float[3];

    public SaturationPicker(Context context) {
        super(context);

        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        hueBar = new HueBar(context);
        svView = new SvView(context);

        // With zero widths, the weights 9 and 1 divide the row between the square and the bar,
        // with 8dp between them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 9);
        params.setMarginEnd(DisplayUtils.dpToPx(context, 8));
        layout.addView(svView, params);
        layout.addView(hueBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        hueBar.setOnHueChangeListener(new HueBar.OnHueChangeListener() {
            @Override
            public void onHueChanged(int hue) {
                svView.setHue(hue);
            }
        });

        svView.setOnSvChangeListener(new SvView.OnSvChangeListener() {
            @Override
            public void onSvChanged(int color) {
                // Alpha is forced to full so the stored color matches what setColor would keep.
                color = 0xFF000000 | color;
                SaturationPicker.this.color = color;
                notifyColorChanged(SaturationPicker.this.color);
            }
        });

        // color is still 0 here, so both views start from black: hue 0, s 0, v 0.
        refresh();
    }

    @Override
    public Drawable getIcon() {
        return DisplayUtils.getDrawable(getContext(), DrawableIds.ic_saturation_picker);
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public void setColor(int color) {
        this.color = 0xFF000000 | color;
        refresh();
    }

    @Override
    public void refresh() {
        Color.colorToHSV(color, hsv);
        // The hue bar gets a truncated hue (359.7 becomes 359), while the square receives the full
        // float values.
        hueBar.setHue((int) hsv[0]);
        svView.setHsv(hsv);
    }

    @Override
    public LinearLayout getView() {
        return layout;
    }

    /**
     * A vertical hue bar with hue 359 at the top and 0 at the bottom. Its listener fires on every
     * change during a touch, with no tracking mode. setHue only repaints and never calls the
     * listener.
     */
    private static class HueBar extends View {

        private final Paint fillPaint;
        private final Paint strokePaint;
        private final int[] hueColors = new int[360];
        private LinearGradient gradient;
        private int hue;

        private final int padding;
        private int height;

        private OnHueChangeListener listener;

        public HueBar(Context context) {
            super(context);

            padding = DisplayUtils.dpToPx(context, 10);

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

            // Hues run from 359 at the top down to 0 at the bottom
            for (int i = 0, h = hueColors.length - 1; h >= 0; ++i, --h)
                hueColors[i] = Color.HSVToColor(new float[]{h, 1.f, 1.f});
        }

        public void setHue(int hue) {
            this.hue = Math.min(Math.max(hue, 0), 359);
            postInvalidate();
        }

        public void setOnHueChangeListener(OnHueChangeListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            final int w = getWidth(), h = getHeight();
            // The gradient depends on the height, so it is rebuilt only when the height changes.
            if (gradient == null || height != h) {
                height = h;
                gradient = new LinearGradient(0, padding, 0, height - padding, hueColors, null, Shader.TileMode.CLAMP);
            }
            fillPaint.setShader(gradient);
            canvas.drawPaint(fillPaint);
            fillPaint.setShader(null);
            final float len = (float) h - padding * 2;
            // Hue 359 sits at the top padding and hue 0 at h - padding. With h 380 and padding 10,
            // len is 360, so hue 0 is at y 370.
            final float pos = padding + len * (359 - hue) / 359.f;
            final float off = strokePaint.getStrokeWidth() * 1.5f;
            strokePaint.setColor(ColorUtils.isLightHue(hue) ? 0xFF000000 : 0xFFFFFFFF);
            // The marker spans the full width and is 2 * padding tall, inset by 1.5 stroke widths.
            canvas.drawRect(off, pos - padding + off, w - off, pos + padding - off, strokePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            final int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    final float y = event.getY();
                    final float len = getHeight() - padding * 2;
                    // Inverts the onDraw mapping. With padding 10 and len 360, y 190 gives 359 -
                    // 359 * 180 / 360 = 179.5, which truncates to 179.
                    int hue = (int) (359 - 359 * Math.min(Math.max(y - padding, 0), len) / len);
                    hue = Math.min(Math.max(hue, 0), 359);
                    if (hue != this.hue) {
                        this.hue = hue;
                        if (listener != null) {
                            try {
                                // The listener runs before the repaint is posted; a throwing
                                // listener is logged, and the hue stays updated.
                                listener.onHueChanged(hue);
                            } catch (Exception e) {
                                Logger.logError(e);
                            }
                        }
                        postInvalidate();
                    }
                    break;
                default:
                    // Other actions are left unconsumed.
                    return false;
            }
            return true;
        }

        public interface OnHueChangeListener {
            void onHueChanged(int hue);
        }

    }

    /**
     * A square where x runs saturation from 0 to 1, left to right, and y runs value from 1 to 0,
     * top to bottom. The fill is white blending into the pure hue across, with a
     * transparent-to-black layer drawn over it downward.
     */
    private static class SvView extends View {

        private final Paint fillPaint;
        private final Paint thumbPaint;

        /**
         * hsv holds the selected color; tmpHsv is scratch used to build the pure hue.
         */
        private final float[] hsv = new float[3];
        private final float[] tmpHsv = new float[3];
        /**
         * Holds the pure hue at full saturation and value, the right-hand end of the horizontal
         * gradient, not the selected color.
         */
        private int color;

        private LinearGradient hueGradient;
        private LinearGradient valueGradient;

        private final int padding;
        private int width;
        private int height;

        private OnSvChangeListener listener;

        public SvView(Context context) {
            super(context);

            padding = DisplayUtils.dpToPx(context, 10);

            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setDither(false);
            fillPaint.setColor(0xFFFFFFFF);
            fillPaint.setStyle(Paint.Style.FILL);

            thumbPaint = new Paint();
            thumbPaint.setAntiAlias(true);
            thumbPaint.setDither(false);
            thumbPaint.setColor(0xFFFFFFFF);
            thumbPaint.setStyle(Paint.Style.STROKE);
            thumbPaint.setStrokeWidth(DisplayUtils.dpToPx(context, 2));

            // Starts at pure red with full saturation and value until setHsv is called.
            hsv[0] = 0;
            hsv[1] = 1;
            hsv[2] = 1;
            updateThumbColor();
        }

        private void updateColor() {
            tmpHsv[0] = hsv[0];
            tmpHsv[1] = 1;
            tmpHsv[2] = 1;
            color = Color.HSVToColor(tmpHsv);
            // Clearing the gradient forces onDraw to rebuild it for the new hue even when the
            // width is unchanged.
            hueGradient = null;
            updateThumbColor();
            postInvalidate();
        }

        private void updateThumbColor() {
            // Picks a thumb outline that contrasts with the selected color.
            thumbPaint.setColor(ColorUtils.isLightHsv(hsv) ? 0xFF000000 : 0xFFFFFFFF);
        }

        /**
         * Copies the three values, so the caller may keep reusing its array. No listener is
         * called.
         */
        public void setHsv(float[] hsv) {
            this.hsv[0] = hsv[0];
            this.hsv[1] = hsv[1];
            this.hsv[2] = hsv[2];
            updateColor();
        }

        public void setHue(int hue) {
            // Reports a color that keeps the current saturation and value, so moving the hue bar
            // alone changes the picked color.
            hsv[0] = hue;
            updateColor();
            if (listener != null) {
                try {
                    listener.onSvChanged(Color.HSVToColor(hsv));
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        }

        public void setOnSvChangeListener(OnSvChangeListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            final int w = getWidth(), h = getHeight();
            if (hueGradient == null || w != width) {
                width = w;
                hueGradient = new LinearGradient(padding, 0, width - padding, 0, 0xFFFFFFFF, color, Shader.TileMode.CLAMP);
            }
            if (valueGradient == null || h != height) {
                height = h;
                // Drawn over the hue layer, black with alpha rising downward darkens the fill
                // toward the bottom, matching value falling from 1 to 0.
                valueGradient = new LinearGradient(0, padding, 0, height - padding, 0x00000000, 0xFF000000, Shader.TileMode.CLAMP);
            }
            canvas.save();
            fillPaint.setShader(hueGradient);
            canvas.drawPaint(fillPaint);
            fillPaint.setShader(valueGradient);
            canvas.drawPaint(fillPaint);
            fillPaint.setShader(null);
            canvas.restore();
            final float wl = w - padding * 2, hl = h - padding * 2;
            // The thumb center maps back from HSV: s 0 at the left padding, v 1 at the top
            // padding.
            final float px = padding + wl * hsv[1];
            final float py = padding + hl * (1 - hsv[2]);
            // The radius keeps the thumb's outer stroke edge within the padding.
            final float r = padding - thumbPaint.getStrokeWidth() * 0.5f;
            canvas.drawCircle(px, py, r, thumbPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:

                    float x = event.getX();
                    float y = event.getY();

                    // Coordinates are moved into the inner rectangle and clamped. With width 220
                    // and padding 10, vw is 200, so x 60 becomes 50 and s = 0.25; a touch below
                    // the bottom gives v = 0.
                    x -= padding;
                    y -= padding;

                    final float vw = getWidth() - padding * 2;
                    final float vh = getHeight() - padding * 2;

                    x = Math.min(Math.max(x, 0), vw);
                    y = Math.min(Math.max(y, 0), vh);

                    float s = x / vw;
                    float v = 1 - y / vh;

                    // Only saturation and value change here; the hue is kept. Nothing fires unless
                    // one of them actually moved.
                    if (s != hsv[1] || v != hsv[2]) {
                        hsv[1] = s;
                        hsv[2] = v;
                        updateThumbColor();
                        if (listener != null) {
                            try {
                                listener.onSvChanged(Color.HSVToColor(hsv));
                            } catch (Exception e) {
                                Logger.logError(e);
                            }
                        }
                        postInvalidate();
                    }

                    break;
                default:
                    // Other actions are left unconsumed.
                    return false;
            }

            return true;
        }

        public interface OnSvChangeListener {
            void onSvChanged(int color);
        }

    }

}
