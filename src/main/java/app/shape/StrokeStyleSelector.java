/*
 * Shows a horizontal row of three icon buttons, each tagged with a stroke style code, for picking
 * one style. A click normalizes the tag through StrokeStyles.normalizeCap and marks as selected
 * the button whose code equals the result. The listener is called only when the value changes, and
 * setting the style from code updates the buttons without notifying.
 */
package app.shape;

import res.DrawableIds;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import lib.widget.ViewFactory;
import util.DisplayUtils;

public class StrokeStyleSelector extends LinearLayout {
    public interface StrokeStyleListener {
        void onStrokeStyleChanged(int style);
    }

    /**
     * Style codes in button order, paired index by index with iconIds.
     */
    private final int[] strokeStyles = new int[] { 1, 0, 2 };
    private final int[] iconIds = new int[] { DrawableIds.ic_stroke_style_1, DrawableIds.ic_stroke_style_0, DrawableIds.ic_stroke_style_2 };
    private final ImageButton[] styleButtons = new ImageButton[strokeStyles.length];
    private int strokeStyle = 1;
    private StrokeStyleListener listener;

    public StrokeStyleSelector(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag instanceof Integer) {
                    int previous = strokeStyle;
                    setStrokeStyle((Integer) tag);
                    // Comparing with the previous value keeps a tap on the already selected style
                    // silent.
                    if (strokeStyle != previous && listener != null) {
                        listener.onStrokeStyleChanged(strokeStyle);
                    }
                }
            }
        };
        for (int i = 0; i < strokeStyles.length; i++) {
            styleButtons[i] = ViewFactory.createImageButton(context);
            styleButtons[i].setTag(Integer.valueOf(strokeStyles[i]));
            styleButtons[i].setImageDrawable(DisplayUtils.getDrawable(context, iconIds[i]));
            styleButtons[i].setOnClickListener(clickListener);
            addView(styleButtons[i]);
        }
        setStrokeStyle(1);
    }

    public void setOnStrokeStyleChangedListener(StrokeStyleListener listener) {
        this.listener = listener;
    }

    public void setStrokeStyle(int style) {
        // Only a button whose code equals the normalized value is selected, so a result outside
        // strokeStyles leaves none selected.
        strokeStyle = StrokeStyles.normalizeCap(style);
        for (int i = 0; i < strokeStyles.length; i++) {
            styleButtons[i].setSelected(strokeStyles[i] == strokeStyle);
        }
    }
}
