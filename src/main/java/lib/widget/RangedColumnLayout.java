/*
 * A grid container that picks its column count at measure time: it fits as many columns as the
 * width allows, then clamps the result to a range the caller sets.
 */
package lib.widget;

import android.content.Context;
import android.view.View;

public class RangedColumnLayout extends GridContainer {
    private int minColumns = 1;
    private int maxColumns = Integer.MAX_VALUE;

    public RangedColumnLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasureChildren(int widthMode, int widthSize, int columnCount,
                                     int columnWidth, int padding) {
        // With a width limit, columns = (width + spacing - padding) / (column width + spacing).
        // For example, width 500, spacing 10, padding 20 and column 90 give 490 / 100 = 4. The
        // floor of 1 on the divisor avoids dividing by zero.
        if (widthMode == View.MeasureSpec.EXACTLY ||
                widthMode == View.MeasureSpec.AT_MOST) {
            // As many columns as fit into the available width
            super.columns = Math.max(widthSize + super.horizontalSpacing - padding, 0) /
                            Math.max(columnWidth + super.horizontalSpacing, 1);
            if (super.columns < minColumns) {
                super.columns = minColumns;
            }
            if (super.columns > maxColumns) {
                super.columns = maxColumns;
            }
        } else {
            // With no width limit, the suggested count is used and clamped the same way.
            super.columns = columnCount;
            if (super.columns < minColumns) {
                super.columns = minColumns;
            }
            if (super.columns > maxColumns) {
                super.columns = maxColumns;
            }
        }
    }

    public void setColumnRange(int min, int max) {
        // Min is raised to at least 1 and max to at least min, so (0, -3) becomes (1, 1). Layout
        // is requested only on a change.
        min = Math.max(min, 1);
        max = Math.max(max, min);
        if (min != minColumns || max != maxColumns) {
            minColumns = min;
            maxColumns = max;
            requestLayout();
        }
    }
}
