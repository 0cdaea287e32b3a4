/*
 * Frames the source image on a solid-colour card and draws two triangular folded corners, at the
 * top right and bottom left, each with a faint diagonal crease. The margin is a tenth of the short
 * side, at least 8 pixels. The fold size is the Amount preference as a fraction of 10_000 of the
 * scaled card's short side. The card is scaled to fit dst and centred, and the rest is cleared to
 * transparent.
 */
package app.filter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import app.prefs.IntFlagPref;
import app.prefs.IntRangePref;

import util.DisplayUtils;
import lib.image.bitmap.BitmapCanvasUtils;

class SpeechBubbleFilter extends BaseEffect {
	
	/**
	 * fillPaint replaces pixels outright through SRC mode, strokePaint draws the crease at about
	 * 25% black with 4-pixel round ends, and bitmapPaint draws the image.
	 */
	private final Paint fillPaint, bitmapPaint, strokePaint;
	
	
	public SpeechBubbleFilter(Context context, String id, String name) {
		super(context, id, name);
		
		{
			IntRangePref pref = new IntRangePref("Amount", DisplayUtils.getString(context, 158), 500, 2_500, 500);
			pref.setDivisor(10_000);
			addPref(pref);
		}{
			IntFlagPref pref = new IntFlagPref("Color", DisplayUtils.getString(context, 141), 0xFFFFFFFF, 3);
			addPref(pref);
		}
		
		bitmapPaint = createPaint();
		{
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(false);
			paint.setFilterBitmap(true);
			paint.setStyle(Paint.Style.FILL);
			// SRC makes a translucent colour replace the pixels under it instead of blending with
			// them.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
			fillPaint = paint;
		}{
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(false);
			paint.setFilterBitmap(true);
			paint.setColor(0x40000000);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(4f);
			strokePaint = paint;
		}
	}
	
	@Override
	public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
		int thickness = ((IntRangePref)getPref(0)).getValue();
		int color = ((IntFlagPref)getPref(1)).getValue();
		
		int w = src.getWidth(), h = src.getHeight();
		int dstW = dst.getWidth(), dstH = dst.getHeight();
		
		if(preview) thickness = 2_500;
		
		// Example: a 1000x800 source gives margin 80, a 1160x960 card, and for a 580x580 dst scale
		// 0.5, iw 580, ih 480.
		int margin  = Math.max(8, Math.min(w, h) / 10);
		float scale = Math.min(dstW / (float)(w + margin * 2), dstH / (float)(h + margin * 2));
		int iw = Math.max((int)((w + margin * 2) * scale), 1);
		int ih = Math.max((int)((h + margin * 2) * scale), 1);
		int lx = (dstW - iw) / 2, ly = (dstH - ih) / 2;
		
		// Measured in dst pixels: 480*500/10_000 = 24 in the example.
		int amount  = Math.min(iw, ih) * thickness / 10_000;
		
		Canvas canvas = new Canvas(dst);
		canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
		
		canvas.translate(lx, ly);
		canvas.clipRect(0, 0, iw, ih);
		
		fillPaint.setColor(color);
		canvas.drawPaint(fillPaint);
		
		canvas.scale(scale, scale, 0f, 0f);
		BitmapCanvasUtils.drawBitmap(canvas, src, margin, margin, bitmapPaint, false);
		
		// The card size and fold size are converted back to source units because the canvas is
		// scaled; the 24-pixel fold becomes 48.
		float mw  = iw / scale, mh  = ih / scale;
		float amountInSrc = amount / scale, margin2 = margin;
		Path path = new Path();
		// folded corner at the top right
		{
			// The fold is anchored at the image's top-right corner. Its legs run along y = sy1 and
			// x = sx2, a quarter-margin out into the border, each amountInSrc + margin/2 long (88
			// in the example). The hypotenuse cuts across the image corner.
			float sx = mw - margin2,  sy = margin2;
			float sx1 = sx - amountInSrc - margin2 / 4f, sy1 = sy - margin2 / 4f;
			float sx2 = sx + margin2 / 4f,             sy2 = sy + amountInSrc + margin2 / 4f;

			path.moveTo(sx1, sy1);
			path.lineTo(sx2, sy1);
			path.lineTo(sx2, sy2);
			path.close();

			canvas.drawPath(path, fillPaint);
			// The crease follows the triangle's hypotenuse.
			canvas.drawLine(sx1, sy1, sx2, sy2, strokePaint);
		}
		// folded corner at the bottom left
		{
			float sx = margin2,       sy = mh - margin2;
			float sx1 = sx - margin2 / 4f, sx2 = sx + amountInSrc + margin2 / 4f;
			float sy1 = sy - amountInSrc - margin2 / 4f;
			float sy2 = sy + margin2 / 4f;

			// Reset is needed, or the first triangle would be filled again as part of this path.
			path.reset();
			path.moveTo(sx1, sy1);
			path.lineTo(sx1, sy2);
			path.lineTo(sx2, sy2);
			path.close();

			canvas.drawPath(path, fillPaint);
			canvas.drawLine(sx1, sy1, sx2, sy2, strokePaint);
		}
		
		BitmapCanvasUtils.releaseCanvas(canvas);
		
		// The card's bounds within dst.
		return new Rect(lx, ly, iw + lx, ih + ly);
	}
	
	@Override
	public int getType() {
		return 6145;
	}
}
