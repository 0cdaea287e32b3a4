/*
 * Background job for getHeartBeatTask: call returns the heartbeat payload string, gzipped and
 * Base64-encoded by HeartBeatController.
 */
package app.heartbeat;

import java.util.concurrent.Callable;

public final class HeartBeatInfoCallable implements Callable {
    public final HeartBeatController controller;

    public HeartBeatInfoCallable(HeartBeatController heartBeatController) {
        this.controller = heartBeatController;
    }

    @Override
    public final Object call() {
        return HeartBeatController.getPayload(this.controller);
    }
}
