package com.google.android.gms.internal.measurement;

import android.net.Uri;

/**
 * Stand-in for the Gservices settings client of Play services, which the measurement SDK calls
 * under this shrunk name: the settings' content URI.
 */
public final class U2_2 {
    /**
     * The Gservices content URI.
     */
    public static final Uri a = Uri.parse("content://com.google.android.gsf.gservices");
}
