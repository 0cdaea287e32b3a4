/*
 * Surrounds the source image with a solid-colour border whose four widths come from a
 * MarginSetting, scaled to fit dst and centred, with the rest of dst transparent. apply reads
 * three preferences by registration index and turns each side's margin into pixels relative to the
 * short side. It fills the framed rectangle with the chosen colour and draws the image over it at
 * the left and top margin.
 */
package app.filter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import app.prefs.BaseEffect;
import app.prefs.IntFlagPref;
import app.prefs.IntRangePref;

import util.DisplayUtils;
import lib.image.bitmap.BitmapCanvasUtils;

class OutlineFilter extends BaseEffect {
	
	private final Paint paint;
	
	
	public OutlineFilter(Context context, String id, String name) {
		super(context, id, name);
		
		{
			// Raw values run 0 to 5000; apply treats the per-side results as fractions of 10_000
			// of the short side.
			IntRangePref pref = new IntRangePref("Thickness", DisplayUtils.getString(context, 157), 0, 5_000, 1_000);
			pref.setDivisor(10_000);
			addPref(pref);
		}{
			addPref(new MarginSetting("ThicknessAmount", DisplayUtils.getString(context, 157) + "(%)"));
		}{
			IntFlagPref pref = new IntFlagPref("Color", DisplayUtils.getString(context, 141), 0xFFFFFFFF, 3);
			addPref(pref);
		}
		
		paint = createPaint();
	}
	
	@Override
	public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
		int size  = ((IntRangePref)getPref(0)).getValue();
		MarginSetting margin = (MarginSetting)getPref(1);
		int color = ((IntFlagPref)getPref(2)).getValue();
		
		// Preview uses a fixed size instead of the stored one.
		if(preview)
			size = 2_500;
		
		int w = src.getWidth(), h = src.getHeight();
		int dstW = dst.getWidth(), dstH = dst.getHeight();
		
		// Side index 0 to 3 is left, top, right, bottom, matching the names below.
		int marginLeft   = margin.scaleMargin(size, 0);
		int marginTop    = margin.scaleMargin(size, 1);
		int marginRight  = margin.scaleMargin(size, 2);
		int marginBottom = margin.scaleMargin(size, 3);
		
		int shortSide = Math.min(w, h);
		// Example: a scaled margin of 1000 on an 800-pixel short side gives an 80-pixel border.
		int marginLeftPx   = marginLeft * shortSide / 10_000;
		int marginTopPx    = marginTop * shortSide / 10_000;
		int marginRightPx  = marginRight * shortSide / 10_000;
		int marginBottomPx = marginBottom * shortSide / 10_000;
		
		// The smaller of the two ratios keeps the aspect ratio, so the card fits dst on both axes.
		float scale = Math.min(dstW / (float)(w + marginLeftPx + marginRightPx), dstH / (float)(h + marginTopPx + marginBottomPx));
		int outW = Math.max(Math.round((w + marginLeftPx + marginRightPx) * scale), 1), outH = Math.max(Math.round((h + marginTopPx + marginBottomPx) * scale), 1);
		int lx = (dstW - outW) / 2, ly = (dstH - outH) / 2;
		
		Canvas canvas = new Canvas(dst);
		// Clearing first leaves the letterbox area outside the card transparent.
		canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
		
		canvas.translate(lx, ly);
		canvas.clipRect(0, 0, outW, outH);
		
		paint.setColor(color);
		// drawPaint fills only the clipped card, giving the border colour.
		canvas.drawPaint(paint);
		
		// Reset to opaque so the bitmap is drawn at full alpha rather than with the border
		// colour's alpha.
		paint.setColor(0xFFFFFFFF);
		canvas.scale(scale, scale, 0f, 0f);
		BitmapCanvasUtils.drawBitmap(canvas, src, marginLeftPx, marginTopPx, paint, false);
		
		BitmapCanvasUtils.releaseCanvas(canvas);
		
		return new Rect(lx, ly, outW + lx, outH + ly);
	}
	
	@Override
	public int getType() {
		return 6145;
	}
}
