/*
 * Provides a context key that can stand in for a base key: it resolves its base to the root of any
 * chain of AbstractKey bases, matches lookups against itself or that root, and narrows elements
 * through a supplied cast function.
 */
package app.coroutine;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class AbstractKey implements CoroutineContext.Key {

    private final Function1 safeCast;

    private final CoroutineContext.Key topmostKey;

    public AbstractKey(CoroutineContext.Key baseKey, Function1 safeCast) {
        Intrinsics.checkNotNullParameter(baseKey, "baseKey");
        Intrinsics.checkNotNullParameter(safeCast, "safeCast");
        this.safeCast = safeCast;
        // Flattening means a key built on a derived key still matches the first key, e.g. C based
        // on B based on A stores A.
        CoroutineContext.Key key = baseKey instanceof AbstractKey ? ((AbstractKey) baseKey).topmostKey : baseKey;
        this.topmostKey = key;
    }

    public final boolean isKey(CoroutineContext.Key key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return key == this || this.topmostKey == key;
    }

    public final CoroutineContext.Element tryCast(CoroutineContext.Element element) {
        Intrinsics.checkNotNullParameter(element, "element");
        return (CoroutineContext.Element) this.safeCast.invoke(element);
    }
}
