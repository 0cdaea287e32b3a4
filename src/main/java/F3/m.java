package F3;

import java.io.Serializable;

/**
 * Lazily computed value; the initializer runs at most once per successful computation.
 */
final class m implements f_2, Serializable {
    private R3.a_2 m;
    /**
     * volatile so the unlocked read in getValue sees a fully published result.
     */
    private volatile Object n;
    private final Object o_2;

    public m(R3.a_2 initializer, Object lock) {
        super();
        S3.l.e(initializer, "initializer");
        this.m = initializer;
        // The o.a sentinel marks "not yet computed", so a stored null still counts as computed.
        this.n = o.a;
        // With no lock given, the instance locks on itself.
        this.o_2 = lock == null ? this : lock;
    }

    public m(R3.a_2 initializer, Object lock, int i, S3.g_2 marker) {
        // Bit 2 in i means "use the default lock", so lock is replaced by null.
        this(initializer, (i & 2) != 0 ? null : lock);
    }

    public boolean a() {
        return this.n != o.a;
    }

    @Override
    public Object getValue() {
        // Fast path: no locking once a value is stored.
        Object _v = this.n;
        if (_v != o.a) {
            return _v;
        }
        synchronized (o_2) {
            Object result = this.n;

            // Checked again under the lock, because another thread may have finished first.
            if (result == o.a) {
                R3.a_2 initializer = this.m;
                S3.l.b(initializer);
                // If this throws, n stays at the sentinel and m is kept, so the next call retries.
                result = initializer.a();
                this.n = result;
                // Dropped after success so the initializer and whatever it captures can be freed.
                this.m = null;
            }

            return result;
        }
    }

    @Override
    public String toString() {
       // Never triggers the computation.
       return this.a() ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }

}
