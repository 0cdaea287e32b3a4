/*
 * Abstract callback that receives a TextObject and a boolean through onSegment.
 */
package app.shape;

public abstract class SegmentCallback {
    public abstract void onSegment(TextObject textObject, boolean flag);
}
