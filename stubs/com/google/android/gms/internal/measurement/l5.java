package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's protobuf-lite message-or-builder type, called under this
 * shrunk name.
 */
public interface l5 {
}
