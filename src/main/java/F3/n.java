/*
 * Builds a j pair from two values in the given order.
 */
package F3;

public abstract class n {
    public static final j a(Object first, Object second) {
        return new j(first, second);
    }
}
