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
		
		// The preview uses a fixed thickness so the border is visible.
		if(preview)
			size = 2_500;
		
		int w = src.getWidth(), h = src.getHeight();
		int w2 = dst.getWidth(), h2 = dst.getHeight();
		
		// Indices 0 to 3 give left, top, right and bottom in that order.
		int marginLeft   = margin.scaleMargin(size, 0);
		int marginTop    = margin.scaleMargin(size, 1);
		int marginRight  = margin.scaleMargin(size, 2);
		int marginBottom = margin.scaleMargin(size, 3);
		
		int size2 = Math.min(w, h);
		// Each side is in ten-thousandths of the shorter side; 1000 on an 800 px side gives 80 px.
		int marginLeft2   = marginLeft * size2 / 10_000;
		int marginTop2    = marginTop * size2 / 10_000;
		int marginRight2  = marginRight * size2 / 10_000;
		int marginBottom2 = marginBottom * size2 / 10_000;
		
		// This fits the image and its borders inside dst, keeping the aspect ratio and centring
		// the result.
		float scale = Math.min(w2 / (float)(w + marginLeft2 + marginRight2), h2 / (float)(h + marginTop2 + marginBottom2));
		int w3 = Math.max(Math.round((w + marginLeft2 + marginRight2) * scale), 1), h3 = Math.max(Math.round((h + marginTop2 + marginBottom2) * scale), 1);
		int lx = (w2 - w3) / 2, ly = (h2 - h3) / 2;
		
		Canvas canvas = new Canvas(dst);
		canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
		
		canvas.translate(lx, ly);
		canvas.clipRect(0, 0, w3, h3);
		
		paint.setColor(color);
		// The whole clipped rectangle takes the border colour; the photo drawn on top leaves only
		// the margins showing.
		canvas.drawPaint(paint);
		
		// The paint's alpha also applies to bitmaps, so it is reset to opaque before drawing the
		// photo.
		paint.setColor(0xFFFFFFFF);
		canvas.scale(scale, scale, 0f, 0f);
		BitmapCanvasUtils.drawBitmap(canvas, src, marginLeft2, marginTop2, paint, false);
		
		BitmapCanvasUtils.releaseCanvas(canvas);
		
		return new Rect(lx, ly, w3 + lx, h3 + ly);
	}
	
	@Override
	public int getType() {
		return 6145;
	}
}
