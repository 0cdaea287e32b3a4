/*
 * Treats a list of EditableItems as one item: setChildren stores them and measures childrenBounds,
 * and the drawing, scaling and ratio methods map that rect onto the group's own bounds. Most
 * setters and the save, restore and change checks are forwarded to every child so they share the
 * group's settings and saved state. arrangeChildren writes the group's flip, scale, position,
 * rotation and alpha into the children themselves. childBounds and tempPoint are scratch objects
 * reused across calls.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import lib.widget.ExclusionRects;

/**
 * Draws children inside childrenBounds, the union of their rotated bounds in their own coordinates.
 * The children are scaled so the longer side of childrenBounds fits the group bounds.
 */
public class GroupShape extends EditableItem {
	/**
	 * Owned list; setChildren replaces its contents and arrangeChildren may return it directly.
	 */
	private final ArrayList<EditableItem> children = new ArrayList<>();
	private final RectF childBounds = new RectF();
	/**
	 * Union of the children's rotated bounds in their own coordinates, used as the divisor in the
	 * fit calculations.
	 */
	private final RectF childrenBounds = new RectF();
	private final PointF tempPoint;

	public GroupShape(Context context) {
		super(context);
		this.tempPoint = new PointF();
	}

	@Override
	public boolean hasNaturalRatio() {
		return true;
	}

	@Override
	public void prepare() {
		// Only visible children are prepared.
		int count = this.children.size();
		for (int index = 0; index < count; index++) {
			EditableItem item = this.children.get(index);
			if (item.isVisible()) {
				item.prepare();
			}
		}
	}

	/**
	 * Turns the group scale into a child scale based on the longer side. Example: group width 400,
	 * childrenBounds 200x100, scale 1.5 gives 400*1.5/200 = 3.
	 */
	@Override
	public void onScaleChanged(float scale) {
		float width = getBoundsWidth();
        float height = getBoundsHeight();
        float rectW = this.childrenBounds.width() > this.childrenBounds.height() ? width * scale : height * scale;
        float imageSize = childrenBounds.width() > childrenBounds.height() ? childrenBounds.width() : childrenBounds.height();
        scale = rectW / imageSize;

		int count = this.children.size();
		for (int index = 0; index < count; index++) {
			EditableItem item = this.children.get(index);
			if (item.isVisible()) {
				item.onScaleChanged(scale);
			}
		}
	}

	@Override
	protected void drawContent(Canvas canvas, boolean grid, boolean accentOutline, int handles, float opacity) {
        float width = getBoundsWidth();
        float height = getBoundsHeight();
        float imageSize = childrenBounds.width();
        // Fits the longer side of childrenBounds. Example: childrenBounds 200x100 and group width
        // 400 give a factor of 2.
        float scaleX = imageSize > childrenBounds.height() ? width / imageSize : height / childrenBounds.height();
        // A uniform scale keeps child proportions, so the shorter side of childrenBounds may not
        // fill the group bounds.
        canvas.scale(scaleX, scaleX);
        // Each enabled flip turns into a -1 factor in a mirror scale; with no flip that extra
        // scale is skipped.
        int signX = 1;

		if (this.isFlipXEnabled()) {
			signX = -1;
		}
		int signY = 1;
		if (this.isFlipYEnabled()) {
			signY = -1;
		}
		if (signX != 1 || signY != 1) {
			// The pivot is the centre of childrenBounds, which sits at (w/2, h/2) once the translate
			// below moves childrenBounds.left/top to the origin.
			canvas.scale(signX, signY, this.childrenBounds.width() / 2.0f, this.childrenBounds.height() / 2.0f);
		}
		// Shifts childrenBounds.left/top to the origin so children can draw at their own
		// coordinates.
		canvas.translate(-this.childrenBounds.left, -this.childrenBounds.top);
		// Group alpha becomes a 0..1 factor passed to every child; 255 gives 1.
		float fAlpha = getEffectiveAlpha(handles, opacity) / 255.0f;
		int count = this.children.size();
		for (int index = 0; index < count; index++) {
			EditableItem item = this.children.get(index);
			if (item.isVisible()) {
				// save/restore keeps one child's canvas changes from leaking into the next.
				canvas.save();
				// children are drawn without the lowest handle flag
				item.draw(canvas, grid, accentOutline, handles & -2, fAlpha);
				canvas.restore();
			}
		}
	}

	@Override
	public void onLayoutChanged(int oldWidth, int oldHeight, int newWidth, int newHeight) {
	}

	@Override
	public void setGridPosition(int x, int y) {
		// This and the following setters store the value on the group and then pass the same value
		// to every child.
		super.setGridPosition(x, y);
		for (EditableItem child : this.children) {
			child.setGridPosition(x, y);
		}
	}

	@Override
	public void setTextListener(EditableItem.TextListener listener) {
		super.setTextListener(listener);
		for (EditableItem child : this.children) {
			child.setTextListener(listener);
		}
	}

	@Override
	public void setLabel(String label) {
		super.setLabel(label);
		for (EditableItem child : this.children) {
			child.setLabel(label);
		}
	}

	@Override
	public float adjustForRatio(float current, float value, boolean vertical) {
		// Converts one side length using the childrenBounds aspect; with 200x100, vertical 100
		// gives 50 and horizontal 50 gives 100. A degenerate rect returns the value unchanged.
		float width = this.childrenBounds.width();
		float height = this.childrenBounds.height();
		if (width <= 0.0f || height <= 0.0f) {
			return value;
		}
		return vertical ? value * height / width : value * width / height;
	}

	@Override
	public void setController(SnapGuides controller) {
		super.setController(controller);
		for (EditableItem child : this.children) {
			child.setController(controller);
		}
	}

	@Override
	protected void applyRatioLock(RectF originalBounds, RectF bounds, int handle) {
		// Keeps resize drags at the childrenBounds aspect; skipped while either side is zero or
		// negative.
		float width = this.childrenBounds.width();
		float height = this.childrenBounds.height();
		if (width <= 0.0f || height <= 0.0f) {
			return;
		}
		applyRatioBounds(originalBounds, bounds, handle, width, height);
	}

	@Override
	public EditableItem newInstance(Context context) {
		ArrayList<EditableItem> clones = new ArrayList<>();
		for (EditableItem child : this.children) {
			// If any child cannot be cloned, extras of the clones made so far are cleared and no
			// group is returned.
			EditableItem clone = child.newInstance(context);
			if (clone == null) {
				for (EditableItem editableItem : clones) {
					editableItem.clearExtras();
				}
				clones.clear();
				return null;
			}
			clones.add(clone);
		}
		GroupShape group = new GroupShape(context);
		group.copyFrom(this);
		// false keeps the bounds copied by copyFrom while childrenBounds is rebuilt from the
		// clones.
		group.setChildren(clones, false);
		return group;
	}

	@Override
	public void clearExtras() {
		super.clearExtras();
		for (EditableItem child : this.children) {
			child.clearExtras();
		}
	}

	public ArrayList arrangeChildren(boolean apply) {
		// false returns the live list untouched; true mutates the children in place, so a second
		// call would apply the transform again.
		if (!apply) {
			return this.children;
		}
		// The effective flip combines the group's flipped state with its enabled flip, so two
		// flips cancel.
		boolean flipX = this.isFlippedHorizontally();
		boolean flipY = this.isFlippedVertically();
		if (this.isFlipXEnabled()) {
			flipX = !flipX;
		}
		if (this.isFlipYEnabled()) {
			flipY = !flipY;
		}
		// Same fit factor as drawContent, e.g. bounds width 400 over childrenBounds 200x100 gives
		// 2.
		float scale = this.childrenBounds.width() > this.childrenBounds.height() ? this.getBoundsWidth() / this.childrenBounds.width() : this.getBoundsHeight() / this.childrenBounds.height();
		float centerX = this.getCenterX();
		float centerY = this.getCenterY();
		float angle = this.getAngle();
		float boundsCenterX = this.childrenBounds.centerX();
		float boundsCenterY = this.childrenBounds.centerY();
		int alpha = this.getAlpha();
		int count = this.children.size();
		for (int index = 0; index < count; index++) {
			EditableItem editableItem;
			EditableItem child = editableItem = this.children.get(index);
			// Offset from the childrenBounds centre, mirrored below for each flip.
			float dx = editableItem.getCenterX() - boundsCenterX;
			float dy = editableItem.getCenterY() - boundsCenterY;
			float originalRotation = editableItem.getRotation();
			float rotation = originalRotation;
			float shadowAngle = editableItem.getShadowAngle();
			// Lines mirror their angle directly, e.g. 30 becomes 150 before normalizing; other
			// movable shapes toggle their content flip and negate their angle; every child gets
			// its shadow angle mirrored.
			if (flipX) {
				dx = -dx;
				if (editableItem instanceof AbstractLineShape) {
					rotation = normalizeAngle(180.0f - rotation);
				} else if (child.isMovable()) {
					child.setFlipContentX(!child.isFlipXEnabled());
					rotation = normalizeAngle(360.0f - rotation);
				}
				shadowAngle = 360.0f - shadowAngle;
			}
			// For a vertical flip both kinds negate the angle, and movable non-line shapes also
			// toggle their vertical content flip.
			if (flipY) {
				float newRotation = rotation;
				dy = -dy;
				if (editableItem instanceof AbstractLineShape) {
					newRotation = normalizeAngle(360.0f - rotation);
				} else if (child.isMovable()) {
					child.setFlipContentY(!child.isFlipYEnabled());
					newRotation = normalizeAngle(360.0f - rotation);
				}
				rotation = newRotation;
				shadowAngle = 180.0f - shadowAngle;
			}
			// The shadow angle is made relative to the group angle before the group rotation is
			// added to the child.
			child.setShadowAngle((int)normalizeAngle(shadowAngle - angle));
			child.scaleBounds(scale);
			// The offset from the childrenBounds centre is scaled around the group centre, then rotated
			// about that centre by the group angle.
			float newX = centerX + dx * scale;
			float currentX = editableItem.getCenterX();
			float newY = centerY + dy * scale;
			float currentY = editableItem.getCenterY();
			editableItem.moveBy(newX - currentX, newY - currentY);
			// Rotation is written only when the group is rotated or a flip changed it; rotatePoint
			// then swings the child centre around the group centre by the group angle.
			float sign = angle > 0.0f ? 1.0f : angle == 0.0f ? 0.0f : -1.0f;
			if (sign != 0.0f || rotation != originalRotation) {
				if (sign != 0.0f) {
					rotatePoint(newX, newY, centerX, centerY, angle, this.tempPoint);
					editableItem.moveBy(this.tempPoint.x - editableItem.getCenterX(), this.tempPoint.y - editableItem.getCenterY());
				}
				editableItem.setRotation(normalizeAngle(rotation + angle));
			}
			// Group alpha scales child alpha, e.g. child 200 under group 128 gives 200*128/255 =
			// 100 with integer division.
			if (alpha == 255) continue;
			editableItem.setAlpha(editableItem.getAlpha() * alpha / 255);
		}
		return this.children;
	}

	/**
	 * Copies the list entries and rebuilds childrenBounds as the union of the children's rotated
	 * bounds. An empty list gives a zero rect.
	 */
	public void setChildren(ArrayList list, boolean updateBounds) {
		this.children.clear();
		this.children.addAll(list);
		// Reading the group's current bounds first records whether left/right or top/bottom are
		// inverted, so a flipped orientation survives the reset.
		this.copyBounds(this.childrenBounds);
		RectF bounds = this.childrenBounds;
		boolean swapX = bounds.left > bounds.right;
		boolean swapY = bounds.top > bounds.bottom;
		bounds.set(0.0f, 0.0f, 0.0f, 0.0f);
		int count = this.children.size();
		for (int index = 0; index < count; ++index) {
			this.children.get(index).getRotatedBounds(this.childBounds);
			// The first child seeds the union; later children only widen it.
			if (index == 0) {
				this.childrenBounds.set(this.childBounds);
				continue;
			}
			RectF childRect = this.childBounds;
			RectF groupRect = this.childrenBounds;
			float value = childRect.left;
			if (value < groupRect.left) {
				groupRect.left = value;
			}
			if ((value = childRect.top) < groupRect.top) {
				groupRect.top = value;
			}
			if ((value = childRect.right) > groupRect.right) {
				groupRect.right = value;
			}
			if (!((value = childRect.bottom) > groupRect.bottom)) continue;
			groupRect.bottom = value;
		}
		if (updateBounds) {
			RectF rect;
			this.childBounds.set(this.childrenBounds);
			// Restores the inversion on the new bounds, e.g. old left 300, right 100 and a union
			// 50..250 set left 250, right 50.
			if (swapX) {
				rect = this.childBounds;
				float left = rect.left;
				rect.left = rect.right;
				rect.right = left;
			}
			if (swapY) {
				rect = this.childBounds;
				float top = rect.top;
				rect.top = rect.bottom;
				rect.bottom = top;
			}
			rect = this.childBounds;
			this.setBounds(rect.left, rect.top, rect.right, rect.bottom);
		}
	}

	@Override
	public void saveState(int index) {
		// Group and children use the same state index, so one saved slot covers the whole group.
		super.saveState(index);
		for (EditableItem child : this.children) {
			child.saveState(index);
		}
	}

	@Override
	public void restoreSavedState(int index) {
		super.restoreSavedState(index);
		for (EditableItem child : this.children) {
			child.restoreSavedState(index);
		}
	}

	@Override
	public boolean hasStateChanged(int index) {
		// True as soon as the group or any child reports a change; children after the first
		// changed one are not asked.
		if (super.hasStateChanged(index)) {
			return true;
		}
		for (EditableItem child : this.children) {
			if (!child.hasStateChanged(index)) continue;
			return true;
		}
		return false;
	}

	@Override
	public boolean hasContentChanged(int index) {
		if (super.hasContentChanged(index)) {
			return true;
		}
		for (EditableItem child : this.children) {
			if (!child.hasContentChanged(index)) continue;
			return true;
		}
		return false;
	}

	@Override
	public boolean canLockRatio() {
		return false;
	}

	@Override
	public void setPreference(FilterRenderer filterRenderer) {
		super.setPreference(filterRenderer);
		for (EditableItem child : this.children) {
			child.setPreference(filterRenderer);
		}
	}

	@Override
	public void setDisabledHandles(String disabledSpec) {
		super.setDisabledHandles(disabledSpec);
		for (EditableItem child : this.children) {
			child.setDisabledHandles(disabledSpec);
		}
	}

	@Override
	public void setExclusionRects(ExclusionRects rects) {
		super.setExclusionRects(rects);
		for (EditableItem child : this.children) {
			child.setExclusionRects(rects);
		}
	}
}
