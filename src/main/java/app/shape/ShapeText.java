package app.shape;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import util.DisplayUtils;

/**
 * Renders a string as a vector path using the selected font.
 * <p>
 * Text shapes may contain line feed characters to render a multi-line
 * paragraph.
 */
public class ShapeText extends BoundedShape {
	/**
	 * The text to render.
	 */
	private String text;

	/**
	 * The list of emoji text builders to divvy up the text.
	 */
	private EmojiTextBuilder[] lines;

	/**
	 * The list of emoji text dimension bounds.
	 */
	private Rect[] lineBounds;

	/**
	 * The ascent when putting text on multiple lines.
	 */
	private int ascent;

	/**
	 * The descent when putting text on multiple lines.
	 */
	private int descent;

	/**
	 * The spacing between two lines.
	 */
	private int lineSpacing;

	/**
	 * The current font set.
	 */
	private FontEntry font = FontEntry.getDefault();

	/**
	 * The font source.
	 */
	private String fontSource;
	
	/**
	 * The text alignment.
	 */
	private int align = ALIGN_LEFT;

	/**
	 * The line height in percent.
	 */
	private int lineHeight = 100;
	
	/**
	 * Whether to keep the initial aspect ratio.
	 */
	private boolean keepAspectRatio = false;

	/**
	 * The core paint object.
	 */
	private final Paint textPaint = new Paint();

	/**
	 * Font metrics.
	 */
	private final FontMetricsInt fontMetrics = new FontMetricsInt();

	/**
	 * The text bounds.
	 */
	private final Rect textBounds = new Rect();

	/**
	 * The text path.
	 */
	private final Path textPath = new Path();

	/**
	 * The line path.
	 */
	private final Path linePath = new Path();

	/**
	 * The default matrix object.
	 */
	private final Matrix fitMatrix = new Matrix();

	/**
	 * The bounds of all measured lines.
	 */
	private final Rect linesBounds = new Rect();
	
	/**
	 * The text align constant of none.
	 */
	public static final int ALIGN_NONE = 0;
	
	/**
	 * The text align constant for left-aligned.
	 */
	public static final int ALIGN_LEFT = ALIGN_NONE;
	
	/**
	 * The text align constant for center-aligned.
	 */
	public static final int ALIGN_CENTER = 1;
	
	/**
	 * The text align constant for right-aligned.
	 */
	public static final int ALIGN_RIGHT = 2;

	/**
	 * Constructor.
	 *
	 * @param context the context
	 */
	public ShapeText(Context context) {
		// The text size stays at 100 for every measurement. buildPath later scales the measured
		// block to the shape bounds, so this size never reaches the screen directly.
		super(context);
		Paint paint = textPaint;
		paint.setAntiAlias(true);
		paint.setDither(false);
		paint.setFilterBitmap(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(0xffffffff);
		paint.setTextSize(100.0f);
		paint.setStyle(Paint.Style.FILL);
		PaintCompat.applyButtCap(paint);
		// setText parses and measures right away, so lines, lineBounds and linesBounds are filled
		// before any path is built. With empty text, the placeholder string is what gets measured.
		setText("");
	}

	/**
	 * Fits the shape to the current aspect ratio.
	 */
	private void fitToAspect() {
		// Refits only while the ratio is locked. A dirty shape keeps its current size.
		if(!keepAspectRatio) return;
		if(isDirty()) return;

		// get some of the variables needed
		float boxWidth = getBoundsWidth();
		float boxHeight = getBoundsHeight();
		int textWidth = linesBounds.width();
		int textHeight = linesBounds.height();

		// fit the two aspects
		float iw = boxWidth/textWidth;
		float ih = boxHeight/textHeight;
		float min = Math.min(iw, ih);
		// Each side is kept at one pixel or more.
		float fittedWidth = Math.max(textWidth*min, 1.0f);
		float fittedHeight = Math.max(textHeight*min, 1.0f);
		// A difference under one pixel on both sides leaves the size unchanged.
		if(Math.abs(fittedWidth-getBoundsWidth()) < 1 &&
				Math.abs(fittedHeight-getBoundsHeight()) < 1) return;
		setSizeKeepCenter(fittedWidth, fittedHeight);
	}

	/**
	 * Parses text into string lines.
	 */
	private void parseLines() {
		// extract the lines explicitly, falling back to a default string
		String text = this.text;
		// Null, empty or whitespace-only text is replaced by a string resource, so there is always
		// at least one line to measure and draw.
		if(text == null || text.trim().isEmpty()) {
			text = DisplayUtils.getString(getContext(), 617);
		}
		// split drops trailing empty strings, so trailing line feeds add no lines. A blank line
		// between two lines of text is kept as an empty line.
		String[] lines = text.split("\n");

		// create text builders out of lines
		int count = lines.length;
		this.lines = new EmojiTextBuilder[count];
		for(int i = 0; i < count; i ++) {
			this.lines[i] = EmojiSegmenter.buildText(lines[i]);
		}
		// lineBounds always has the same length as lines; measureLines fills it in.
		lineBounds = new Rect[count];
	}

	/**
	 * Measures each line.
	 */
	private void measureLines() {
		// The typeface must be set before reading the metrics, so that ascent and descent belong
		// to the chosen font. A null font uses the default typeface.
		textPaint.setTypeface(font != null?
				font.getTypeface(getContext()):null);
		textPaint.getFontMetricsInt(fontMetrics);

		// do each line
		int count = lines.length;
		// Starts from the font's ascent and descent and widens them by any glyph bounds that reach
		// past them.
		int ascent = fontMetrics.ascent;
		int descent = fontMetrics.descent;
		for(int i = 0; i < count; i ++) {
			// measure each line
			lines[i].measureBounds(textPaint, textBounds);

			// read the measured text bounds
			if(i > 0) {
				// The horizontal extent is the union of all lines. The first line seeds it.
				if(textBounds.left < linesBounds.left) {
					linesBounds.left = textBounds.left;
				}
				if(textBounds.right > linesBounds.right) {
					linesBounds.right = textBounds.right;
				}
			}
			else {
				linesBounds.set(textBounds);
			}
			if(textBounds.top < ascent) ascent = textBounds.top;
			if(textBounds.bottom > descent) descent = textBounds.bottom;

			// put the measured info in the bounds
			lineBounds[i] = new Rect(textBounds);
		}

		// save the ascent and descent
		this.ascent = ascent;
		this.descent = descent;
		// The line pitch is the full ascent-to-descent height scaled by the percentage. For
		// example, ascent -93, descent 24 and lineHeight 150 give 117*150/100 = 175 in integer
		// arithmetic.
		lineSpacing = (-ascent+descent)*lineHeight/100;
		// The vertical extent is count pitches starting at zero, matching how buildPath steps y.
		// It is not the union of glyph tops and bottoms.
		linesBounds.top = 0;
		linesBounds.bottom = lineSpacing*count;
	}

	/**
	 * Adjusts the given value for filling the given
	 * aspect ratio.
	 *
	 * @param value the value to adjust
	 * @param ratio the ratio to adjust to
	 * @param dc whether this is the drag center
	 * @return the adjusted value
	 */
	@Override
	public float adjustForRatio(float value, float ratio, boolean dc) {
		// With the lock off the base class decides. With it on, the ratio follows the text block's
		// own proportions.
		if(!keepAspectRatio) return super.adjustForRatio(value, ratio, dc);
		float width = linesBounds.width();
		float height = linesBounds.height();
		// An empty or unmeasured block passes the ratio through unchanged.
		if(width <= 0.0f || height <= 0.0f) return ratio;
		// The drag center uses the inverse aspect. For a 200x100 block, ratio 1 becomes 0.5 here
		// and 2 otherwise.
		if(dc) {
			return ratio*height/width;
		}
		return ratio*width/height;
	}

	/**
	 * Builds a default path from the text.
	 *
	 * @param path the path in the screen coordinates
	 * @param rect the bounds of the path in pixels
	 */
	@Override
	protected void addFullPath(Path path, RectF rect) {
		// set the paint info
		textPaint.setTypeface(null);

		// build the glyphs of "A" in the default font
		Path textPath = new Path();
		// The glyph's ink bounds are used rather than the font metrics, so the letter fills the
		// rect edge to edge.
		textPaint.getTextBounds("A", 0, 1, textBounds);
		textPaint.getTextPath("A", 0, 1, 0, 0, textPath);

		// scale the glyphs to fit the bounding box
		fitMatrix.reset();
		// Moves the glyph's top-left onto the rect's top-left first, then scales around that
		// corner. In the other order the scale would also stretch the offset.
		fitMatrix.postTranslate(rect.left-textBounds.left,
				rect.top-textBounds.top);
		float scaleX = rect.width()/textBounds.width();
		float scaleY = rect.height()/textBounds.height();
		fitMatrix.postScale(scaleX, scaleY, rect.left, rect.top);
		textPath.transform(fitMatrix, path);
	}

	/**
	 * Builds the path for displaying this text.
	 *
	 * @param path the path in the screen coordinates
	 * @param rect the bounds of the path in pixels
	 */
	@Override
	protected void addArcPath(Path path, RectF rect) {
		// set the paint info
		textPaint.setTypeface(font != null?
				font.getTypeface(getContext()):null);

		// create the text path
		textPath.reset();

		// build the text string paths on a line-by-line basis
		float x, y = (lineSpacing-(-ascent+descent))*0.5f;

		// align the lines by line boundaries evenly
		boolean first = true;
		// y starts at half of the pitch's extra space, which centres a line of font height inside
		// its pitch. yOffset then balances the space between the font's ascent and the first
		// line's top against the space between the last line's bottom and the descent. For
		// example, ascent -93, top -70, descent 24 and bottom 20 give (4-23)/2 = -9.5.
		float yOffset = 0.0f;
		int n = lines.length;
		if(n > 0) {
			int top = lineBounds[0].top;
			int bottom = lineBounds[n-1].bottom;
			yOffset = (descent-bottom-(top-ascent))/2.0f;
			first = true;
		}

		// get each line
		for(int i = 0; i < n; i ++) {
			// get the text and its bounding box
			if(first) {
				// The first line moves only by the balancing offset. Every later line moves down
				// one full pitch.
				y += yOffset;
				first = false;
			}
			else {
				y += lineSpacing;
			}
			String text = lines[i].getText();
			Rect bounds = lineBounds[i];

			// determine x offset
			if(align == ALIGN_CENTER) {
				// Centre alignment lines up each line's midpoint with the block's midpoint. Right
				// alignment lines up right edges. Left alignment uses x = 0, which keeps each
				// glyph's left bearing.
				x = (linesBounds.left+linesBounds.right-
						bounds.right-bounds.left)*0.5f;
			}
			else if(align == ALIGN_RIGHT) {
				x = linesBounds.right-bounds.right;
			}
			else {
				x = 0;
			}

			// get the path of this line
			float baselineY = y-ascent;
			linePath.reset();
			textPaint.getTextPath(text, 0, text.length(), x, baselineY, linePath);
			textPath.addPath(linePath);
		}

		// center-scale to fit the bounding box
		fitMatrix.reset();
		// Maps linesBounds onto rect with the same translate-then-scale order as the default path.
		fitMatrix.postTranslate(rect.left-linesBounds.left,
				rect.top-linesBounds.top);
		float scaleX = rect.width()/linesBounds.width();
		float scaleY = rect.height()/linesBounds.height();
		// While dirty, the vertical scale is applied to both axes, which keeps the glyph
		// proportions.
		if(isDirty()) scaleX = scaleY;
		fitMatrix.postScale(scaleX, scaleY, rect.left, rect.top);
		// The path is transformed in place and then copied out, so the caller's path is replaced
		// rather than appended to.
		textPath.transform(fitMatrix);
		path.set(textPath);
	}

	/**
	 * Makes a shape appropriate for it to be edited.
	 */
	@Override
	public void onAttached() {
		super.onAttached();
		fitToAspect();
	}

	/**
	 * Copies the properties of an object to this object.
	 *
	 * @param parent the object to copy
	 */
	@Override
	public void onCopy(ShapeObject parent) {
		super.onCopy(parent);
		if(parent instanceof ShapeText) {
			ShapeText txt = (ShapeText)parent;
			text = txt.text;
			font = txt.font;
			fontSource = txt.fontSource;
			align = txt.align;
			lineHeight = txt.lineHeight;
			keepAspectRatio = txt.keepAspectRatio;
			// The line arrays and measurements are not copied here. They are rebuilt from the
			// copied text, font and line height.
			parseLines();
			measureLines();
		}
	}

	/**
	 * Called when this shape is selected.
	 */
	@Override
	public void onSelected() {
		super.onSelected();
		String prefix = getShapeType();
		// Restores the last-used settings for this shape type from the global preferences.
		font = FontEntry.find(
				ShapeSettings.getString(prefix+".Font",
						FontEntry.getDefault().getPath()));
		fontSource = ShapeSettings.getString(prefix+".FontSource", "");
		align = ShapeSettings.getInt(prefix+".Align", ALIGN_NONE);
		// Line height is clamped to 50..150 percent.
		lineHeight = Math.min(Math.max(ShapeSettings.getInt(
				prefix+".LineHeight", 100), 50), 150);
		keepAspectRatio = ShapeSettings.getBoolean(prefix+".KeepAspectRatio", false);
		measureLines();
	}

	/**
	 * Called when this shape is released.
	 */
	@Override
	public void onRelease() {
		super.onRelease();
		String prefix = getShapeType();
		// Writes under the same keys that onSelected reads, so the next text shape starts with
		// these values.
		ShapeSettings.putString(prefix+".Font", font.getPath());
		ShapeSettings.putString(prefix+".FontSource", fontSource);
		ShapeSettings.putInt(prefix+".Align", align);
		ShapeSettings.putInt(prefix+".LineHeight", lineHeight);
		ShapeSettings.putBoolean(prefix+".KeepAspectRatio", keepAspectRatio);
	}

	/**
	 * Applies the current aspect ratio to the given outer rectangle.
	 *
	 * @param rect the rectangle to fit in
	 * @param insets the rectangle within this view
	 * @param mode the drag mode
	 */
	@Override
	protected void applyRatioLock(RectF rect, RectF insets, int mode) {
		if(!keepAspectRatio) {
			super.applyRatioLock(rect, insets, mode);
			return;
		}

		// fill the given ratio
		float width = linesBounds.width();
		float height = linesBounds.height();
		if(width <= 0.0f || height <= 0.0f) return;
		applyRatioBounds(rect, insets, mode, width, height);
	}

	/**
	 * Determines whether this object differs from the preference
	 * value.
	 *
	 * @param pref the preference object
	 * @return true if any value differs
	 */
	@Override
	protected boolean isStateChangedFrom(PreferenceStore pref) {
		// check text, style, etc.
		if(super.isStateChangedFrom(pref)) return true;
		// Returns true when a value differs. Every stored key defaults to the current value, so a
		// missing key counts as equal. Null text matches only a missing stored string.
		if(text == null) {
			if(pref.getString("text", null) != null) return true;
		}
		else if(!text.equals(pref.getString("text", null))) return true;
		if(!font.equals(pref.getJsonObject("textFont", font))) return true;
		if(align != pref.getInt("textAlign", align)) return true;
		if(lineHeight != pref.getInt("textLineHeight", lineHeight)) return true;
		if(keepAspectRatio != pref.getBoolean("textKeepAspectRatio",
				keepAspectRatio)) return true;
		return false;
	}

	/**
	 * Reads the state of this object from a preference object.
	 *
	 * @param pref the preference object
	 */
	@Override
	protected void loadState(PreferenceStore pref) {
		super.loadState(pref);
		// Each key defaults to the current value, so a missing key keeps the existing setting.
		text = pref.getString("text", text);
		font = pref.getJsonObject("textFont", font);
		fontSource = pref.getString("textFontSource", fontSource);
		align = pref.getInt("textAlign", align);
		lineHeight = Math.min(Math.max(pref.getInt("textLineHeight",
				lineHeight), 50), 150);
		keepAspectRatio = pref.getBoolean("textKeepAspectRatio", keepAspectRatio);
		// Parsing and measuring run after all fields are loaded, because the measurement depends
		// on the font and the line height.
		parseLines();
		measureLines();
	}

	/**
	 * Writes the state of this object to a preference object.
	 *
	 * @param pref the preference object
	 */
	@Override
	protected void writeState(PreferenceStore pref) {
		super.writeState(pref);
		pref.putString("text", text);
		pref.putJsonObject("textFont", font);
		pref.putString("textFontSource", fontSource);
		pref.putInt("textAlign", align);
		pref.putInt("textLineHeight", lineHeight);
		pref.putBoolean("textKeepAspectRatio", keepAspectRatio);
	}

	/**
	 * Called when the parent layout changes its dimension.
	 *
	 * @param prevLeft the previous left
	 * @param prevTop the previous top
	 * @param prevRight the previous right
	 * @param prevBottom the previous bottom
	 */
	@Override
	public void onLayoutChanged(int prevLeft, int prevTop,
			int prevRight, int prevBottom) {
		super.onLayoutChanged(prevLeft, prevTop, prevRight, prevBottom);
		fitToAspect();
	}

	/**
	 * Returns a new instance of this item.
	 *
	 * @param context the context to create this item in
	 * @return a new instance
	 */
	@Override
	public EditableItem newInstance(Context context) {
		ShapeObject obj = new ShapeText(context);
		obj.copyFrom(this);
		return obj;
	}

	/**
	 * Returns the text string.
	 *
	 * @return the text string
	 */
	public String getText() {
		return text;
	}

	/**
	 * Returns the text alignment.
	 *
	 * @return the text alignment
	 */
	public int getAlign() {
		return align;
	}

	/**
	 * Returns the current font.
	 *
	 * @return the current font
	 */
	public FontEntry getFont() {
		return font;
	}

	/**
	 * Returns the font source.
	 *
	 * @return the font source
	 */
	public String getFontSource() {
		return fontSource;
	}

	/**
	 * Returns the line height.
	 *
	 * @return the height in percent
	 */
	public int getLineHeight() {
		return lineHeight;
	}

	/**
	 * Returns the name of this shape.
	 *
	 * @return the name of this shape
	 */
	@Override
	public String getShapeType() {
		return "ShapeText";
	}

	/**
	 * Returns true since this shape can be associated with
	 * the proportional lock button.
	 *
	 * @return true to associate and false otherwise
	 */
	@Override
	public boolean canLockRatio() {
		return true;
	}

	/**
	 * Returns true if rendering line patterns is allowed.
	 *
	 * @return true if rendering line patterns
	 */
	@Override
	protected boolean hasLinePattern() {
		return true;
	}

	/**
	 * Sets the text string.
	 *
	 * @param text the text string to set
	 */
	public void setText(String text) {
		this.text = text;
		parseLines();
		measureLines();
	}

	/**
	 * Sets the text alignment.
	 *
	 * @param align the text alignment
	 */
	public void setAlign(int align) {
		// Unknown codes fall back to ALIGN_NONE, which equals ALIGN_LEFT.
		if(align != ALIGN_NONE &&
				align != ALIGN_CENTER &&
				align != ALIGN_RIGHT)
				align = ALIGN_NONE;
		this.align = align;
	}

	/**
	 * Sets the current font.
	 *
	 * @param font the current font to set
	 */
	public void setFont(FontEntry font) {
		// equals is called on the argument, so font must not be null. The text is remeasured only
		// when the font actually changes.
		if(!font.equals(this.font)) {
			this.font = font;
			measureLines();
		}
	}

	/**
	 * Sets the font source.
	 *
	 * @param fontSource the font source
	 */
	public void setFontSource(String fontSource) {
		this.fontSource = fontSource;
	}

	/**
	 * Sets the line height.
	 *
	 * @param lineHeight the line height in percent
	 */
	public void setLineHeight(int lineHeight) {
		if(lineHeight != this.lineHeight) {
			this.lineHeight = lineHeight;
			// Remeasuring updates lineSpacing and the block height that depend on this value.
			measureLines();
		}
	}

	/**
	 * Tells whether the aspect ratio of this shape will be
	 * kept.
	 *
	 * @return true for keeping the current ratio
	 */
	@Override
	public boolean hasRatioLock() {
		return keepAspectRatio;
	}

	/**
	 * Sets the aspect ratio keep option.
	 *
	 * @param lockRatio the option to set
	 */
	@Override
	public void setLockRatio(boolean lockRatio) {
		// set in the base class
		super.setLockRatio(lockRatio);

		// refit to the text
		if(lockRatio != keepAspectRatio) {
			keepAspectRatio = lockRatio;
			// Remeasuring refreshes linesBounds, which the ratio lock and adjustForRatio read.
			measureLines();
			fitToAspect();
		}
	}
}
