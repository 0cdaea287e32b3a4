/*
 * Attaches one throwable to another as a suppressed exception using the Kotlin standard library's
 * platform implementation.
 */
package F3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.internal.PlatformImplementationsKt;

abstract class b {
    public static void a(Throwable $this$addSuppressed, Throwable throwable) {
        Intrinsics.checkNotNullParameter($this$addSuppressed, "<this>");
        Intrinsics.checkNotNullParameter(throwable, "exception");
        // Skips self-suppression, which Throwable.addSuppressed rejects with an exception.
        if ($this$addSuppressed != throwable) {
            PlatformImplementationsKt.IMPLEMENTATIONS.addSuppressed($this$addSuppressed, throwable);
        }
    }
}
