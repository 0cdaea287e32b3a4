/*
 * A static method with an empty body; calling it does nothing.
 */
package app.render;

public abstract class NoOpHook {
    public static void noOp() {
    }
}
