/*
 * Null-tolerant comparison at the base of the chain, ordering null before any non-null value.
 */
package app.compare;

abstract class NullsFirstComparison {

    NullsFirstComparison() {
    }

    public static int compareNullable(Comparable comparable, Comparable comparable2) {
        // The identity check also makes two nulls compare equal, returning 0 before either null
        // branch.
        if (comparable == comparable2) {
            return 0;
        }
        if (comparable == null) {
            return -1;
        }
        if (comparable2 == null) {
            return 1;
        }
        return comparable.compareTo(comparable2);
    }
}
