/*
 * Places the source image on a solid background with per-side borders and prints caption text
 * below it, the whole card scaled to fit dst and centred. apply fills the Description text through
 * a TextTemplate from the textMap attribute and splits it on newlines. It lays out each line
 * centred to the image width as a single-line StaticLayout. The layouts are measured before
 * drawing because their summed height sets the card's height, then drawn in order below the image.
 */
package app.filter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.Map;

import app.packed.TextTemplate;
import app.prefs.BaseEffect;
import app.prefs.EditTextPref;
import app.prefs.IntFlagPref;
import app.prefs.IntRangePref;
import app.prefs.ObjectPref;
import app.shape.FontEntry;
import app.shape.SpanFactory;

import util.DisplayUtils;
import lib.image.bitmap.BitmapCanvasUtils;

class TextOverlayFilter extends BaseEffect {
	
	private final TextPaint textPaint;
	private final Paint paint;
	
	
	public TextOverlayFilter(Context context, String id, String name) {
		super(context, id, name);
		
		{
			// Registration order fixes the indices 0 to 6 read in apply.
			EditTextPref pref = new EditTextPref("Description", DisplayUtils.getString(context, 505), "", false, true);
			addPref(pref);
		}{
			IntRangePref pref = new IntRangePref("TextSize", DisplayUtils.getString(context, 652), 10, 100, 30);
			addPref(pref);
		}{
			ObjectPref pref = new ObjectPref("Font", DisplayUtils.getString(context, 317), FontEntry.getDefault());
			addPref(pref);
		}{
			IntFlagPref pref = new IntFlagPref("TextColor", DisplayUtils.getString(context, 617), 0xFF000000, 3);
			addPref(pref);
		}{
			IntFlagPref pref = new IntFlagPref("BackgroundColor", DisplayUtils.getString(context, 634), 0xFFFFFFFF, 3);
			addPref(pref);
		}{
			IntRangePref pref = new IntRangePref("Thickness", DisplayUtils.getString(context, 157), 0, 2_000, 500);
			pref.setDivisor(10_000);
			addPref(pref);
		}{
			addPref(new MarginSetting("ThicknessAmount", DisplayUtils.getString(context, 157) + "(%)"));
		}
		
		paint = createPaint();
		
		{
			// Configured in apply on each call with size, typeface and colour; the layouts draw
			// with it.
			textPaint = new TextPaint();
			textPaint.setAntiAlias(true);
			textPaint.setDither(false);
			textPaint.setFilterBitmap(true);
		}
	}
	
	@Override
	public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
		String text = ((EditTextPref)getPref(0)).getText();
		int textSize = ((IntRangePref)getPref(1)).getValue();
		FontEntry fontEntry = ((ObjectPref)getPref(2)).getValue();
		int color = ((IntFlagPref)getPref(3)).getValue();
		int bgColor = ((IntFlagPref)getPref(4)).getValue();
		int size = ((IntRangePref)getPref(5)).getValue();
		MarginSetting margin = (MarginSetting)getPref(6);
		
		int w = src.getWidth(), h = src.getHeight();
		int dstW = dst.getWidth(), dstH = dst.getHeight();
		
		// Preview replaces the text and sizes with fixed sample values.
		if(preview) {
			text = "TEXT";
			size = 2_000;
			textSize = 100;
		}
		
		int marginLeft   = margin.scaleMargin(size, 0);
		int marginTop    = margin.scaleMargin(size, 1);
		int marginRight  = margin.scaleMargin(size, 2);
		int marginBottom = margin.scaleMargin(size, 3);
		
		TextTemplate template = new TextTemplate(text);
		template.setValues((Map)getAttribute("textMap"));
		// Empty text still yields one empty line; String.split drops trailing empty lines.
		String[] lines = template.format().split("\n");
		
		int shortSide = Math.min(w, h);
		int marginLeftPx   = shortSide * marginLeft / 10_000;
		int marginTopPx    = shortSide * marginTop / 10_000;
		int marginRightPx  = shortSide * marginRight / 10_000;
		int marginBottomPx = shortSide * marginBottom / 10_000;
		// Example: an 800-pixel short side with size 30 gives 800*30/500 = 48-pixel text.
		textPaint.setTextSize(shortSide * textSize / 500f);
		textPaint.setTypeface(fontEntry != null? fontEntry.getTypeface(getContext()): null);
		textPaint.setColor(color);
		
		StaticLayout[] layouts = new StaticLayout[lines.length];
		int ty = 0;
		for(int i=0; i<lines.length; i++) {
			CharSequence line = SpanFactory.create(lines[i]);
			
			// The layout width is the image width in source units, so each line is centred over
			// the image.
			StaticLayout.Builder builder = StaticLayout.Builder.obtain(line, 0, line.length(), textPaint, w);
			StaticLayout layout = builder.setAlignment(Layout.Alignment.ALIGN_CENTER).setLineSpacing(1f, 0f).setIncludePad(true).build();
			// only the first line of each paragraph is kept
			if(layout.getLineCount() > 1) {
				// Rebuilt up to the end of the first wrapped line, so the rest of the paragraph is
				// dropped.
				builder = StaticLayout.Builder.obtain(line, 0, layout.getLineEnd(0), textPaint, w);
				layout = builder.setAlignment(Layout.Alignment.ALIGN_CENTER).setLineSpacing(1f, 0f).setIncludePad(true).build();
			}
			// The summed height of all lines gives the text block height used for the card size.
			ty += layout.getHeight();
			
			layouts[i] = layout;
		}
		
		// image, then the bottom margin, the text and the bottom margin again
		int totalW = w + marginLeftPx + marginRightPx, totalH = h + marginTopPx + marginBottomPx + marginBottomPx + ty;
		
		// The smaller ratio keeps the aspect ratio so the whole card fits dst.
		float scale = Math.min(dstW / (float)totalW, dstH / (float)totalH);
		int outW = Math.max(Math.round(totalW * scale), 1), outH = Math.max(Math.round(totalH * scale), 1);
		int lx = (dstW - outW) / 2, ly = (dstH - outH) / 2;
		
		Canvas canvas = new Canvas(dst);
		canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
		
		canvas.translate(lx, ly);
		canvas.clipRect(0, 0, outW, outH);
		
		paint.setColor(bgColor);
		canvas.drawPaint(paint);
		
		paint.setColor(0xFFFFFFFF);
		canvas.scale(scale, scale, 0f, 0f);
		float tx = marginLeftPx;
		// Text begins below the image and its bottom margin, in source units under the scale.
		ty = h + marginTopPx + marginBottomPx;
		for(int i=0; i<lines.length; i++) {
			canvas.save();
			canvas.translate(tx, ty);
			layouts[i].draw(canvas);
			canvas.restore();
			
			ty += layouts[i].getHeight();
		}
		
		// The typeface is cleared only after every layout has drawn, because the layouts draw with
		// this paint.
		textPaint.setTypeface(null);
		// The image goes inside the top and left borders; the text sits below it, so they do not
		// overlap.
		BitmapCanvasUtils.drawBitmap(canvas, src, marginLeftPx, marginTopPx, paint, false);
		
		BitmapCanvasUtils.releaseCanvas(canvas);
		
		return new Rect(lx, ly, outW + lx, outH + ly);
	}
	
	@Override
	public int getType() {
		return 6145;
	}
}
