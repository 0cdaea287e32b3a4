package com.google.android.gms.measurement.internal;

import android.util.Log;

import com.google.android.gms.internal.measurement.U0_2;

/**
 * Stand-in for the measurement SDK's client of the measurement service, called under this shrunk
 * name. No service can be bound
 * here.
 */
public class C4_2 {

    /**
     * The bound service: none here.
     */
    static g2.h D(C4_2 client) {
        return null;
    }

    /**
     * The client's log.
     */
    C4_2 j() {
        return this;
    }

    /**
     * The log's warning level.
     */
    Level H() {
        return new Level(Log.WARN);
    }

    /**
     * The log's verbose level.
     */
    Level L() {
        return new Level(Log.VERBOSE);
    }

    /**
     * Sends a user property to the service; there is none here.
     */
    void U(g2.h service, Z5 callback, b6 property) {
    }

    /**
     * Notes that the service was used.
     */
    void r0() {
    }

    /**
     * Sends an upload batch to the service; there is none here.
     */
    void V(U0_2 batch, Object appInfo) {
    }

    /**
     * One level of the log; lines go to logcat.
     */
    static final class Level {
        private final int priority;

        Level(int priority) {
            this.priority = priority;
        }

        /**
         * Logs message.
         */
        void a(String message) {
            Log.println(priority, "Measurement", message);
        }

        /**
         * Logs message with a value.
         */
        void b(String message, Object value) {
            Log.println(priority, "Measurement", message + ": " + value);
        }
    }
}
