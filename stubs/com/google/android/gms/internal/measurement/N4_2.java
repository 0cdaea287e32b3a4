package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's protobuf-lite repeated-field type, called under this shrunk
 * name.
 */
public interface N4_2 {
}
