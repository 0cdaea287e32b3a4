/*
 * Shows a read-only preview of a colour or a gradient: a horizontal layout one row tall holds a
 * single swatch view that fills it inside the item margins. setSwatch hands a colour and an
 * optional gradient to the swatch. The swatch keeps its own gradient instance, redraws, and paints
 * the colour or gradient over a patterned background, so transparent parts show the pattern.
 */
package lib.widget;

import res.ColorIds;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import util.DisplayUtils;
import app.drawing.BorderedDrawable;
import app.drawing.PatternDrawable;
import app.shape.GradientColor;

public class ColorPreviewLayout extends LinearLayout {

    private final ColorSwatch swatch;

    public ColorPreviewLayout(Context context) {
        this(context, null);
    }

    public ColorPreviewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setMinimumHeight(ViewFactory.getRowHeight(context));

        ColorSwatch swatch = new ColorSwatch(context);
        this.swatch = swatch;

        LinearLayout.LayoutParams swatchParam = new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int margin = ViewFactory.getItemMargin(context);
        swatchParam.leftMargin = margin;
        swatchParam.topMargin = margin;
        swatchParam.rightMargin = margin;
        swatchParam.bottomMargin = margin;
        addView(swatch, swatchParam);
    }

    public void setSwatch(int color, GradientColor gradient) {
        this.swatch.setSwatch(color, gradient);
    }

    private static class ColorSwatch extends View {

        private final Paint paint;
        
        /**
         * Starts at 0, which is fully transparent, so before setSwatch only the pattern background
         * shows.
         */
        private int color;
        private GradientColor gradient;

        ColorSwatch(Context context) {
            super(context);

            Paint paint = new Paint();
            this.paint = paint;
            paint.setAntiAlias(true);
            paint.setDither(false);
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.FILL);
            // A 48dp minimum width, which onMeasure resolves against the parent's width spec.
            setMinimumWidth(DisplayUtils.dpToPx(context, 48));

            BorderedDrawable pattern = PatternDrawable.createPattern(context, 3);
            pattern.setRadius(DisplayUtils.dpToPx(context, 1));
            pattern.setTintList(DisplayUtils.getColorStateList(context, ColorIds.patternTint0));
            setBackground(pattern);
        }

        void setSwatch(int color, GradientColor gradient) {
            this.color = color;
            if (gradient != null) {
                // A new GradientColor is filled through copyFrom, so the swatch holds its own
                // instance rather than the caller's.
                GradientColor copy = new GradientColor();
                this.gradient = copy;
                copy.copyFrom(gradient);
            } else {
                this.gradient = null;
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Drawing is limited to the area inside the padding.
            int left = this.getPaddingLeft();
            int top = this.getPaddingTop();
            int right = this.getWidth() - this.getPaddingRight();
            int bottom = this.getHeight() - this.getPaddingBottom();

            if (this.gradient != null) {
                int w = right - left;
                int h = bottom - top;
                // The paint colour is set to opaque white because the paint's alpha also scales
                // the shader; a translucent colour left from before would fade the gradient.
                this.paint.setColor(0xffffffff);
                this.paint.setShader(this.gradient.createShader(left, top, w, h, this.gradient.getGradientAngle()));
            } else {
                this.paint.setColor(this.color);
            }
            canvas.drawRect(left, top, right, bottom, this.paint);
            // Clearing the shader stops a later solid-colour draw from still using the old
            // gradient.
            this.paint.setShader(null); // reset
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width and height are the suggested minimums, each resolved by
            // ViewFactory.resolveSize against its measure spec.
            this.setMeasuredDimension(
                ViewFactory.resolveSize(this.getSuggestedMinimumWidth(), widthMeasureSpec),
                ViewFactory.resolveSize(this.getSuggestedMinimumHeight(), heightMeasureSpec));
        }
    }
} // ColorPreviewLayout
