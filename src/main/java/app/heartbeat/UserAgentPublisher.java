package app.heartbeat;

/**
 * Marks the component that publishes the app's user agent for heartbeats; HeartBeatController is
 * registered under it.
 */
public interface UserAgentPublisher {
}
