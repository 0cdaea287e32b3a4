/*
 * Cuts out a vertical band of columns between a left and a right mark, given as fractions of the
 * width. Two sliders hold the marks and a CutOutGuide lets the user drag them; onItemChanged
 * copies the guide into the sliders, while apply and refreshGuide copy the sliders into the guide.
 * For final output apply removes the band and joins the left and right remainders into a narrower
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

public class HorizontalRangeFilter extends BaseEffect
{
    private final CutOutGuide range;
    private final Paint paint;
    /**
     * Scratch rectangles reused by apply; their contents matter only within one call.
     */
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();

    static class RightSlider extends FloatRangePref {

        final HorizontalRangeFilter owner;

        RightSlider(HorizontalRangeFilter owner, String id, String title, float min, float max, float defVal) {
            super(id, title, min, max, defVal);
            this.owner = owner;
        }

        @Override
        public boolean isFixed() {
            return true;
        }
    }

    static class LeftSlider extends FloatRangePref {

        final HorizontalRangeFilter owner;

        LeftSlider(HorizontalRangeFilter owner, String id, String title, float min, float max, float defVal) {
            super(id, title, min, max, defVal);
            this.owner = owner;
        }

        @Override
        public boolean isFixed() {
            return true;
        }
    }

    public HorizontalRangeFilter(Context context, String category, String title)
    {
        super(context, category, title);

        FloatRangePref.ValueFormatter vFormatter = new FloatRangePref.ValueFormatter() {
            @Override
            public String format(float value, int decimals) {
                // decimals is set to the image width by onSizeChanged, so 0.3 on a 1000-wide image
                // shows "300px".
                return "" + Math.round(value * decimals) + "px";
            }
        };

        // Param 0 is the value of the left slider, param 1 is the value of the right slider
        String leftTitle = DisplayUtils.getString(context, 109);
        FloatRangePref leftPref = new LeftSlider(this, "Left", leftTitle, 0.0f, 1.0f, 0.3f);
        leftPref.setFormatter(vFormatter);
        addPref(leftPref);

        String rightTitle = DisplayUtils.getString(context, 111);
        FloatRangePref rightPref = new RightSlider(this, "Right", rightTitle, 0.0f, 1.0f, 0.7f);
        rightPref.setFormatter(vFormatter);
        addPref(rightPref);

        this.paint = createPaint();
        this.range = new CutOutGuide(context, true);
        // Starts the guide at the slider defaults, 0.3 and 0.7.
        this.range.setFractions(leftPref.getValue(), rightPref.getValue());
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
        FloatRangePref leftPref = (FloatRangePref) getPref(0);
        FloatRangePref rightPref = (FloatRangePref) getPref(1);
        float start = this.range.getStartFraction();
        float end = this.range.getEndFraction();

        // An exact float match means the guide did not move, reported as 0; otherwise both sliders
        // take the new fractions and 6 is returned.
        if ((start == leftPref.getValue()) && (end == rightPref.getValue()))
            return 0;

        leftPref.setValue(start);
        rightPref.setValue(end);
        return 6;
    }

    /**
     * Both marks are horizontal, so both sliders get the width for the pixel formatter.
     */
    @Override
    protected void onSizeChanged(int width, int height)
    {
        ((FloatRangePref) getPref(0)).setDecimals(width);
        ((FloatRangePref) getPref(1)).setDecimals(width);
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
        
        // Fractions become column indices, truncated and clamped to 0..width; 0.3 and 0.7 on width
        // 1000 give 300 and 700.
        int startN = (int)(start * width);
        startN = Math.min(Math.max(startN, 0), width);
        int endN = (int)(end * width);
        endN = Math.min(Math.max(endN, 0), width);
        Rect result;

        // The marks are not kept in order, so a left mark at or past the right one leaves nothing
        // to cut and the whole image is copied.
        if (invert)
        {
            if (startN < endN) // if flipping the selection only, is the range not null?
            {
                if (startN > 0) // is there a selected region upfront?
                {
                    // Columns before the band stay where they are, e.g. 0..300.
                    this.srcRect.set(0, 0, startN, height);
                    this.dstRect.set(0, 0, startN, height);
                    BitmapCanvasUtils.drawRegion(canvas, src, this.srcRect, this.dstRect, this.paint, false);
                }

                if (endN < width) // is there a selected region at the end?
                {
                    this.srcRect.set(endN, 0, width, height);
                    // Columns after the band shift left to close the gap, e.g. 700..1000 lands at
                    // 300..600.
                    this.dstRect.set(startN, 0, startN + width - endN, height);
                    BitmapCanvasUtils.drawRegion(canvas, src, this.srcRect, this.dstRect, this.paint, false);
                }

                // Kept width is startN + width - endN, e.g. 300 + 1000 - 700 = 600.
                result = new Rect(0, 0, startN + width - endN, height);
                
                // Only reached when the band spans the whole width, leaving zero columns.
                if (result.right <= 0)
                   result.right = 1; // at least one column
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
            // Mirror mode needs a width of 3 or more so a third is at least one column. It copies
            // the outer thirds side by side around the center; e.g. width 900 gives half 450 and
            // third 300, so 0..300 goes to 150..450 and 600..900 to 450..750, leaving the edges
            // transparent.
            if ((applyFilterArea == true) && (width >= 3))
            {
                // Use mirror mode
               int half = width / 2;
               int third = width / 3;
               this.srcRect.set(0, 0, third, height);
               this.dstRect.set(half - third, 0, half, height);
               BitmapCanvasUtils.drawRegion(canvas, src, this.srcRect, this.dstRect, this.paint, false);

               this.srcRect.set(width - third, 0, width, height);
               this.dstRect.set(half, 0, half + third, height);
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
