/*
 * Computes a value on first request and caches it, running the computation under a lock object. n
 * holds the sentinel o.a until the initializer succeeds; getValue returns n without locking once
 * it is set, otherwise takes the lock and checks again, so concurrent callers share one result.
 */
package F3;

import java.io.Serializable;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function0;

final class m implements Lazy, Serializable {
    private Function0 m;
    /**
     * volatile so the unlocked read sees a value stored under the lock.
     */
    private volatile Object n;
    private final Object o_2;

    public m(Function0 initializer, Object lock) {
        super();
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.m = initializer;
        this.n = o.a;
        this.o_2 = lock == null ? this : lock;
    }

    public m(Function0 initializer, Object lock, int i, DefaultConstructorMarker marker) {
        // Bit value 2 in the mask forces the lock to null.
        this(initializer, (i & 2) != 0 ? null : lock);
    }

    @Override
    public boolean isInitialized() {
        return this.n != o.a;
    }

    @Override
    public Object getValue() {
        Object _v = this.n;
        if (_v != o.a) {
            return _v;
        }
        synchronized (o_2) {
            Object result = this.n;

            if (result == o.a) {
                Function0 initializer = this.m;
                Intrinsics.checkNotNull(initializer);
                // If invoke throws, n stays the sentinel and m is kept, so a later call retries.
                result = initializer.invoke();
                this.n = result;
                this.m = null;
            }

            return result;
        }
    }

    @Override
    public String toString() {
       return this.isInitialized() ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }

}
