package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's protobuf-lite field-type enum, called under this shrunk name.
 */
public enum W5 {
    DOUBLE,
    FLOAT,
    INT64,
    UINT64,
    INT32,
    FIXED64,
    FIXED32,
    BOOL,
    GROUP,
    MESSAGE,
    STRING,
    BYTES,
    UINT32,
    SFIXED32,
    SFIXED64,
    SINT32,
    SINT64,
    ENUM
}
