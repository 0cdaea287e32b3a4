/*
 * Builds a small popup menu of actionable items and shows it next to an anchor view inside a
 * PopupWindow. Callers first build content, either with populateItems or showList, which turn an
 * Item array into a grid or a vertical list inside a ScrollView, or with setContentView. They then
 * call one of the show methods. Each show method records the anchor and placement arguments,
 * creates a fresh window through createPopup, measures the content, mirrors gravity for
 * right-to-left layouts, fits the vertical offset to the space around the anchor and calls
 * showAsDropDown. Item clicks dismiss the popup before reporting the item id, and every dismissal
 * clears the window, notifies the dismiss listener and unregisters the activity hook that
 * createPopup registered.
 */
package lib.widget;

import res.ColorRes;
import res.DimenRes;
import res.DrawableIds;
import res.StyleIds;
import logging.Logger;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import app.activity.EdgeToEdgeHelper;
import app.compat.ScreenInfo;
import util.DisplayUtils;
import android.widget.GridLayout;

import java.lang.ref.WeakReference;

/**
 * Implements ActivityHook so the activity's destroy callback closes any open window; popupWindow
 * is non-null only between createPopup and the window's dismissal.
 */
public class QuickActionPopup implements ActivityHook {
    protected Context context;
    protected DismissListener dismissListener;
    protected ShowListener showListener;
    protected View contentView;
    /**
     * Stays 0 until a show call, becomes 1 after showWithGravity and 2 after showAnchoredAt;
     * updatePosition uses it to pick which show call to repeat, and does nothing while it is 0.
     */
    private int anchorMode;
    /**
     * This field and the four after it keep the placement arguments as the caller passed them,
     * before the right-to-left mirroring the show methods do on their local copies, so a replay
     * mirrors the same input again.
     */
    private int anchorSide;
    /**
     * Held weakly so a remembered placement does not keep the anchor view alive; updatePosition
     * gives up once the reference is cleared.
     */
    private WeakReference anchorRef;
    private int gravity;
    private int offsetX;
    private int offsetY;
    private boolean allowFlip;
    private PopupWindow popupWindow;

    public QuickActionPopup(final Context context) {
        this.context = context;
    }

    /**
     * Static setter through which the anonymous dismiss handler clears the window field.
     */
    static void setPopupWindow(final QuickActionPopup quickActionPopup, final PopupWindow popupWindow) {
        quickActionPopup.popupWindow = popupWindow;
    }

    /**
     * Returns {space above the anchor, space below the anchor} in pixels, or null when the
     * edge-to-edge path finds no visible location; the show methods then skip all fitting.
     */
    private int[] getSpaceAroundAnchor(View view) {
        if (EdgeToEdgeHelper.supportsEdgeToEdge) {

            int[] location = new int[2];
            Rect rect = new Rect();

            if (!ViewFactory.getVisibleLocation(view, location, rect)) {
                return null;
            } else {

                // On this path the space above is the anchor's raw y, and the space below is the
                // visible height minus the anchor's bottom and the navigation bar; e.g. y 600,
                // height 40, visible height 2000 and bar 100 give 2000 − 640 − 100 = 1260 below.
                // The location array is reused as the result.
                int anchoredTopPosition = location[1];
                int displayHeight = rect.height();
                int anchorY = location[1];
                int anchorHeight = view.getHeight();
                int navigationBarHeight = ViewFactory.getNavigationBarHeight(context);

                location[0] = anchoredTopPosition; // above
                location[1] = displayHeight - (anchorY + anchorHeight) - navigationBarHeight; // below

                return location;
            }
        }


        // Without edge-to-edge, space is measured against the window's visible frame with the
        // navigation bar height cut from its bottom.
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        rect.bottom -= ViewFactory.getNavigationBarHeight(this.context);

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int anchorY = location[1];
        int visibleTop = rect.top;
        int visibleBottom = rect.bottom;
        // Example: frame top 50, bottom 1900 after the cut, anchor at y 800 with height 100 give
        // 750 above and 1900 − 900 = 1000 below.
        location[0] = anchorY - visibleTop;
        location[1] = visibleBottom - (anchorY + view.getHeight());

        return location;
    }

    /**
     * Runs however the window closes, whether through dismiss() or an outside touch.
     */
    private final PopupWindow.OnDismissListener onDismissHandler = new PopupWindow.OnDismissListener() {
        @Override
        // android.widget.PopupWindow.OnDismissListener
        public void onDismiss() {
            // Cleared before the listener runs, so a listener that shows the popup again does not
            // have createPopup dismiss a window that is already closing.
            setPopupWindow(QuickActionPopup.this, (PopupWindow) null);
            DismissListener dismissListener = QuickActionPopup.this.dismissListener;
            if (dismissListener != null) {
                // Listener exceptions are swallowed so the hook below is still unregistered.
                try {
                    dismissListener.onDismiss(QuickActionPopup.this);
                } catch (Exception unused) {
                }
            }

            // Pairs with the registerHook call in createPopup.
            PathDataConverter.unregisterHook(context, QuickActionPopup.this);
        }
    };

    private void createPopup() {

        // The earlier window is dismissed and the content view detached from its old parent first,
        // because a view can have only one parent and the new window adopts it as content.
        dismiss();
        ViewFactory.removeFromParent(this.contentView);

        PopupWindow popupWindow = new PopupWindow(this.context, (AttributeSet) null, ColorRes.popupStyle);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this.onDismissHandler);
        // -2 is WRAP_CONTENT, so the window sizes itself to its content in both directions.
        popupWindow.setWidth(-2);
        popupWindow.setHeight(-2);
        popupWindow.setSoftInputMode(3);
        // setAttachedInDecor may be absent at runtime on older platform levels; the
        // NoSuchMethodError is logged and the window is still used.
        try {
            popupWindow.setAttachedInDecor(false);
        } catch (NoSuchMethodError e) {
            Logger.logThrowable(e);
        }
        popupWindow.setContentView(this.contentView);
        // Stored before returning because the show methods read its background right after this
        // call.
        this.popupWindow = popupWindow;

        // Registered so the activity's onDestroy reaches this popup; onDismissHandler removes the
        // registration.
        PathDataConverter.registerHook(context, QuickActionPopup.this, false);

    }


    /**
     * Installed by dismiss() as the touch interceptor; it logs each event's masked action and
     * returns true, consuming touches that arrive while the window is being torn down.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        // android.view.View.OnTouchListener
        public boolean onTouch(View view, MotionEvent event) {

            Logger.logMessage(QuickActionPopup.this, "PopupWindow.PopupDecorView.dispatchTouchEvent() called: ActionMasked=" + event.getActionMasked());
            return true;
        }
    };


    /**
     * One popup entry: an id with a label and optional icon, or a custom view. A negative id marks
     * a slot that is not clickable: an empty cell in grid mode, and a divider in list mode unless
     * a custom view is set.
     */
    public static class Item {
        private int id;
        private String label;
        private Drawable icon;
        private boolean enabled;
        private boolean selected;
        private View customView;

        /**
         * The default item has id -1 and is disabled, so it renders as a divider in list mode and
         * as an empty cell in grid mode.
         */
        public Item() {
            this.id = -1;
            this.label = "";
            this.icon = null;
            this.enabled = false;
            this.selected = false;
            this.customView = null;
        }

        public Item(int id, String label) {
            this.id = id;
            this.label = label;
            this.icon = null;
            this.enabled = true;
            this.selected = false;
            this.customView = null;
        }

        public Item(int id, String label, Drawable icon) {
            this.id = id;
            this.label = label;
            this.icon = icon;
            this.enabled = true;
            this.selected = false;
            this.customView = null;
        }

        /**
         * Custom-view items get id -1, so list mode adds the view itself while grid mode skips
         * them as negative ids.
         */
        public Item(View customView) {
            this.id = -1;
            this.label = "";
            this.icon = null;
            this.enabled = true;
            this.selected = false;
            this.customView = customView;
        }

        /**
         * The outer class reads and relabels items through these static accessors, which take the
         * item explicitly.
         */
        static void setLabel(final Item item, final String label) {
            item.label = label;
        }


        /**
         * Non-empty bounds set here make populateItems draw the icon at that size instead of its
         * intrinsic size; without an icon this does nothing.
         */
        public void setIconBounds(int left, int top, int right, int bottom) {
            Drawable drawable = this.icon;
            if (drawable != null) {
                drawable.setBounds(left, top, right, bottom);
            }
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        static String getLabel(final Item item) {
            return item.label;
        }

        static int getId(final Item item) {
            return item.id;
        }

        static View getCustomView(final Item item) {
            return item.customView;
        }

        static Drawable getIcon(final Item item) {
            return item.icon;
        }

        static boolean isEnabled(final Item item) {
            return item.enabled;
        }

        static boolean isSelected(final Item item) {
            return item.selected;
        }
    }

    public interface DismissListener {
        void onDismiss(QuickActionPopup quickActionPopup);
    }

    public interface ItemClickListener {
        void onItemClick(QuickActionPopup quickActionPopup, int id);
    }

    public interface ShowListener {
        void onShow(QuickActionPopup quickActionPopup);
    }

    /**
     * This and the two helpers below change only the first item whose id matches and silently do
     * nothing when none does. Changes show up only if made before populateItems, which copies each
     * item's state into its view.
     */
    public static void setItemEnabled(Item[] items, int id, boolean enabled) {
        for (int index = 0; index < items.length; index++) {
            if (Item.getId(items[index]) == id) {
                items[index].setEnabled(enabled);
                return;
            }
        }
    }

    public static void setItemSelected(Item[] items, int id, boolean selected) {
        for (int index = 0; index < items.length; index++) {
            if (Item.getId(items[index]) == id) {
                items[index].setSelected(selected);
                return;
            }
        }
    }

    public static void setItemLabel(Item[] items, int id, String label) {
        for (int index = 0; index < items.length; index++) {
            if (Item.getId(items[index]) == id) {
                Item.setLabel(items[index], label);
                return;
            }
        }
    }

    /**
     * The interceptor and the dismiss call sit in separate try blocks, so a failure in one still
     * lets the other run. Dismissing fires onDismissHandler, which clears the field too; the
     * assignment below also covers a dismiss that threw.
     */
    public void dismiss() {
        PopupWindow popupWindow = this.popupWindow;
        if (popupWindow != null) {
            try {

                popupWindow.setTouchInterceptor(touchListener);

            } catch (Throwable th) {
                Logger.logThrowable(th);
            }

            try {
                this.popupWindow.dismiss();
            } catch (Throwable th) {
                Logger.logThrowable(th);
            }
            this.popupWindow = null;
        }
    }

    @Override
    public void onDestroy() {
        // Closes any open window when the hosting activity is destroyed.
        dismiss();
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false; the back key gets no handling here.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Subtracts 4 dp but never returns less than 1; e.g. 100 px at density 2 gives 92.
     */
    public int getWidthInsideMargins(int width) {
        return Math.max(width - DisplayUtils.dpToPx(this.context, 4), 1);
    }

    /**
     * Builds the content and stores it through setContentView without showing it, so a show method
     * must follow. More than one column builds a grid, otherwise a vertical list. maxLines 1
     * forces a single line, above 1 caps the lines, and 0 or less leaves text unlimited.
     */
    public void populateItems(Item[] items, int columns, int maxLines, final ItemClickListener listener) {

        // Create the return value.
        ViewGroup returnValue;

        // Calculate a common text color, height, padding, and margin.
        ColorStateList textColors = DisplayUtils.getTextColors(this.context);
        int minHeight = DisplayUtils.getDimensionPixelSize(this.context, DimenRes.popupItemMinHeight);
        int padding = DisplayUtils.getDimensionPixelSize(this.context, DimenRes.popupItemPadding);
        int horizontalPadding = DisplayUtils.getDimensionPixelSize(this.context, DimenRes.popupGridItemPadding);
        // Gap between an item's icon and its label.
        int spaced = DisplayUtils.dpToPx(this.context, 8);
        // Minimum width of the vertical list.
        int minWidth = DisplayUtils.dpToPx(this.context, 196);

        // Create an on-click listener to be used by all the views that we create.
        final View.OnClickListener innerOnClick = new View.OnClickListener() {
            @Override
            // android.view.View.OnClickListener
            public void onClick(View view) {
                // Dismissal comes before the callback, so the listener may show another popup from
                // this same object. Every view given this listener is tagged with its item id. A
                // null listener throws inside the try and is only logged.
                dismiss();
                Object tag = view.getTag();
                if (tag instanceof Integer) {
                    try {
                        listener.onItemClick(QuickActionPopup.this, (Integer) tag);
                    } catch (Exception e) {
                        Logger.logThrowable(e);
                    }
                }
            }
        };

        // Determine whether we're using a GridLayout or a LinearLayout.
        if (columns > 1) {

            // Create the rows and views.
            int col = 0;
            // row and col advance for every item, skipped ones included, so each item keeps the
            // cell its array index gives it; with 3 columns, index 4 lands at row 1, column 1 even
            // if index 2 was skipped.
            int row = 0;
            int count = 0;
            // Both arrays are sized for all items, but only the first count slots are filled and
            // added.
            TextView[] tvArr = new TextView[items.length];
            GridLayout.LayoutParams[] rowParamArray = new GridLayout.LayoutParams[items.length];
            for (Item item : items) {
                if (Item.getId(item) >= 0) {

                    // Create a text-view.
                    TextView tv = ViewFactory.createTextView(this.context, 16);

                    tv.setTextColor(textColors);

                    if (maxLines == 1) {
                        tv.setSingleLine(true);
                    } else if (maxLines > 1) {
                        tv.setMaxLines(maxLines);
                    }
                    tv.setText(Item.getLabel(item));
                    if (Item.getIcon(item) != null) {
                        // Empty bounds mean none were set through setIconBounds, so the intrinsic
                        // size is used; otherwise the preset bounds are kept.
                        if (Item.getIcon(item).getBounds().isEmpty()) {
                            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(Item.getIcon(item), null, null, null);
                        } else {
                            tv.setCompoundDrawablesRelative(Item.getIcon(item), null, null, null);
                        }
                        tv.setCompoundDrawablePadding(spaced);
                    }
                    tv.setEnabled(Item.isEnabled(item));
                    tv.setSelected(Item.isSelected(item));
                    tv.setMinimumHeight(minHeight);
                    tv.setBackgroundResource(DrawableIds.popupItemBackground);
                    tv.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                    tv.setTag(Integer.valueOf(Item.getId(item)));
                    tv.setOnClickListener(innerOnClick);

                    // Save the text-view
                    tvArr[count] = tv;

                    // Create a row parameter
                    rowParamArray[count] = new GridLayout.LayoutParams(GridLayout.spec(row), GridLayout.spec(col));

                    // Increase count.
                    count++;
                }
                col++;
                if (col >= columns) {
                    col = 0;
                    row++;
                }
            }

            // Determine the column width.
            int columnWidth;
            // A fixed total width is split evenly: 320 dp on screens at least 480 dp wide, else
            // 290 dp; e.g. 2 columns at density 2 give 640 / 2 = 320 px per cell.
            if (ScreenInfo.getWidthDp(this.context) >= 480) {
                columnWidth = DisplayUtils.dpToPx(this.context, 320) / columns;
            } else {
                columnWidth = DisplayUtils.dpToPx(this.context, 290) / columns;
            }

            // Create the grid-layout.
            GridLayout gridLayout = new GridLayout(this.context);
            returnValue = gridLayout;

            // Add each of the text-views to grid-layout with their parameters.
            for (int i = 0; i < count; i++) {
                GridLayout.LayoutParams _xlayoutparams = rowParamArray[i];
                // The width is set on each cell's params just before adding, since all cells share
                // one column width.
                _xlayoutparams.width = columnWidth;
                gridLayout.addView(tvArr[i], _xlayoutparams);
            }

        } else {

            // Create the linear-layout.
            LinearLayout linearLayout = new LinearLayout(this.context);
            returnValue = linearLayout;
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setMinimumWidth(minWidth);

            // Define the layout parameter that we use for each item.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);

            // Add each of the items.
            for (Item item : items) {
                // The custom view is checked before the id, because custom items carry id -1 and
                // would otherwise become dividers.
                if (Item.getCustomView(item) != null) {

                    // Create custom parameters.
                    LinearLayout.LayoutParams customParams = new LinearLayout.LayoutParams(-1, -2);
                    // Custom views get the full item padding left and right, and half of it above
                    // and below.
                    customParams.leftMargin = padding;
                    customParams.rightMargin = padding;
                    customParams.topMargin = padding / 2;
                    customParams.bottomMargin = padding / 2;

                    // Add the custom view to linear layout.
                    linearLayout.addView(Item.getCustomView(item), customParams);

                } else if (Item.getId(item) < 0) {

                    // Define a spacer view and it's parameters.
                    DividerView v = new DividerView(this.context);
                    // Negative ids without a custom view become dividers, indented by half the
                    // item padding on each side.
                    v.setPadding(padding / 2, 0, padding / 2, 0);
                    linearLayout.addView(v, new LinearLayout.LayoutParams(-1, -2));

                } else {

                    // Create a text-view.
                    TextView tv = ViewFactory.createTextView(this.context, 16);
                    tv.setTextColor(textColors);
                    if (maxLines == 1) {
                        tv.setSingleLine(true);
                    } else if (maxLines > 1) {
                        tv.setMaxLines(maxLines);
                    }
                    tv.setText(Item.getLabel(item));
                    if (Item.getIcon(item) != null) {
                        if (Item.getIcon(item).getBounds().isEmpty()) {
                            tv.setCompoundDrawablesRelativeWithIntrinsicBounds(Item.getIcon(item), null, null, null);
                        } else {
                            tv.setCompoundDrawablesRelative(Item.getIcon(item), null, null, null);
                        }
                        tv.setCompoundDrawablePadding(spaced);
                    }
                    tv.setEnabled(Item.isEnabled(item));
                    tv.setSelected(Item.isSelected(item));
                    tv.setMinimumHeight(minHeight);
                    tv.setBackgroundResource(DrawableIds.popupItemBackground);
                    // List rows use the popupItemPadding dimension, while grid cells use
                    // popupGridItemPadding.
                    tv.setPadding(padding, 0, padding, 0);
                    tv.setTag(Integer.valueOf(Item.getId(item)));
                    tv.setOnClickListener(innerOnClick);

                    // Add the text-view to the linear layout.
                    linearLayout.addView(tv, params);
                }
            }

        }

        // Create a scroll-view.
        ScrollView scrollView = new ScrollView(this.context);
        // The scroll view lets long content scroll within the window, with its scrollbar kept
        // visible rather than faded.
        scrollView.setScrollbarFadingEnabled(false);
        scrollView.addView(returnValue);
        setContentView(scrollView);
    }

    public void showList(Item[] items, ItemClickListener listener) {
        // A single column with one line per label; a show method must still be called.
        populateItems(items, 1, 1, listener);
    }

    public void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void setOnShowListener(ShowListener listener) {
        this.showListener = listener;
    }

    public void setContentView(View view) {
        this.contentView = view;
    }

    /**
     * Repeats the last show call with its stored arguments, but only when no window is held; while
     * a popup is open it returns at once, and it does nothing before any show or once the anchor
     * is gone.
     */
    public void updatePosition() {
        View view;
        if (this.popupWindow != null) {
            return;
        }

        if (this.anchorMode == 1) {
            WeakReference weakReference = this.anchorRef;
            view = weakReference != null ? (View) weakReference.get() : null;

            if (view != null) {
                showWithGravity(view, this.anchorSide, this.gravity, this.offsetX, this.offsetY, this.allowFlip);
            }
        } else if (this.anchorMode == 2) {
            WeakReference weakReference = this.anchorRef;
            view = weakReference != null ? (View) weakReference.get() : null;
            if (view != null) {
                showAnchoredAt(view, this.anchorSide, this.gravity, this.offsetX, this.offsetY);
            }
        }
    }

    public void showAtAnchor(View anchor) {
        // Anchor side 2 and gravity 33 with flipping allowed; showWithOffset below adds caller
        // offsets to the same placement.
        showWithGravity(anchor, 2, 33, 0, 0, true);
    }

    public void showWithOffset(View view, int offsetX, int offsetY) {
        showWithGravity(view, 2, 33, offsetX, offsetY, true);
    }


    /**
     * Records the arguments for updatePosition, creates the window, then measures, mirrors,
     * positions and shows. The popup opens below the anchor unless it does not fit, in which case
     * it flips above when allowed and there is more room there, or else shifts up.
     */
    public void showWithGravity(View anchor, int anchorSide, int gravity, int offsetX, int offsetY, boolean allowFlip) {
        this.anchorMode = 1;
        this.anchorRef = new WeakReference(anchor);
        this.anchorSide = anchorSide;
        this.gravity = gravity;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.allowFlip = allowFlip;
        createPopup();


        // Becomes true only when the popup flips above the anchor; it selects the upward animation
        // variants.
        boolean drawFromTop = false;

        // Determine the size of the background and the content view.
        Rect padding = new Rect();
        Drawable background = this.popupWindow.getBackground();
        if (background != null) {
            background.getPadding(padding);
        }


        // Measured with unconstrained specs, then the background's padding is added, because the
        // window's frame surrounds the content.
        this.contentView.measure(0, 0);
        int _xContentWidth = this.contentView.getMeasuredWidth();
        int _xContentHeight = this.contentView.getMeasuredHeight();
        int _xContentWidth2 = _xContentWidth + padding.left + padding.right;
        int _xContentHeight2 = _xContentHeight + padding.top + padding.bottom;

        // Determine the size of the anchor.
        int _xAnchorWidth = anchor.getWidth();
        int _xAnchorHeight = anchor.getHeight();

        // Fix up the gravity amount, taking into account the left and right gravities.
        if (DisplayUtils.isRtl(this.context)) {
            if ((gravity & 1) != 0) {
                // Mirrored: align to the right.
                gravity = (gravity & -2) | 128;
                offsetX = -offsetX;
            } else if ((gravity & 4) != 0) {
                // Mirrored: align to the left.
                gravity = (gravity & -5) | 64;
                offsetX = -offsetX;
            } else if ((gravity & 194) == 0) {
                // Align to the left by default.
                gravity |= 64;
            }
            if (anchorSide == 1) {
                anchorSide = 5;
            } else if (anchorSide == 3) {
                anchorSide = 4;
            }
        } else {
            if ((gravity & 1) != 0) {
                // Align to the left.
                gravity = (gravity & -2) | 64;
            } else if ((gravity & 4) != 0) {
                // Align to the right.
                gravity = (gravity & -5) | 128;
            } else if ((gravity & 194) == 0) {
                // Align to the left by default.
                gravity |= 64;
            }
            if (anchorSide == 1) {
                anchorSide = 4;
            } else if (anchorSide == 3) {
                anchorSide = 5;
            }
        }

        // Move the X position taking into account the gravity.
        int _xNewX = offsetX;

        // Bit 2 centers the popup on the anchor and bit 128 aligns their right edges, while 64
        // keeps the left edges aligned; e.g. anchor 200 and content 120 add 40 when centered and
        // 80 when right-aligned.
        if ((gravity & 2) != 0) {
            _xNewX += (_xAnchorWidth - _xContentWidth2) / 2;
        } else if ((gravity & 128) != 0) {
            _xNewX += _xAnchorWidth - _xContentWidth2;
        }

        // Move the Y position taking into account the gravity.
        int _xNewY = offsetY;
        // showAsDropDown measures y from the anchor's bottom, so bit 16 raises the popup by half
        // the anchor's height and bit 8 lifts its top to the anchor's top.
        if ((gravity & 16) != 0) {
            _xNewY -= _xAnchorHeight / 2;
        } else if ((gravity & 8) != 0) {
            _xNewY -= _xAnchorHeight;
        }

        // Determine whether there is enough space on the screen to show the popup at it's standard
        // location.
        int[] _xSpace = getSpaceAroundAnchor(anchor);

        if (_xSpace != null) {

            int _xSpaceAbove = _xSpace[0];

            // Space below shrinks by the y offset already applied; content taller than what
            // remains triggers the fitting below.
            int _xSpaceBelow = (_xSpace[1] - _xNewY);

            if (_xContentHeight2 > _xSpaceBelow) {

                // Move the popup above the anchor if flipping and more space is available above the
                // anchor than below it.
                if (allowFlip && _xSpaceAbove > _xSpaceBelow) {
                    // Example: anchor 40, content 300, 200 below and 500 above: y = −340 puts the
                    // popup's bottom at the anchor's top, and since 300 fits in 500 no further
                    // shift is made.
                    _xNewY = -(_xAnchorHeight + _xContentHeight2);
                    drawFromTop = true;

                    if (_xContentHeight2 > _xSpaceAbove) {
                        // If it is too tall even above, it slides down by the shortfall, so its
                        // top stays at the top of the space above.
                        _xNewY += _xContentHeight2 - _xSpaceAbove;
                    }

                } else {
                    // Shift the popup up so that it fits into the space below.
                    _xNewY = _xNewY - (_xContentHeight2 - _xSpaceBelow);

                    // Keep the popup from going beyond the space above the anchor.
                    if (_xNewY + _xAnchorHeight + _xSpaceAbove < 0) {
                        // Clamps the top so it never rises above the space above the anchor; the
                        // bottom may then overflow the space below.
                        _xNewY = -_xSpaceAbove - _xAnchorHeight;
                    }

                }
            }
        }

        // Fix up the animation style.
        if (anchorSide == 4) {
            this.popupWindow.setAnimationStyle(drawFromTop ? StyleIds.PopupAnimUpLeft : StyleIds.PopupAnimDownLeft);
        } else if (anchorSide == 2) {

            this.popupWindow.setAnimationStyle(drawFromTop ? StyleIds.PopupAnimUpCenter : StyleIds.PopupAnimDownCenter);

        } else if (anchorSide == 5) {

            this.popupWindow.setAnimationStyle(drawFromTop ? StyleIds.PopupAnimUpRight : StyleIds.PopupAnimDownRight);
        }

        try {

            // Exceptions from showing or from the show listener are logged; the listener is
            // notified only after showAsDropDown returns normally.
            this.popupWindow.showAsDropDown(anchor, _xNewX, _xNewY, 51);

            if (this.showListener != null) {
                this.showListener.onShow(this);
            }

        } catch (Exception e) {
            Logger.logThrowable(e);
        }

    }

    public void showBelowAnchor(View view) {
        // Gravity 1 without flipping: content that does not fit below shifts up instead of moving
        // above the anchor.
        showWithGravity(view, 2, 1, 0, 0, false);
    }

    public void showAnchoredAt(View anchor, int anchorSide, int anchorItemSide) {
        // Same as the full overload with zero offsets.
        showAnchoredAt(anchor, anchorSide, anchorItemSide, 0, 0);
    }

    /**
     * Like showWithGravity, but always opens above the anchor, never flips and uses only the
     * upward animations. It stores the same fields for updatePosition, with allowFlip fixed to
     * false.
     */
    public void showAnchoredAt(View anchor, int anchorSide, int anchorItemSide, int offsetX, int offsetY) {
        this.anchorMode = 2;
        this.anchorRef = new WeakReference(anchor);
        this.anchorSide = anchorSide;
        this.gravity = anchorItemSide;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.allowFlip = false;
        createPopup();


        // Determine the size of the background and the content view.
        Rect padding = new Rect();
        Drawable background = this.popupWindow.getBackground();
        if (background != null) {
            background.getPadding(padding);
        }
        this.contentView.measure(0, 0);
        int _xContentWidth = this.contentView.getMeasuredWidth();
        int _xContentHeight = this.contentView.getMeasuredHeight();
        int _xContentWidth2 = _xContentWidth + padding.left + padding.right;
        int _xContentHeight2 = _xContentHeight + padding.top + padding.bottom;

        // Determine the size of the anchor.
        int _xAnchorWidth = anchor.getWidth();
        int _xAnchorHeight = anchor.getHeight();


        // Fix up the gravity amount, taking into account the left and right gravities.
        if (DisplayUtils.isRtl(this.context)) {
            if ((anchorItemSide & 1) != 0) {
                // Mirrored: align to the right.
                anchorItemSide = (anchorItemSide & -2) | 128;
                offsetX = -offsetX;
            } else if ((anchorItemSide & 4) != 0) {
                // Mirrored: align to the left.
                anchorItemSide = (anchorItemSide & -5) | 64;
                offsetX = -offsetX;
            } else if ((anchorItemSide & 194) == 0) {
                // Align to the left by default.
                anchorItemSide |= 64;
            }
            if (anchorSide == 1) {
                anchorSide = 5;
            } else if (anchorSide == 3) {
                anchorSide = 4;
            }
        } else {
            if ((anchorItemSide & 1) != 0) {
                // Align to the left.
                anchorItemSide = (anchorItemSide & -2) | 64;
            } else if ((anchorItemSide & 4) != 0) {
                // Align to the right.
                anchorItemSide = (anchorItemSide & -5) | 128;
            } else if ((anchorItemSide & 194) == 0) {
                // Align to the left by default.
                anchorItemSide |= 64;
            }
            if (anchorSide == 1) {
                anchorSide = 4;
            } else if (anchorSide == 3) {
                anchorSide = 5;
            }
        }

        // Move the X position taking into account the gravity.
        if ((anchorItemSide & 2) != 0) {
            // Same horizontal rules as showWithGravity: bit 2 centers the popup and bit 128
            // right-aligns it against the anchor.
            offsetX += (_xAnchorWidth - _xContentWidth2) / 2;
        } else if ((anchorItemSide & 128) != 0) {
            offsetX += _xAnchorWidth - _xContentWidth2;
        }

        // Move the Y position taking into account the gravity.
        if ((anchorItemSide & 16) != 0) {
            offsetY -= _xAnchorHeight / 2;
        } else if ((anchorItemSide & 8) != 0) {
            offsetY -= _xAnchorHeight;
        }

        // Place the popup above the anchor, keeping it within the space above the anchor.
        int[] _xSpace = getSpaceAroundAnchor(anchor);
        if (_xSpace != null) {
            int _xSpaceAbove = _xSpace[0];
            // Example: anchor 40, content 300, 100 above, offset 0: y = −300 overflows because 100
            // + 40 − 300 < 0, so y becomes −140, which places the top exactly at the top of the
            // space above.
            int _xNewY = offsetY - _xContentHeight2;
            if (_xSpaceAbove + _xAnchorHeight + _xNewY < 0) {
                offsetY = -_xSpaceAbove - _xAnchorHeight;
            } else {
                offsetY = _xNewY;
            }
        }

        // Fix up the animation style.
        if (anchorSide == 4) {

            this.popupWindow.setAnimationStyle(StyleIds.PopupAnimUpLeft);

        } else if (anchorSide == 2) {

            this.popupWindow.setAnimationStyle(StyleIds.PopupAnimUpCenter);

        } else if (anchorSide == 5) {

            this.popupWindow.setAnimationStyle(StyleIds.PopupAnimUpRight);

        }

        try {
            // As in showWithGravity, exceptions are logged and the listener is called only after a
            // successful show.
            this.popupWindow.showAsDropDown(anchor, offsetX, offsetY, 51);

            ShowListener showListener = QuickActionPopup.this.showListener;
            if (showListener != null) {
                showListener.onShow(QuickActionPopup.this);
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
    }
}
