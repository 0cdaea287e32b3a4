/*
 * Completion listener for a TaskRunner: when the task is done it hands the shared list to the
 * callback only if the list holds at least one element, so an empty result triggers no callback.
 */
package storage.picker;

import java.util.ArrayList;

import lib.widget.TaskRunner;
import logging.Logger;

/*package*/ class NonEmptyListCallback implements TaskRunner.OnDoneListener {

  final ArrayList list;
  final PickerUtils.ResultCallback callback;

  NonEmptyListCallback(ArrayList list, PickerUtils.ResultCallback callback) {
    this.list = list;
    this.callback = callback;
  }

  // Errors from the callback are logged, not rethrown.
  @Override
  public void onDone(TaskRunner sender) {
    if (this.list.size() > 0) {
      try {
        this.callback.onResult(this.list);
      } catch (Exception e) {
        Logger.logException(e);
      }
    }
  }

}
