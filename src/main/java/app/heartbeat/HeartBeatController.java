/*
 * Firebase component that records heartbeats and turns the stored ones into a compressed string
 * payload. getComponent declares the dependencies, and HeartBeatComponentFactory builds the
 * controller from the container. getAllHeartBeatsTask stores a new entry with the current time and
 * version string. getHeartBeatTask reads all entries, writes them as JSON, gzips the bytes and
 * Base64-encodes the result. Both tasks run on the background executor, skip the work while the
 * device user is locked, and hold the controller's monitor while they use storage.
 */
package app.heartbeat;

import androidx.core.os.UserManagerCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.annotations.concurrent.Background;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Qualified;
import com.google.firebase.heartbeatinfo.HeartBeatConsumer;
import com.google.firebase.inject.Provider;

import android.content.Context;
import android.util.Base64OutputStream;

import app.version.VersionInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeartBeatController implements HeartBeatProvider, UserAgentPublisher {
    private final Provider storageProvider;
    private final Context applicationContext;
    private final Provider userAgentProvider;
    private final Set dependencies;
    private final Executor executor;

    private HeartBeatController(Context context, String appId, Set dependencies, Provider userAgentProvider, Executor executor) {
        // Storage comes from a provider keyed by the app's persistence key, so every
        // storageProvider.get() opens a new HeartBeatStorage.
        this(new HeartBeatStorageProvider(context, appId), dependencies, executor, userAgentProvider, context);
    }

    HeartBeatController(Provider storageProvider, Set dependencies, Executor executor, Provider userAgentProvider, Context applicationContext) {
        this.storageProvider = storageProvider;
        this.dependencies = dependencies;
        this.executor = executor;
        this.userAgentProvider = userAgentProvider;
        this.applicationContext = applicationContext;
    }

    /**
     * Bridge that HeartBeatInfoCallable uses to run the private buildPayload.
     */
    public static String getPayload(HeartBeatController heartBeatController) {
        return heartBeatController.buildPayload();
    }

    public static HeartBeatStorage provideStorage(Context context, String persistenceKey) {
        return createStorage(context, persistenceKey);
    }

    public static HeartBeatController createInstance(Qualified executor, ComponentContainer container) {
        return buildInstance(executor, container);
    }

    /**
     * Runs recordSentHeartBeat, which stores a new entry and returns null.
     */
    public static Void clearStorage(HeartBeatController heartBeatController) {
        return heartBeatController.recordSentHeartBeat();
    }

    public static Component getComponent() {
        // The same key object is declared as a dependency and handed to the factory, so
        // container.get(executor) in buildInstance resolves the declared background executor.
        final Qualified qualified = Qualified.qualified(Background.class, Executor.class);
        return Component.builder(HeartBeatController.class, new Class[]{HeartBeatProvider.class, UserAgentPublisher.class}).add(Dependency.required(Context.class)).add(Dependency.required(FirebaseApp.class)).add(Dependency.setOf(HeartBeatConsumer.class)).add(Dependency.requiredProvider(VersionInfo.class)).add(Dependency.required(qualified)).factory(new HeartBeatComponentFactory(qualified)).build();
    }

    private static HeartBeatController buildInstance(Qualified executor, ComponentContainer container) {
        return new HeartBeatController((Context) container.get(Context.class), ((FirebaseApp) container.get(FirebaseApp.class)).getPersistenceKey(), container.setOf(HeartBeatConsumer.class), container.getProvider(VersionInfo.class), (Executor) container.get(executor));
    }

    private String buildPayload() {
        try {
            synchronized (this) {
                // Storage is opened and closed inside the monitor, so a concurrent
                // recordSentHeartBeat cannot write while the results are read.
                HeartBeatStorage heartBeatStorage = (HeartBeatStorage) this.storageProvider.get();
                List heartBeatResults = heartBeatStorage.getHeartBeatResults();
                heartBeatStorage.close();
                JSONArray jSONArray = new JSONArray();
                for (int i2 = 0; i2 < heartBeatResults.size(); i2++) {
                    HeartBeatResult heartBeatResult = (HeartBeatResult) heartBeatResults.get(i2);
                    JSONObject put = new JSONObject();
                    put.put("agent", heartBeatResult.getUserAgent());
                    put.put("dates", new JSONArray(heartBeatResult.getUsedDates()));
                    jSONArray.put(put);
                }
                JSONObject payload = new JSONObject();
                payload.put("heartbeats", jSONArray);
                // Before compression the payload has the form
                // {heartbeats:[{agent:A,dates:[...]}],version:"2"}.
                payload.put("version", "2");
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Flags 11 combine the Android Base64 flags URL_SAFE, NO_WRAP and NO_PADDING.
                // Closing the inner gzip stream first writes its trailer into the encoder, and
                // closing the encoder then flushes its last characters, so the array is read only
                // after both blocks end.
                try (Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream, 11)) {
                    try (OutputStream gZIPOutputStream = new GZIPOutputStream(base64OutputStream)) {
                        gZIPOutputStream.write(payload.toString().getBytes("UTF-8"));
                    }
                }
                return byteArrayOutputStream.toString("UTF-8");
            }
        } catch (Throwable thrown) {
            // Checked exceptions from the JSON or stream code leave through sneakyThrow without
            // being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    private static HeartBeatStorage createStorage(Context context, String persistenceKey) {
        return new HeartBeatStorage(context, persistenceKey);
    }

    private Void recordSentHeartBeat() {
        // Stores the current time in milliseconds with the version string from the VersionInfo
        // provider, under the same monitor as buildPayload.
        synchronized (this) {
            ((HeartBeatStorage) this.storageProvider.get()).storeHeartBeat(System.currentTimeMillis(), ((VersionInfo) this.userAgentProvider.get()).getVersionString());
        }
        return null;
    }

    @Override
    public Task getHeartBeatTask() {
        // Credential-protected storage is unavailable until the user unlocks the device, so the
        // task returns an empty string without touching storage.
        if (!UserManagerCompat.isUserUnlocked(applicationContext)) {
            return Tasks.forResult("");
        }
        return Tasks.call(executor, new HeartBeatInfoCallable(this));
    }

    public Task getAllHeartBeatsTask() {
        // With no registered HeartBeatConsumer nothing is stored and the task completes with null
        // at once; the unlock check comes only after this.
        if (dependencies.size() <= 0) {
            return Tasks.forResult(null);
        }
        if (!UserManagerCompat.isUserUnlocked(applicationContext)) {
            return Tasks.forResult(null);
        }
        return Tasks.call(executor, new ClearStorageCallable(this));
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The declared RuntimeException return type lets callers write throw sneakyThrow(e) to
        // satisfy the compiler's flow checks, although this line always throws.
        throw (T) thrown;
    }
}
