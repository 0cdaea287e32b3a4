package remoteconfig;

import android.content.Context;

import logging.Logger;

/**
 * Stand-in for the analytics event log: no analytics service is reachable here, so an event is
 * only written to the app's log.
 */
public final class EventLog {
    private EventLog() {
    }

    /**
     * Records the named event (here: logs it).
     */
    public static void logEvent(Context context, String event) {
        Logger.info(EventLog.class, "event: " + event);
    }
}
