package storage.picker;

import L.L_2;
import L.d;

import android.content.ClipData;
import android.util.Pair;
import android.view.View;

import app.activity.CoreActivity;

/**
 * Passes the dropped items that carry a uri on to the picker
 */
/*package*/ class ClipDropListener implements L_2 {

  /**
   * Activity passed on to the picker as the target for the dropped uris.
   */
  final CoreActivity target;
  final String[] mimeTypes;
  final PickerUtils.ResultCallback callback;

  ClipDropListener(CoreActivity target, String[] mimeTypes, PickerUtils.ResultCallback callback) {
    this.target = target;
    this.mimeTypes = mimeTypes;
    this.callback = callback;
  }

  // Util methods

  public static boolean isUriItem(ClipData.Item i) {
    return ClipDropListener.hasUri(i);
  }

  /**
   * True only when the item carries a uri; items with only text or an intent fail.
   */
  private static boolean hasUri(ClipData.Item i) {
    return (i.getUri() != null);
  }

  // Listeners interface

  @Override
  public d a(View v, d c) {
    // The first part of the pair goes to the picker only when not null; the second part is
    // returned unchanged.
    Pair pair = c.h(new ClipItemFilter());
    d uc = (d)pair.first;
    d out = (d)pair.second;
    if (uc != null) {
      PickerUtils.handleDroppedUris(this.target, uc.c(), this.mimeTypes, this.callback);
    }

    return out;
  }

}
