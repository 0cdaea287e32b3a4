package app.heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Heartbeats kept in SharedPreferences: for each user agent, the UTC days ("yyyy-MM-dd") on which
 * a heartbeat was stored. One preferences file per persistence key.
 */
public class HeartBeatStorage {
    private static final String PREFS_NAME = "HeartBeatStorage:";

    private final SharedPreferences prefs;

    public HeartBeatStorage(Context context, String persistenceKey) {
        this.prefs = context.getSharedPreferences(PREFS_NAME + persistenceKey,
                Context.MODE_PRIVATE);
    }

    /**
     * Records the UTC day of millis under userAgent. A day already stored, under any user agent,
     * is not stored again.
     */
    public synchronized void storeHeartBeat(long millis, String userAgent) {
        String day = formatDay(millis);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            Object days = entry.getValue();
            if (days instanceof Set && ((Set<?>) days).contains(day)) {
                return;
            }
        }
        Set<String> days = new HashSet<>(prefs.getStringSet(userAgent, new HashSet<>()));
        days.add(day);
        prefs.edit().putStringSet(userAgent, days).apply();
    }

    /**
     * One result per user agent that has stored days, its days in ascending order.
     */
    public synchronized List<HeartBeatResult> getHeartBeatResults() {
        List<HeartBeatResult> results = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            Object days = entry.getValue();
            if (days instanceof Set && !((Set<?>) days).isEmpty()) {
                List<String> sorted = new ArrayList<>();
                for (Object day : new TreeSet<>((Set<?>) days)) {
                    sorted.add(String.valueOf(day));
                }
                results.add(HeartBeatResult.create(entry.getKey(), sorted));
            }
        }
        return results;
    }

    /**
     * Ends a read: the stored heartbeats are dropped, so each one is sent only once.
     */
    public synchronized void close() {
        prefs.edit().clear().apply();
    }

    private static String formatDay(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
