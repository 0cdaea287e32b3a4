/*
 * Another static method with an empty body; calling it has no effect.
 */
package app.render;

public abstract class NoOpStub {
    public static void noOp() {
    }
}
