package app.coroutine;

import checks.NullChecks;

import functions.Function2;

import java.io.Serializable;

/**
 * Singleton empty context and the identity for plus.
 */
public final class EmptyContext implements CoroutineContext, Serializable {
    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {}

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        NullChecks.checkNotNullParameter(key, "key");
        return this;
    }

    @Override
    public Object fold(Object obj, Function2 operation) {
        NullChecks.checkNotNullParameter(operation, "operation");
        // With no elements, the initial value comes back unchanged.
        return obj;
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        NullChecks.checkNotNullParameter(key, "key");
        // Holds nothing, so every key misses.
        return null;
    }

    @Override
    public int hashCode() {
        // Constant, since only one instance exists.
        return 0;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        NullChecks.checkNotNullParameter(context, "context");
        // Adding anything to the empty context yields that context itself.
        return context;
    }
}
