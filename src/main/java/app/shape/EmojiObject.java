/*
 * Draws a horizontal row of emoji spans as an editable item, with optional hue shift, spacing
 * between spans, a shadow pass and mirroring. scaleX and scaleY hold the row's width-to-height
 * ratio in span-height units, which updateScale derives from the span count and spacing. Layout,
 * ratio-locked resizing and attachment use that ratio to size the bounds. State goes to and from a
 * PreferenceStore under the keys keepAspectRatio, hue, spacing and stringList, with the spans
 * stored as a comma-joined text list; the spans and spacing setters recompute the ratio.
 */
package app.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.RectF;

/**
 * {@link EditableItem} that draws a row of emoji spans.
 */
public class EmojiObject extends EditableItem {
	/** Minimum hue rotation for filter. */
	public static int minHue = -180;
	/** Maximum hue rotation for filter. */
	public static int maxHue = +180;
	/** Default hue rotation. */
	public static int defaultHue = 0;

	/** Whether proportions are preserved on resize. */
	private boolean keepAspectRatio = false;
	/** Current hue rotation value. */
	private int hue;
	/**
	 * Holds the hue in value index 6; its filter is used in the main pass only while hue is
	 * non-zero.
	 */
	private final ColorMatrixAdjuster colorMatrix;
	/** Spacing between spans, in percent of the span size. */
	private int spacing;
	/** Emoji strings parsed into {@link StyledSpan} rendering units. */
	private final SpanList spans;
	/** Cached horizontal scale factor. */
	private float scaleX;
	/** Cached vertical scale factor. */
	private float scaleY;
	/** Shadow rendering state. */
	private final MaskFilterCache shadow;

	/**
	 * Creates an emoji item with empty strings list.
	 */
	public EmojiObject(Context context) {
		super(context);
		this.keepAspectRatio = false;
		this.hue = defaultHue;
		this.spacing = 0;
		this.spans = new SpanList();
		this.scaleX = 1.0f;
		this.scaleY = 1.0f;
		this.colorMatrix = new ColorMatrixAdjuster();
		this.shadow = new MaskFilterCache("LGraphicEmojiObject.Shadow");
	}

	/**
	 * Recalculates scaleX and scaleY from the span count and spacing.
	 */
	private void updateScale() {
		// Width is measured in span heights: each span counts as one unit and each gap adds
		// spacing percent of a unit, so 3 spans at spacing 20 give 3 + 20*2/100 = 3.4. With no
		// spans, scaleX is 0, and the ratio-lock code treats that as invalid.
		int count = spans.count();
		if (count > 0) {
			scaleX = count + (spacing * (count - 1)) / 100.0f;
			scaleY = 1.0f;
		} else {
			scaleX = 0.0f;
			scaleY = 1.0f;
		}
	}

	@Override
	public boolean isRotatable() {
		return getAlpha() < 255;
	}

	@Override
	public void scaleBounds(float scale) {
		super.scaleBounds(scale);
		// Re-runs the attach logic after scaling, so with the ratio locked the width is snapped
		// back to height * scaleX / scaleY.
		onAttached();
	}

	@Override
	public boolean canLockRatio() {
		return true;
	}

	@Override
	public void setLockRatio(boolean lock) {
		super.setLockRatio(lock);
		// The ratio is recomputed only when the lock state actually changes.
		if (lock != keepAspectRatio) {
			keepAspectRatio = lock;
			updateScale();
		}
	}

	@Override
	protected void drawContent(Canvas canvas, boolean liveMode,
		boolean fast, int selectionState, float showFadeOffset) {
		super.drawContent(canvas, liveMode, fast, selectionState, showFadeOffset);
		float w = getBoundsWidth();
		float h = getBoundsHeight();
		int count = spans.count();
		if (count > 0) {
			boolean fh = isFlipXEnabled();
			boolean fv = isFlipYEnabled();
			if (fh || fv) {
				// Mirroring scales the canvas by -1 about the center of the bounds, so the flipped
				// row stays inside the same bounds.
				float sx = fh ? -1f : 1f;
				float sy = fv ? -1f : 1f;
				canvas.scale(sx, sy, w / 2f, h / 2f);
			}
			float originX, originY, spw, spx, spy;
			// When dirty, each span is h wide, the gap is spacing percent of h, and the row is
			// centered: w=400, h=100, 3 spans, spacing 20 give a row of 340 and originX 30.
			// Otherwise the span width is fitted to w, so w=340 gives spw 100 and a gap of 20.
			if (isDirty()) {
				spw = h;
				spy = (spacing * h) / 100.0f;
				originX = (w - (count * h + (spacing * h * (count - 1)) / 100.0f)) / 2.0f;
				originY = 0;
			} else {
				spw = w / (count + (spacing * (count - 1)) / 100.0f);
				spy = (spw * spacing) / 100.0f;
				originX = 0;
				originY = 0;
			}
			float y = originY;
			float x = originX;
			int finalAlpha = getEffectiveAlpha(selectionState, showFadeOffset);
			boolean rotated = isRotated();
			BlendModePicker blend = getBlendStateFor(selectionState);
			EmojiRenderer renderer = EmojiRenderer.getInstance();
			// Shadow pass
			if (!fast && hasShadow()) {
				// The shadow distance is 0.2 times the diagonal of one span cell, times the
				// distance percent: with spw 60 and h 80 the diagonal is 100, so a distance of 50
				// gives an offset length of 10.
				float diag = (float) Math.sqrt(spw * spw + h * h);
				float dist = 0.2f * diag * getShadowDistance() / 100.0f;
				float shadowAngle = getShadowAngleRadians();
				float offsetX = (float) (dist * Math.cos(shadowAngle));
				float offsetY = (float) (dist * Math.sin(shadowAngle));
				// Rotates the offset by minus the item angle, with degrees converted to radians,
				// using the standard 2D rotation.
				if (getAngle() != 0) {
					float angleRad = (float) (-getAngle() * Math.PI / 180.0f);
					float sina = (float) Math.sin(angleRad);
					float cosa = (float) Math.cos(angleRad);
					float ofx = offsetX;
					float ofy = offsetY;
					offsetX = ofx * cosa - ofy * sina;
					offsetY = ofy * cosa + ofx * sina;
				}
				// Each of the four flag checks flips the sign of the offset, so two set flags on
				// the same axis cancel out.
				if (isFlippedHorizontally()) {
					offsetX = -offsetX;
				}
				if (isFlippedVertically()) {
					offsetY = -offsetY;
				}
				if (isFlipXEnabled()) {
					offsetX = -offsetX;
				}
				if (isFlipYEnabled()) {
					offsetY = -offsetY;
				}
				renderer.drawShadow(canvas, spans, originX + offsetX, originY + offsetY,
					spw, h, spy, blend, rotated,
					getShadowBlur(), shadowColorWithAlpha(finalAlpha), shadow);
			}
			// Main pass
			ColorMatrixColorFilter colorFilter = (hue != 0) ? colorMatrix.getColorFilter() : null;
			renderer.drawSpans(canvas, spans, x, y, spw, h, spy,
				finalAlpha, colorFilter, blend, rotated, liveMode);
		}
	}

	@Override
	protected boolean isStateChangedFrom(PreferenceStore state) {
		// If the base state already differs, returns true. Otherwise each field is compared
		// against the stored value, using the current value as the default, so a missing key
		// counts as unchanged. The exception is stringList, which defaults to "", so any non-empty
		// list counts as changed.
		if (!super.isStateChangedFrom(state)) {
			if (keepAspectRatio != state.getBoolean("keepAspectRatio", keepAspectRatio)) return true;
			if (hue != state.getInt("hue", hue)) return true;
			if (spacing != state.getInt("spacing", spacing)) return true;
			return !spans.joinTexts().equals(state.getString("stringList", ""));
		}
		return true;
	}

	@Override
	public void onLayoutChanged(int l, int t, int r, int b) {
		super.onLayoutChanged(l, t, r, b);
		updateScale();
		// Fits the row into 80% of the layout and centers it. For a 1000x500 layout with scaleX
		// 3.4, the fit is 800/3.4 = 235.3 against 400, so the row is 800 by 235.3. With scaleX 0
		// the width division gives infinity, so min picks the height fit and w becomes 0.
		float canvasW = (r - l) * 0.8f;
		float canvasH = (b - t) * 0.8f;
		float scaleH = canvasW / scaleX;
		float scaleV = canvasH / scaleY;
		float scale = Math.min(scaleH, scaleV);
		float w = scale * scaleX;
		float h = scale * scaleY;
		float cx = (l + r - w) / 2.0f;
		float cy = (t + b - h) / 2.0f;
		setBoundsRounded(cx, cy, cx + w, cy + h);
	}

	@Override
	public boolean hasRatioLock() {
		return keepAspectRatio;
	}

	@Override
	protected void loadState(PreferenceStore state) {
		super.loadState(state);
		keepAspectRatio = state.getBoolean("keepAspectRatio", keepAspectRatio);
		// Clamps the hue to minHue..maxHue. The matrix is reset first, so no earlier adjustment
		// stays in it.
		hue = Math.min(Math.max(state.getInt("hue", hue), minHue), maxHue);
		colorMatrix.reset();
		colorMatrix.setValue(6, hue);
		spacing = state.getInt("spacing", spacing);
		spans.parseList(state.getString("stringList", ""));
	}

	//Override to adjust ratio using scaleX/scaleY for emoji items.
	@Override
	public float adjustForRatio(float origW, float origH, boolean isWidth) {
		// With the lock on, the result comes from origH and the row ratio: with scaleX 3.4, scaleY
		// 1 and origH 340, isWidth gives 100. A zero scale returns origH unchanged.
		if (keepAspectRatio) {
			if (scaleX <= 0 || scaleY <= 0) return origH;
			return isWidth ? (origH * scaleY / scaleX) : (origH * scaleX / scaleY);
		}
		return super.adjustForRatio(origW, origH, isWidth);
	}

	@Override
	protected void writeState(PreferenceStore state) {
		super.writeState(state);
		// These keys must match the ones read in loadState and compared in isStateChangedFrom.
		state.putBoolean("keepAspectRatio", keepAspectRatio);
		state.putInt("hue", hue);
		state.putInt("spacing", spacing);
		state.putString("stringList", spans.joinTexts());
	}

	@Override
	public EditableItem newInstance(Context context) {
		EmojiObject EmojiObject = new EmojiObject(context);
		EmojiObject.copyFrom(this);
		return EmojiObject;
	}

	//Adjusts the width to the emoji aspect ratio when the ratio is locked.
	@Override
	public void onAttached() {
		super.onAttached();
		// The width becomes h * scaleX / scaleY, kept centered. A difference under one pixel keeps
		// the current width.
		if (keepAspectRatio) {
			updateScale();
			float w = getBoundsWidth();
			float h = getBoundsHeight();
			float desiredW = (h * scaleX) / scaleY;
			if (Math.abs(desiredW - w) < 1f) desiredW = w;
			setSizeKeepCenter(desiredW, h);
		}
	}

	@Override
	protected void applyRatioLock(RectF startBounds, RectF current, int section) {
		if (!keepAspectRatio) {
			super.applyRatioLock(startBounds, current, section);
			return;
		}
		// With no spans the ratio is unusable, so current is left as it is.
		if (scaleX <= 0 || scaleY <= 0) return;
		applyRatioBounds(startBounds, current, section, scaleX, scaleY);
	}

	/**
	 * Copies fields from another EmojiObject instance.
	 */
	public void copyFrom(EmojiObject EmojiObject) {
		super.copyFrom(EmojiObject);
		this.hue = EmojiObject.hue;
		// Rebuilds the matrix from the copied hue, so the filter matches the source.
		// SpanList.copyFrom shares the same span objects.
		this.colorMatrix.reset();
		this.colorMatrix.setValue(6, this.hue);
		this.spacing = EmojiObject.spacing;
		this.keepAspectRatio = EmojiObject.keepAspectRatio;
		this.spans.copyFrom(EmojiObject.spans);

	}
	public SpanList getSpans() {
		return spans;
	}

	public int getHue() {
		return hue;
	}

	public int getSpacing() {
		return spacing;
	}

	public void setSpans(SpanList list) {
		spans.copyFrom(list);
		updateScale();
	}

	public void setHue(int hueValue) {
		this.hue = hueValue;
		colorMatrix.setValue(6, this.hue);
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
		updateScale();
	}
}
