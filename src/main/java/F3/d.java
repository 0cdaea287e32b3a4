/*
 * Represents a version of major, minor and patch parts, each limited to 0..255 and packed into one
 * int in p. Ordering, equality and hashing all reduce to that single number. The shared instance r
 * is the version 1.9.24 built by e.a().
 */
package F3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntRange;

public final class d implements Comparable<Object> {
    public static final a_2 q = new a_2(null);
    public static final d r = e.a();
    private final int m;
    private final int n;
    private final int o;
    /**
     * Packed as major*65536 + minor*256 + patch; 1.9.24 gives 65536 + 2304 + 24 = 67864.
     */
    private final int p;

    public d(int major, int minor, int patch) {
        super();
        this.m = major;
        this.n = minor;
        this.o = patch;
        this.p = i(major, minor, patch);
    }

    private final int i(int major, int minor, int patch) {
        boolean majorInRange = new IntRange(0, 255).contains(major);
        boolean minorInRange = new IntRange(0, 255).contains(minor);
        boolean patchInRange = new IntRange(0, 255).contains(patch);
        // Rejecting parts above 255 keeps each one in its own 8 bits, so distinct versions never
        // share a packed value.
        if (!majorInRange || !minorInRange || !patchInRange) {
            throw new IllegalArgumentException("Version components are out of range: " +
                    major + "." + minor + "." + patch);
        }
        return (major << 16) + (minor << 8) + patch;
    }

    @Override
    public int compareTo(Object other) {
        // Any argument that is not a d fails the cast with ClassCastException.
        return e((d) other);
    }

    public int e(d other) {
        Intrinsics.checkNotNullParameter(other, "other");
        // Cannot overflow, since packed values lie in 0..16777215.
        return this.p - other.p;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        d other = (d) (obj instanceof d ? obj : null);
        return other != null && this.p == other.p;
    }

    @Override
    public int hashCode() {
        return this.p;
    }

    @Override
    public String toString() {
        return this.m + "." + this.n + "." + this.o;
    }

    public static final class a_2 {
        private a_2() {
        }

        public a_2(DefaultConstructorMarker marker) {
            this();
        }
    }
}
