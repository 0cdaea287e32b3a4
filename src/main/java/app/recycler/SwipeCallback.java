/*
 * Adapts ItemTouchHelper callbacks to SwipeActions and to holders that implement
 * DragStateListener. Long-press drag and view-initiated swipe are disabled, so drags and swipes
 * start only when the owner calls startDrag or startSwipe on the helper.
 */
package app.recycler;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * Forwards moves, dismissals and releases to SwipeActions, using each holder's adapter position.
 */
public class SwipeCallback extends ItemTouchHelper.Callback {

  private final SwipeActions actions;

  public SwipeCallback(final SwipeActions actions) {
    this.actions = actions;
  }

  @Override
  public boolean isLongPressDragEnabled() {
    return false;
  }

  @Override
  public boolean isItemViewSwipeEnabled() {
    return false;
  }

  @Override
  public void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, final int actionState) {
    // Action state 0 means idle, so only holders that become dragged or swiped are notified.
    if (actionState != 0 && viewHolder instanceof DragStateListener) {
      ((DragStateListener) (viewHolder)).onSelectedView();
    }
    super.onSelectedChanged(viewHolder, actionState);
  }

  @Override
  public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder source,
                   final RecyclerView.ViewHolder target) {
    // Holders of different view types never move, and actions is not called.
    if (source.getItemViewType() != target.getItemViewType()) {
      return false;
    }
    // The boolean returned by actions decides whether ItemTouchHelper treats the move as done.
    return actions.onItemMoved(source.getBindingAdapterPosition(), target.getBindingAdapterPosition());
  }

  @Override
  public void clearView(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
    super.clearView(recyclerView, viewHolder);
    // Undoes the fade that onChildDraw applies while the action state is 1.
    viewHolder.itemView.setAlpha(1.0f);
    if (viewHolder instanceof DragStateListener) {
      ((DragStateListener) (viewHolder)).onClearView();
    }
    // The position is read after the holder is cleared; it may differ from where the drag started.
    actions.onItemReleased(viewHolder.getBindingAdapterPosition());
  }

  @Override
  public int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
      // Grid items may be dragged in all four directions (UP|DOWN|LEFT|RIGHT = 15) and cannot be
      // swiped.
      return ItemTouchHelper.Callback.makeMovementFlags(15, 0);
    }
    // Lists drag only up or down (UP|DOWN = 3) and swipe toward start or end (START|END = 48).
    return ItemTouchHelper.Callback.makeMovementFlags(3, 48);
  }

  @Override
  public void onChildDraw(final Canvas canvas, final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder,
                final float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {
    // 1: swiping, fade the item out while it moves
    if (actionState == 1) {
      // Example: dX of -150 on a 600px-wide item gives alpha 1 - 150/600 = 0.75.
      final float alpha = 1f - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
      viewHolder.itemView.setAlpha(alpha);
      viewHolder.itemView.setTranslationX(dX);
    } else {
      // Dragging and other states keep ItemTouchHelper's default translation.
      super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
  }

  @Override
  public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int i) {
    actions.onItemDismissed(viewHolder.getBindingAdapterPosition());
  }
}
