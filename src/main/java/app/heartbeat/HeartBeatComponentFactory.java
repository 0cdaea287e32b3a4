/*
 * Factory the Firebase component runtime calls to build HeartBeatController. It keeps the
 * qualified key so the controller gets the executor registered under that key.
 */
package app.heartbeat;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.Qualified;

public final class HeartBeatComponentFactory implements ComponentFactory {
    public final Qualified qualified;

    public HeartBeatComponentFactory(Qualified executor) {
        this.qualified = executor;
    }

    @Override
    public final Object create(ComponentContainer container) {
        return HeartBeatController.createInstance(this.qualified, container);
    }
}
