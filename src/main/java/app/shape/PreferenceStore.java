/*
 * Holds settings as string values keyed by name, turning typed values into text on put and parsing
 * them back on get. Each getter returns its default when the key is absent and, for most types,
 * when parsing throws, after passing the exception to Logger. Each put writes a format its getter
 * reads back: booleans as 1 or 0, rects as four comma-separated numbers, null strings and URIs as
 * empty text. loadFrom replaces the whole map from encoded text, and encode and appendTo write it
 * out through KeyValueCodec.
 */
package app.shape;

import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import logging.Logger;
import app.packed.KeyValueCodec;

import java.util.HashMap;
import java.util.Map;

public class PreferenceStore {
	/**
	 * Every getter casts the stored value to String.
	 */
	private final HashMap values = new HashMap();

	public void clear() {
		values.clear();
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		boolean result;
		String value = (String) values.get(key);
		if (value != null) {
			try {
				// Any positive integer counts as true, so "1" and "7" give true while "0" and "-3"
				// give false; text such as "true" fails to parse and yields the default.
				result = Integer.parseInt(value) > 0;
			} catch (Throwable ex) {
				Logger.logException(ex);
				result = defaultValue;
			}
		} else {
			result = defaultValue;
		}
		return result;
	}

	public float getFloat(String key, float defaultValue) {
		float value;
		String text = (String) values.get(key);
		if (text != null) {
			try {
				value = Float.parseFloat(text);
			} catch (Throwable ex) {
				Logger.logException(ex);
				value = defaultValue;
			}
		} else {
			value = defaultValue;
		}
		return value;
	}

	public int getInt(String key, int defaultValue) {
		int value;
		String text = (String) values.get(key);
		if (text != null) {
			try {
				value = Integer.parseInt(text);
			} catch (Throwable ex) {
				Logger.logException(ex);
				value = defaultValue;
			}
		} else {
			value = defaultValue;
		}
		return value;
	}

	public long getLong(String key, long defaultValue) {
		long value;
		String text = (String) values.get(key);
		if (text != null) {
			try {
				value = Long.parseLong(text);
			} catch (Throwable ex) {
				Logger.logException(ex);
				value = defaultValue;
			}
		} else {
			value = defaultValue;
		}
		return value;
	}

	public Rect getRect(String key, Rect defaultValue) {
		Rect rect;
		String value = (String) values.get(key);
		if (value != null) {
			try {
				String[] parts = value.split(",");
				// Fewer than four comma-separated parts fall back to the default, and parts past
				// the fourth are ignored, so "1,2,3,4,5" gives Rect(1,2,3,4).
				if (parts.length < 4) {
					rect = defaultValue;
				} else {
					rect = new Rect(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
				}
			} catch (Throwable ex) {
				Logger.logException(ex);
				rect = defaultValue;
			}
		} else {
			rect = defaultValue;
		}
		return rect;
	}

	public RectF getRectF(String key, RectF defaultValue) {
		RectF rect;
		String value = (String) values.get(key);
		if (value != null) {
			try {
				String[] parts = value.split(",");
				if (parts.length < 4) {
					rect = defaultValue;
				} else {
					rect = new RectF(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3]));
				}
			} catch (Throwable ex) {
				Logger.logException(ex);
				rect = defaultValue;
			}
		} else {
			rect = defaultValue;
		}
		return rect;
	}

	public String getString(String key, String defaultValue) {
		String value = (String) values.get(key);
		return value != null ? value : defaultValue;
	}

	public Map getMap(String key, Map defaultValue) {
		String value = (String) values.get(key);
		if (value != null) {
			// Unlike the other parsing getters, decode is not wrapped in a try, so any exception
			// it throws reaches the caller.
			return KeyValueCodec.decode(value);
		}
		return defaultValue;
	}

	public FontEntry getJsonObject(String key, FontEntry defaultSpec) {
		FontEntry spec;
		String value = (String) values.get(key);
		if (value != null) {
			try {
				spec = FontEntry.find(value);
			} catch (Throwable ex) {
				Logger.logException(ex);
				spec = defaultSpec;
			}
		} else {
			spec = defaultSpec;
		}
		return spec;
	}

	public Uri getUri(String key, Uri defaultUri) {
		Uri uri;
		String value = (String) values.get(key);
		if (value != null) {
			// An empty value is what putUri stores for a null URI, so it maps back to the default.
			if (value.isEmpty()) {
				uri = defaultUri;
			} else {
				try {
					uri = Uri.parse(value);
				} catch (Throwable ex) {
					Logger.logException(ex);
					uri = defaultUri;
				}
			}
		} else {
			uri = defaultUri;
		}
		return uri;
	}

	public boolean containsKey(String key) {
		return values.containsKey(key);
	}

	public void loadFrom(String data) {
		// Clearing first means keys absent from data don't survive from the earlier contents.
		values.clear();
		KeyValueCodec.decode(data, values);
	}

	public void remove(String key) {
		values.remove(key);
	}

	public String encode() {
		return KeyValueCodec.encode(values);
	}

	public void appendTo(StringBuilder out) {
		KeyValueCodec.appendTo(values, out, "\n");
	}


	public void putBoolean(String key, boolean value) {
		values.put(key, value ? "1" : "0");
	}

	public void putFloat(String key, float value) {
		// Concatenation writes the same text as Float.toString, which getFloat parses back; for
		// example, 1.5f becomes "1.5".
		values.put(key, "" + value);
	}

	public void putInt(String key, int value) {
		values.put(key, "" + value);
	}

	public void putLong(String key, long value) {
		values.put(key, "" + value);
	}

	public void putRect(String key, Rect value) {
		// The order left, top, right, bottom matches the argument order that getRect passes to the
		// Rect constructor.
		values.put(key,  "" + value.left + "," + value.top + "," + value.right + "," + value.bottom);
	}

	public void putRectF(String key, RectF value) {
		values.put(key,  "" + value.left + "," + value.top + "," + value.right + "," + value.bottom);
	}

	public void putString(String key, String value) {
		// Null is stored as an empty string, so getString then returns "" rather than its default.
		values.put(key, value != null ? value : "");
	}

	public void putMap(String key, Map value) {
		values.put(key, KeyValueCodec.encode(value));
	}

	public void putJsonObject(String key, FontEntry spec) {
		values.put(key, spec.getPath());
	}

	public void putUri(String key, Uri uri) {
		values.put(key, uri != null ? uri.toString() : "");
	}
}
