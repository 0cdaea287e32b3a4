/*
 * Builds a color-picker page that shows saved preset colors in an auto-fitting grid, with two
 * buttons below it that open dialogs for reordering or pruning the list. A tap on a swatch in the
 * main grid goes through the adapter's listener to notifyColorChanged. Both dialogs edit a copy of
 * the panel's adapter. Only their button 0 copies the edited list back through replaceColors,
 * which persists it at once. Colors are read from the first "PRESET" entry of the "ColorPicker"
 * store when the adapter is built, and are written back by savePreset.
 */
package lib.widget;

import res.ColorIds;
import res.ColorRes;
import res.DrawableIds;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import util.DisplayUtils;
import app.packed.TextTemplate;
import logging.Logger;
import storage.compat.PrefStore;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class ColorPresetPanel extends AbstractColorPicker {
    /**
     * The same layout manager is passed to both dialogs, so a confirmed edit can scroll the main
     * grid back to its first swatch.
     */
    private final LAutoFitGridLayoutManager layoutManager;
    private final LinearLayout container;
    private final PresetAdapter presetAdapter;
    private final RecyclerView recyclerView;

    /**
     * Assembles a vertical container: the preset grid takes all remaining height (weight 1), and a
     * button row sits below it.
     */
    public ColorPresetPanel(Context context) {
        super(context);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        presetAdapter = new PresetAdapter();
        // Swatch taps in the main grid are forwarded as a color change of this picker. The
        // position is not used here.
        presetAdapter.setListener(new PresetAdapter.ColorChangeListener() {
            @Override
            public void onColorSelected(int position, int color) {
                notifyColorChanged(color);
            }
        });
        recyclerView = ViewFactory.createRecyclerView(context);
        // Grid cells are sized from a 64dp target width, the same value the dialog grids use.
        layoutManager = new LAutoFitGridLayoutManager(context, DisplayUtils.dpToPx(context, 64));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(presetAdapter);
        container.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttonContainer = new LinearLayout(context);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        buttonContainer.setPadding(0, DisplayUtils.dpToPx(context, 4), 0, 0);
        container.addView(buttonContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Space space = new Space(context);
        // A zero-width space with weight 1 takes up the free width, so both buttons end up
        // right-aligned in the row.
        buttonContainer.addView(space, new LinearLayout.LayoutParams(0, 1, 1));

        final int minWidth = DisplayUtils.dpToPx(context, 64);
        final androidx.appcompat.widget.AppCompatImageButton pickBtn = ViewFactory.createImageButton(context);
        pickBtn.setImageDrawable(DisplayUtils.getDrawable(context, DrawableIds.reorderIcon));
        pickBtn.setMinimumWidth(minWidth);
        // Opens the drag-to-reorder dialog on a compact copy of the presets.
        pickBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPresetPicker(context, layoutManager, presetAdapter);
            }
        });
        buttonContainer.addView(pickBtn);

        final androidx.appcompat.widget.AppCompatImageButton addBtn = ViewFactory.createImageButton(context);
        addBtn.setImageDrawable(DisplayUtils.getDrawable(context, DrawableIds.editIcon));
        addBtn.setMinimumWidth(minWidth);
        // Opens the dialog where tapping a swatch removes it from a copy of the list.
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPresetEditor(context, layoutManager, presetAdapter);
            }
        });
        buttonContainer.addView(addBtn);

    }

    @Override
    public void setColor(int color) {

    }

    @Override
    public void refresh() {

    }

    /**
     * Returns true when the color was inserted or moved to the front. Returns false only when the
     * list already holds 200 colors and this color is not among them.
     */
    public boolean addPreset(int color) {
        final Context context = getContext();
        if (presetAdapter.addColor(color)) {
            // New and promoted colors both land at index 0, so the grid scrolls there to show
            // them.
            layoutManager.scrollToPositionWithOffset(0, 0);
            return true;
        }

        // The "max" placeholder is filled with 200, the same cap that addColor checks.
        final TextTemplate tpl = new TextTemplate(DisplayUtils.getString(context, 696));
        tpl.put("max", "200");
        ErrorDisplay.showErrorText(context, tpl.format());
        return false;
    }
    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public String getTitle() {
        return "Preset";
    }

    @Override
    public String getSubtitle() {
        return "Preset";
    }

    @Override
    public LinearLayout getView() {
        return container;
    }

    /**
     * Writes the list only if changes are still pending since the last save. Otherwise it does
     * nothing.
     */
    public void savePresets() {
        presetAdapter.savePreset();
    }

    /**
     * Holds the preset colors as ints in display order and backs both the main grid and the two
     * dialog grids. A pending-change counter decides when the list is written to the store.
     */
    private static class PresetAdapter extends SelectableAdapter {
        private final List<Integer> colors;
        private final boolean compact;
        private ColorChangeListener listener;
        /**
         * Stays null when no "PRESET" entry was found and for copies. The first save then creates
         * and adds a new entry.
         */
        PrefStore.Entry presetRecord;

        /**
         * Counts unsaved changes. It is reset to 0 only by savePreset.
         */
        private int pendingSaves;

        public PresetAdapter() {
            this.colors = new LinkedList<>();
            this.compact = false;

            // Only the first entry of type "PRESET" is read, because of the break at the end of
            // the loop body.
            List<PrefStore.Entry> entries = PrefStore.getInstance().getEntries("ColorPicker");
            for (PrefStore.Entry se : entries) {
                if (!se.type.equals("PRESET")) {
                    continue;
                }

                presetRecord = se;
                String aetv = presetRecord.getString("colors", "");
                // A stored "1,2," splits into "1" and "2", since split drops trailing empty
                // strings. An empty value gives one empty token, whose parse fails and is skipped.
                // Tokens that are not numbers are skipped the same way, so a damaged value yields
                // a shorter list rather than an error.
                String elem[] = aetv.split(",");
                for (String str : elem) {
                    try {
                        int color = Integer.parseInt(str);
                        colors.add(color);
                    } catch (Throwable th) {
                        continue;
                    }
                }
                break;
            }

        }

        // Persists the list once every third change.
        private void scheduleSave() {
            // For example, three addColor calls reach 3 and trigger a write, and savePreset resets
            // the count to 0.
            if (++pendingSaves >= 3) {
                savePreset();
            }
        }

        /**
         * Copy constructor for the dialogs. It shares no list with the source and has no store
         * record, and its pending count starts at 0.
         */
        public PresetAdapter(PresetAdapter adapter, boolean compact) {
            this.colors = new LinkedList<>();
            this.compact = compact;
            colors.addAll(adapter.colors);
        }

        @Override
        public void onItemClick(int position, ItemViewHolder holder) {
            onColorClicked(position, (ColorViewHolder) holder);
        }

        public interface ColorChangeListener {
            void onColorSelected(int position, int color);
        }

        /**
         * A color already in the list is moved, never duplicated. For example, adding C to [A,B,C]
         * removes index 2 and reinserts it at 0, giving [C,A,B] and notifyItemMoved(2,0). Adding A
         * would return true with no change and no save.
         */
        public boolean addColor(int color) {
            // If color already exists, move it to the top. If it is already
            // in head position then nothing to do.
            for (int idx = 0, cnt = colors.size(); idx < cnt; ++idx) {
                int existing = colors.get(idx);
                if (existing == color) {
                    if (idx == 0) {
                        return true;
                    }

                    colors.remove(idx);
                    colors.add(0, color);
                    notifyItemMoved(idx, 0);
                    scheduleSave();
                    return true;
                }
            }

            // The 200 cap applies only to colors not yet in the list, so moving an existing color
            // always succeeds even when the list is full.
            if (colors.size() >= 200) {
                return false;
            }

            colors.add(0, color);
            notifyItemInserted(0);
            scheduleSave();
            return true;
        }

        public void bindColor(ColorViewHolder holder, int position) {
            int color = colors.get(position);
            holder.swatch.setColor(color);
        }

        /**
         * Compact mode, used by the reorder dialog, wraps the swatch in a vertical item with an
         * icon row below it. Otherwise the swatch itself is the item view.
         */
        public ColorViewHolder createColorViewHolder(ViewGroup parent, int viewType) {
            final Context context = parent.getContext();
            if (compact) {
                LinearLayout cpi = new LinearLayout(context);
                cpi.setOrientation(LinearLayout.VERTICAL);
                cpi.setBackgroundResource(DrawableIds.itemBackground);

                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.bottomMargin = DisplayUtils.dpToPx(context, 8);
                cpi.setLayoutParams(lp);

                ColorPreview swatch = new ColorPreview(context);
                swatch.setText("");
                swatch.setMinimumHeight(DisplayUtils.dpToPx(context, 48));
                cpi.addView(swatch);

                final androidx.appcompat.widget.AppCompatImageView deleteView = ViewFactory.createImageView(context);
                deleteView.setScaleType(ImageView.ScaleType.CENTER);
                deleteView.setBackgroundColor(DisplayUtils.getColor(context, ColorIds.iconBackground));
                deleteView.setImageDrawable(DisplayUtils.getDrawable(context, DrawableIds.itemIcon));
                LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewFactory.getRowHeight(context));
                final int margin = ViewFactory.getItemMargin(context);
                dlp.leftMargin = margin;
                dlp.rightMargin = margin;
                dlp.bottomMargin = margin;
                cpi.addView(deleteView, dlp);

                // Compact items pass false as the second flag and hand the icon view to
                // bindListeners. Non-compact items pass true and null.
                return (ColorViewHolder) bindListeners(new ColorViewHolder(cpi, swatch), false, false, deleteView);

            }

            // Non-compact item: the swatch is both the root view and the swatch held by the
            // holder.
            ColorPreview swatch = new ColorPreview(context);
            swatch.setText("");
            swatch.setMinimumHeight(DisplayUtils.dpToPx(context, 48));
            return (ColorViewHolder) bindListeners(new ColorViewHolder(swatch, swatch), true, false, null);
        }

        /**
         * Reports the tapped color to the listener. Taps are ignored while dragging is enabled, so
         * the reorder dialog never reports a selection.
         */
        public void onColorClicked(int position, ColorViewHolder holder) {
            if (isDragEnabled()) {
                return;
            }

            if (listener == null) {
                return;
            }

            // An exception thrown by the listener is logged and not passed on to the caller.
            try {
                listener.onColorSelected(position, colors.get(position));
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        }

        /**
         * When persist is false, as in the editor copy, the removal is not counted toward a save.
         */
        public void removeColor(int position, boolean persist) {
            colors.remove(position);
            notifyItemRemoved(position);
            if (persist) {
                scheduleSave();
            }
        }

        public void savePreset() {
            // This guard means a call with nothing pending writes nothing. replaceColors bumps the
            // count first so that its write always goes through.
            if (pendingSaves <= 0) {
                return;
            }

            // Colors are stored as a comma-separated list.
            StringBuilder aetv = new StringBuilder();
            // Every color is followed by a comma, for example "5,7,". The loader's split drops the
            // trailing empty token.
            for (int color : colors) {
                aetv.append(color + ",");
            }

            // The first save creates the record and adds it. Later saves update the same record.
            if (presetRecord == null) {
                presetRecord = new PrefStore.Entry();
                presetRecord.type = "PRESET";
                presetRecord.setString("colors", aetv.toString());
                PrefStore.getInstance().addEntry("ColorPicker", presetRecord);
            } else {
                presetRecord.setString("colors", aetv.toString());
                PrefStore.getInstance().updateEntry(presetRecord);
            }
            pendingSaves = 0;
        }

        /**
         * Copies a dialog's edited list over this one and writes it to the store immediately.
         */
        public void replaceColors(PresetAdapter adapter) {
            colors.clear();
            colors.addAll(adapter.colors);
            notifyDataSetChanged();
            ++pendingSaves;
            savePreset();
        }

        public void setListener(ColorChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onItemMoved(int fromPosition, int toPosition) {
            // Moves the item with adjacent swaps. From 1 to 3 on [A,B,C,D]: swap(1,2) gives
            // [A,C,B,D], then swap(2,3) gives [A,C,D,B]. Moves are not counted as pending changes,
            // so reordering reaches the store only through replaceColors.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(colors, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(colors, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public int getItemCount() {
            return colors.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindColor((ColorViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createColorViewHolder(parent, viewType);
        }

        /**
         * Holds the swatch that bindColor recolors. onClearView restores the item background, and
         * onSelectedView sets the theme's selected color.
         */
        public static class ColorViewHolder extends SelectableAdapter.ItemViewHolder {
            public final ColorPreview swatch;

            public ColorViewHolder(View rootView, ColorPreview swatch) {
                super(rootView);
                this.swatch = swatch;
            }

            @Override
            public void onClearView() {
                itemView.setBackgroundResource(DrawableIds.itemBackground);
            }

            @Override
            public void onSelectedView() {
                itemView.setBackgroundColor(DisplayUtils.getThemeColor(itemView.getContext(), ColorRes.selectedBackground));
            }
        }
    }

    static void openPresetEditor(Context context, LAutoFitGridLayoutManager layoutManager, PresetAdapter adapter) {
        buildPresetEditor(context, layoutManager, adapter);
    }

    private static void buildPresetEditor(final Context context, final LAutoFitGridLayoutManager layoutManager, final PresetAdapter adapter) {
        // The editor works on a non-compact copy, so removals are thrown away unless button 0 is
        // pressed.
        final PresetAdapter clone = new PresetAdapter(adapter, false);
        // In this dialog a tap removes the tapped swatch from the copy without counting a save.
        clone.setListener(new PresetAdapter.ColorChangeListener() {
            @Override
            public void onColorSelected(int position, int color) {
                clone.removeColor(position, false);
            }
        });

        RecyclerView presetView = ViewFactory.createRecyclerView(context);
        presetView.setLayoutManager(new LAutoFitGridLayoutManager(context, DisplayUtils.dpToPx(context, 64)));
        presetView.setAdapter(clone);

        OptionDialog op = new OptionDialog(context);
        op.setTitle(DisplayUtils.getString(context, 74));
        op.addButton(1, DisplayUtils.getString(context, 51));
        op.addButton(0, DisplayUtils.getString(context, 53));
        op.setButtonListener(new OptionDialog.ButtonListener() {
            @Override
            public void onButtonClick(OptionDialog dialog, int whichButton) {
                // Button 0 copies the pruned list back into the panel's adapter, which saves it,
                // and scrolls the main grid to the top. Any other button only closes the dialog.
                if (whichButton == 0) {
                    adapter.replaceColors(clone);
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
                dialog.dismiss();
            }
        });
        op.setContent(presetView);
        op.setSizePercent(100, 0);
        op.show();
    }

    static void openPresetPicker(Context context, LAutoFitGridLayoutManager layoutManager, PresetAdapter adapter) {
        buildPresetPicker(context, layoutManager, adapter);
    }

    private static void buildPresetPicker(final Context context, final LAutoFitGridLayoutManager layoutManager, final PresetAdapter adapterSource) {

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView txt = ViewFactory.createTextView(context);
        txt.setText(DisplayUtils.getString(context, 178));
        txt.setPadding(0, 0, 0, DisplayUtils.dpToPx(context, 8));
        linearLayout.addView(txt);

        // A compact copy with dragging enabled. Dragging also turns off tap selection in
        // onColorClicked.
        final PresetAdapter adapter = new PresetAdapter(adapterSource, true);
        adapter.setDragEnabled(true);

        RecyclerView presetView = ViewFactory.createRecyclerView(context);
        presetView.setLayoutManager(new LAutoFitGridLayoutManager(context, DisplayUtils.dpToPx(context, 64)));
        presetView.setAdapter(adapter);
        // The copy adapter is attached to its own grid so that its drag handling applies to that
        // view.
        adapter.attachToRecyclerView(presetView);

        linearLayout.addView(presetView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        OptionDialog op = new OptionDialog(context);
        op.addButton(1, DisplayUtils.getString(context, 51));
        op.addButton(0, DisplayUtils.getString(context, 53));
        op.setButtonListener(new OptionDialog.ButtonListener() {
            @Override
            public void onButtonClick(OptionDialog dialog, int whichButton) {
                // As in the editor, only button 0 applies the reordered list to the source adapter
                // and saves it. Other buttons discard the changes.
                if (whichButton == 0) {
                    adapterSource.replaceColors(adapter);
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
                dialog.dismiss();
            }
        });
        op.setContent(linearLayout);
        op.setSizePercent(100, 0);
        op.show();
    }
}
