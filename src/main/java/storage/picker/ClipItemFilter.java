package storage.picker;

import K.i;

import android.content.ClipData;

public final class ClipItemFilter implements i {

  /**
   * The object is cast to ClipData.Item, so any other type throws ClassCastException.
   */
  @Override
  public final boolean test(Object o) {
    return ClipDropListener.isUriItem((ClipData.Item)o);
  }

}
