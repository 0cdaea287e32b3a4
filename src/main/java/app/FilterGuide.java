package app;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import app.shape.EditableItem;

/**
 * The guide of an open filter on the editor's canvas: it spans the photo, is drawn over it in the
 * editor view's overlay, and takes the touches that start on one of its handles.
 */
class FilterGuide extends Drawable {
    private final EditorView view;
    private final EditableItem item;
    private final float[] values = new float[9];
    private boolean dragging;

    /**
     * Lays the guide over a photo of width x height and shows it.
     */
    FilterGuide(EditorView view, EditableItem item, int width, int height) {
        this.view = view;
        this.item = item;
        item.setGridPosition(width, height);
        item.onLayoutChanged(0, 0, width, height);
        item.onAttached();
        setBounds(0, 0, Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1));
        view.getOverlay().add(this);
    }

    /**
     * onTouch: the touch is not the guide's.
     */
    static final int TOUCH_NONE = 0;
    /**
     * onTouch: the guide is being dragged.
     */
    static final int TOUCH_MOVED = 1;
    /**
     * onTouch: a drag of the guide ended; its filter can read it back.
     */
    static final int TOUCH_FINISHED = 2;

    /**
     * Takes the editor's touch at (x, y) in photo pixels.
     */
    int onTouch(MotionEvent event, float x, float y) {
        float scale = getScale();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = item.beginDrag(scale, x, y, event.getRawX(), event.getRawY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    item.onTouchMove(scale, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return TOUCH_NONE;
                }
                item.onTouchUp(scale, x, y);
                dragging = false;
                invalidateView();
                return TOUCH_FINISHED;
            default:
                break;
        }
        invalidateView();
        return dragging ? TOUCH_MOVED : TOUCH_NONE;
    }

    /**
     * Redraws the guide after its filter moved it.
     */
    void invalidateView() {
        setBounds(0, 0, Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1));
        view.invalidate();
    }

    /**
     * Takes the guide off the canvas.
     */
    void remove() {
        view.getOverlay().remove(this);
        view.invalidate();
    }

    /**
     * View pixels per photo pixel.
     */
    private float getScale() {
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void draw(Canvas canvas) {
        view.getImageMatrix().getValues(values);
        item.drawHandles(canvas, values[Matrix.MSCALE_X], values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y], false);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
