package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement SDK's protobuf-lite Java-type enum, called under this shrunk name.
 */
public enum d6 {
    INT,
    LONG,
    FLOAT,
    DOUBLE,
    BOOLEAN,
    STRING,
    BYTE_STRING,
    ENUM,
    MESSAGE
}
