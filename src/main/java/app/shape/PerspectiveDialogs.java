/*
 * Builds the full-screen perspective editor for an item and a small popup that moves its corner
 * handles. showPerspectiveDialog stacks a CropOverlayView above a bar of buttons that toggle the
 * background image, open the knob popup, edit the perspective state as text, and reset it; every
 * edit acts directly on item's perspective state. The button with id 0 updates that state and
 * copies it into original. The close listener then detaches the overlay, releases the background
 * provider and the perspective state, and passes item to the callback. buildKnobControls shows a
 * 2x2 grid that picks which corner knob the overlay moves, plus an arrow pad that nudges it by
 * unit dx and dy steps.
 */
package app.shape;

import dialog.ConfirmDialog;
import dialog.TextDialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.appcompat.widget.AppCompatImageButton;

import render.BackgroundBitmapProvider;

import util.DisplayUtils;
import android.widget.GridLayout;
import lib.widget.OptionDialog;
import lib.widget.QuickActionPopup;
import lib.widget.ViewFactory;
import logging.Logger;
import storage.compat.PrefStore;

public abstract class PerspectiveDialogs {
    /**
     * Package-level entry for the knob popup; each call builds and shows a new popup.
     */
    static void addKnobControls(Context context, View dialogRoot, View bottomBar, CropOverlayView overlay) {
        buildKnobControls(context, dialogRoot, bottomBar, overlay);
    }

    /**
     * item is edited live, and original, when not null, receives the result only through the id-0
     * button. callback is called with item from the close listener.
     */
    public static void showPerspectiveDialog(Context context, EditableItem item, EditableItem original, BackgroundBitmapProvider backgroundProvider, ShapeCallback callback) {
        OptionDialog dlg = new OptionDialog(context);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        CropOverlayView overlay = new CropOverlayView(context);
        // The perspective state is updated before the overlay takes the item.
        item.getPerspectiveState().update();
        overlay.setObject(item);
        overlay.setBackgroundBitmapProvider(backgroundProvider);
        // MATCH_PARENT in both directions with weight 1 lets the overlay take all the height the
        // button bar does not use.
        content.addView((View) overlay, new LinearLayout.LayoutParams(-1, -1, 1.0f));

        LinearLayout bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setPadding(0, DisplayUtils.dpToPx(context, 4), 0, 0);
        content.addView((View) bottomBar);

        int buttonMinWidth = DisplayUtils.dpToPx(context, 60);

        AppCompatImageButton bgButton = ViewFactory.createImageButton(context);
        bgButton.setMinimumWidth(buttonMinWidth);
        bgButton.setImageDrawable(DisplayUtils.getDrawable(context, res.DrawableIds.ic_background_image));
        // The toggle is remembered in PrefStore under "Perspective.ShowBackgroundImage" and
        // defaults to off. The overlay receives it in the show listener.
        bgButton.setSelected(PrefStore.getInstance().getBoolean("Perspective.ShowBackgroundImage", false));
        bgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inverts the button's selected state, applies it to the overlay, repaints, and
                // stores it so the next dialog opens the same way.
                boolean next = !v.isSelected();
                v.setSelected(next);
                overlay.setShowBackgroundImage(next);
                overlay.postInvalidate();
                PrefStore.getInstance().putBoolean("Perspective.ShowBackgroundImage", next);
            }
        });
        bottomBar.addView((View) bgButton);

        AppCompatImageButton knobButton = ViewFactory.createImageButton(context);
        knobButton.setMinimumWidth(buttonMinWidth);
        knobButton.setImageDrawable(DisplayUtils.getDrawable(context, res.DrawableIds.ic_knob_controls));
        knobButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // content is passed as the dialog root, whose width sets the popup's minimum
                // width, and the bar is passed as the popup anchor.
                PerspectiveDialogs.addKnobControls(context, content, (View) bottomBar, overlay);
            }
        });
        bottomBar.addView((View) knobButton);

        // A zero-width Space with weight 1 pushes the text and reset buttons to the far end of the
        // bar.
        bottomBar.addView(new Space(context), new LinearLayout.LayoutParams(0, -1, 1.0f));

        AppCompatImageButton textButton = ViewFactory.createImageButton(context);
        textButton.setMinimumWidth(buttonMinWidth);
        textButton.setImageDrawable(DisplayUtils.getDrawable(context, res.DrawableIds.ic_text_edit));
        ViewFactory.setTooltip(textButton, DisplayUtils.getString(context, 686));
        textButton.setOnClickListener(new View.OnClickListener() {
            // An instance initializer copies the method's item and overlay into these fields.
            final EditableItem shapeRef;
            final CropOverlayView cropViewRef;
            {
                this.shapeRef = item;
                this.cropViewRef = overlay;
            }
            @Override
            public void onClick(View v) {
                PrefStore.Values payload = new PrefStore.Values();
                // The current perspective state is encoded under the "data" key for the text
                // dialog. The result's "data" text is decoded back into the same state, and a
                // result without that key passes an empty string to decode.
                payload.putString("data", this.shapeRef.getPerspectiveState().encode());
                new TextDialog(context, "Object.Text.Perspective").show(new TextDialog.TextDialogCallback() {
                    @Override
                    public void onResult(PrefStore.Values result) {
                        shapeRef.getPerspectiveState().decode(result.getString("data", ""));
                        cropViewRef.postInvalidate();
                    }
                }, payload);
            }
        });
        bottomBar.addView((View) textButton);

        AppCompatImageButton resetButton = ViewFactory.createImageButton(context);
        resetButton.setMinimumWidth(buttonMinWidth);
        resetButton.setImageDrawable(DisplayUtils.getDrawable(context, res.DrawableIds.ic_reset));
        ViewFactory.setTooltip(resetButton, DisplayUtils.getString(context, 57));
        resetButton.setOnClickListener(new View.OnClickListener() {
            final EditableItem shapeRef;
            final CropOverlayView cropViewRef;
            {
                this.shapeRef = item;
                this.cropViewRef = overlay;
            }
            @Override
            public void onClick(View v) {
                // The reset runs only from onConfirm; cancelling leaves the state untouched.
                ConfirmDialog.show(context, DisplayUtils.getString(context, 58), DisplayUtils.getString(context, 57), DisplayUtils.getString(context, 51), null, new ConfirmDialog.ConfirmListener() {
                    public void onCancel() {
                    }

                    public void onConfirm() {
                        shapeRef.getPerspectiveState().reset();
                        cropViewRef.postInvalidate();
                    }
                }, "Reset.Object.Perspective");
            }
        });
        bottomBar.addView((View) resetButton);

        // The listener below acts on these ids: 1 only dismisses, and 0 commits the edits.
        dlg.addButton(1, DisplayUtils.getString(context, 51));
        dlg.addButton(0, DisplayUtils.getString(context, 53));

        dlg.setButtonListener(new OptionDialog.ButtonListener() {
            @Override
            public void onButtonClick(OptionDialog dialog, int buttonId) {
                if (buttonId == 1) {
                    dialog.dismiss();
                } else if (buttonId == 0) {
                    // update runs again before copying so that original receives the state as last
                    // edited. Without original, the edits stay only on item.
                    item.getPerspectiveState().update();
                    if (original != null) {
                        original.getPerspectiveState().copyFrom(item.getPerspectiveState());
                    }
                    dialog.dismiss();
                }
            }
        });

        dlg.setContent((View) content);

        dlg.setShowListener(new OptionDialog.ShowListener() {
            @Override
            public void onShow(OptionDialog dialog) {
                // The saved toggle reaches the overlay when the dialog appears, including the
                // initial value read from PrefStore.
                overlay.setShowBackgroundImage(bgButton.isSelected());
            }
        });

        dlg.setCloseListener(new OptionDialog.CloseListener() {
            @Override
            public void onClose(OptionDialog dialog) {
                // The overlay is detached from the item and the provider first; the provider and
                // the perspective state are released after that.
                overlay.setObject(null);
                overlay.setBackgroundBitmapProvider(null);
                if (backgroundProvider != null) {
                    backgroundProvider.release();
                }

                item.getPerspectiveState().release();

                // The callback runs inside a catch for Throwable, so a failure there is logged and
                // does not escape the close listener.
                try {
                    callback.accept(item);
                } catch (Throwable th) {
                    Logger.error(th);
                }
            }
        });

        dlg.setViewMode(0);
        // Width and height are both set to 100 percent.
        dlg.setSizePercent(100, 100);
        dlg.show();
    }

    /**
     * Builds one popup holding two equal-width grids. The left grid selects which of four corner
     * knobs is active, and the right grid holds arrow buttons that move it. The overlay's move
     * index is 0 while the popup is shown and -1 after it is dismissed.
     */
    private static void buildKnobControls(final Context context, final View dialogView, View bottomBar, final CropOverlayView overlay) {
        QuickActionPopup popup = new QuickActionPopup(context);
        int pad = DisplayUtils.dpToPx(context, 4);
        ColorStateList tintList = DisplayUtils.getIconTintList(context);

        LinearLayout linear = new LinearLayout(context);
        linear.setOrientation(LinearLayout.HORIZONTAL);
        linear.setPadding(pad, pad, pad, pad);
        // The row is at least as wide as the popup allows inside its margins, given the current
        // dialog width.
        linear.setMinimumWidth(popup.getWidthInsideMargins(dialogView.getWidth()));
        // Both grids share this one params object with width 0 and weight 1, so they split the
        // row's width equally.
        LinearLayout.LayoutParams widthParams = new LinearLayout.LayoutParams(0, -2, 1.0f);

        GridLayout leftGrid = new GridLayout(context);
        // Layout direction 0 is left-to-right, so the knob and arrow positions do not mirror in
        // right-to-left locales.
        leftGrid.setLayoutDirection(0);
        linear.addView((View) leftGrid, (ViewGroup.LayoutParams) widthParams);

        // Holds the four knob buttons in tag order so the click listener can deselect all but the
        // tapped one.
        final ImageButton[] knobButtons = new ImageButton[4];
        View.OnClickListener knobClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly one knob ends up selected. The tapped button is selected and its Integer
                // tag becomes the overlay's move index; every other button is deselected.
                for (int i = 0; i < knobButtons.length; i++) {
                    View btn = knobButtons[i];
                    if (v == btn) {
                        Object tag = v.getTag();
                        if (tag instanceof Integer) {
                            overlay.setMoveKnobIndex((Integer) tag);
                        }
                        knobButtons[i].setSelected(true);
                    } else {
                        btn.setSelected(false);
                    }
                }
            }
        };

        AppCompatImageButton knob0 = ViewFactory.createImageButton(context);
        knob0.setImageDrawable(DisplayUtils.getTintedDrawable(context, res.DrawableIds.ic_knob_top_left, tintList));
        knob0.setTag(0);
        knob0.setOnClickListener(knobClick);
        // Grid cells go clockwise by tag: 0 at row 0 column 0, 1 at row 0 column 1, 2 at row 1
        // column 1, and 3 at row 1 column 0. Each column has weight 1 and width 0, so the two
        // columns share the grid width equally.
        GridLayout.LayoutParams knob0Params = new GridLayout.LayoutParams(GridLayout.spec(0), GridLayout.spec(0, 1, 1.0f));
        knob0Params.width = 0;
        leftGrid.addView((View) knob0, (ViewGroup.LayoutParams) knob0Params);
        knobButtons[0] = knob0;

        AppCompatImageButton knob1 = ViewFactory.createImageButton(context);
        knob1.setImageDrawable(DisplayUtils.getTintedDrawable(context, res.DrawableIds.ic_knob_top_right, tintList));
        knob1.setTag(1);
        knob1.setOnClickListener(knobClick);
        GridLayout.LayoutParams knob1Params = new GridLayout.LayoutParams(GridLayout.spec(0), GridLayout.spec(1, 1, 1.0f));
        knob1Params.width = 0;
        leftGrid.addView((View) knob1, (ViewGroup.LayoutParams) knob1Params);
        knobButtons[1] = knob1;

        AppCompatImageButton knob2 = ViewFactory.createImageButton(context);
        knob2.setImageDrawable(DisplayUtils.getTintedDrawable(context, res.DrawableIds.ic_knob_bottom_right, tintList));
        knob2.setTag(2);
        knob2.setOnClickListener(knobClick);
        GridLayout.LayoutParams knob2Params = new GridLayout.LayoutParams(GridLayout.spec(1), GridLayout.spec(1, 1, 1.0f));
        knob2Params.width = 0;
        leftGrid.addView((View) knob2, (ViewGroup.LayoutParams) knob2Params);
        knobButtons[2] = knob2;

        AppCompatImageButton knob3 = ViewFactory.createImageButton(context);
        knob3.setImageDrawable(DisplayUtils.getTintedDrawable(context, res.DrawableIds.ic_knob_bottom_left, tintList));
        knob3.setTag(3);
        knob3.setOnClickListener(knobClick);
        GridLayout.LayoutParams knob3Params = new GridLayout.LayoutParams(GridLayout.spec(1), GridLayout.spec(0, 1, 1.0f));
        knob3Params.width = 0;
        leftGrid.addView((View) knob3, (ViewGroup.LayoutParams) knob3Params);
        knobButtons[3] = knob3;

        // Knob 0 starts selected, matching setMoveKnobIndex(0) just before the popup is shown.
        knobButtons[0].setSelected(true);

        linear.addView(new Space(context), new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 4), 1));

        GridLayout rightGrid = new GridLayout(context);
        rightGrid.setLayoutDirection(0);
        linear.addView((View) rightGrid, (ViewGroup.LayoutParams) widthParams);

        // tag 0..3 = up, down, left, right
        View.OnClickListener moveClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // y grows downward: up gives dy = -1, down dy = 1, left dx = -1, right dx = 1. A
                // non-Integer or unknown tag leaves both at 0, and then moveKnob is not called.
                int dx = 0;
                int dy = 0;
                Object tag = v.getTag();
                if (tag instanceof Integer) {
                    int idx = (Integer) tag;
                    if (idx != 0) {
                        if (idx != 1) {
                            if (idx != 2) {
                                if (idx == 3) {
                                    dx = 1;
                                }
                            } else {
                                dx = -1;
                            }
                        } else {
                            dy = 1;
                        }
                    } else {
                        dy = -1;
                    }
                    if (dx != 0 || dy != 0) {
                        overlay.moveKnob(dx, dy);
                    }
                }
            }
        };

        AppCompatImageButton up = ViewFactory.createImageButton(context);
        up.setImageDrawable(DisplayUtils.getTintedDrawable(context, res.DrawableIds.ic_arrow_up, tintList));
        up.setTag(0);
        // Every arrow shares moveClick and is registered through setRepeatClickListener instead of
        // a plain click listener.
        ViewFactory.setRepeatClickListener((ImageButton) up, moveClick);
        // Up and down sit in column 1 of rows 0 and 1.
        GridLayout.LayoutParams upParams = new GridLayout.LayoutParams(GridLayout.spec(0), GridLayout.spec(1, 1, 1.0f));
        upParams.width = 0;
        rightGrid.addView((View) up, (ViewGroup.LayoutParams) upParams);

        AppCompatImageButton down = ViewFactory.createImageButton(context);
        down.setImageDrawable(DisplayUtils.getTintedDrawable(context, res.DrawableIds.ic_arrow_down, tintList));
        down.setTag(1);
        ViewFactory.setRepeatClickListener((ImageButton) down, moveClick);
        GridLayout.LayoutParams downParams = new GridLayout.LayoutParams(GridLayout.spec(1), GridLayout.spec(1, 1, 1.0f));
        downParams.width = 0;
        rightGrid.addView((View) down, (ViewGroup.LayoutParams) downParams);

        AppCompatImageButton left = ViewFactory.createImageButton(context);
        left.setImageDrawable(DisplayUtils.getTintedDrawable(context, res.DrawableIds.ic_arrow_left, tintList));
        left.setTag(2);
        ViewFactory.setRepeatClickListener((ImageButton) left, moveClick);
        // Left and right each span both rows, centred, in columns 0 and 2, forming a cross with up
        // and down.
        GridLayout.LayoutParams leftParams = new GridLayout.LayoutParams(GridLayout.spec(0, 2, GridLayout.CENTER), GridLayout.spec(0, 1, 1.0f));
        leftParams.width = 0;
        rightGrid.addView((View) left, (ViewGroup.LayoutParams) leftParams);

        AppCompatImageButton right = ViewFactory.createImageButton(context);
        right.setImageDrawable(DisplayUtils.getTintedDrawable(context, res.DrawableIds.ic_arrow_right, tintList));
        right.setTag(3);
        ViewFactory.setRepeatClickListener((ImageButton) right, moveClick);
        GridLayout.LayoutParams rightParams = new GridLayout.LayoutParams(GridLayout.spec(0, 2, GridLayout.CENTER), GridLayout.spec(2, 1, 1.0f));
        rightParams.width = 0;
        rightGrid.addView((View) right, (ViewGroup.LayoutParams) rightParams);

        popup.setContentView((View) linear);
        popup.setOnDismissListener(new QuickActionPopup.DismissListener() {
            @Override
            public void onDismiss(QuickActionPopup popup2) {
                // -1 clears the selected knob once the popup closes.
                overlay.setMoveKnobIndex(-1);
            }
        });
        overlay.setMoveKnobIndex(0);
        popup.showWithGravity(bottomBar, 2, 9, 0, 0, false);
    }
}
