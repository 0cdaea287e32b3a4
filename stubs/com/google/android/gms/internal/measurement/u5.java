package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's protobuf-lite primitive-list marker, called under this shrunk
 * name.
 */
public interface u5 {
}
