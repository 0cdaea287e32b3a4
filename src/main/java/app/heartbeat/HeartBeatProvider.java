/*
 * Supplies a Task that resolves to the encoded heartbeat payload string.
 */
package app.heartbeat;

import com.google.android.gms.tasks.Task;

public interface HeartBeatProvider {
    Task getHeartBeatTask();
}
