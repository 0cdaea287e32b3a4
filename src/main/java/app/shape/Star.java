package app.shape;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Renders a polygonal star. This class builds a unit star and optionally
 * rounds the corners of its points.
 */
public class Star extends BoundedShape {
	/**
	 * The roundness factor in percent.
	 */
	private int round = 0;

	/**
	 * The x coordinates of the star points.
	 */
	private final float[] xs = new float[10];
	
	/**
	 * The y coordinates of the star points.
	 */
	private final float[] ys = new float[10];
		
	/**
	 * The reusable matrix object.
	 */
	private final Matrix fitMatrix = new Matrix();

	/**
	 * Constructor.
	 *
	 * @param context the context
	 */
	public Star(Context context) {
		super(context);
	}

	/**
	 * Builds a unit star, optionally with rounded corners, and fits
	 * it to the given rectangle.
	 *
	 * @param path the path to build
	 * @param rect the bounding rectangle
	 * @param round the roundness in percent
	 */
	private void buildStar(Path path, RectF rect, int round) {
		// build a unit object
		int index = 0;
		float minX = 0, minY = 0;
		float maxX = 0, maxY = 0;
		// Ten points alternate between outer radius 0.5 and inner radius 0.25 around the centre
		// (0.5, 0.5). 0.62831855 is 2π/10, so the ten points make one full turn, starting at the
		// top.
		for(int i = 0; i < 10; i ++) {
			// get the size
			float length;
			if((i&1) == 0) length = 0.5f;
			else length = 0.25f;
			// a fifth of a turn per point, starting at the top
			double theta = i*0.62831855f-Math.PI/2;

			// adjust it to the given angle
			float x = (float)Math.cos(theta)*length+0.5f;
			float y = (float)Math.sin(theta)*length+0.5f;
			xs[index] = x;
			ys[index] = y;
			index ++;

			// get min and max values for padding
			if(i == 0) {
				minX = maxX = x;
				minY = maxY = y;
			}
			else if(i%2 == 0) {
				if(x < minX) minX = x;
				else if(x > maxX) maxX = x;
				if(y < minY) minY = y;
				else if(y > maxY) maxY = y;
			}
		}

		// get angles of various points
		if(round == 0) {
			// build simple polygon
			for(int i = 0; i < 10; i ++) {
				if(i == 0) path.moveTo(xs[i], ys[i]);
				else path.lineTo(xs[i], ys[i]);
			}
		}
		else {
			// build curved polygon
			float ratio = round/100.0f;
			for(int i = 0; i < 10; i ++) {
				// get points of the outside and inside
				int prev = i-1;
				if(prev < 0) prev += 10;
				int next = i+1;
				if(next >= 10) next -= 10;
				float x1 = xs[i];
				float y1 = ys[i];

				// compute the coefficient points
				float cx1 = (xs[prev]+x1)*0.5f;
				float cy1 = (ys[prev]+y1)*0.5f;
				float cx2 = (xs[next]+x1)*0.5f;
				float cy2 = (ys[next]+y1)*0.5f;

				// build the path
				x1 += (cx1-x1)*ratio;
				y1 += (cy1-y1)*ratio;
				if(i == 0) path.moveTo(x1, y1);
				else path.lineTo(x1, y1);

				// process the coefficient in between
				float x2 = xs[i]+(cx2-xs[i])*ratio;
				float y2 = ys[i]+(cy2-ys[i])*ratio;
				path.quadTo(xs[i], ys[i], x2, y2);
			}
		}
		path.close();

		// adjust it to the given rectangle
		fitMatrix.reset();
		// Scaling by the outer-point extents makes the tips touch every edge of rect. Translation
		// first centres the unit star on rect, and then the scale is applied around that centre.
		float sx = rect.width()/(maxX-minX);
		float sy = rect.height()/(maxY-minY);
		float cx = rect.centerX();
		float cy = rect.centerY();
		fitMatrix.postTranslate(cx-(minX+maxX)/2,
				cy-(minY+maxY)/2);
		fitMatrix.postScale(sx, sy, cx, cy);
		path.transform(fitMatrix);
	}

	/**
	 * Builds a default path of a star without rounding.
	 *
	 * @param path the path in the screen coordinates
	 * @param rect the bounds of the path in pixels
	 */
	@Override
	protected void addFullPath(Path path, RectF rect) {
		buildStar(path, rect, 0);
	}

	/**
	 * Builds the path for displaying this star.
	 *
	 * @param path the path in the screen coordinates
	 * @param rect the bounds of the path in pixels
	 */
	@Override
	protected void addArcPath(Path path, RectF rect) {
		buildStar(path, rect, round);
	}

	/**
	 * Copies the properties of an object to this object.
	 *
	 * @param object the object to copy
	 */
	@Override
	public void onCopy(ShapeObject object) {
		super.onCopy(object);
		if(object instanceof Star) {
			Star s = (Star)object;
			round = s.round;
		}
	}

	/**
	 * Called when this shape is selected.
	 */
	@Override
	public void onSelected() {
		super.onSelected();
		String prefix = getShapeType();
		// Roundness is kept in the owner's store rather than the global preferences, and is
		// clamped to 0..100.
		round = Math.min(Math.max(ShapeStore.getInt(this,
				prefix+".Round", 0), 0), 100);
	}

	/**
	 * Called when this shape is released.
	 */
	@Override
	public void onRelease() {
		super.onRelease();
		String prefix = getShapeType();
		ShapeStore.putInt(this, prefix+".Round", round);
	}

	/**
	 * Returns the factor to multiply to the corner radius.
	 *
	 * @return the factor to multiply to the corner radius
	 */
	@Override
	public float getBaseCornerRadius() {
		return 1.0f;
	}

	/**
	 * Reads the state of this object from a preference object.
	 *
	 * @param pref the preference object
	 */
	@Override
	protected void loadState(PreferenceStore pref) {
		super.loadState(pref);
		// Goes through setRound, so stored values are clamped to 0..100.
		setRound(pref.getInt("round", round));
	}

	/**
	 * Writes the state of this object to a preference object.
	 *
	 * @param pref the preference object
	 */
	@Override
	protected void writeState(PreferenceStore pref) {
		super.writeState(pref);
		pref.putInt("round", round);
	}

	/**
	 * Returns a new instance of this item.
	 *
	 * @param context the context to create this item in
	 * @return a new instance
	 */
	@Override
	public EditableItem newInstance(Context context) {
		ShapeObject obj = new Star(context);
		obj.copyFrom(this);
		return obj;
	}

	/**
	 * Returns the roundness factor.
	 *
	 * @return the roundness factor in percent
	 */
	public int getRound() {
		return round;
	}

	/**
	 * Returns the name of this shape.
	 *
	 * @return the name of this shape
	 */
	@Override
	public String getShapeType() {
		return "Star";
	}

	/**
	 * Determines whether this object differs from the preference
	 * value.
	 *
	 * @param pref the preference object
	 * @return true if any value differs
	 */
	@Override
	protected boolean isStateChangedFrom(PreferenceStore pref) {
		// check the round info
		if(super.isStateChangedFrom(pref)) return true;
		if(round != pref.getInt("round", round)) return true;
		return false;
	}

	/**
	 * Sets the roundness factor.
	 *
	 * @param round the roundness factor to set in percent
	 */
	public void setRound(int round) {
		this.round = Math.min(Math.max(round, 0), 100);
	}
}
