/*
 * Single-method callback that hands an EditableItem to the implementer.
 */
package app.shape;

public abstract class ShapeCallback {
    public abstract void accept(EditableItem editableItem);
}
