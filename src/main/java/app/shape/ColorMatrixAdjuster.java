/*
 * Keeps eight integer image adjustments, each with its own 4x5 color matrix, and folds them into
 * one ColorMatrixColorFilter. setValue and parseParams both go through applyValue, which stores a
 * value and rebuilds only that parameter's matrix. updateColorFilter then multiplies all eight
 * matrices in index order and drops the filter when every value equals its default. toParamString
 * and parseParams turn the values into "name=value&..." strings and back, with the alpha entry
 * only when asked for.
 */
package app.shape;

import logging.Logger;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorMatrixAdjuster
{
	/**
	 * The position of each name is its parameter index: it selects the case in applyValue, the
	 * entry in the three range arrays, and the order in which the matrices are combined.
	 */
	private static final String[] PARAM_NAMES = {
			"exposure",
			"brightness",
			"contrast",
			"saturation",
			"temperature",
			"tintGreen",
			"hue",
			"alpha",
	};

	/**
	 * These ranges are only reported through getMinValue and getMaxValue; applyValue and
	 * parseParams store any integer unclamped.
	 */
	private static final int[] MIN_VALUES = {-127, -127, -127, 0, 3000, -100, -180, 0};
	private static final int[] MAX_VALUES = {127, 127, 127, 200, 17000, 100, 180, 255};
	private static final int[] DEFAULT_VALUES = {0, 0, 0, 100, 6500, 0, 0, 255};

	/**
	 * values[i] always matches the matrix held in matrices[i]; matrix is the scratch product that
	 * updateColorFilter rebuilds.
	 */
	private final int[] values = new int[PARAM_NAMES.length];
	private final ColorMatrix matrix = new ColorMatrix();
	private final ColorMatrix[] matrices = new ColorMatrix[PARAM_NAMES.length];
	private ColorMatrixColorFilter colorFilter;
	private ValueListener listener;

	public ColorMatrixAdjuster()
	{
		for(int i = 0; i < PARAM_NAMES.length; i++)
		{
			values[i] = DEFAULT_VALUES[i];
			// A new ColorMatrix is the identity, and each default value also produces the
			// identity, so the starting matrices agree with the default values.
			matrices[i] = new ColorMatrix();
		}
	}

	private void applyAlpha(int value)
	{
		// Scales only the alpha channel, so 255 leaves it unchanged and 128 multiplies it by about
		// 0.502.
		float a = (float) value / 255.0f;
		matrices[7].set(new float[]{
				1, 0, 0, 0, 0,
				0, 1, 0, 0, 0,
				0, 0, 1, 0, 0,
				0, 0, 0, a, 0,
		});
	}

	private void applyBrightness(int value)
	{
		// Maps the -127..127 range onto -0.5..0.5.
		float v = value / 127.0f / 2.0f;
		float scale;
		float offset2;
		// Negative values scale toward black (-127 halves every channel); positive values blend
		// toward white (127 gives scale 0.5 and offset 127.5, so 0 maps to 127.5 and 255 stays
		// 255).
		if(v < 0)
		{
			scale = 1 + v;
			offset2 = 0;
		}
		else
		{
			offset2 = 255.0f * v;
			scale = 1 - v;
		}
		matrices[1].set(new float[]{
				scale, 0, 0, 0, offset2,
				0, scale, 0, 0, offset2,
				0, 0, scale, 0, offset2,
				0, 0, 0, 1, 0
		});
	}

	private void applyContrast(int value)
	{
		float v = value / 127.0f;
		// The offset keeps 128 fixed, since 128*(1+v) - 128*v = 128; 127 gives scale 2 with offset
		// -128, and -127 gives scale 0 with offset 128, turning everything flat grey.
		float offset2 = -128.0f * v;
		float scale = 1 + v;
		matrices[2].set(new float[]{
				scale, 0, 0, 0, offset2,
				0, scale, 0, 0, offset2,
				0, 0, scale, 0, offset2,
				0, 0, 0, 1, 0
		});
	}

	private void applyExposure(int value)
	{
		// Doubles the channels at 127 and halves them at -127.
		float scale = (float) Math.pow(2.0, value / 127.0f);
		matrices[0].set(new float[]{
				scale, 0, 0, 0, 0,
				0, scale, 0, 0, 0,
				0, 0, scale, 0, 0,
				0, 0, 0, 1, 0
		});
	}

	private void applyHue(int value)
	{
		// Rotates colors around the grey axis with Rec. 709 luma weights; at 0 degrees cos is 1
		// and sin is 0, so the matrix reduces to the identity.
		float radian = (float) ((float) value * Math.PI / 180.0);
		float cosu = (float) Math.cos(radian);
		float sinu = (float) Math.sin(radian);
		float lumG = cosu * -0.7152f + 0.7152f;
		float lumB = -0.0722f * cosu + 0.0722f;
		float lumR = -0.2126f * cosu + 0.2126f;
		matrices[6].set(new float[]{
				0.7874f * cosu + 0.2126f + sinu * -0.2126f, -0.7152f * sinu + lumG, sinu * 0.9278f + lumB, 0, 0,
				0.143f * sinu + lumR, 0.2848f * cosu + 0.7152f + 0.14f * sinu, lumB + -0.283f * sinu, 0, 0,
				lumR + -0.7874f * sinu, lumG + 0.7152f * sinu, cosu * 0.9278f + 0.0722f + sinu * 0.0722f, 0, 0,
				0, 0, 0, 1, 0
		});
	}

	private void applySaturation(int value)
	{
		// Blends each channel with the weighted luminance: 100 gives the identity, 0 gives
		// greyscale, and 200 doubles each channel's distance from grey.
		float saturation = (float) value / 100.0f;
		float chr = 1.0f - saturation;
		float rr = chr * 0.2126f;
		float rg = chr * 0.7152f;
		float rb = chr * 0.0722f;
		matrices[3].set(new float[]{
				rr + saturation, rg, rb, 0, 0,
				rr, rg + saturation, rb, 0, 0,
				rr, rg, rb + saturation, 0, 0,
				0, 0, 0, 1, 0
		});
	}

	private void applyTemperature(int value)
	{
		int color = kelvinToRgb(value);
		// kelvinToRgb(6500) yields about (255, 254, 250), not pure white, so values near the
		// default are snapped to white to make the default produce the identity matrix.
		if(Math.abs(value - 6500) < 10)
		{
			color = Color.WHITE;
		}
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		float rRatio = (float) r / 255;
		float gRatio = (float) g / 255;
		float bRatio = (float) b / 255;
		// Red and blue are scaled relative to green; for white both ratios are 1 and m becomes 1.
		float rScale = rRatio / gRatio;
		float bScale = bRatio / gRatio;
		float kr = 0.213f;
		float kg = 0.715f;
		float kb = 0.072f;
		// keep luminance roughly constant by adjusting the green channel
		float m;
		// Warm colors, where red exceeds green, take the red term; otherwise the blue term is
		// used.
		if(rRatio > gRatio)
		{
			m = 1.0f - (rScale - 1.0f) * kr / kg;
		}
		else
		{
			m = 1.0f - (bScale - 1.0f) * kb / kg;
		}
		matrices[4].set(new float[]{
				rScale * m, 0, 0, 0, 0,
				0, m, 0, 0, 0,
				0, 0, bScale * m, 0, 0,
				0, 0, 0, 1, 0
		});
	}

	private void applyTint(int value)
	{
		// Adds value/4 to green and subtracts a larger amount from red and blue; 100 gives +25 on
		// green and about -31.4 on red and blue.
		float v = (float) value / 4.0f;
		float k = 0.7152f;
		float p = 0.2848f;
		float n = -v * k / p / 2.0f;
		matrices[5].set(new float[]{
				1, 0, 0, 0, n,
				0, 1, 0, 0, v,
				0, 0, 1, 0, n,
				0, 0, 0, 1, 0
		});
	}

	private void applyValue(int paramIndex, int value, boolean notify)
	{
		if(paramIndex < 0)
			return;
		if(paramIndex >= PARAM_NAMES.length)
			return;
		// Repeating the stored value does nothing: it neither rebuilds the filter nor notifies the
		// listener.
		if(value == values[paramIndex])
			return;

		values[paramIndex] = value;
		switch(paramIndex)
		{
			case 0:
				applyExposure(value);
				break;
			case 1:
				applyBrightness(value);
				break;
			case 2:
				applyContrast(value);
				break;
			case 3:
				applySaturation(value);
				break;
			case 4:
				applyTemperature(value);
				break;
			case 5:
				applyTint(value);
				break;
			case 6:
				applyHue(value);
				break;
			case 7:
				applyAlpha(value);
				break;
			default:
				return;
		}

		// Only setValue passes true; parseParams passes false and rebuilds the filter once after
		// all fields are read.
		if(notify)
		{
			updateColorFilter();

			if(listener != null)
			{
				// Listener exceptions are logged so they cannot escape setValue after the value
				// has already changed.
				try
				{
					listener.onValueChanged(PARAM_NAMES[paramIndex], value);
				}
				catch(Exception ex)
				{
					Logger.logError(ex);
				}
			}
		}
	}

	public static int getDefaultValue(int paramIndex)
	{
		// Indexes outside 0..7 return 0, as in the two getters below.
		if(paramIndex < 0)
			return 0;
		if(paramIndex >= PARAM_NAMES.length)
			return 0;

		return DEFAULT_VALUES[paramIndex];
	}

	public static int getMaxValue(int paramIndex)
	{
		if(paramIndex < 0)
			return 0;
		if(paramIndex >= PARAM_NAMES.length)
			return 0;

		return MAX_VALUES[paramIndex];
	}

	public static int getMinValue(int paramIndex)
	{
		if(paramIndex < 0)
			return 0;
		if(paramIndex >= PARAM_NAMES.length)
			return 0;

		return MIN_VALUES[paramIndex];
	}

	private int kelvinToRgb(int kelvin)
	{
		// Works in hundreds of kelvin on a piecewise curve fit, with each channel clamped to
		// 0..255; for example, 6500 K gives temp 65, red 255, green 254 and blue 250.
		if(kelvin < 1000)
			kelvin = 1000;
		if(kelvin > 40000)
			kelvin = 40000;

		float temp = kelvin / 100f;
		int red, green, blue;

		// Calculate Red
		if(temp <= 66)
		{
			red = 255;
		}
		else
		{
			red = (int) (329.698727446 * Math.pow((double) (temp - 60), -0.1332047592));
			red = Math.min(Math.max(red, 0), 255);
		}

		// Calculate Green
		if(temp <= 66)
		{
			green = (int) (99.4708025861 * Math.log(temp) - 161.1195681661);
			green = Math.min(Math.max(green, 0), 255);
		}
		else
		{
			green = (int) (288.1221695283 * Math.pow((double) (temp - 60), -0.0755148492));
			green = Math.min(Math.max(green, 0), 255);
		}

		// Calculate Blue
		if(temp >= 66)
		{
			blue = 255;
		}
		else if(temp <= 19)
		{
			blue = 0;
		}
		else
		{
			blue = (int) (138.5177312231 * Math.log(temp - 10) - 305.0447927307);
			blue = Math.min(Math.max(blue, 0), 255);
		}

		return Color.argb(255, red, green, blue);
	}

	private void updateColorFilter()
	{
		matrix.reset();
		boolean hasColorFilter = false;
		for(int i = 0; i < values.length; i++)
		{
			if(values[i] != DEFAULT_VALUES[i])
				hasColorFilter = true;
			// postConcat applies each matrix after the earlier ones, so exposure acts first and
			// alpha last.
			matrix.postConcat(matrices[i]);
		}
		// A null filter means every value is at its default, so callers can skip filtering
		// altogether.
		if(hasColorFilter)
		{
			colorFilter = new ColorMatrixColorFilter(matrix);
		}
		else
		{
			colorFilter = null;
		}
	}

	public void copyFrom(ColorMatrixAdjuster from)
	{
		for(int i = 0; i < values.length; i++)
		{
			values[i] = from.values[i];
			matrices[i].set(from.matrices[i]);
		}
		matrix.set(from.matrix);
		// Copies the filter reference, so both adjusters share one filter object until either
		// rebuilds it; the listener is not copied.
		colorFilter = from.colorFilter;
	}

	public ColorMatrixColorFilter getColorFilter()
	{
		return colorFilter;
	}

	public int getValue(int index)
	{
		if(index < 0)
			return 0;
		if(index >= PARAM_NAMES.length)
			return 0;

		return values[index];
	}

	public boolean differsFrom(String s, boolean alpha)
	{
		// Parses into a fresh adjuster with the same alpha flag, so the comparison only looks at
		// values.
		ColorMatrixAdjuster other = new ColorMatrixAdjuster();
		other.parseParams(s, alpha);
		return isDifferent(other);
	}

	public boolean isDifferent(ColorMatrixAdjuster other)
	{
		for(int i = 0; i < values.length; i++)
		{
			if(values[i] != other.values[i])
				return true;
		}
		return false;
	}

	public boolean isDefault()
	{
		for(int i = 0; i < values.length; i++)
		{
			if(values[i] != DEFAULT_VALUES[i])
				return false;
		}
		return true;
	}

	public void reset()
	{
		for(int i = 0; i < values.length; i++)
		{
			values[i] = DEFAULT_VALUES[i];
			// Resetting to the identity matches the defaults; no listener is notified.
			matrices[i].reset();
		}
		matrix.reset();
		colorFilter = null;
	}

	public void parseParams(String s, boolean alpha)
	{
		// Starts from the defaults, so any parameter absent from the string ends up at its
		// default.
		reset();

		if(s != null && !s.isEmpty())
		{
			String[] fields = s.split("&");
			for(String field : fields)
			{
				field = field.trim();
				if(field.length() <= 0)
				{
					continue;
				}

				int pos;
				pos = field.indexOf("=");
				// Fields with no '=' or an empty key are skipped, as are unknown keys, the alpha
				// key when alpha is false, and non-integer values; a later duplicate overrides an
				// earlier one. For example, "contrast=20&hue=x" sets contrast to 20 and leaves hue
				// at 0.
				if(pos > 0)
				{
					String key = field.substring(0, pos).trim();
					String value = field.substring(pos + 1).trim();
					for(int i = 0; i < PARAM_NAMES.length; i++)
					{
						if(PARAM_NAMES[i].equals(key))
						{
							if(i == 7 && !alpha)
								break;
							try
							{
								int valueInt = Integer.parseInt(value);
								applyValue(i, valueInt, false);
							}
							catch(Exception ex)
							{
								// malformed values are ignored
							}
							break;
						}
					}
				}
			}
		}

		updateColorFilter();
	}

	public String toParamString(boolean alpha)
	{
		StringBuilder s = new StringBuilder();
		// Every parameter is written, defaults included; the defaults without alpha give
		// "exposure=0&brightness=0&contrast=0&saturation=100&temperature=6500&tintGreen=0&hue=0".
		for(int i = 0; i < values.length; i++)
		{
			if(i == 7 && !alpha)
				continue;
			if(s.length() > 0)
			{
				s.append('&');
			}
			s.append(PARAM_NAMES[i]);
			s.append('=');
			s.append(values[i]);
		}
		return s.toString();
	}

	public void setListener(ValueListener listener)
	{
		this.listener = listener;
	}

	public void setValue(int index, int newValue)
	{
		// This is the only public setter that rebuilds the filter and notifies the listener.
		applyValue(index, newValue, true);
	}

	public interface ValueListener
	{
		void onValueChanged(String id, int value);
	}
}
