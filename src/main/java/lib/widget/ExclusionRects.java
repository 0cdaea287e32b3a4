/*
 * Reuses Rect objects across passes, so a pass is flagged as changed only when a coordinate or the
 * number of rects differs from the previous pass. A pass runs in this order: setEnabled(true)
 * resets the count, setOffset is optional, addRect is called for each area, then applyRects is
 * called on the view. When exclusion is unsupported or disabled, each of these steps does nothing.
 */
package lib.widget;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import java.util.ArrayList;

/**
 * Collects system gesture exclusion rects during a pass and applies them to a view
 * only when they changed. Does nothing below Android Q.
 */
public class ExclusionRects {

    private static final boolean exclusionSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    private final ArrayList rects;
    private final int maxRects;
    private int rectCount = 0;
    private boolean rectsChanged = false;
    private boolean enabled = false;
    private float offsetX = 0;
    private float offsetY = 0;

    public ExclusionRects(int cap) {
        if (exclusionSupported) {
            // Caps below 1 become 1; rects added after maxRects is reached in a pass are dropped
            // silently.
            int c = Math.max(cap, 1);
            this.maxRects = c;
            this.rects = new ArrayList(c);
        } else {
            this.maxRects = 0;
            this.rects = null;
        }
    }

    public void addRect(float l, float t, float r, float b) {
        if (!(ExclusionRects.exclusionSupported && this.enabled))
            return;

        if (this.rectCount >= this.maxRects)
            return;
        int left;
        int top;
        int right;
        int bottom;
        // Offsets are added before the float-to-int cast, which truncates toward zero: l 10.7 with
        // offsetX 5 gives left 15.
        left = (int) (l + this.offsetX);
        top = (int) (t + this.offsetY);
        right = (int) (r + this.offsetX);
        bottom = (int) (b + this.offsetY);

        // Reuse the rect from the previous pass where one exists
        if (this.rects.size() > this.rectCount) {
            Rect rect = (Rect) (this.rects.get(this.rectCount));
            if ( (rect.left != left) || (rect.top != top) || (rect.right != right) || (rect.bottom != bottom) ) {
                rect.set(left, top, right, bottom);
                this.rectsChanged = true;
            }
        } else {
            this.rects.add(new Rect(left, top, right, bottom));
            this.rectsChanged = true;
        }
        this.rectCount++;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
        if (exclusionSupported && value) {
            this.rectCount = 0;
            this.rectsChanged = false;
        }
    }

    public void applyRects(View targetView) {
        if (!(ExclusionRects.exclusionSupported && this.enabled))
            return;
        boolean changed = true;
        // An apply is skipped only when no rect changed and the pass added exactly as many rects
        // as are stored. For example, three stored and two added forces an apply, which removes
        // the third rect.
        if (!rectsChanged && rectCount == rects.size())
            changed = false;
        this.rectsChanged = false;
        if (!changed)
            return;
        // Drop rects left over from a previous pass with more entries
        for (int i = this.rects.size() - 1 ;i >= this.rectCount ;i--) {
            this.rects.remove(i);
        }
        ExclusionRectHelper.applyRects(targetView, this.rects);
    }

    /**
     * Offsets set while disabled are discarded, so call this after setEnabled(true).
     */
    public void setOffset(float x, float y) {
        if (exclusionSupported && this.enabled) {
            this.offsetX = x;
            this.offsetY = y;
        }
    }
}
