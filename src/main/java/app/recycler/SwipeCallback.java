package app.recycler;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.f;

/**
 * Forwards moves, dismissals and releases to SwipeActions, using each holder's m() value.
 */
public class SwipeCallback extends f.e {

  private final SwipeActions actions;

  public SwipeCallback(final SwipeActions actions) {
    this.actions = actions;
  }

  @Override
  public boolean q() {
    return false;
  }

  @Override
  public boolean r() {
    return false;
  }

  @Override
  public void A(final RecyclerView.G viewHolder, final int actionState) {
    // Only nonzero action states notify the holder; super runs for every state.
    if (actionState != 0 && viewHolder instanceof DragStateListener) {
      ((DragStateListener) (viewHolder)).onSelectedView();
    }
    super.A(viewHolder, actionState);
  }

  @Override
  public boolean y(final RecyclerView recyclerView, final RecyclerView.G source,
                   final RecyclerView.G target) {
    // Holders whose o() values differ never move, and actions is not called.
    if (source.o() != target.o()) {
      return false;
    }
    return actions.onItemMoved(source.m(), target.m());
  }

  @Override
  public void c(final RecyclerView recyclerView, final RecyclerView.G viewHolder) {
    super.c(recyclerView, viewHolder);
    // Undoes the fade that u() applies while the action state is 1.
    viewHolder.a.setAlpha(1.0f);
    if (viewHolder instanceof DragStateListener) {
      ((DragStateListener) (viewHolder)).onClearView();
    }
    actions.onItemReleased(viewHolder.m());
  }

  @Override
  public int k(final RecyclerView recyclerView, final RecyclerView.G viewHolder) {
    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
      return f.e.t(15, 0);
    }
    return f.e.t(3, 48);
  }

  @Override
  public void u(final Canvas canvas, final RecyclerView recyclerView, final RecyclerView.G viewHolder,
                final float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {
    // 1: swiping, fade the item out while it moves
    if (actionState == 1) {
      // Fades with distance: 100 px on a 400 px wide item gives 0.75.
      final float alpha = 1f - Math.abs(dX) / (float) viewHolder.a.getWidth();
      viewHolder.a.setAlpha(alpha);
      viewHolder.a.setTranslationX(dX);
    } else {
      super.u(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
  }

  @Override
  public void B(final RecyclerView.G viewHolder, final int i) {
    actions.onItemDismissed(viewHolder.m());
  }
}
