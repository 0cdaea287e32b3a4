package app.heartbeat;

import tasks.Task;

public interface HeartBeatProvider {
    /**
     * The task resolves to the encoded heartbeat payload string.
     */
    Task getHeartBeatTask();
}
