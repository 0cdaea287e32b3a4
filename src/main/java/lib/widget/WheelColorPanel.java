/*
 * Stacks a colour disc over a 0..100 value slider, and both edit one shared HSV triple. A touch on
 * the disc writes hue and saturation, and the slider writes value. Both go through updateColor,
 * which turns the triple into the colour, redraws the disc and reports the colour. refresh splits
 * the stored colour back into the triple and the slider, with the refreshing flag keeping that
 * slider write unreported.
 */
package lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import res.DrawableIds;
import util.DisplayUtils;

/**
 * The colour wheel style: hue around a disc and saturation from its centre out, with a value
 * slider below. Alpha is always forced to 0xFF.
 */
class WheelColorPanel extends AbstractColorPicker {
    private final LinearLayout layout;
    private final DiscView disc;
    private final ProgressSlider valueSlider;
    /**
     * Holds hue in degrees 0..360, then saturation and value in 0..1. The disc draws its thumb and
     * its darkening from these values.
     */
    private final float[] hsv = new float[3];
    private int color = 0xFFFFFFFF;
    private boolean refreshing;

    public WheelColorPanel(Context context) {
        super(context);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        disc = new DiscView(context);
        // Height 0 with weight 1 gives the disc all the height the slider leaves.
        layout.addView(disc, new LinearLayout.LayoutParams(-1, 0, 1));
        valueSlider = new ProgressSlider(context);
        valueSlider.setRange(0, 100);
        valueSlider.setOnSliderChangeListener(new ProgressSlider.SliderListener() {
            @Override
            public String formatLabel(int value) {
                return null;
            }

            @Override
            public void onTrackingStarted(ProgressSlider slider) {
            }

            @Override
            public void onTrackingStopped(ProgressSlider slider) {
            }

            @Override
            public void onValueChanged(ProgressSlider slider, int value, boolean fromUser) {
                if (!refreshing) {
                    // A slider value of 40 sets value to 0.4.
                    hsv[2] = value / 100f;
                    updateColor();
                }
            }
        });
        valueSlider.addButton("V");
        layout.addView(valueSlider, new LinearLayout.LayoutParams(-1, -2));
        refresh();
    }

    private void updateColor() {
        color = Color.HSVToColor(hsv);
        disc.invalidate();
        notifyColorChanged(color);
    }

    @Override
    public Drawable getIcon() {
        return DisplayUtils.getDrawable(getContext(), DrawableIds.ic_hue);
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
    public LinearLayout getView() {
        return layout;
    }

    @Override
    public void setColor(int color) {
        this.color = 0xFF000000 | color;
        refresh();
    }

    @Override
    public void refresh() {
        // The sliders' own change events (the steppers' too) are the user's; these are not.
        refreshing = true;
        Color.colorToHSV(color, hsv);
        // Value goes back to the 0..100 scale, rounded, so 0.504 shows as 50.
        valueSlider.setProgress(Math.round(hsv[2] * 100));
        disc.invalidate();
        refreshing = false;
    }

    /**
     * The disc: a touch sets hue (angle) and saturation (distance from the centre).
     */
    private class DiscView extends View {
        private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        DiscView(Context context) {
            super(context);
            thumbPaint.setStyle(Paint.Style.STROKE);
            thumbPaint.setStrokeWidth(DisplayUtils.dpToPx(context, 2));
        }

        /**
         * Takes half the shorter side less an 8dp inset, so the 8dp thumb ring stays inside the
         * view at the rim. It is never below 1, so the division in onTouchEvent stays positive.
         * For example, a 300 by 200 pixel view at 1 pixel per dp gives 100 - 8 = 92.
         */
        private float radius() {
            return Math.max(Math.min(getWidth(), getHeight()) / 2f - DisplayUtils.dpToPx(getContext(), 8), 1);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Seven stops at 0, 60, ..., 300 and 0 again (360 mod 360), so the sweep ends on red
            // where it began, with no seam.
            float cx = w / 2f, cy = h / 2f;
            int[] hues = new int[7];
            for (int i = 0; i < hues.length; i++) {
                hues[i] = Color.HSVToColor(new float[]{(i * 60) % 360, 1f, 1f});
            }
            Shader sweep = new SweepGradient(cx, cy, hues, null);
            // Opaque white at the centre fades to clear white at the rim and is laid over the
            // sweep by SRC_OVER. This gives saturation 0 at the centre and full hue at the edge.
            Shader radial = new RadialGradient(cx, cy, radius(), 0xFFFFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
            discPaint.setShader(new ComposeShader(sweep, radial, PorterDuff.Mode.SRC_OVER));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
            canvas.drawCircle(cx, cy, r, discPaint);
            // The value darkens the whole disc.
            dimPaint.setColor(Color.argb(Math.round((1 - hsv[2]) * 255), 0, 0, 0));
            // Value 0.4 gives black at alpha round(0.6 * 255) = 153.
            canvas.drawCircle(cx, cy, r, dimPaint);
            // Angles run from the positive x axis toward positive y, as in the sweep and in atan2
            // on screen coordinates. A touch straight below the centre therefore gives hue 90 both
            // ways.
            double angle = Math.toRadians(hsv[0]);
            float tx = cx + (float) Math.cos(angle) * hsv[1] * r;
            float ty = cy + (float) Math.sin(angle) * hsv[1] * r;
            // The ring is black over a colour that ColorUtils.isLightColor calls light, and white
            // otherwise.
            thumbPaint.setColor(ColorUtils.isLightColor(color) ? 0xFF000000 : 0xFFFFFFFF);
            canvas.drawCircle(tx, ty, DisplayUtils.dpToPx(getContext(), 8), thumbPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
            float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
            // atan2 gives -180..180 degrees; negative angles wrap, so -90 becomes 270.
            hsv[0] = hue < 0 ? hue + 360 : hue;
            // A touch outside the disc clamps saturation to 1 at its angle.
            hsv[1] = Math.min((float) Math.hypot(dx, dy) / radius(), 1f);
            // Keeps a scrolling parent from taking the drag away.
            getParent().requestDisallowInterceptTouchEvent(true);
            // Every event (down, move and up) sets the colour and reports it, and returning true
            // keeps the rest of the gesture coming here.
            updateColor();
            return true;
        }
    }
}
