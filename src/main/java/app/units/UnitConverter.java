/*
 * Converts, rounds, bounds and formats lengths for six integer unit codes. convert turns a
 * per-unit value such as a resolution from one unit to another through metres, and convertScaled
 * moves lengths through millimetres, using that resolution per millimetre for pixels. roundForUnit
 * and precisionFor agree per unit: px and mm get whole numbers, cm one decimal and the rest three.
 * The format helpers then add unit names or symbols.
 */
package app.units;

import app.packed.FormatUtils;

import android.content.Context;

import util.DisplayUtils;

// Units: 0 = px, 1 = in, 2 = ft, 3 = mm, 4 = cm, 5 = m
public abstract class UnitConverter {
	// Converts a per-unit value (such as a resolution) from one length unit to another.
	public static float convert(float value, int fromUnit, int toUnit) {
		if (fromUnit == toUnit) {
			return value;
		}
		// Scales the value to per metre, treating any unit other than ft, mm, cm or m, px
		// included, as inches; e.g. 72 per inch gives 72 * 1000 / 25.4 = 2834.6 per metre, then /
		// 1000 = 2.835 per mm.
		if (fromUnit != 3) {
			if (fromUnit != 4) {
				if (fromUnit != 5) {
					value = fromUnit == 2 ? (value * 1000.0f) / 304.8f : (value * 1000.0f) / 25.4f;
				}
			} else {
				value *= 100.0f;
			}
		} else {
			value *= 1000.0f;
		}
		if (toUnit != 3) {
			return toUnit == 4 ? value / 100.0f : toUnit == 5 ? value : value * (toUnit == 2 ? 304.8f : 25.4f) / 1000.0f;
		}
		return value / 1000.0f;
	}

	// Converts a length between units; pixels go through the given resolution.
	public static float convertScaled(float value, int fromUnit, float resolution, int resolutionUnit, int toUnit) {
		if (fromUnit == toUnit) {
			return value;
		}
		// Brings the length to millimetres; pixels are divided by the resolution per mm, e.g. 300
		// px at 300 per inch is 300 / 11.81 = 25.4 mm.
		if (fromUnit == 1) {
			value *= 25.4f;
		} else if (fromUnit == 2) {
			value *= 304.8f;
		} else if (fromUnit != 3) {
			if (fromUnit == 4) {
				value *= 10.0f;
			} else if (fromUnit == 5) {
				value *= 1000.0f;
			} else {
				value /= convert(resolution, resolutionUnit, 3);
			}
		}
		// From millimetres to toUnit; any other code, px included, multiplies back by the
		// resolution per mm.
		if (toUnit == 1) {
			return value / 25.4f;
		}
		if (toUnit == 2) {
			return value / 304.8f;
		}
		if (toUnit == 3) {
			return value;
		}
		if (toUnit == 4) {
			return value / 10.0f;
		}
		return toUnit == 5 ? value / 1000.0f : value * convert(resolution, resolutionUnit, 3);
	}

	/**
	 * Adds half a tenth and truncates, so 1.26 gives 13.1, then 13, then 1.3; the int cast
	 * truncates toward zero, so -1.26 gives -1.2.
	 */
	private static float roundToTenth(float value) {
		return ((int) ((value + 0.05f) * 10.0f)) / 10.0f;
	}

	private static float roundToThousandth(float value) {
		return ((int) ((value + 5.0E-4f) * 1000.0f)) / 1000.0f;
	}

	/**
	 * Raises the value to a per-unit floor, then rounds to whole numbers, or to tenths for mm;
	 * e.g. 2.0 in becomes 2.54 and then 3, and ft yields at least 30, since Math.round(30.48) is
	 * 30.
	 */
	public static float roundMinimum(float value, int unit) {
		return unit == 1 ? Math.round(Math.max(value, 2.54f)) : (unit == 2 ? Math.round(Math.max(value, 30.48f)) : (unit == 3 ? roundToTenth(Math.max(value, 0.1f)) : (unit == 4 ? Math.round(Math.max(value, 1.0f)) : Math.round(Math.max(value, 100.0f)))));
	}

	/**
	 * Applies a per-unit lower bound only, without rounding; codes outside 0 to 4 get 0.001.
	 */
	public static float minimumValue(float value, int unit) {
		return unit == 0 ? Math.max(value, 1.0f) : (unit == 1 ? Math.max(value, 0.039f) : (unit == 2 ? Math.max(value, 0.0033f) : (unit == 3 ? Math.max(value, 1.0f) : (unit == 4 ? Math.max(value, 0.1f) : Math.max(value, 0.001f)))));
	}

	/**
	 * Rounds to the decimals precisionFor reports: whole numbers for px and mm, tenths for cm,
	 * thousandths for in, ft, m and any other code.
	 */
	public static float roundForUnit(float value, int unit) {
		return unit == 0 ? Math.round(value) : (unit == 1 ? roundToThousandth(value) : (unit == 2 ? roundToThousandth(value) : (unit != 3 ? (unit == 4 ? roundToTenth(value) : roundToThousandth(value)) : Math.round(value))));
	}

	/**
	 * Matches the exact, case-sensitive symbols that unitSymbol produces; null or anything else
	 * yields defaultUnit.
	 */
	public static int parseUnit(String symbol, int defaultUnit) {
		return "px".equals(symbol) ? 0 : ("in".equals(symbol) ? 1 : ("ft".equals(symbol) ? 2 : ("mm".equals(symbol) ? 3 : ("cm".equals(symbol) ? 4 : ("m".equals(symbol) ? 5 : defaultUnit)))));
	}

	/**
	 * Truncates toward zero for px, in, ft, cm and m, so 2.9 cm gives 2; mm and unknown codes keep
	 * the float's own text, such as 2.5.
	 */
	public static String formatValue(float value, int unit) {
		if (unit == 0) {
			StringBuilder sb = new StringBuilder();
			sb.append("");
			sb.append((int) value);
			return sb.toString();
		}
		if (unit == 1) {
			StringBuilder sb2 = new StringBuilder();
			sb2.append("");
			sb2.append((int) value);
			return sb2.toString();
		}
		if (unit == 2) {
			StringBuilder sb3 = new StringBuilder();
			sb3.append("");
			sb3.append((int) value);
			return sb3.toString();
		}
		if (unit == 4) {
			StringBuilder sb4 = new StringBuilder();
			sb4.append("");
			sb4.append((int) value);
			return sb4.toString();
		}
		if (unit != 5) {
			StringBuilder sb5 = new StringBuilder();
			sb5.append("");
			sb5.append(value);
			return sb5.toString();
		}
		StringBuilder sb6 = new StringBuilder();
		sb6.append("");
		sb6.append((int) value);
		return sb6.toString();
	}

	/**
	 * Looks up a display name per unit through DisplayUtils.getString; unknown codes give an empty
	 * string.
	 */
	public static String unitName(Context context, int unit) {
		return unit == 0 ? DisplayUtils.getString(context, 188) : (unit == 1 ? DisplayUtils.getString(context, 189) : (unit == 2 ? DisplayUtils.getString(context, 190) : (unit == 3 ? DisplayUtils.getString(context, 191) : (unit == 4 ? DisplayUtils.getString(context, 192) : (unit == 5 ? DisplayUtils.getString(context, 193) : "")))));
	}

	/**
	 * Decimal places per unit for the format helpers: 0 for px and mm, 1 for cm, 3 otherwise.
	 */
	public static int precisionFor(int unit) {
		if (unit == 0) {
			return 0;
		}
		if (unit != 1) {
			if (unit != 2) {
				return unit == 3 ? 0 : (unit == 4 ? 1 : 3);
			}
			return 3;
		}
		return 3;
	}

	/**
	 * Builds a label, then the min and max pairs from FormatUtils.formatPair at the unit's
	 * precision, then the unit name in parentheses.
	 */
	public static String formatRange(Context context, float minValue, float minTarget, float maxValue, float maxTarget, int unit) {
		int precisionFor = precisionFor(unit);
		StringBuilder sb = new StringBuilder();
		sb.append(DisplayUtils.getString(context, 203));
		sb.append(": ");
		sb.append(FormatUtils.formatPair(minValue, minTarget, 0, precisionFor));
		sb.append(" - ");
		sb.append(FormatUtils.formatPair(maxValue, maxTarget, 0, precisionFor));
		sb.append(" (");
		sb.append(unitName(context, unit));
		sb.append(")");
		return sb.toString();
	}

	public static String formatPlain(float value, int unit) {
		return FormatUtils.formatNumber(value, 0, precisionFor(unit));
	}

	public static String formatWithUnit(Context context, float value, float target, int unit) {
		StringBuilder sb = new StringBuilder();
		sb.append(FormatUtils.formatPair(value, target, 0, precisionFor(unit)));
		sb.append(" ");
		sb.append(unitName(context, unit));
		return sb.toString();
	}

	/**
	 * Reverse of parseUnit for codes 0 to 5; unknown codes give an empty string.
	 */
	public static String unitSymbol(int unit) {
		return unit == 0 ? "px" : (unit == 1 ? "in" : (unit == 2 ? "ft" : (unit == 3 ? "mm" : (unit == 4 ? "cm" : (unit == 5 ? "m" : "")))));
	}
}
