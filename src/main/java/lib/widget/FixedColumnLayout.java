/*
 * A grid container whose column count changes only when the caller sets it, starting at four.
 */
package lib.widget;

import android.content.Context;

/**
 * Grid layout with a fixed number of columns, 4 by default.
 */
public class FixedColumnLayout extends GridContainer {
    public FixedColumnLayout(Context context) {
        super(context);
        super.columns = 4;
    }

    /**
     * Left empty, so measuring never recomputes the column count from the available width.
     */
    @Override
    protected void onMeasureChildren(int widthMode, int widthSize, int columnCount,
                                   int columnWidth, int padding) {}

    public void setColumnCount(int columnCount) {
        // Counts below 1 become 1, and layout is requested only on a real change.
        columnCount = Math.max(columnCount, 1);
        if (columnCount != super.columns) {
            super.columns = columnCount;
            requestLayout();
        }
    }
}
