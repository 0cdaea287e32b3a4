package app.coroutine;

import checks.NullChecks;

import functions.Function1;

/**
 * Key for element subtypes that can also be found through a base key.
 */
public abstract class AbstractKey implements CoroutineContext.Key {

    private final Function1 safeCast;

    private final CoroutineContext.Key topmostKey;

    public AbstractKey(CoroutineContext.Key baseKey, Function1 safeCast) {
        NullChecks.checkNotNullParameter(baseKey, "baseKey");
        NullChecks.checkNotNullParameter(safeCast, "safeCast");
        this.safeCast = safeCast;
        // Chains are flattened: if the base key is itself an AbstractKey, its root key is stored,
        // so every level points to the same root.
        CoroutineContext.Key key = baseKey instanceof AbstractKey ? ((AbstractKey) baseKey).topmostKey : baseKey;
        this.topmostKey = key;
    }

    /**
     * Matches either this key or the root base key.
     */
    public final boolean isKey(CoroutineContext.Key key) {
        NullChecks.checkNotNullParameter(key, "key");
        return key == this || this.topmostKey == key;
    }

    /**
     * Returns whatever safeCast yields for the element, which may be null.
     */
    public final CoroutineContext.Element tryCast(CoroutineContext.Element element) {
        NullChecks.checkNotNullParameter(element, "element");
        return (CoroutineContext.Element) this.safeCast.invoke(element);
    }
}
