package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's protobuf-lite syntax enum, called under this shrunk name.
 */
public enum t5 {
    PROTO2,
    PROTO3,
    EDITIONS
}
