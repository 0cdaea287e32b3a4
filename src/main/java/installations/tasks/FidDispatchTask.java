/*
 * Runnable that holds an instance and passes it to the static method d when run.
 */
package installations.tasks;

public final class FidDispatchTask implements Runnable {
public final com.google.firebase.installations.c installations;

public FidDispatchTask(com.google.firebase.installations.c that) {
    this.installations = that;
}

@Override // java.lang.Runnable
public final void run() {
    com.google.firebase.installations.c.d(this.installations);
}
}
