/*
 * Captures a copy of an item's outline path and bounds, together with the source item's kind and
 * saved state, so a mask can later rebuild the source. Text items are always filled; shape items
 * take filled from hasLinePattern. Any other item leaves kind and state null. Both constructors
 * copy the path with addPath and clamp the stroke width to the bounds' height.
 */
package app.shape;

import android.graphics.Path;
import android.graphics.RectF;

public class ShapeSnapshot {

    public String kind;
    public PreferenceStore state;
    public boolean filled;
    public Path path;
    public RectF bounds;
    public float strokeWidth;

    public ShapeSnapshot(EditableItem editor, Path path, float left, float top, float right, float bottom, float strokeWidth) {
        if (editor.isTextItem()) {
            kind = "text";
            state = editor.createState();
            filled = true;
        } else if (editor instanceof ShapeObject) {
            kind = "shape";
            state = editor.createState();
            filled = ((ShapeObject) editor).hasLinePattern();
        }

        this.path = new Path();
        this.path.addPath(path);

        bounds = new RectF(left, top, right, bottom);

        // The stroke can be no wider than the shape is tall: stroke 20 on bounds 12 high becomes
        // 12.
        this.strokeWidth = Math.min(strokeWidth, bounds.height());
    }

    public ShapeSnapshot(EditableItem editor, Path path, RectF rect, float strokeWidth) {
        if (editor.isTextItem()) {
            kind = "text";
            state = editor.createState();
            filled = true;
        } else if (editor instanceof ShapeObject) {
            kind = "shape";
            state = editor.createState();
            filled = ((ShapeObject) editor).hasLinePattern();
        }

        this.path = new Path();
        this.path.addPath(path);

        // Copies the rectangle, so later changes to rect do not move the snapshot.
        bounds = new RectF(rect);

        this.strokeWidth = Math.min(strokeWidth, bounds.height());
    }
}
