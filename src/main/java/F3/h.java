/*
 * Wraps an initializer in a synchronized m, passing no lock so the instance locks on itself.
 */
package F3;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

abstract class h {
    public static Lazy a(Function0 initializer) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        return new m(initializer, null, 2, null);
    }
}
