/*
 * A horizontal toolbar row whose controls all go into one inner wrap-content LinearLayout. Each
 * add method first calls addDividerIfNeeded, which puts in a vertical divider when dividers are on
 * and the inner row already holds something. The method then appends the new control with weight 1
 * and returns it so the caller can set it up further.
 */
package lib.widget;

import res.DrawableIds;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import util.DisplayUtils;

public class ToolbarRow extends LinearLayout {
	/**
	 * Controls and dividers live here rather than in the outer row, so the outer START gravity
	 * places them as one group.
	 */
	private final LinearLayout contentLayout;
	/**
	 * This is read only when a control is added, so turning it off later leaves existing dividers
	 * in place.
	 */
	private boolean dividerEnabled;

	public ToolbarRow(Context context) {
		super(context);

		setOrientation(HORIZONTAL);
		setGravity(Gravity.START);

		this.dividerEnabled = true;

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(HORIZONTAL);
		contentLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(contentLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	private void addDividerIfNeeded(Context context) {
		// Every divider sits just before a control, so a nonzero count means a control is already
		// present. For example, the first add gets no divider and the second gets one divider and
		// then its button.
		if (dividerEnabled && contentLayout.getChildCount() > 0) {
			DividerView divider = new DividerView(context);
			divider.setOrientation(LinearLayout.VERTICAL);
			divider.setDividerInsetRatio(0.5F);
			// MATCH_PARENT height makes the divider span the row's height, and it gets no weight.
			contentLayout.addView(divider, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
	}

	public AppCompatButton addTextButton(String text, int iconResId, OnClickListener listener) {
		Context context = getContext();

		addDividerIfNeeded(context);

		AppCompatButton button = ViewFactory.createButton(context);
		button.setText(text);
		button.setSingleLine(true);
		button.setTypeface(Typeface.DEFAULT);

		ViewFactory.applyTextStyle(button, true);

		// 0 means no icon; otherwise the icon sits on the start side, which mirrors in RTL, 4 dp
		// from the text.
		if (iconResId != 0) {
			button.setCompoundDrawablePadding(DisplayUtils.dpToPx(context, 4));
			button.setCompoundDrawablesRelativeWithIntrinsicBounds(DisplayUtils.getDrawable(context, iconResId), null, null, null);
		}

		button.setBackgroundResource(DrawableIds.bg_button_press_overlay);
		button.setOnClickListener(listener);

		contentLayout.addView(button, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0F));
		return button;
	}

	public CheckBox addCheckBox() {
		Context context = getContext();

		addDividerIfNeeded(context);

		CheckBox button = ViewFactory.createCheckBox(context);
		contentLayout.addView(button, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0F));
		return button;
	}

	public AppCompatImageButton addImageButton(OnClickListener listener) {
		Context context = getContext();

		addDividerIfNeeded(context);

		AppCompatImageButton button = ViewFactory.createImageButton(context);
		// The icon is always the overflow drawable, and the 48 dp minimum width holds it in a
		// fixed-size touch target.
		button.setMinimumWidth(DisplayUtils.dpToPx(context, 48));
		button.setImageDrawable(DisplayUtils.getDrawable(context, DrawableIds.baseline_more_vert_24));
		button.setBackgroundResource(DrawableIds.bg_button_press_overlay);
		button.setOnClickListener(listener);

		contentLayout.addView(button, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0F));
		return button;
	}

	public void setDividerEnabled(boolean dividerEnabled) {
		this.dividerEnabled = dividerEnabled;
	}
}
