/*
 * Finds snap offsets for an item being moved or edited and records guide lines around what it
 * snapped to. Each public snap method clears the segments and two closest-so-far candidates, one
 * for x and one for y, then calls an abstract collect method; subclasses feed offers through
 * collectRectSnaps, collectLineSnaps and collectCenteredSnaps, which keep only the nearest offer
 * under the zoom-scaled threshold. snapCenter moves the item and rebuilds the guides itself, while
 * snapDraggedPoint and snapAxes only shift the point and leave the guides empty until
 * refreshSegments runs; draw renders whatever segments exist.
 */
package app.shape;

import res.ColorIds;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import util.DisplayUtils;
import app.geometry.PolygonUtil;

/**
 * 用于编辑时定位参考点方法的实现基类
 */
public abstract class SnapGuides
{
	/**
	 * Set only by fromConfigString; collectRectSnaps reads both flags to decide which offers to
	 * make.
	 */
	private boolean centerEnabled;
	private boolean edgeEnabled;
	private final int outerWidth;
	private final int innerWidth;
	private final int outerColor;
	private final int innerColor;
	private final int dashColor;
	/**
	 * 8 dp converted to pixels; divided by the zoom scale to get a threshold in item coordinates.
	 */
	private final float snapDistance;
	/**
	 * Carries a 6 dp on, 6 dp off dash; its color and width are set anew on every draw.
	 */
	private final Paint dashedPaint;
	private final Paint solidPaint;
	private final Path dashedPath = new Path();
	private final Path solidPath = new Path();
	/**
	 * Closest offer that aligns an x coordinate, drawn as vertical guides; horizontalSnap does the
	 * same for y.
	 */
	private final SnapCandidate verticalSnap = new SnapCandidate();
	private final SnapCandidate horizontalSnap = new SnapCandidate();
	private int segmentCount;
	/**
	 * Ten slots is the most buildSegments can fill: each candidate adds two lines, one more for a
	 * centre snap and two more when the bounds differ, so at most 5 plus 5.
	 */
	private final Segment[] segments = new Segment[] {
			new Segment(), new Segment(), new Segment(), new Segment(), new Segment(),
			new Segment(), new Segment(), new Segment(), new Segment(), new Segment() };
	/**
	 * Output point for intersectSegments, overwritten by every call.
	 */
	private final PointF tempPoint = new PointF();

	public SnapGuides(Context context)
	{
		snapDistance = DisplayUtils.dpToPx(context, 8);
		innerColor = DisplayUtils.getColor(context, ColorIds.guideColor);
		outerColor = DisplayUtils.getColor(context, ColorIds.guideOutlineColor);
		dashColor = DisplayUtils.getColor(context, ColorIds.guideHighlightColor);
		innerWidth = DisplayUtils.getStrokeWidth(context);
		outerWidth = DisplayUtils.getOutlineStrokeWidth(context);
		dashedPaint = new Paint();
		dashedPaint.setAntiAlias(true);
		dashedPaint.setDither(false);
		dashedPaint.setFilterBitmap(true);
		dashedPaint.setColor(Color.WHITE);
		dashedPaint.setStyle(Paint.Style.STROKE);
		dashedPaint.setStrokeJoin(Paint.Join.ROUND);
		dashedPaint.setStrokeCap(Paint.Cap.ROUND);
		dashedPaint.setStrokeWidth(0);
		float dashPx = DisplayUtils.dpToPx(context, 6);
		dashedPaint.setPathEffect(new DashPathEffect(new float[]{dashPx, dashPx}, 0));
		solidPaint = new Paint();
		solidPaint.setAntiAlias(true);
		solidPaint.setDither(false);
		solidPaint.setFilterBitmap(true);
		solidPaint.setColor(Color.WHITE);
		solidPaint.setStyle(Paint.Style.STROKE);
		solidPaint.setStrokeJoin(Paint.Join.ROUND);
		solidPaint.setStrokeCap(Paint.Cap.ROUND);
		solidPaint.setStrokeWidth(0);
	}

	/**
	 * 获得针对指定缩放比例的吸附距离，小于阈值的识别为吸附
	 * @param scale 缩放比例
	 * @return 识别吸附的距离阈值
	 */
	public float getScaledThreshold(float scale)
	{
		// Example: a snap distance of 16 px at scale 2 gives a threshold of 8 in item coordinates.
		return snapDistance / scale;
	}

	public final boolean isEnabled()
	{
		return edgeEnabled || centerEnabled;
	}

	public final boolean snapCenter(EditableItem targetItem, float scale, PointF target)
	{
		boolean snapped;
		float vOffset = 0;
		float hOffset = 0;
		segmentCount = 0;
		verticalSnap.reset();
		horizontalSnap.reset();
		float threshold = snapDistance / scale;
		collectShapeSnaps(targetItem, threshold);
		snapped = verticalSnap.found || horizontalSnap.found;
		if (verticalSnap.found) {vOffset = verticalSnap.offsetX;}
		// Axis offers store their delta in offsetX even for the y candidate, which is why offsetX
		// feeds the y move here.
		if (horizontalSnap.found) {hOffset = horizontalSnap.offsetX;}
		// Rebuilt even when nothing was found, which leaves zero segments and clears old guides.
		buildSegments();
		if (target != null) {target.set(vOffset, hOffset);}
		// Called even with a zero offset; target, when given, receives the same offset that is
		// applied to the item.
		targetItem.moveBy(vOffset, hOffset);
		return snapped;
	}

	protected abstract void collectShapeSnaps(EditableItem targetItem, float threshold);

	protected abstract void collectPointSnaps(EditableItem targetItem, float pointX, float pointY, float movingX,
			float movingY, float threshold);

	protected abstract void collectAxisSnaps(EditableItem targetItem, float fixedX, float fixedY, boolean checkX,
			boolean checkY, float threshold);

	public final boolean snapDraggedPoint(EditableItem targetItem, float scale, PointF point, float motionX,
			float motionY)
	{
		// Moves under 1 unit of Manhattan distance return false without touching the candidates or
		// segments, so earlier guides stay; point (10, 10) and motion (10.4, 10.5) sum to 0.9.
		if (Math.abs(point.x - motionX) + Math.abs(point.y - motionY) < 1) {
			return false;
		}
		boolean snapped = false;
		segmentCount = 0;
		verticalSnap.reset();
		horizontalSnap.reset();
		float threshold = snapDistance / scale;
		collectPointSnaps(targetItem, point.x, point.y, motionX, motionY, threshold);
		// When both axes offer a snap only the closer one is applied, ties going to the vertical
		// candidate; the loser's found flag is cleared so a later refreshSegments draws only the
		// winner.
		if (verticalSnap.found && horizontalSnap.found) {
			if (verticalSnap.distance <= horizontalSnap.distance) {
				horizontalSnap.found = false;
				// Both offsets are applied: edge offers move the point onto an intersection, axis
				// offers leave offsetY at 0.
				point.x += verticalSnap.offsetX;
				point.y += verticalSnap.offsetY;
				snapped = true;
			} else {
				verticalSnap.found = false;
				point.x += horizontalSnap.offsetX;
				point.y += horizontalSnap.offsetY;
				snapped = true;
			}
		} else {
			if (verticalSnap.found) {
				point.x += verticalSnap.offsetX;
				point.y += verticalSnap.offsetY;
				snapped = true;
			}
			if (horizontalSnap.found) {
				point.x += horizontalSnap.offsetX;
				point.y += horizontalSnap.offsetY;
				snapped = true;
			}
		}
		return snapped;
	}

	public final boolean snapAxes(EditableItem targetItem, float scale, PointF point, boolean checkX, boolean checkY)
	{
		boolean snapped = false;
		segmentCount = 0;
		verticalSnap.reset();
		horizontalSnap.reset();
		float threshold = snapDistance / scale;
		collectAxisSnaps(targetItem, point.x, point.y, checkX, checkY, threshold);
		if (verticalSnap.found) {
			point.x += verticalSnap.offsetX;
			snapped = true;
		}
		if (horizontalSnap.found) {
			// The y candidate's delta is stored in offsetX by offerAxisSnap, so it moves point.y
			// here.
			point.y += horizontalSnap.offsetX;
			snapped = true;
		}
		return snapped;
	}

	public final void refreshSegments()
	{
		// Needed after snapDraggedPoint or snapAxes, which clear the segments without rebuilding
		// them.
		buildSegments();
	}

	public final void resetSegments()
	{
		segmentCount = 0;
	}

	public final String toConfigString()
	{
		// Leaves a trailing comma, e.g. "edge,center," with both enabled, or an empty string with
		// neither.
		String result = "";
		if (edgeEnabled) {
			result = result + "edge,";
		}
		if (centerEnabled) {
			result = result + "center,";
		}
		return result;
	}

	public final void fromConfigString(String value)
	{
		// Both flags are cleared first, so null or a string with no known token disables all
		// snapping.
		edgeEnabled = false;
		centerEnabled = false;
		if (value == null) {
			return;
		}
		// String.split drops trailing empty tokens, so the trailing comma from toConfigString is
		// harmless; unknown tokens are skipped.
		String[] parts = value.split(",");
		for (String part : parts) {
			if (part.equals("edge")) {
				edgeEnabled = true;
			} else if (part.equals("center")) {
				centerEnabled = true;
			}
		}
	}

	public final void draw(Canvas canvas, float scale, float offsetX, float offsetY)
	{
		if (segmentCount > 0) {
			canvas.save();
			// With this translation, each scaled point lands at (value + offset) * scale.
			canvas.translate(offsetX * scale, offsetY * scale);
			dashedPath.reset();
			solidPath.reset();
			for (int i = 0; i < segmentCount; i++) {
				Segment segment = segments[i];
				float x1 = segment.x1 * scale;
				float y1 = segment.y1 * scale;
				float x2 = segment.x2 * scale;
				float y2 = segment.y2 * scale;
				// Kinds 1 and 2, the matched edge and the centre line, go to the solid path; kind
				// 0 outlines go dashed.
				if (segment.kind >= 1) {
					solidPath.moveTo(x1, y1);
					solidPath.lineTo(x2, y2);
				} else {
					dashedPath.moveTo(x1, y1);
					dashedPath.lineTo(x2, y2);
				}
			}
			// Each path is stroked twice, the wide border first and the narrower inner stroke on
			// top; solid lines use the highlight color for their border.
			dashedPaint.setColor(outerColor);
			dashedPaint.setStrokeWidth(outerWidth);
			canvas.drawPath(dashedPath, dashedPaint);
			dashedPaint.setColor(innerColor);
			dashedPaint.setStrokeWidth(innerWidth);
			canvas.drawPath(dashedPath, dashedPaint);
			solidPaint.setColor(dashColor);
			solidPaint.setStrokeWidth(outerWidth);
			canvas.drawPath(solidPath, solidPaint);
			solidPaint.setColor(innerColor);
			solidPaint.setStrokeWidth(innerWidth);
			canvas.drawPath(solidPath, solidPaint);
			canvas.restore();
		}
	}

	private void offerEdgeSnap(SnapCandidate snapCandidate, float targetX, float targetY, float pointX, float pointY,
			float threshold, RectF boundsRef, int side)
	{
		// Manhattan distance from the point to the target; target (12, 5) from point (10, 4) gives
		// 3.
		float distance = Math.abs(targetX - pointX) + Math.abs(targetY - pointY);
		if (distance < threshold) {
			// Only a strictly closer offer replaces the current one, so among equal distances the
			// first offered wins.
			if (snapCandidate.found && distance >= snapCandidate.distance) {
				return;
			}
			snapCandidate.found = true;
			snapCandidate.distance = distance;
			snapCandidate.offsetX = targetX - pointX;
			snapCandidate.offsetY = targetY - pointY;
			if (boundsRef != null) {
				snapCandidate.bounds.set(boundsRef);
			} else {
				snapCandidate.bounds.set(0, 0, 0, 0);
			}
			snapCandidate.side = side;
		}
	}

	private void offerAxisSnap(SnapCandidate snapCandidate, float targetCoord, float pointCoord, float threshold,
			RectF boundsRef, int side)
	{
		// Adding delta moves the point onto the target; it is kept in offsetX for either axis and
		// offsetY stays 0.
		float delta = targetCoord - pointCoord;
		float distance = Math.abs(delta);
		if (distance < threshold) {
			if (snapCandidate.found && distance >= snapCandidate.distance) {
				return;
			}
			snapCandidate.found = true;
			snapCandidate.distance = distance;
			snapCandidate.offsetX = delta;
			snapCandidate.offsetY = 0.0f;
			if (boundsRef != null) {
				snapCandidate.bounds.set(boundsRef);
			} else {
				snapCandidate.bounds.set(0, 0, 0, 0);
			}
			snapCandidate.side = side;
		}
	}

	private void buildSegments()
	{
		int sourceKind;
		int targetKind;
		boolean reused;
		segmentCount = 0;
		sourceKind = 0;
		targetKind = 1;
		// Identical bounds on both candidates mean one rectangle, so each of its edges is drawn
		// once instead of both candidates adding the completing edges.
		if (verticalSnap.found && horizontalSnap.found && verticalSnap.bounds.left == horizontalSnap.bounds.left
				&& verticalSnap.bounds.top == horizontalSnap.bounds.top
				&& verticalSnap.bounds.right == horizontalSnap.bounds.right
				&& verticalSnap.bounds.bottom == horizontalSnap.bounds.bottom) {
			reused = true;
		} else {
			reused = false;
		}
		if (verticalSnap.found) {
			// The left edge is solid (kind 1) when side is -1 and the right edge when side is 1;
			// the other edge stays dashed.
			segments[segmentCount].set(verticalSnap.bounds.left, verticalSnap.bounds.top, verticalSnap.bounds.left,
					verticalSnap.bounds.bottom, verticalSnap.side < 0 ? targetKind : sourceKind);
			segmentCount++;
			segments[segmentCount].set(verticalSnap.bounds.right, verticalSnap.bounds.top, verticalSnap.bounds.right,
					verticalSnap.bounds.bottom, verticalSnap.side > 0 ? targetKind : sourceKind);
			segmentCount++;
			// A centre snap (side 0) adds the centre line as kind 2.
			if (verticalSnap.side == 0) {
				float centerX = (verticalSnap.bounds.left + verticalSnap.bounds.right) / 2.0f;
				segments[segmentCount].set(centerX, verticalSnap.bounds.top, centerX, verticalSnap.bounds.bottom, 2);
				segmentCount++;
			}
			// Top and bottom complete the rectangle unless the horizontal candidate already draws
			// them as its own edges.
			if (!reused) {
				segments[segmentCount].set(verticalSnap.bounds.left, verticalSnap.bounds.top, verticalSnap.bounds.right,
						verticalSnap.bounds.top, sourceKind);
				segmentCount++;
				segments[segmentCount].set(verticalSnap.bounds.left, verticalSnap.bounds.bottom,
						verticalSnap.bounds.right, verticalSnap.bounds.bottom, sourceKind);
				segmentCount++;
			}
		}
		// Mirrors the vertical case, with top and bottom as the matched edges and left and right
		// as the completing ones.
		if (horizontalSnap.found) {
			segments[segmentCount].set(horizontalSnap.bounds.left, horizontalSnap.bounds.top, horizontalSnap.bounds.right,
					horizontalSnap.bounds.top, horizontalSnap.side < 0 ? targetKind : sourceKind);
			segmentCount++;
			segments[segmentCount].set(horizontalSnap.bounds.left, horizontalSnap.bounds.bottom,
					horizontalSnap.bounds.right, horizontalSnap.bounds.bottom, horizontalSnap.side > 0 ? targetKind : sourceKind);
			segmentCount++;
			if (horizontalSnap.side == 0) {
				float centerY = (horizontalSnap.bounds.top + horizontalSnap.bounds.bottom) / 2.0f;
				segments[segmentCount].set(horizontalSnap.bounds.left, centerY, horizontalSnap.bounds.right, centerY, 2);
				segmentCount++;
			}
			if (!reused) {
				segments[segmentCount].set(horizontalSnap.bounds.left, horizontalSnap.bounds.top, horizontalSnap.bounds.left,
						horizontalSnap.bounds.bottom, sourceKind);
				segmentCount++;
				segments[segmentCount].set(horizontalSnap.bounds.right, horizontalSnap.bounds.top, horizontalSnap.bounds.right,
						horizontalSnap.bounds.bottom, sourceKind);
				segmentCount++;
			}
		}
	}

    protected final void collectRectSnaps(RectF targetBounds, RectF moveBounds, float threshold)
    {
		if (edgeEnabled) {
			// The moveBounds coordinate is passed as target, so the offset shifts targetBounds
			// onto moveBounds and guides are drawn around moveBounds; moveBounds.left 100 and
			// targetBounds.left 95 give an offset of 5.
			offerAxisSnap(verticalSnap, moveBounds.left, targetBounds.left, threshold, moveBounds, -1);
			offerAxisSnap(verticalSnap, moveBounds.right, targetBounds.left, threshold, moveBounds, 1);
			offerAxisSnap(verticalSnap, moveBounds.left, targetBounds.right, threshold, moveBounds, -1);
			offerAxisSnap(verticalSnap, moveBounds.right, targetBounds.right, threshold, moveBounds, 1);
			offerAxisSnap(horizontalSnap, moveBounds.top, targetBounds.top, threshold, moveBounds, -1);
			offerAxisSnap(horizontalSnap, moveBounds.bottom, targetBounds.top, threshold, moveBounds, 1);
			offerAxisSnap(horizontalSnap, moveBounds.top, targetBounds.bottom, threshold, moveBounds, -1);
			offerAxisSnap(horizontalSnap, moveBounds.bottom, targetBounds.bottom, threshold, moveBounds, 1);
		}
		if (centerEnabled) {
			offerAxisSnap(verticalSnap, moveBounds.centerX(), targetBounds.centerX(), threshold, moveBounds, 0);
			offerAxisSnap(horizontalSnap, moveBounds.centerY(), targetBounds.centerY(), threshold, moveBounds, 0);
		}
    }

    protected final void collectLineSnaps(float fromX, float fromY, float toX, float toY, RectF targetBounds, float threshold)
	{
    	float x, y;
		// Each targetBounds edge crossed by the segment from (fromX, fromY) to (toX, toY) is
		// offered, measured from the segment's start; left and right feed the x candidate, top and
		// bottom the y candidate.
		if (PolygonUtil.intersectSegments(fromX, fromY, toX, toY, targetBounds.left, targetBounds.top,
				targetBounds.left, targetBounds.bottom, tempPoint)) {
			x = tempPoint.x;
			y = tempPoint.y;
			offerEdgeSnap(verticalSnap, x, y, fromX, fromY, threshold, targetBounds, -1);
		}
		if (PolygonUtil.intersectSegments(fromX, fromY, toX, toY, targetBounds.right, targetBounds.top,
				targetBounds.right, targetBounds.bottom, tempPoint)) {
			x = tempPoint.x;
			y = tempPoint.y;
			offerEdgeSnap(verticalSnap, x, y, fromX, fromY, threshold, targetBounds, 1);
		}
		if (PolygonUtil.intersectSegments(fromX, fromY, toX, toY, targetBounds.left, targetBounds.top,
				targetBounds.right, targetBounds.top, tempPoint)) {
			x = tempPoint.x;
			y = tempPoint.y;
			offerEdgeSnap(horizontalSnap, x, y, fromX, fromY, threshold, targetBounds, -1);
		}
		if (PolygonUtil.intersectSegments(fromX, fromY, toX, toY, targetBounds.left, targetBounds.bottom,
				targetBounds.right, targetBounds.bottom, tempPoint)) {
			x = tempPoint.x;
			y = tempPoint.y;
			offerEdgeSnap(horizontalSnap, x, y, fromX, fromY, threshold, targetBounds, 1);
		}
	}

	protected final void collectCenteredSnaps(float centerX, float centerY, boolean checkX, boolean checkY,
    	RectF targetBounds, float threshold)
	{
		if (checkX) {
			// Offers moving the centre coordinate onto each edge of targetBounds; delta is edge
			// minus centre.
			offerAxisSnap(verticalSnap, targetBounds.left, centerX, threshold, targetBounds, -1);
			offerAxisSnap(verticalSnap, targetBounds.right, centerX, threshold, targetBounds, 1);
		}
		if (checkY) {
			offerAxisSnap(horizontalSnap, targetBounds.top, centerY, threshold, targetBounds, -1);
			offerAxisSnap(horizontalSnap, targetBounds.bottom, centerY, threshold, targetBounds, 1);
		}
	}

	private static class Segment
	{
		public float x1;
		public float x2;
		public float y1;
		public float y2;
		/**
		 * 0 draws dashed, 1 solid for a matched edge, 2 solid for a centre line.
		 */
		public int kind;

		public Segment()
		{
			this.x1 = 0;
			this.x2 = 0;
			this.y1 = 0;
			this.y2 = 0;
			this.kind = 0;
		}

		public void set(float startX, float startY, float endX, float endY, int lineKind)
		{
			this.x1 = startX;
			this.y1 = startY;
			this.x2 = endX;
			this.y2 = endY;
			this.kind = lineKind;
		}
	}

	private static class SnapCandidate
	{
		public boolean found;
		/**
		 * Absolute delta for axis offers, Manhattan distance for edge offers; compared only while
		 * found is true.
		 */
		public float distance;
		public float offsetX;
		public float offsetY;
		/**
		 * Rectangle the guides are drawn around; all zero when an edge offer came without bounds.
		 */
		public RectF bounds;
		/**
		 * -1 for a left or top edge, 1 for right or bottom, 0 for a centre snap.
		 */
		public int side;

		public SnapCandidate()
		{
			this.bounds = new RectF();
			reset();
		}

		public void reset()
		{
			// Run at the start of every snap pass so an offer from the previous pass cannot win.
			found = false;
			distance = 0;
			offsetX = 0;
			offsetY = 0;
			bounds.set(0, 0, 0, 0);
			side = 0;
		}
	}
}
