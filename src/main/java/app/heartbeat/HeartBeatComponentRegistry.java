/*
 * Contributes one empty HeartBeatConsumer to the set that HeartBeatController receives through
 * Dependency.setOf, which makes that set non-empty.
 */
package app.heartbeat;

import com.google.firebase.components.Component;
import com.google.firebase.heartbeatinfo.HeartBeatConsumer;

public abstract class HeartBeatComponentRegistry {
    public static Component createComponent() {
        return Component.intoSet(new HeartBeatConsumer() {
        }, HeartBeatConsumer.class);
    }
}
