/*
 * Interface that gets an id, and a token with a refresh flag, as raw Tasks.
 */
package installations.tasks;

import com.google.android.gms.tasks.Task;

public interface InstallationsApi {
    Task getId();

    Task getToken(boolean refresh);
}
