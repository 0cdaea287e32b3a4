package app.shape;

import java.util.ArrayList;

/**
 * The canvas items as the layers list (SelectableListAdapter) sees and changes them: their order,
 * visibility, lock and selection.
 */
public interface ListController {
    /**
     * The number of items.
     */
    int getItemCount();

    /**
     * The items, bottom first; the list changes their order in place.
     */
    ArrayList<EditableItem> getItems();

    /**
     * The index of the item with the focus (the one the canvas edits), or -1.
     */
    int getFocusIndex();

    /**
     * The number of selected items.
     */
    int getSelectedCount();

    /**
     * Adds the item to the selection; notify: redraw what shows it.
     */
    void select(EditableItem item, boolean notify);

    /**
     * Clears the selection but for keep, which becomes the only selected item and gets the focus;
     * a null keep clears it all.
     */
    void deselect(EditableItem keep, boolean notify);

    /**
     * Selects every item.
     */
    void selectAll(boolean notify);

    /**
     * Takes a change of the item's visibility or lock: a hidden or locked item loses the focus.
     */
    void saveItem(EditableItem item);

    /**
     * Keeps the items' order, visibility, lock and selection as the canvas's state.
     */
    void persist();

    /**
     * The items changed: the list and the canvas show them again.
     */
    void notifyChanged();

    /**
     * The list's rows show their items again.
     */
    void refresh();

    /**
     * A row starts being dragged: the list rows show their items again.
     */
    void refreshItems();

    /**
     * The canvas shows the items again.
     */
    void refreshDisplay();
}
