package app.filter2;

import res.DrawableIds;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.prefs.AnglePref;
import app.prefs.BaseEffect;
import app.prefs.IntFlagPref;
import app.prefs.IntRangePref;
import app.shape.ColorMatrixAdjuster;

import util.DisplayUtils;
import lib.image.bitmap.BitmapCanvasUtils;

/**
 * Draws the source bitmap inside a solid padding band and the frame drawable, then scales
 * everything to fit the output bitmap.
 */
class FrameEffect extends BaseEffect {
	private final Paint paint;
	private final Drawable frameDrawable;
	private final Rect paddingRect;
	private final int paddingWidth;
	private final int paddingHeight;
	private final ColorMatrixAdjuster colorFilter;

	public FrameEffect(Context context, String categoryName, String categoryId) {
		super(context, categoryName, categoryId);
		addPref(new AnglePref("Hue", DisplayUtils.getString(context, 478), 8));
		IntRangePref intRangePref1 = new IntRangePref("Amount", DisplayUtils.getString(context, 158), 0, 5000, 0);
		intRangePref1.setDivisor(10000);
		addPref(intRangePref1);
		addPref(new IntFlagPref("PaddingColor", DisplayUtils.getString(context, 141), -1, 3));
		this.colorFilter = new ColorMatrixAdjuster();
		this.paint = createPaint();
		Drawable drawable = DisplayUtils.getDrawable(context, DrawableIds.frame);
		this.frameDrawable = drawable;
		// With no frame drawable the padding sizes are 1, not 0, so the divisions in drawFrame
		// stay finite.
		if (drawable == null) {
			this.paddingRect = new Rect();
			this.paddingWidth = 1;
			this.paddingHeight = 1;
			return;
		}
		drawable.setFilterBitmap(true);
		Rect rect = new Rect();
		this.paddingRect = rect;
		if (!drawable.getPadding(rect)) {
			rect.set(0, 0, 0, 0);
		}
		this.paddingWidth = rect.left + rect.right;
		this.paddingHeight = rect.top + rect.bottom;
	}

	@Override
	public void reset() {
		this.colorFilter.reset();
	}

	@Override
	public Rect apply(Bitmap bitmap, Bitmap bitmap2, boolean z) {
		int f = ((AnglePref) getPref(0)).getValue();
		int k = ((IntRangePref) getPref(1)).getValue();
		int f2 = ((IntFlagPref) getPref(2)).getValue();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int width2 = bitmap2.getWidth();
		int height2 = bitmap2.getHeight();
		// The border is capped at a tenth of the shorter output side, and never below 8. A
		// 1000x600 output gives 60.
		int max = Math.max(8, Math.min(width2, height2) / 10);
		// Amount runs from 0 to 5000 over 10000, so the margin can reach half the shorter side.
		// For example, 500 on a 600px side gives 30px per edge.
		int min = (Math.min(width2, height2) * k) / 10000;
		int min2 = Math.min(max, Math.min(this.paddingWidth, this.paddingHeight));
		int i2 = 2 * min2;
		float f3 = i2;
		float f4 = f3 / this.paddingWidth;
		float f5 = f3 / this.paddingHeight;
		int i3 = min + min;
		int i4 = width + i3 + i2;
		int i5 = height + i3 + i2;
		// A single uniform scale fits content, margins and frame into the output and keeps the
		// aspect ratio. i6 and i7 then center the result.
		float min3 = Math.min((float) width2 / i4, (float) height2 / i5);
		int max2 = Math.max((int) (i4 * min3), 1);
		int max3 = Math.max((int) (min3 * i5), 1);
		int i6 = (width2 - max2) / 2;
		int i7 = (height2 - max3) / 2;
		Canvas canvas = new Canvas(bitmap2);
		// Clearing first leaves everything outside the returned rect transparent.
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		canvas.translate(i6, i7);
		// The picture and the margin use min3. After restore, the frame is scaled per axis from
		// drawable padding units and by min3 as well, so its window meets the picture.
		canvas.save();
		canvas.scale(min3, min3, 0.0f, 0.0f);
		Rect rect = this.paddingRect;
		float f6 = rect.left * f4;
		float f7 = rect.top * f5;
		this.paint.setColor(f2);
		float f8 = width + i3 + f6;
		float f9 = height + f7 + i3;
		canvas.drawRect(f6, f7, f8, f9, this.paint);
		this.paint.setColor(-1);
		BitmapCanvasUtils.drawBitmap(canvas, bitmap, f6 + min, f7 + min, this.paint, false);
		canvas.restore();
		canvas.scale(f4 * min3, f5 * min3);
		if (this.frameDrawable != null) {
			this.colorFilter.reset();
			this.colorFilter.setValue(6, f - 8);
			this.frameDrawable.setColorFilter(this.colorFilter.getColorFilter());
			// Bounds are divided by the per-axis scales above so that the frame spans
			// exactly max2 by max3 pixels.
			this.frameDrawable.setBounds(0, 0, (int) (max2 / (f4 * min3)), (int) (max3 / (f5 * min3)));
			this.frameDrawable.draw(canvas);
		}
		BitmapCanvasUtils.releaseCanvas(canvas);
		// This is the area actually painted, in output bitmap coordinates.
		return new Rect(i6, i7, max2 + i6, max3 + i7);
	}

	@Override
	public int getType() {
		return 6145;
	}
}
