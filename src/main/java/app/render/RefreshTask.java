/*
 * Runnable that pushes the panel's current value to the panel's target; the value is read when
 * run, not when built.
 */
package app.render;

class RefreshTask implements Runnable {
    final Panel owner;

    RefreshTask(Panel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        Panel.getTarget(this.owner).update(this.owner.getValue());
    }
}
