/*
 * Places the source image on a background-filled frame with a curved, blurred shadow beneath it,
 * scaled and centred inside dst. The constructor registers five preferences, and apply reads them
 * back by index, so their order matters. apply sizes everything from the source's short side and
 * fills a shape bounded by two three-point Bezier edges with a horizontal gradient. It then blurs
 * the destination, draws the source on top and clears the bands outside the framed area. The
 * paint, path and point fields are shared between calls and overwritten by each one.
 */
package app.filter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;

import app.geometry.BezierUtils;
import app.prefs.BaseEffect;
import app.prefs.IntFlagPref;
import app.prefs.IntRangePref;

import util.DisplayUtils;
import lib.image.bitmap.BitmapCanvasUtils;
import lib.image.filter.jni.LNativeFilter;

public class CurlShadowFilter extends BaseEffect {
	
	private final Paint paint;
	private final Path  path;
	
	/**
	 * Filled in apply on each call: the colour is fully transparent at positions 0 and 1 and solid
	 * from 0.3 to 0.7, so the shadow fades in over the outer 30% of each side.
	 */
	private final int[]     gradientColors    = new int[] { 0, 0, 0, 0, 0 };
	private final float[]   gradientPositions = new float[] { 0f, 0.3f, 0.5f, 0.7f, 1f };
	/**
	 * Three anchors for each curved edge; the bottom ones are listed right to left so the outline
	 * continues around the shape.
	 */
	private final PointF[]  topPoints    = new PointF[] { new PointF(), new PointF(), new PointF() };
	private final PointF[]  bottomPoints = new PointF[] { new PointF(), new PointF(), new PointF() };
	/**
	 * Filled by BezierUtils; apply uses index 0 as the first and index 1 as the second control
	 * point of each cubic segment.
	 */
	private final PointF[][] topControls    = new PointF[][] { null, null };
	private final PointF[][] bottomControls = new PointF[][] { null, null };
	
	
	public CurlShadowFilter(Context context, String id, String name) {
		super(context, id, name);
		
		{
			// Registration order fixes the indices read in apply: 0 Margin, 1 Amount, 2 Blur, 3
			// BackgroundColor, 4 ShadowColor.
			IntRangePref pref = new IntRangePref("Margin", DisplayUtils.getString(context, 118), 10, 100, 30);
			addPref(pref);
		}{
			IntRangePref pref = new IntRangePref("Amount", DisplayUtils.getString(context, 158), 30, 100, 50);
			addPref(pref);
		}{
			IntRangePref pref = new IntRangePref("Blur", DisplayUtils.getString(context, 635), 20, 100, 50);
			addPref(pref);
		}{
			IntFlagPref pref = new IntFlagPref("BackgroundColor", DisplayUtils.getString(context, 634), 0xFFFFFFFF, 3);
			addPref(pref);
		}{
			IntFlagPref pref = new IntFlagPref("ShadowColor", DisplayUtils.getString(context, 636), 0xFF000000, 3);
			addPref(pref);
		}
		
		paint = createPaint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFFFFFFF);
		
		path  = new Path();
	}
	
	@Override
	public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
		int margin = ((IntRangePref)getPref(0)).getValue();
		int amount = ((IntRangePref)getPref(1)).getValue();
		int blur  = ((IntRangePref)getPref(2)).getValue();
		int bgColor = ((IntFlagPref)getPref(3)).getValue();
		int shadowColor = ((IntFlagPref)getPref(4)).getValue();
		
		// Preview ignores the stored values and uses maximum margin and curl with no blur.
		if(preview) {
			margin = 100;
			amount = 100;
			blur = 0;
		}
		
		int w = src.getWidth(), h = src.getHeight();
		int dstW = dst.getWidth(), dstH = dst.getHeight();
		
		// Worked example for a 1000x800 source with defaults: size 800, marginPx = 30*800/400 =
		// 60, curl = 50*800/1000 = 40, ox = round(12) = 12, blurRadius = 50*40/200 = 10, capped at
		// 150.
		int size = Math.min(w, h);
		int marginPx = Math.max(1, margin * size / 400);
		int curl    = Math.max(1, amount * size / 1_000);
		int ox      = Math.max(Math.round(curl * 0.3f), 1);
		int blurRadius   = Math.min(blur * curl / 200, 150);
		// Fits the framed area (image, margin on each side, and curl below) into dst: 1120x960
		// into 560x560 gives scale 0.5, iw 560, ih 480, lx 0, ly 40.
		float scale  = Math.min(dstW / (float)(w + marginPx * 2), dstH / (float)(h + marginPx * 2 + curl));
		int iw = Math.max((int)((w + marginPx * 2) * scale), 1);
		int ih = Math.max((int)((h + marginPx * 2 + curl) * scale), 1);
		int lx = (dstW - iw) / 2, ly = (dstH - ih) / 2;
		
		Canvas canvas = new Canvas(dst);
		// SRC overwrites every pixel, alpha included, so nothing from earlier calls shows through.
		canvas.drawColor(bgColor, PorterDuff.Mode.SRC);
		
		// Saved so the translate, clip and scale are dropped before the outer bands are cleared in
		// dst pixels.
		canvas.save();
		
		canvas.translate(lx, ly);
		canvas.clipRect(0, 0, iw, ih);
		
		canvas.scale(scale, scale, 0f, 0f);
		
		// transparent at both ends so the shadow fades out sideways
		gradientColors[0] = shadowColor & 0x00FFFFFF;
		gradientColors[1] = shadowColor;
		gradientColors[2] = shadowColor;
		gradientColors[3] = shadowColor;
		gradientColors[4] = shadowColor & 0x00FFFFFF;
		
		path.reset();
		// The ends of the top edge sit curl below its middle, and the bottom edge dips curl + ox
		// below the image at the corners but only ox at the middle. Only these lifted corners show
		// below the image.
		topPoints[0].set(marginPx, curl * 2 + marginPx);
		topPoints[1].set(marginPx + w * 0.5f, marginPx + curl);
		topPoints[2].set(w + marginPx, curl * 2 + marginPx);
		bottomPoints[0].set(w + marginPx, curl + marginPx + h + ox);
		bottomPoints[1].set(marginPx + w * 0.5f, marginPx + h + ox);
		bottomPoints[2].set(marginPx, curl + marginPx + h + ox);
		// If either control-point computation fails, no shadow is drawn, but blur and image
		// drawing still run.
		if(BezierUtils.computeControlPoints(topPoints, topControls) && BezierUtils.computeControlPoints(bottomPoints, bottomControls)) {
			// Here top and bottom name the first and second control points, not the shape's edges.
			PointF[] top = topControls[0], bottom = topControls[1];
			path.moveTo(topPoints[0].x, topPoints[0].y);
			for(int i=1; i<3; i++) path.cubicTo(top[i - 1].x, top[i - 1].y, bottom[i - 1].x, bottom[i - 1].y, topPoints[i].x, topPoints[i].y);
			path.lineTo(bottomPoints[0].x, bottomPoints[0].y);
			top = bottomControls[0];
			bottom = bottomControls[1];
			for(int i=1; i<3; i++) path.cubicTo(top[i - 1].x, top[i - 1].y, bottom[i - 1].x, bottom[i - 1].y, bottomPoints[i].x, bottomPoints[i].y);
			path.close();
			
			// The gradient spans the image width horizontally; CLAMP keeps it transparent beyond
			// both ends.
			paint.setShader(new LinearGradient(marginPx, 0f, marginPx + w, 0f, gradientColors, gradientPositions, Shader.TileMode.CLAMP));
			canvas.drawPath(path, paint);
			// Cleared so the same paint draws the bitmap below without the gradient.
			paint.setShader(null);
		}
		
		// Blurs dst in place after the shadow but before the image, so only the shadow and
		// background are softened.
		LNativeFilter.applyBlur(dst, dst, blurRadius);
		
		// Coordinates are in source pixels; the canvas scale maps them into dst.
		BitmapCanvasUtils.drawBitmap(canvas, src, marginPx, marginPx, paint, false);
		
		canvas.restore();
		
		// clear everything outside the framed area
		path.reset();
		// Each band is added only when it has width. With no bands the path and clip are empty, so
		// the clear below changes nothing.
		if(lx > 0)
			path.addRect(0f, 0f, lx, dstH, Path.Direction.CW);
		if(lx + iw < dstW)
			path.addRect(lx + iw, 0f, dstW, dstH, Path.Direction.CW);
		if(ly > 0)
			path.addRect(0f, 0f, dstW, ly, Path.Direction.CW);
		if(ly + ih < dstH)
			path.addRect(0f, ly + ih, dstW, dstH, Path.Direction.CW);
		
		canvas.clipPath(path);
		canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
		
		BitmapCanvasUtils.releaseCanvas(canvas);
		
		// The framed area within dst, in dst pixels.
		return new Rect(lx, ly, lx + iw, ly + ih);
	}
	
	@Override
	public int getType() {
		return 6145;
	}
}
