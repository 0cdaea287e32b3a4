package com.google.android.gms.internal.measurement;

import android.net.Uri;

/**
 * Stand-in for the Phenotype flags of Play services, which the measurement SDK calls under this
 * shrunk name: the flags' content URI.
 */
public final class v3_2 {

    private v3_2() {
    }

    /**
     * The content URI of a package's flags.
     */
    public static Uri a(String packageName) {
        return Uri.parse("content://com.google.android.gms.phenotype/" + Uri.encode(packageName));
    }
}
