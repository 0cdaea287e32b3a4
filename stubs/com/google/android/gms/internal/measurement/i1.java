package com.google.android.gms.internal.measurement;

import android.os.SystemClock;

/**
 * Stand-in for the measurement SDK's front end, which sends calls to the measurement service and
 * which it calls under this shrunk name. No service can be bound here.
 */
public class i1 {

    /**
     * The bound service: none here.
     */
    static P0 e(i1 dispatcher) {
        return null;
    }

    /**
     * A call to the service, stamped with the times it was made.
     */
    abstract class a_2 implements Runnable {
        /**
         * Wall-clock time of the call.
         */
        final long m = System.currentTimeMillis();
        /**
         * Elapsed real time of the call.
         */
        final long n_2 = SystemClock.elapsedRealtime();

        /**
         * Makes the call.
         */
        abstract void a();

        /**
         * Runs when the call failed.
         */
        protected void b() {
        }

        @Override
        public final void run() {
            try {
                a();
            } catch (RuntimeException e) {
                b();
            }
        }
    }
}
