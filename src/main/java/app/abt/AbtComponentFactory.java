/*
 * Lets the Firebase component framework build this component by passing its container to
 * AbtRegistrar.a and returning the result.
 */
package app.abt;

import com.google.firebase.abt.component.AbtRegistrar;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class AbtComponentFactory implements ComponentFactory {
    @Override
    public final Object create(ComponentContainer container) {
        return AbtRegistrar.a(container);
    }
}
