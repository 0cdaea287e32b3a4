/*
 * Edits the colour stops of a gradient drawn as a bar over a checker pattern, with a round handle
 * under the bar for each stop. Each stop is a two-float array: its position from 0 to 1, and its
 * ARGB colour stored as raw float bits and read back with floatToRawIntBits. Every change goes
 * through changed(), which re-sorts the stops by position, tells the listener whether another stop
 * fits and redraws; touch handling picks the nearest handle on down, drags it past the touch slop
 * and reports a tap without drag on up.
 */
package lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import app.drawing.PatternBitmapCache;
import util.DisplayUtils;

/**
 * The stops of a gradient on a bar: a handle under the bar for each stop. Dragging a handle moves
 * its stop; tapping it asks the listener to edit its colour. Stops are kept in position order.
 */
public class GradientView extends View {
    private static final int MAX_STOPS = 16;

    /**
     * Kept sorted by position by changed(), so a list index is also the stop's index in
     * getColors() and getPositions().
     */
    private final ArrayList<float[]> stops = new ArrayList<>();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint patternPaint = new Paint();
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();
    private final int handleRadius;
    private final int touchSlop;
    private Listener listener;
    /**
     * The stop array under the finger; it is the same object that sits in the list, so dragging it
     * and re-sorting keeps the reference valid.
     */
    private float[] touched;
    private float downX;
    private boolean dragging;

    public GradientView(Context context) {
        super(context);
        handleRadius = DisplayUtils.dpToPx(context, 10);
        touchSlop = DisplayUtils.dpToPx(context, 8);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(DisplayUtils.dpToPx(context, 2));
        setMinimumHeight(DisplayUtils.dpToPx(context, 88));
        // The listener is not set yet, so it only hears the stop limit on the next change.
        setColors(new int[]{0xFFFFFFFF, 0xFF000000}, null);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * positions may be null: the stops are then spread evenly.
     */
    public void setColors(int[] colors, float[] positions) {
        stops.clear();
        for (int i = 0; i < colors.length; i++) {
            // Positions must hold at least as many entries as colors; without them three colours
            // fall at 0, 0.5 and 1, and a single colour at 0.
            float pos = positions != null ? positions[i] : (colors.length > 1 ? i / (float) (colors.length - 1) : 0);
            // Positions outside 0..1 are clamped, so a stop at 1.4 sits at the right end.
            stops.add(new float[]{Math.max(0, Math.min(1, pos)), Float.intBitsToFloat(colors[i])});
        }
        changed();
    }

    public int[] getColors() {
        int[] colors = new int[stops.size()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Float.floatToRawIntBits(stops.get(i)[1]);
        }
        return colors;
    }

    public float[] getPositions() {
        float[] positions = new float[stops.size()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = stops.get(i)[0];
        }
        return positions;
    }

    /**
     * A new stop of the colour in the middle of the widest gap between stops.
     */
    public void addStop(int color) {
        if (stops.size() >= MAX_STOPS) {
            return;
        }
        float[] positions = getPositions();
        float best = 0.5f, widest = -1;
        float prev = 0;
        // Scans the gaps from 0 to the first stop, between stops and from the last stop to 1; with
        // stops at 0, 0.2 and 1 the gaps are 0, 0.2, 0.8 and 0, so the new stop lands at 0.6.
        // Strict '>' keeps the leftmost of equal gaps.
        for (int i = 0; i <= positions.length; i++) {
            float next = i < positions.length ? positions[i] : 1;
            if (next - prev > widest) {
                widest = next - prev;
                best = (prev + next) / 2;
            }
            prev = next;
        }
        stops.add(new float[]{best, Float.intBitsToFloat(color)});
        changed();
    }

    public void setStopColor(int index, int color) {
        if (index >= 0 && index < stops.size()) {
            stops.get(index)[1] = Float.intBitsToFloat(color);
            changed();
        }
    }

    private void changed() {
        // Re-sorting keeps the list in the ascending order LinearGradient needs and keeps indices
        // matching the drawn order.
        stops.sort((a, b) -> Float.compare(a[0], b[0]));
        if (listener != null) {
            // Button 0 is the add-stop button; it goes off at 16 stops, the cap addStop also
            // enforces.
            listener.setButtonEnabled(0, stops.size() < MAX_STOPS);
        }
        invalidate();
    }

    private float xOf(float position) {
        return bar.left + position * bar.width();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The bar is inset by one handle radius on each side so handles at positions 0 and 1 are
        // not clipped, and leaves 3 radii below it, enough for a handle centred 1.5 radii under
        // the bar.
        bar.set(handleRadius + getPaddingLeft(), getPaddingTop(), w - handleRadius - getPaddingRight(),
                h - getPaddingBottom() - 3 * handleRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] colors = getColors();
        float[] positions = getPositions();
        // LinearGradient needs at least two colours, so a lone stop is drawn as a flat bar of its
        // colour.
        if (colors.length == 1) {
            colors = new int[]{colors[0], colors[0]};
            positions = new float[]{0, 1};
        }
        // The checker is painted first so transparent colours in the gradient show it through.
        Shader pattern = PatternBitmapCache.getPatternShader(0, 0xFFCCCCCC, 0xFFFFFFFF);
        patternPaint.setShader(pattern);
        canvas.drawRect(bar, patternPaint);
        barPaint.setShader(new LinearGradient(bar.left, 0, bar.right, 0, colors, positions, Shader.TileMode.CLAMP));
        canvas.drawRect(bar, barPaint);
        float cy = bar.bottom + 1.5f * handleRadius;
        for (float[] stop : stops) {
            handlePaint.setColor(Float.floatToRawIntBits(stop[1]));
            float cx = xOf(stop[0]);
            outlinePaint.setColor(stop == touched ? 0xFF1E88E5 : 0xFF616161);
            canvas.drawLine(cx, bar.bottom, cx, cy - handleRadius, outlinePaint);
            canvas.drawCircle(cx, cy, handleRadius, handlePaint);
            canvas.drawCircle(cx, cy, handleRadius, outlinePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = null;
                // Only stops within two handle radii horizontally can be hit; '<=' lets the later
                // of equally near stops win, which for stacked stops is the last one in the list.
                float nearest = handleRadius * 2;
                for (float[] stop : stops) {
                    float d = Math.abs(xOf(stop[0]) - event.getX());
                    if (d <= nearest) {
                        nearest = d;
                        touched = stop;
                    }
                }
                downX = event.getX();
                dragging = false;
                if (touched != null) {
                    // Keeps a scrolling parent from taking over the gesture while a handle is
                    // held.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    invalidate();
                }
                // Returning false when no handle is near lets the touch go to other views.
                return touched != null;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only after the finger moves more than the slop from the down point
                // and then continues for the rest of the gesture.
                if (touched != null && (dragging || Math.abs(event.getX() - downX) > touchSlop)) {
                    dragging = true;
                    touched[0] = Math.max(0, Math.min(1, (event.getX() - bar.left) / bar.width()));
                    changed();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (touched != null && !dragging && listener != null) {
                    // Looked up after any re-sorting, so the index matches getColors() at this
                    // moment.
                    int index = stops.indexOf(touched);
                    listener.onStopEdited(index, Float.floatToRawIntBits(touched[1]));
                }
                touched = null;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                touched = null;
                invalidate();
                return true;
        }
        return false;
    }

    public interface Listener {
        /**
         * which 0: adding a stop (false once the gradient has the most stops it can take).
         */
        void setButtonEnabled(int which, boolean enabled);

        void onStopEdited(int index, int color);
    }
}
