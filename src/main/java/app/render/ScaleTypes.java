/*
 * Maps scale codes 0, 1 and 2 to names, display strings and ImageView scale types, and parses the
 * text names "fit", "fill" and "stretch" back to codes. Codes other than 0, 1 and 2 are treated as
 * 1, that is fill or CENTER_CROP.
 */
package app.render;

import android.content.Context;
import android.widget.ImageView.ScaleType;

import util.DisplayUtils;

import java.util.Locale;

public abstract class ScaleTypes {
	// Returns the scaling to apply based on the user preferences.
	public static int normalizeScale(int code) {
		// Any code outside 0 to 2 becomes 1, so both 5 and -1 normalize to 1.
		switch (code) {
		case 0:
		case 1:
		case 2:
			break;
		default:
			code = 1;
			break;
		}
		return code;
	}

	/**
	 * The default shares the branch of case 1, so an unmatched code shows the same string as fill.
	 */
	public static String scaleTypeName(final Context context, int code) {
		switch (code) {
		case 0:
			return DisplayUtils.getString(context, 132);
		case 1:
		default:
			return DisplayUtils.getString(context, 133);
		case 2:
			return DisplayUtils.getString(context, 134);
		}
	}

	public static ScaleType toScaleType(int code) {
		switch (code) {
		case 0:
			return ScaleType.FIT_CENTER;
		case 1:
		default:
			return ScaleType.CENTER_CROP;
		case 2:
			return ScaleType.FIT_XY;
		}
	}

	public static ScaleType parseScaleType(String text) {
		return toScaleType(parseScale(text));
	}

	public static int parseScale(String code) {
		return parseScaleOr(code, 1);
	}

	/**
	 * Lowercases with Locale.US before matching, so "FIT" gives 0; null or unknown text returns
	 * defaultCode.
	 */
	public static int parseScaleOr(String code, int defaultCode) {
		if (code != null)
			code = code.toLowerCase(Locale.US);
		if ("fit".equals(code))
			return 0;
		if ("fill".equals(code))
			return 1;
		if ("stretch".equals(code))
			return 2;
		return defaultCode;
	}

	public static String scaleName(int code) {
		switch (code) {
		case 0:
			return "fit";
		case 1:
		default:
			return "fill";
		case 2:
			return "stretch";
		}
	}
}
