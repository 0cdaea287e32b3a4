package lib.widget;

import android.content.Context;

public class FixedGridLayout extends GridContainer {
    private int columns2;
    private int rows;

    public FixedGridLayout(Context context) {
        super(context);
        this.rows = 1;
        this.columns2 = 2;
    }

    public void setGridSize(int rows, int columns) {
        // Both values are clamped to at least 1. Layout is requested only when one of them
        // changes.
        int rows2 = Math.max(rows, 1);
        int columns2 = Math.max(columns, 1);
        if (rows2 != this.rows || columns2 != this.columns2) {
            this.rows = rows2;
            this.columns2 = columns2;
            requestLayout();
        }
    }

    @Override
    protected void onMeasureChildren(int mode, int maxWidth, int maxHeight, int tagWidth, int cols) {
        // Example: rows 2, columns2 3, tagWidth 100, spacing 10, cols 0 and maxWidth 350. Two
        // columns fit (210) but four do not (430), giving 2. The result is never below rows.
        if (mode == Integer.MIN_VALUE || mode == 1073741824) {
            // Grow in steps of rows while the cells still fit the available width.
            int columns = this.rows;
            int n = 0;
            while (n < this.columns2) {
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
        // Without a width bound, all rows*columns2 columns are used.
        super.columns = this.rows * this.columns2;
    }
}
