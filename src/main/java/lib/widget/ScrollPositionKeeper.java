/*
 * Remembers the first visible item of a RecyclerView and its pixel offset, and later scrolls a
 * LinearLayoutManager back there once. savePosition must run before restorePosition, which does
 * nothing when no position is saved.
 */
package lib.widget;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 用于列表场景下"定位后恢复定位"的位置保存助手。
 */
public class ScrollPositionKeeper {

    private int savedPosition = RecyclerView.NO_POSITION;
    private int savedOffset = 0;

    /**
     * 恢复之前保存的滚动位置。
     */
    public void restorePosition(LinearLayoutManager aLayoutManager) {
        if (savedPosition == RecyclerView.NO_POSITION)
            return;
        aLayoutManager.scrollToPositionWithOffset(savedPosition, savedOffset);
        // Cleared after use, so each save is restored at most once.
        savedPosition = RecyclerView.NO_POSITION;
        savedOffset = 0;
    }

    /**
     * 保存当前可见位置，以便之后恢复。
     */
    public void savePosition(RecyclerView aView, LinearLayoutManager aLayoutManager) {
        savedPosition = aLayoutManager.findFirstVisibleItemPosition();
        if (savedPosition != RecyclerView.NO_POSITION) {
            View item = aLayoutManager.findViewByPosition(savedPosition);
            // The offset is measured from the padding edge, which is what
            // scrollToPositionWithOffset expects: an item top of 40 with top padding 16 saves 24.
            savedOffset = item != null ? aLayoutManager.getDecoratedTop(item) - aView.getPaddingTop() : 0;
        } else {
            savedOffset = 0;
        }
    }

}
