/*
 * Fills the whole result with one chosen colour and never reads the source. In preview, it instead
 * clears the result and shows only the left half of the source.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import lib.image.bitmap.BitmapCanvasUtils;
import app.prefs.BaseEffect;
import app.prefs.IntFlagPref;
import util.DisplayUtils;

class ColorFill extends BaseEffect {

    public ColorFill(Context context, String key, String title) {
        super(context, key, title);
        addPref(new IntFlagPref("Color", DisplayUtils.getString(context, 141), 0, 11));
    }

    @Override
    public Rect apply(Bitmap bitmap, Bitmap result, boolean preview) {
        int color = ((IntFlagPref) getPref(0)).getValue();
        Canvas canvas = new Canvas(result);
        if (preview) {
            // Preview shows the left half of the source over a transparent background.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            // A source 200 wide clips drawing to x from 0 to 100, so the right half stays
            // transparent.
            canvas.clipRect(0.0f, 0.0f, ((float) bitmap.getWidth()) / 2.0f, (float) bitmap.getHeight());
            BitmapCanvasUtils.drawBitmap(canvas, bitmap, 0.0f, 0.0f, (Paint) null, false);
        } else {
            // SRC replaces every pixel, alpha included, rather than blending. With the default
            // colour 0, the whole result becomes transparent.
            canvas.drawColor(color, PorterDuff.Mode.SRC);
        }
        BitmapCanvasUtils.releaseCanvas(canvas);
        return null;
    }

    @Override
    public int getType() {
        return 6;
    }
}
