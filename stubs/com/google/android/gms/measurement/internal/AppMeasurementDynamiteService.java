package com.google.android.gms.measurement.internal;

/**
 * Stand-in for the measurement SDK's dynamite service, whose core it calls under a shrunk name.
 */
public class AppMeasurementDynamiteService {
    /**
     * The measurement core: none here.
     */
    E3_2 c;
}
