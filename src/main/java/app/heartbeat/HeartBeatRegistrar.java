package app.heartbeat;

import app.version.LibraryVersionComponents;
import app.version.VersionInfoImpl;
import app.version.VersionSupport;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the heartbeat and version components with Firebase. Firebase finds it through the
 * manifest's ComponentDiscoveryService meta-data.
 */
public class HeartBeatRegistrar implements ComponentRegistrar {

    /**
     * The heartbeat controller, its consumer, the version string and, where the Kotlin runtime is
     * present, its version.
     */
    @Override
    public List<Component<?>> getComponents() {
        List<Component<?>> components = new ArrayList<>();
        components.add(HeartBeatController.getComponent());
        components.add(HeartBeatComponentRegistry.createComponent());
        components.add(VersionInfoImpl.component());
        String kotlinVersion = VersionSupport.getRuntimeVersion();
        if (kotlinVersion != null) {
            components.add(LibraryVersionComponents.createComponent("kotlin", kotlinVersion));
        }
        return components;
    }
}
