/*
 * Clears the result, draws the source into it, then fills the canvas with a chosen colour through
 * a blend mode picked from a list. The constructor turns the picker's option pairs into choice
 * entries in the same order. Because of that, the choice index read in apply maps straight back to
 * an entry of items, and that entry's first string becomes the picker's mode name.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import androidx.core.util.Pair;
import lib.image.bitmap.BitmapCanvasUtils;
import app.prefs.BaseEffect;
import app.prefs.ChoicePref;
import app.prefs.IntFlagPref;
import app.shape.BlendModePicker;
import util.DisplayUtils;

import java.util.ArrayList;

class BlendModeFilter extends BaseEffect {

    private final BlendModePicker blender;
    /**
     * Pairs from BlendModePicker.getOptions. The first string is both the option key and the mode
     * name, and the second is the shown label. They are kept so apply can look up the name by
     * index.
     */
    private final ArrayList items;
    private final Paint paint;

    public BlendModeFilter(Context context, String key, String title) {
        super(context, key, title);
        this.blender = new BlendModePicker();
        addPref(new IntFlagPref("Color", DisplayUtils.getString(context, 141), -2145282317, 11));
        ArrayList options = BlendModePicker.getOptions(context);
        this.items = options;
        int size = options.size();
        ChoicePref.Option[] optionArr = new ChoicePref.Option[size];
        for (int i = 0; i < size; i++) {
            // Each option copies the pair's strings in list order, so option i always matches
            // items entry i.
            Pair pair = (Pair) this.items.get(i);
            optionArr[i] = new ChoicePref.Option((String) pair.first, (String) pair.second);
        }
        addPref(new ChoicePref("BlendMode", DisplayUtils.getString(context, 334), optionArr, 0));
        this.paint = createPaint();
    }

    @Override
    public int getType() {
        return 6151;
    }

    @Override
    public Rect apply(Bitmap bitmap, Bitmap result, boolean preview) {
        int color = ((IntFlagPref) getPref(0)).getValue();
        int modeIndex = ((ChoicePref) getPref(1)).getIndex();
        // The choice index is used directly as an index into items. This only works while both
        // lists keep the same order and length; the default is the first entry.
        this.blender.setModeName((String) ((Pair) this.items.get(modeIndex)).first);
        Canvas canvas = new Canvas(result);
        // Clearing first means no earlier pixels of result remain under the source.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        BitmapCanvasUtils.drawBitmap(canvas, bitmap, 0.0f, 0.0f, this.paint, false);
        // The colour fill comes after the source is drawn, so the blend acts on source pixels
        // already on the canvas.
        BlendModePicker.fillCanvas(this.blender, canvas, color);
        BitmapCanvasUtils.releaseCanvas(canvas);
        return null;
    }
}
