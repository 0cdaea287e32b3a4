/*
 * Builds one OptionDialog holding the row's text with a remove button, a scrolling strip of
 * category tabs plus a letter tab, and a grid that switches between the emoji adapter and the
 * letter adapter. Clicks on emoji, variants and letters all edit one SpanList copy and refresh the
 * row's text. The adapter's filter is read from PrefStore under STATE_KEY on opening and written
 * back when either button closes the dialog. Before saving, and on each tab click, the first
 * visible grid position goes to setSelectionLimit, while the emoji grid shows.
 */
package emoji;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.shape.SpanList;
import lib.widget.OptionDialog;
import lib.widget.QuickActionPopup;
import lib.widget.ViewFactory;
import res.DrawableIds;
import storage.compat.PrefStore;
import util.DisplayUtils;

/**
 * The emoji picker: puts together the row of an emoji sticker (at most ten) from EmojiManager's
 * categories, the recent ones first; a long press offers an emoji's variants, and the letter index
 * adds letters. Each emoji picked becomes the most recent one. OK hands the row over.
 */
public final class EmojiPicker {
    /**
     * Receives the row of a picker closed with OK.
     */
    public interface Listener {
        /**
         * Called only for the OK button and only when the row is not empty; spans is the picker's
         * own copy, not the row passed to show.
         */
        void onPicked(SpanList spans);
    }

    /** Where the picker keeps its category and the positions in them. */
    static final String STATE_KEY = "Emoji.PickerState";
    /**
     * The letter index's entries; the first three also label the letter tab.
     */
    private static final String[] LETTERS = {
        "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
        "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
    };

    /**
     * No instances; everything goes through the static show.
     */
    private EmojiPicker() {
    }

    /**
     * Shows the picker, starting with a copy of the row initial.
     */
    public static void show(Context context, SpanList initial, final Listener listener) {
        final OptionDialog dialog = new OptionDialog(context);
        final Context dc = dialog.getDialogContext();
        final SpanList spans = new SpanList();
        // A copy, so the row passed in is never edited, even when the dialog is cancelled.
        spans.copyFrom(initial);
        // One cell size serves the grid's cells, the tabs and the grid's own size.
        int cell = IndicatorTextView.getDefaultSize(dc);
        // As many columns as the screen's width takes, leaving room for the dialog's margins.
        int columns = Math.max(4, Math.min(10, dc.getResources().getDisplayMetrics().widthPixels * 4 / 5 / cell));

        LinearLayout layout = new LinearLayout(dc);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout top = new LinearLayout(dc);
        final TextView row = ViewFactory.createTextView(dc);
        row.setTextSize(28);
        row.setSingleLine(true);
        row.setText(spans.toString());
        // Width 0 with weight 1 lets the text take all the room the remove button leaves.
        top.addView(row, new LinearLayout.LayoutParams(0, -2, 1f));
        ImageButton remove = ViewFactory.createImageButton(dc);
        remove.setImageDrawable(DisplayUtils.getDrawable(dc, DrawableIds.ic_cancel));
        remove.setOnClickListener(v -> {
            spans.removeLast();
            row.setText(spans.toString());
        });
        top.addView(remove, new LinearLayout.LayoutParams(-2, -2));
        layout.addView(top, new LinearLayout.LayoutParams(-1, -2));

        final RecyclerView grid = ViewFactory.createRecyclerView(dc);
        final GridLayoutManager gridManager = new GridLayoutManager(dc, columns);
        final ListItemAdapter adapter = new ListItemAdapter();
        // An empty string when nothing was stored yet.
        adapter.applyFilter(PrefStore.getInstance().getString(STATE_KEY, ""));
        final LetterIndexAdapter letters = new LetterIndexAdapter(LETTERS);
        // A one-element holder, so tab listeners built before showEmoji is assigned can still
        // reach it; it is set before the dialog shows.
        final Runnable[] showEmoji = new Runnable[1];

        LinearLayout tabs = new LinearLayout(dc);
        ListGroup[] groups = adapter.getItems();
        for (int i = 0; i < groups.length; i++) {
            final int index = i;
            ImageButton tab = ViewFactory.createImageButton(dc);
            tab.setImageDrawable(DisplayUtils.getTintedDrawable(dc, groups[i].count, DisplayUtils.getIconTintList(dc)));
            ViewFactory.setTooltip(tab, groups[i].title);
            tab.setOnClickListener(v -> {
                // First bring the emoji grid back, then record where it stands, then scroll to the
                // position toggleSelection returns for this category.
                showEmoji[0].run();
                adapter.setSelectionLimit(gridManager.findFirstVisibleItemPosition());
                grid.scrollToPosition(adapter.toggleSelection(index));
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(cell, cell));
        }
        TextView letterTab = ViewFactory.createTextView(dc);
        letterTab.setText(LETTERS[0] + LETTERS[1] + LETTERS[2]);
        letterTab.setGravity(android.view.Gravity.CENTER);
        letterTab.setOnClickListener(v -> {
            // The letter index uses a layout manager of its own, replacing the emoji grid's.
            grid.setLayoutManager(letters.createLayoutManager(dc));
            grid.setAdapter(letters);
        });
        tabs.addView(letterTab, new LinearLayout.LayoutParams(cell, cell));
        HorizontalScrollView tabScroll = new HorizontalScrollView(dc);
        tabScroll.addView(tabs);
        layout.addView(tabScroll, new LinearLayout.LayoutParams(-1, -2));

        showEmoji[0] = () -> {
            // Swaps only when the letter adapter shows, so the emoji grid otherwise keeps its
            // place.
            if (grid.getAdapter() != adapter) {
                grid.setLayoutManager(gridManager);
                grid.setAdapter(adapter);
            }
        };
        showEmoji[0].run();
        // Exactly columns cells wide and five cells high.
        layout.addView(grid, new LinearLayout.LayoutParams(cell * columns, cell * 5));

        adapter.setListener(new ListItemAdapter.ItemActionListener() {
            @Override
            public void onItemClick(ListItemAdapter a, ListEntry entry) {
                add(a, spans, row, entry.text);
            }

            @Override
            public boolean onItemLongClick(ListItemAdapter a, ListEntry entry) {
                showVariants(grid, a, spans, row, entry);
                // True takes the long press, so no click follows.
                return true;
            }

            @Override
            public void onStoreChanged(ListItemAdapter a) {
                a.notifyDataSetChanged();
                // Scrolls to the position getSelectedCount gives.
                grid.scrollToPosition(a.getSelectedCount());
            }
        });
        letters.setListener((a, letter) -> {
            // Letters go straight into the row, without add, so they never become a recent emoji.
            spans.addText(letter);
            row.setText(spans.toString());
        });
        // Loaded with the caller's context rather than the dialog's.
        adapter.loadItems(context);

        dialog.setTitle(DisplayUtils.getString(dc, 606));
        dialog.setContent(layout);
        dialog.addButton(1, DisplayUtils.getString(dc, 51));
        dialog.addButton(0, DisplayUtils.getString(dc, 53));
        dialog.setButtonListener((d, button) -> {
            // Both buttons save the picker's state; only button 0, the second one added, hands the
            // row over.
            d.dismiss();
            // Only the emoji grid is laid out by gridManager, so its position means nothing while
            // the letters show.
            if (grid.getAdapter() == adapter) {
                adapter.setSelectionLimit(gridManager.findFirstVisibleItemPosition());
            }
            PrefStore.getInstance().putString(STATE_KEY, adapter.getFilter());
            if (button == 0 && spans.count() > 0) {
                listener.onPicked(spans);
            }
        });
        dialog.show();
    }

    /**
     * Adds the emoji to the row (while it has room) and makes it the most recent one.
     */
    private static void add(ListItemAdapter adapter, SpanList spans, TextView row, String text) {
        // When addText refuses the emoji, the row is full and neither the filter nor the text
        // changes.
        if (spans.addText(text)) {
            adapter.setFilter(text);
            row.setText(spans.toString());
        }
    }

    /**
     * The emoji and its variants (skin tones and the like) below its cell; the chosen one is
     * added.
     */
    private static void showVariants(RecyclerView grid, ListItemAdapter adapter, SpanList spans,
        TextView row, ListEntry entry) {
        // An emoji without options offers just itself.
        int count = entry.options != null ? entry.options.length : 0;
        final String[] texts = new String[count + 1];
        texts[0] = entry.text;
        for (int i = 0; i < count; i++) {
            texts[i + 1] = entry.options[i];
        }
        QuickActionPopup.Item[] items = new QuickActionPopup.Item[texts.length];
        for (int i = 0; i < texts.length; i++) {
            // Each item's id is its index in texts, which the popup's callback uses to pick the
            // text.
            items[i] = new QuickActionPopup.Item(i, texts[i]);
        }
        QuickActionPopup popup = new QuickActionPopup(grid.getContext());
        popup.populateItems(items, Math.min(texts.length, 6), 1, (p, id) -> {
            add(adapter, spans, row, texts[id]);
        });
        // Anchored to the whole grid.
        popup.showBelowAnchor(grid);
    }
}
