/*
 * Draws the source image inside a band of diagonal blue and red stripes on a background colour,
 * working at the source's own size. The band, the gap and the stripe thickness are fractions of
 * 10_000 of the source's short side. The stripes are clipped to the outer band only, so the gap
 * shows the background. The image is then scaled to cover the inner rectangle, centred and cropped
 * to it. apply returns null instead of a rectangle, and the preview flag is not read.
 */
package app.filter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import app.prefs.IntFlagPref;
import app.prefs.IntRangePref;

import util.DisplayUtils;
import lib.image.bitmap.BitmapCanvasUtils;

public class StripeFrameFilter extends BaseEffect {
	
	private final Paint paint;
	private final Path  stripePath, clipPath;
	
	
	public StripeFrameFilter(Context context, String id, String name) {
		super(context, id, name);
		
		{
			IntRangePref pref = new IntRangePref("Amount", DisplayUtils.getString(context, 158), 200, 1500, 600);
			pref.setDivisor(10_000);
			addPref(pref);
		}{
			IntRangePref pref = new IntRangePref("Margin", DisplayUtils.getString(context, 118), 0, 500, 200);
			pref.setDivisor(10_000);
			addPref(pref);
		}{
			IntRangePref pref = new IntRangePref("Thickness", DisplayUtils.getString(context, 157), 300, 1_000, 600);
			pref.setDivisor(10_000);
			addPref(pref);
		}{
			IntFlagPref pref = new IntFlagPref("BackgroundColor", DisplayUtils.getString(context, 142), 0xFFFFFFFF, 3);
			addPref(pref);
		}
		
		paint = createPaint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFFFFFFF);
		
		stripePath = new Path();
		clipPath = new Path();
	}
	
	@Override
	public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
		int amount = ((IntRangePref)getPref(0)).getValue();
		int margin = ((IntRangePref)getPref(1)).getValue();
		int thickness = ((IntRangePref)getPref(2)).getValue();
		int bgColor = ((IntFlagPref)getPref(3)).getValue();
		
		int w = src.getWidth(), h = src.getHeight();
		int size = Math.min(w, h);
		// Example, 1000x800 with defaults: band 48, gap 16, thick 48, offset 64, inner 872x672,
		// fillScale max(0.872, 0.84) = 0.872. The scaled height is 698, so ly = -13 crops the top
		// and bottom.
		int frameBandPx = amount * size / 10_000;
		int marginPx = margin * size / 10_000;
		int thick = Math.max(thickness * size / 10_000, 1);
		int offset = marginPx + frameBandPx;
		int innerW = Math.max(w - offset * 2, 1);
		int innerH = Math.max(h - offset * 2, 1);
		float fillScale = Math.max(innerW / (float)w, innerH / (float)h);
		float lx = (innerW - Math.max(Math.round(w * fillScale), 1)) / 2f, ly = (innerH - Math.max(Math.round(h * fillScale), 1)) / 2f;
		
		// The diagonal length, so the vertical lines still cover the whole band after the
		// 45-degree rotation.
		float side = (float)Math.sqrt(w * w + h * h);
		
		Canvas canvas = new Canvas(dst);
		canvas.drawColor(bgColor, PorterDuff.Mode.SRC);
		
		stripePath.reset();
		for(float x=0; x<=side; x+=thick * 4) {
			stripePath.moveTo(x,  -side);
			stripePath.lineTo(x, h + side);
		}
		// outer rectangle minus the inner one: the frame band
		clipPath.reset();
		// The outer rectangle runs clockwise and the inner one counter-clockwise. Under the
		// default winding fill the inner becomes a hole, leaving only the band.
		clipPath.moveTo(0, 0);
		clipPath.lineTo(w, 0);
		clipPath.lineTo(w, h);
		clipPath.lineTo(0, h);
		clipPath.close();
		clipPath.moveTo(frameBandPx, frameBandPx);
		clipPath.lineTo(frameBandPx, h - frameBandPx);
		clipPath.lineTo(w - frameBandPx, h - frameBandPx);
		clipPath.lineTo(w - frameBandPx, frameBandPx);
		clipPath.close();
		
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(thick);
		
		// Saved so the band clip and rotation do not apply to the image drawn afterwards.
		canvas.save();
		
		canvas.clipPath(clipPath);
		canvas.rotate(45f);
		paint.setColor(0xFF2E3192);
		canvas.drawPath(stripePath, paint);
		canvas.translate(thick * 2, 0f);
		paint.setColor(0xFFEC1B24);
		canvas.drawPath(stripePath, paint);
		
		canvas.restore();
		
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFFFFFFF);
		canvas.translate(offset, offset);
		canvas.clipRect(0, 0, innerW, innerH);
		canvas.scale(fillScale, fillScale);
		// The centring offsets are divided by fillScale because they are applied after the scale.
		BitmapCanvasUtils.drawBitmap(canvas, src, lx / fillScale, ly / fillScale, paint, false);
		BitmapCanvasUtils.releaseCanvas(canvas);
		
		return null;
	}
	
	@Override
	public int getType() {
		return 6145;
	}
}
