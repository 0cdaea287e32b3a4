/*
 * Builds and unpacks failures: a wraps a throwable in k.b, and b rethrows that throwable while
 * letting successes pass.
 */
package F3;

import kotlin.jvm.internal.Intrinsics;

public abstract class l {
    public static final Object a(Throwable $this$createFailure) {
        Intrinsics.checkNotNullParameter($this$createFailure, "exception");
        return new k.b($this$createFailure);
    }

    public static final void b(Object $this$throwOnFailure) {
        if ($this$throwOnFailure instanceof k.b) {
            throw l.<RuntimeException>sneakyThrow(((k.b) $this$throwOnFailure).m);
        }
    }

    // Throws any throwable without it being declared
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so even a checked throwable leaves undeclared.
        throw (T) thrown;
    }
}
