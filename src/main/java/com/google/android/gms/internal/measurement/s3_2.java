/*
 * Interface of one method that maps a Uri and three strings to a string.
 */
package com.google.android.gms.internal.measurement;

import android.net.Uri;

public interface s3_2 {
    String a(Uri uri, String str, String str2, String str3);
}
