/*
 * Lookup table from a (descriptor, number) pair to an F4_2.d. a() returns one shared instance
 * loaded through D4_2.a, while the instance c is backed by an empty map, so b on c always returns
 * null.
 */
package com.google.android.gms.internal.measurement;

import java.util.Collections;
import java.util.Map;

public class r4_2 {
    private final Map a;
    private static volatile r4_2 b;
    static final r4_2 c = new r4_2(true);

    /**
     * Double-checked locking on the volatile b, so D4_2.a runs once even when several threads call
     * at the same time.
     */
    public static r4_2 a() {
        r4_2 current = b;
        if (current != null) {
            return current;
        }
        synchronized (r4_2.class) {
            r4_2 existing = b;
            if (existing != null) {
                return existing;
            }
            r4_2 loaded = D4_2.a(r4_2.class);
            b = loaded;
            return loaded;
        }
    }

    private r4_2(boolean z) {
        this.a = Collections.emptyMap();
    }

    public final F4_2.d b(j5 descriptor, int number) {
        // The key matches only the same descriptor object with the same number.
        return (F4_2.d) this.a.get(new a_2(descriptor, number));
    }

    // Lookup key that compares its target by identity.
    private static final class a_2 {
        private final Object a;
        private final int b;

        a_2(Object obj, int i) {
            this.a = obj;
            this.b = i;
        }

        @Override
        public final boolean equals(Object obj) {
            if (!(obj instanceof a_2)) {
                return false;
            }
            a_2 other = (a_2) obj;
            if (this.a == other.a && this.b == other.b) {
                return true;
            }
            return false;
        }

        @Override
        public final int hashCode() {
            // The hash uses the target's identity hash, consistent with equals comparing targets
            // by reference.
            return (System.identityHashCode(this.a) * 65535) + this.b;
        }
    }
}
