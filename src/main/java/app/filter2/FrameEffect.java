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
		IntRangePref amountPref = new IntRangePref("Amount", DisplayUtils.getString(context, 158), 0, 5000, 0);
		amountPref.setDivisor(10000);
		addPref(amountPref);
		addPref(new IntFlagPref("PaddingColor", DisplayUtils.getString(context, 141), -1, 3));
		this.colorFilter = new ColorMatrixAdjuster();
		this.paint = createPaint();
		Drawable drawable = DisplayUtils.getDrawable(context, DrawableIds.frame);
		this.frameDrawable = drawable;
		// With no frame drawable the padding sizes are 1, not 0, so the divisions in apply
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
	public Rect apply(Bitmap src, Bitmap dst, boolean preview) {
		int hue = ((AnglePref) getPref(0)).getValue();
		int amount = ((IntRangePref) getPref(1)).getValue();
		int paddingColor = ((IntFlagPref) getPref(2)).getValue();
		int width = src.getWidth();
		int height = src.getHeight();
		int dstWidth = dst.getWidth();
		int dstHeight = dst.getHeight();
		// The border is capped at a tenth of the shorter output side, and never below 8. A
		// 1000x600 output gives 60.
		int maxFrame = Math.max(8, Math.min(dstWidth, dstHeight) / 10);
		// Amount runs from 0 to 5000 over 10000, so the margin can reach half the shorter side.
		// For example, 500 on a 600px side gives 30px per edge.
		int margin = (Math.min(dstWidth, dstHeight) * amount) / 10000;
		int frameSize = Math.min(maxFrame, Math.min(this.paddingWidth, this.paddingHeight));
		int frameTotal = 2 * frameSize;
		float frameScaleX = (float) frameTotal / this.paddingWidth;
		float frameScaleY = (float) frameTotal / this.paddingHeight;
		int marginTotal = margin + margin;
		int totalWidth = width + marginTotal + frameTotal;
		int totalHeight = height + marginTotal + frameTotal;
		// A single uniform scale fits content, margins and frame into the output and keeps the
		// aspect ratio. offsetX and offsetY then center the result.
		float fitScale = Math.min((float) dstWidth / totalWidth, (float) dstHeight / totalHeight);
		int outWidth = Math.max((int) (totalWidth * fitScale), 1);
		int outHeight = Math.max((int) (fitScale * totalHeight), 1);
		int offsetX = (dstWidth - outWidth) / 2;
		int offsetY = (dstHeight - outHeight) / 2;
		Canvas canvas = new Canvas(dst);
		// Clearing first leaves everything outside the returned rect transparent.
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		canvas.translate(offsetX, offsetY);
		// The picture and the margin use fitScale. After restore, the frame is scaled per axis from
		// drawable padding units and by fitScale as well, so its window meets the picture.
		canvas.save();
		canvas.scale(fitScale, fitScale, 0.0f, 0.0f);
		Rect rect = this.paddingRect;
		float padLeft = rect.left * frameScaleX;
		float padTop = rect.top * frameScaleY;
		this.paint.setColor(paddingColor);
		float fillRight = width + marginTotal + padLeft;
		float fillBottom = height + padTop + marginTotal;
		canvas.drawRect(padLeft, padTop, fillRight, fillBottom, this.paint);
		this.paint.setColor(-1);
		BitmapCanvasUtils.drawBitmap(canvas, src, padLeft + margin, padTop + margin, this.paint, false);
		canvas.restore();
		canvas.scale(frameScaleX * fitScale, frameScaleY * fitScale);
		if (this.frameDrawable != null) {
			this.colorFilter.reset();
			this.colorFilter.setValue(6, hue - 8);
			this.frameDrawable.setColorFilter(this.colorFilter.getColorFilter());
			// Bounds are divided by the per-axis scales above so that the frame spans
			// exactly outWidth by outHeight pixels.
			this.frameDrawable.setBounds(0, 0, (int) (outWidth / (frameScaleX * fitScale)), (int) (outHeight / (frameScaleY * fitScale)));
			this.frameDrawable.draw(canvas);
		}
		BitmapCanvasUtils.releaseCanvas(canvas);
		// This is the area actually painted, in output bitmap coordinates.
		return new Rect(offsetX, offsetY, outWidth + offsetX, outHeight + offsetY);
	}

	@Override
	public int getType() {
		return 6145;
	}
}
