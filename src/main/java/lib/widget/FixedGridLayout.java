package lib.widget;

import android.content.Context;
import android.view.View;

public class FixedGridLayout extends GridContainer {
    private int maxColumnSteps;
    private int rows;

    public FixedGridLayout(Context context) {
        super(context);
        this.rows = 1;
        this.maxColumnSteps = 2;
    }

    public void setGridSize(int rows, int columns) {
        // Both values are clamped to at least 1. Layout is requested only when one of them
        // changes.
        int newRows = Math.max(rows, 1);
        int newColumns = Math.max(columns, 1);
        if (newRows != this.rows || newColumns != this.maxColumnSteps) {
            this.rows = newRows;
            this.maxColumnSteps = newColumns;
            requestLayout();
        }
    }

    @Override
    protected void onMeasureChildren(int mode, int maxWidth, int maxHeight, int tagWidth, int cols) {
        // Example: rows 2, maxColumnSteps 3, tagWidth 100, spacing 10, cols 0 and maxWidth 350.
        // Two columns fit (210) but four do not (430), giving 2. The result is never below rows.
        if (mode == View.MeasureSpec.AT_MOST || mode == View.MeasureSpec.EXACTLY) {
            // Grow in steps of rows while the cells still fit the available width.
            int columns = this.rows;
            int n = 0;
            while (n < this.maxColumnSteps) {
                int width = (columns * tagWidth) + ((columns - 1) * super.horizontalSpacing) + cols;
                if (width > maxWidth) {
                    break;
                }
                columns += this.rows;
                n++;
            }
            super.columns = Math.max(columns - this.rows, this.rows);
            return;
        }
        // Without a width bound, all rows*maxColumnSteps columns are used.
        super.columns = this.rows * this.maxColumnSteps;
    }
}
