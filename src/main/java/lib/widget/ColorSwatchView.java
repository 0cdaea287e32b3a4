/*
 * Shows a single color as a swatch image: the color fills the inside of a patterned bordered
 * drawable stretched over the whole view, and while disabled the fill switches to the theme's
 * disabled color.
 */
package lib.widget;

import res.ColorIds;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import androidx.appcompat.widget.AppCompatImageView;

import app.drawing.BorderedDrawable;
import app.drawing.PatternDrawable;
import util.DisplayUtils;

public class ColorSwatchView extends AppCompatImageView {

    private int color;

    private final ColorDrawable colorDrawable;
    private final int disabledColor;

    public ColorSwatchView(Context context) {
        super(context);
        color = 0;

        ColorDrawable cd = colorDrawable = new ColorDrawable(color);
        BorderedDrawable bd = PatternDrawable.createPattern(context, 3);
        bd.setInnerDrawable(cd);
        setImageDrawable(bd);
        setScaleType(ScaleType.FIT_XY);

        disabledColor = DisplayUtils.getColor(context, ColorIds.disabled_color);
    }

    public void  setColor(int color) {
        this.color = color;

        colorDrawable.setColor(color);
        postInvalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The chosen color stays in the field, so re-enabling restores it.
        colorDrawable.setColor(enabled ? color : disabledColor);
        super.setEnabled(enabled);
    }
}
