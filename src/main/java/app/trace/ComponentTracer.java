/*
 * Wraps the factory of every named component that a Firebase registrar returns, so that each
 * instance creation runs inside an Android trace section named after the component. TracedProvider
 * keeps the original component and calls back into invokeTraced, which runs that component's
 * original factory.
 */
package app.trace;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class ComponentTracer implements ComponentRegistrarProcessor {
    public static Object invokeTraced(String name, Component component, ComponentContainer container) {
        return createTraced(name, component, container);
    }

    // Runs the component's original factory inside a trace section named after the component.
    private static Object createTraced(String name, Component component, ComponentContainer container) {
        try {
            TraceSection.beginTrace(name);
            return component.getFactory().create(container);
        } finally {
            // endTrace is in the finally block so the section closes even if the factory throws.
            TraceSection.endTrace();
        }
    }

    @Override
    public List processRegistrar(ComponentRegistrar registrar) {
        ArrayList list = new ArrayList();
        for (Component component : registrar.getComponents()) {
            String name = component.getName();
            if (name != null) {
                // TracedProvider receives the component before the reassignment, so it calls the
                // original factory rather than itself. Unnamed components pass through unchanged,
                // and the list keeps the registrar's order.
                component = component.withFactory(new TracedProvider(name, component));
            }
            list.add(component);
        }
        return list;
    }
}
