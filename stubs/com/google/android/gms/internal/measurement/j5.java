package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's protobuf-lite message type, called under this shrunk name.
 */
public interface j5 {
}
