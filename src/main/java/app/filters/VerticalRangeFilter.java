/*
 * Cuts out a horizontal band of rows between a top and a bottom mark, given as fractions of the
 * height. Two sliders hold the marks and a CutOutGuide lets the user drag them; onItemChanged
 * copies the guide into the sliders, while apply and refreshGuide copy the sliders into the guide.
 * For final output apply removes the band and joins the upper and lower remainders into a shorter
 * image; otherwise it draws a full-size preview.
 */
package app.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import lib.image.bitmap.BitmapCanvasUtils;
import app.prefs.BaseEffect;
import app.prefs.FloatRangePref;
import app.shape.CutOutGuide;
import app.shape.EditableItem;
import util.DisplayUtils;

public class VerticalRangeFilter extends BaseEffect
{
    private final CutOutGuide range;
    private final Paint paint;
    /**
     * Scratch rectangles reused by apply; their contents matter only within one call.
     */
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();

    static class BottomSlider extends FloatRangePref {

        final VerticalRangeFilter owner;

        BottomSlider(VerticalRangeFilter owner, String id, String title, float min, float max, float defVal) {
            super(id, title, min, max, defVal);
            this.owner = owner;
        }

        @Override
        public boolean isFixed() {
            return true;
        }
    }

    static class TopSlider extends FloatRangePref {

        final VerticalRangeFilter owner;

        TopSlider(VerticalRangeFilter owner, String id, String title, float min, float max, float defVal) {
            super(id, title, min, max, defVal);
            this.owner = owner;
        }

        @Override
        public boolean isFixed() {
            return true;
        }
    }

    public VerticalRangeFilter(Context context, String category, String title)
    {
        super(context, category, title);

        FloatRangePref.ValueFormatter vFormatter = new FloatRangePref.ValueFormatter() {
            @Override
            public String format(float value, int decimals) {
                // decimals is set to the image height by onSizeChanged, so 0.3 on a 1000-tall image
                // shows "300px".
                return "" + Math.round(value * decimals) + "px";
            }
        };

        // Param 0 is the value of the top slider, param 1 is the value of the bottom slider
        String topTitle = DisplayUtils.getString(context, 112);
        FloatRangePref topPref = new TopSlider(this, "Top", topTitle, 0.0f, 1.0f, 0.3f);
        topPref.setFormatter(vFormatter);
        addPref(topPref);

        String bottomTitle = DisplayUtils.getString(context, 114);
        FloatRangePref bottomPref = new BottomSlider(this, "Bottom", bottomTitle, 0.0f, 1.0f, 0.7f);
        bottomPref.setFormatter(vFormatter);
        addPref(bottomPref);

        this.paint = createPaint();
        this.range = new CutOutGuide(context, false);
        // Starts the guide at the slider defaults, 0.3 and 0.7.
        this.range.setFractions(topPref.getValue(), bottomPref.getValue());
    }

    @Override
    public int getType()
    {
        return 4097;
    }

    @Override
    public boolean isEditable()
    {
        return true;
    }

    @Override
    public int onItemChanged(int mask, int rotation)
    {
        FloatRangePref topPref = (FloatRangePref) getPref(0);
        FloatRangePref bottomPref = (FloatRangePref) getPref(1);
        float start = this.range.getStartFraction();
        float end = this.range.getEndFraction();

        // An exact float match means the guide did not move, reported as 0; otherwise both sliders
        // take the new fractions and 6 is returned.
        if ((start == topPref.getValue()) && (end == bottomPref.getValue()))
            return 0;

        topPref.setValue(start);
        bottomPref.setValue(end);
        return 6;
    }

    /**
     * Both marks are vertical, so both sliders get the height for the pixel formatter.
     */
    @Override
    protected void onSizeChanged(int width, int height)
    {
        ((FloatRangePref) getPref(0)).setDecimals(height);
        ((FloatRangePref) getPref(1)).setDecimals(height);
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean applyFilterArea)
    {
        final boolean invert = isFinalOutput();
        final float start = ((FloatRangePref) getPref(0)).getValue();
        final float end = ((FloatRangePref) getPref(1)).getValue();
        this.range.setFractions(start, end);
        final int width = src.getWidth();
        final int height = src.getHeight();

        Canvas canvas = new Canvas(dst);

        // CLEAR makes dst fully transparent, so any area not drawn below stays empty.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

        // Fractions become row indices, truncated and clamped to 0..height; 0.3 and 0.7 on height
        // 800 give 240 and 560.
        int startN = (int)(start * height);
        startN = Math.min(Math.max(startN, 0), height);
        int endN = (int)(end * height);
        endN = Math.min(Math.max(endN, 0), height);
        Rect result;

        // The marks are not kept in order, so a top mark at or below the bottom one leaves nothing
        // to cut and the whole image is copied.
        if (invert)
        {
            if (startN < endN) // if flipping the selection only, is the range not null?
            {
                if (startN > 0) // is there a selected region upfront?
                {
                    // Rows above the band stay where they are, e.g. 0..240.
                    this.srcRect.set(0, 0, width, startN);
                    this.dstRect.set(0, 0, width, startN);
                    BitmapCanvasUtils.drawRegion(canvas, src, this.srcRect, this.dstRect, this.paint, false);
                }

                if (endN < height) // is there a selected region at the end?
                {
                    this.srcRect.set(0, endN, width, height);
                    // Rows below the band move up to close the gap, e.g. 560..800 lands at
                    // 240..480.
                    this.dstRect.set(0, startN, width, startN + height - endN);
                    BitmapCanvasUtils.drawRegion(canvas, src, this.srcRect, this.dstRect, this.paint, false);
                }

                // Kept height is startN + height - endN, e.g. 240 + 800 - 560 = 480.
                result = new Rect(0, 0, width, startN + height - endN);
                
                // Only reached when the band spans the whole height, leaving zero rows.
                if (result.bottom <= 0)
                   result.bottom = 1; // at least one row
            }
            else
            {
                // If flipping the selection only, the whole image is selected
                BitmapCanvasUtils.drawBitmap(canvas, src, 0.0f, 0.0f, this.paint, false);
                result = new Rect(0, 0, width, height);
            }
        }
        else
        {
            // Mirror mode needs a height of 3 or more so a third is at least one row. It copies
            // the top and bottom thirds one above the other around the center; e.g. height 600
            // gives half 300 and third 200, so 0..200 goes to 100..300 and 400..600 to 300..500,
            // leaving the edges transparent.
            if ((applyFilterArea == true) && (height >= 3))
            {
               // Use mirror mode
               int half = height / 2;
               int third = height / 3;
               this.srcRect.set(0, 0, width, third);
               this.dstRect.set(0, half - third, width, half);
               BitmapCanvasUtils.drawRegion(canvas, src, this.srcRect, this.dstRect, this.paint, false);

               this.srcRect.set(0, height - third, width, height);
               this.dstRect.set(0, half, width, half + third);
               BitmapCanvasUtils.drawRegion(canvas, src, this.srcRect, this.dstRect, this.paint, false);
            }
            else
            {
               // Default
               BitmapCanvasUtils.drawBitmap(canvas, src, 0.0f, 0.0f, this.paint, false);
            }

            // The preview reports full bounds whichever way it was drawn.
            result = new Rect(0, 0, width, height);
        }

        BitmapCanvasUtils.releaseCanvas(canvas);
        return result;
    }

    @Override
    public void refreshGuide()
    {
        // Same guide sync that apply performs first, without drawing.
        final float start = ((FloatRangePref) getPref(0)).getValue();
        final float end = ((FloatRangePref) getPref(1)).getValue();
        this.range.setFractions(start, end);
    }

    @Override
    public EditableItem getEditableItem(Context context)
    {
        // Hands out the same guide instance each time; it is shared with apply and onItemChanged.
        return this.range;
    }
}
