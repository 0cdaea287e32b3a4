package app.shape;

import storage.compat.PrefStore;

/**
 * Contains the helper functions to access shape settings. This class
 * helps you store shape data consistently across items. Each setting
 * is stored in the global preferences under the "Shape." prefix.
 */
public abstract class ShapeSettings {
	/**
	 * Returns an integer value.
	 *
	 * @param name the name to retrieve
	 * @param dv the default value
	 * @return the integer context value
	 */
	public static int getInt(String name, int dv) {
		// Every key gets the "Shape." prefix, so "ShapeText.Font" is stored as
		// "Shape.ShapeText.Font".
		StringBuilder sb = new StringBuilder("Shape.");
		sb.append(name);
		return PrefStore.getInstance().getInt(sb.toString(), dv);
	}

	/**
	 * Returns a string value.
	 *
	 * @param name the name to retrieve
	 * @param dv the default value
	 * @return the string value
	 */
	public static String getString(String name, String dv) {
		StringBuilder sb = new StringBuilder("Shape.");
		sb.append(name);
		return PrefStore.getInstance().getString(sb.toString(), dv);
	}

	/**
	 * Returns a boolean value.
	 *
	 * @param name the name to retrieve
	 * @param dv the default value
	 * @return the boolean value
	 */
	public static boolean getBoolean(String name, boolean dv) {
		StringBuilder sb = new StringBuilder("Shape.");
		sb.append(name);
		return PrefStore.getInstance().getBoolean(sb.toString(), dv);
	}

	/**
	 * Contributes an integer value to the context table.
	 *
	 * @param name the name to contribute
	 * @param value the value to set
	 */
	public static void putInt(String name, int value) {
		// Writes use the same prefix as reads, so values round-trip through the same keys.
		StringBuilder sb = new StringBuilder("Shape.");
		sb.append(name);
		PrefStore.getInstance().putInt(sb.toString(), value);
	}

	/**
	 * Contributes a string value to the context table.
	 *
	 * @param name the name to contribute
	 * @param value the value to set
	 */
	public static void putString(String name, String value) {
		StringBuilder sb = new StringBuilder("Shape.");
		sb.append(name);
		PrefStore.getInstance().putString(sb.toString(), value);
	}

	/**
	 * Contributes a boolean value to the context table.
	 *
	 * @param name the name to contribute
	 * @param value the value to set
	 */
	public static void putBoolean(String name, boolean value) {
		StringBuilder sb = new StringBuilder("Shape.");
		sb.append(name);
		PrefStore.getInstance().putBoolean(sb.toString(), value);
	}
}
