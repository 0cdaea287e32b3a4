/*
 * Background job for getAllHeartBeatsTask: call stores a heartbeat stamped with the current time
 * and version string, then returns null.
 */
package app.heartbeat;

import java.util.concurrent.Callable;

public final class ClearStorageCallable implements Callable {
    public final HeartBeatController controller;

    public ClearStorageCallable(HeartBeatController heartBeatController) {
        this.controller = heartBeatController;
    }

    @Override
    public final Object call() {
        return HeartBeatController.clearStorage(this.controller);
    }
}
