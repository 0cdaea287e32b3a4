/*
 * Forwards bounds computation of a Path into the given RectF.
 */
package platform.compat;

import android.graphics.Path;
import android.graphics.RectF;

public abstract class PathBoundsHelper {

	static public void computeBounds(Path path, RectF rect, boolean useControlPoints) {
		path.computeBounds(rect, useControlPoints);
	}

}
