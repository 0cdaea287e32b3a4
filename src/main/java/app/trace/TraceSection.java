/*
 * Thin wrappers over android.os.Trace; each begin needs a matching end on the same thread.
 */
package app.trace;

import android.os.Trace;

public abstract class TraceSection {
    public static void beginTrace(String name) {
        Trace.beginSection(name);
    }

    public static void endTrace() {
        Trace.endSection();
    }
}
