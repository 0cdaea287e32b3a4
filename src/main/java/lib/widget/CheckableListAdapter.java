/*
 * Keeps a list of values, each with its own checked flag, and shows each one as a row: a
 * single-line checkbox inside a CheckableLinearLayout. Tapping a row toggles the row and copies
 * its new state back into the list, so the list stays the source of truth when rows are rebound.
 * Subclasses supply each row's text through getItemText and may adjust the checkbox in
 * onBindCheckBox. Callers fill the list with addItem or addItems and read the result back with
 * getCheckedItems, getUncheckedItems or hasCheckedItems.
 */
package lib.widget;

import res.DimenRes;
import res.DrawableIds;
import res.Ids;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import util.DisplayUtils;

public abstract class CheckableListAdapter extends SelectableAdapter {
    /**
     * One entry per row, in display order. The checked flag is changed in place by row clicks and
     * setAllChecked.
     */
    private static class CheckItem {
        Object value;
        boolean checked;

        public CheckItem(Object v, boolean c) {
            this.value = v;
            this.checked = c;
        }
    }

    public static class CheckViewHolder extends SelectableAdapter.ItemViewHolder {
        public final CheckableLinearLayout row;
        public final CheckBox checkBox;

        public CheckViewHolder(CheckableLinearLayout row, CheckBox check) {
            super(row);
            this.row = row;
            this.checkBox = check;
        }
    }

    /**
     * Holds CheckItem objects, and the index in this list is the adapter position.
     */
    private final ArrayList items = new ArrayList();
    /**
     * Defaults to END in the constructor.
     */
    private TextUtils.TruncateAt ellipsize;
    private final View.OnClickListener rowClickListener;

    public CheckableListAdapter() {
        this.ellipsize = TextUtils.TruncateAt.END;
        this.rowClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // The row's tag must be its ViewHolder. Clicks from any other view, or from a row
                // with any other tag, are ignored.
                if (v instanceof CheckableLinearLayout) {
                    Object tag = v.getTag();
                    if (tag instanceof RecyclerView.ViewHolder) {
                        int position = ((RecyclerView.ViewHolder) tag).getBindingAdapterPosition();
                        // getBindingAdapterPosition returns -1 (NO_POSITION) while the holder is
                        // not bound or an update is pending, so the bounds check drops those
                        // clicks.
                        if (position >= 0 && position < CheckableListAdapter.this.getItemCount()) {
                            CheckableLinearLayout ll = (CheckableLinearLayout) v;
                            // The row is toggled first and its resulting state is then stored, so
                            // the model always matches what the row shows, and a later rebind
                            // restores the same state.
                            ll.toggle();
                            ((CheckItem) CheckableListAdapter.this.items.get(position)).checked = ll.isChecked();
                        }
                    }
                }
            }
        };
    }

    /**
     * Appends to the end of the list without notifying the RecyclerView of the insertion.
     */
    protected void addItem(Object value, boolean checked) {
        this.items.add(new CheckItem(value, checked));
    }

    /**
     * Each value gets the same initial checked state, and order is kept.
     */
    protected void addItems(ArrayList values, boolean checked) {
        Iterator it = values.iterator();

        while (it.hasNext()) {
            Object value = it.next();
            this.items.add(new CheckItem(value, checked));
        }

    }

    /**
     * Returns values in list order, and duplicate values appear once per entry. The result is
     * empty when nothing is checked.
     */
    public ArrayList getCheckedItems() {
        ArrayList checked = new ArrayList();
        int sz = this.items.size();

        for (int i = 0; i < sz; ++i) {
            if (((CheckItem) this.items.get(i)).checked) {
                checked.add(((CheckItem) this.items.get(i)).value);
            }
        }

        return checked;
    }

    protected abstract String getItemText(Context context, Object value);

    /**
     * Complement of getCheckedItems: together the two lists hold every value exactly once per
     * entry.
     */
    public ArrayList getUncheckedItems() {
        ArrayList unchecked = new ArrayList();
        int sz = this.items.size();

        for (int i = 0; i < sz; ++i) {
            if (!((CheckItem) this.items.get(i)).checked) {
                unchecked.add(((CheckItem) this.items.get(i)).value);
            }
        }

        return unchecked;
    }

    /**
     * Stops at the first checked entry and returns false for an empty list.
     */
    public boolean hasCheckedItems() {
        Iterator it = this.items.iterator();

        CheckItem item;
        do {
            if (!it.hasNext()) {
                return false;
            }

            item = (CheckItem) it.next();
        } while (!item.checked);

        return true;
    }

    /**
     * The checked state comes from the model and the text from the subclass. The hook runs last,
     * so it can override either.
     */
    public void bindItem(CheckViewHolder holder, int position) {
        CheckItem item = (CheckItem) this.items.get(position);
        holder.row.setChecked(item.checked);
        holder.checkBox.setText(this.getItemText(holder.checkBox.getContext(), item.value));
        this.onBindCheckBox(item.value, holder.checkBox);
    }

    public CheckViewHolder createItemHolder(ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        CheckableLinearLayout row = new CheckableLinearLayout(ctx);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // 16 is Gravity.CENTER_VERTICAL.
        row.setGravity(16);
        // Same id as the checkbox gets below.
        row.setCheckableId(Ids.check);
        row.setBackgroundResource(DrawableIds.listItemBackground);
        int padding = DisplayUtils.getDimensionPixelSize(ctx, DimenRes.listItemPadding);
        row.setPadding(padding, 0, padding, 0);
        row.setMinimumHeight(DisplayUtils.getDimensionPixelSize(ctx, DimenRes.listItemHeight));
        // Width MATCH_PARENT (-1), height WRAP_CONTENT (-2).
        row.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        AppCompatCheckBox checkBox = ViewFactory.createCheckBox(ctx);
        checkBox.setId(Ids.check);
        checkBox.setSingleLine(true);
        // The ellipsize mode is read when the row is created. setEllipsize only affects rows
        // created later.
        checkBox.setEllipsize(this.ellipsize);
        // The row handles clicks and toggles the check state.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        // The checkbox copies the row's drawable state, such as pressed and checked, instead of
        // having its own.
        checkBox.setDuplicateParentStateEnabled(true);
        row.addView(checkBox);
        row.setOnClickListener(this.rowClickListener);
        CheckViewHolder holder = new CheckViewHolder(row, checkBox);
        return (CheckViewHolder) this.bindListeners(holder, false, false, null);
    }

    /**
     * Empty by default. It is called after the text and checked state are set.
     */
    protected void onBindCheckBox(Object value, CheckBox checkBox) {
    }

    /**
     * Changes every entry, then rebinds all rows so the visible checkboxes update.
     */
    public void setAllChecked(boolean checked) {
        for (Object o : items) {
            ((CheckItem) o).checked = checked;
        }

        this.notifyDataSetChanged();
    }

    protected void setEllipsize(TextUtils.TruncateAt mode) {
        this.ellipsize = mode;
    }

    public int getItemCount() {
        return this.items.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        this.bindItem((CheckViewHolder) holder, pos);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemHolder(parent, viewType);
    }
}
