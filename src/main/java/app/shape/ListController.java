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
     * Adds the item to the selection and gives it the focus; notify: the list shows the change.
     */
    void select(EditableItem item, boolean notify);

    /**
     * Clears the selection but for keep, which becomes the only selected item and gets the focus;
     * a null keep clears it all; notify: the list shows the change.
     */
    void deselect(EditableItem keep, boolean notify);

    /**
     * Selects every item; notify: the list shows the change.
     */
    void selectAll(boolean notify);

    /**
     * Takes a change of the item's visibility or lock.
     */
    void saveItem(EditableItem item);

    /**
     * Takes the items' order, visibility, lock and selection as they now are.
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
     * A row starts being dragged.
     */
    void refreshItems();

    /**
     * The canvas shows the items again.
     */
    void refreshDisplay();
}
