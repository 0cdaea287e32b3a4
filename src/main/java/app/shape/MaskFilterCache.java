/*
 * Hands out one BlurMaskFilter and rebuilds it only when the requested radius changes; a
 * non-positive radius returns null and leaves the cache untouched.
 */
package app.shape;

import android.graphics.BlurMaskFilter;

public class MaskFilterCache
{
	private final String name;

	public MaskFilterCache(String name)
	{
		this.name = name;
	}

	private float radius = 0;
	private BlurMaskFilter filter = null;

	public BlurMaskFilter getMaskFilter(float radius)
	{
		if(radius <= 0)
		{
			return null;
		}
		if(filter == null || this.radius != radius)
		{
			this.radius = radius;
			this.filter = new BlurMaskFilter(this.radius, BlurMaskFilter.Blur.NORMAL);
		}
		return this.filter;
	}
}
