package app.shape;

import java.util.HashMap;

/**
 * Contains the helper functions to access item settings.
 * These routines help us store data consistently across shapes.
 */
public class ShapeStore {
	/**
	 * The store object.
	 */
	private final HashMap store = new HashMap(8);

	/**
	 * Returns an integer setting stored for the given item.
	 *
	 * @param item the item to query
	 * @param name the name to retrieve
	 * @param dv the default value
	 * @return the integer context value
	 */
	public static int getInt(EditableItem item, String name, int dv) {
		// An item with no owner reads back the default. A stored value that is not an Integer also
		// yields the default.
		ShapeStore st = item.getOwner();
		if(st == null) return dv;
		Object q = st.store.get(name);
		if(!(q instanceof Integer)) return dv;
		return ((Integer)q).intValue();
	}

	/**
	 * Contributes an integer setting for the given item.
	 *
	 * @param item the item to query
	 * @param name the key to contribute
	 * @param value the value to set
	 */
	public static void putInt(EditableItem item,
			String name, int value) {
		ShapeStore st = item.getOwner();
		// Without an owner the value is silently dropped.
		if(st == null) return;
		st.store.put(name, Integer.valueOf(value));
	}
}
