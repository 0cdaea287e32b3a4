/*
 * A frame that can be checked. It holds a vertical container for images and a caption that callers
 * add, a check mark pinned to the top-end corner, and optional views pinned to the top-start and
 * top-end corners. The constructor builds the container and the hidden mark, and it measures the
 * mark's height into an offset. setTopEndView uses that offset to build a second layout for the
 * checked state. setChecked and toggle show or hide the mark, move the top-end view below it,
 * select the stored caption and refresh the drawable state that carries state_checked.
 */
package lib.widget;

import res.DrawableIds;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.DisplayUtils;

public class CheckableItemView extends FrameLayout implements Checkable {

    /**
     * State set merged into the drawable state while checked, so backgrounds and colour lists
     * keyed on state_checked can react.
     */
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    /**
     * One density-independent pixel converted to pixels. It is reused as the padding of the
     * container and the mark and as the corner margins of the added views.
     */
    private final int padding;
    private final ColorStateList textColor;

    private final LinearLayout container;

    private View topStartView, topEndView;
    /**
     * Two layouts for the top-end view. The unchecked one puts it at the corner; the checked one
     * pushes it down by topOffset so it clears the visible mark.
     */
    private FrameLayout.LayoutParams topEndParams, topEndCheckedParams;

    /**
     * Holds only the caption from the most recent createTextView call; setChecked changes its
     * selected state.
     */
    private TextView textView;

    private final ImageView imageView;
    private final int topOffset;

    private boolean checked = false;

    public CheckableItemView(Context context) {
        this(context, null);
    }

    public CheckableItemView(Context context, AttributeSet attrset) {
        this(context, attrset, 0);
    }

    public CheckableItemView(Context context, AttributeSet attrset, int defStyle) {
        super(context, attrset, defStyle);

        int padding = DisplayUtils.dpToPx(context, 1);
        this.padding = padding;

        this.textColor = DisplayUtils.getTextColors(context);

        // Main container
        LinearLayout container = new LinearLayout(context);
        this.container = container;
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(padding, padding, padding, padding);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Mark image view
        ImageView imageView = ViewFactory.createImageView(context);
        this.imageView = imageView;
        Drawable markDrawable = DisplayUtils.getDrawable(context, DrawableIds.CHECK_MARK);
        imageView.setImageDrawable(markDrawable);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setVisibility(View.GONE);
        // Vertical space taken by the mark: padding above and below plus the drawable's height, or
        // 32dp when no drawable was found. For example, with 2px padding and a 48px mark the
        // offset is 52px.
        int topOffset = padding * 2;
        if (markDrawable != null) {
            topOffset += markDrawable.getIntrinsicHeight();
        } else {
            topOffset += DisplayUtils.dpToPx(context, 32);
        }
        this.topOffset = topOffset;

        FrameLayout.LayoutParams markLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        markLayoutParams.gravity = Gravity.END | Gravity.TOP;
        markLayoutParams.topMargin = padding;
        markLayoutParams.setMarginEnd(padding);
        addView(imageView, markLayoutParams);

    } // CheckableItemView()

    public void setTopEndView(View view) {
        this.topEndView = view;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int padding = this.padding;
        this.topEndParams = layoutParams;
        layoutParams.gravity = Gravity.END | Gravity.TOP;
        layoutParams.topMargin = padding;
        layoutParams.setMarginEnd(padding);
        addView(topEndView, topEndParams);

        FrameLayout.LayoutParams checkedLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.topEndCheckedParams = checkedLayoutParams;
        checkedLayoutParams.gravity = Gravity.END | Gravity.TOP;
        // The checked top margin is padding plus topOffset. With 2px padding and a 52px offset,
        // the view starts 54px from the top, below the mark.
        checkedLayoutParams.topMargin = padding + this.topOffset;
        checkedLayoutParams.setMarginEnd(padding);
    }

    public void setTopStartView(View view) {
        this.topStartView = view;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int padding = this.padding;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.topMargin = padding;
        layoutParams.setMarginStart(padding);
        addView(topStartView, layoutParams);
    }

    public ImageView createImageView() {
        ImageView v = ViewFactory.createImageView(getContext());
        v.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Height 0 with weight 1 makes every added image share the container's leftover height
        // equally.
        container.addView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        return v;
    }

    public ImageView addImageView(ImageView v) {
        container.addView(v, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        return v;
    }

    public TextView createTextView() {
        Context context = getContext();
        TextView v = ViewFactory.createTextView(context, 1);
        v.setSingleLine(true);
        v.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        v.setClickable(false);
        v.setFocusable(false);
        v.setTextColor(textColor);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int margin = DisplayUtils.dpToPx(context, 2);
        layoutParams.topMargin = margin;
        layoutParams.bottomMargin = margin;
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        container.addView(v, layoutParams);
        // Replaces any earlier caption, so only this one follows the checked state.
        this.textView = v;
        return v;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so state_checked can be merged into the array without running
        // out of room.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            View.mergeDrawableStates(drawableState, CHECKED_STATE);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // Returns early when the state does not change, so repeated calls cause no relayout or
        // drawable refresh.
        if (this.checked != checked) {
            this.checked = checked;

            // Mark image view - visibility
            int imageVisibility = checked ? View.VISIBLE : View.GONE;
            ImageView imageView = this.imageView;
            // The top-end view moves only when the mark's visibility actually changes, which keeps
            // its layout in step with the mark.
            if (imageView.getVisibility() != imageVisibility) {
                imageView.setVisibility(imageVisibility);

                // Move the top-end view below the mark while checked
                if (topEndView != null) {
                    topEndView.setLayoutParams(this.checked ? topEndCheckedParams : topEndParams);
                }
            }

            if (textView != null) {
                // Mirrors the checked state on the caption as its selected state.
                textView.setSelected(this.checked);
            }

            // Update the drawable state for the checked state
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        // Goes through setChecked so the mark, the top-end layout and the drawable state all
        // follow.
        setChecked(!checked);
    }

}
