/*
 * Previews a color as a filled, bordered background behind a centered label made of optional text
 * plus the color's eight-digit hex code. The outer layout only stores the color and forwards
 * changes to one inner label view, which picks a contrasting text color, sizes itself to fit its
 * text and draws that text. Enabled state reaches the label through updateColor, which swaps in
 * the disabled color and half-transparent text.
 */
package lib.widget;

import res.ColorIds;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.drawing.BorderedDrawable;
import app.drawing.PatternDrawable;
import util.DisplayUtils;

import java.util.Locale;

/**
 * widget to preview color as background.
 */

public class ColorPreview extends LinearLayout {
    /**
     * Draws its label directly with a Paint in onDraw; its background is a bordered pattern
     * drawable whose inner ColorDrawable carries the previewed color.
     */
    private static class ColorLabelView extends View {
        // text size
        private final int maxTextSize, minTextSize;

        private int color;
        private int textColor;
        /**
         * Hex code of the last color given, kept even while disabled.
         */
        private String colorCode;

        private String text;
        private boolean showCode;
        private final Paint paint;
        private final int padding;
        private final Rect textBounds;
        /**
         * Width of the measured sample text; also added for the code when a label shows it.
         */
        private final int minWidth;
        private final int defaultColor;
        private final ColorDrawable colorDrawable;

        // by default, if the text was to large to display in full width
        // then, it uses smaller text to display.
        private boolean autoShrink = true;

        public ColorLabelView(Context context) {
            super(context);

            maxTextSize = DisplayUtils.getLargeTextSize(context);
            minTextSize = DisplayUtils.getSmallTextSize(context);

            // initialize
            Paint p = this.paint = new Paint();
            p.setAntiAlias(true);
            p.setDither(false);
            p.setFilterBitmap(true);
            p.setStyle(Paint.Style.FILL); // paint area of the glyph.
            p.setTextSize(maxTextSize);

            // calculate minimum size of width.
            Rect r = this.textBounds = new Rect();
            // Measures a fixed ten-character sample at the large size; its width becomes the
            // minimum, leaving room for a nine-character code.
            p.getTextBounds("#AAAAAAAAA", 0, 10, r);

            int w = minWidth = r.width();
            // now padding for displaying text.
            padding = DisplayUtils.dpToPx(context, 2);

            setMinimumWidth(w);

            // color used while disabled.
            defaultColor = DisplayUtils.getColor(context,
                    ColorIds.disabled_color);

            // color is still 0 here, so the fill starts fully transparent until updateColor runs.
            final ColorDrawable cd = colorDrawable = new ColorDrawable(color);
            
            // The pattern drawable wraps the color fill and gets a 1 dp radius and the themed
            // border tint.
            BorderedDrawable bd = PatternDrawable.createPattern(context, 3);
            bd.setInnerDrawable(cd);
            bd.setRadius(DisplayUtils.dpToPx(context, 1));
            bd.setTintList(DisplayUtils.getColorStateList(context,
                    ColorIds.border_tint));
            setBackground(bd);
        }

        public void updateColor(int color, boolean enabled) {
            // Uppercase eight-digit ARGB code such as #80FF0000, computed from the real color
            // before any disabled substitution.
            String code = String.format(Locale.US, "#%08X", color);
            boolean codeChanged = !code.equals(colorCode);
            colorCode = code;

            if(!enabled) {
                // draw with default color if disabled.
                color = defaultColor;
            }

            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = color & 0xFF;

            // simple blending with background color
            int a = color >>> 24, na = (255 - a);
            // Composites over white: each channel becomes (c*a + (255-a)*255) >> 8. For
            // 0x80FF0000, a=128 and na=127, so red is (255*128 + 127*255) >> 8 = 254 and green and
            // blue are (0 + 32385) >> 8 = 126.
            r = (r * a + na * 255) >> 8;
            g = (g * a + na * 255) >> 8;
            b = (b * a + na * 255) >> 8;

            // Black text on colors judged light after blending, white otherwise.
            int fc = ColorUtils.isLightColor(r, g, b)
                    ? 0xff000000
                    : 0xffffffff;

            // half-transparent text while disabled.
            if(!enabled) fc = (fc &  0xffffff) | 0x80000000;

            // Redraws only when the drawn color, the text color or the color code actually changed.
            if(codeChanged || color != this.color || fc != textColor) {
                this.color = color;
                this.textColor = fc;
                colorDrawable.setColor(color);
                invalidate();
            }
        }

        public void setAutoShrink(boolean enabled) {
            if(enabled != autoShrink) {
                autoShrink = enabled;
                postInvalidate();
            }
        }

        /**
         * A null label means only the code is drawn. Minimum width is measured at the large size;
         * with the code shown it grows by the sample width, and it never falls below that sample
         * width.
         */
        public void setLabel(String label, boolean includeCode) {
            text = label;
            showCode = includeCode;

            if(label != null) {
                Paint p = paint;
                p.setTextSize(maxTextSize);
                p.getTextBounds(label, 0, label.length(), textBounds);
                int width = textBounds.width();
                if(showCode) width += minWidth;

                // use wider content to avoid shrink
                setMinimumWidth(Math.max(width, minWidth));
            } else {
                setMinimumWidth(minWidth);
            }
            invalidate();
        }

        // override from android.view.View

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int px = getPaddingLeft();
            int py = getPaddingTop();
            int pxe = getWidth() - getPaddingRight();
            int pye = getHeight() - getPaddingBottom();

            // contens area.
            int  w = pxe - px;

            // draw label
            String text;
            {
                // Text is the label, the label followed by the code, or the code alone when no
                // label is set.
                String tmp = this.text;
                if(tmp != null) {
                    text = (showCode)
                            ? this.text + this.colorCode
                            : this.text;
                } else {
                    text = this.colorCode;
                }
            }

            // Empty when neither a label nor a code has been set yet, e.g. before the first
            // setColor.
            if(text == null || text.isEmpty()) {
                // this is fallback of invalid state
                return;
            }

            Paint p = paint;
            p.setTextSize(maxTextSize);
            p.getTextBounds(text, 0, text.length(), textBounds);
            Rect r = textBounds;

            // adjust text size if not fit to view width
            if(autoShrink && (w - padding * 2 < r.width())) {
                // Falls back to the small size once the large text exceeds the width minus both
                // paddings; textBounds is measured again for it.
                p.setTextSize(minTextSize);
                p.getTextBounds(text, 0, text.length(), textBounds);
            }

            // clipping code area.
            canvas.save();
            canvas.clipRect(
                px + padding, py, pxe - padding, pye);

            // calculate drawing start position x in text area of label view.
            float dx;
            // r is the same Rect as textBounds, so this tests the width after any shrink. Text
            // still too wide starts at the left padding and is cut by the clip; otherwise it is
            // centered in w.
            if(r.width() > (w - padding * 2)) {
                // use left padding if text is too long.
                dx = padding;
            } else {
                // otherwise middle justify
                dx = (0f + w - textBounds.width()) / 2;
            }

            // calculate drawing position for baseline of glyph,
            // centering the text bounds vertically.
            float x = (0f + px - textBounds.left) + dx;
            // Subtracting the bounds' left and top turns the glyph box origin into the drawText
            // origin, and the second term centers the box vertically. E.g. py 0, height 48, top
            // -30, text height 36 gives y = 30 + 6 = 36.
            float y = (0f + py - textBounds.top)
                    + ((0f + pye - py) - textBounds.height()) * 0.5f
                    ;

            p.setColor(textColor);
            canvas.drawText(text, x, y, p);
            canvas.restore();
        }

        /**
         * Sizes from getSuggestedMinimumWidth and Height, so the label's minimum width drives the
         * measured width, resolved against the parent's specs.
         */
        @Override
        protected void onMeasure(int w, int h) {
            // get dimesion from parent measured spec and its own actual dimension.
            setMeasuredDimension(
                    ViewFactory.resolveSize(
                            getSuggestedMinimumWidth(), w),
                    ViewFactory.resolveSize(
                            getSuggestedMinimumHeight(), h));
        }
    }

    private final ColorLabelView previewView;
    /**
     * Last color set, reported unchanged even while disabled.
     */
    private int color;

    public ColorPreview(Context context) {
        this(context, null);
    }

    public ColorPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPreview(Context context, AttributeSet attrs, int theme) {
        super(context, attrs, theme);

        setOrientation(LinearLayout.HORIZONTAL);
        setMinimumHeight(
                ViewFactory.getMinimumHeight(context));

        // view for preview color
        ColorLabelView cv = previewView = new ColorLabelView(context);
        LinearLayout.LayoutParams lp
                = new LinearLayout.LayoutParams(-1, -1);
        int mwh = ViewFactory.getItemMargin(context);
        lp.leftMargin = lp.topMargin = lp.rightMargin = lp.bottomMargin = mwh;
        addView(cv, lp);
    }

    public void setTextAndCode(String text, boolean includeCode) {
        previewView.setLabel(text, includeCode);
    }

    public int getColor() {
        return color;
    }

    /**
     * Lowercase hex, unlike the uppercase code drawn in the label.
     */
    public String getColorCode() {
        return  String.format(Locale.US, "#%08x", color);
    }

    public void setColor(int color) {
        this.color = color;
        // Passes the current enabled state so a disabled preview keeps showing the disabled color.
        previewView.updateColor(color, isEnabled());
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The label is recolored with the incoming value before super runs, since isEnabled()
        // would still return the old state here.
        previewView.updateColor(color, enabled);
        previewView.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    @Override
    public void setSelected(boolean selected) {
        previewView.setSelected(selected);
        super.setSelected(selected);
    }

    public void setSmallFontEnabled(boolean enable) {
        previewView.setAutoShrink(enable);
    }

    /**
     * set label text; the color code is not appended
     */
    public void setText(String label) {
        previewView.setLabel(label, false);
    }
}
