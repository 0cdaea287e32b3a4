/*
 * A factory that stores a component name and the component whose original factory it replaces.
 * Every create call goes through ComponentTracer.invokeTraced, so each creation is traced under
 * that name.
 */
package app.trace;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class TracedProvider implements ComponentFactory {
    public final String name;
    public final Component component;

    public TracedProvider(String name, Component component) {
        this.name = name;
        this.component = component;
    }

    @Override
    public final Object create(ComponentContainer container) {
        return ComponentTracer.invokeTraced(this.name, this.component, container);
    }
}
