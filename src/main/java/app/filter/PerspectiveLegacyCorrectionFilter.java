/*
 * Applies a perspective warp that the user sets by dragging four guide corners, with undo and redo
 * for each edit. onItemChanged recomputes the matrix from the corners through PerspectiveMatrix
 * and pushes a deep-copied snapshot. Undo and redo move snapshots between two lists and restore
 * the guide corners, center and matrix from them. apply seeds the undo list with the starting
 * state on the first non-final call, then draws the source through the matrix, optionally over a
 * faint untransformed copy. Button 0 toggles that overlay, 1 undoes and 2 redoes.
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

import java.util.ArrayList;

import app.prefs.BaseEffect;
import app.shape.EditableItem;
import app.shape.PerspectiveGuide;

import lib.image.bitmap.BitmapCanvasUtils;

public class PerspectiveLegacyCorrectionFilter extends BaseEffect {
    private final PerspectiveGuide handles;
    private final Paint paint;
    /**
     * The bottom entry is the starting state, so undo needs at least two entries and the displayed
     * undo count is the size minus one.
     */
    private final ArrayList undoStack = new ArrayList();
    /**
     * Cleared whenever a new edit is recorded, so redo only replays undone steps.
     */
    private final ArrayList redoStack = new ArrayList();
    private final Matrix transform = new Matrix();
    /**
     * Whether apply draws the faint untransformed copy during editing; it also selects the value
     * getType returns.
     */
    private boolean showOriginal = true;

    /**
     * Stores copies of the corners, center and matrix rather than references, because the guide
     * and the transform are changed in place after each snapshot is taken.
     */
    private static class PathSnapshot {
        public final PointF center;
        public final Matrix matrix;
        public final PointF[] points;

        public PathSnapshot(PointF[] points, PointF center, Matrix matrix) {
            int length = points.length;
            this.points = new PointF[length];
            for (int i = 0; i < length; i++) {
                PointF[] copies = this.points;
                PointF point = points[i];
                copies[i] = new PointF(point.x, point.y);
            }
            this.center = new PointF(center.x, center.y);
            this.matrix = new Matrix(matrix);
        }
    }

    public PerspectiveLegacyCorrectionFilter(Context context, String name, String title) {
        super(context, name, title);
        this.paint = createPaint();
        this.handles = new PerspectiveGuide(context, 0);
    }

    /**
     * Rebuilds the transform so the whole width×height image maps onto the corner quad, then moves
     * the guide's center marker to where the image center lands.
     */
    private void updateTransform(int width, int height) {
        this.transform.reset();
        PointF[] corners = this.handles.getCorners();
        Matrix matrix = this.transform;
        float w = width;
        float h = height;
        float x0 = corners[0].x;
        float y0 = corners[0].y;
        float x1 = corners[1].x;
        float y1 = corners[1].y;
        float x3 = corners[3].x;
        float y3 = corners[3].y;
        float x2 = corners[2].x;
        float y2 = corners[2].y;
        // Corners are passed in the order 0, 1, 3, 2, so the image corners (0,0), (w,0), (w,h),
        // (0,h) land on guide corners 0, 1, 2 and 3 in turn.
        PerspectiveMatrix.mapQuadToUnitSquare(matrix, 0.0f, 0.0f, w, h, x0, y0, x1, y1, x3, y3, x2, y2);
        float[] center = {w / 2.0f, h / 2.0f};
        this.transform.mapPoints(center);
        this.handles.setCenter(center[0], center[1]);
    }

    @Override
    public boolean isButtonEnabled(int index) {
        // Overlay (0) is always enabled. Undo (1) is enabled only when more than the starting
        // snapshot exists, and redo (2) only after an undo. Any other index is disabled.
        if (index != 0) {
            if (index == 1) {
                return this.undoStack.size() > 1;
            }
            if (index != 2) {
                return false;
            }
            return !this.redoStack.isEmpty();
        }
        return true;
    }

    @Override
    public boolean isButtonChecked(int index) {
        return index == 0 && this.showOriginal;
    }

    @Override
    public boolean changesGeometry() {
        return true;
    }

    @Override
    public boolean isModified() {
        return !this.transform.isIdentity();
    }

    @Override
    public int onButtonClick(int index) {
        if (index == 0) {
            this.showOriginal = !this.showOriginal;
            return 66;
        }
        if (index == 1) {
            // The starting snapshot is never popped, so undo stops there.
            if (this.undoStack.size() <= 1) {
                return 0;
            }
            ArrayList redo = this.redoStack;
            ArrayList undo = this.undoStack;
            // Moves the newest snapshot to redo, then restores from the one now on top. With three
            // entries, for example, undo leaves two and restores the second.
            redo.add((PathSnapshot) undo.remove(undo.size() - 1));
            ArrayList history = this.undoStack;
            PathSnapshot snapshot = (PathSnapshot) history.get(history.size() - 1);
            this.handles.setCorners(snapshot.points);
            this.handles.setCenter(snapshot.center.x, snapshot.center.y);
            this.transform.set(snapshot.matrix);
            return 2;
        }
        if (index != 2 || this.redoStack.size() <= 0) {
            return 0;
        }
        // Redo pops the last undone snapshot back onto the undo list and restores it, which
        // exactly reverses an undo.
        PathSnapshot redoSnapshot = (PathSnapshot) this.redoStack.remove(this.redoStack.size() - 1);
        this.undoStack.add(redoSnapshot);
        this.handles.setCorners(redoSnapshot.points);
        this.handles.setCenter(redoSnapshot.center.x, redoSnapshot.center.y);
        this.transform.set(redoSnapshot.matrix);
        return 2;
    }

    @Override
    public int onItemChanged(int width, int height) {
        updateTransform(width, height);
        // The snapshot is taken after the new transform is computed, so a later undo or redo
        // returns exactly to this state.
        this.undoStack.add(new PathSnapshot(this.handles.getCorners(), this.handles.getCenter(), this.transform));
        // A fresh edit invalidates undone steps, so they are dropped.
        this.redoStack.clear();
        return 2;
    }

    @Override
    protected void onReset() {
        // Reset drops all history; the next non-final apply seeds a new base snapshot.
        this.showOriginal = true;
        this.transform.reset();
        this.undoStack.clear();
        this.redoStack.clear();
    }

    @Override
    public Rect apply(Bitmap source, Bitmap target, boolean preview) {
        boolean finalOutput = isFinalOutput();
        // The first editing pass records the untouched state as the base snapshot; final-output
        // passes never touch the history.
        if (!finalOutput && this.undoStack.size() <= 0) {
            this.undoStack.add(new PathSnapshot(this.handles.getCorners(), this.handles.getCenter(), this.transform));
        }
        Canvas canvas = new Canvas(target);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        if (!finalOutput && this.showOriginal) {
            // The faint copy is drawn at alpha 96 of 255 under the warped image while editing.
            // Alpha is set back to 255 so the main draw is opaque.
            this.paint.setAlpha(96);
            BitmapCanvasUtils.drawBitmap(canvas, source, 0.0f, 0.0f, this.paint, false);
            this.paint.setAlpha(255);
        }
        canvas.setMatrix(this.transform);
        // The last argument is true only when the matrix skews, rotates off-axis or adds
        // perspective, that is, when rectangles no longer map to axis-aligned rectangles.
        BitmapCanvasUtils.drawBitmap(canvas, source, 0.0f, 0.0f, this.paint, !this.transform.rectStaysRect());
        BitmapCanvasUtils.releaseCanvas(canvas);
        return null;
    }

    @Override
    public int getButtonCount() {
        return 3;
    }

    @Override
    public int getButtonIcon(int index) {
        if (index == 0) {
            return DrawableIds.iconOverlay;
        }
        if (index == 1) {
            return DrawableIds.iconUndo;
        }
        if (index != 2) {
            return 0;
        }
        return DrawableIds.iconRedo;
    }

    @Override
    public String getButtonText(Context context, int index) {
        if (index == 0) {
            return "";
        }
        if (index == 1) {
            StringBuilder sb = new StringBuilder();
            sb.append("");
            // Shows the number of undoable steps, not the list size: a list holding only the base
            // shows 0.
            sb.append(this.undoStack.size() - 1);
            return sb.toString();
        }
        if (index != 2) {
            return "";
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("");
        sb2.append(this.redoStack.size());
        return sb2.toString();
    }

    @Override
    public int getType() {
        // The returned type switches with the overlay toggle.
        return this.showOriginal ? 833 : 577;
    }

    @Override
    public EditableItem getEditableItem(Context context) {
        return this.handles;
    }
}
