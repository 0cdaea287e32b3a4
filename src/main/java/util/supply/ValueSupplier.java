package util.supply;

/**
 * Generic value supplier
 */
public interface ValueSupplier {
	/**
	 * Returns a plain Object; callers cast to the type they expect.
	 */
	public Object get();
}
