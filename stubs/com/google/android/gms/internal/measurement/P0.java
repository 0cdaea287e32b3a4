package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the measurement service interface, which the measurement SDK calls under this
 * shrunk name. Only the calls the bundled tasks make.
 */
public interface P0 {
    /**
     * Turns measurement on or off.
     */
    void setMeasurementEnabled(boolean enabled, long timestamp);

    /**
     * Drops the app's on/off setting, so the default holds.
     */
    void clearMeasurementEnabled(long timestamp);

    /**
     * Names the screen an activity shows.
     */
    void setCurrentScreenByScionActivityInfo(g1 activity, String screenName, String screenClass,
            long timestamp);

    /**
     * Starts timing the exposure of an ad unit.
     */
    void beginAdUnitExposure(String adUnitId, long elapsedRealtime);

    /**
     * Ends timing the exposure of an ad unit.
     */
    void endAdUnitExposure(String adUnitId, long elapsedRealtime);

    /**
     * Sends the app's measurement id to callback.
     */
    void getGmpAppId(Q0_2 callback);

    /**
     * Sends the current screen's name to callback.
     */
    void getCurrentScreenName(Q0_2 callback);

    /**
     * Sends a new event id to callback.
     */
    void generateEventId(Q0_2 callback);
}
