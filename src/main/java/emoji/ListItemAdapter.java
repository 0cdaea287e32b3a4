/*
 * RecyclerView adapter that shows the cells held by its own EmojiManager as IndicatorTextView
 * items. It forwards clicks, long-presses and store changes to one ItemActionListener. Positions
 * are resolved through store.getEmoji, and a null entry becomes a blank, disabled cell that
 * dispatches nothing. Most public methods delegate straight to the store; category selection and
 * applyFilter also refresh the whole list.
 */
package emoji;

import res.DrawableIds;
import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import lib.widget.SelectableAdapter;

public class ListItemAdapter extends SelectableAdapter implements EmojiManager.OnChangeListener {
    public static class ViewHolder extends SelectableAdapter.ItemViewHolder {
        public final IndicatorTextView textView;

        public ViewHolder(IndicatorTextView textView) {
            super(textView);
            this.textView = textView;
        }
    }

    public interface ItemActionListener {
        void onItemClick(ListItemAdapter adapter, ListEntry entry);
        boolean onItemLongClick(ListItemAdapter selectableAdapter, ListEntry entry);
        void onStoreChanged(ListItemAdapter adapter);
    }

    private ItemActionListener listener;
    private final EmojiManager store;

    /**
     * Each adapter owns its store and registers as that store's change listener, so store changes
     * reach onChanged and then the ItemActionListener.
     */
    public ListItemAdapter() {
        store = new EmojiManager();
        store.setListener(this);
    }

    @Override
    public void onItemClick(int position, SelectableAdapter.ItemViewHolder holder) {
        dispatchClick(position, (ViewHolder) holder);
    }
    
    @Override
    public boolean onItemLongClick(int position, SelectableAdapter.ItemViewHolder holder) {
        return dispatchLongClick(position, (ViewHolder) holder);
    }

    public void setFilter(String filter) {
        // Passes the string to store.addRecent; no notify call is made here.
        store.addRecent(filter);
    }

    public ListGroup[] getItems() {
        return store.getCategories();
    }

    public int getSelectedIndex() {
        return store.getSelectedIndex();
    }

    public int getDefaultHeight(Context context) {
        return IndicatorTextView.getDefaultSize(context);
    }

    public int getSelectedCount() {
        // Reads the store's saved position, the same value setSelectionLimit writes.
        return store.getSavedPosition();
    }

    public void loadItems(Context context) {
        store.load(context);
    }

    @Override
    public int getItemCount() {
        return store.getCurrentSize();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public void bindItem(ViewHolder holder, int position) {
        // Cells with options show the indicator and accept long-press. Empty positions are cleared
        // and disabled, so a recycled view keeps no old text.
        ListEntry emoji = store.getEmoji(position);
        if (emoji != null) {
            holder.textView.setText(emoji.text, emoji.options != null);
            holder.textView.setEnabled(true);
            holder.itemView.setLongClickable(emoji.options != null);
        } else {
            holder.textView.setText(null, false);
            holder.textView.setEnabled(false);
            holder.itemView.setLongClickable(false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        IndicatorTextView textView = new IndicatorTextView(parent.getContext());
        textView.setBackgroundResource(DrawableIds.cellBackground);
        return (ViewHolder) bindListeners(new ViewHolder(textView), true, true, null);
    }

    public void dispatchClick(int position, ViewHolder holder) {
        // The click is dropped when no listener is set or the position has no entry.
        if (listener != null) {
            ListEntry entry = store.getEmoji(position);
            if (entry != null) {
                listener.onItemClick(this, entry);
            }
        }
    }

    public boolean dispatchLongClick(int position, ViewHolder holder) {
        if (listener != null) {
            ListEntry emoji1 = store.getEmoji(position);
            if (emoji1 != null) {
                return listener.onItemLongClick(this, emoji1);
            }
        }
        // Returning false reports the long-press as not handled.
        return false;
    }

    public void applyFilter(String filter) {
        // Hands the string to store.restoreState and then redraws every item, since the store's
        // contents may have changed entirely.
        store.restoreState(filter);
        notifyDataSetChanged();
    }


    @Override
    public void onChanged() {
        if (listener != null) {
            listener.onStoreChanged(this);
        }
    }

    public String getFilter() {
        // Returns the store's saveState string, the counterpart of the restoreState call in
        // applyFilter.
        return store.saveState();
    }

    public int toggleSelection(int i) {
        // After a successful selectCategory, the list is refreshed and store.getSavedPosition is
        // returned. When the store rejects the index, the list is not refreshed and 0 is returned.
        if (store.selectCategory(i)) {
            notifyDataSetChanged();
            return store.getSavedPosition();
        }
        return 0;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }
    
    public void setSelectionLimit(int selectedCount) {
        store.setSavedPosition(selectedCount);
    }


}
