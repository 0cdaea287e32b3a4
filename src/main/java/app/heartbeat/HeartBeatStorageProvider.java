/*
 * Provider whose get builds a new HeartBeatStorage for the stored context and name on every call,
 * with no caching.
 */
package app.heartbeat;

import android.content.Context;

import com.google.firebase.inject.Provider;

public final class HeartBeatStorageProvider implements Provider {
    public final Context context;
    public final String storeName;

    public HeartBeatStorageProvider(Context context, String str) {
        this.context = context;
        this.storeName = str;
    }

    @Override
    public final Object get() {
        return HeartBeatController.provideStorage(this.context, this.storeName);
    }
}
