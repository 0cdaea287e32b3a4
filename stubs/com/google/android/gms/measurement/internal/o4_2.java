package com.google.android.gms.measurement.internal;

import java.util.Map;

/**
 * Stand-in for the measurement SDK's network-response callback, called under this shrunk name.
 */
public interface o4_2 {
    /**
     * Receives the response to a request for url.
     */
    void a(String url, int status, Throwable error, byte[] body, Map headers);
}
