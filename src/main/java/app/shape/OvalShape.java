/*
 * Oval form of ArcShape. It builds a full ellipse, a pie slice, or an open arc outline inside the
 * given bounds, and supplies its type name, base corner radius and copying.
 */
package app.shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

public class OvalShape extends ArcShape
{
	public OvalShape(Context context)
	{
		super(context);
	}

	@Override
	public String getShapeType()
	{
		return "Oval";
	}

	@Override
	protected void addFullPath(Path path, RectF bounds)
	{
		path.addOval(bounds, Path.Direction.CW);
	}

	@Override
	protected void addArcPath(Path path, RectF bounds)
	{
		// A full sweep is added as a plain oval; any other sweep becomes a pie slice that starts
		// at the centre and closes back to it.
		if(sweepAngle == 360)
		{
			path.addOval(bounds, Path.Direction.CW);
		}
		else
		{
			path.moveTo(bounds.centerX(), bounds.centerY());
			path.arcTo(bounds, startAngle, sweepAngle);
			path.close();
		}
	}

	@Override
	protected void addOutlinePath(Path path, RectF bounds)
	{
		float originX = bounds.centerX();
		float originY = bounds.centerY();
		float width = bounds.width() / 2.0f;
		float height = bounds.height() / 2.0f;

		// The handle points come back as offsets from the centre, read as two x,y pairs: the
		// outline starts at the first, follows the arc, and ends with a line to the second.
		float[] pts = computeHandlePoints(width, height);

		float x1 = originX + pts[0];
		float y1 = originY + pts[1];
		float x2 = originX + pts[2];
		float y2 = originY + pts[3];

		path.moveTo(x1, y1);
		path.arcTo(bounds, startAngle, sweepAngle);
		path.lineTo(x2, y2);
	}

	@Override
	public float getBaseCornerRadius()
	{
		return 1.2f;
	}

	@Override
	public EditableItem newInstance(Context ctx)
	{
		OvalShape shape = new OvalShape(ctx);
		shape.copyFrom(this);
		return shape;
	}
}
