/*
 * Grid adapter that shows a fixed array of letters and reports the tapped letter to its listener.
 * Clicks arrive through onItemClick and go to notifyLetter, which looks up the letter by position.
 * Binding fills each IndicatorTextView the same way and disables cells that have no letter.
 */
package emoji;

import res.DrawableIds;
import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.widget.SelectableAdapter;

public class LetterIndexAdapter extends SelectableAdapter {
    private final String[] letters;
    private OnLetterSelectedListener listener;

    public LetterIndexAdapter(String[] letters) {
        this.letters = letters;
    }

    @Override
    public void onItemClick(int position, SelectableAdapter.ItemViewHolder holder) {
        this.notifyLetter(position, (LetterViewHolder) holder);
    }

    @Override
    public int getItemCount() {
        return this.letters.length;
    }

    /**
     * Picks the grid shape from the letter count: exactly 26 gives five columns with a full-width
     * first cell, and any other count gives a plain six-column grid.
     */
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        if (this.letters.length == 26) {
            // the first item spans the whole row, the rest fill five columns
            GridLayoutManager manager = new GridLayoutManager(context, 5);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // Shifts by one past the first cell, so positions 1 to 5 fill columns 0 to 4;
                // position 6 gives 5 % 5 = 0 and starts the next row.
                public int getSpanIndex(int position, int spanCount) {
                    if (position <= 0) {
                        return 0;
                    } else {
                        --position;
                        return position % spanCount;
                    }
                }

                public int getSpanSize(int position) {
                    // Five equals the span count, so the first cell takes a whole row and 26
                    // letters make one row of 1 followed by five rows of 5.
                    return position == 0 ? 5 : 1;
                }
            });
            return manager;
        } else {
            return new GridLayoutManager(context, 6);
        }
    }

    /**
     * A position outside the array binds null text and disables the cell.
     */
    public void bindLetter(LetterViewHolder holder, int position) {
        String letter = null;
        if (position >= 0 && position < this.letters.length) {
            letter = this.letters[position];
        }

        holder.view.setText(letter, false);
        holder.view.setEnabled(letter != null);
    }

    public LetterViewHolder createLetterViewHolder(ViewGroup parent, int viewType) {
        IndicatorTextView view = new IndicatorTextView(parent.getContext());
        view.setBackgroundResource(DrawableIds.itemBackground);
        return (LetterViewHolder) this.bindListeners(new LetterViewHolder(view), true, false, null);
    }

    /**
     * Only in-range positions notify, and the listener is called directly, so setListener has to
     * come before any click.
     */
    public void notifyLetter(int position, LetterViewHolder holder) {
        String letter = null;
        if (position >= 0 & position < this.letters.length) {
            letter = this.letters[position];
        }

        if (letter != null) {
            this.listener.onLetterSelected(this, letter);
        }

    }

    public void setListener(OnLetterSelectedListener listener) {
        this.listener = listener;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindLetter((LetterViewHolder) holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createLetterViewHolder(parent, viewType);
    }

    public interface OnLetterSelectedListener {
        void onLetterSelected(LetterIndexAdapter aAdp, String letter);
    }

    public static class LetterViewHolder extends SelectableAdapter.ItemViewHolder {
        public final IndicatorTextView view;

        public LetterViewHolder(IndicatorTextView view) {
            super(view);
            this.view = view;
        }
    }
}
