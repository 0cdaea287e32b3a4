/*
 * Builds and runs a gradient editor dialog with two tabs: a GradientView for editing stops, and a
 * preset grid that shows a preview of the current gradient. buildContent creates every view and
 * the main OptionDialog. setStops, setShowAlpha and setShowEyedropper only take effect if called
 * before it. Presets are serialized stop lists kept in PresetAdapter, loaded from the
 * "GradientPicker" PrefStore entry of type "PRESET", and written back in batches or when the sheet
 * closes. Confirming with button 0 passes GradientView's current colors and positions to
 * onGradientChanged.
 */
package lib.widget;

import res.ColorIds;
import res.DrawableIds;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logging.Logger;
import storage.compat.PrefStore;
import app.packed.TextTemplate;
import util.DisplayUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/** A dialog for editing gradients. */
public abstract class GradientPickerBase implements ColorPicker, GradientView.Listener {

    /** Called with the gradient once it is confirmed. */
    public abstract void onGradientChanged(int[] colors, float[] positions);

    /** An adapter for the saved gradient presets. */
    private static class PresetAdapter extends SelectableAdapter {

        /**
         * Receives the clicked preset's adapter index and its serialized stop text, which can be
         * turned back into arrays with GradientStops.parse.
         */
        public interface OnPresetSelectedListener {

            public void onPresetSelected(int index, String name);
        }

        /**
         * Keeps the preview apart from itemView because, in the read-only layout, itemView is a
         * LinearLayout wrapping the preview and a handle icon; in the mutable layout both are the
         * same view.
         */
        public static class PresetViewHolder extends SelectableAdapter.ItemViewHolder {

            public final GradientPreviewLayout previewView;

            public PresetViewHolder(View view, GradientPreviewLayout previewView) {
                super(view);

                this.previewView = previewView;
            }

            /**
             * Selection hooks from SelectableAdapter: clearing restores the drawable background,
             * and selecting replaces it with a flat item background color.
             */
            @Override
            public void onClearView() {
                itemView.setBackgroundResource(DrawableIds.bg_item_selected);
            }

            @Override
            public void onSelectedView() {
                itemView.setBackgroundColor(DisplayUtils.getColor(itemView.getContext(),
                        ColorIds.item_background));
            }
        }

        /**
         * Parallel color and position arrays that round-trip through text as "color:position"
         * pairs joined by commas, with colors as signed decimal ints. For example, colors
         * {0xFFFFFFFF, 0xFF000000} with positions {0.0, 1.0} serialize to "-1:0.0,-16777216:1.0".
         */
        private static class GradientStops {

            private int[] colors;
            private float[] positions;

            /**
             * Returns the internal arrays, not copies. Their contents are overwritten by the next
             * parse or setColors call with the same stop count.
             */
            public int[] getColors() {
                return colors;
            }

            public float[] getPositions() {
                return positions;
            }

            /** Read stop colors and positions from a previously serialized text. Return true if the parsing was
             * successful. */
            public boolean parse(String text) {
                // A null text clears both arrays, so getColors and getPositions then return null.
                if (text == null) {
                    colors = null;
                    positions = null;
                    return false;
                }

                // String.split drops trailing empty strings, so "" yields one empty component and
                // is rejected by the count check below.
                String[] components = text.split(",");

                int count = components.length;
                // A single stop such as "-1:0.0" is rejected, because a gradient needs at least
                // two stops.
                if (count < 2) {
                    colors = null;
                    positions = null;
                    return false;
                }

                // Reuses the existing arrays when the stop count is unchanged, and reallocates
                // both together so their lengths always match.
                if (colors == null || colors.length != count) {
                    colors = new int[count];
                    positions = new float[count];
                }

                // Each stop falls back independently. An unparseable or missing color becomes
                // opaque white for the first stop and opaque black for the others. A missing
                // position (the array index error is also caught by Throwable) becomes 0. For
                // example, "abc,-1:1.0" parses to colors {0xFFFFFFFF, -1} and positions {0, 1.0}.
                for (int index = 0; index < count; ++index) {
                    String[] stopComponents = components[index].split(":");

                    try {
                        colors[index] = Integer.parseInt(stopComponents[0]);
                    } catch (Throwable throwable) {
                        colors[index] = index == 0 ? 0xFFFFFFFF : 0xFF000000;
                    }

                    try {
                        positions[index] = Float.parseFloat(stopComponents[1]);
                    } catch (Throwable throwable) {
                        positions[index] = 0f;
                    }
                }

                // Returns true whenever there are at least two components, even if every value
                // fell back to a default.
                return true;
            }

            /**
             * Returns "" when no valid stops are held. StringBuilder.append(float) uses
             * Float.toString, whose output Float.parseFloat reads back exactly.
             */
            public String serialize() {
                if (colors == null) return "";

                StringBuilder builder = new StringBuilder();

                int count = colors.length;
                for (int index = 0; index < count; ++index) {
                    if (index > 0) builder.append(",");
                    builder.append(colors[index]);
                    builder.append(":");
                    builder.append(positions[index]);
                }

                return builder.toString();
            }

            /** Set new stop colors and positions. */
            public void setColors(int[] colors, float[] positions) {
                // Invalid input (null arrays, mismatched lengths or fewer than two stops) clears
                // the state, so serialize then yields "".
                if (colors == null || positions == null || colors.length != positions.length || colors.length < 2) {
                    this.colors = null;
                    this.positions = null;
                } else {
                    // Copies the values, so later changes to the caller's arrays don't alter the
                    // stored stops.
                    if (this.colors == null || this.colors.length != colors.length) {
                        this.colors = new int[colors.length];
                        this.positions = new float[colors.length];
                    }

                    System.arraycopy(colors, 0, this.colors, 0, colors.length);
                    System.arraycopy(positions, 0, this.positions, 0, positions.length);
                }
            }
        }

        /**
         * Only chooses the item layout in createPresetHolder; it does not block adding, removing
         * or moving presets.
         */
        private final boolean readOnly;
        /**
         * Serialized stop strings, with index 0 at the front of the grid. It is a raw List, so
         * reads are cast to String.
         */
        private final List presets;

        /**
         * The PrefStore entry that backs this list. It stays null until one is found in storage or
         * savePresets creates it.
         */
        PrefStore.Entry storedPreset;

        /**
         * Counts changes not yet written to PrefStore. savePresets writes only while it is above
         * zero and then resets it.
         */
        private int pendingSaves;

        /**
         * Scratch stops shared by addOrSelectPreset and bindPreset, so its arrays change on every
         * bind.
         */
        private final GradientStops stopState = new GradientStops();

        private OnPresetSelectedListener listener;

        /** Creates a new, mutable PresetAdapter. */
        public PresetAdapter() {
            // Loads only the first "PRESET" entry under "GradientPicker"; the break below stops
            // the scan, so any later entries are ignored.
            presets = new LinkedList();
            readOnly = false;

            /* Get the set of previously saved presets. */
            Iterator it = PrefStore.getInstance().getEntries("GradientPicker").iterator();
            while (it.hasNext()) {
                PrefStore.Entry entry = (PrefStore.Entry)it.next();
                if (!entry.type.equals("PRESET")) continue;

                // Keeping the entry lets savePresets update it in place instead of adding a second
                // one.
                storedPreset = entry;

                /* Load the stored presets. */
                String[] items = entry.getString("gradients", "").split("\\|");
                // String.split drops trailing empty strings, so the trailing "|" written by
                // savePresets adds no extra item; an empty list splits into one empty string,
                // which is no preset.
                for (String item : items) if (!item.isEmpty()) presets.add(item);

                break;
            }
        }

        /** Creates a read-only or mutable clone of another PresetAdapter. */
        public PresetAdapter(PresetAdapter other, boolean readOnly) {
            // The copy shares the preset strings but has its own list. storedPreset and
            // pendingSaves stay null and zero, so edits on the copy reach storage only through
            // source.replacePresets.
            presets = new LinkedList();
            this.readOnly = readOnly;
            presets.addAll(other.presets);
        }

        /** Save after 3 changes. */
        private void maybeSave() {
            // Batches writes: the first two changes only count up, and the third writes everything
            // and resets the counter. Any remainder is written by savePresets when the main sheet
            // closes.
            ++pendingSaves;
            if (pendingSaves < 3) return;

            savePresets();
        }

        public boolean addOrSelectPreset(int[] colors, float[] positions) {
            // Serializing through stopState gives the text that duplicate detection compares, so
            // two gradients match only when their serialized text is identical.
            stopState.setColors(colors, positions);
            String serializedStops = stopState.serialize();

            /* If a duplicate exists, move it to the front. */
            int count = presets.size();
            // A duplicate already at index 0 returns true with no move and no pending save.
            for (int index = 0; index < count; ++index) {
                if (((String)presets.get(index)).equals(serializedStops)) {
                    if (index != 0) {
                        /* Place the selected duplicate at the beginning. */
                        presets.remove(index);
                        presets.add(0, serializedStops);
                        notifyItemMoved(index, 0);
                        maybeSave();
                    }

                    return true;
                } else {
                    continue;
                }
            }

            /* Don't allow saving more than 100 entries. */
            if (presets.size() >= 100) {
                return false;
            }

            /* OK, no duplicate was found, so insert new stops at the beginning. */
            presets.add(0, serializedStops);
            notifyItemInserted(0);
            maybeSave();

            return true;
        }

        /**
         * Parsing into the shared stopState and handing its arrays to the preview, so what the
         * preview keeps depends on the next bind not reusing them.
         */
        public void bindPreset(PresetViewHolder holder, int position) {
            /* Set stops to the preview view. */
            stopState.parse((String)presets.get(position));
            holder.previewView.setColors(stopState.getColors(), stopState.getPositions());
        }

        /**
         * Read-only items are a vertical LinearLayout holding a preview of at least 48dp, with an
         * icon row below it and an 8dp bottom margin; gearView is passed to bindListeners. Mutable
         * items are the bare preview, passed with null instead. The -1 and -2 layout values are
         * MATCH_PARENT and WRAP_CONTENT.
         */
        public PresetViewHolder createPresetHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            PresetViewHolder holder;
            if (readOnly) {
                /* Create a preview view. */
                LinearLayout parentView = new LinearLayout(context);
                parentView.setOrientation(LinearLayout.VERTICAL);
                parentView.setBackgroundResource(DrawableIds.bg_item_selected);
                RecyclerView.LayoutParams parentParams = new RecyclerView.LayoutParams(-1, -2);
                parentParams.bottomMargin = DisplayUtils.dpToPx(context, 8);
                parentView.setLayoutParams(parentParams);
                GradientPreviewLayout previewView = new GradientPreviewLayout(context);
                previewView.setMinimumHeight(DisplayUtils.dpToPx(context, 48));
                parentView.addView(previewView);

                /* Create an icon view below the preview. */
                ImageView gearView = ViewFactory.createImageView(context);
                gearView.setScaleType(ImageView.ScaleType.CENTER);
                gearView.setBackgroundColor(DisplayUtils.getColor(context, ColorIds.handle_background));
                gearView.setImageDrawable(DisplayUtils.getDrawable(context, DrawableIds.ic_handle));
                LinearLayout.LayoutParams gearParams = new LinearLayout.LayoutParams(-1, ViewFactory.getMinimumHeight(
                        context));
                gearParams.leftMargin = gearParams.rightMargin = gearParams.bottomMargin = ViewFactory.getItemMargin(
                        context);
                parentView.addView(gearView, gearParams);

                holder = (PresetViewHolder)bindListeners(new PresetViewHolder(parentView, previewView), false, false,
                        gearView);
            } else {
                /* Create a preview view. */
                GradientPreviewLayout previewView = new GradientPreviewLayout(context);
                previewView.setMinimumHeight(DisplayUtils.dpToPx(context, 48));
                holder = (PresetViewHolder)bindListeners(new PresetViewHolder(previewView, previewView), true, false,
                        null);
            }

            return holder;
        }

        /**
         * Clicks are ignored while dragging is enabled, so presets in the reorder panel are never
         * selected by a tap. Listener exceptions are logged rather than passed to the
         * RecyclerView.
         */
        public void onPresetClicked(int position, PresetViewHolder holder) {
            if (isDragEnabled()) return;
            if (listener != null) {
                try {
                    listener.onPresetSelected(position, (String)presets.get(position));
                } catch (Exception exception) {
                    Logger.logException(exception);
                }
            }
        }

        /**
         * With allowSave false, the delete dialog removes presets without counting a pending save;
         * its result is stored through replacePresets instead.
         */
        public void removePreset(int index, boolean allowSave) {
            presets.remove(index);
            notifyItemRemoved(index);
            if (allowSave) maybeSave();
        }

        /**
         * Writes each preset followed by "|", so the presets "a" and "b" are stored as "a|b|". The
         * constructor splits on "|" and skips empty items when reading them back.
         */
        public void savePresets() {
            if (pendingSaves > 0) {
                StringBuilder sb = new StringBuilder();
                Iterator it = presets.iterator();
                while (it.hasNext()) {
                    String preset = (String)it.next();
                    sb.append("");
                    sb.append(preset);
                    sb.append("|");
                }

                // The first save creates the entry with type "PRESET" under "GradientPicker",
                // which is exactly what the constructor searches for next time.
                if (storedPreset == null) {
                    storedPreset = new PrefStore.Entry();
                    storedPreset.type = "PRESET";
                    storedPreset.setString("gradients", sb.toString());
                    PrefStore.getInstance().addEntry("GradientPicker", storedPreset);
                } else {
                    storedPreset.setString("gradients", sb.toString());
                    PrefStore.getInstance().updateEntry(storedPreset);
                }
                pendingSaves = 0;
            }
        }

        /**
         * Incrementing pendingSaves forces savePresets to write immediately, bypassing the
         * three-change batching.
         */
        public void replacePresets(PresetAdapter other) {
            presets.clear();
            presets.addAll(other.presets);
            notifyDataSetChanged();
            ++pendingSaves;
            savePresets();
        }

        public void setOnPresetSelectedListener(OnPresetSelectedListener listener) {
            this.listener = listener;
        }

        /**
         * Moves one item by a chain of adjacent swaps, shifting the others by one. For example,
         * moving from 0 to 2 in [a,b,c] gives [b,a,c] and then [b,c,a]. Moves do not count toward
         * pendingSaves.
         */
        @Override
        // from SelectableAdapter
        public boolean onItemMoved(int fromPosition, int toPosition) {
            if (fromPosition < toPosition) {
                for (int index = fromPosition; index < toPosition; ++index) {
                    Collections.swap(presets, index, index + 1);
                }
            } else {
                for (int index = fromPosition; index > toPosition; --index) {
                    Collections.swap(presets, index, index - 1);
                }
            }

            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        // from SelectableAdapter
        public void onItemClick(int position, SelectableAdapter.ItemViewHolder holder) {
            onPresetClicked(position, (PresetViewHolder)holder);
        }

        @Override
        // from RecyclerView.Adapter
        public int getItemCount() {
            return presets.size();
        }

        @Override
        // from RecyclerView.Adapter
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPreset((PresetViewHolder)holder, position);
        }

        @Override
        // from RecyclerView.Adapter
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPresetHolder(parent, viewType);
        }
    }

    /** Context for creating views. */
    private final Context context;

    /** The GradientView that does the actual editing. */
    private GradientView gradientView;

    /**
     * Preview of the current editor gradient on the presets tab. It is refreshed when that tab is
     * selected and when a preset is picked.
     */
    private GradientPreviewLayout previewView;
    /**
     * applyGradient and the preset dialogs cast this to LinearLayoutManager to scroll the grid
     * back to its first item.
     */
    private LAutoFitGridLayoutManager presetLayoutManager;
    /**
     * Read by showStopEditor each time it builds a color picker, so changes take effect on the
     * next stop edit.
     */
    private boolean showAlpha;
    private boolean showEyedropper;
    /**
     * The main adapter and the only one with a PrefStore entry. The panel and dialog copies write
     * back through it.
     */
    private PresetAdapter presetAdapter;
    private RecyclerView presetList;
    private OptionDialog presetSheet;

    /**
     * At most one stop color picker is open at a time. showStopEditor replaces it, and
     * setPickerColor forwards colors to it.
     */
    private ColorPicker stopDialog;

    /**
     * Copies made by setStops. They are read only in buildContent, where they seed the
     * GradientView if they are non-null.
     */
    private int[] savedColors;
    private float[] savedPositions;

    /**
     * GradientView toggles this button through setButtonEnabled; clicking it opens the color
     * picker for a new stop.
     */
    private ImageButton undoButton;

    /**
     * Defaults: the alpha control is hidden and the eyedropper button is shown.
     */
    public GradientPickerBase(Context context) {
        this.context = context;
        showAlpha = false;
        showEyedropper = true;
    }

    /**
     * Works on a mutable copy in which tapping a preset removes it. Button 0 replaces and saves
     * the source's presets and scrolls the main grid to the top, while button 1 closes and
     * discards the copy. layoutManager belongs to the main grid; the copy gets its own.
     */
    private static void buildPresetDialog(Context context, LAutoFitGridLayoutManager layoutManager,
            PresetAdapter source) {
        /* Create a mutable copy of the presets. */
        PresetAdapter adapter = new PresetAdapter(source, false);
        adapter.setOnPresetSelectedListener(new PresetAdapter.OnPresetSelectedListener() {

            @Override
            // from GradientPickerBase.PresetAdapter.OnPresetSelectedListener
            public void onPresetSelected(int which, String gradientStops) {
                /* Remove the selected preset from the adapter. */
                adapter.removePreset(which, false);
            }
        });

        /* Create a content view containing a RecyclerView. */
        RecyclerView recyclerView = ViewFactory.createRecyclerView(context);
        // Passes a 70dp value to the dialog grid's own layout manager, the same value the main
        // grid uses.
        recyclerView.setLayoutManager(new LAutoFitGridLayoutManager(context, DisplayUtils.dpToPx(context, 70)));
        recyclerView.setAdapter(adapter);

        /* Build a dialog to show the content view. */
        OptionDialog optionDialog = new OptionDialog(context);
        optionDialog.setTitle(DisplayUtils.getString(context, 74));
        optionDialog.addButton(1, DisplayUtils.getString(context, 51));
        optionDialog.addButton(0, DisplayUtils.getString(context, 53));
        optionDialog.setButtonListener(new OptionDialog.ButtonListener() {

            @Override
            // from OptionDialog.ButtonListener
            public void onButtonClick(OptionDialog dialog, int which) {
                // Only button 0 applies the edited copy; every button then closes the dialog.
                if (which == 0) {
                    /* Replace the set of presets. */
                    source.replacePresets(adapter);
                    ((LinearLayoutManager)layoutManager).scrollToPositionWithOffset(0, 0);
                }

                dialog.dismiss();
            }
        });
        optionDialog.setContent(recyclerView);
        optionDialog.setSizePercent(100, 0);
        optionDialog.show();
    }

    /**
     * Shows a copy in the handle layout with dragging enabled, so presets can be reordered through
     * onItemMoved but taps select nothing. As in the delete dialog, button 0 writes the new order
     * back to the source.
     */
    private static void buildPresetPanel(Context context, LAutoFitGridLayoutManager layoutManager,
            PresetAdapter source) {
        /* Create a parent view. */
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        /* Create a title view. */
        TextView titleView = ViewFactory.createTextView(context);
        titleView.setText(DisplayUtils.getString(context, 178));
        titleView.setPadding(0, 0, 0, DisplayUtils.dpToPx(context, 8));
        container.addView(titleView);

        /* Create a draggable, read-write PresetAdapter. */
        PresetAdapter adapter = new PresetAdapter(source, true);
        // With dragging on, onPresetClicked returns early for every tap in this panel.
        adapter.setDragEnabled(true);

        /* Create a content view containing a RecyclerView. */
        RecyclerView recyclerView = ViewFactory.createRecyclerView(context);
        recyclerView.setLayoutManager(new LAutoFitGridLayoutManager(context, DisplayUtils.dpToPx(context, 70)));
        recyclerView.setAdapter(adapter);
        adapter.attachToRecyclerView(recyclerView);
        container.addView(recyclerView, new LinearLayout.LayoutParams(-1, -1, 1f));

        /* Build a dialog to show the content view. */
        OptionDialog optionDialog = new OptionDialog(context);
        optionDialog.addButton(1, DisplayUtils.getString(context, 51));
        optionDialog.addButton(0, DisplayUtils.getString(context, 53));
        optionDialog.setButtonListener(new OptionDialog.ButtonListener() {

            @Override
            // from OptionDialog.ButtonListener
            public void onButtonClick(OptionDialog dialog, int which) {
                if (which == 0) {
                    /* Replace the set of presets. */
                    source.replacePresets(adapter);
                    ((LinearLayoutManager)layoutManager).scrollToPositionWithOffset(0, 0);
                }

                dialog.dismiss();
            }
        });
        optionDialog.setContent(container);
        optionDialog.setSizePercent(100, 0);
        optionDialog.show();
    }

    /**
     * A negative index adds a new stop with the picked color; otherwise the color of the stop at
     * that index is replaced. The add button passes (-1, -1), so the picker starts at ARGB -1,
     * which is opaque white.
     */
    private void showStopEditor(final int index, final int color) {
        if (stopDialog != null) {
            stopDialog.dismiss();
            stopDialog = null;
        }

        /* Create a dialog that shows a dialog with the current color.
         * On color change, update the gradient view. */
        ColorPickerDialog colorDialog = new ColorPickerDialog() {

            @Override
            // from ColorPickerDialog
            public int getInitialColor() {
                return color;
            }

            @Override
            // from ColorPickerDialog
            public void hidePanel() {
                super.hidePanel();
                // The main sheet hides and shows again with the color panel, so the eyedropper
                // reaches the photo under both.
                hidePresetSheet();
            }

            @Override
            // from ColorPickerDialog
            public void showPanel() {
                showPresetSheet();
                super.showPanel();
            }

            @Override
            // from ColorPickerDialog
            public void onColorSelected(int color) {
                // Each color selection is applied to the GradientView immediately, so adding takes
                // place per pick rather than on dismissal.
                if (index < 0) {
                    gradientView.addStop(color);
                } else {
                    gradientView.setStopColor(index, color);
                }
            }
        };
        // The eyedropper and alpha options must be set before buildPicker builds the picker's
        // views.
        colorDialog.setTitle(null);
        colorDialog.setHidePanelButtonVisible(showEyedropper);
        colorDialog.setAlphaEnabled(showAlpha);
        colorDialog.buildPicker(context);

        stopDialog = colorDialog;
    }

    @Override
    // from GradientView.Listener
    public void setButtonEnabled(int which, boolean enabled) {
        undoButton.setEnabled(enabled);
    }

    @Override
    // from GradientView.Listener
    public void onStopEdited(int which, int color) {
        showStopEditor(which, color);
    }

    @Override
    // from ColorPicker
    public void dismiss() {
        // buildContent must have run first, because presetSheet is null until then. The same holds
        // for applyGradient, showPresetSheet and hidePresetSheet.
        if (stopDialog != null) {
            stopDialog.dismiss();
            stopDialog = null;
        }

        presetSheet.dismiss();
    }

    /** Add a preset with a set of stops. */
    public boolean applyGradient(int[] colors, float[] positions) {
        if (presetAdapter.addOrSelectPreset(colors, positions)) {
            ((LinearLayoutManager)presetLayoutManager)
                .scrollToPositionWithOffset(0, 0);
            return true;
        } else {
            TextTemplate message = new TextTemplate(DisplayUtils.getString(context, 696));
            message.put("max", "100");
            ErrorDisplay.showErrorText(context, message.format());
            return false;
        }
    }

    /** Hide the main dialog while the color panel is hidden for the eyedropper. */
    public void hidePresetSheet() {
        presetSheet.setDialogVisible(false);
    }

    /** Show the main dialog again with the color panel. */
    public void showPresetSheet() {
        presetSheet.setDialogVisible(true);
    }

    /**
     * Set the current set of stops that belong to the view.
     */
    public void setStops(int[] newColors, float[] newPositions) {
        // Copies both arrays, so later changes by the caller are not seen. Both arguments must be
        // non-null, and the copies are applied only if buildContent runs afterwards.
        savedColors = new int[newColors.length];
        System.arraycopy(newColors, 0, savedColors, 0, newColors.length);
        savedPositions = new float[newPositions.length];
        System.arraycopy(newPositions, 0, savedPositions, 0, newPositions.length);
    }

    /** Option passed on to the color picker. */
    public void setShowEyedropper(boolean show) {
        showEyedropper = show;
    }

    /** Option passed on to the color picker. */
    public void setShowAlpha(boolean show) {
        showAlpha = show;
    }

    /** Add the content view. */
    public void buildContent(Context context) {
        /* Create a popup that shows the main content view. */
        presetSheet = new OptionDialog(context);
        // An 8dp padding used above and below the button row and the preview row.
        int padding = DisplayUtils.dpToPx(context, 8);
        // Restores the last used tab: the close listener stores "preset" when the presets tab was
        // open, which maps to tab 1 here.
        int whichTab = "preset".equals(PrefStore.getInstance().getString("GradientPicker.Tab", "")) ? 1 : 0;

        /* Create the parent view. */
        LinearLayout parentLayout = new LinearLayout(context);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        // Pages are added in the same order as tabs, so tab 0 is the gradient editor and tab 1 is
        // the preset list.
        TabBar tabBar = new TabBar(context);
        parentLayout.addView(tabBar);
        PagerLayout pageLayout = new PagerLayout(context);
        parentLayout.addView(pageLayout);
        LinearLayout gradientLayout = new LinearLayout(context);
        gradientLayout.setOrientation(LinearLayout.VERTICAL);
        pageLayout.addView(gradientLayout);
        tabBar.addTab(DisplayUtils.getString(context, 150));
        LinearLayout presetLayout = new LinearLayout(context);
        presetLayout.setOrientation(LinearLayout.VERTICAL);
        pageLayout.addView(presetLayout);
        tabBar.addTab(DisplayUtils.getString(context, 695));

        /* Create a button field and add it to the parent layout. */
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setPadding(0, padding, 0, padding);
        // Aligns the button row to the end. The params object is then replaced by one shared by
        // both buttons in the row.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-2, -2);
        buttonParams.gravity = Gravity.END;
        gradientLayout.addView(buttonLayout, buttonParams);
        buttonParams = new LinearLayout.LayoutParams(-2, -1);
        buttonParams.setMarginStart(DisplayUtils.dpToPx(context, 2));

        /* Create a shortcut button to the presets. */
        ImageButton presetButton = ViewFactory.createImageButton(context);
        presetButton.setImageDrawable(DisplayUtils.getDrawable(context, DrawableIds.ic_add_preset));
        // Switches to the presets tab only when the gradient was stored, so reaching the
        // 100-preset limit leaves the editor tab open.
        presetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            // from View.OnClickListener
            public void onClick(View view) {
                /* Copy the current gradient to the presets and switch to the presets tab. */
                if (applyGradient(gradientView.getColors(), gradientView.getPositions())) {
                    tabBar.setSelectedItem(1);
                }
            }
        });
        buttonLayout.addView(presetButton, buttonParams);

        /* Create a undo button and add it to the button field. */
        undoButton = ViewFactory.createImageButton(context);
        undoButton.setImageDrawable(DisplayUtils.getDrawable(context, DrawableIds.ic_add_stop));
        undoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            // from View.OnClickListener
            /* Pick a color for a new stop. */
            public void onClick(View button) {
                showStopEditor(-1, -1);
            }
        });
        buttonLayout.addView(undoButton, buttonParams);

        /* Create an object for editing the gradient, add it to the parent view and set the previous
         * gradient stops. */
        gradientView = new GradientView(context);
        gradientView.setListener(this);
        if (savedColors != null) gradientView.setColors(savedColors, savedPositions);
        gradientLayout.addView(gradientView);

        /* Create a sublayout for the preset selector and append it to the parent. */
        LinearLayout selectorLayout = new LinearLayout(context);
        selectorLayout.setOrientation(LinearLayout.HORIZONTAL);
        selectorLayout.setPadding(0, padding, 0, padding);
        presetLayout.addView(selectorLayout);
        previewView = new GradientPreviewLayout(context);
        // A weight of 1 with zero width lets the preview take all the width the new-preset button
        // leaves.
        selectorLayout.addView(previewView, new LinearLayout.LayoutParams(0, -1, 1f));

        /* Create a generator button for new presets at the end of the sublayout. */
        buttonParams = new LinearLayout.LayoutParams(-2, -1);
        buttonParams.setMarginStart(DisplayUtils.dpToPx(context, 2));
        ImageButton autoNewButton = ViewFactory.createImageButton(context);
        autoNewButton.setImageDrawable(DisplayUtils.getDrawable(context, DrawableIds.ic_add_preset));
        // Same as the shortcut on the editor tab, but stays on the presets tab.
        autoNewButton.setOnClickListener(new View.OnClickListener() {

            @Override
            // from View.OnClickListener
            public void onClick(View button) {
                applyGradient(gradientView.getColors(), gradientView.getPositions());
            }
        });
        selectorLayout.addView(autoNewButton, buttonParams);

        /* Create the recycler view that the gradient presets are added to. */
        presetAdapter = new PresetAdapter();
        presetAdapter.setOnPresetSelectedListener(new PresetAdapter.OnPresetSelectedListener() {

            @Override
            // from GradientPickerBase.PresetAdapter.OnPresetSelectedListener
            public void onPresetSelected(int which, String gradientStops) {
                // Parses into a fresh GradientStops, so the arrays given to the editor and preview
                // are not the adapter's shared scratch arrays. A failed parse leaves both views
                // unchanged.
                PresetAdapter.GradientStops stops = new PresetAdapter.GradientStops();
                if (stops.parse(gradientStops)) {
                    gradientView.setColors(stops.getColors(), stops.getPositions());
                    previewView.setColors(stops.getColors(), stops.getPositions());
                }
            }
        });
        presetList = ViewFactory.createRecyclerView(context);
        presetLayoutManager = new LAutoFitGridLayoutManager(context,
                DisplayUtils.dpToPx(context, 70));
        presetList.setLayoutManager(presetLayoutManager);
        presetList.setAdapter(presetAdapter);
        presetLayout.addView(presetList, new LinearLayout.LayoutParams(-1, -1, 1f));

        /* Create a list/grid button layout and add it to the parent. */
        LinearLayout presetButtonLayout = new LinearLayout(context);
        presetButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        presetButtonLayout.setPadding(0, DisplayUtils.dpToPx(context, 4), 0, 0);
        presetLayout.addView(presetButtonLayout, new LinearLayout.LayoutParams(-1, -2));

        /* Align buttons end-ward. */
        Space spaceView = new Space(context);
        // A zero-width Space with weight 1 pushes the list and grid buttons to the end of the row.
        presetButtonLayout.addView(spaceView, new LinearLayout.LayoutParams(0, 1, 1f));

        int minWidth = DisplayUtils.dpToPx(context, 64);

        /* Add a button for showing the presets list as a panel. */
        ImageButton listButton = ViewFactory.createImageButton(context);
        listButton.setImageDrawable(DisplayUtils.getDrawable(context,
                DrawableIds.ic_list));
        listButton.setMinimumWidth(minWidth);
        listButton.setOnClickListener(new View.OnClickListener() {

            @Override
            /* Show all presets in a draggable list. */
            public void onClick(View button) {
                // Opens the drag-to-reorder panel over the main adapter's presets.
                buildPresetPanel(context, presetLayoutManager, presetAdapter);
            }
        });
        presetButtonLayout.addView(listButton);

        /* Add a button for showing the presets list as a dialog. */
        ImageButton gridButton = ViewFactory.createImageButton(context);
        gridButton.setImageDrawable(DisplayUtils.getDrawable(context,
                DrawableIds.ic_grid));
        gridButton.setMinimumWidth(minWidth);
        gridButton.setOnClickListener(new View.OnClickListener() {

            @Override
            /* Show the presets in a dialog where clicked presets are removed. */
            public void onClick(View button) {
                // Opens the tap-to-delete dialog over the main adapter's presets.
                buildPresetDialog(context, presetLayoutManager, presetAdapter);
            }
        });
        presetButtonLayout.addView(gridButton);

        // Seeds the preview once, because edits on the editor tab do not update it until the
        // presets tab is selected.
        previewView.setColors(gradientView.getColors(), gradientView.getPositions());

        // The tab is selected before the listener is set, which is why the preview was seeded by
        // hand on the line above.
        tabBar.setSelectedItem(whichTab);
        tabBar.setupWithPageLayout(pageLayout);
        tabBar.setOnTabSelectedListener(new TabBar.OnTabSelectedListener() {

            @Override
            // from TabBar.OnTabSelectedListener
            public void onTabSelected(int index, String title) {
                // Refreshes the preview only on entering the presets tab, picking up stop edits
                // made on the editor tab.
                if (index == 1) {
                    previewView.setColors(gradientView.getColors(), gradientView.getPositions());
                }
            }
        });

        presetSheet.addButton(1, DisplayUtils.getString(context, 51));
        presetSheet.addButton(0, DisplayUtils.getString(context, 53));
        presetSheet.setButtonListener(new OptionDialog.ButtonListener() {

            @Override
            // from OptionDialog.ButtonListener
            public void onButtonClick(OptionDialog dialog, int which) {
                // The dialog closes for either button, and only button 0 then reports the editor's
                // current stops through onGradientChanged.
                dialog.dismiss();

                if (which == 0) {
                    int[] colors = gradientView.getColors();
                    float[] positions = gradientView.getPositions();

                    onGradientChanged(colors, positions);
                }
            }
        });
        presetSheet.setCloseListener(new OptionDialog.CloseListener() {

            @Override
            // from OptionDialog.CloseListener
            public void onClose(OptionDialog dialog) {
                // Flushes changes that did not reach the three-change batch threshold, and
                // remembers the tab: "" for the editor tab and "preset" for the other.
                presetAdapter.savePresets();
                PrefStore.getInstance().putString(
                        "GradientPicker.Tab", tabBar.getSelectedItem() == 0 ? "" : "preset");
            }
        });
        presetSheet.setContent(parentLayout);
        presetSheet.setSizePercent(100, 0);
        presetSheet.show();
    }

    @Override
    public void setPickerColor(int color) {
        // Without an open stop picker, the color is dropped.
        if (stopDialog != null) {
            stopDialog.setPickerColor(color);
        }
    }
}
