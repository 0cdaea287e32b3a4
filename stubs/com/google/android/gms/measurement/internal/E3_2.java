package com.google.android.gms.measurement.internal;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in for the measurement SDK's core, called under this shrunk name. Nothing is measured or
 * uploaded here.
 */
public class E3_2 {

    /**
     * The value of an upload item: none here.
     */
    static Object c0(A5 item) {
        return null;
    }

    /**
     * Handles the response to an upload; nothing is uploaded here.
     */
    static void d0(E3_2 core, AtomicReference result, D5 request, String url, int status,
            Throwable error, byte[] body, Map headers) {
    }

    /**
     * The core's store.
     */
    E3_2 d() {
        return this;
    }

    /**
     * The value stored for the app: none here.
     */
    Object P(String appId) {
        return null;
    }

    /**
     * The core's app details.
     */
    E3_2 q() {
        return this;
    }

    /**
     * The app's id: none here.
     */
    String H() {
        return null;
    }

    /**
     * The client of the measurement service.
     */
    C4_2 P() {
        return new C4_2();
    }

    /**
     * The app's details for a service call: none here.
     */
    Object r() {
        return null;
    }

    /**
     * Runs the pending uploads; there are none here.
     */
    void K0() {
    }
}
