package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's protobuf-lite schema type, called under this shrunk name.
 */
public interface z5 {
}
