package lib.widget;

import res.DrawableIds;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.ArrayList;
import java.util.List;

import app.R;
import app.activity.EdgeToEdgeHelper;
import util.DisplayUtils;

/**
 * The app's dialog: a title, a list of items or a content view, an optional footer row and up to
 * three numbered buttons (0 is OK, 1 is Cancel, 2 is a neutral one). Its views live in a
 * coordinator of its own and its context is a WeakDialog, so messages raised in it show in it.
 * A button click goes to the button listener, which dismisses the dialog when it wants to; with
 * no listener the click dismisses it.
 */
public class OptionDialog {
    /**
     * setOption flag: the list scrolls to the selected item when shown.
     */
    public static final long OPTION_SCROLL_TO_SELECTED = 2L;
    /**
     * setOption flag: the selected item is marked.
     */
    public static final long OPTION_MARK_SELECTED = 4L;

    private final Context context;
    private final WeakDialog dialogContext;
    private final String[] buttonLabels = new String[3];
    private int defaultButton = -1;
    private String title;
    private View content;
    private View footer;
    private boolean footerDivider;
    private View anchorView;
    private List<OptionItem> items;
    private int selectedItem = -1;
    private long options;
    private int viewMode = 1;
    private int widthDp;
    private int heightDp;
    private int widthPercent;
    private int heightPercent;
    private ButtonListener buttonListener;
    private OnItemSelectedListener itemSelectedListener;
    private CloseListener closeListener;
    private ShowListener showListener;
    private AppCompatDialog dialog;
    private CoordinatorLayout coordinatorLayout;

    public OptionDialog(Context context) {
        this.context = context;
        this.dialogContext = new WeakDialog(context, R.style.OptionDialogTheme, this);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Button id 0 (OK), 1 (Cancel) or 2 (neutral).
     */
    public void addButton(int id, String label) {
        buttonLabels[id] = label;
    }

    /**
     * The button that has the focus when the dialog shows.
     */
    public void setDefaultButton(int id) {
        this.defaultButton = id;
    }

    public void setButtonListener(ButtonListener listener) {
        this.buttonListener = listener;
    }

    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    public void setShowListener(ShowListener listener) {
        this.showListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    /**
     * The dialog shows these items as a list instead of a content view; selected is the index of
     * the current one, or -1.
     */
    public void setItems(List<? extends OptionItem> items, int selected) {
        this.items = new ArrayList<>(items);
        this.selectedItem = selected;
    }

    public void setOption(long flag, boolean on) {
        options = on ? options | flag : options & ~flag;
    }

    public void setContent(View view) {
        this.content = view;
    }

    /**
     * 0: the content fills the dialog as it is; 1 (the default): it scrolls when it is taller.
     */
    public void setViewMode(int mode) {
        this.viewMode = mode;
    }

    /**
     * A row below the content; divider: a line separates it from the content.
     */
    public void setFooter(View view, boolean divider) {
        this.footer = view;
        this.footerDivider = divider;
    }

    /**
     * The width and height in dp, each at most the screen's; 0 wraps the content.
     */
    public void setPreferredSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /**
     * The width and height as percentages of the screen; 0 wraps the content.
     */
    public void setSizePercent(int width, int height) {
        this.widthPercent = width;
        this.heightPercent = height;
    }

    /**
     * The view that messages shown in this dialog appear above.
     */
    public void setAnchorView(View view) {
        this.anchorView = view;
    }

    public View getAnchorView() {
        return anchorView;
    }

    /**
     * The context whose messages show in this dialog.
     */
    public Context getDialogContext() {
        return dialogContext;
    }

    public CoordinatorLayout getCoordinatorLayout() {
        return coordinatorLayout;
    }

    /**
     * Hides the shown dialog without dismissing it, or shows it again.
     */
    public void setDialogVisible(boolean visible) {
        if (dialog != null) {
            if (visible) {
                dialog.show();
            } else {
                dialog.hide();
            }
        }
    }

    public void show() {
        dialog = new AppCompatDialog(dialogContext, R.style.OptionDialogTheme);
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnDismissListener(d -> {
            if (closeListener != null) {
                closeListener.onClose(this);
            }
        });
        dialog.setOnShowListener(d -> {
            if (showListener != null) {
                showListener.onShow(this);
            }
        });
        coordinatorLayout = new CoordinatorLayout(dialogContext);
        coordinatorLayout.addView(createLayout(), new CoordinatorLayout.LayoutParams(-1, -1));
        dialog.setContentView(coordinatorLayout);
        EdgeToEdgeHelper.applyToDialog(dialog);
        applySize(dialog.getWindow());
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private LinearLayout createLayout() {
        int pad = DisplayUtils.dpToPx(dialogContext, 16);
        boolean fixedHeight = heightDp > 0 || heightPercent > 0;
        LinearLayout layout = new LinearLayout(dialogContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (title != null) {
            TextView titleView = ViewFactory.createTitleView(dialogContext, 20);
            titleView.setText(title);
            titleView.setPadding(pad, pad, pad, pad / 2);
            layout.addView(titleView, new LinearLayout.LayoutParams(-1, -2));
        }
        View body = items != null ? createList() : content;
        if (body != null) {
            ViewFactory.removeFromParent(body);
            if (viewMode != 0 && items == null) {
                ScrollView scroll = new ScrollView(dialogContext);
                scroll.addView(body, new FrameLayout.LayoutParams(-1, -2));
                body = scroll;
            }
            layout.addView(body, new LinearLayout.LayoutParams(-1, fixedHeight ? 0 : -2, fixedHeight ? 1 : 0));
        }
        if (footer != null) {
            ViewFactory.removeFromParent(footer);
            if (footerDivider) {
                View line = new View(dialogContext);
                line.setBackgroundColor(DisplayUtils.getColor(dialogContext, res.ColorIds.divider));
                layout.addView(line, new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(dialogContext, 1)));
            }
            layout.addView(footer, new LinearLayout.LayoutParams(-1, -2));
        }
        LinearLayout buttons = new LinearLayout(dialogContext);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(pad / 2, 0, pad / 2, pad / 4);
        for (int id : new int[]{2, 1, 0}) {
            if (buttonLabels[id] != null) {
                Button button = ViewFactory.createButton(dialogContext);
                button.setText(buttonLabels[id]);
                button.setBackgroundResource(DrawableIds.bg_button_press_overlay);
                button.setOnClickListener(v -> onButton(id));
                buttons.addView(button, new LinearLayout.LayoutParams(-2, -2));
                if (id == defaultButton) {
                    button.setFocusableInTouchMode(true);
                    button.post(button::requestFocus);
                }
            }
        }
        if (buttons.getChildCount() > 0) {
            layout.addView(buttons, new LinearLayout.LayoutParams(-1, -2));
        }
        return layout;
    }

    private View createList() {
        ScrollView scroll = new ScrollView(dialogContext);
        LinearLayout list = new LinearLayout(dialogContext);
        list.setOrientation(LinearLayout.VERTICAL);
        int pad = DisplayUtils.dpToPx(dialogContext, 16);
        for (int i = 0; i < items.size(); i++) {
            OptionItem item = items.get(i);
            LinearLayout row = new LinearLayout(dialogContext);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            row.setMinimumHeight(DisplayUtils.dpToPx(dialogContext, 48));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setBackgroundResource(DrawableIds.bg_button_press_overlay);
            TextView label = ViewFactory.createTextView(dialogContext);
            label.setText(item.label);
            label.setTextSize(16);
            label.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, null, null, null);
            label.setCompoundDrawablePadding(pad / 2);
            row.addView(label);
            if (item.subText != null) {
                TextView sub = ViewFactory.createTextView(dialogContext);
                sub.setText(item.subText);
                row.addView(sub);
            }
            row.setSelected(i == selectedItem && (options & OPTION_MARK_SELECTED) != 0);
            final int index = i;
            row.setOnClickListener(v -> {
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(this, index);
                } else {
                    dismiss();
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(-1, -2));
        }
        scroll.addView(list);
        if ((options & OPTION_SCROLL_TO_SELECTED) != 0 && selectedItem >= 0 && selectedItem < items.size()) {
            scroll.post(() -> scroll.scrollTo(0, list.getChildAt(selectedItem).getTop()));
        }
        return scroll;
    }

    private void applySize(Window window) {
        if (window == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (widthPercent > 0) {
            width = dm.widthPixels * widthPercent / 100;
        } else if (widthDp > 0) {
            width = Math.min(DisplayUtils.dpToPx(context, widthDp), dm.widthPixels);
        }
        if (heightPercent > 0) {
            height = dm.heightPixels * heightPercent / 100;
        } else if (heightDp > 0) {
            height = Math.min(DisplayUtils.dpToPx(context, heightDp), dm.heightPixels);
        }
        window.setLayout(width, height);
    }

    private void onButton(int id) {
        if (buttonListener != null) {
            buttonListener.onButtonClick(this, id);
        } else {
            dismiss();
        }
    }

    /**
     * One entry of the item list: a label, an optional second line and an optional icon before
     * the label.
     */
    public static class OptionItem {
        public final String label;
        public final String subText;
        public final Drawable icon;

        public OptionItem(String label) {
            this(label, null);
        }

        public OptionItem(String label, String subText) {
            this(label, subText, null);
        }

        public OptionItem(String label, String subText, Drawable icon) {
            this.label = label;
            this.subText = subText;
            this.icon = icon;
        }
    }

    public interface ButtonListener {
        void onButtonClick(OptionDialog dialog, int which);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(OptionDialog dialog, int index);
    }

    public interface CloseListener {
        void onClose(OptionDialog dialog);
    }

    public interface ShowListener {
        void onShow(OptionDialog dialog);
    }
}
