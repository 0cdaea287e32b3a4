/*
 * Keeps an arc's start angle, sweep and two radius-line percentages within their ranges, and
 * saves, restores and compares them in a PreferenceStore after the superclass state.
 * computeHandlePoints turns them into the two handle offsets at the arc's ends, caching the
 * angles' cosines and sines until either angle changes.
 */
package app.shape;

import android.content.Context;

/**
 * 具有圆心角形状的基类
 */
public abstract class ArcShape extends BoundedShape
{
    /**
     * Kept in 1..360 degrees by setSweepAngle; 360 is a full turn.
     */
    protected int sweepAngle;
    protected int startAngle;
    /**
     * Two percentages in 0..100: index 0 scales the start-angle handle, index 1 the end-angle
     * handle.
     */
    protected int[] radiusLines;
    // Fields used as cache of angle transitions
    private final float[] unitVectors;
    /**
     * -1 never equals a clamped start angle or a start-plus-sweep sum, so the first
     * computeHandlePoints call always fills the cache.
     */
    private int cachedStartAngle;
    private int cachedEndAngle;
    /**
     * Returned by computeHandlePoints itself, so each call overwrites the values a caller got from
     * the previous one.
     */
    private final float[] handlePoints;

    public ArcShape(Context context)
    {
    	super(context);
        unitVectors = new float[4];
        handlePoints = new float[4];
        sweepAngle = 360;
        startAngle = 0;
        radiusLines = new int[] { 100, 100 };
        cachedStartAngle = -1;
        cachedEndAngle = -1;
    }

    @Override
    protected final boolean hasStrokeShadow()
    {
        return sweepAngle < 360 && (radiusLines[0] < 100 || radiusLines[1] < 100);
    }

    @Override
    protected boolean isStateChangedFrom(PreferenceStore storage)
    {
        // Each stored value defaults to the current one, so a missing key counts as unchanged.
        return super.isStateChangedFrom(storage)
            || startAngle != storage.getInt("startAngle", startAngle)
            || sweepAngle != storage.getInt("sweepAngle", sweepAngle)
            || radiusLines[0] != storage.getInt("radiusLine0", radiusLines[0])
            || radiusLines[1] != storage.getInt("radiusLine1", radiusLines[1]);
    }

    @Override
    protected void loadState(PreferenceStore storage)
    {
        super.loadState(storage);
        // Goes through the setters so stored values outside their ranges are clamped.
        setStartAngle(storage.getInt("startAngle", startAngle));
        setSweepAngle(storage.getInt("sweepAngle", sweepAngle));
        setRadiusLine(0, storage.getInt("radiusLine0", radiusLines[0]));
        setRadiusLine(1, storage.getInt("radiusLine1", radiusLines[1]));
    }

    @Override
    protected void writeState(PreferenceStore storage)
    {
        super.writeState(storage);
        storage.putInt("startAngle", startAngle);
        storage.putInt("sweepAngle", sweepAngle);
        storage.putInt("radiusLine0", radiusLines[0]);
        storage.putInt("radiusLine1", radiusLines[1]);
    }

    protected float[] computeHandlePoints(float rx, float ry)
    {
        if (cachedStartAngle != startAngle
            || cachedEndAngle != startAngle + sweepAngle) {
            cachedStartAngle = startAngle;
            cachedEndAngle = startAngle + sweepAngle;
            double startRad = Math.PI * cachedStartAngle / 180;
            unitVectors[0] = (float) Math.cos(startRad);
            unitVectors[1] = (float) Math.sin(startRad);
            double endRad = Math.PI * cachedEndAngle / 180;
            unitVectors[2] = (float) Math.cos(endRad);
            unitVectors[3] = (float) Math.sin(endRad);
        }
        // Offset is unit vector times radius times (100 - percent) / 100, so 100 puts the handle
        // at the centre and 0 on the ellipse; rx 200, percent 25, angle 0 gives x 150.
        handlePoints[0] = unitVectors[0] * rx * (100 - radiusLines[0]) / 100;
        handlePoints[1] = unitVectors[1] * ry * (100 - radiusLines[0]) / 100;
        handlePoints[2] = unitVectors[2] * rx * (100 - radiusLines[1]) / 100;
        handlePoints[3] = unitVectors[3] * ry * (100 - radiusLines[1]) / 100;
        return handlePoints;
    }

    public final void setStartAngle(int value)
	{
		// Clamps rather than wraps: 400 becomes 359 and -10 becomes 0.
		startAngle = Math.min(Math.max(value, 0), 359);
	}

    public final void setSweepAngle(int value)
	{
		sweepAngle = Math.min(Math.max(value, 1), 360);
	}

    public final void setRadiusLine(int index, int value)
	{
    	radiusLines[index == 0 ? 0 : 1] = Math.min(Math.max(value, 0), 100);
	}

    public final int getStartAngle()
    {
    	return startAngle;
    }

    public final int getSweepAngle()
    {
    	return sweepAngle;
    }

    public final int getRadiusLine(int index)
    {
    	return radiusLines[index == 0 ? 0 : 1];
	}

    /**
     * Load properties from source ArcShape instance
     */
    @Override
    public void onCopy(ShapeObject template)
    {
        super.onCopy(template);
        if (template instanceof ArcShape) {
            ArcShape source = (ArcShape) template;
            startAngle = source.startAngle;
            sweepAngle = source.sweepAngle;
            radiusLines[0] = source.radiusLines[0];
            radiusLines[1] = source.radiusLines[1];
        }
        // Resetting the cache keys forces the next computeHandlePoints call to recompute the unit
        // vectors.
        cachedStartAngle = -1;
        cachedEndAngle = -1;
    }
}
