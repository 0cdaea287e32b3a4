/*
 * Fakes bold and italic on a Paint only where its typeface lacks them, using fake-bold text and a
 * -0.25 skew. Passing false clears both effects.
 */
package app.shape;

import android.graphics.Paint;
import android.graphics.Typeface;

public abstract class TextStyles {

    public static void applyFakeStyle(Paint paint, boolean bold, boolean italic) {
        Typeface typeface = paint.getTypeface();
        int style = typeface != null ? typeface.getStyle() : 0;
        paint.setFakeBoldText(bold && (style & Typeface.BOLD) == 0);
        paint.setTextSkewX(italic && (style & Typeface.ITALIC) == 0 ? -0.25f : 0f);
    }

}
