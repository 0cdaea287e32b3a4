/*
 * Abstract value of one user agent and its dates; create builds the null-checking
 * AutoValue_HeartBeatResult.
 */
package app.heartbeat;

import java.util.List;

public abstract class HeartBeatResult {
    public static HeartBeatResult create(String str, List list) {
        return new AutoValue_HeartBeatResult(str, list);
    }

    public abstract List getUsedDates();

    public abstract String getUserAgent();
}
