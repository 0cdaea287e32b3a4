/*
 * Gives each list item a key and a label resolved through a context.
 */
package lib.widget;

import android.content.Context;

public interface ItemLabel {
    String getKey();
    String getLabel(Context context);
}
