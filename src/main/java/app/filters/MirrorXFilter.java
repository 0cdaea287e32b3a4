/*
 * Reflects one side of the image across a vertical line set at a fraction of the width. The line
 * position is held both in preference 0 and in a MirrorGuide exposed as the editable item. apply
 * pushes the preference into the guide, and onItemChanged pulls a moved guide back into the
 * preference. Preference 1 picks which side is kept and reflected.
 */
package app.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import app.prefs.ChoicePref;
import app.prefs.FloatRangePref;
import app.shape.EditableItem;
import app.shape.MirrorGuide;
import util.DisplayUtils;
import lib.image.bitmap.BitmapCanvasUtils;

class MirrorXFilter extends BaseEffect {
    private final Paint paint;
    /**
     * Guide for the mirror line, constructed with true where MirrorYFilter passes false, and kept
     * equal to preference 0.
     */
    private final MirrorGuide tracker;
    private final Rect bounds;

    public MirrorXFilter(Context context, String id, String name) {
        super(context, id, name);

        FloatRangePref position = new FloatRangePref("PositionX", DisplayUtils.getString(context, 117), 0.0F, 1.0F, 0.5F);
        position.setFormatter(new FloatRangePref.ValueFormatter() {
            @Override
            public String format(float val, int decimals) {
                // onSizeChanged sets decimals to the image width, so the fraction displays as
                // pixels: 0.5 on an 800-wide image reads 400px.
                return "" + Math.round(val * decimals) + "px";
            }
        });
        addPref(position);

        ChoicePref.Option optAuto = new ChoicePref.Option("Auto", DisplayUtils.getString(context, 122));
        ChoicePref.Option optLeft = new ChoicePref.Option("Left", DisplayUtils.getString(context, 109));
        ChoicePref.Option optRight = new ChoicePref.Option("Right", DisplayUtils.getString(context, 111));
        addPref(new ChoicePref("Reference", DisplayUtils.getString(context, 121), new ChoicePref.Option[]{optAuto, optLeft, optRight}, 0));

        this.paint = createPaint();

        this.tracker = new MirrorGuide(context, true);
        this.tracker.setFraction(position.getValue());

        this.bounds = new Rect();
    }

    @Override // app.prefs.BaseEffect
    public int onItemChanged(int width, int height) {
        int out = 0;
        FloatRangePref floatRangePref = (FloatRangePref) getPref(0);
        float fraction = this.tracker.getFraction();
        // Exact float comparison; returns 2 only after copying a changed guide position into the
        // preference, otherwise 0.
        if (fraction != floatRangePref.getValue()) {
            floatRangePref.setValue(fraction);
            out = 2;
        }
        return out;
    }

    @Override // app.prefs.BaseEffect
    protected void onSizeChanged(int width, int height) {
        ((FloatRangePref) getPref(0)).setDecimals(width);
    }

    @Override // app.prefs.BaseEffect
    public Rect apply(Bitmap input, Bitmap output, boolean forThumbnail) {
        float value = ((FloatRangePref) getPref(0)).getValue();
        int index = ((ChoicePref) getPref(1)).getIndex();
        this.tracker.setFraction(value);
        Canvas canvas = new Canvas(output);
        // Clear first so anything outside the two drawn regions stays transparent.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        int width = input.getWidth();
        int height = input.getHeight();
        int mirrorX = (int) (width * value);
        // Auto resolves to Right (2) below the middle and to Left (1) otherwise, so the wider side
        // is kept and its reflection covers the narrower one. Width 1000 and value 0.3 give
        // mirrorX 300, keep 300..1000, and the flip fills 0..300.
        if (index == 0) {
            index = value < 0.5f ? 2 : 1;
        }
        if (index == 2) {
            this.bounds.set(mirrorX, 0, width, height);
            BitmapCanvasUtils.drawRegion(canvas, input, this.bounds, this.bounds, this.paint, false);
            // The flip about x = mirrorX must come after the first draw, because it only affects
            // later draws; the second call therefore paints the mirrored copy.
            canvas.scale(-1.0f, 1.0f, mirrorX, 0.0f);
            BitmapCanvasUtils.drawRegion(canvas, input, this.bounds, this.bounds, this.paint, false);
        } else {
            // Choosing Left with value 0.3 keeps 0..300 and mirrors it onto 300..600, leaving
            // 600..1000 transparent.
            this.bounds.set(0, 0, mirrorX, height);
            BitmapCanvasUtils.drawRegion(canvas, input, this.bounds, this.bounds, this.paint, false);
            canvas.scale(-1.0f, 1.0f, mirrorX, 0.0f);
            BitmapCanvasUtils.drawRegion(canvas, input, this.bounds, this.bounds, this.paint, false);
        }
        BitmapCanvasUtils.releaseCanvas(canvas);
        return null;
    }

    @Override // app.prefs.BaseEffect
    public int getType() {
        return 6145;
    }

    @Override // app.prefs.BaseEffect
    public EditableItem getEditableItem(Context context) {
        return this.tracker;
    }
}
