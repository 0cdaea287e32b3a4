/*
 * Lays out one set of views as a grid that is built twice. The portrait layout places vertical
 * columns side by side, and the landscape layout stacks horizontal rows downward. Both are
 * children of this frame, and only one is visible at a time. rebuildCells builds both layouts
 * empty, and applyOrientation moves every view into the selected one. It must therefore be called
 * after construction, and setViews and setViewList call it again. Each line holds spans cells, and
 * a short last line is padded with Space views.
 */
package lib.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;

import java.util.List;

/**
 * Arranges views in lines of a fixed number of cells, with separate layouts
 * for portrait and landscape.
 */
public class SwatchGrid extends FrameLayout {

    private final View[][] spacers = new View[2][];
    /**
     * Cells per line, with index 0 for portrait and 1 for landscape. Each value must be at least
     * 1, because buildLines divides by it.
     */
    private final int[] spans = new int[2]; // 0=portrait, 1=landscape
    private final int[] lineCounts = new int[2];
    private final LinearLayout[] lineContainers = new LinearLayout[2];
    /**
     * cellRows[index][k] is line k of that orientation; with a span of 1, every entry is the line
     * container itself.
     */
    private final LinearLayout[][] cellRows = new LinearLayout[2][];
    private final LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, 1);
    private boolean portrait = true;
    private View[] cells;
    private boolean fillFirstPortrait = false;
    private boolean fillFirstLandscape = true;

    public SwatchGrid(Context context, List<View> cells, int cellsPerLinePortrait, int cellsPerLineLandscape) {
        super(context);
        int len = cells.size();
        this.cells = new View[len];
        for (int i = 0; i < len; i++) {
            this.cells[i] = cells.get(i);
        }
        spans[0] = cellsPerLinePortrait;
        spans[1] = cellsPerLineLandscape;
        rebuildCells(context);
    }

    public SwatchGrid(Context context, View[] cells, int cellsPerLinePortrait, int cellsPerLineLandscape) {
        super(context);
        this.cells = cells;
        spans[0] = cellsPerLinePortrait;
        spans[1] = cellsPerLineLandscape;
        rebuildCells(context);
    }

    /**
     * The line count is the number of cells rounded up to whole lines. For example, 10 cells with
     * span 4 give 3 lines and 12 - 10 = 2 spacers. An empty cell array gives 0 lines and no
     * spacers.
     */
    private void buildLines(Context context, int index) {
        int len = cells.length;
        int numLines = len / spans[index];
        if (cells.length % spans[index] != 0) {
            lineCounts[index] = numLines + 1;
            spacers[index] = new View[lineCounts[index] * spans[index] - cells.length];
            for (int i = 0; i < spacers[index].length; i++) {
                spacers[index][i] = new Space(context);
            }
        } else {
            lineCounts[index] = numLines;
            spacers[index] = null;
        }

        lineContainers[index] = new LinearLayout(context);
        // Portrait lines are vertical columns inside a horizontal container; landscape lines are
        // horizontal rows inside a vertical container.
        lineContainers[index].setOrientation(index == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        lineContainers[index].setVisibility(GONE);
        addView(lineContainers[index], new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        cellRows[index] = new LinearLayout[lineCounts[index]];
        // With span 1 there is one cell per line, so cells go straight into the container and no
        // nested layouts are made.
        if (spans[index] == 1) {
            for (int i = 0; i < lineCounts[index]; i++) {
                cellRows[index][i] = lineContainers[index];
            }
        } else {
            for (int i = 0; i < lineCounts[index]; i++) {
                cellRows[index][i] = new LinearLayout(context);
                cellRows[index][i].setOrientation(index == 0 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);

                lineContainers[index].addView(cellRows[index][i], cellParams);
            }
        }
    }

    public void setViewList(List<View> list) {
        int len = list.size();
        View[] cells = new View[len];
        for (int i = 0; i < len; i++) {
            cells[i] = list.get(i);
        }
        this.cells = cells;
        rebuildCells(getContext());
        applyOrientation(portrait);
    }

    public void setViews(View[] views) {
        cells = views;
        rebuildCells(getContext());
        applyOrientation(portrait);
    }

    public void rebuildCells(Context context) {
        removeAllViews();
        buildLines(context, 0);
        buildLines(context, 1);
    }

    /**
     * Each call moves every cell out of its current parent into the chosen layout, so repeated
     * orientation switches keep a single instance of each view.
     */
    public void applyOrientation(boolean isPortrait) {
        portrait = isPortrait;
        int index = isPortrait ? 0 : 1;
        // Fill-first puts cell i in line i / span. With 10 cells and span 4, the lines hold cells
        // 0-3, cells 4-7, and cells 8 and 9 plus two spacers.
        if ((isPortrait ? fillFirstPortrait : fillFirstLandscape)) {
            int i;
            for (i = 0; i < cells.length; i++) {
                cellRows[index][i / spans[index]].addView(ViewFactory.removeFromParent(cells[i]), cellParams);
            }
            if (spacers[index] != null) {
                for (int j = 0; j < spacers[index].length; j++) {
                    cellRows[index][i / spans[index]].addView(ViewFactory.removeFromParent(spacers[index][j]), cellParams);
                    i++;
                }
            }
        } else {
            int i;
            int len = lineCounts[index];
            for (i = 0; i < cells.length; i++) {
                cellRows[index][i % len].addView(ViewFactory.removeFromParent(cells[i]), cellParams);
            }
            if (spacers[index] != null) {
                for (int j = 0; j < spacers[index].length; j++) {
                    cellRows[index][i % len].addView(ViewFactory.removeFromParent(spacers[index][j]), cellParams);
                    i++;
                }
            }
        }
        lineContainers[0].setVisibility(isPortrait ? VISIBLE : GONE);
        lineContainers[1].setVisibility(isPortrait ? GONE : VISIBLE);
    }

    public View[] getViews() {
        return cells;
    }

    /**
     * Both fill settings take effect only on the next applyOrientation call.
     */
    public void setFillCellFirstLandscape(boolean b) {
        fillFirstLandscape = b;
    }

    public void setFillCellFirstPortrait(boolean b) {
        fillFirstPortrait = b;
    }
}
