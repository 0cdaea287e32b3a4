package consentcore;

import android.content.Context;

/**
 * Stand-in for the consent SDK's hashed device id, which can't be had here.
 */
public final class DeviceIds {

    private DeviceIds() {
    }

    /**
     * The device's id for the test-device list: none here, so the empty string.
     */
    public static String getDeviceId(Context context) {
        return "";
    }
}
