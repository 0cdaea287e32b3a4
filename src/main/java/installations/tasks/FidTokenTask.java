/*
 * Runnable that stores an instance and a refresh flag, then passes both to the static method b
 * when run.
 */
package installations.tasks;

public final class FidTokenTask implements Runnable {
public final boolean refresh;
public final com.google.firebase.installations.c installations;

public FidTokenTask(com.google.firebase.installations.c that, boolean refresh) {
    this.installations = that;
    this.refresh = refresh;
}

@Override // java.lang.Runnable
public final void run() {
    com.google.firebase.installations.c.b(this.installations, this.refresh);
}
}
