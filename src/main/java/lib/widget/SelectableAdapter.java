package lib.widget;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import logging.Logger;
import app.recycler.DragStateListener;
import app.recycler.SwipeActions;
import app.recycler.SwipeCallback;

/**
 * Base for {@link RecyclerView.Adapter} adapters that support tap/long-tap handling and
 * drag-to-reorder handles through an {@link ItemTouchHelper}.
 */
public abstract class SelectableAdapter extends RecyclerView.Adapter implements SwipeActions {

    /**
     * Base {@link RecyclerView.ViewHolder} that tags its item view with {@code this} so that
     * {@link #getPositionForView(View)} can resolve a view back to its current adapter
     * position. Implements {@link DragStateListener} with no-op callbacks.
     */
    public static abstract class ItemViewHolder extends RecyclerView.ViewHolder implements DragStateListener {

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setTag(this);
        }

        @Override
        public void onClearView() { }

        @Override
        public void onSelectedView() { }

    }

    /** Whether {@link #touchListener drag-lift touches} should start an {@code ItemTouchHelper} drag. */
    private boolean dragEnabled;

    /** Attached via {@link #attachToRecyclerView}; drives swipe/drag. Created lazily on first attach. */
    private ItemTouchHelper itemTouchHelper;

    /** Shared tap listener installed on item views that opted into click dispatch. */
    private View.OnClickListener clickListener;

    /** Shared long-tap listener installed on item views that opted into long-click dispatch. */
    private View.OnLongClickListener longClickListener;

    /** Shared drag-lift touch listener installed on drag-handle views. */
    private View.OnTouchListener touchListener;

    /** Attaches an {@code ItemTouchHelper} connected to this adapter through {@link SwipeCallback}. */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        // Created once and reused, so attaching again rebinds the same helper and callback.
        if (itemTouchHelper == null) {
            itemTouchHelper = new ItemTouchHelper(new SwipeCallback(SelectableAdapter.this));
        }
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    // ================================================================
    // Adapter position lookup
    // ================================================================

    /** Resolves the current adapter position of a view tagged with a view holder. */
    public int getPositionForView(View view) {
        Object tag = view.getTag();
        // Views without a view holder tag, or with a position outside the current item count, give
        // NO_POSITION.
        if (tag instanceof RecyclerView.ViewHolder) {
            int position = ((RecyclerView.ViewHolder) tag).getBindingAdapterPosition();
            if ((position >= 0) && (position < getItemCount()))
                return position;
        }
        return RecyclerView.NO_POSITION;
    }

    // ================================================================
    // Drag
    // ================================================================

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    // ================================================================
    // SwipeActions default no-op callbacks
    //
    // Subclasses override only the ones they care about.
    // ================================================================

    @Override
    public void onItemDismissed(int position) { }

    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {
        // By default nothing moves, so every move is reported as not handled.
        return false;
    }

    @Override
    public void onItemReleased(int position) { }

    // ================================================================
    // RecyclerView setup
    // ================================================================

    /** Enables or disables drag-lift behaviour for the drag-handle installed in {@link #bindListeners}. */
    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    /** Installs shared click, long-click, and drag-touch listeners for an item. */
    protected ItemViewHolder bindListeners(ItemViewHolder itemHolder, boolean withClick, boolean withLongClick, View touch) {
        // Each listener is created once and shared by all items. It finds its holder through the
        // view tag, so one instance serves every row.
        if (withClick) {
            if (clickListener == null) {
                clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Object tag = view.getTag();
                        if (tag instanceof ItemViewHolder) {
                            ItemViewHolder holder = (ItemViewHolder) tag;
                            int position = holder.getBindingAdapterPosition();
                            // The position is checked against the current item count, so a tap on
                            // a holder that is no longer valid is ignored.
                            if ((position >= 0) && (position < getItemCount())) {
                                try {
                                    onItemClick(position, holder);
                                } catch (Exception ex) {
                                    // Exceptions from subclasses are logged, so a failing handler
                                    // does not escape the click.
                                    Logger.logException(ex);
                                }
                            }
                        }
                    }
                };
            }
            itemHolder.itemView.setOnClickListener(clickListener);
        }

        if (withLongClick) {
            if (longClickListener == null) {
                longClickListener = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Object tag = view.getTag();
                        if (tag instanceof ItemViewHolder) {
                            ItemViewHolder holder = (ItemViewHolder) tag;
                            int position = holder.getBindingAdapterPosition();
                            if ((position >= 0) && (position < getItemCount())) {
                                try {
                                    return onItemLongClick(position, holder);
                                } catch (Exception ex) {
                                    Logger.logException(ex);
                                }
                            }
                        }

                        // Not consumed when the tag, position or handler does not yield a result.
                        return false;
                    }
                };
            }
            itemHolder.itemView.setOnLongClickListener(longClickListener);
        }

        if (touch != null) {
            if (touchListener == null) {
                touchListener = new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // Drag needs both the flag and a prior attachToRecyclerView; otherwise
                        // touches pass through unchanged.
                        if (isDragEnabled() && (itemTouchHelper != null)) {
                            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                                Object tag = view.getTag();
                                if (tag instanceof RecyclerView.ViewHolder) {
                                    RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) tag;
                                    // onDragStarted runs before the helper is handed the holder,
                                    // and only on ACTION_DOWN.
                                    onDragStarted(viewHolder.getBindingAdapterPosition());
                                    itemTouchHelper.startDrag(viewHolder);
                                }
                            }
                        }

                        // Always false, so the touch still reaches the view's own handling.
                        return false;
                    }
                };
            }
            // Tags a separate drag handle with its holder so the touch listener can resolve the
            // holder from that view.
            touch.setOnTouchListener(touchListener);

            // Tag the drag-handle view for holder lookup if a separate drag-handle is given
            if (touch != itemHolder.itemView)
                touch.setTag(itemHolder);
        }

        // Returned so callers can bind and return the holder in one expression.
        return itemHolder;
    }

    public void configureLayoutManager(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Other layout managers are left unchanged.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).setReverseLayout(true);
        }
    }

    public void onDragStarted(int position) { }
    public boolean onItemLongClick(int position, ItemViewHolder holder) { return false; }
    public void onItemClick(int position, ItemViewHolder holder) { }

}
