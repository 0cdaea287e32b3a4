/*
 * Adapts the editor's item list to the ListController calls that SelectableListAdapter makes, and
 * shows that adapter in a dialog. Each query reads view.getItems() again on every call, so counts
 * and indexes always follow the current list. Each change ends in one of two kinds of refresh: a
 * new draw of the editor view, or a rebuild of the list rows. The adapter must be stored before
 * any call that refreshes the list reaches this controller.
 */
package app;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.shape.EditableItem;
import app.shape.ListController;
import app.shape.SelectableListAdapter;
import lib.widget.OptionDialog;
import lib.widget.ToolbarRow;
import util.DisplayUtils;

/**
 * The layers list: the editor's items as SelectableListAdapter shows them (top first), with their
 * visibility and lock, dragged into another order, and selected one or several at a time.
 */
final class LayerList implements ListController {
    /**
     * Source of the items, the focus item and the redraws.
     */
    private final EditorView view;
    /**
     * Set by show right after construction; refresh, notifyChanged and refreshDisplay use it.
     */
    private SelectableListAdapter adapter;

    private LayerList(EditorView view) {
        this.view = view;
    }

    /**
     * Shows the layers of the editor in a dialog, with Select all and the selection mode toggle.
     */
    static SelectableListAdapter show(Context context, EditorView view) {
        LayerList layers = new LayerList(view);
        SelectableListAdapter adapter = new SelectableListAdapter(layers);
        // The adapter and the controller point at each other, so the adapter is stored before the
        // dialog can raise any callback.
        layers.adapter = adapter;
        OptionDialog dialog = new OptionDialog(context);
        Context dc = dialog.getDialogContext();
        LinearLayout content = new LinearLayout(dc);
        content.setOrientation(LinearLayout.VERTICAL);
        ToolbarRow buttons = new ToolbarRow(dc);
        buttons.addTextButton(DisplayUtils.getString(dc, 691), 0, v -> adapter.toggleSelection());
        buttons.addTextButton(DisplayUtils.getString(dc, 690), 0, v -> {
            // Flips the mode. The explicit notifyDataSetChanged then rebuilds each row in the new
            // mode.
            adapter.setSelectionMode(!adapter.isSelectionMode());
            adapter.notifyDataSetChanged();
        });
        content.addView(buttons, new LinearLayout.LayoutParams(-1, -2));
        RecyclerView list = new RecyclerView(dc);
        list.setLayoutManager(new LinearLayoutManager(dc));
        list.setAdapter(adapter);
        adapter.attachToRecyclerView(list);
        // A height of 0 with weight 1 lets the list take the height left under the button row.
        content.addView(list, new LinearLayout.LayoutParams(-1, 0, 1f));
        dialog.setTitle(DisplayUtils.getString(context, 697));
        dialog.setContent(content);
        dialog.setViewMode(0);
        dialog.setSizePercent(90, 80);
        dialog.addButton(0, DisplayUtils.getString(context, 53));
        dialog.show();
        return adapter;
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public ArrayList<EditableItem> getItems() {
        return view.getItems().getItems();
    }

    @Override
    public int getFocusIndex() {
        // Gives -1 when there is no focus item, or when it is not in the list.
        return getItems().indexOf(view.getItems().getSelected());
    }

    @Override
    public int getSelectedCount() {
        // Counts the items whose own flag is set, so an empty list gives 0.
        int count = 0;
        for (EditableItem item : getItems()) {
            if (item.isSelected()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void select(EditableItem item, boolean notify) {
        // Passes true to select, while deselect uses the one-argument overload with keep.
        view.getItems().select(item, true);
        if (notify) {
            refresh();
        }
    }

    @Override
    public void deselect(EditableItem keep, boolean notify) {
        view.getItems().select(keep);
        if (notify) {
            refresh();
        }
    }

    @Override
    public void selectAll(boolean notify) {
        EditorItems items = view.getItems();
        for (EditableItem item : getItems()) {
            item.setSelected(true);
        }
        // When nothing has focus, the last item in the list gets it. For example, with 3 items
        // that would be index 2. The check on isEmpty keeps get(-1) from running on an empty list.
        if (items.getSelected() == null && !getItems().isEmpty()) {
            items.select(getItems().get(getItemCount() - 1), true);
        }
        if (notify) {
            refresh();
        }
    }

    @Override
    public void saveItem(EditableItem item) {
        // Only the canvas is redrawn; the list rows stay as they are.
        view.invalidate();
    }

    @Override
    public void persist() {
        view.invalidate();
    }

    @Override
    public void notifyChanged() {
        adapter.notifyDataSetChanged();
        view.invalidate();
    }

    @Override
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshItems() {
        view.invalidate();
    }

    @Override
    public void refreshDisplay() {
        adapter.notifyDataSetChanged();
        view.invalidate();
    }
}
