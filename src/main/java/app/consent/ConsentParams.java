/*
 * Immutable consent parameters produced by the nested Builder. build decides the allowed flag from
 * a debug check, a device ID list and a debug flag. The private constructor then copies the
 * builder's debug geography into status.
 */
package app.consent;

import android.content.Context;

import consentcore.DebugCheck;
import consentcore.DeviceIds;

import java.util.ArrayList;
import java.util.List;

public class ConsentParams {
    private final boolean allowed;
    private final int status;

    public int getStatus() {
        return status;
    }

    public boolean isAllowed() {
        return allowed;
    }

    private ConsentParams(boolean allowed, Builder builder) {
        this.allowed = allowed;
        status = Builder.getDebugGeography(builder);
    }

    public static class Builder {
        private final Context context;
        private boolean debugEnabled;
        /**
         * Stays 0 and becomes status unless changed before build.
         */
        private int debugGeography = 0;
        private final List testDeviceIds = new ArrayList<>();

        public Builder(Context context) {
            // Holds the application context, so the builder does not keep a shorter-lived Context
            // alive.
            this.context = context.getApplicationContext();
        }

        static int getDebugGeography(Builder builder) {
            return builder.debugGeography;
        }

        public ConsentParams build() {
            boolean allowed = true;
            // allowed stays true if any one check holds: DebugCheck.isDebug(true), this device's
            // ID in testDeviceIds, or debugEnabled. It turns false only when all three fail.
            if (!DebugCheck.isDebug(true) && !testDeviceIds.contains(DeviceIds.getDeviceId(context)) && !debugEnabled) {
                allowed = false;
            }
            return new ConsentParams(allowed, this);
        }
    }
}
