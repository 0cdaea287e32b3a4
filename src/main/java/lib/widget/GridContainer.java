package lib.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A custom container view for organizing child views in a grid layout with configurable number of columns and horizontal/vertical spacing.
 * Supports Right-to-Left (RTL) layout mirroring based on layout direction.
 * Children are arranged in rows, filling columns left-to-right (LTR) or right-to-left (RTL).
 * The grid sizes to its content, with each cell sized based on the maximum child dimensions,
 * bounded by the parent's measure specs.
 */
public abstract class GridContainer extends ViewGroup {
	/**
	 * The horizontal spacing (in pixels) between columns.
	 * Set to 0 by default, adjustable via setSpacing.
	 */
	protected int horizontalSpacing = 0;

	/**
	 * The vertical spacing (in pixels) between rows.
	 * Set to 0 by default, adjustable via setSpacing.
	 */
	protected int verticalSpacing = 0;

	/**
	 * The number of columns in the grid.
	 * Defaults to 1.
	 */
	protected int columns = 1;

	public GridContainer(Context context) {
		super(context);
	}

	/**
	 * Sets the horizontal and vertical spacing between grid cells.
	 * Requests a layout update if spacing values change.
	 *
	 * @param horizontal Horizontal spacing in pixels (≥0).
	 * @param vertical   Vertical spacing in pixels (≥0).
	 */
	public final void setSpacing(final int horizontal, final int vertical) {
		final int newHorizontal = Math.max(horizontal, 0);
		final int newVertical = Math.max(vertical, 0);
		if (newHorizontal != horizontalSpacing || newVertical != verticalSpacing) {
			horizontalSpacing = newHorizontal;
			verticalSpacing = newVertical;
			requestLayout();
		}
	}

	/**
	 * Callback for custom measurement.
	 * Called after the children have been measured unconstrained and before the grid size is computed.
	 *
	 * @param widthMode    The width mode from the parent's measure spec.
	 * @param widthSize    The maximum available width.
	 * @param childCount   The number of children.
	 * @param maxChildWidth The maximum measured width of children.
	 * @param horizontalPadding The horizontal padding (left + right).
	 */
	protected abstract void onMeasureChildren(final int widthMode, final int widthSize, final int childCount,
			final int maxChildWidth, final int horizontalPadding);

	/**
	 * Lays out child views in a grid, filling columns left-to-right (LTR) or right-to-left (RTL) in rows.
	 *
	 * @param changed True if the layout size changed.
	 * @param left    The left position of the view.
	 * @param top     The top position of the view.
	 * @param right   The right position of the view.
	 * @param bottom  The bottom position of the view.
	 */
	@Override
	protected final void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		final int childCount = getChildCount();
		if (childCount <= 0)
			return;

		// Child positions are relative to this view, so mirroring uses the width, not right.
		final int layoutWidth = right - left;
		final boolean isRtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
		// In RTL the start padding is on the right, so the two sides are swapped before positions
		// are mirrored.
		final int paddingLeft = isRtl ? getPaddingRight() : getPaddingLeft();
		final int paddingRight = isRtl ? getPaddingLeft() : getPaddingRight();
		int x = paddingLeft, y = getPaddingTop();
		int rowBottom = y;
		// Index of the first child of the next row; with 3 columns, rows start at children 3, 6
		// and 9.
		int nextRowStart = columns;

		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);

			if (i == nextRowStart) {
				// Start a new row below the previous child
				nextRowStart += columns;
				x = paddingLeft;
				y = rowBottom + verticalSpacing;
			}

			// Calculate layout bounds for the previously measured child.
			final int childLeft, childRight;
			final int childTop = y;
			final int childBottom = y + child.getMeasuredHeight();
			if (isRtl) {
				// Mirrors x about the width: width 200, x 10 and child width 50 give left 140 and
				// right 190.
				childLeft = layoutWidth - (x + child.getMeasuredWidth());
				childRight = layoutWidth - x;
			} else {
				childLeft = x;
				childRight = x + child.getMeasuredWidth();
			}

			// Position the child
			child.layout(childLeft, childTop, childRight, childBottom);
			x += child.getMeasuredWidth() + horizontalSpacing;
			// onMeasure gives every child in a row the same exact height, so the last child's
			// bottom is also the row's bottom.
			rowBottom = childBottom;
		}
	}

	/**
	 * Measures the GridContainer and its children.
	 * Sizes the grid to its content, sizing cells using maximum measured child dimensions and allocating extra space.
	 * Relies on parent’s mode for width/height (AT_MOST/EXACTLY/UNSPECIFIED).
	 *
	 * @param widthMeasureSpec  The width spec from the parent.
	 * @param heightMeasureSpec The height spec from the parent.
	 */
	@Override
	protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		int widthSpec = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpec = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		int maxWidth = 0;
		int maxHeight = 0;

		// Measure children and find maximum dimensions (including invisible ones).
		final int childCount = getChildCount();
		if (childCount <= 0) {
			setMeasuredDimension(0, 0);
			return;
		}
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			// First pass: each child's natural size, used only to find the largest cell.
			child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			if (child.getMeasuredWidth() > maxWidth) {
				maxWidth = child.getMeasuredWidth();
			}
			if (child.getMeasuredHeight() > maxHeight) {
				maxHeight = child.getMeasuredHeight();
			}
		}

		// Padding on each axis.
		final int paddingWidth = getPaddingLeft() + getPaddingRight();
		final int paddingHeight = getPaddingTop() + getPaddingBottom();

		// columns is read only after this call, so a subclass can set it from the largest child
		// width.
		onMeasureChildren(widthSpec, width, childCount, maxWidth, paddingWidth);

		// Calculate width and height based on parent’s mode.
		if (widthSpec == MeasureSpec.AT_MOST) {
			// AT_MOST sizes to content but never beyond the parent's limit; EXACTLY keeps the
			// given size.
			width = Math.min(paddingWidth + (columns * maxWidth) + ((columns - 1) * horizontalSpacing), width);
		} else if (widthSpec != MeasureSpec.EXACTLY) {
			// UNSPECIFIED
			width = paddingWidth + (columns * maxWidth) + ((columns - 1) * horizontalSpacing);
		}

		// Ceiling division: 7 children in 3 columns give 3 rows.
		final int rows = (childCount / columns) + (childCount % columns != 0 ? 1 : 0);
		if (heightSpec == MeasureSpec.AT_MOST) {
			height = Math.min(paddingHeight + (rows * maxHeight) + ((rows - 1) * verticalSpacing), height);
		} else if (heightSpec != MeasureSpec.EXACTLY) {
			// UNSPECIFIED
			height = paddingHeight + (rows * maxHeight) + ((rows - 1) * verticalSpacing);
		}

		// Calculate child dimensions, distributing all available space.
		final int childWidth = Math.max(width - paddingWidth - (horizontalSpacing * (columns - 1)), 0) / columns;
		// Negative space is clamped to 0, so a grid too small for its padding and spacing gives
		// 0-sized cells.
		final int childHeight = Math.max(height - paddingHeight - (verticalSpacing * (rows - 1)), 0) / rows;

		// Calculate extra space to allocate.
		final int allocatedWidth = childWidth * columns + paddingWidth + (horizontalSpacing * (columns - 1));
		// The remainder of the cell division goes one pixel each to the leading columns: width 100
		// with 3 columns gives 33 per cell plus 1, so the first column is 34.
		int extraXColumns = Math.min(Math.max(width - allocatedWidth, 0), columns - 1); // Distribute among available columns.

		final int allocatedHeight = childHeight * rows + paddingHeight + (verticalSpacing * (rows - 1));
		int extraYRows = Math.min(Math.max(height - allocatedHeight, 0), rows - 1); // Distribute among available rows.

		// Measure children with calculated spaces.
		final int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
				childWidthExtraSpec = MeasureSpec.makeMeasureSpec(childWidth + 1, MeasureSpec.EXACTLY);
		final int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY),
				childHeightExtraSpec = MeasureSpec.makeMeasureSpec(childHeight + 1, MeasureSpec.EXACTLY);

		int column = 0, row = 0;
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);

			// Measure children, including invisible ones.
			child.measure((column < extraXColumns) ? childWidthExtraSpec : childWidthSpec,
					(row < extraYRows) ? childHeightExtraSpec : childHeightSpec);
			column++;
			if (column == columns) {
				column = 0;
				row++;
			}
		}
		setMeasuredDimension(width, height);
	}
}
