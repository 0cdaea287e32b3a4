package app.heartbeat;

import components.Component;

public abstract class HeartBeatComponentRegistry {
    /**
     * Contributes one consumer, which makes the controller's consumer set non-empty.
     */
    public static Component createComponent() {
        return Component.of(new HeartBeatConsumer() {
        }, HeartBeatConsumer.class);
    }
}
