/*
 * Builds the warp editor for a text object and reports its result through a SegmentCallback.
 * showWarpDialog puts a TextObjectView preview above two pager pages: WarpModeBar is page 0 and
 * warp type 0, and WarpControlPanel is page 1 and warp type 1. All controls edit the preview's
 * warp. Only the OK button copies that warp into the real object's warp. toggleAndDispatch flips
 * the warp without any UI. Both paths end in dispatchResultSafely, which may turn the curve off
 * before calling back. After a preset load or a reset, refreshIcons and refreshButtons re-read the
 * preview's warp so the panels match it.
 */
package app.shape;

import res.DrawableIds;
import lib.widget.ProgressSlider;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;

import java.util.List;

import util.DisplayUtils;
import app.packed.FormatUtils;
import logging.Logger;
import dialog.ConfirmDialog;
import dialog.TextDialog;
import lib.widget.OptionDialog;
import lib.widget.PagerLayout;
import lib.widget.QuickActionPopup;
import storage.compat.PrefStore;
import app.compat.DeviceInfo;

/**
 * The text warp dialog of a text object, with its live preview, and the quick warp on and off.
 */
public abstract class TextWarpDialogs {
    /**
     * Package-level entry used by the OK button. It adds nothing to dispatchResultSafely, so both
     * paths follow the same curve rule.
     */
    static void dispatchResult(TextObject textObject, boolean selectionChanged, SegmentCallback onSegment) {
        dispatchResultSafely(textObject, selectionChanged, onSegment);
    }

    /**
     * Callers pass true for selectionChanged only when the warp was off before the change. If the
     * warp is on now and the object supports and uses a curve, the curve is switched off and the
     * callback is told that segment data changed. Example: warp off, curve on, then toggled gives
     * wasEnabled false, so selectionChanged is true and the warp is now on; the curve is disabled
     * and onSegment gets true. If the warp was already on, the curve is left alone and onSegment
     * gets false.
     */
    private static void dispatchResultSafely(TextObject textObject, boolean selectionChanged, SegmentCallback onSegment) {
        boolean segmentDataChanged = false;
        if (selectionChanged
                && textObject.getWarp().isEnabled()
                && textObject.isCurveSupported()
                && textObject.isCurveEnabled()) {
            textObject.setCurveEnabled(false);
            segmentDataChanged = true;
        }
        // Any Throwable from the callback is logged and swallowed. The warp and curve changes made
        // above remain in place.
        try {
            onSegment.onSegment(textObject, segmentDataChanged);
        } catch (Throwable t) {
            Logger.error(t);
        }
    }

    /**
     * The state is read before the toggle so that the dispatch gets true only when this toggle
     * turned the warp on. Turning it off passes false, which leaves the curve untouched.
     */
    public static void toggleAndDispatch(TextObject t, SegmentCallback onSegment) {
        boolean wasEnabled = t.getWarp().isEnabled();
        t.getWarp().toggleEnabled();
        dispatchResultSafely(t, !wasEnabled, onSegment);
    }

    /**
     * When warp is unavailable for the object, an error is shown and no dialog is built. Otherwise
     * the dialog edits the preview's warp, and t's warp is written only in the OK branch below.
     */
    public static void showWarpDialog(Context context, TextObject t, SegmentCallback onSegment) {
        if (t.isWarpDisabled()) {
            lib.widget.ErrorDisplay.showErrorResource(context, 642);
            return;
        }

        OptionDialog d = new OptionDialog(context);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        // Every control below, and the preset and reset buttons, act on textObjectView.getWarp(),
        // not on t.getWarp().
        TextObjectView textObjectView = new TextObjectView(context);
        textObjectView.setTextObject(t);
        // Weight 1 with MATCH_PARENT height lets the preview take all the height left over by the
        // button row and the pager.
        root.addView(textObjectView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f));

        // The dp sizes go through dpToPx so they scale with screen density.
        int padding = DisplayUtils.dpToPx(context, 8);
        int buttonMinWidth = DisplayUtils.dpToPx(context, 42);

        LinearLayout l = new LinearLayout(context);
        l.setOrientation(LinearLayout.HORIZONTAL);
        // There is no top padding, so the button row sits directly under the preview.
        l.setPadding(padding, 0, padding, padding);
        root.addView(l);

        // The two text buttons share textButtonParams (weight 1) and split the free width equally.
        // The icon buttons use iconButtonParams, so they keep their content width, with a minimum
        // of 42dp.
        LinearLayout.LayoutParams textButtonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f);
        LinearLayout.LayoutParams iconButtonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // Shows page 0. Single-line text keeps the label from wrapping in its equal-width half.
        AppCompatButton leftButton = lib.widget.ViewFactory.createButton(context);
        leftButton.setSingleLine(true);
        leftButton.setText(DisplayUtils.getString(context, 639));
        l.addView(leftButton, textButtonParams);

        // Shows page 1.
        AppCompatButton rightButton = lib.widget.ViewFactory.createButton(context);
        rightButton.setSingleLine(true);
        rightButton.setText(DisplayUtils.getString(context, 619));
        l.addView(rightButton, textButtonParams);

        // Opens the preset dialog with the preview's current warp serialized.
        AppCompatImageButton mImageLoad = lib.widget.ViewFactory.createImageButton(context);
        mImageLoad.setImageDrawable(DisplayUtils.getDrawable(context, DrawableIds.ic_preset));
        mImageLoad.setMinimumWidth(buttonMinWidth);
        lib.widget.ViewFactory.setTooltip(mImageLoad, DisplayUtils.getString(context, 686));
        l.addView(mImageLoad, iconButtonParams);

        // Resets the preview's warp after a confirmation.
        AppCompatImageButton mImageReset = lib.widget.ViewFactory.createImageButton(context);
        mImageReset.setImageDrawable(DisplayUtils.getDrawable(context, DrawableIds.ic_reset));
        mImageReset.setMinimumWidth(buttonMinWidth);
        lib.widget.ViewFactory.setTooltip(mImageReset, DisplayUtils.getString(context, 57));
        l.addView(mImageReset, iconButtonParams);

        // Pages are indexed in the order they are added: WarpModeBar is 0 and WarpControlPanel is
        // 1. The button listeners, the initial selection and onPageSelected all rely on that
        // order.
        PagerLayout pager = new PagerLayout(context);
        LinearLayout.LayoutParams lpsp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lpsp.leftMargin = padding;
        lpsp.rightMargin = padding;
        root.addView(pager, lpsp);

        // Both panels get the same preview view, so they edit one shared warp object.
        WarpModeBar warpModeBar = new WarpModeBar(context, textObjectView);
        pager.addView(warpModeBar);

        WarpControlPanel warpControlPanle = new WarpControlPanel(context, textObjectView);
        pager.addView(warpControlPanle);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0, false);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1, false);
            }
        });

        // The initial page comes from t's warp type: 1 opens page 1, and any other value opens
        // page 0. The page listener is registered further down, so this setCurrentItem runs before
        // it exists. That is why the button selected states are set by hand here. It also means a
        // type such as 2 stays unchanged until the user selects a page.
        if (t.getWarp().getType() == 1) {
            leftButton.setSelected(false);
            rightButton.setSelected(true);
            pager.setCurrentItem(1, false);
        } else {
            leftButton.setSelected(true);
            rightButton.setSelected(false);
            pager.setCurrentItem(0, false);
        }

        // The preview warp is passed to TextDialog under the key "data" with the name
        // "Object.Text.Warp". The result is read back from the same key, with an empty default
        // when it is absent.
        mImageLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefStore.Values c = new PrefStore.Values();
                c.putString("data", textObjectView.getWarp().serialize());
                TextDialog p = new TextDialog(context, "Object.Text.Warp");
                p.show(new TextDialog.TextDialogCallback() {
                    @Override
                    public void onResult(PrefStore.Values rlc) {
                        // The preview's warp stays on whatever the preset says.
                        textObjectView.getWarp().deserialize(rlc.getString("data", ""));
                        textObjectView.getWarp().setEnabled(true);
                        // The page follows the loaded type, the preview rebuilds its warp, and
                        // both panels re-read the warp so their icons and selection match the
                        // preset.
                        pager.setCurrentItem(textObjectView.getWarp().getType() == 1 ? 1 : 0, false);
                        textObjectView.updateWarp();
                        warpModeBar.refreshIcons();
                        warpControlPanle.refreshButtons();
                    }
                }, c);
            }
        });

        mImageReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset happens only in onConfirm; cancel leaves the preview as it was. The last
                // argument is passed through to ConfirmDialog as given.
                ConfirmDialog.show(context,
                        DisplayUtils.getString(context, 58),
                        DisplayUtils.getString(context, 57),
                        DisplayUtils.getString(context, 51),
                        null,
                        new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onConfirm() {
                                textObjectView.resetWarp();
                                warpModeBar.refreshIcons();
                                warpControlPanle.refreshButtons();
                            }
                        },
                        "Reset.Object.Text.Warp");

            }
        });

        // The page index is written back as the warp type: page 0 sets type 0 and page 1 sets type
        // 1. Swiping or tapping a page button therefore changes how the preview is warped, and the
        // matching text button is marked selected.
        pager.addOnPageChangeListener(new PagerLayout.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    textObjectView.getWarp().setType(0);
                    textObjectView.postInvalidate();
                    leftButton.setSelected(true);
                    rightButton.setSelected(false);
                } else {
                    textObjectView.getWarp().setType(1);
                    textObjectView.postInvalidate();
                    leftButton.setSelected(false);
                    rightButton.setSelected(true);
                }
            }
        });

        // Button id 1 only dismisses. Id 0 is OK and is also the default button.
        d.addButton(1, DisplayUtils.getString(context, 51));
        d.addButton(0, DisplayUtils.getString(context, 53));
        d.setButtonListener(new OptionDialog.ButtonListener() {
            @Override
            public void onButtonClick(OptionDialog dialog, int button) {
                if (button == 1) {
                    dialog.dismiss();
                } else {
                    if (button == 0) {
                        dialog.dismiss();
                        // The variable holds whether t's warp was on before the copy. Its negation
                        // is passed on, so the curve rule runs only when t's warp was off before
                        // OK. Example: t off, preview on, then OK passes true; because the copied
                        // warp is on, the curve is disabled if it was in use.
                        boolean selectionChanged = t.getWarp().isEnabled();
                        // The copy comes before the dispatch so that dispatchResultSafely sees the
                        // new enabled state.
                        t.getWarp().copyFrom(textObjectView.getWarp());
                        dispatchResult(t, !selectionChanged, onSegment);
                    }
                }
            }
        });
        d.setContent(root);
        // The preview takes the height the controls leave, so the content must not scroll.
        d.setViewMode(0);
        d.setDefaultButton(0);
        // The dialog fills the whole screen in both directions, giving the preview as much room as
        // possible.
        d.setSizePercent(100, 100);
        d.show();
    }

    /**
     * Page 0 has a row of point-count buttons (3, 5 and 7), then a point-mode button and a flip
     * toggle. Each control writes to the preview's warp and redraws it. refreshIcons runs at
     * construction and is called again by the dialog after a preset load or reset.
     */
    private static class WarpModeBar extends LinearLayout {
        /**
         * The preview view whose warp this bar edits, not the text object itself.
         */
        private final TextObjectView textObject;
        private final ImageButton modeButton;
        private final ImageButton flipButton;

        public WarpModeBar(Context context, TextObjectView textObject) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);

            this.textObject = textObject;

            {
                LinearLayout nl = new LinearLayout(context);
                nl.setOrientation(LinearLayout.HORIZONTAL);
                addView(nl);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                // The loop steps by 2 from 3 to 7, making three buttons labelled 3, 5 and 7. fi
                // captures each value for its listener. The count is set through the view, not
                // through its warp.
                for (int i = 3; i <= 7; i += 2) {
                    AppCompatButton b = lib.widget.ViewFactory.createButton(context);
                    b.setText(String.valueOf(i));
                    final int fi = i;
                    b.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            textObject.setNumberOfPoints(fi);
                        }
                    });
                    nl.addView(b, lp);
                }
            }

            {
                LinearLayout l = new LinearLayout(context);
                l.setOrientation(LinearLayout.HORIZONTAL);
                addView(l);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1);

                {
                    // This button is created without an image; refreshIcons gives it one at the
                    // end of the constructor.
                    modeButton = lib.widget.ViewFactory.createImageButton(context);
                    modeButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showModeDialog();
                        }
                    });
                    l.addView(modeButton, lp);
                }
                {
                    flipButton = lib.widget.ViewFactory.createImageButton(context);
                    flipButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The new value is the negation of the warp's flag. The icon is
                            // updated before the warp so it shows the state being set, and
                            // postInvalidate redraws the preview.
                            boolean b = !textObject.getWarp().isFlipped();
                            flipButton.setImageDrawable(DisplayUtils.getDrawable(context, b ? DrawableIds.ic_toggle_on : DrawableIds.ic_toggle_off));
                            textObject.getWarp().setFlipped(b);
                            textObject.postInvalidate();
                        }
                    });
                    l.addView(flipButton, lp);
                }
                // An empty Space with the same weight fills a third slot, so the mode and flip
                // buttons each take one third of the row.
                l.addView(new Space(context), lp);
            }

            // This must run after modeButton and flipButton are assigned, because both start
            // without images.
            refreshIcons();
        }

        /**
         * Lists point modes with ids 1, 2 and 0, the same ids updateModeIcon maps to icons, and
         * marks the warp's current point mode as selected. Choosing an item stores its id, redraws
         * the preview and refreshes the icon.
         */
        private void showModeDialog() {
            Context context = getContext();
            QuickActionPopup p = new QuickActionPopup(context);
            QuickActionPopup.Item itemMode1 = new QuickActionPopup.Item(1,
                    DisplayUtils.getString(context, 641),
                    DisplayUtils.toMenuIcon(DisplayUtils.getDrawable(context, DrawableIds.ic_warp_mode_alt)));
            QuickActionPopup.Item itemMode2 = new QuickActionPopup.Item(2,
                    DisplayUtils.getString(context, 638),
                    DisplayUtils.toMenuIcon(DisplayUtils.getDrawable(context, DrawableIds.ic_warp_mode_simple)));
            QuickActionPopup.Item itemMode3 = new QuickActionPopup.Item(0,
                    DisplayUtils.getString(context, 640),
                    DisplayUtils.toMenuIcon(DisplayUtils.getDrawable(context, DrawableIds.ic_warp_mode_default)));
            QuickActionPopup.Item[] modeItems = new QuickActionPopup.Item[]{itemMode1, itemMode2, itemMode3};
            QuickActionPopup.setItemSelected(modeItems, textObject.getWarp().getPointMode(), true);
            p.showList(modeItems,
                    new QuickActionPopup.ItemClickListener() {
                        @Override
                        public void onItemClick(QuickActionPopup popup, int id) {
                            textObject.getWarp().setPointMode(id);
                            textObject.postInvalidate();
                            refreshIcons();
                        }
                    });
            p.showBelowAnchor(modeButton);
        }

        /**
         * Only 1 and 2 have their own icons; any other mode, for example 0, shows the default
         * icon.
         */
        private void updateModeIcon(Context context) {
            int m = textObject.getWarp().getPointMode();
            if (m == 1) {
                modeButton.setImageDrawable(DisplayUtils.getDrawable(context, DrawableIds.ic_warp_mode_alt));
            } else if (m == 2) {
                modeButton.setImageDrawable(DisplayUtils.getDrawable(context, DrawableIds.ic_warp_mode_simple));
            } else {
                modeButton.setImageDrawable(DisplayUtils.getDrawable(context, DrawableIds.ic_warp_mode_default));
            }
        }

        /**
         * Reads both values from the warp instead of flipping the current icons, so it is correct
         * after any outside change to the warp.
         */
        public void refreshIcons() {
            Context context = getContext();
            updateModeIcon(context);
            flipButton.setImageDrawable(DisplayUtils.getDrawable(context, textObject.getWarp().isFlipped() ? DrawableIds.ic_toggle_on : DrawableIds.ic_toggle_off));
        }
    }

    /**
     * Page 1 has three rows. The first has four shape buttons plus a palette button for the
     * remaining shapes. The second has three buttons that open sliders for intensity, scale and
     * stretch. The third has a shape-mode button and invert and mirror toggles. refreshButtons
     * brings all of them back in line with the preview's warp.
     */
    private static class WarpControlPanel extends LinearLayout {
        private final TextObjectView textObject;
        /**
         * Shape definitions from ShapeFactory, cast to ShapeDef when read. Indexes 0 to 3 get row
         * buttons, and index 4 and up appear in the palette.
         */
        private final List items;
        /**
         * The four row buttons are kept so updateSelection can mark the one that matches the
         * current shape.
         */
        private final ImageButton[] colorButtons;
        private final ImageButton paletteButton;
        private final Button tabOneButton;
        private final Button tabTwoButton;
        private final Button tabThreeButton;
        private final ImageButton modeButton;
        private final ImageButton invertButton;
        private final ImageButton mirrorButton;

        public WarpControlPanel(final Context context, TextObjectView textObject) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);

            this.textObject = textObject;

            ColorStateList csl;

            {
                LinearLayout l = new LinearLayout(context);
                l.setOrientation(LinearLayout.HORIZONTAL);
                addView(l);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1);


                // One tint list is shared by the row icons, and the invert and mirror listeners
                // capture it too.
                csl = DisplayUtils.getIconTintList(context);

                // The loop below reads indexes 0 to 3, so the factory must return at least four
                // shapes; with fewer, items.get throws IndexOutOfBoundsException.
                items = ShapeFactory.getInstance(context).getShapes(context);
                colorButtons = new ImageButton[4];

                for (int i = 0; i < colorButtons.length; i++) {
                    ShapeFactory.ShapeDef def = (ShapeFactory.ShapeDef) items.get(i);
                    // The shape is stored in the warp by name, and updateSelection finds it again
                    // by name.
                    final String c = def.name;
                    AppCompatImageButton colorButton = lib.widget.ViewFactory.createImageButton(context);
                    colorButton.setImageDrawable(DisplayUtils.tintDrawable(def.createDrawable(context), csl));
                    colorButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateSelection(c);
                            textObject.getWarp().setShape(c);
                            textObject.postInvalidate();
                        }
                    });
                    l.addView(colorButton, lp);
                    colorButtons[i] = colorButton;
                }

                // Opens the palette of shapes from index 4 onward, anchored below this button.
                paletteButton = lib.widget.ViewFactory.createImageButton(context);
                paletteButton.setImageDrawable(DisplayUtils.getTintedDrawable(context, DrawableIds.ic_more, csl));
                paletteButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showColorPalette();
                    }
                });
                l.addView(paletteButton, lp);
            }

            {
                LinearLayout l = new LinearLayout(context);
                l.setOrientation(LinearLayout.HORIZONTAL);
                addView(l);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1);

                tabOneButton = lib.widget.ViewFactory.createButton(context);
                tabOneButton.setText(DisplayUtils.getString(context, 167));
                tabOneButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The whole tab row is the anchor, so the slider popup's minimum width
                        // follows the row's width. The final argument picks which warp value the
                        // slider edits.
                        showSliderPopup(context, l, 0);
                    }
                });
                l.addView(tabOneButton, lp);

                tabTwoButton = lib.widget.ViewFactory.createButton(context);
                tabTwoButton.setText(DisplayUtils.getString(context, 168));
                tabTwoButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSliderPopup(context, l, 1);
                    }
                });
                l.addView(tabTwoButton, lp);

                tabThreeButton = lib.widget.ViewFactory.createButton(context);
                tabThreeButton.setText(DisplayUtils.getString(context, 169));
                tabThreeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSliderPopup(context, l, 2);
                    }
                });
                l.addView(tabThreeButton, lp);
            }

            {
                LinearLayout l = new LinearLayout(context);
                l.setOrientation(LinearLayout.HORIZONTAL);
                addView(l);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1);

                {
                    modeButton = lib.widget.ViewFactory.createImageButton(context);
                    modeButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showModeDialog();
                        }
                    });
                    l.addView(modeButton, lp);
                }

                {
                    invertButton = lib.widget.ViewFactory.createImageButton(context);
                    invertButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Works the same way as the flip toggle on page 0, but the icon is
                            // tinted with the panel's tint list.
                            boolean b = !textObject.getWarp().isInverted();
                            invertButton.setImageDrawable(DisplayUtils.getTintedDrawable(context, b ? DrawableIds.ic_toggle_on : DrawableIds.ic_toggle_off, csl));
                            textObject.getWarp().setInverted(b);
                            textObject.postInvalidate();
                        }
                    });
                    l.addView(invertButton, lp);
                }

                {
                    mirrorButton = lib.widget.ViewFactory.createImageButton(context);
                    mirrorButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The mirror icons follow the same pattern as the invert toggle.
                            boolean b = !textObject.getWarp().isMirrored();
                            mirrorButton.setImageDrawable(DisplayUtils.getTintedDrawable(context, b ? DrawableIds.ic_mirror_on : DrawableIds.ic_mirror_off, csl));
                            textObject.getWarp().setMirrored(b);
                            textObject.postInvalidate();
                        }
                    });
                    l.addView(mirrorButton, lp);
                }
            }

            // The shape, mode and toggle buttons are created without images or selection; this
            // call sets them from the warp.
            refreshButtons();
        }

        /**
         * Tab 0 edits intensity in the range 0 to 100, tab 1 edits scale from 25 to 100, and tab 2
         * edits stretch from 100 to 300. Example: tab 1 with scale 60 gives a slider from 25 to
         * 100 positioned at 60. Each value change is written to the warp at once and the preview
         * is redrawn.
         */
        private void showSliderPopup(Context context, View mTabBar, final int tab) {
            QuickActionPopup popup = new QuickActionPopup(context);

            int padding = DisplayUtils.dpToPx(context, 8);

            LinearLayout vl = new LinearLayout(context);
            vl.setPadding(padding, padding, padding, padding);
            vl.setGravity(Gravity.CENTER_VERTICAL);
            vl.setOrientation(LinearLayout.HORIZONTAL);
            // The minimum width is derived from the anchor row's width through
            // getWidthInsideMargins.
            vl.setMinimumWidth(popup.getWidthInsideMargins(mTabBar.getWidth()));

            // Defaults are 0 to 100; the scale and stretch branches raise the bounds.
            int min = 0, max = 100, value = 0;
            if (tab == 0) {
                DisplayUtils.getString(context, 167);
                value = textObject.getWarp().getIntensity();
            } else if (tab == 1) {
                DisplayUtils.getString(context, 168);
                min = 25;
                value = textObject.getWarp().getScale();
            } else {
                DisplayUtils.getString(context, 169);
                min = 100;
                max = 300;
                value = textObject.getWarp().getStretch();
            }
            ProgressSlider slider = new ProgressSlider(context);
            slider.setRange(min, max);
            // The progress is set before the listener is attached, so the starting value is not
            // written back to the warp.
            slider.setProgress(value);
            slider.setOnSliderChangeListener(new ProgressSlider.SliderListener() {
                @Override
                public void onValueChanged(ProgressSlider view, int value, boolean fromTouch) {
                    // tab is final and captured, so the listener writes to the value this popup
                    // was opened for. fromTouch is not checked.
                    if (tab == 0) {
                        textObject.getWarp().setIntensity(value);
                    } else if (tab == 1) {
                        textObject.getWarp().setScale(value);
                    } else {
                        textObject.getWarp().setStretch(value);
                    }
                    textObject.postInvalidate();
                }

                @Override
                public void onTrackingStarted(ProgressSlider view) {

                }

                @Override
                public String formatLabel(int value) {
                    // Labels show the integer formatted by FormatUtils.formatInt.
                    return FormatUtils.formatInt(value);
                }

                @Override
                public void onTrackingStopped(ProgressSlider view) {

                }

            });
            slider.setLabelPrefix(null);
            vl.addView(slider, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f));

            popup.setContentView(vl);
            popup.showAtAnchor(mTabBar);
        }

        /**
         * Lays out shapes from index 4 onward in rows of four inside a scroll view. m counts
         * placed buttons, and a new row starts whenever m is a multiple of four. Example: ten
         * shapes give indexes 4 to 9, which is six buttons: one row of four and one row of two.
         * With four or fewer shapes, no row is made and the popup shows an empty scroll view.
         */
        private void showColorPalette() {
            Context context = getContext();
            final QuickActionPopup popup = new QuickActionPopup(context);

            LinearLayout vl = new LinearLayout(context);
            vl.setOrientation(LinearLayout.VERTICAL);

            // Buttons are 70dp wide on screen size classes below 2 and 80dp wide otherwise.
            int buttonWidth = DisplayUtils.dpToPx(context, DeviceInfo.getScreenSizeClass(context) < 2 ? 70 : 80);
            ColorStateList csl = DisplayUtils.getIconTintList(context);

            final String selectedShape = textObject.getWarp().getShape();
            LinearLayout r = null;
            for (int i = 0, m = 0, c = items.size(); i < c; i++) {
                // the first four shapes already have their own buttons
                if (i < 4)
                    continue;
                if (r == null || (m % 4) == 0) {
                    r = new LinearLayout(context);
                    r.setOrientation(LinearLayout.HORIZONTAL);
                    vl.addView(r);
                }
                final ShapeFactory.ShapeDef def = (ShapeFactory.ShapeDef) items.get(i);
                final String e = def.name;
                // d is computed once, when the popup is built. The button for the current shape is
                // shown selected, and tapping it only closes the popup. Any other button closes
                // the popup, marks the new selection and stores the new shape.
                final boolean d = e.equals(selectedShape);
                AppCompatImageButton colorButton = lib.widget.ViewFactory.createImageButton(context);
                colorButton.setImageDrawable(DisplayUtils.tintDrawable(def.createDrawable(context), csl));
                colorButton.setMinimumWidth(buttonWidth);
                colorButton.setSelected(d);
                colorButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        if (!d) {
                            updateSelection(e);
                            textObject.getWarp().setShape(e);
                            textObject.postInvalidate();
                        }
                    }
                });
                r.addView(colorButton);
                m++;
            }

            // The scroll view lets a long palette fit on screen, and its scrollbar stays visible
            // instead of fading out.
            ScrollView scrollView = new ScrollView(context);
            scrollView.setScrollbarFadingEnabled(false);
            scrollView.addView(vl);
            popup.setContentView(scrollView);
            popup.showBelowAnchor(paletteButton);
        }

        /**
         * Uses the same ids and icons as the point-mode popup, but reads and writes the shape
         * mode. refreshButtons afterwards updates the icon and which slider tabs are enabled.
         */
        private void showModeDialog() {
            Context context = getContext();
            QuickActionPopup p = new QuickActionPopup(context);
            QuickActionPopup.Item itemMode1 = new QuickActionPopup.Item(1,
                    DisplayUtils.getString(context, 641),
                    DisplayUtils.toMenuIcon(DisplayUtils.getDrawable(context, DrawableIds.ic_warp_mode_alt)));
            QuickActionPopup.Item itemMode2 = new QuickActionPopup.Item(2,
                    DisplayUtils.getString(context, 638),
                    DisplayUtils.toMenuIcon(DisplayUtils.getDrawable(context, DrawableIds.ic_warp_mode_simple)));
            QuickActionPopup.Item itemMode3 = new QuickActionPopup.Item(0,
                    DisplayUtils.getString(context, 640),
                    DisplayUtils.toMenuIcon(DisplayUtils.getDrawable(context, DrawableIds.ic_warp_mode_default)));
            QuickActionPopup.Item[] modeItems = new QuickActionPopup.Item[]{itemMode1, itemMode2, itemMode3};
            QuickActionPopup.setItemSelected(modeItems, textObject.getWarp().getShapeMode(), true);
            p.showList(modeItems,
                    new QuickActionPopup.ItemClickListener() {
                        @Override
                        public void onItemClick(QuickActionPopup popup, int id) {
                            textObject.getWarp().setShapeMode(id);
                            textObject.postInvalidate();
                            refreshButtons();
                        }
                    });
            p.showBelowAnchor(modeButton);
        }

        /**
         * si is the index of the named shape, or -1 when no definition has that name. A row button
         * is selected only when its index matches si. The palette button is selected when the
         * shape lives in the palette, for example a shape at index 6. When the name is not found,
         * nothing is selected.
         */
        private void updateSelection(String shape) {
            int si = -1;
            for (int i = 0, c = items.size(); i < c; i++) {
                if (((ShapeFactory.ShapeDef) items.get(i)).name.equals(shape)) {
                    si = i;
                    break;
                }
            }
            for (int i = 0; i < 4; i++) {
                colorButtons[i].setSelected(i == si);
            }
            paletteButton.setSelected(si >= 4);
        }

        /**
         * Mode 1 and mode 2 have their own icons, and any other value shows the default icon.
         */
        private void updateModeIcon(Context context, int mode) {
            if (mode == 1) {
                modeButton.setImageDrawable(DisplayUtils.getDrawable(context, DrawableIds.ic_warp_mode_alt));
            } else if (mode == 2) {
                modeButton.setImageDrawable(DisplayUtils.getDrawable(context, DrawableIds.ic_warp_mode_simple));
            } else {
                modeButton.setImageDrawable(DisplayUtils.getDrawable(context, DrawableIds.ic_warp_mode_default));
            }
        }

        public void refreshButtons() {
            Context context = getContext();
            updateSelection(textObject.getWarp().getShape());
            int mode = textObject.getWarp().getShapeMode();
            updateModeIcon(context, mode);
            // Mode 2 disables the intensity and stretch tabs, and every other mode enables them.
            // The scale tab is not touched here, so it stays enabled.
            if (mode == 1) {
                tabOneButton.setEnabled(true);
                tabThreeButton.setEnabled(true);
            } else if (mode == 2) {
                tabOneButton.setEnabled(false);
                tabThreeButton.setEnabled(false);
            } else {
                tabOneButton.setEnabled(true);
                tabThreeButton.setEnabled(true);
            }
            // The toggle icons are read from the warp, not flipped, so they are correct after a
            // preset load or reset.
            ColorStateList csl = DisplayUtils.getIconTintList(context);
            invertButton.setImageDrawable(DisplayUtils.getTintedDrawable(context, textObject.getWarp().isInverted() ? DrawableIds.ic_toggle_on : DrawableIds.ic_toggle_off, csl));
            mirrorButton.setImageDrawable(DisplayUtils.getTintedDrawable(context, textObject.getWarp().isMirrored() ? DrawableIds.ic_mirror_on : DrawableIds.ic_mirror_off, csl));
        }
    }
}
