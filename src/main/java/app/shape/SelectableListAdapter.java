package app.shape;

import res.ColorIds;
import res.ColorRes;
import res.DrawableIds;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.compat.ScreenInfo;
import app.drawing.BorderedDrawable;
import util.DisplayUtils;
import lib.widget.SelectableAdapter;
import lib.widget.ViewFactory;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Adapter for the reordering list of EditableItem rows. The list shows the model's items in
 * reverse order, followed by one footer row whenever the model is not empty.
 */
public class SelectableListAdapter extends SelectableAdapter {
	public static class CheckableThumbView extends View {
		private static final int[] STATE_ENABLED = new int[]{android.R.attr.state_enabled};
		/**
		 * state_selected stands in for the checked state when colours are read from tintList and
		 * when the frame drawable's state is set.
		 */
		private static final int[] STATE_ENABLED_CHECKED = new int[]{android.R.attr.state_enabled, android.R.attr.state_selected};
		private final Paint fillPaint;
		private final Paint textPaint;
		private final int textColorOn;
		private final int textColorOff;
		private final ColorStateList tintList;
		private final BorderedDrawable ripple;
		private final Path markerPath;
		private final RectF bounds;
		private final int inset;

		private boolean checked;
		private EditableItem item;

		public CheckableThumbView(Context context) {
			super(context);

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(false);
			paint.setFilterBitmap(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xffffffff);
			fillPaint = paint;

			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(false);
			paint.setFilterBitmap(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(DisplayUtils.dpToPx(context, 13));
			textPaint = paint;

			textColorOn = DisplayUtils.getColor(context, ColorIds.labelBackground);
			textColorOff = DisplayUtils.getColor(context, ColorIds.labelText);
			tintList = DisplayUtils.getColorStateList(context, ColorIds.thumbFrame);

			BorderedDrawable ripple = new BorderedDrawable(context);
			ripple.setRadius(DisplayUtils.dpToPx(context, 3));
			ripple.setTintList(tintList);
			this.ripple = ripple;

			int inset = DisplayUtils.dpToPx(context, 1);
			this.inset = inset;

			// Right triangle with 16dp legs, drawn in the top-left corner just inside the frame's
			// insets. It marks group thumbnails.
			float markerSize = DisplayUtils.dpToPx(context, 16);
			Path markerPath = new Path();
			markerPath.moveTo(ripple.getTotalLeft() + inset, ripple.getTotalTop() + inset);
			markerPath.rLineTo(markerSize, 0f);
			markerPath.rLineTo(-markerSize, markerSize);
			markerPath.close();
			this.markerPath = markerPath;

			bounds = new RectF();
		}

		/**
		 * Fill colour and frame state follow the checked flag; the default tint colour is used
		 * when the state has no entry.
		 */
		private void updateColors() {
			int[] state = checked ? STATE_ENABLED_CHECKED : STATE_ENABLED;
			fillPaint.setColor(tintList.getColorForState(state, tintList.getDefaultColor()));
			ripple.setState(state);
		}

		public EditableItem getObject() {
			return item;
		}

		@Override
		public void onAttachedToWindow() {
			super.onAttachedToWindow();
			ViewFactory.onViewAttached(this);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// With no item bound, only the view's own background is drawn: no thumbnail, label,
			// marker or frame.
			EditableItem item = this.item;
			if (item == null) {
				return;
			}
			BorderedDrawable ripple = this.ripple;
			// The content area is the view minus the frame drawable's insets. Everything up to the
			// matching restore is clipped to it.
			int left = ripple.getTotalLeft();
			int top = ripple.getTotalTop();
			int right = getWidth() - ripple.getTotalRight();
			int bottom = getHeight() - ripple.getTotalBottom();
			canvas.save();
			canvas.clipRect(left, top, right, bottom);
			int k = inset;
			canvas.translate(left + k, top + k);
			canvas.save();
			item.getSortedBounds(bounds);
			// Uniform fit-inside scale. A 62x62px area and 200x100 bounds give min(0.31, 0.62) =
			// 0.31. The 1f floor avoids dividing by zero for empty bounds.
			float scaleX = (right - left - k * 2) / Math.max(bounds.width(), 1f);
			float scaleY = (bottom - top - k * 2) / Math.max(bounds.height(), 1f);
			float scale = Math.min(scaleX, scaleY);
			// Centres the scaled bounds. In the example, 200x100 becomes 62x31, which is offset
			// (62 - 31) / 2 = 15.5px vertically.
			canvas.translate((right - left - k * 2 - bounds.width() * scale) / 2, (bottom - top - k * 2 - bounds.height() * scale) / 2);
			canvas.scale(scale, scale);
			canvas.translate(-bounds.left, -bounds.top);
			// Rotates the canvas by the negative item angle about the item's centre before the
			// item draws itself.
			canvas.rotate(-item.getAngle(), item.getCenterX(), item.getCenterY());
			item.draw(canvas, false, true, 0xff, 1f);
			canvas.restore();
			String name = item.getName();
			if (name != null && name.length() > 0) {
				float textWidth = textPaint.measureText(name);
				float ascent = textPaint.ascent();
				float descent = textPaint.descent();
				float textHeight = descent - ascent;
				// Label band at the bottom of the content area, 1.4 times the text height, filled
				// in the label-background colour.
				float labelHeight = textHeight * 1.4f;
				float labelX = (right - left - k * 2 - textWidth) / 2;
				// Names wider than the area start at the left edge; the overflow is cut off by the
				// clip.
				if (labelX < 0) {
					labelX = 0;
				}
				textPaint.setColor(textColorOn);
				canvas.drawRect(0, bottom - top - k * 2 - labelHeight, right - left - k * 2, bottom - top - k * 2, textPaint);
				textPaint.setColor(textColorOff);
				// The baseline sits half the band's spare height above the bottom, minus the
				// descent, so the text is vertically centred in the band.
				canvas.drawText(name, labelX, bottom - top - k * 2 - (labelHeight - textHeight) / 2.0f - descent, textPaint);
			}
			canvas.restore();
			// Selection can change without setObject being called. Each draw picks it up and
			// updates the colours before the marker and frame use them.
			boolean checked = item.isSelected();
			if (checked != this.checked) {
				this.checked = checked;
				updateColors();
			}
			if (item instanceof GroupShape) {
				canvas.drawPath(markerPath, fillPaint);
			}
			// The frame is drawn last, over the thumbnail and label, across the whole view.
			ripple.setBounds(0, 0, getWidth(), getHeight());
			ripple.draw(canvas);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Always square; the side length comes from the width spec only.
			int size = ViewFactory.resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
			setMeasuredDimension(size, size);
		}

		/**
		 * A null item is allowed; it leaves the view unchecked and blank.
		 */
		public void setObject(EditableItem item) {
			this.item = item;
			checked = item != null && item.isSelected();
			updateColors();
			postInvalidate();
		}
	}

	/**
	 * Footer rows pass null for all three child views, so code that binds a holder must check for
	 * that first.
	 */
	public static class ItemViewHolder extends AbstractViewHolder {
		public final CheckableThumbView thumbView;
		public final ImageButton checkButton;
		public final ImageButton starButton;

		public ItemViewHolder(View view, ImageButton checkButton, ImageButton starButton, CheckableThumbView thumbView) {
			super(view);

			this.checkButton = checkButton;
			this.starButton = starButton;
			this.thumbView = thumbView;
		}

		@Override
		public void applyBackground() {
			itemView.setBackgroundColor(DisplayUtils.getColor(itemView.getContext(), ColorRes.selectedBackground));
		}

		@Override
		public void resetBackground() {
			itemView.setBackgroundColor(0);
		}
	}
	private final ListController controller;
	private boolean selectionMode = false;
	private int touchedIndex = -1;
	/**
	 * The tag is the row's item, set in bindItem. Footer and emptied rows carry null and are
	 * ignored.
	 */
	private final View.OnClickListener checkClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			EditableItem item = (EditableItem) view.getTag();
			if (item != null) {
				item.setVisible(!item.isVisible());
				getHost(SelectableListAdapter.this).saveItem(item);
				getHost(SelectableListAdapter.this).persist();
				getHost(SelectableListAdapter.this).notifyChanged();
			}
		}
	};
	private final View.OnClickListener favoriteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			EditableItem item = (EditableItem) view.getTag();
			if (item != null) {
				item.setLocked(!item.isLocked());
				getHost(SelectableListAdapter.this).saveItem(item);
				getHost(SelectableListAdapter.this).persist();
				getHost(SelectableListAdapter.this).refresh();
			}
		}
	};
	/**
	 * The item comes from the thumbnail view itself rather than from a tag.
	 */
	private final View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			EditableItem item = ((CheckableThumbView) view).getObject();
			if (item != null) {
				if (isSelectionActive(SelectableListAdapter.this)) {
					getHost(SelectableListAdapter.this).select(item, true);
					getHost(SelectableListAdapter.this).persist();
				} else {
					getHost(SelectableListAdapter.this).deselect(item, true);
					getHost(SelectableListAdapter.this).persist();
				}
			}
		}
	};

	public SelectableListAdapter(ListController controller) {
		this.controller = controller;
		setDragEnabled(true);
	}

	static boolean isSelectionActive(SelectableListAdapter adapter) {
		return adapter.selectionMode;
	}

	static ListController getHost(SelectableListAdapter adapter) {
		return adapter.controller;
	}

	/**
	 * Moves one element to endIndex by adjacent swaps; the elements in between shift by one.
	 * Moving index 1 to 3 in [a,b,c,d] gives [a,c,d,b].
	 */
	private static void shiftItems(ArrayList<EditableItem> items, int startIndex, int endIndex) {
		int index = startIndex;
		if (startIndex < endIndex) {
			while (index < endIndex) {
				Collections.swap(items, index, index + 1);
				index++;
			}
		} else {
			while (index > endIndex) {
				Collections.swap(items, index, index - 1);
				index--;
			}
		}
	}

	@Override
	public void onDragStarted(int index) {
		// Remembered so that onItemReleased can tell whether the drag ended where it began.
		touchedIndex = index;
		controller.refreshItems();
	}

	/**
	 * Returns null for negative positions and for the footer position, which equals the model item
	 * count.
	 */
	public EditableItem getItemAt(int index) {
		int limit = controller.getItemCount() - 1;
		if (index < 0 || index > limit) {
			return null;
		}
		// The list shows the model's items in reverse order.
		return (EditableItem) controller.getItems().get(limit - index);
	}

	public boolean isSelectionMode() {
		return selectionMode;
	}

	/**
	 * Maps the controller's focus index to an adapter position, or -1 when it is out of range.
	 */
	public int getTouchedIndex() {
		int limit = controller.getItemCount() - 1;
		int focusIndex = controller.getFocusIndex();
		return focusIndex < 0 || focusIndex > limit ? -1 : limit - focusIndex;
	}

	/**
	 * The thumbnail plus two side columns. The small size gives 64 + 48 * 2 = 160dp.
	 */
	public int computeItemWidth(Context context) {
		int holderSize;
		int thumbSize;
		if (ScreenInfo.getSizeClass(context) >= 3) {
			holderSize = DisplayUtils.dpToPx(context, 64);
			thumbSize = DisplayUtils.dpToPx(context, 100);
		} else {
			holderSize = DisplayUtils.dpToPx(context, 48);
			thumbSize = DisplayUtils.dpToPx(context, 64);
		}
		return thumbSize + holderSize * 2;
	}

	public void updateSelectionMode() {
		// Selection mode is on only when more than one item is selected.
		selectionMode = controller.getSelectedCount() > 1;
	}

	public void bindItem(ItemViewHolder holder, int index) {
		// Footer holders have no buttons and nothing to bind.
		if (holder.checkButton == null) {
			return;
		}
		Context context = holder.itemView.getContext();
		EditableItem item = getItemAt(index);
		if (item != null) {
			holder.checkButton.setTag(item);
			holder.checkButton.setImageDrawable(DisplayUtils.getDrawable(context, item.isVisible() ? DrawableIds.visible : DrawableIds.hidden));
			holder.starButton.setTag(item);
			holder.starButton.setSelected(item.isLocked());
			holder.starButton.setImageDrawable(DisplayUtils.getDrawable(context, holder.starButton.isSelected() ? DrawableIds.locked : DrawableIds.unlocked));
			holder.thumbView.setObject(item);
		} else {
			holder.checkButton.setTag(null);
			holder.checkButton.setImageDrawable(DisplayUtils.getDrawable(context, DrawableIds.visible));
			holder.starButton.setTag(null);
			holder.starButton.setSelected(false);
			holder.starButton.setImageDrawable(DisplayUtils.getDrawable(context, DrawableIds.unlocked));
			holder.thumbView.setObject(null);
		}
	}

	public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
		ItemViewHolder holder;
		Context context = parent.getContext();
		// Row layout: a column with the visibility and lock buttons, then the thumbnail, then the
		// drag handle.
		if (viewType == 0) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			int padding = DisplayUtils.dpToPx(context, 2);
			layout.setPadding(0, padding, 0, padding);
			RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(-1, -2);
			layout.setLayoutParams(layoutParams);

			int holderSize = DisplayUtils.dpToPx(context, 48);
			int thumbSize = DisplayUtils.dpToPx(context, 64);

			// The widths are fixed; the 16/36/16 weights share any extra row width among the three
			// parts.
			LinearLayout.LayoutParams holderLayoutParams = new LinearLayout.LayoutParams(holderSize, -2, 16f);
			LinearLayout.LayoutParams dragLayoutParams = new LinearLayout.LayoutParams(holderSize, -1, 16f);
			LinearLayout.LayoutParams thumbLayoutParams = new LinearLayout.LayoutParams(thumbSize, -2, 36f);

			LinearLayout innerLayout = new LinearLayout(context);
			innerLayout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(innerLayout, holderLayoutParams);

			ImageButton checkButton = ViewFactory.createImageButton(context);
			checkButton.setImageDrawable(DisplayUtils.getDrawable(context, DrawableIds.visible));
			checkButton.setOnClickListener(checkClickListener);
			innerLayout.addView(checkButton);

			ImageButton favoriteButton = ViewFactory.createImageButton(context);
			favoriteButton.setImageDrawable(DisplayUtils.getDrawable(context, DrawableIds.locked));
			favoriteButton.setOnClickListener(favoriteClickListener);
			innerLayout.addView(favoriteButton);

			CheckableThumbView thumbView = new CheckableThumbView(context);
			thumbView.setOnClickListener(itemClickListener);
			layout.addView(thumbView, thumbLayoutParams);

			ImageView dragHandle = ViewFactory.createImageView(context);
			dragHandle.setScaleType(ImageView.ScaleType.CENTER);
			dragHandle.setImageDrawable(DisplayUtils.getDrawable(context, DrawableIds.dragHandle));
			layout.addView(dragHandle, dragLayoutParams);

			holder = (ItemViewHolder) bindListeners(new ItemViewHolder(layout, checkButton, favoriteButton, thumbView), false, false, dragHandle);
		} else {
			// Footer row holding a single text line.
			TextView textView = ViewFactory.createTextView(context, 1);
			int padding = DisplayUtils.dpToPx(context, 4);
			textView.setPadding(padding, padding * 2, padding, padding);
			textView.setText(DisplayUtils.getString(context, 178));
			ViewFactory.applyTextStyle(textView, DisplayUtils.getTextColor(context));
			holder = (ItemViewHolder) bindListeners(new ItemViewHolder(textView, null, null, null), false, false, null);
		}
		return holder;
	}

	public void setSelectionMode(boolean selectionMode) {
		// Acts only on a real change. Leaving selection mode deselects and persists once per
		// transition.
		if (selectionMode != this.selectionMode) {
			this.selectionMode = selectionMode;
			if (!selectionMode) {
				controller.deselect(null, true);
				controller.persist();
			}
		}
	}

	public void toggleSelection() {
		// If anything is selected, everything is deselected. Otherwise all items are selected and
		// selection mode is switched on. Either way the result is persisted.
		if (controller.getSelectedCount() > 0) {
			controller.deselect(null, true);
		} else {
			controller.selectAll(true);
			setSelectionMode(true);
		}
		controller.persist();
	}

	@Override
	public boolean onItemMoved(int fromIndex, int toIndex) {
		int limit = controller.getItemCount() - 1;
		if (fromIndex < 0 || fromIndex > limit || toIndex < 0 || toIndex > limit) {
			return false;
		}
		// Adapter positions converted to model indexes, since the list is reversed.
		int from = limit - fromIndex;
		int to = limit - toIndex;
		ArrayList<EditableItem> items = controller.getItems();
		int count = items.size();
		// An unselected item moves alone.
		if (!items.get(from).isSelected()) {
			shiftItems(items, from, to);
			notifyItemMoved(limit - from, limit - to);
			controller.persist();
			return true;
		}
		// A selected item drags all selected items along by the same distance.
		if (from > to) {
			// Moves toward index 0. If the first selected item cannot go the full distance, the
			// distance shrinks so that it lands on 0. With items selected at 2 and 6, dragging 6
			// to 0 moves them to 0 and 4.
			int distance = from - to;
			int moved = 0;
			// Ascending order keeps the selected items in their relative order: each shift touches
			// only indexes below the next selected item.
			for (int i = 0; i < count; i++) {
				EditableItem sourceItem = items.get(i);
				if (sourceItem.isSelected()) {
					if (moved == 0 && i < distance) {
						if (i <= 0) {
							// The first selected item is already at 0. Returning here leaves the
							// list unchanged, because nothing has been moved yet.
							return false;
						}
						distance = i;
					}
					moved++;
					int target = i - distance;
					shiftItems(items, i, target);
					notifyItemMoved(limit - i, limit - target);
				}
			}
			controller.persist();
			return true;
		} else if (from < to) {
			// Mirror of the case above toward the end. Descending order keeps each shift clear of
			// selected items not yet moved.
			int distance = to - from;
			int diff = count - 1;
			int moved = 0;
			for (int i = diff; i >= 0; i--) {
				EditableItem sourceItem = items.get(i);
				if (sourceItem.isSelected()) {
					if (moved == 0 && i + distance >= count) {
						// Shrinks the distance so that the last selected item lands on count - 1.
						// Zero means it is already there, and nothing has been moved.
						distance = diff - i;
						if (distance <= 0) {
							return false;
						}
					}
					moved++;
					int target = i + distance;
					shiftItems(items, i, target);
					notifyItemMoved(limit - i, limit - target);
				}
			}
			controller.persist();
			return true;
		}
		return false;
	}

	@Override
	public void onItemReleased(int index) {
		// The change is announced only when the item was released somewhere other than where the
		// drag started.
		if (index != touchedIndex) {
			controller.notifyChanged();
		}
		controller.refreshDisplay();
	}

	@Override
	public int getItemCount() {
		int itemCount;
		// One extra position for the footer row; an empty model shows no footer either.
		if (controller.getItemCount() > 0) {
			itemCount = controller.getItemCount() + 1;
		} else {
			itemCount = 0;
		}
		return itemCount;
	}

	@Override
	public int getItemViewType(int index) {
		// Positions past the last model item are the footer.
		return index < controller.getItemCount() ? 0 : 1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((ItemViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}
}
