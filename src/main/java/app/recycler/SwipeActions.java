package app.recycler;

/**
 * SwipeCallback passes the holder's m() value as each position.
 */
public interface SwipeActions {
  boolean onItemMoved(int fromPosition, int toPosition);

  void onItemDismissed(int position);

  void onItemReleased(int position);
}
