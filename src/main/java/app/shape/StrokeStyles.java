package app.shape;

import android.graphics.Paint;

/**
 * Normalizes stroke caps between text and integer representations. Various
 * shapes support the concept of stroke cap. This class helps them normalize
 * the type for easy and consistent use by each shape class. It also helps
 * shape classes digest both string and integer representations.
 */
public abstract class StrokeStyles {
	/**
	 * Normalizes the stroke cap code.
	 *
	 * @param code the code value
	 * @return the normalized code
	 */
	public static int normalizeCap(int code) {
		// Any code other than butt or square maps to round, so out-of-range codes are accepted.
		if(code == Paint.Cap.BUTT.ordinal()) return Paint.Cap.BUTT.ordinal();
		else if(code == Paint.Cap.SQUARE.ordinal()) return Paint.Cap.SQUARE.ordinal();
		else return Paint.Cap.ROUND.ordinal();
	}

	/**
	 * Parses a text into an integer form.
	 *
	 * @param text the string representation
	 * @return the parsed value
	 */
	public static int parseCap(String text) {
		// Other strings are tried as an integer code through normalizeCap. Unparsable or null text
		// falls back to round.
		if("Square".equals(text)) return Paint.Cap.BUTT.ordinal();
		else if("Round".equals(text)) return Paint.Cap.ROUND.ordinal();
		else {
			// try integer for even better result
			try {
				int value = Integer.parseInt(text);
				return normalizeCap(value);
			}
			catch(Exception e) {}

			// return round by default
			return Paint.Cap.ROUND.ordinal();
		}
	}

	/**
	 * Applies the stroke cap to the paint object.
	 *
	 * @param paint the paint object to apply
	 * @param cap the cap object to set
	 */
	public static void applyCap(Paint paint, int cap) {
		// Each cap code sets both a cap and a join on the paint.
		if(cap == Paint.Cap.BUTT.ordinal()) {
			paint.setStrokeCap(Paint.Cap.SQUARE);
			paint.setStrokeJoin(Paint.Join.MITER);
		}
		else if(cap == Paint.Cap.SQUARE.ordinal()) {
			paint.setStrokeCap(Paint.Cap.SQUARE);
			paint.setStrokeJoin(Paint.Join.BEVEL);
		}
		else {
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
		}
	}
}
