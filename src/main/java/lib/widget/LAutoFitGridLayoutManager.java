package lib.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.DisplayUtils;

/**
 * A GridLayoutManager that computes the number of spans based on column width.
 */
public class LAutoFitGridLayoutManager extends GridLayoutManager {
    /**
     * Flag indicating that the column width needs to be recalculated. Initialized to true.
     */
    private boolean columnWidthStale;
    /**
     * Minimum column width in pixels.
     */
    private int columnWidth;

    private int lastWidth;
    private int lastHeight;

    /**
     * Create a LAutoFitGridLayoutManager that has a minimum column width.
     *
     * @param context     The context to use.
     * @param columnWidth The minimum width a column can have in pixels.
     *                    Values <= 0 are ignored and a default value is used instead.
     */
    public LAutoFitGridLayoutManager(Context context, int columnWidth) {
        // Starts with one span until a layout pass with a nonzero size sets the real count.
        super(context, 1);
        this.columnWidthStale = true;
        this.setColumnWidth(this.computeColumnWidth(context, columnWidth));
    }

    /**
     * Values of zero or below fall back to 100 dp.
     */
    private int computeColumnWidth(Context context, int desiredWidth) {
        int width = desiredWidth;
        if (desiredWidth <= 0)
            width = DisplayUtils.dpToPx(context, 100);
        return width;
    }

    /**
     * Set the column width in pixels. This is the minimum column width.
     *
     * @param columnWidth The minimum width a column can have in pixels.
     *                    Values <= 0 are ignored.
     */
    public void setColumnWidth(int columnWidth) {
        if (columnWidth > 0 && columnWidth != this.columnWidth) {
            this.columnWidth = columnWidth;
            this.columnWidthStale = true;
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth();
        int height = getHeight();

        if (getOrientation() == LinearLayoutManager.VERTICAL) {
            // Skipped while either size is zero. The stale flag then stays set for the next pass.
            if (this.columnWidth > 0 && width > 0 && height > 0) {
                // Recomputed only when the column width changed or the size along the layout axis
                // changed since the last pass.
                if (this.columnWidthStale || width != this.lastWidth) {
                    int totalSpace = width - getPaddingLeft() - getPaddingRight();
                    // Counts whole columns only. For example, totalSpace 1000 with columnWidth 300
                    // gives 3. The result is at least 1 even when the space is narrower than one
                    // column.
                    int n = Math.max(1, totalSpace / this.columnWidth);
                    this.setSpanCount(n);
                    this.columnWidthStale = false;
                }
            }
        } else if (this.columnWidth > 0 && width > 0 && height > 0) {
            if (this.columnWidthStale || height != this.lastHeight) {
                int totalSpace = height - getPaddingTop() - getPaddingBottom();
                int n = Math.max(1, totalSpace / this.columnWidth);
                this.setSpanCount(n);
                this.columnWidthStale = false;
            }
        }
        // Both sizes are stored on every pass with a nonzero size so a change is noticed next time.
        if (width > 0 && height > 0) {
            this.lastWidth = width;
            this.lastHeight = height;
        }
        super.onLayoutChildren(recycler, state);
    }
}
