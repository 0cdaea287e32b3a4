/*
 * Robolectric tests for two RecyclerView adapters: one whose rows are reordered by drag handles
 * below pinned head rows and hidden through checkboxes, and one whose rows a swipe fades and
 * removes. label builds items whose key, label and string form are all the same text, list shows
 * an adapter in a 600 by 1200 px RecyclerView, and drag moves a row by synthetic touches. The drag
 * and swipe tests idle the looper and lay out between touch events so the touch helper's movement
 * and settle animations can run before the data is checked.
 */
package lib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.MainActivity;
import app.recycler.SwipeCallback;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * toString returns the text, so Arrays.toString(items) reads the current order as [A, B, C,
     * D].
     */
    static ItemLabel label(String text) {
        return new ItemLabel() {
            @Override
            public String getKey() {
                return text;
            }

            @Override
            public String getLabel(Context context) {
                return text;
            }

            @Override
            public String toString() {
                return text;
            }
        };
    }

    static RecyclerView list(MainActivity activity, RecyclerView.Adapter adapter) {
        RecyclerView view = new RecyclerView(activity);
        view.setLayoutManager(new LinearLayoutManager(activity));
        view.setAdapter(adapter);
        return Host.show(activity, view, 600, 1200);
    }

    /** Drags the row at from by its handle up until its top is just above the row at to. */
    static void drag(MainActivity activity, RecyclerView view, SelectableItemAdapter.RowViewHolder from, int to) {
        View handle = from.icon;
        // The handle's left is relative to its row, so the row's left is added to get RecyclerView
        // coordinates, then the touch is centered on the handle.
        float x = handle.getLeft() + from.itemView.getLeft() + handle.getWidth() / 2f;
        float y = from.itemView.getTop() + from.itemView.getHeight() / 2f;
        // The target moves the pointer by the gap between the two rows' tops plus 10 px more, so
        // the dragged row's top ends just above the target row's top.
        float target = y - (from.itemView.getTop() - view.getChildAt(to).getTop()) - 10;
        Host.touch(view, MotionEvent.ACTION_DOWN, x, y);
        int steps = 12;
        // Twelve small moves, each followed by idling and layout, let the touch helper see steady
        // movement and carry out each swap before the next move.
        for (int i = 1; i <= steps; i++) {
            Host.touch(view, MotionEvent.ACTION_MOVE, x, y + (target - y) * i / steps);
            Host.idle(300);
            Host.layout(activity);
        }
        Host.touch(view, MotionEvent.ACTION_UP, x, target);
        // After release, the idle lets the dropped row settle into place.
        Host.idle(1000);
    }

    @Test
    public void dragHandlesReorderRowsBelowThePinnedHeadAndBoxesHideRows() {
        MainActivity activity = Host.start();
        ItemLabel[] items = {label("A"), label("B"), label("C"), label("D")};
        Set<Object> hidden = new HashSet<>();
        // The items array is reordered in place and the hidden set collects hidden items, which is
        // what the assertions read; position 1 is expected to be a pinned head row and position 2
        // not.
        SelectableItemAdapter adapter = new SelectableItemAdapter(items, hidden, 2);
        adapter.setDragEnabled(true);
        List<Integer> clicks = new ArrayList<>();
        adapter.setSelectable(true);
        adapter.setItemListener(clicks::add);
        RecyclerView view = list(activity, adapter);
        adapter.attachToRecyclerView(view);

        drag(activity, view, (SelectableItemAdapter.RowViewHolder) view.findViewHolderForAdapterPosition(3), 2);
        // Dragging row 3 above row 2 swaps C and D.
        assertEquals("[A, B, D, C]", Arrays.toString(items));
        drag(activity, view, (SelectableItemAdapter.RowViewHolder) view.findViewHolderForAdapterPosition(2), 1);
        // The drag of row 2 toward row 1 is refused, so the order stays as it was.
        assertEquals("no drop into the pinned head rows", "[A, B, D, C]", Arrays.toString(items));

        SelectableItemAdapter.RowViewHolder pinned = (SelectableItemAdapter.RowViewHolder) view.findViewHolderForAdapterPosition(1);
        assertFalse("a pinned head row has no handle and can't be hidden",
                pinned.icon.isShown() || pinned.checkBox.isEnabled());
        SelectableItemAdapter.RowViewHolder row = (SelectableItemAdapter.RowViewHolder) view.findViewHolderForAdapterPosition(2);
        // After the reorder, position 2 holds D, the item the hidden set is expected to receive.
        row.checkBox.performClick();
        assertEquals(Set.of(items[2]), hidden);
        row.checkBox.performClick();
        assertTrue(hidden.isEmpty());

        // A tap on the row body, not the checkbox, reports its position to the item listener.
        row.itemView.performClick();
        assertEquals(List.of(2), clicks);
    }

    /** Rows of text that a swipe removes. */
    static class SwipeAdapter extends SelectableAdapter {
        final List<String> rows = new ArrayList<>(List.of("one", "two", "three"));

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            text.setLayoutParams(new RecyclerView.LayoutParams(-1, 100));
            return new ItemViewHolder(text) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(rows.get(position));
        }

        @Override
        public void onItemDismissed(int position) {
            // The row is removed before notifyItemRemoved, so the adapter's count already matches
            // when the list handles the removal.
            rows.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Test
    public void aSwipeFadesTheRowOutAndDismissesIt() {
        MainActivity activity = Host.start();
        SwipeAdapter adapter = new SwipeAdapter();
        RecyclerView view = list(activity, adapter);
        ItemTouchHelper helper = new ItemTouchHelper(new SwipeCallback(adapter));
        helper.attachToRecyclerView(view);

        RecyclerView.ViewHolder row = view.findViewHolderForAdapterPosition(1);
        // y = 150 lies inside row 1, which spans 100 to 200 px with rows 100 px tall.
        Host.touch(view, MotionEvent.ACTION_DOWN, 10, 150);
        // The swipe starts from the pointer that went down just before, so later moves are
        // measured from x = 10.
        helper.startSwipe(row);
        Host.touch(view, MotionEvent.ACTION_MOVE, 20, 150);
        Host.touch(view, MotionEvent.ACTION_MOVE, 160, 150);
        // ItemTouchHelper applies the swipe to the row while the list draws, so a draw pass into a
        // throwaway bitmap is needed before the row's alpha changes.
        view.draw(new Canvas(Bitmap.createBitmap(600, 1200, Bitmap.Config.ARGB_8888)));
        // With the pointer 150 px (160 - 10) from where it went down on a 600 px row, the row is
        // expected at 0.75 alpha.
        assertEquals(0.75f, row.itemView.getAlpha(), 0.01f);
        Host.touch(view, MotionEvent.ACTION_MOVE, 500, 150);
        Host.touch(view, MotionEvent.ACTION_UP, 500, 150);
        // The idle lets the swipe-out animation finish, after which the dismissal has removed
        // "two".
        Host.idle(1000);
        assertEquals(List.of("one", "three"), adapter.rows);
    }
}
