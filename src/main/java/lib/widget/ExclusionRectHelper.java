package lib.widget;

import android.graphics.Rect;
import android.view.View;

import java.util.List;

/**
 * Hands system gesture exclusion rects to a view (Android Q and later; callers check the level).
 */
final class ExclusionRectHelper {
    private ExclusionRectHelper() {
    }

    /**
     * Replaces the view's exclusion rects, in the view's own coordinates, by the given ones.
     */
    static void applyRects(View view, List<Rect> rects) {
        view.setSystemGestureExclusionRects(rects);
    }
}
