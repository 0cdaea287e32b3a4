package app.heartbeat;

import components.Continuation;
import components.Provider;
import components.Qualified;

/**
 * Keeps the qualified key so create() can look up the matching executor.
 */
public final class HeartBeatComponentFactory implements Provider {
    public final Qualified qualified;

    public HeartBeatComponentFactory(Qualified executor) {
        this.qualified = executor;
    }

    @Override
    public final Object create(Continuation continuation) {
        return HeartBeatController.createInstance(this.qualified, continuation);
    }
}
