/*
 * Renders a shape's shadow in one of two modes, fixed once by PaintCompat.hasBlurBug. In the
 * native mode, the silhouette is drawn into a padded, downscaled ALPHA_8 bitmap, either through
 * getCanvas or by renderBlur copying the source. That bitmap is blurred in place and scaled back
 * up by drawInternal. In the other mode, the silhouette sits in maskBitmap, or in the given
 * source, and is blurred at draw time with a cached BlurMaskFilter. updateSize must run first,
 * because it sets the size, scale and padding and allocates the bitmaps.
 */
package app.shape;

import logging.Logger;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import lib.exception.LException;
import lib.image.bitmap.BitmapCanvasUtils;
import lib.image.bitmap.BitmapHolder;
import lib.image.filter.jni.LNativeFilter;
import lib.widget.ToastUtils;

public class ShadowRenderer
{
	/**
	 * When set, the shadow is blurred natively into a downscaled padded bitmap
	 * instead of being drawn with a BlurMaskFilter.
	 */
	private static final boolean enabled = PaintCompat.hasBlurBug;

	private final Context context;
	private final BitmapHolder source;
	private final BitmapHolder maskBitmap;
	private final BitmapHolder blurBitmap;
	private final Paint paint;

	private final MaskFilterCache maskCache;

	public ShadowRenderer(Context context, String prefix, BitmapHolder source)
	{
		this.context = context;
		this.source = source;

		maskBitmap = new BitmapHolder(context);
		blurBitmap = new BitmapHolder(context);

		maskCache = new MaskFilterCache(prefix + ".BitmapShadowHelper");

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(false);
		paint.setFilterBitmap(true);
		// -1 is opaque white; the paint is returned to this color after every shadow draw.
		paint.setColor(-1);
		paint.setStyle(Paint.Style.FILL);
	}

	private float scale;
	private float padding;

	private int width;
	private int height;

	public void updateSize(int width, int height, boolean needBlur)
	{
		// The size is compared before being overwritten, so a changed size releases the old bitmap
		// and a new one is allocated at the new size.
		boolean changed = (width != this.width || height != this.height);
		this.width = width;
		this.height = height;
		if(!needBlur)
		{
			clearBitmaps();
			return;
		}
		if(enabled)
		{
			if(blurBitmap.hasBitmap() && changed)
			{
				blurBitmap.release();
			}
			if(!blurBitmap.hasBitmap())
			{
				// Bitmaps whose shorter side exceeds 2500 px are shrunk so that side becomes
				// 2500 px.
				final float shorterSide = Math.min(this.width, this.height);
				final float sizeRatio = shorterSide > 2500f ? (2500.0f / shorterSide) : 1.0f;

				// The padding is 10% of the shorter side, which equals getBlurRadius at 100%, so a
				// full blur stays inside the bitmap.
				this.padding = shorterSide * 0.1f;

				// Example for 5000x3000: sizeRatio is 0.833 and padding is 300. scaleX is 0.744
				// and scaleY is 0.694, so scale is 0.694 and the blur bitmap is 3889x2500.
				float scaleX = (this.width * sizeRatio) / (this.width + 2f * padding);
				float scaleY = (this.height * sizeRatio) / (this.height + 2f * padding);
				scale = Math.min(scaleX, scaleY);

				int blurWidth = Math.round((this.width + 2f * padding) * scale);
				int blurHeight = Math.round((this.height + 2f * padding) * scale);

				try
				{
					// The size is kept at least 1; if allocation fails the bitmap stays absent, so
					// getCanvas returns null and drawInternal returns false.
					blurBitmap.setBitmap(BitmapCanvasUtils.createBitmap(Math.max(blurWidth, 1), Math.max(blurHeight, 1), Bitmap.Config.ALPHA_8));
				}
				catch(LException ex)
				{
					Logger.logError(ex);
					showError();
				}
			}
		}
		else
		{
			// When a source bitmap is supplied it is drawn directly, so no mask bitmap is
			// allocated.
			if(source != null)
			{
				return;
			}
			if(maskBitmap.hasBitmap() && changed)
			{
				maskBitmap.release();
			}
			if(!maskBitmap.hasBitmap())
			{
				try
				{
					maskBitmap.setBitmap(BitmapCanvasUtils.createBitmap(this.width, this.height, Bitmap.Config.ALPHA_8));
				}
				catch(LException ex)
				{
					Logger.logError(ex);
					showError();
				}
			}
		}
	}

	public Canvas getCanvas()
	{
		if(enabled)
		{
			if(!blurBitmap.hasBitmap())
			{
				return null;
			}
			// The returned canvas is cleared and already mapped so shape coordinates land inside
			// the padding, downscaled, and clipped to the shape size.
			Canvas canvas = new Canvas(blurBitmap.getBitmap());
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			canvas.scale(scale, scale);
			canvas.translate(padding, padding);
			canvas.clipRect(0, 0, width, height);
			return canvas;
		}
		else
		{
			if(source != null)
			{
				return null;
			}
			if(!maskBitmap.hasBitmap())
			{
				return null;
			}
			Canvas canvas = new Canvas(maskBitmap.getBitmap());
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			return canvas;
		}
	}

	public boolean draw(Canvas canvas, int blurPercent, float absoluteX, float absoluteY, int color, BlendModePicker shadowBlend, boolean AA)
	{
		return drawInternal(canvas, blurPercent, absoluteX, absoluteY, color, shadowBlend, AA, 0, 0, true);
	}

	public boolean drawInternal(Canvas canvas, int blurPercent, float absoluteX, float absoluteY, int color, BlendModePicker shadowBlend, boolean AA, float offsetX, float offsetY, boolean topShadow)
	{
		if(enabled)
		{
			if(blurBitmap.hasBitmap())
			{
				canvas.save();
				// Inverts the getCanvas transform: a bitmap pixel at padding*scale lands exactly
				// at absoluteX, absoluteY.
				canvas.translate(absoluteX - padding, absoluteY - padding);
				canvas.scale(1.0f / scale, 1.0f / scale);
				paint.setColor(color);
				// The blend mode is set only for this draw and then cleared, with the color
				// restored, so the shared paint carries nothing into the next call.
				BlendModePicker.applyToPaintAlt(shadowBlend, paint, topShadow);
				BitmapCanvasUtils.drawBitmap(canvas, blurBitmap.getBitmap(), 0, 0, paint, AA);
				BlendModePicker.applyToPaint(null, paint);
				paint.setColor(-1);
				canvas.restore();
				return true;
			}
		}
		else
		{
			BitmapHolder targetBitmap = source != null ? source : maskBitmap;
			if(targetBitmap.hasBitmap())
			{
				canvas.save();
				canvas.translate(absoluteX, absoluteY);
				// blurPercent 0 gives radius 0 and a null mask filter, so the shadow is drawn
				// sharp; offsetX and offsetY only shift the bitmap in this branch.
				paint.setMaskFilter(maskCache.getMaskFilter(getBlurRadius(blurPercent)));
				paint.setColor(color);
				BlendModePicker.applyToPaintAlt(shadowBlend, paint, topShadow);
				BitmapCanvasUtils.drawBitmap(canvas, targetBitmap.getBitmap(), offsetX, offsetY, paint, AA);
				BlendModePicker.applyToPaint(null, paint);
				paint.setColor(-1);
				paint.setMaskFilter(null);
				canvas.restore();
				return true;
			}
		}
		return false;
	}

	public void blurShadow(int blurPercent)
	{
		if(!enabled)
		{
			return;
		}
		if(!blurBitmap.hasBitmap())
		{
			return;
		}
		applyBlur(blurPercent);
	}

	public void clearBitmaps()
	{
		maskBitmap.release();
		blurBitmap.release();
	}

	public float getBlurRadius(int blurPercent)
	{
		// For a 1000x600 shape at 50%, the maximum radius is 60 and the result is 30.
		float maxRadius = Math.min(width, height) * 0.1f;
		return maxRadius * (float) blurPercent / 100.0f;
	}

	public void showError()
	{
		ToastUtils.showResource(context, 657, 0);
	}

	public void renderBlur(int blurPercent)
	{
		if(!enabled)
		{
			return;
		}
		if(!blurBitmap.hasBitmap())
		{
			return;
		}
		Canvas canvas = new Canvas(blurBitmap.getBitmap());
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		boolean ready = false;
		// Without a source bitmap nothing is copied, and the cleared bitmap is left unblurred.
		if(source != null)
		{
			if(source.hasBitmap())
			{
				canvas.scale(scale, scale);
				canvas.translate(padding, padding);
				BitmapCanvasUtils.drawBitmap(canvas, source.getBitmap(), 0, 0, paint, false);
				ready = true;
			}
		}
		BitmapCanvasUtils.releaseCanvas(canvas);
		if(ready)
			applyBlur(blurPercent);
	}

	private void applyBlur(int blurPercent)
	{
		// The radius is in blur-bitmap pixels, so 100% equals the scaled padding; for 5000x3000 at
		// 50% it is 300*0.694*0.5, which truncates to 104. Any result below 1 skips the blur.
		int radius = (int) (padding * scale * blurPercent / 100f);
		if(radius <= 0)
		{
			return;
		}
		try
		{
			Bitmap dst = blurBitmap.getBitmap();
			LNativeFilter.applyBlur(dst, dst, radius);
		}
		catch(UnsatisfiedLinkError ex)
		{
			// If the native library is not loaded, the error is logged and the shadow stays
			// unblurred.
			Logger.logError(ex);
		}
	}

	public boolean isEnabled()
	{
		return enabled;
	}
}
