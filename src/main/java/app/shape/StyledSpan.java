package app.shape;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.ReplacementSpan;

/**
 * A styled text unit for rendering.
 *
 * <p>Two drawing modes:</p>
 * <ul>
 *   <li><b>Text mode</b> ({@code span == null}): draws text via
 *       {@code Canvas.drawText()}.</li>
 *   <li><b>Span mode</b> ({@code span != null}): delegates to Android's
 *       {@link ReplacementSpan} API.</li>
 * </ul>
 */
public class StyledSpan {
	/** The raw text content of this span. */
	public final String text;

	/** Always -1. */
	public final int spanIndex;

	/** The ReplacementSpan instance, or null in text mode. */
	private final ReplacementSpan span;

	/** The CharSequence containing this span. */
	private final CharSequence spanText;

	/** Start offset of this span in spanText. */
	private final int spanStart;

	/** End offset of this span in spanText. */
	private final int spanEnd;

	/** Reusable FontMetricsInt for getSize(). */
	private final Paint.FontMetricsInt fm = new Paint.FontMetricsInt();

	/** Reusable bounds rect. */
	private final Rect textBounds = new Rect();

	/** Text-mode constructor: renders via Canvas.drawText(). */
	public StyledSpan(String text) {
		this.text = text;
		this.spanIndex = -1;
		this.span = null;
		this.spanText = null;
		this.spanStart = 0;
		this.spanEnd = 0;
	}

	/** Span constructor: wraps an existing ReplacementSpan. */
	public StyledSpan(String text, ReplacementSpan span,
			CharSequence spanText, int spanStart, int spanEnd) {
		this.text = text;
		this.spanIndex = -1;
		this.span = span;
		this.spanText = spanText;
		this.spanStart = spanStart;
		this.spanEnd = spanEnd;
	}

	/**
	 * Draws this span scaled uniformly into the given rectangle,
	 * centering horizontally when the height limits the scale.
	 */
	public void drawFitted(Canvas canvas, float maxW, float maxH,
			ColorFilter filter, Paint paint) {
		if (span != null) {
			// getSize fills fm, which the height and the draw call below read, so it must run
			// first.
			int w = span.getSize(paint, spanText, spanStart, spanEnd, fm);
			float h = -fm.ascent + fm.bottom;
			// The smaller per-axis factor keeps the whole span inside maxW by maxH.
			float sw = maxW / w;
			float sh = maxH / h;
			float scale, tx, ty;
			if (sw < sh) {
				scale = sw;
				tx = 0;
				float scaledDescent = fm.bottom * sh;
				// With sw equal to sh, this reduces to maxH - sh * h, which is 0.
				ty = maxH + fm.ascent * sw - scaledDescent;
			} else {
				scale = sh;
				// Centres the scaled width. For example, maxW 100, w 40 and sh 1.5 give tx = (100
				// - 60) / 2 = 20.
				tx = (maxW - w * sh) / 2f;
				ty = 0;
			}
			canvas.save();
			canvas.translate(tx, ty);
			canvas.scale(scale, scale);
			paint.setColorFilter(filter);
			span.draw(canvas, spanText, spanStart, spanEnd,
					0, 0, -fm.ascent, fm.bottom, paint);
			// The paint comes from the caller, so the filter is cleared again before returning.
			paint.setColorFilter(null);
			canvas.restore();
		} else {
			int len = text.length();
			paint.getTextBounds(text, 0, len, textBounds);
			Paint.FontMetrics fm = paint.getFontMetrics();
			float w = textBounds.width();
			float h = -fm.ascent + fm.bottom;
			float sw = maxW / w;
			float sh = maxH / h;
			float scale, tx, ty;
			if (sw < sh) {
				scale = sw;
				tx = 0;
				float scaledDescent = fm.bottom * sh;
				ty = maxH + fm.ascent * sw - scaledDescent;
			} else {
				scale = sh;
				tx = (maxW - w * sh) / 2f;
				ty = 0;
			}
			float left = textBounds.left;
			canvas.save();
			// Subtracting the scaled left bearing puts the ink's left edge, not the pen origin, at
			// tx.
			canvas.translate(tx - left * scale, ty);
			canvas.scale(scale, scale);
			paint.setColorFilter(filter);
			canvas.drawText(text, 0, len, 0, -fm.ascent, paint);
			paint.setColorFilter(null);
			canvas.restore();
		}
	}

	/**
	 * Draws this span at the given position. Only span mode draws,
	 * by delegating to the ReplacementSpan.
	 */
	public void drawSpanAt(Canvas canvas, float x, int top, int y,
			int bottom, Paint paint) {
		// Text mode draws nothing here.
		if (span != null) {
			span.draw(canvas, spanText, spanStart, spanEnd,
					x, top, y, bottom, paint);
		}
	}

	/**
	 * Returns the text of this span.
	 */
	@Override
	public String toString() {
		if (span != null) {
			// In span mode the result comes from spanText, not from the text field.
			return spanText.subSequence(spanStart, spanEnd).toString();
		}
		return text;
	}
}
