/*
 * Backs a RecyclerView list of labelled items that can be reordered by dragging and, when a
 * selection set is supplied, ticked on or off with a checkbox on each row. createRow builds each
 * row in code and hooks it up through the base adapter's bindListeners, and bindRow fills it for a
 * position. The first selectableCount positions are pinned: while dragging is enabled they show a
 * disabled, checked box and a hidden move icon, and onItemMoved refuses drops into them. Moves
 * reorder the caller's array in place, and checkbox clicks edit the caller's set directly.
 */
package lib.widget;

import res.ColorIds;
import res.DimenRes;
import res.DrawableIds;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import util.DisplayUtils;

import java.util.Set;

public class SelectableItemAdapter extends SelectableAdapter {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Receives row clicks forwarded by dispatchClick and may be null.
     */
    private SelectableItemAdapter.OnItemClickListener listener;
    private final ItemLabel[] items;
    /**
     * Number of leading positions that are pinned: they can't be move targets, and their
     * checkboxes stay disabled.
     */
    private final int selectableCount;
    /**
     * Shared with the caller and edited in place. When it is null, rows get no checkbox at all.
     */
    private final Set selectedItems;
    private final View.OnClickListener checkClickListener;
    private boolean selectable;

    public SelectableItemAdapter(ItemLabel[] items) {
        this(items, null, 0);
    }

    public SelectableItemAdapter(ItemLabel[] items, Set selectedItems, int selectableCount) {
        this.items = items;
        this.selectedItems = selectedItems;
        this.selectableCount = selectableCount;
        this.checkClickListener = selectedItems == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks whose position resolves to a negative value, or to no item, are ignored.
                int position = getPositionForView(v);
                if (position >= 0) {
                    ItemLabel item = getItem(position);
                    if (item != null) {
                        // The click has already flipped the box, so a box that is now checked
                        // removes the item and an unchecked one adds it. This matches bindRow,
                        // where set members are shown unchecked.
                        if (((android.widget.CheckBox)v).isChecked()) {
                            selectedItems.remove(item);
                        } else {
                            selectedItems.add(item);
                        }
                    }
                }
            }
        };
    }

    @Override
    public void onItemClick(int position, SelectableAdapter.ItemViewHolder viewHolder) {
        dispatchClick(position, (RowViewHolder)viewHolder);
    }

    public final ItemLabel getItem(int position) {
        // Out-of-range positions yield null instead of throwing, which bindRow and the click
        // listener rely on.
        return (position < 0 || position >= items.length) ? null : items[position];
    }

    public void bindRow(RowViewHolder holder, final int position) {
        ItemLabel item = getItem(position);
        holder.label.setText(item != null ? item.getLabel(holder.label.getContext()) : "");

        if (isDragEnabled()) {
            // With selectableCount 2, for example, rows 0 and 1 get a disabled box that is always
            // checked and an invisible icon that still keeps its space.
            boolean enabled = (position >= selectableCount);

            CheckBox checkBox = holder.checkBox;
            if (checkBox != null) {
                // Items in the set are shown unchecked
                checkBox.setChecked(!(enabled && (item != null) && selectedItems != null && selectedItems.contains(item)));
                checkBox.setEnabled(enabled);
                checkBox.setVisibility(View.VISIBLE);
            }
            holder.icon.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        } else {
            // Without dragging, the checkbox and icon collapse, so the label takes the full width.
            if (holder.checkBox != null) {
                holder.checkBox.setVisibility(View.GONE);
            }
            holder.icon.setVisibility(View.GONE);
        }
    }

    public RowViewHolder createRow(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        LinearLayout parentView = new LinearLayout(context);
        parentView.setOrientation(LinearLayout.HORIZONTAL);
        parentView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DisplayUtils.getDimensionPixelSize(context, DimenRes.item_padding);
        parentView.setPadding(padding, 0, padding, 0);
        parentView.setMinimumHeight(DisplayUtils.getDimensionPixelSize(context, DimenRes.item_min_height));
        parentView.setBackgroundResource(DrawableIds.selectable_item_bg);
        parentView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        CheckBox checkBox = null;
        // A checkbox is built only when a selection set exists, so holders may carry a null
        // checkBox.
        if (checkClickListener != null) {
            checkBox = ViewFactory.createCheckBox(context);
            LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams (
                                                 LinearLayout.LayoutParams.WRAP_CONTENT,
                                                 LinearLayout.LayoutParams.WRAP_CONTENT);
            cp.setMarginEnd(padding);
            parentView.addView(checkBox, cp);
            checkBox.setOnClickListener(checkClickListener);
        }
        TextView label = ViewFactory.createTextView(context, 16);
        label.setSingleLine(true);
        label.setFocusable(false);
        label.setClickable(false);
        label.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        // Zero width with weight 1 lets the label fill whatever space the checkbox and icon leave.
        parentView.addView(label, new LinearLayout.LayoutParams(
                                       0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        ImageView icon = ViewFactory.createImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER);
        icon.setImageDrawable(DisplayUtils.getDrawable(context, DrawableIds.ic_dragdrop_move));
        parentView.addView(icon, new LinearLayout.LayoutParams(
                                       DisplayUtils.dpToPx(context, 64),
                                       LinearLayout.LayoutParams.MATCH_PARENT));
        // The selectable flag is read here at creation time, so a later setSelectable call affects
        // only rows created afterwards.
        return (RowViewHolder) bindListeners(new RowViewHolder(parentView, checkBox, label, icon),
                             selectable, false, icon);
    }

    public void dispatchClick(int position, RowViewHolder viewHolder) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    public void setSelectable(boolean selectable) {
        if (selectable != this.selectable) {
            this.selectable = selectable;
        }
    }

    public void setItemListener(SelectableItemAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {
        // A drop into the pinned range leaves the array untouched and reports the move as refused.
        if (toPosition < selectableCount) {
            return false;
        }

        // Adjacent swaps shift the moved item one slot at a time. For example, moving index 1 to 3
        // in [a,b,c,d] gives [a,c,b,d], then [a,c,d,b].
        if (fromPosition < toPosition) {
            for (int i=fromPosition; i<toPosition; i++) {
                ItemLabel temp = items[i];
                items[i] = items[i+1];
                items[i+1] = temp;
            }
        } else {
            for (int i=fromPosition; i>toPosition; i--) {
                ItemLabel temp = items[i];
                items[i] = items[i-1];
                items[i-1] = temp;
            }
        }
        // Sent after the array is already reordered, so later binds read the new order.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        bindRow((RowViewHolder)viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRow(parent, viewType);
    }

    public static class RowViewHolder extends SelectableAdapter.ItemViewHolder {
        public final TextView label;
        public final ImageView icon;
        public final CheckBox checkBox;

        public RowViewHolder(View itemView, CheckBox checkBox, TextView label,
                              ImageView icon) {
            super(itemView);
            this.checkBox = checkBox;
            this.label = label;
            this.icon = icon;
            if (checkBox != null) {
                // Tagging the checkbox with its holder lets code that has only the clicked box
                // reach its row.
                checkBox.setTag(this);
            }
        }

        @Override
        public void onSelectedView() {
            // Paints the drag-state colour while the row is selected, and onClearView restores the
            // background that createRow set.
            itemView.setBackgroundColor(DisplayUtils.getColor(itemView.getContext(), ColorIds.drag_state_bg));
        }

        @Override
        public void onClearView() {
            itemView.setBackgroundResource(DrawableIds.selectable_item_bg);
        }
    }
}
