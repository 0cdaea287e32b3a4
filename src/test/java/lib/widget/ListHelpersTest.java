/*
 * Robolectric tests for list helpers: a checkable adapter in a RecyclerView, checkable tiles in a
 * GridView, a delayed ListView selection, a one-shot scroll keeper, an auto-fit grid layout
 * manager and a fast scroll thumb. Two small adapters supply data: fixed-height rows showing their
 * position, and a checkable list of strings. Each test shows its list through Host, acts on it
 * with clicks, scrolls or synthetic touches, runs layout or idles the looper so posted work and
 * animations finish, then reads positions, column counts or drawn pixels.
 */
package lib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.MainActivity;
import app.recycler.FastScroller;

@RunWith(RobolectricTestRunner.class)
public class ListHelpersTest {
    /** Rows of a fixed height showing their position. */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final int count;
        final int height;

        Rows(int count, int height) {
            this.count = count;
            this.height = height;
        }

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            // Width -1 is MATCH_PARENT; the fixed height keeps each row's offset at position times
            // height, which the scroll and fast scroll arithmetic uses.
            text.setLayoutParams(new RecyclerView.LayoutParams(-1, height));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(text) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(String.valueOf(position));
        }
    }

    static class Choices extends CheckableListAdapter {
        Choices(List<String> values) {
            // A mutable copy is passed instead of the unmodifiable List.of list.
            addItems(new ArrayList<>(values), false);
        }

        @Override
        protected String getItemText(Context context, Object value) {
            // The values come from the constructor as strings, so the cast holds.
            return (String) value;
        }
    }

    @Test
    public void tappingRowsOfACheckableListChecksThem() {
        MainActivity activity = Host.start();
        Choices adapter = new Choices(List.of("red", "green", "blue"));
        RecyclerView view = new RecyclerView(activity);
        view.setLayoutManager(new LinearLayoutManager(activity));
        view.setAdapter(adapter);
        Host.show(activity, view, 600, 1200);

        view.findViewHolderForAdapterPosition(2).itemView.performClick();
        view.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Row 2 is tapped before row 0, yet the checked list follows adapter order: red, then
        // blue.
        assertEquals(List.of("red", "blue"), adapter.getCheckedItems());
        CheckableListAdapter.CheckViewHolder row = (CheckableListAdapter.CheckViewHolder) view.findViewHolderForAdapterPosition(0);
        assertTrue(row.checkBox.isChecked());
        // Tapping row 0 again unchecks it, so red joins green among the unchecked items.
        row.itemView.performClick();
        assertEquals(List.of("red", "green"), adapter.getUncheckedItems());

        adapter.setAllChecked(true);
        // Layout rebinds the visible rows, so the checkbox shows the new state set by
        // setAllChecked.
        Host.layout(activity);
        assertTrue(((CheckableListAdapter.CheckViewHolder) view.findViewHolderForAdapterPosition(1)).checkBox.isChecked());
    }

    @Test
    public void tappingATileInAGridMarksItAndMovesItsBadgeBelowTheMark() {
        MainActivity activity = Host.start();
        GridView grid = ListViews.newGridView(activity);
        grid.setNumColumns(3);
        List<CheckableItemView> tiles = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            CheckableItemView tile = new CheckableItemView(activity);
            tile.createImageView();
            tile.createTextView().setText("photo " + i);
            tile.setTopEndView(new View(activity));
            tile.setLayoutParams(new ViewGroup.LayoutParams(-1, 200));
            tiles.add(tile);
        }
        grid.setAdapter(new BaseAdapter() {
            public int getCount() { return tiles.size(); }
            public Object getItem(int i) { return tiles.get(i); }
            public long getItemId(int i) { return i; }
            // Returning the same tile objects every time makes tiles.get(4) the very view that is
            // clicked and checked.
            public View getView(int i, View convert, ViewGroup parent) { return tiles.get(i); }
        });
        grid.setOnItemClickListener((parent, tile, position, id) -> ((CheckableItemView) tile).toggle());
        Host.show(activity, grid, 600, 800);

        View tile = grid.getChildAt(4);
        // performItemClick calls the listener set above, which toggles the tile.
        grid.performItemClick(tile, 4, 4);
        Host.layout(activity);
        CheckableItemView checked = tiles.get(4);
        assertTrue(checked.isChecked());
        // The mark and the badge are read by child index, 1 and 2, after the image view the tile
        // created first.
        View mark = checked.getChildAt(1);
        View badge = checked.getChildAt(2);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertTrue("the badge sits below the mark", badge.getTop() >= mark.getBottom());
        assertFalse(tiles.get(3).isChecked());
    }

    @Test
    public void aListSelectsAPositionAfterPendingLayouts() {
        MainActivity activity = Host.start();
        ListView list = ListViews.newListView(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 100; i++) rows.add("row " + i);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        Host.show(activity, list, 600, 800);
        ListViews.setSelectionDelayed(list, 50);
        // The selection is expected to wait for a later pass, so right after the call the list
        // still starts at row 0.
        assertEquals(0, list.getFirstVisiblePosition());
        // Host.layout idles the main looper before measuring, which lets the delayed selection
        // run; the list then starts at row 50.
        Host.layout(activity);
        assertEquals(50, list.getFirstVisiblePosition());
    }

    @Test
    public void aKeptScrollPositionComesBackOnce() {
        MainActivity activity = Host.start();
        RecyclerView view = new RecyclerView(activity);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        view.setLayoutManager(manager);
        view.setAdapter(new Rows(100, 100));
        Host.show(activity, view, 600, 1000);
        // A -40 offset puts row 30's top 40 px above the list's top edge.
        manager.scrollToPositionWithOffset(30, -40);
        Host.layout(activity);

        ScrollPositionKeeper keeper = new ScrollPositionKeeper();
        // The position is saved while row 30 sits at -40 and is checked after the list has moved
        // back to row 0.
        keeper.savePosition(view, manager);
        manager.scrollToPosition(0);
        Host.layout(activity);
        keeper.restorePosition(manager);
        Host.layout(activity);
        assertEquals(30, manager.findFirstVisibleItemPosition());
        assertEquals(-40, manager.findViewByPosition(30).getTop());

        manager.scrollToPosition(0);
        Host.layout(activity);
        // The same keeper restores again, but the list stays at row 0, because a saved position is
        // used only once.
        keeper.restorePosition(manager);
        Host.layout(activity);
        assertEquals("a position is restored only once", 0, manager.findFirstVisibleItemPosition());
    }

    @Test
    public void anAutoFitGridHasAsManyColumnsAsFit() {
        MainActivity activity = Host.start();
        RecyclerView view = new RecyclerView(activity);
        LAutoFitGridLayoutManager manager = new LAutoFitGridLayoutManager(activity, 300);
        view.setLayoutManager(manager);
        view.setAdapter(new Rows(20, 100));
        // 20 px of padding on each side leave 1000 - 40 = 960 px, and 960 / 300 gives 3 whole
        // columns.
        view.setPadding(20, 0, 20, 0);
        Host.show(activity, view, 1000, 1000);
        assertEquals(3, manager.getSpanCount());
        // Columns are 960 / 3 = 320 px apart, within the 20 px delta of the 300 px column width.
        assertEquals(300, view.getChildAt(1).getLeft() - view.getChildAt(0).getLeft(), 20);

        // At 620 px wide the padding leaves 580 px, room for only one 300 px column.
        view.getLayoutParams().width = 620;
        view.requestLayout();
        Host.layout(activity);
        assertEquals("580 px of room fit one 300 px column", 1, manager.getSpanCount());
    }

    @Test
    public void anAutoFitGridRecountsColumnsAfterAPassWithNoHeight() {
        MainActivity activity = Host.start();
        RecyclerView view = new RecyclerView(activity);
        LAutoFitGridLayoutManager manager = new LAutoFitGridLayoutManager(activity, 300);
        view.setLayoutManager(manager);
        view.setAdapter(new Rows(20, 100));
        Host.show(activity, view, 1000, 1000);
        assertEquals(3, manager.getSpanCount());

        view.getLayoutParams().width = 620;
        // A zero-height pass comes between the old width and the new one, to check that a pass
        // with no height does not leave the column count stale.
        view.getLayoutParams().height = 0;
        view.requestLayout();
        Host.layout(activity);
        view.getLayoutParams().height = 1000;
        view.requestLayout();
        Host.layout(activity);
        // With no padding, 620 / 300 gives 2 whole columns once the height is back.
        assertEquals("620 px fit two 300 px columns", 2, manager.getSpanCount());
    }

    /**
     * Renders the list and scans the pixel column 4 px from the right edge for pixels with alpha
     * above 100; it returns the first and last such rows, or -1 for both when the thumb is not
     * drawn.
     */
    static int[] thumbRows(RecyclerView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int x = view.getWidth() - 4;
        int top = -1;
        int bottom = -1;
        for (int y = 0; y < view.getHeight(); y++) {
            if (Color.alpha(bitmap.getPixel(x, y)) > 100) {
                if (top < 0) top = y;
                bottom = y;
            }
        }
        return new int[]{top, bottom};
    }

    @Test
    public void draggingTheFastScrollThumbJumpsThroughALongList() {
        MainActivity activity = Host.start();
        RecyclerView view = new RecyclerView(activity);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        view.setLayoutManager(manager);
        view.setAdapter(new Rows(200, 100));
        new FastScroller(view);
        Host.show(activity, view, 600, 1000);

        view.scrollBy(0, 950);
        // Idling 600 ms lets the frames run that show the thumb after the scroll.
        Host.idle(600);
        int[] thumb = thumbRows(view);
        // 950 of 19000 px scrolled puts the thumb 5% down its track.
        int track = 1000 - (thumb[1] - thumb[0] + 1);
        assertEquals(track * 0.05, thumb[0], 2);

        int x = view.getWidth() - 4;
        // The drag starts at the middle of the thumb so that ACTION_DOWN lands on it.
        int grab = (thumb[0] + thumb[1]) / 2;
        Host.touch(view, MotionEvent.ACTION_DOWN, x, grab);
        Host.touch(view, MotionEvent.ACTION_MOVE, x, grab + 100);
        // The final move adds half of the thumb's travel room to the grab point, so the thumb's
        // top ends up near the middle of its track.
        Host.touch(view, MotionEvent.ACTION_MOVE, x, grab + (1000 - (thumb[1] - thumb[0])) / 2f);
        Host.touch(view, MotionEvent.ACTION_UP, x, 500);
        Host.layout(activity);
        int first = manager.findFirstVisibleItemPosition();
        // Half of the list's 19000 px scroll is about row 95, which the 85 to 105 range allows
        // for.
        assertTrue("halfway down the thumb's track is halfway through the list: " + first,
                first > 85 && first < 105);

        // Once 3000 ms pass with no touch, the column scan is expected to find no thumb pixels.
        Host.idle(3000);
        assertEquals("the thumb fades out", -1, thumbRows(view)[0]);
    }
}
