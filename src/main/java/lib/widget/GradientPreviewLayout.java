/*
 * Holds a single GradientView child that fills the row inside equal item margins, and forwards
 * setColors to it. The child keeps its own copies of the color and position arrays. It draws a
 * left-to-right LinearGradient over a patterned, rounded background. The shader is cached until
 * the colors are set again or the view's inner width changes.
 */
package lib.widget;

import res.ColorIds;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.drawing.BorderedDrawable;
import app.drawing.PatternDrawable;
import util.DisplayUtils;

/**
 * Displays a horizontal gradient in a linear layout.
 */
public class GradientPreviewLayout extends LinearLayout {
    /**
     * The only child; created in the constructor and never replaced.
     */
    private final GradientView gradientView;

    public GradientPreviewLayout(Context context) {
        this(context, null);
    }

    public GradientPreviewLayout(Context context, AttributeSet ats) {
        this(context, ats, 0);
    }

    public GradientPreviewLayout(Context context, AttributeSet ats, int defStyle) {
        super(context, ats, defStyle);
        super.setOrientation(HORIZONTAL);
        // The row is at least one standard row height even when the child measures smaller.
        super.setMinimumHeight(ViewFactory.getRowHeight(context));
        gradientView = new GradientView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
        int padding = ViewFactory.getItemMargin(context);
        lp.leftMargin = lp.topMargin = lp.rightMargin = lp.bottomMargin = padding;
        super.addView(gradientView, lp);
    }

    public void setColors(int[] colors, float[] positions) {
        gradientView.setColors(colors, positions);
    }

    // The LinearGradient is created lazily and rebuilt when the width changes.
    private static class GradientView extends View {
        private int[] colors;
        private float[] positions;
        private Shader shader;
        private final Paint paint;
        private int lastWidth;

        /**
         * Creates a view that previews a horizontal gradient.
         *
         * @param context parent context
         */
        public GradientView(Context context) {
            super(context);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(false);
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.FILL);
            int minWidth = DisplayUtils.dpToPx(context, 48);
            super.setMinimumWidth(minWidth);
            // Where nothing is drawn (disabled, or no valid colors), only this tinted pattern
            // background shows.
            BorderedDrawable d = PatternDrawable.createPattern(context, 3);
            d.setRadius(DisplayUtils.dpToPx(context, 1));
            d.setTintList(DisplayUtils.getColorStateList(context, ColorIds.patternTint0));
            super.setBackground(d);
        }

        /**
         * Input is accepted only when both arrays are non-null, equal in length and hold at least
         * two entries. For example, three colors with three positions are accepted, but a single
         * color is ignored. A rejected call keeps the previous arrays yet still clears the shader
         * and redraws. The arrays are copied, and storage is reallocated only when the length
         * changes.
         */
        public void setColors(int[] colors, float[] positions) {
            shader = null;
            if (colors != null && positions != null
                    && colors.length == positions.length
                    && colors.length >= 2) {
                if (this.colors == null || this.colors.length != colors.length) {
                    this.colors = new int[colors.length];
                    this.positions = new float[positions.length];
                }
                System.arraycopy(colors, 0, this.colors, 0, colors.length);
                System.arraycopy(positions, 0, this.positions, 0, positions.length);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas c) {
            super.onDraw(c);
            int left = getPaddingLeft();
            int top = getPaddingTop();
            int right = getWidth() - getPaddingRight();
            int bottom = getHeight() - getPaddingBottom();
            int width = right - left;
            // A disabled view draws no gradient.
            if (isEnabled() && colors != null) {
                // Only width is checked because the gradient runs along the top edge and varies
                // horizontally only, so a height change doesn't affect it. CLAMP repeats the end
                // colors if the rect extends past the gradient.
                if (shader == null || lastWidth != width) {
                    shader = new LinearGradient(left, top, right, top,
                            colors, positions, Shader.TileMode.CLAMP);
                    lastWidth = width;
                }
                paint.setShader(shader);
                // An opaque paint color keeps the paint's alpha at full, so the shader's own
                // colors are drawn unchanged.
                paint.setColor(0xFFFFFFFF);
                c.drawRect(left, top, right, bottom, paint);
                paint.setShader(null);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The size is based on the suggested minimums, such as the 48 dp minimum width set in
            // the constructor, resolved against the parent's specs.
            setMeasuredDimension(
                    ViewFactory.resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    ViewFactory.resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec)
            );
        }
    }
}
