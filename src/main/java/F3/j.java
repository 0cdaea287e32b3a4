/*
 * Immutable serializable pair of two nullable values; equality, hashing and text all use both
 * parts.
 */
package F3;

import java.io.Serializable;
import kotlin.jvm.internal.Intrinsics;

public final class j implements Serializable {
    private final Object m;
    private final Object n;

    public j(Object first, Object second) {
        super();
        this.m = first;
        this.n = second;
    }

    public final Object a() {
        return this.m;
    }

    public final Object b() {
        return this.n;
    }

    /**
     * c and d return the same fields as a and b.
     */
    public final Object c() {
        return this.m;
    }

    public final Object d() {
        return this.n;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof j)) return false;
        j other = (j) obj;
        // areEqual treats two nulls as equal and otherwise calls equals on this side's value.
        if (!Intrinsics.areEqual(this.m, other.m)) return false;
        if (!Intrinsics.areEqual(this.n, other.n)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int firstHash = this.m == null ? 0 : this.m.hashCode();
        int secondHash = this.n != null ? this.n.hashCode() : 0;
        // 31 * first + second with null counted as 0; e.g. part hashes 2 and 5 give 67.
        return firstHash * 31 + secondHash;
    }

    @Override
    public String toString() {
        return "(" + this.m + ", " + this.n + ')';
    }
}
