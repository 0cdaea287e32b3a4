/*
 * Turns window insets into view padding for edge-to-edge layouts and keeps part of them so side
 * strips can be drawn. installInsetsHandler gives a view a listener built around a new
 * InsetsBackgroundDrawer. onApplyWindowInsets, given that drawer and a view, picks padding per
 * side by the static insetsMode, stores inset values in the drawer and returns
 * ConsumedInsets.get(). drawInsetStrips then paints the stored left and right widths. The static
 * block sets the SDK gates: edge-to-edge features from API 33, and the fits-system-windows switch
 * on API 33 and 34 alone.
 */
package app.activity;

import compat.ConsumedInsets;
import compat.WindowFlags;
import app.insets.WindowInsetsHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;


import logging.Logger;

import util.DisplayUtils;

import lib.widget.DrawDelegateFrameLayout;

/**
 * Applies window insets as view padding and keeps the side inset
 * area for drawing strips.
 */
public class EdgeToEdgeHelper {


	///////////////////////////////////////////////////////////
	// CONFIGURATION
	///////////////////////////////////////////////////////////

	public static final boolean supportsEdgeToEdge;
	/**
	 * True only when edge-to-edge is supported and the SDK is below 35, so SDK 34 gives true and
	 * SDK 35 gives false.
	 */
	public static final boolean useLegacyInsets;

	/**
	 * Per-instance copy of the static mode taken at construction; requestApplyInsetsIfChanged
	 * compares against it to spot a mode change.
	 */
	private int lastInsetsMode = insetsMode;

	static {
		int sdk = Build.VERSION.SDK_INT;
		supportsEdgeToEdge = sdk >= 33;
		useLegacyInsets = supportsEdgeToEdge && sdk < 35;
	}

	/**
	 * Selects the padding policy in applyPaddingInsets: 2 means system bars only, 1 means top and
	 * bottom also cover the second type, and any other value means combined insets. Static, so
	 * every instance and view shares it.
	 */
	private static int insetsMode = 0;

	///////////////////////////////////////////////////////////

	public static void applyToActivity(Activity activity) {
		// Only on API 33-34.
		if (useLegacyInsets) {
			// Failures are logged and swallowed so the caller carries on.
			try {
				WindowDecorCompat.setFitsSystemWindows(activity.getWindow(), false);
			} catch (Exception ex) {
				Logger.error(ex);
			}
		}
	}

	/**
	 * Same as applyToActivity, applied to the dialog's window.
	 */
	public static void applyToDialog(Dialog dialog) {
		if (useLegacyInsets) {
			try {
				WindowDecorCompat.setFitsSystemWindows(dialog.getWindow(), false);
			} catch (Exception ex) {
				Logger.error(ex);
			}
		}
	}

	public static WindowInsets onApplyWindowInsets(InsetsBackgroundDrawer helper, View view, WindowInsets insets) {
		return applyPaddingInsets(helper, view, insets);
	}

	private static WindowInsets applyPaddingInsets(InsetsBackgroundDrawer helper, View view, WindowInsets insets) {
		Context con = view.getContext();
		// Both inset sets come from one WindowInsets: system bars here, and the type from
		// WindowFlags.imeType() on the next line.
		Insets systemInsets = WindowInsetsHelper.getInsets(insets, WindowInsetsTypeCompat.systemBarsType());
		Insets imeInsets = WindowInsetsHelper.getInsets(insets, WindowFlags.imeType());

		int left, top, right, bottom;
		if (insetsMode == 2) {
			// system bar insets only, no strips
			left = systemInsets.left;
			top = systemInsets.top;
			right = systemInsets.right;
			bottom = systemInsets.bottom;
			// Zero insets leave drawInsetStrips with nothing to paint.
			helper.setInsets(0, 0, 0, 0);
		} else if (insetsMode == 1) {
			// top and bottom also cover the second inset type
			left = systemInsets.left;
			// Example: system top 24 and second-type top 0 give 24; system bottom 48 and
			// second-type bottom 300 give 300. Only top and bottom reach the drawer, so its left
			// and right stay 0 and no strip is drawn.
			top = Math.max(systemInsets.top, imeInsets.top);
			right = systemInsets.right;
			bottom = Math.max(systemInsets.bottom, imeInsets.bottom);
			helper.setInsets(0, imeInsets.top, 0, imeInsets.bottom);
		} else {
			// combined insets, with 4dp extra on a side taken from the second inset type
			Insets sysInsets = InsetsCompat.maxInsets(systemInsets, imeInsets);
			left = sysInsets.left;
			top = sysInsets.top;
			right = sysInsets.right;
			bottom = sysInsets.bottom;
			// The 4dp extra is added only when the side is positive and equals the second-type
			// value, so a side whose value came from the system bars gets no extra. Example:
			// combined left 80 and second-type left 80 gives 80 plus 4dp.
			if (left > 0 && left == imeInsets.left) {
				left += DisplayUtils.dpToPx(con, 4);
			}
			if (right > 0 && right == imeInsets.right) {
				right += DisplayUtils.dpToPx(con, 4);
			}
			// All four second-type values are stored, but drawInsetStrips reads only left and
			// right.
			helper.setInsets(imeInsets.left, imeInsets.top, imeInsets.right, imeInsets.bottom);
		}
		// Padding overwrites any padding the view had on all four sides.
		view.setPadding(left, top, right, bottom);
		return ConsumedInsets.get();
	}

	/**
	 * Attach an inset listener that converts window insets into
	 * padding on the attached view. Returns null when edge-to-edge
	 * isn't supported.
	 */
	public static InsetsBackgroundDrawer installInsetsHandler(View view) {
		if (supportsEdgeToEdge) {
			// Clears the will-not-draw flag so the view's own draw pass runs and can paint strips.
			view.setWillNotDraw(false);
			InsetsBackgroundDrawer handler = new InsetsBackgroundDrawer(view.getContext());
			// Replaces any earlier insets listener on the view.
			view.setOnApplyWindowInsetsListener(new WindowInsetsListener(handler));
			return handler;
		}
		return null;
	}

	/**
	 * Set the fit-insets sides and types of window layout params.
	 */
	public static void configureWindowParams(WindowManager.LayoutParams params) {
		if (supportsEdgeToEdge) {
			WindowLayoutParamsCompat.setFitInsetsSides(params, WindowInsetsSideCompat.allSides());
			// The two inset types are OR-ed into one mask.
			int types = WindowInsetsTypeCompat.systemBarsType() | WindowFlags.imeType();
			WindowLayoutParamsTypeCompat.setFitInsetsTypes(params, types);
		}
	}

	/**
	 * Wrap a root view in a DrawDelegateFrameLayout.
	 * Returns the root itself if edge-to-edge is unsupported.
	 */
	public static View wrapWithInsetsGroup(View root) {
		if (supportsEdgeToEdge) {
			DrawDelegateFrameLayout group = new DrawDelegateFrameLayout(root.getContext());
			// addView throws if root already has a parent, so root must be detached first.
			group.addView(root, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT
			));
			return group;
		}
		return root;
	}

	public void requestApplyInsetsIfChanged(Activity activity) {
		// The mode is recorded before the request, so repeated calls with no change do nothing.
		// Below API 33 the mode is still recorded, but no request is made.
		if (lastInsetsMode != insetsMode) {
			lastInsetsMode = insetsMode;
			if (supportsEdgeToEdge) {
				Logger.debug(activity, "requestApplyInsetsIfChanged: activity=" + activity);
				try {
					// Asks the decor view to dispatch insets again, so padding is recomputed under
					// the new mode.
					activity.getWindow().getDecorView().requestApplyInsets();
				} catch (Exception ex) {
					Logger.error(ex);
				}
			}
		}
	}

	///////////////////////////////////////////////////////////
	// INNER CLASSES
	///////////////////////////////////////////////////////////

	public static class InsetsBackgroundDrawer {
		private final boolean drawEnabled;
		/**
		 * Theme color looked up from the attribute id passed to DisplayUtils.getThemeColor; it is
		 * the paint's resting color.
		 */
		private final int baseColor;
		private final int stripColor;

		/**
		 * Pixel widths set through setInsets; only left and right are drawn.
		 */
		private final Rect insets = new Rect(0, 0, 0, 0);
		private final Paint paint;

		public InsetsBackgroundDrawer(Context context) {
			this.drawEnabled = false;
			this.baseColor = DisplayUtils.getThemeColor(context, 16843828);
			this.stripColor = Color.BLACK;

			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(false);
			paint.setFilterBitmap(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(baseColor);
		}

		public void drawInsetStrips(View view, Canvas canvas) {
			int width = view.getWidth();
			int height = view.getHeight();
			int top = view.getPaddingTop();

			// Strips span the full view height. The paint is set back to baseColor afterwards, so
			// it holds that color between calls.
			if (insets.left > 0 || insets.right > 0) {
				paint.setColor(stripColor);
				if (insets.left > 0) {
					canvas.drawRect(0, 0, insets.left, height, paint);
				}
				if (insets.right > 0) {
					// Example: width 1080 and right 60 fill x from 1020 to 1080.
					canvas.drawRect(width - insets.right, 0, width, height, paint);
				}
				paint.setColor(baseColor);
			}
		}

		public void setInsets(int left, int top, int right, int bottom) {
			insets.set(left, top, right, bottom);
		}
	}
}
