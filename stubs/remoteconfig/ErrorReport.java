package remoteconfig;

import logging.Logger;

/**
 * Stand-in for the crash-reporting service: no such service is reachable here, so a reported
 * error is only written to the app's log.
 */
public final class ErrorReport {
    private ErrorReport() {
    }

    /**
     * Reports a caught error (here: logs it).
     */
    public static void report(Throwable error) {
        Logger.logThrowable(error);
    }
}
