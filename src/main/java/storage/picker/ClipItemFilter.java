/*
 * Predicate for ContentInfoCompat.partition that keeps the clip items whose uri is non-null.
 */
package storage.picker;

import android.content.ClipData;

import androidx.core.util.Predicate;

public final class ClipItemFilter implements Predicate {

  @Override
  public final boolean test(Object o) {
    return ClipDropListener.isUriItem((ClipData.Item)o);
  }

}
