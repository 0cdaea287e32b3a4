/*
 * On Android Q and later, marks the whole layout as a system gesture exclusion area using one Rect
 * in the view's own coordinates, from 0,0 to its width and height. The list and its Rect are
 * created on the first layout and reused afterwards. Later layouts apply the rect again only when
 * the size differs: a 1080x200 layout resized to 1080x300 updates bottom to 300 and applies again.
 */
package lib.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class FullExclusionLayout extends LinearLayout {

    private ArrayList exclusionRects;

    public FullExclusionLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            return;
        if (this.exclusionRects == null) {
            this.exclusionRects = new ArrayList();
            Rect head = new Rect();
            head.left = 0;
            head.top = 0;
            head.right = r - l;
            head.bottom = b - t;
            this.exclusionRects.add(head);
            ExclusionRectHelper.applyRects(this, this.exclusionRects);
        } else {
            Rect head = (Rect) (this.exclusionRects.get(0));
            if ((head.left != 0) || (head.top != 0) || (head.right != (r - l)) || (head.bottom != (b - t))) {
                head.left = 0;
                head.top = 0;
                head.right = r - l;
                head.bottom = b - t;

                ExclusionRectHelper.applyRects(this, this.exclusionRects);
            }
        }
    }
}
