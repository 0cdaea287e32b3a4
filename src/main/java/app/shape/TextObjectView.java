package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import util.DisplayUtils;

/**
 * The live preview of the text warp dialog: a copy of a text object, drawn with the warp being
 * edited, which is on. With the points type, the points are handles that are dragged up and down.
 */
public class TextObjectView extends View {
    private TextObject text;
    private final RectF box = new RectF();
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private int dragged = -1;

    public TextObjectView(Context context) {
        super(context);
        handleRadius = DisplayUtils.dpToPx(context, 8);
        handlePaint.setStrokeWidth(DisplayUtils.dpToPx(context, 2));
    }

    /**
     * Shows a copy of the text object; its warp is turned on. The object itself is not changed.
     */
    public void setTextObject(TextObject textObject) {
        text = (TextObject) textObject.newInstance(getContext());
        text.setRotation(0f);
        text.getWarp().setEnabled(true);
        updateWarp();
    }

    /**
     * The warp being edited.
     */
    public WarpEffect getWarp() {
        return text.getWarp();
    }

    /**
     * Shows the warp again after it was changed from outside the view.
     */
    public void updateWarp() {
        invalidate();
    }

    /**
     * Back to the default warp, still on.
     */
    public void resetWarp() {
        text.getWarp().reset();
        invalidate();
    }

    public void setNumberOfPoints(int count) {
        text.getWarp().setNumberOfPoints(count);
        invalidate();
    }

    /**
     * The text's box, kept in proportion and centred in the view with a margin for the handles.
     */
    private void layoutBox() {
        float margin = handleRadius * 2f;
        float w = Math.max(getWidth() - margin * 2f, 1f);
        float h = Math.max(getHeight() - margin * 2f, 1f);
        float tw = Math.max(Math.abs(text.getBoundsWidth()), 1f);
        float th = Math.max(Math.abs(text.getBoundsHeight()), 1f);
        float s = Math.min(w / tw, h / th);
        float left = (getWidth() - tw * s) / 2f;
        float top = (getHeight() - th * s) / 2f;
        box.set(left, top, left + tw * s, top + th * s);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text == null) {
            return;
        }
        layoutBox();
        text.setBounds(box.left, box.top, box.right, box.bottom);
        canvas.save();
        text.draw(canvas, false, false);
        canvas.restore();
        WarpEffect warp = text.getWarp();
        if (warp.getType() != 0) {
            return;
        }
        for (int i = 0, n = warp.getNumberOfPoints(); i < n; i++) {
            float x = handleX(i, n);
            float y = handleY(warp.getPoint(i));
            handlePaint.setStyle(Paint.Style.FILL);
            handlePaint.setColor(i == dragged ? Color.YELLOW : Color.WHITE);
            canvas.drawCircle(x, y, handleRadius, handlePaint);
            handlePaint.setStyle(Paint.Style.STROKE);
            handlePaint.setColor(Color.BLACK);
            canvas.drawCircle(x, y, handleRadius, handlePaint);
        }
    }

    private float handleX(int index, int count) {
        return box.left + box.width() * index / (count - 1);
    }

    /**
     * A point's offset (MAX_OFFSET line heights up to as many down) across the box's height.
     */
    private float handleY(float offset) {
        return box.centerY() + offset / WarpEffect.MAX_OFFSET * box.height() / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (text == null || text.getWarp().getType() != 0) {
            return false;
        }
        WarpEffect warp = text.getWarp();
        int n = warp.getNumberOfPoints();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = -1;
                float best = handleRadius * 3f;
                for (int i = 0; i < n; i++) {
                    float d = (float) Math.hypot(event.getX() - handleX(i, n),
                        event.getY() - handleY(warp.getPoint(i)));
                    if (d < best) {
                        best = d;
                        dragged = i;
                    }
                }
                invalidate();
                return dragged >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragged >= 0 && box.height() > 0f) {
                    float offset = (event.getY() - box.centerY()) / (box.height() / 2f) * WarpEffect.MAX_OFFSET;
                    warp.setPoint(dragged, offset);
                    invalidate();
                }
                return true;
            default:
                dragged = -1;
                invalidate();
                return true;
        }
    }
}
