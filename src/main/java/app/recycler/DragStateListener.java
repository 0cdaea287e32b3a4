/*
 * Declares the callbacks a view holder implements so SwipeCallback can tell it when it is selected
 * or cleared.
 */
package app.recycler;

public interface DragStateListener {
  void onSelectedView();
  void onClearView();
}
