/*
 * Runs a perspective correction in two phases: the user first places four guide corners, then
 * presses apply, after which every call runs the native warp. Moving a corner recomputes the
 * matrix and marks a quad as set. The apply button (2) needs that mark, undo (1) returns to the
 * unwarped copy, and button 0 toggles whether the matrix starts from the corners' bounding box or
 * from the full image. apply recomputes the matrix from the source's own size before passing its
 * nine values to LNativeFilter.
 */
package app.filter;

import res.DrawableIds;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import lib.image.filter.jni.LNativeFilter;

import app.prefs.BaseEffect;
import app.shape.EditableItem;
import app.shape.PerspectiveGuide;
import util.DisplayUtils;

import lib.image.bitmap.BitmapCanvasUtils;

public class PerspectiveNewCorrectionFilter extends BaseEffect {
    /**
     * True once the warp is committed. While it is false, apply only copies the source and
     * isModified reports false.
     */
    private boolean applied = false;
    /**
     * When true, the matrix maps the full image instead of the corners' bounding box.
     */
    private boolean flipped = false;
    private final PerspectiveGuide handles;
    private final Paint paint;
    /**
     * Set by the first corner edit after a reset; until then the apply button stays disabled.
     */
    private boolean quadSet = false;
    private final Matrix transform = new Matrix();

    public PerspectiveNewCorrectionFilter(Context context, String name, String title) {
        super(context, name, title);
        this.paint = createPaint();
        this.handles = new PerspectiveGuide(context, 1);
    }

    /**
     * Unless flipped, the source rectangle is the corners' bounding box, so only that region maps
     * onto the quad.
     */
    private void updateTransform(int width, int height) {
        this.transform.reset();
        PointF[] corners = this.handles.getCorners();
        float left = 0.0f;
        float top = 0.0f;
        float right = width;
        float bottom = height;
        if (!this.flipped) {
            // Bounding box of the four corners.
            left = corners[0].x;
            top = corners[0].y;
            right = left;
            bottom = top;
            // Each corner can only widen the box. The else-if is enough because a value below left
            // cannot also exceed right, which is never less than left.
            for (int i = 1; i < 4; i++) {
                float x = corners[i].x;
                if (x < left) {
                    left = x;
                } else if (x > right) {
                    right = x;
                }
                float y = corners[i].y;
                if (y < top) {
                    top = y;
                } else if (y > bottom) {
                    bottom = y;
                }
            }
        }
        Matrix matrix = this.transform;
        // Box edges and sizes are truncated to whole pixels. For example, left 10.7 and right
        // 110.2 give left 10 and width (int) 99.5 = 99.
        float boxLeft = (int) left;
        float boxTop = (int) top;
        float boxWidth = (int) (right - left);
        float boxHeight = (int) (bottom - top);
        float x0 = corners[0].x;
        float y0 = corners[0].y;
        float x1 = corners[1].x;
        float y1 = corners[1].y;
        float x3 = corners[3].x;
        float y3 = corners[3].y;
        // Corners are passed in the order 0, 1, 3, 2, matching the point order mapQuadToUnitSquare
        // expects.
        PerspectiveMatrix.mapQuadToUnitSquare(matrix, boxLeft, boxTop, boxWidth, boxHeight, x0, y0, x1, y1, x3, y3, corners[2].x, corners[2].y);
        // The guide center follows the image center through the matrix, using the full size even
        // when the bounding box is the source rectangle.
        float[] center = {width / 2.0f, height / 2.0f};
        this.transform.mapPoints(center);
        this.handles.setCenter(center[0], center[1]);
    }

    @Override
    public boolean isButtonEnabled(int index) {
        if (index == 0) {
            return true;
        }
        if (index == 1) {
            return this.applied;
        }
        if (index != 2) {
            return false;
        }
        // Apply is offered only before a commit and after at least one corner edit.
        return !this.applied && this.quadSet;
    }

    @Override
    public boolean isButtonChecked(int index) {
        return index == 0 && this.flipped;
    }

    @Override
    public boolean changesGeometry() {
        return true;
    }

    @Override
    public boolean isModified() {
        return this.applied;
    }

    @Override
    public int onButtonClick(int index) {
        if (index == 0) {
            this.flipped = !this.flipped;
            return this.applied ? 35 : 1;
        }
        if (index == 1) {
            // Undo only clears the commit. The corners, matrix and quadSet stay, so apply is
            // enabled again at once.
            this.applied = false;
            return 18;
        }
        if (index != 2) {
            return 0;
        }
        this.applied = true;
        return 34;
    }

    @Override
    public int onItemChanged(int width, int height) {
        updateTransform(width, height);
        // quadSet is never cleared here; only onReset clears it.
        this.quadSet = true;
        return 9;
    }

    @Override
    protected void onReset() {
        this.applied = false;
        this.flipped = false;
        this.quadSet = false;
        this.transform.reset();
    }

    @Override
    public Rect apply(Bitmap source, Bitmap target, boolean preview) {
        if (this.applied) {
            boolean finalOutput = isFinalOutput();
            // Rebuilt from this source's size so the matrix and center match this bitmap rather
            // than the size last passed to onItemChanged.
            updateTransform(source.getWidth(), source.getHeight());
            float[] values = new float[9];
            this.transform.getValues(values);
            LNativeFilter.applyPerspective(source, target, values, finalOutput);
        } else {
            // Uncommitted: the target is cleared and the source copied unchanged.
            Canvas canvas = new Canvas(target);
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            BitmapCanvasUtils.drawBitmap(canvas, source, 0.0f, 0.0f, this.paint, false);
            BitmapCanvasUtils.releaseCanvas(canvas);
        }
        return null;
    }

    @Override
    public int getButtonCount() {
        return 3;
    }

    @Override
    public int getButtonIcon(int index) {
        if (index == 0) {
            return DrawableIds.iconFrame;
        }
        if (index == 1) {
            return DrawableIds.iconUndo;
        }
        if (index != 2) {
            return 0;
        }
        return DrawableIds.iconApply;
    }

    @Override
    public String getButtonText(Context context, int index) {
        return "";
    }

    @Override
    public int getType() {
        return 833;
    }

    @Override
    public EditableItem getEditableItem(Context context) {
        return this.handles;
    }

    @Override
    public String getHint() {
        return DisplayUtils.getString(getContext(), 600);
    }
}
