/*
 * Runnable that stores an instance and a refresh flag, then passes both to the static method c
 * when run.
 */
package installations.tasks;

public final class FidRefreshTask implements Runnable {
public final boolean refresh;
public final com.google.firebase.installations.c installations;

public FidRefreshTask(com.google.firebase.installations.c that, boolean refresh) {
    this.installations = that;
    this.refresh = refresh;
}

@Override // java.lang.Runnable
public final void run() {
    com.google.firebase.installations.c.c(this.installations, this.refresh);
}
}
