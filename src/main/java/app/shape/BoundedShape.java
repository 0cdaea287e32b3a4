package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * The base class for much more practical interactive shapes.
 * This class provides a handy set of functionality for often
 * seen, filled shape objects, including a resizable, rotatable,
 * draggable bounding rectangle.
 * <p>
 * Subclasses are free to implement quads, polygons, text, etc.
 */
public abstract class BoundedShape extends ShapeObject {
	/**
	 * The reusable point object for dragging.
	 */
	private final PointF anchorPoint = new PointF();

	/**
	 * The frame for drawing.
	 */
	private final RectF frame = new RectF();

	/**
	 * Constructor.
	 *
	 * @param context the context
	 */
	public BoundedShape(Context context) {
		super(context);
	}

	/**
	 * Returns true to place the alternative handle at the top; false to
	 * place it at the bottom.
	 *
	 * @return true if the alternative handle is at the top
	 */
	protected boolean isTopAligned() {
		return true;
	}

	/**
	 * Decides what to do on drag, and returns the result on how
	 * to handle touch events. A touch on the alternative handle
	 * opens the object menu; otherwise the base class decides.
	 *
	 * @param sz the scale
	 * @param x one focus in x
	 * @param y one focus in y
	 * @param x2 the other focus in x
	 * @param y2 the other focus in y
	 * @param handles the active handles
	 * @return the drag result
	 */
	@Override
	protected int decideDragResult(float sz, float x, float y,
			float x2, float y2, int handles) {
		// rotate a point by angle
		getSortedBounds(frame);
		// Undoes the shape's rotation on the touch point, so it can be compared against the
		// unrotated frame.
		rotatePoint(x, y, frame.centerX(), frame.centerY(),
				-getAngle(), anchorPoint);
		x = anchorPoint.x;
		y = anchorPoint.y;

		// compare to other points
		float sh = getHandleRadiusAt(sz);
		float dx = frame.centerX();
		float dy;
		// The handle sits one radius inside the top or bottom edge. It moves a further padding
		// plus radius inward when the checked active-handle bit is set, and which bit is checked
		// swaps when the shape is flipped vertically.
		if(isTopAligned()) {
			dy = frame.top+sh;
			if(isFlippedVertically()) {
				if((getEnabledHandles()&0x080) != 0) dy += getPaddingAt(sz)+sh;
			}
			else if((getEnabledHandles()&0x020) != 0) dy += getPaddingAt(sz)+sh;
		}
		else {
			dy = frame.bottom-sh;
			if(isFlippedVertically()) {
				if((getEnabledHandles()&0x020) != 0) dy -= getPaddingAt(sz)+sh;
			}
			else if((getEnabledHandles()&0x080) != 0) dy -= getPaddingAt(sz)+sh;
		}

		// compare to the alternative position
		if((handles&1) != 0 &&
				Math.abs(x-dx) < sh &&
				Math.abs(y-dy) < sh) {
			// fire the click event on this handle
			fireTextListener(sz, x, y, x2, y2, "ObjectMenu");
			return 1;
		}

		// otherwise just rely on the standard drag result
		return super.decideDragResult(sz, x, y, x2, y2, handles);
	}

	/**
	 * Draws the alternative handle.
	 *
	 * @param canvas the canvas to render on
	 * @param z the scaling factor
	 */
	@Override
	protected void drawExtra(Canvas canvas, float z) {
		// The radius is taken at scale 1 and added after the frame is scaled by z, so the handle
		// keeps the same on-screen size at any zoom.
		float sh = getHandleRadiusAt(1.0f);

		// put the title handle on the top or the bottom
		getSortedBounds(frame);
		float dx = frame.centerX()*z;
		float dy;
		if(isTopAligned()) {
			dy = frame.top*z+sh;
			if(isFlippedVertically()) {
				if((getEnabledHandles()&0x080) != 0) dy += getPaddingAt(1.0f)+sh;
			}
			else if((getEnabledHandles()&0x020) != 0) dy += getPaddingAt(1.0f)+sh;
		}
		else {
			dy = frame.bottom*z-sh;
			if(isFlippedVertically()) {
				if((getEnabledHandles()&0x020) != 0) dy -= getPaddingAt(1.0f)+sh;
			}
			else if((getEnabledHandles()&0x080) != 0) dy -= getPaddingAt(1.0f)+sh;
		}

		// draw the handle
		drawAltHandle(canvas, dx, dy);
	}
}
