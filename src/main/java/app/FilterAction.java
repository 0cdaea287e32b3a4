package app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import app.activity.CoreActivity;
import app.prefs.BaseEffect;
import app.prefs.ChoicePref;
import app.prefs.PrefLists;
import app.prefs.Preference;
import app.shape.EditableItem;
import lib.exception.LException;
import lib.widget.ActionModeHelper;
import lib.widget.ActivityHook;
import lib.widget.OptionDialog;
import lib.widget.ToolbarRow;
import lib.widget.ViewFactory;
import logging.Logger;
import res.DrawableIds;
import util.DisplayUtils;

/**
 * The editor's Filter action: Filter, then a kind of filter, then a filter from the kind's list
 * (shown with thumbnails). The chosen filter opens on the photo with its settings panel, its guide
 * on the canvas, the point tapped on the photo for the filters that take one, and its own buttons;
 * the preview follows every change. Apply replaces the photo with the filter's result, Cancel
 * keeps it.
 */
public class FilterAction implements ActivityHook, View.OnTouchListener {
    /**
     * PrefLists' kinds in menu order: effects (the default kind), transforms, frames, corrections.
     */
    private static final int[] KINDS = {PrefLists.getDefaultKind(), 1, 2, 3};
    /**
     * The kinds' names in the string table.
     */
    private static final int[] KIND_LABELS = {441, 442, 443, 444};
    /**
     * The longer side of a thumbnail in dp.
     */
    private static final int THUMB_SIZE = 72;

    private final CoreActivity activity;
    private final EditorView editorView;
    private final ToolbarRow actionRow;
    private final float[] point = new float[2];
    private final Matrix inverse = new Matrix();

    private BaseEffect effect;
    private Bitmap original;
    private Bitmap result;
    private FilterSettings settings;
    private FilterGuide guide;
    private View panel;
    private final ArrayList<Button> buttons = new ArrayList<>();
    private ActionModeHelper actionMode;
    private boolean applied;
    private boolean renderPending;
    /**
     * Why the last render failed.
     */
    private LException failure;
    private float downX;
    private float downY;

    /**
     * Adds the Filter button to the editor's row of actions.
     */
    public FilterAction(CoreActivity activity, EditorView editorView, ToolbarRow actionRow) {
        this.activity = activity;
        this.editorView = editorView;
        this.actionRow = actionRow;
        actionRow.addTextButton(DisplayUtils.getString(activity, 440), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseKind();
            }
        });
    }

    /**
     * Shows the four kinds of filters.
     */
    public void chooseKind() {
        ArrayList<OptionDialog.OptionItem> items = new ArrayList<>();
        for (int label : KIND_LABELS) {
            items.add(new OptionDialog.OptionItem(DisplayUtils.getString(activity, label)));
        }
        OptionDialog dialog = new OptionDialog(activity);
        dialog.setTitle(DisplayUtils.getString(activity, 440));
        dialog.setItems(items, -1);
        dialog.setOnItemSelectedListener(new OptionDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(OptionDialog d, int index) {
                d.dismiss();
                chooseFilter(index);
            }
        });
        dialog.show();
    }

    /**
     * Shows the filters of the kind at index of the menu, each with a thumbnail of the photo
     * through it.
     */
    public void chooseFilter(int index) {
        ChoicePref.Option[] options = PrefLists.optionsFor(activity, KINDS[index]);
        final OptionDialog dialog = new OptionDialog(activity);
        dialog.setTitle(DisplayUtils.getString(activity, KIND_LABELS[index]));
        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(3);
        Bitmap photo = editorView.getPhoto();
        int size = DisplayUtils.dpToPx(activity, THUMB_SIZE);
        float scale = Math.min(1.0f, (float) size / Math.max(photo.getWidth(), photo.getHeight()));
        Bitmap sample = Bitmap.createScaledBitmap(photo, Math.max(1, Math.round(photo.getWidth() * scale)),
                Math.max(1, Math.round(photo.getHeight() * scale)), true);
        for (ChoicePref.Option option : options) {
            final BaseEffect item = (BaseEffect) option;
            LinearLayout cell = new LinearLayout(activity);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setBackgroundResource(DrawableIds.bg_button_press_overlay);
            ImageView thumb = ViewFactory.createImageView(activity);
            thumb.setImageBitmap(render(item, sample, true));
            cell.addView(thumb, new LinearLayout.LayoutParams(size, size));
            TextView title = ViewFactory.createTextView(activity, Gravity.CENTER);
            title.setText(item.getTitle());
            cell.addView(title, new LinearLayout.LayoutParams(size, -2));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    open(item);
                }
            });
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            int margin = DisplayUtils.dpToPx(activity, 4);
            lp.setMargins(margin, margin, margin, margin);
            grid.addView(cell, lp);
        }
        dialog.setContent(grid);
        dialog.addButton(1, DisplayUtils.getString(activity, 51));
        dialog.show();
    }

    /**
     * src through the filter; null when the filter failed. preview: a thumbnail. The result is
     * cut to the part the filter says holds it.
     */
    private Bitmap render(BaseEffect filter, Bitmap src, boolean preview) {
        Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        try {
            filter.setSize(src.getWidth(), src.getHeight());
            Rect rect = filter.apply(src, dst, preview);
            if (rect != null && rect.intersect(0, 0, dst.getWidth(), dst.getHeight())
                    && (rect.width() != dst.getWidth() || rect.height() != dst.getHeight())) {
                Bitmap part = Bitmap.createBitmap(dst, rect.left, rect.top, rect.width(), rect.height());
                dst.recycle();
                dst = part;
            }
            return dst;
        } catch (LException e) {
            Logger.logThrowable(e);
            failure = e;
        } catch (UnsatisfiedLinkError e) {
            Logger.logThrowable(e);
            failure = LException.wrap(e);
        }
        dst.recycle();
        return null;
    }

    /**
     * Opens the filter on the photo: its kept settings, its panel, guide and buttons, and the
     * preview.
     */
    public void open(BaseEffect filter) {
        if (effect != null) {
            return;
        }
        effect = filter;
        original = editorView.getPhoto();
        applied = false;
        effect.setSize(original.getWidth(), original.getHeight());
        effect.reset();
        // The caption filter fills its {#tag#} placeholders from the photo's values.
        effect.setAttribute("textMap", editorView.getPlaceholders().copyValues());
        settings = new FilterSettings(activity, effect, new FilterSettings.Listener() {
            @Override
            public void onSettingChanged(Preference pref) {
                effect.refreshGuide();
                if (guide != null) {
                    guide.invalidateView();
                }
                requestRender();
            }
        });
        settings.load();
        effect.refreshGuide();
        panel = createPanel();
        actionRow.setVisibility(View.GONE);
        ViewGroup column = (ViewGroup) actionRow.getParent();
        column.addView(panel, new LinearLayout.LayoutParams(-1, 0, 0.6f));
        EditableItem item = effect.getEditableItem(activity);
        if (item != null) {
            guide = new FilterGuide(editorView, item, original.getWidth(), original.getHeight());
        }
        editorView.setOnTouchListener(this);
        activity.addHook(this, false);
        actionMode = new ActionModeHelper(activity, new ActionModeHelper.ActionCallback() {
            @Override
            public void onFinish() {
                close();
            }

            @Override
            public int getIconRes() {
                return DrawableIds.iconApply;
            }

            @Override
            public void commit() {
                apply();
            }
        });
        actionMode.setActive(true);
        actionMode.setTitle(effect.getTitle());
        render();
    }

    /**
     * The panel under the canvas: the filter's hint, its buttons and its settings.
     */
    private View createPanel() {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        int pad = DisplayUtils.dpToPx(activity, 8);
        column.setPadding(pad, pad, pad, pad);
        String hint = effect.getHint();
        if (hint != null) {
            TextView text = ViewFactory.createTextView(activity);
            text.setText(hint);
            column.addView(text, new LinearLayout.LayoutParams(-1, -2));
        }
        if (effect.getButtonCount() > 0) {
            ToolbarRow buttonRow = new ToolbarRow(activity);
            for (int i = 0; i < effect.getButtonCount(); i++) {
                final int index = i;
                buttons.add(buttonRow.addTextButton("", effect.getButtonIcon(i), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFilterChanged(effect.onButtonClick(index));
                    }
                }));
            }
            column.addView(buttonRow, new LinearLayout.LayoutParams(-1, -2));
            refreshButtons();
        }
        column.addView(settings.getView(), new LinearLayout.LayoutParams(-1, -2));
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(column);
        return scroll;
    }

    /**
     * Shows the buttons' texts and their enabled and checked states.
     */
    private void refreshButtons() {
        for (int i = 0; i < buttons.size(); i++) {
            String text = effect.getButtonText(activity, i);
            buttons.get(i).setText(text != null ? text : "");
            buttons.get(i).setEnabled(effect.isButtonEnabled(i));
            buttons.get(i).setSelected(effect.isButtonChecked(i));
        }
    }

    /**
     * After the filter changed itself (a button, a drag of its guide): shows its settings, guide
     * and buttons anew and renders it when flags say something changed.
     */
    private void onFilterChanged(int flags) {
        if (effect == null || flags == 0) {
            return;
        }
        settings.refresh();
        refreshButtons();
        if (guide != null) {
            guide.invalidateView();
        }
        requestRender();
    }

    /**
     * Renders the preview once the current event is handled; changes that come together render
     * once.
     */
    private void requestRender() {
        if (!renderPending) {
            renderPending = true;
            editorView.post(new Runnable() {
                @Override
                public void run() {
                    renderPending = false;
                    render();
                }
            });
        }
    }

    /**
     * Shows the photo through the filter; when the filter fails, the photo as it is and the
     * error.
     */
    private void render() {
        if (effect == null) {
            return;
        }
        Bitmap preview = render(effect, original, false);
        if (preview == null) {
            activity.getMessageHandler().showError(DisplayUtils.getString(activity, 445), failure, false);
            preview = original;
        }
        show(preview);
        refreshButtons();
    }

    private void show(Bitmap bitmap) {
        Bitmap old = result;
        result = bitmap;
        editorView.setPhoto(bitmap);
        if (old != null && old != original && old != bitmap) {
            old.recycle();
        }
    }

    /**
     * Renders the final result; it stays when the filter closes.
     */
    private void apply() {
        effect.setFinalOutput(true);
        Bitmap output = render(effect, original, false);
        effect.setFinalOutput(false);
        if (output == null) {
            activity.getMessageHandler().showError(DisplayUtils.getString(activity, 445), failure, false);
            return;
        }
        settings.save();
        show(output);
        applied = true;
    }

    /**
     * Closes the filter: the applied result stays, or else the photo as it was.
     */
    private void close() {
        if (effect == null) {
            return;
        }
        if (!applied) {
            show(original);
        }
        if (guide != null) {
            guide.remove();
            guide = null;
        }
        editorView.setOnTouchListener(null);
        ((ViewGroup) panel.getParent()).removeView(panel);
        actionRow.setVisibility(View.VISIBLE);
        settings.release();
        activity.removeHook(this);
        effect = null;
        settings = null;
        panel = null;
        buttons.clear();
        original = null;
        result = null;
    }

    /**
     * Cancels the open filter.
     */
    public void cancel() {
        if (actionMode != null) {
            actionMode.setActive(false);
        }
    }

    /**
     * Hands a touch on the canvas to the filter's guide, or, for a filter that takes a point, a
     * tap on the photo to the filter.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (effect == null) {
            return false;
        }
        editorView.getImageMatrix().invert(inverse);
        point[0] = event.getX();
        point[1] = event.getY();
        inverse.mapPoints(point);
        if (guide != null) {
            int touch = guide.onTouch(event, point[0], point[1]);
            if (touch == FilterGuide.TOUCH_FINISHED) {
                onFilterChanged(effect.onItemChanged(original.getWidth(), original.getHeight()));
            }
            if (touch != FilterGuide.TOUCH_NONE) {
                return true;
            }
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && effect.usesPickedPoint()) {
            int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
            int x = (int) point[0];
            int y = (int) point[1];
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop
                    && x >= 0 && y >= 0 && x < original.getWidth() && y < original.getHeight()) {
                effect.setPickedPoint(new int[]{x, y});
                requestRender();
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Back cancels the open filter.
     */
    @Override
    public boolean onBackPressed() {
        if (effect == null) {
            return false;
        }
        cancel();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
