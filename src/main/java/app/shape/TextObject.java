/*
 * Lays out, draws, sizes and saves a text item. setText turns a template plus values into wrapped
 * BidiText lines. measureHorizontal or measureVertical then measure those lines into layoutBounds,
 * ascentPx, descentPx and lineHeightPx, and updateLayoutMetrics derives a size-independent content
 * box (measured at size 100) and the fitted box at the current textSize. drawText and createEditor
 * reuse those measurements to place each line and scale it into the item's bounds through
 * textMatrix. Box changes flow the other way: updateTextSize derives textSize from the box, and
 * onAttached resizes the box to fit the text. writeState, loadState and isStateChangedFrom keep
 * the settings in a PreferenceStore under matching keys.
 */
package app.shape;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;

import app.packed.TextTemplate;
import app.util.BreakIteratorProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A text shape. Lines are laid out in layout units, measured into layoutBounds, and then scaled
 * into the item's box. So textSize follows the box height, or the box width for vertical text.
 */
public class TextObject extends EditableItem {
    /**
     * True on API level 30 or later; drawText passes outlineCap to StrokeStyles only when this
     * holds.
     */
    public static final boolean apiAtLeast30 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    /**
     * One provider shared by every TextObject. Each constructor calls init on it with its own
     * context, and setText hands it to BidiText.splitText for wrapping.
     */
    private static final BreakIteratorProvider layoutCache = new BreakIteratorProvider();
    /**
     * Laid-out lines as BidiText, rebuilt by setText and copyFrom. When empty, drawText draws only
     * the background and createEditor returns null.
     */
    private final ArrayList lines = new ArrayList<>();
    private FontEntry font;
    private String fontSource;
    private boolean fontVectorMode;
    private int fontStyle;
    /**
     * Font size in layout units. It is zero after construction, which makes onLayoutChanged pick a
     * starting size; after that, updateTextSize derives it from the box. The measure methods
     * truncate it to an int for the paint.
     */
    private float textSize;
    private final GradientColor fillColor;
    private final GradientColor outlineColor;
    private final GradientColor backgroundColor;
    private int outlineSize;
    private int outlineCap;
    /**
     * For horizontal text, 0 keeps each line's left ink edge, 1 centers it and 2 aligns its right
     * edge. For vertical text it places the block of columns instead (see drawText).
     */
    private int align;
    private int verticalAlign;
    /**
     * 0 is horizontal. 1 and 2 are vertical columns, and 2 draws the lines in reverse column
     * order.
     */
    private int orientation;
    /**
     * Percent of the text size. measureHorizontal sets it on the paint as em spacing, so 10 gives
     * 0.1 em. Vertical text instead stretches each glyph cell by 1 + value / 100.
     */
    private int letterSpacing;
    /**
     * Line pitch as a percent of the measured cell: 120 with a cell of 100 px gives a lineHeightPx
     * of 120.
     */
    private int lineHeight;
    /**
     * Padding per side as a percent of textSize. paddingXPx holds both sides, textSize * paddingX
     * * 2 / 100, so 10 at size 50 gives 10 px.
     */
    private int paddingX;
    private int paddingY;
    private int backgroundRound;
    private int backgroundRoundCorners;
    /**
     * Chooses where onLayoutChanged puts a freshly sized box; saved under initialPosition.
     */
    private final Gravity initialPosition;
    /**
     * Mirrors the lock set through setLockRatio. When it is on and canLockRatio holds, resizing
     * and onAttached follow the content aspect.
     */
    private boolean keepAspectRatio;
    private int blur;
    private int outlineBlur;
    private int backgroundBlur;
    /**
     * Bends horizontal lines when it is not isNone; drawText then lets it place, fit and draw each
     * line.
     */
    private final WarpEffect warp;
    private final Paint paint;
    /**
     * Maps layout units into the box. drawText sets only its scale and translates the canvas for
     * the padding, while createEditor also folds that translation in.
     */
    private final Matrix textMatrix;
    /**
     * Union of the measured lines from the latest measure pass. Its meaning depends on the
     * orientation; see the two measure methods.
     */
    private final Rect layoutBounds;
    /**
     * Padding for both sides in layout units at the current textSize, set by updateLayoutMetrics.
     */
    private float paddingXPx;
    private float paddingYPx;
    /**
     * Box size that fits the text at the current textSize. The side along which lines stack
     * follows textSize, and the other side follows the content aspect.
     */
    private float fitWidth;
    private float fitHeight;
    /**
     * Layout size at textSize 100 plus padding. Its ratio is the aspect used for ratio lock and
     * fitting, whatever the real size is.
     */
    private float contentWidth;
    private float contentHeight;
    /**
     * Orientation at the latest measure. onAttached compares it with the value held before
     * measuring to detect an orientation switch.
     */
    private int lastOrientation;
    /**
     * Ascent (negative) and descent in layout units. Horizontal measuring widens them to cover
     * every glyph's ink.
     */
    private int ascentPx;
    private int descentPx;
    /**
     * Distance between baselines, or the column pitch for vertical text.
     */
    private int lineHeightPx;
    /**
     * Widest line for horizontal text or tallest column for vertical text; -1 when there are no
     * lines.
     */
    private int longestLineIndex;
    /**
     * Scratch path reused for each vertical glyph before it is added to the line path.
     */
    private final Path glyphPath;
    private final Paint.FontMetricsInt fontMetrics;
    /**
     * Built by setBlur, setOutlineBlur and setBackgroundBlur, and dropped by clearExtras. drawText
     * leaves them off when it draws with preset set.
     */
    private BlurMaskFilter textBlurFilter;
    private BlurMaskFilter outlineBlurFilter;
    private BlurMaskFilter backgroundBlurFilter;
    /**
     * SRC_ATOP mode, made on the first inner-shadow draw and then kept. It limits the inner shadow
     * to pixels the fill already covered in its layer.
     */
    private PorterDuffXfermode blendMode;
    /**
     * Give drawText a mask filter for a given blur radius, one cache for the drop shadow and one
     * for the inner shadow.
     */
    private final MaskFilterCache shadowEffect;
    private final MaskFilterCache innerShadowEffect;
    private String text;
    private RectF backgroundRect;
    /**
     * Values filled into the text template by setText; saved and copied along with the text.
     */
    private final Map textMap;
    /**
     * Made on the first rounded-background draw and rebuilt in place on each later one.
     */
    private Path backgroundPath;
    /**
     * -1 by default. It is passed with wrapBreakWord to BidiText.splitText for each source line.
     */
    private int wrapLength;
    private boolean wrapBreakWord;

    public TextObject(Context baseContext) {
        super(baseContext);
        text = "";
        textMap = new HashMap<String, String>();
        wrapLength = -1;
        wrapBreakWord = false;
        font = FontEntry.getDefault();
        fontSource = "";
        fontVectorMode = true;
        fontStyle = 0;
        // Zero marks the size as unset, so the first onLayoutChanged computes one from the
        // available area.
        textSize = 0;
        fillColor = new GradientColor(Color.WHITE, Color.WHITE);
        outlineColor = new GradientColor(Color.BLACK, Color.BLACK);
        backgroundColor = new GradientColor(0xFFFFFF, 0xFFFFFF);
        outlineSize = 32;
        outlineCap = 1;
        align = 1;
        verticalAlign = 1;
        orientation = 0;
        letterSpacing = 0;
        lineHeight = 100;
        paddingX = 10;
        paddingY = 10;
        backgroundRound = 0;
        backgroundRoundCorners = 0x0F;
        initialPosition = new Gravity(true);
        keepAspectRatio = false;
        blur = 0;
        outlineBlur = 0;
        backgroundBlur = 0;
        warp = new WarpEffect();
        textMatrix = new Matrix();
        layoutBounds = new Rect();
        paddingXPx = 0.0f;
        paddingYPx = 0.0f;
        lastOrientation = 0;
        ascentPx = 0;
        descentPx = 0;
        lineHeightPx = 0;
        longestLineIndex = -1;
        glyphPath = new Path();
        fontMetrics = new Paint.FontMetricsInt();
        textBlurFilter = null;
        outlineBlurFilter = null;
        backgroundBlurFilter = null;
        blendMode = null;
        shadowEffect = new MaskFilterCache("LGraphicTextObject.Shadow");
        innerShadowEffect = new MaskFilterCache("LGraphicTextObject.InnerShadow");
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setFilterBitmap(true);
        // Round joins keep outline corners smooth. The cap set here is then handed to
        // PaintCompat.applyButtCap, and on API 30 or later drawText sets it again from outlineCap.
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        this.paint = paint;
        layoutCache.init(baseContext);
        PaintCompat.applyButtCap(paint);
    }

    private void applyTypeface(Typeface typeface, boolean includeOutlineInBounds) {
        // Locks on this object so that one measure pass at a time writes layoutBounds, the metric
        // fields and each line's bounds. The flag reaches measureHorizontal only; measureVertical
        // always fills the per-glyph advances.
        synchronized (this) {
            if (isVerticalOrientation()) {
                measureVertical(typeface, includeOutlineInBounds);
            } else {
                measureHorizontal(typeface, includeOutlineInBounds);
            }
        }
    }

    /**
     * Measures every line at the current textSize. Afterwards layoutBounds spans the widest ink
     * from left to right, and is exactly lineHeightPx times the line count from top to bottom.
     * ascentPx and descentPx are the font metrics widened to cover any glyph that reaches past
     * them. With no lines, layoutBounds keeps its old left and right and gets zero height.
     */
    private void measureHorizontal(Typeface typeface, boolean includeOutlineInBounds) {
        // Both measuring and the drawing that follows read these paint settings. Fake bold and
        // italic change the ink bounds, so they are applied before measuring.
        paint.setAlpha(getAlpha());
        paint.setTypeface(typeface);
        int textSizeValue = (int) textSize;
        paint.setTextSize(textSizeValue);
        float letterSpacingEm = letterSpacing / 100f;
        paint.setLetterSpacing(letterSpacingEm);
        paint.setStyle(Paint.Style.FILL);
        TextStyles.applyFakeStyle(paint, (fontStyle & Typeface.BOLD) != 0, (fontStyle & Typeface.ITALIC) != 0);
        // ascent starts at the font ascent and only moves up; descent starts at the font descent
        // and only moves down.
        paint.getFontMetricsInt(fontMetrics);
        int ascent = fontMetrics.ascent;
        int descent = fontMetrics.descent;
        int count = lines.size();
        int widestLine = -1;
        int lineIndex = 0;
        int widestWidth = lineIndex;
        while (lineIndex < count) {
            BidiText line = (BidiText) lines.get(lineIndex);
            line.shaped.measureBounds(paint, line.bounds);
            // Per-segment advances are filled only when the flag is set, which the warp path in
            // drawText requests. baseX ends as the line's total advance and baseY as its largest
            // single advance: advances 30, 50 and 20 give 100 and 50.
            if (includeOutlineInBounds) {
                line.baseX = 0.0f;
                line.baseY = 0.0f;
                for (int segment = 0, length = line.breakCount; segment < length; segment++) {
                    float advance = paint.measureText(line.visualText, line.mapOffset(segment), line.mapOffset(segment + 1));
                    line.advances[segment] = advance;
                    line.baseX += advance;
                    if (advance > line.baseY) {
                        line.baseY = advance;
                    }
                }
            }
            // The first line seeds layoutBounds. Later lines only widen left and right, because
            // the height is overwritten after the loop.
            if (lineIndex <= 0) {
                layoutBounds.set(line.bounds);
            } else {
                if (line.bounds.left < layoutBounds.left) {
                    layoutBounds.left = line.bounds.left;
                }
                if (line.bounds.right > layoutBounds.right) {
                    layoutBounds.right = line.bounds.right;
                }
            }
            if (line.bounds.top < ascent) {
                ascent = line.bounds.top;
            }
            if (line.bounds.bottom > descent) {
                descent = line.bounds.bottom;
            }
            // A line at least as wide as the widest so far takes over, so ties go to the later
            // line.
            if (widestLine >= 0) {
                if (line.bounds.width() < widestWidth) {
                    lineIndex++;
                    continue;
                }
            }
            widestLine = lineIndex;
            widestWidth = line.bounds.width();
            lineIndex++;
        }
        ascentPx = ascent;
        descentPx = descent;
        // Example: ascent -93, descent 24 and lineHeight 120 give (117 * 120) / 100 = 140 with
        // integer division.
        lineHeightPx = ((descent - ascent) * lineHeight) / 100;
        longestLineIndex = widestLine;
        // The height comes from the line count rather than the ink, which keeps a fixed pitch. The
        // top stays at the first line's ink top.
        layoutBounds.bottom = layoutBounds.top + (lineHeightPx * lines.size());
    }

    /**
     * Each line becomes a column of glyphs stacked in fixed cells. A cell is the font's full
     * height, widened to cover the line's ink, and a space gets a smaller cell. The column is as
     * wide as its widest single advance and as tall as its cells stretched by letter spacing.
     * layoutBounds spans all columns from left 0, and lineHeightPx is the widest column scaled by
     * lineHeight.
     */
    private void measureVertical(Typeface typeface, boolean includeOutlineInBounds) {
        paint.setAlpha(getAlpha());
        paint.setTypeface(typeface);
        int textSizeValue = (int) textSize;
        paint.setTextSize(textSizeValue);
        // Letter spacing is applied to the cell advances below instead of through the paint.
        paint.setLetterSpacing(0.0F);
        paint.setStyle(Paint.Style.FILL);
        TextStyles.applyFakeStyle(paint, (fontStyle & Typeface.BOLD) != 0, (fontStyle & Typeface.ITALIC) != 0);
        paint.getFontMetricsInt(fontMetrics);
        int ascent = fontMetrics.ascent;
        int descent = fontMetrics.descent;
        int count = lines.size();
        int tallestLine = -1;
        int maxWidth = 0;
        int tallestHeight = 0;
        for (int lineIndex = 0; lineIndex < count; lineIndex++) {
            BidiText line = (BidiText) lines.get(lineIndex);
            line.shaped.measureBounds(paint, line.bounds);
            // top and bottom are only pushed outward past the font metrics, never pulled inward.
            // Unlike horizontal measuring, ascentPx and descentPx keep the plain metrics.
            int top = line.bounds.top;
            if (top >= ascent) {
                top = ascent;
            }
            int bottom = line.bounds.bottom;
            if (bottom <= descent) {
                bottom = descent;
            }
            line.baseX = 0.0f;
            line.baseY = 0.0f;
            int length = line.breakCount;
            // Example: ascent -80 and descent 20 give a cell of 100 and a space cell of 36, so A,
            // B, space, C sums to 336.
            int lineStart = -top + bottom;
            // spaces take about a third of a full glyph cell
            int lineEnd = (int) (lineStart * 0.36f);
            int totalAdvance = 0;

            for (int segment = 0; segment < length; segment++) {
                float advance = paint.measureText(line.visualText, line.mapOffset(segment), line.mapOffset(segment + 1));
                line.advances[segment] = advance;
                line.baseX += advance;
                if (advance > line.baseY) {
                    line.baseY = advance;
                }
                if (line.visualText.charAt(line.mapOffset(segment)) == ' ') {
                    totalAdvance += lineEnd;
                } else {
                    totalAdvance += lineStart;
                }
            }
            line.lineStart = lineStart;
            line.lineEnd = lineEnd;
            // The column's bounds are rebuilt from 0 to the widest advance. With top -80, total
            // 336 and letterSpacing 10 the bottom is (int)(-80 + 369.6) = 289.
            line.bounds.set(0, top, (int) line.baseY, (int) ((float) top + ((float) totalAdvance * (1.0f + (letterSpacing / 100.0f)))));
            // The first column seeds layoutBounds. Later ones only widen top and bottom, because
            // right is overwritten after the loop.
            if (lineIndex <= 0) {
                layoutBounds.set(line.bounds);
            } else {
                if (line.bounds.top < layoutBounds.top) {
                    layoutBounds.top = line.bounds.top;
                }
                if (line.bounds.bottom > layoutBounds.bottom) {
                    layoutBounds.bottom = line.bounds.bottom;
                }
            }
            if (line.bounds.width() > maxWidth) {
                maxWidth = line.bounds.width();
            }
            if (tallestLine >= 0) {
                if (line.bounds.height() < tallestHeight) {
                    continue;
                }
            }
            tallestLine = lineIndex;
            tallestHeight = line.bounds.height();
        }
        ascentPx = ascent;
        descentPx = descent;
        // Columns are spaced by the widest one: a column 40 wide at lineHeight 150 gives a pitch
        // of 60.
        lineHeightPx = (maxWidth * lineHeight) / 100;
        longestLineIndex = tallestLine;
        // left stays 0, so three columns at a pitch of 60 span 0 to 180.
        layoutBounds.right = layoutBounds.left + (lineHeightPx * lines.size());
    }

    public static void saveTextMap(PreferenceStore preferenceStore, Map mapTextMap) {
        // Writes under the same key that writeState and loadState use for the template values.
        preferenceStore.putMap("textMap", mapTextMap);
    }

    /**
     * Fills values from a comma list, all or nothing. Fewer tokens than slots, or any token that
     * Integer.parseInt rejects, sets every slot to -1; extra tokens are ignored. For example,
     * "1,2,3" into six slots gives six -1s, and a token with a leading space fails to parse. The
     * same array is returned.
     */
    private static int[] parseIntArray(String text, int[] values) {
        int length = values.length;
        String[] tokens = text.split(",");
        if (tokens.length < length) {
            for (int i = 0; i < length; i++) {
                values[i] = -1;
            }
            return values;
        }
        for (int i = 0; i < length; i++) {
            try {
                values[i] = Integer.parseInt(tokens[i]);
            } catch (Throwable e) {
                for (int j = 0; j < length; j++) {
                    values[j] = -1;
                }
                return values;
            }
        }
        return values;
    }

    /**
     * Inverts the fitted-size formula in updateLayoutMetrics so the stacking side of the box
     * matches the text. Example: a height of 300, two lines, lineHeight 100 and paddingY 10 give
     * 300 * 100 / (200 + 20) = 136.4. No lines count as one line.
     */
    private void updateTextSize() {
        boolean verticalOrientation = isVerticalOrientation();
        if (verticalOrientation) {
            textSize = getBoundsWidth() * 100.0f / (Math.max(lines.size(), 1) * lineHeight + paddingX * 2);
        } else {
            textSize = getBoundsHeight() * 100.0f / (Math.max(lines.size(), 1) * lineHeight + paddingY * 2);
        }
    }

    /**
     * Measures twice. The first pass at size 100 gives the content box used as the aspect; the
     * second, at the real textSize, gives what drawing uses. With the flag set, the second pass
     * also fills per-segment advances.
     */
    private void updateLayoutMetrics(boolean preferFastMetrics) {
        float previousSize = textSize;
        textSize = 100.0f;
        Typeface typeface = font.getTypeface(getContext());
        applyTypeface(typeface, false);
        Typeface layoutTypeface = typeface;
        // The default typeface is tried only when the font's typeface is non-null and yields an
        // empty box. The typeface that worked is reused for the real-size pass.
        if (layoutBounds.width() <= 0 || layoutBounds.height() <= 0) {
            if (typeface != null) {
                // fall back to the default typeface when the font yields empty bounds
                layoutTypeface = null;
                applyTypeface(null, false);
            }
        }
        // At size 100 the padding term reduces to paddingX * 2, so a layout 400 wide with paddingX
        // 10 gives 420.
        contentWidth = layoutBounds.width() + textSize * paddingX * 2.0f / 100.0f;
        contentHeight = layoutBounds.height() + textSize * paddingY * 2.0f / 100.0f;
        lastOrientation = orientation;
        textSize = previousSize;
        // The real size is restored before this pass so that layoutBounds, lineHeightPx and the
        // line bounds match what drawText and createEditor place.
        applyTypeface(layoutTypeface, preferFastMetrics);
        // The paint keeps the font's typeface even when the layout fell back to the default one.
        paint.setTypeface(typeface);
        paddingXPx = textSize * paddingX * 2.0f / 100.0f;
        paddingYPx = textSize * paddingY * 2.0f / 100.0f;
        // Horizontal example: textSize 50, one line, lineHeight 100 and paddingY 10 give a
        // paddingYPx of 10 and a fitHeight of 60. With content 420 x 120, fitWidth is 60 * 420 /
        // 120 = 210.
        if (isVerticalOrientation()) {
            fitWidth = textSize * Math.max(lines.size(), 1) * lineHeight / 100.0f + paddingXPx;
            fitHeight = (fitWidth * contentHeight) / contentWidth;
        } else {
            fitHeight = textSize * Math.max(lines.size(), 1) * lineHeight / 100.0f + paddingYPx;
            fitWidth = (fitHeight * contentWidth) / contentHeight;
        }
    }

    /**
     * Draws in the item's local box, from 0,0 to the bounds size: first the background, then the
     * flip, then the text. The text is drawn in one of three modes: the warp for warped horizontal
     * text, shaped paths scaled by textMatrix, or plain drawText on a canvas scaled to the box.
     * preset turns off the blur mask filters and both shadows. The translate, scale and flip are
     * left on the canvas.
     */
    private void drawText(Canvas canvas, boolean preset, int alpha, float scale) {
        float boundsWidth = getBoundsWidth();
        float boundsHeight = getBoundsHeight();
        int drawAlpha = getEffectiveAlpha(alpha, scale);
        paint.setAlpha(drawAlpha);
        BlendModePicker blendState = getBlendStateFor(alpha);
        // modulate is read here so that the inner-shadow layers can clear the blend state and
        // later reapply it.
        boolean modulate = BlendModePicker.isModulate(blendState);
        BlendModePicker.applyToPaint(blendState, paint);
        // The background fills the whole box, padding included, before any flip. Its gradient
        // spans the box.
        if (!backgroundColor.isTransparent()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(backgroundColor.createShader(0.0f, 0.0f, boundsWidth, boundsHeight, backgroundColor.getGradientAngle()));
            if (!preset) {
                paint.setMaskFilter(backgroundBlurFilter);
            }
            // A radius of 0 or less draws a plain rectangle. Otherwise the rounded path is rebuilt
            // on every draw in reused objects, and backgroundRoundCorners is passed on to
            // RoundedRectPath.
            if (backgroundRound <= 0) {
                canvas.drawRect(0.0f, 0.0f, boundsWidth, boundsHeight, paint);
            } else {
                if (backgroundRect == null) {
                    backgroundRect = new RectF();
                }
                backgroundRect.set(0.0f, 0.0f, boundsWidth, boundsHeight);
                if (backgroundPath == null) {
                    backgroundPath = new Path();
                }
                backgroundPath.reset();
                RoundedRectPath.addRoundRect(backgroundPath, backgroundRect, backgroundRound, backgroundRoundCorners);
                canvas.drawPath(backgroundPath, paint);
            }
            // The mask filter and shader are cleared so they don't carry into the text passes.
            paint.setMaskFilter(null);
            paint.setShader(null);
        }
        boolean flippedHorizontally = isFlipXEnabled();
        boolean flippedVertically = isFlipYEnabled();
        // Flips mirror about the box center and apply to everything drawn after them, that is, the
        // text and its shadows.
        if (flippedHorizontally || flippedVertically) {
            float scaleX = flippedHorizontally ? -1.0f : 1.0f;
            float scaleY = flippedVertically ? -1.0f : 1.0f;
            canvas.scale(scaleX, scaleY, boundsWidth / 2.0f, boundsHeight / 2.0f);
        }
        // With no lines, only the background is drawn.
        if (lines.size() <= 0) {
            return;
        }
        // The warp applies to horizontal text only. The same flag makes updateLayoutMetrics fill
        // the per-segment advances the warp reads.
        boolean warpProvidesLayout = !isVerticalOrientation() && !warp.isNone();
        updateLayoutMetrics(warpProvidesLayout);
        paint.setAlpha(drawAlpha);
        // Clamped to 1 so that an empty ink box can't cause a division by zero.
        float fitLayoutWidth = Math.max(layoutBounds.width(), 1.0f);
        float fitLayoutHeight = Math.max(layoutBounds.height(), 1.0f);
        float textAreaWidth = paddingXPx + fitLayoutWidth;
        float textAreaHeight = paddingYPx + fitLayoutHeight;
        // Layout units map to the box through separate x and y scales, so the text stretches with
        // the box. Example: a layout 400 wide plus 40 of padding in a box 220 wide gives 0.5, and
        // the canvas then shifts by half the scaled padding, 10 px.
        float canvasScaleX = boundsWidth / textAreaWidth;
        float canvasScaleY = boundsHeight / textAreaHeight;
        float translateX = (paddingXPx * canvasScaleX) / 2.0f;
        float translateY = (paddingYPx * canvasScaleY) / 2.0f;
        // The smaller scale. In path mode it sizes the blur radii and the outline width so they
        // don't stretch unevenly.
        float uniformScale = Math.min(canvasScaleX, canvasScaleY);
        textMatrix.reset();
        textMatrix.postScale(canvasScaleX, canvasScaleY);
        canvas.translate(translateX, translateY);
        // Effect sizes scale with textSize. outlineSize 32 at size 100 gives 0.15 * 100 * 32 / 100
        // = 4.8 layout units; the shadow distance uses half the size and the inner shadow distance
        // a fifth.
        float outlineWidth = 0.15f * textSize * outlineSize / 100.0f;
        float shadowBlurRadius = textSize * 0.1f * getShadowBlur() / 100.0f;
        float shadowDistance = textSize * 0.5f * getShadowDistance() / 100.0f;
        float shadowAngleRad = getShadowAngleRadians();
        float shadowDx = (float) ((double) shadowDistance * Math.cos(shadowAngleRad));
        float shadowDy = (float) ((double) shadowDistance * Math.sin(shadowAngleRad));
        float innerShadowBlurRadius = textSize * 0.1f * getInnerShadowBlur() / 100.0f;
        float innerShadowDistance = textSize * 0.2f * getInnerShadowDistance() / 100.0f;
        float innerAngleRad = getInnerShadowAngleRadians();
        float innerDx = (float) ((double) innerShadowDistance * Math.cos(innerAngleRad));
        float innerDy = (float) ((double) innerShadowDistance * Math.sin(innerAngleRad));
        // These two carry the drop-shadow offset. They are rotated and flipped below, while
        // innerDx and innerDy are not.
        float scaledInnerDx = shadowDx;
        float scaledInnerDy = shadowDy;
        if (getAngle() != 0.0f) {
            // keep the shadow direction fixed on screen while the object is rotated
            double angleRad = (float) ((-getAngle() * Math.PI) / 180.0);
            float sin = (float) Math.sin(angleRad);
            float cos = (float) Math.cos(angleRad);
            scaledInnerDy = (shadowDy * cos) + (shadowDx * sin);
            scaledInnerDx = (shadowDx * cos) - (shadowDy * sin);
        }
        // Each flip source negates the offset once. isFlippedHorizontally and isFlipXEnabled are
        // checked separately, so two true results cancel out.
        if (isFlippedHorizontally()) {
            scaledInnerDx = -scaledInnerDx;
        }
        if (isFlippedVertically()) {
            scaledInnerDy = -scaledInnerDy;
        }
        if (flippedHorizontally) {
            scaledInnerDx = -scaledInnerDx;
        }
        if (flippedVertically) {
            scaledInnerDy = -scaledInnerDy;
        }
        boolean localShadowEnabled = !preset && hasShadow();
        boolean localInnerShadowEnabled = !preset && hasInnerShadow();
        // Paths are needed for vector mode, a visible outline, vertical text and inner shadows.
        // Otherwise horizontal text is drawn with plain drawText.
        boolean shapedPathNeeded = fontVectorMode || outlineWidth > 0.0f;
        if (isVerticalOrientation()) {
            shapedPathNeeded = true;
        }
        if (localInnerShadowEnabled) {
            shapedPathNeeded = true;
        }
        int lineCount = lines.size();
        float gradientScaleX = canvasScaleX;
        float gradientScaleY = canvasScaleY;
        float layerScaleX = canvasScaleX;
        float layerScaleY = canvasScaleY;
        // The warp lays out every line against the layout width, then fits the longest line to the
        // scaled size. Its fit scales then replace the canvas scales for the shadow offsets, blur
        // and outline, and the gradients are divided by its base scales.
        if (warpProvidesLayout) {
            float localOrientationAdvance = -ascentPx + descentPx;
            paint.setStrokeWidth(0.0f);
            paint.setStyle(Paint.Style.FILL);
            Context context = getContext();
            for (int i = 0; i < lineCount; i++) {
                warp.layoutLine(context, (BidiText) lines.get(i), layoutBounds.width(), localOrientationAdvance, canvasScaleX, canvasScaleY, ascentPx, descentPx, align, paint);
            }
            warp.fitLine((BidiText) lines.get(longestLineIndex), layoutBounds.width() * canvasScaleX, localOrientationAdvance * canvasScaleY, ascentPx, descentPx);
            float fittedWidth = warp.getFitScaleX();
            float fittedHeight = warp.getFitScaleY();
            float fittedScale = Math.min(fittedWidth, fittedHeight);
            scaledInnerDx *= fittedWidth;
            scaledInnerDy *= fittedHeight;
            shadowBlurRadius *= fittedScale;
            innerShadowBlurRadius *= fittedScale;
            gradientScaleX = canvasScaleX / warp.getBaseScaleX();
            gradientScaleY = canvasScaleY / warp.getBaseScaleY();
            innerDx *= fittedWidth;
            innerDy *= fittedHeight;
            outlineWidth *= fittedScale;
        } else if (shapedPathNeeded) {
            scaledInnerDx *= canvasScaleX;
            scaledInnerDy *= canvasScaleY;
            shadowBlurRadius *= uniformScale;
            innerShadowBlurRadius *= uniformScale;
            innerDx *= canvasScaleX;
            innerDy *= canvasScaleY;
            outlineWidth *= uniformScale;
        } else {
            // plain text is drawn in unscaled coordinates on a scaled canvas
            canvas.scale(canvasScaleX, canvasScaleY);
            gradientScaleX = 1.0f;
            gradientScaleY = 1.0f;
            layerScaleX = 1.0f;
            layerScaleY = 1.0f;
        }
        // Blur radii are kept at 1 or more.
        shadowBlurRadius = Math.max(shadowBlurRadius, 1.0f);
        innerShadowBlurRadius = Math.max(innerShadowBlurRadius, 1.0f);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(outlineWidth);
        if (apiAtLeast30) {
            StrokeStyles.applyCap(paint, outlineCap);
        }
        // Columns run left to right, in reverse line order for orientation 2. align 0 puts the
        // first drawn column's left edge at 0, align 2 puts the last column's right edge at
        // lineHeightPx * lineCount, and align 1 shifts by a quarter of (first width - last width).
        // Example for align 2 with three columns at a pitch of 60, the last 40 wide: the base is
        // 10, that column's x is 130 + 10 = 140, and its right edge is 180.
        if (isVerticalOrientation()) {
            boolean reverseLineOrder = orientation == 2;
            // Shifts the layout so that layoutBounds.top lands at y 0.
            float offsetX = -layoutBounds.top;
            float baseX;
            if (align == 1) {
                int idx = reverseLineOrder ? lineCount - 1 : 0;
                int w = ((BidiText) lines.get(idx)).bounds.width();
                int idx2 = reverseLineOrder ? 0 : lineCount - 1;
                baseX = (lineHeightPx - ((BidiText) lines.get(idx2)).bounds.width() - (lineHeightPx - w)) * 0.25f + 0.0f;
            } else if (align == 2) {
                int idx = reverseLineOrder ? 0 : lineCount - 1;
                baseX = (lineHeightPx - (((BidiText) lines.get(idx)).bounds.width())) * 0.5f + 0.0f;
            } else {
                int idx = reverseLineOrder ? lineCount - 1 : 0;
                baseX = 0.0f - (lineHeightPx - (((BidiText) lines.get(idx)).bounds.width())) * 0.5f;
            }
            float currentX = baseX;
            float currentY = offsetX;
            for (int i = 0; i < lineCount; i++) {
                int idx = reverseLineOrder ? lineCount - 1 - i : i;
                BidiText line = (BidiText) lines.get(idx);
                float freeSpace = lineHeightPx - line.bounds.width();
                // Centers the column within its pitch slot.
                float x = freeSpace * 0.5f + currentX;
                float y = currentY;
                // verticalAlign 0 puts each column's top at layoutBounds's top, 1 centers it, and
                // 2 puts its bottom at layoutBounds's bottom. Any other value leaves it at the
                // running offset.
                if (verticalAlign == 0) {
                    y = layoutBounds.top + currentY - line.bounds.top;
                } else if (verticalAlign == 1) {
                    y = currentY + ((layoutBounds.top + layoutBounds.bottom - line.bounds.bottom - line.bounds.top) * 0.5f);
                } else if (verticalAlign == 2) {
                    y = layoutBounds.bottom + currentY - line.bounds.bottom;
                }
                line.offsetX = x;
                line.offsetY = y;
                line.path.reset();
                float lineWidth = line.bounds.width();
                float letterSpacingValue = (letterSpacing / 100.0f) + 1.0f;
                // glyphs are stacked one below the other, centered in the column
                for (int j = 0, length = line.breakCount; j < length; j++) {
                    float cellAdvance = line.visualText.charAt(line.mapOffset(j)) == ' ' ? line.lineEnd : line.lineStart;
                    float spacedAdvance = cellAdvance * letterSpacingValue;
                    glyphPath.reset();
                    // Each glyph is centered across the column by its own advance and moved down
                    // by half its added spacing, so the spacing is split above and below it.
                    paint.getTextPath(line.visualText, line.mapOffset(j), line.mapOffset(j + 1), x + ((lineWidth - (line.advances[j])) * 0.5f), y + ((spacedAdvance - cellAdvance) * 0.5f), glyphPath);
                    line.path.addPath(glyphPath);
                    y += spacedAdvance;
                }
                // Line paths end in box units; only the padding translate comes from the canvas.
                line.path.transform(textMatrix);
                currentX += lineHeightPx;
            }
        } else {
            float baseY;
            float baseX = -layoutBounds.left;
            // Centers the font cell within the line pitch: a pitch of 140 with a cell of 117
            // leaves 11.5 above.
            float offsetX = 0.0f + (lineHeightPx - (-ascentPx + descentPx)) * 0.5f;
            // verticalAlign 0 lifts the block by the first line's gap between ascent and ink top,
            // and 2 lowers it by the last line's gap between ink bottom and descent. 1 moves it by
            // half their difference. Warped text and other values use the plain offset. Example:
            // ascent -95 with a first ink top of -70 lifts the block by 25 for align 0.
            if (warpProvidesLayout) {
                baseY = offsetX;
            } else if (verticalAlign == 0) {
                baseY = offsetX - (((BidiText) lines.get(0)).bounds.top - ascentPx);
            } else if (verticalAlign == 1) {
                baseY = offsetX + (((descentPx - ((BidiText) lines.get(lineCount - 1)).bounds.bottom) - (((BidiText) lines.get(0)).bounds.top - ascentPx)) * 0.5f);
            } else if (verticalAlign == 2) {
                baseY = offsetX + (descentPx - ((BidiText) lines.get(lineCount - 1)).bounds.bottom);
            } else {
                baseY = offsetX;
            }
            float lineTop = baseY;
            for (int i = 0; i < lineCount; i++) {
                BidiText line = (BidiText) lines.get(i);
                float offsetXValue = 0.0f;
                // align 1 centers each line within layoutBounds, 2 aligns its right ink edge, and
                // any other value keeps the left edge.
                if (align == 1) {
                    offsetXValue = ((layoutBounds.left + layoutBounds.right - line.bounds.right) - line.bounds.left) * 0.5f;
                } else if (align == 2) {
                    offsetXValue = layoutBounds.right - line.bounds.right;
                }
                float x = offsetXValue + baseX;
                // The baseline sits -ascentPx below the top of its line slot.
                float y = lineTop - ascentPx;
                line.offsetX = x;
                line.offsetY = y;
                // The warp receives the line origin in box units. Path mode builds the whole line
                // in one call from sourceText, unlike the per-glyph vertical paths. Plain mode
                // clears the path and draws at offsetX and offsetY.
                if (warpProvidesLayout) {
                    warp.placeLine(line, baseX * canvasScaleX, lineTop * canvasScaleY);
                } else if (shapedPathNeeded) {
                    line.path.reset();
                    paint.getTextPath(line.sourceText, 0, line.sourceText.length(), x, y, line.path);
                    line.path.transform(textMatrix);
                } else {
                    line.path.reset();
                }
                lineTop += lineHeightPx;
            }
        }
        float effectiveShadowBlur = Math.max(shadowBlurRadius, 1.0f);
        float effectiveInnerShadowBlur = Math.max(innerShadowBlurRadius, 1.0f);
        // Both shadow colours are combined with drawAlpha. After each shadow the paint returns to
        // white at drawAlpha before the shaded passes.
        int blendShadowAlpha = shadowColorWithAlpha(drawAlpha);
        int blendInnerShadowAlpha = getInnerShadowColorWithAlpha(drawAlpha);
        if (localInnerShadowEnabled && blendMode == null) {
            blendMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        }
        // For each column the order is drop shadow, outline stroke, fill, then inner shadow. The
        // fill drawn after the centered stroke covers the stroke's inner half.
        if (isVerticalOrientation()) {
            for (int i = 0; i < lineCount; i++) {
                BidiText line = (BidiText) lines.get(i);
                if (localShadowEnabled) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.save();
                    canvas.translate(scaledInnerDx, scaledInnerDy);
                    paint.setMaskFilter(shadowEffect.getMaskFilter(effectiveShadowBlur));
                    paint.setColor(blendShadowAlpha);
                    canvas.drawPath(line.path, paint);
                    paint.setColor((drawAlpha << 24) | 0xFFFFFF);
                    paint.setMaskFilter(null);
                    canvas.restore();
                }
                // Vertical gradients span one column across and the whole layout height down.
                float lineGradientX = line.offsetX * gradientScaleX;
                float lineGradientWidth = line.bounds.width() * gradientScaleX;
                float lineGradientHeight = layoutBounds.height() * gradientScaleY;
                if (outlineWidth > 0.0f) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setShader(outlineColor.createShader(lineGradientX, 0.0f, lineGradientWidth, lineGradientHeight, outlineColor.getGradientAngle()));
                    if (!preset) {
                        paint.setMaskFilter(outlineBlurFilter);
                    }
                    canvas.drawPath(line.path, paint);
                    paint.setMaskFilter(null);
                    paint.setShader(null);
                }
                // For an inner shadow the fill is drawn into a layer covering the padded text
                // area. The layer is opened with the paint at full alpha, and without its blend
                // state when modulate holds. The shadow then drawn with SRC_ATOP lands only on the
                // fill, and restoreToCount puts the layer back onto the canvas.
                int saveLayerCount = 0;
                if (localInnerShadowEnabled) {
                    paint.setAlpha(255);
                    if (modulate) {
                        BlendModePicker.applyToPaint(null, paint);
                    }
                    Paint shadowPaint = paint;
                    saveLayerCount = canvas.saveLayer(-translateX, -translateY, (fitLayoutWidth * layerScaleX) + translateX, (fitLayoutHeight * layerScaleY) + translateY, shadowPaint);
                    BlendModePicker.applyToPaint(null, paint);
                    paint.setAlpha(drawAlpha);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setShader(fillColor.createShader(lineGradientX, 0.0f, lineGradientWidth, lineGradientHeight, fillColor.getGradientAngle()));
                if (!preset) {
                    paint.setMaskFilter(textBlurFilter);
                }
                canvas.drawPath(line.path, paint);
                paint.setMaskFilter(null);
                paint.setShader(null);
                if (localInnerShadowEnabled) {
                    paint.setXfermode(blendMode);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.save();
                    canvas.translate(innerDx, innerDy);
                    paint.setMaskFilter(innerShadowEffect.getMaskFilter(effectiveInnerShadowBlur));
                    paint.setColor(blendInnerShadowAlpha);
                    canvas.drawPath(line.path, paint);
                    paint.setColor((drawAlpha << 24) | 0xFFFFFF);
                    paint.setMaskFilter(null);
                    canvas.restore();
                    paint.setXfermode(null);
                    canvas.restoreToCount(saveLayerCount);
                    // Reapplies the blend state that the layer setup cleared.
                    BlendModePicker.applyToPaint(blendState, paint);
                }
            }
        } else {
            for (int i = 0; i < lineCount; i++) {
                BidiText line = (BidiText) lines.get(i);
                if (localShadowEnabled) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.save();
                    canvas.translate(scaledInnerDx, scaledInnerDy);
                    paint.setMaskFilter(shadowEffect.getMaskFilter(effectiveShadowBlur));
                    paint.setColor(blendShadowAlpha);
                    if (warpProvidesLayout) {
                        warp.drawLine(canvas, line, paint);
                    } else if (shapedPathNeeded) {
                        canvas.drawPath(line.path, paint);
                    } else {
                        canvas.drawText(line.sourceText, line.offsetX, line.offsetY, paint);
                        line.shaped.drawExtras(canvas, line.offsetX, line.offsetY, paint, ascentPx, descentPx);
                    }
                    paint.setColor((drawAlpha << 24) | 0xFFFFFF);
                    paint.setMaskFilter(null);
                    canvas.restore();
                }
                // Horizontal gradients span the full layout width and one line's ink height,
                // starting at that line's ink top.
                float lineGradientTop = (line.offsetY + (line.bounds.top)) * gradientScaleY;
                float lineGradientWidth = layoutBounds.width() * gradientScaleX;
                float lineGradientHeight = line.bounds.height() * gradientScaleY;
                if (outlineWidth > 0.0f) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setShader(outlineColor.createShader(0.0f, lineGradientTop, lineGradientWidth, lineGradientHeight, outlineColor.getGradientAngle()));
                    if (!preset) {
                        paint.setMaskFilter(outlineBlurFilter);
                    }
                    if (warpProvidesLayout) {
                        warp.drawLine(canvas, line, paint);
                    } else if (shapedPathNeeded) {
                        canvas.drawPath(line.path, paint);
                    } else {
                        canvas.drawText(line.sourceText, line.offsetX, line.offsetY, paint);
                    }
                    paint.setMaskFilter(null);
                    paint.setShader(null);
                }
                int saveLayerCount = 0;
                if (localInnerShadowEnabled) {
                    paint.setAlpha(255);
                    if (modulate) {
                        BlendModePicker.applyToPaint(null, paint);
                    }
                    Paint shadowPaint = paint;
                    saveLayerCount = canvas.saveLayer(-translateX, -translateY, (fitLayoutWidth * layerScaleX) + translateX, (fitLayoutHeight * layerScaleY) + translateY, shadowPaint);
                    BlendModePicker.applyToPaint(null, paint);
                    paint.setAlpha(drawAlpha);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setShader(fillColor.createShader(0.0f, lineGradientTop, lineGradientWidth, lineGradientHeight, fillColor.getGradientAngle()));
                if (!preset) {
                    paint.setMaskFilter(textBlurFilter);
                }
                if (warpProvidesLayout) {
                    warp.drawLine(canvas, line, paint);
                } else if (shapedPathNeeded) {
                    canvas.drawPath(line.path, paint);
                } else {
                    canvas.drawText(line.sourceText, line.offsetX, line.offsetY, paint);
                    line.shaped.drawExtras(canvas, line.offsetX, line.offsetY, paint, ascentPx, descentPx);
                }
                paint.setMaskFilter(null);
                paint.setShader(null);
                if (localInnerShadowEnabled) {
                    paint.setXfermode(blendMode);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.save();
                    canvas.translate(innerDx, innerDy);
                    paint.setMaskFilter(innerShadowEffect.getMaskFilter(effectiveInnerShadowBlur));
                    paint.setColor(blendInnerShadowAlpha);
                    if (warpProvidesLayout) {
                        warp.drawLine(canvas, line, paint);
                    } else if (shapedPathNeeded) {
                        canvas.drawPath(line.path, paint);
                    } else {
                        canvas.drawText(line.sourceText, line.offsetX, line.offsetY, paint);
                    }
                    paint.setColor((drawAlpha << 24) | 0xFFFFFF);
                    paint.setMaskFilter(null);
                    canvas.restore();
                    paint.setXfermode(null);
                    canvas.restoreToCount(saveLayerCount);
                    BlendModePicker.applyToPaint(blendState, paint);
                }
            }
        }
    }

    public int getOutlineBlur() {
        return outlineBlur;
    }

    /**
     * Accepts 0 to 3 and maps anything else to 1. Layout acts on 0, 1 and 2, so 3 keeps the
     * unadjusted offset.
     */
    public void setVerticalAlign(int value) {
        if (value == 0 || value == 1 || value == 2 || value == 3) {
            verticalAlign = value;
        } else {
            verticalAlign = 1;
        }
    }

    public String getText() {
        return text;
    }

    public int getAlign() {
        return align;
    }

    public GradientColor getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void scaleBounds(float scale) {
        // After scaling, textSize follows the new box and onAttached refits the box to the text.
        super.scaleBounds(scale);
        updateTextSize();
        onAttached();
    }

    public int getBackgroundRound() {
        return backgroundRound;
    }

    public int getBackgroundRoundCorners() {
        return backgroundRoundCorners;
    }

    public int getBlur() {
        return blur;
    }

    @Override
    public boolean isTextItem() {
        return true;
    }

    @Override
    public boolean canLockRatio() {
        // Warped horizontal text has no lockable aspect.
        return isVerticalOrientation() || warp.isNone();
    }

    public GradientColor getFillColor() {
        return fillColor;
    }

    public FontEntry getFont() {
        return font;
    }

    public String getFontSource() {
        return fontSource;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public boolean isFontVectorMode() {
        return fontVectorMode;
    }

    public int getLetterSpacing() {
        return letterSpacing;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public int getOrientation() {
        return orientation;
    }

    public final int getOutlineCap() {
        return outlineCap;
    }

    public GradientColor getOutlineColor() {
        return outlineColor;
    }

    public int getOutlineSize() {
        return outlineSize;
    }

    @Override
    public void setLockRatio(boolean lock) {
        // The local copy is what hasRatioLock returns and what writeState saves.
        super.setLockRatio(lock);
        keepAspectRatio = lock;
    }

    public int getPaddingX() {
        return paddingX;
    }

    public int getPaddingY() {
        return paddingY;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getVerticalAlign() {
        return verticalAlign;
    }

    @Override
    public void setSizeAligned(int minX, int minY) {
        // textSize follows the new box; unlike scaleBounds, the box itself is not refit.
        super.setSizeAligned(minX, minY);
        updateTextSize();
    }

    public boolean isWrapBreakWord() {
        return wrapBreakWord;
    }

    @Override
    protected void drawContent(Canvas canvas, boolean adjustForPaths, boolean strokes, int alpha, float strokeWidth) {
        super.drawContent(canvas, adjustForPaths, strokes, alpha, strokeWidth);
        // The base class draws first. The strokes flag arrives as preset, and strokeWidth is
        // passed as the scale for getEffectiveAlpha.
        drawText(canvas, strokes, alpha, strokeWidth);
    }

    public int getWrapLength() {
        return wrapLength;
    }

    public WarpEffect getWarp() {
        return warp;
    }

    /**
     * True when the warp can't be used: it bends horizontal text only, so vertical text has none.
     */
    public boolean isWarpDisabled() {
        return isVerticalOrientation();
    }

    /**
     * Whether this text can be laid out along a curve apart from the warp. Its lines are laid out
     * straight or by the warp only, so there is no such curve.
     */
    public boolean isCurveSupported() {
        return false;
    }

    /**
     * Whether the curve layout is on; never, as the text has none (see isCurveSupported).
     */
    public boolean isCurveEnabled() {
        return false;
    }

    /**
     * Turns the curve layout on or off; the text has none (see isCurveSupported), so nothing
     * changes.
     */
    public void setCurveEnabled(boolean enabled) {
    }

    // Returns true when the stored state differs from this object.
    @Override
    protected boolean isStateChangedFrom(PreferenceStore prefs) {
        // Most keys default to the current value, so a missing key counts as equal. text, the wrap
        // settings, the font flags and style, and warp default to fixed values instead.
        return super.isStateChangedFrom(prefs) ||
                !(text.equals(prefs.getString("text", "")) &&
                wrapLength == prefs.getInt("textWrapLength", -1) &&
                wrapBreakWord == prefs.getBoolean("textWrapBreakWord", false) &&
                font.equals(prefs.getJsonObject("textFont", font)) &&
                fontVectorMode == prefs.getBoolean("textFontVectorMode", true) &&
                fontStyle == prefs.getInt("textFontStyle", 0) &&
                textSize == prefs.getFloat("textSize", textSize) &&
                fillColor.serialize().equals(prefs.getString("textColor", fillColor.serialize())) &&
                outlineColor.serialize().equals(prefs.getString("textOutlineColor", outlineColor.serialize())) &&
                backgroundColor.serialize().equals(prefs.getString("textBackgroundColor", backgroundColor.serialize())) &&
                outlineSize == prefs.getInt("textOutlineSize", outlineSize) &&
                outlineCap == prefs.getInt("textOutlineCap", outlineCap) &&
                align == prefs.getInt("textAlign", align) &&
                verticalAlign == prefs.getInt("textVerticalAlign", verticalAlign) &&
                orientation == prefs.getInt("textOrientation", orientation) &&
                letterSpacing == prefs.getInt("textLetterSpacing", letterSpacing) &&
                lineHeight == prefs.getInt("textLineHeight", lineHeight) &&
                paddingX == prefs.getInt("textPaddingX", paddingX) &&
                paddingY == prefs.getInt("textPaddingY", paddingY) &&
                backgroundRound == prefs.getInt("textBackgroundRound", backgroundRound) &&
                backgroundRoundCorners == prefs.getInt("textBackgroundRoundCorners", backgroundRoundCorners) &&
                keepAspectRatio == prefs.getBoolean("keepAspectRatio", keepAspectRatio) &&
                blur == prefs.getInt("textBlur", blur) &&
                outlineBlur == prefs.getInt("outlineBlur", outlineBlur) &&
                backgroundBlur == prefs.getInt("backgroundBlur", backgroundBlur) &&
                warp.serialize().equals(prefs.getString("warp", "")));
    }

    public boolean isVerticalOrientation() {
        // While isDirty holds this reports horizontal, whatever orientation is set, and the
        // orientation-dependent branches choose by this method.
        if (isDirty()) {
            return false;
        }
        return orientation == 1 || orientation == 2;
    }

    @Override
    public void onLayoutChanged(int minX, int minY, int maxX, int maxY) {
        super.onLayoutChanged(minX, minY, maxX, maxY);
        if (textSize <= 0.0f) {
            // pick an initial size that fills 80% of the available area
            float width = (maxX - minX) * 0.8f;
            float height = (maxY - minY) * 0.8f;
            textSize = 16.0f;
            updateLayoutMetrics(false);
            // Example: a 1000 x 500 area gives 800 x 400. If size 16 fits 160 x 48, the factor is
            // min(5, 8.33) = 5, and textSize becomes 80 after truncation.
            textSize = (int) (textSize * Math.min(width / fitWidth, height / fitHeight));
        }
        // Measures again at the final size, asks initialPosition for an origin given the grid and
        // a centered default, and places the fitted box there.
        updateLayoutMetrics(false);
        PointF origin = initialPosition.computeOrigin(
                getGridX(),
                getGridY(),
                (minX + maxX - fitWidth) / 2.0f,
                (minY + maxY - fitHeight) / 2.0f,
                fitWidth,
                fitHeight
        );
        setBoundsRounded(origin.x, origin.y, origin.x + fitWidth, origin.y + fitHeight);
    }

    public void setBackgroundBlur(int amount) {
        // Clamps to 0..100 and rebuilds the filter from 100 minus the amount, so a higher setting
        // passes a lower value to BrushStroke.
        backgroundBlur = Math.max(Math.min(amount, 100), 0);
        backgroundBlurFilter = BrushStroke.makeBlurFilterFor(getContext(), BrushStroke.getScaledMax(getContext()), 100 - backgroundBlur);
    }

    public void setOutlineBlur(int amount) {
        // Same clamp and rebuild as setBackgroundBlur, for the outline filter.
        outlineBlur = Math.max(Math.min(amount, 100), 0);
        outlineBlurFilter = BrushStroke.makeBlurFilterFor(getContext(), BrushStroke.getScaledMax(getContext()), 100 - outlineBlur);
    }

    /**
     * Stores the raw template and its values, then rebuilds the lines. The formatted result is
     * split on newlines and each piece may wrap into several lines. String.split drops trailing
     * empty pieces, so "a" followed by two newlines gives one piece, while an empty text still
     * gives one empty piece. A null map clears the values. Nothing is measured here.
     */
    public void setText(String text, Map map, int wrapLength, boolean wrapBreakWord) {
        this.text = text;
        textMap.clear();
        if (map != null) {
            textMap.putAll(map);
        }
        this.wrapLength = wrapLength;
        this.wrapBreakWord = wrapBreakWord;
        TextTemplate textify = new TextTemplate(text);
        textify.setValues(textMap);
        String[] split = textify.format().split("\n");
        lines.clear();
        for (String line : split) {
            BidiText.splitText(lines, line, wrapLength, wrapBreakWord, layoutCache);
        }
    }

    @Override
    public boolean hasRatioLock() {
        return keepAspectRatio;
    }

    @Override
    protected void loadState(PreferenceStore prefs) {
        super.loadState(prefs);
        setText(prefs.getString("text", ""), prefs.getMap("textMap", null), prefs.getInt("textWrapLength", -1), prefs.getBoolean("textWrapBreakWord", false));
        font = prefs.getJsonObject("textFont", font);
        fontSource = prefs.getString("textFontSource", "");
        // The key's presence is probed with getString. When it is absent, vector mode is inferred
        // from a positive outline size.
        String stringFontVector = prefs.getString("textFontVectorMode", "");
        if (stringFontVector == null || stringFontVector.isEmpty()) {
            int outlineSizeValue = prefs.getInt("textOutlineSize", outlineSize);
            fontVectorMode = outlineSizeValue > 0;
        } else {
            fontVectorMode = prefs.getBoolean("textFontVectorMode", true);
        }
        fontStyle = prefs.getInt("textFontStyle", 0);
        textSize = prefs.getFloat("textSize", textSize);
        // A non-empty textColors value holds six ints, two each for fill, outline and background,
        // and takes precedence over the per-colour keys. parseIntArray replaces all six defaults,
        // with -1 in every slot on any bad entry.
        String textColors = prefs.getString("textColors", "");
        if (textColors != null && !textColors.isEmpty()) {
            int[] intArray = new int[6];
            intArray[0] = Color.WHITE;
            intArray[1] = Color.WHITE;
            intArray[2] = Color.BLACK;
            intArray[3] = Color.BLACK;
            intArray[4] = 0xFFFFFF;
            intArray[5] = 0xFFFFFF;
            int[] parsed = parseIntArray(textColors, intArray);
            fillColor.setColors("", parsed[0], parsed[1]);
            outlineColor.setColors("", parsed[2], parsed[3]);
            backgroundColor.setColors("", parsed[4], parsed[5]);
        } else {
            fillColor.deserialize(prefs.getString("textColor", fillColor.serialize()));
            outlineColor.deserialize(prefs.getString("textOutlineColor", outlineColor.serialize()));
            backgroundColor.deserialize(prefs.getString("textBackgroundColor", backgroundColor.serialize()));
        }
        outlineSize = prefs.getInt("textOutlineSize", outlineSize);
        outlineCap = prefs.getInt("textOutlineCap", outlineCap);
        align = prefs.getInt("textAlign", align);
        orientation = prefs.getInt("textOrientation", orientation);
        // Without a textVerticalAlign key and with orientation 1, the stored align becomes the
        // vertical alignment (0, 1 or 2, otherwise 1) and align is set to centered. Other
        // orientations are centered vertically.
        String stringVerticalAlign = prefs.getString("textVerticalAlign", "");
        if (stringVerticalAlign == null || stringVerticalAlign.isEmpty()) {
            if (orientation == 1) {
                if (align == 0) {
                    verticalAlign = 0;
                } else if (align == 1) {
                    verticalAlign = 1;
                } else if (align == 2) {
                    verticalAlign = 2;
                } else {
                    verticalAlign = 1;
                }
                align = 1;
            } else {
                verticalAlign = 1;
            }
        } else {
            verticalAlign = prefs.getInt("textVerticalAlign", verticalAlign);
        }
        // Loaded values are clamped: letter spacing to -25..25, line height to 50..150, and
        // padding and rounding to 0..100. The matching setters don't clamp.
        letterSpacing = Math.min(Math.max(prefs.getInt("textLetterSpacing", letterSpacing), -25), 25);
        lineHeight = Math.min(Math.max(prefs.getInt("textLineHeight", lineHeight), 50), 150);
        String stringPadding = prefs.getString("textPadding", "");
        if (stringPadding == null || stringPadding.isEmpty()) {
            paddingX = Math.min(Math.max(prefs.getInt("textPaddingX", paddingX), 0), 100);
            paddingY = Math.min(Math.max(prefs.getInt("textPaddingY", paddingY), 0), 100);
            backgroundRound = Math.min(Math.max(prefs.getInt("textBackgroundRound", backgroundRound), 0), 100);
        } else {
            // A textPadding key sets both paddings from a single value and resets the rounding to
            // 0.
            paddingX = Math.min(Math.max(prefs.getInt("textPadding", paddingX), 0), 100);
            paddingY = Math.min(Math.max(prefs.getInt("textPadding", paddingY), 0), 100);
            backgroundRound = 0;
        }
        backgroundRoundCorners = prefs.getInt("textBackgroundRoundCorners", 0xF);
        initialPosition.parseValue(prefs.getString("initialPosition", ""));
        keepAspectRatio = prefs.getBoolean("keepAspectRatio", keepAspectRatio);
        String gradientAngle = prefs.getString("textGradientAngle", "");
        // Gradient angles are read only when a textGradientAngle key exists.
        if (gradientAngle != null && !gradientAngle.isEmpty()) {
            fillColor.setGradientAngle(prefs.getInt("textGradientAngle", fillColor.getGradientAngle()));
            outlineColor.setGradientAngle(prefs.getInt("textOutlineGradientAngle", outlineColor.getGradientAngle()));
            backgroundColor.setGradientAngle(prefs.getInt("textBackgroundGradientAngle", backgroundColor.getGradientAngle()));
        }
        // Blur values go through the setters so the mask filters are rebuilt.
        setBlur(prefs.getInt("textBlur", blur));
        setOutlineBlur(prefs.getInt("outlineBlur", outlineBlur));
        setBackgroundBlur(prefs.getInt("backgroundBlur", backgroundBlur));
        warp.deserialize(prefs.getString("warp", ""));
        // Kept in step so that the next onAttached doesn't treat a load as an orientation switch.
        lastOrientation = orientation;
    }

    public void setAlign(int newAlign) {
        // Accepts 0, 1 or 2; anything else becomes centered.
        if (newAlign == 0 || newAlign == 1 || newAlign == 2) {
            align = newAlign;
        } else {
            align = 1;
        }
    }

    @Override
    public float adjustForRatio(float width, float height, boolean lockWidth) {
        // Under ratio lock the other side follows the content aspect. Content 400 x 120 with a
        // width of 200 gives a height of 60 when lockWidth is true. Empty content returns height
        // unchanged.
        if (canLockRatio() && keepAspectRatio) {
            float boundsWidth = contentWidth;
            float boundsHeight = contentHeight;
            if (boundsWidth <= 0.0f || boundsHeight <= 0.0f) {
                return height;
            }
            if (lockWidth) {
                return (boundsHeight * height) / boundsWidth;
            }
            // With lockWidth false, content 400 x 120 and 60 give 200.
            return (boundsWidth * height) / boundsHeight;
        }
        return super.adjustForRatio(width, height, lockWidth);
    }

    public void setBackgroundColor(GradientColor c) {
        backgroundColor.copyFrom(c);
    }

    @Override
    protected void writeState(PreferenceStore prefs) {
        // Writes only the per-field keys, so textColors and textPadding never appear in state
        // written here, and loadState reads it back through its per-colour and per-padding
        // branches.
        super.writeState(prefs);
        prefs.putString("text", text);
        prefs.putMap("textMap", textMap);
        prefs.putInt("textWrapLength", wrapLength);
        prefs.putBoolean("textWrapBreakWord", wrapBreakWord);
        prefs.putJsonObject("textFont", font);
        prefs.putString("textFontSource", fontSource);
        prefs.putBoolean("textFontVectorMode", fontVectorMode);
        prefs.putInt("textFontStyle", fontStyle);
        prefs.putFloat("textSize", textSize);
        prefs.putString("textColor", fillColor.serialize());
        prefs.putString("textOutlineColor", outlineColor.serialize());
        prefs.putString("textBackgroundColor", backgroundColor.serialize());
        prefs.putInt("textOutlineSize", outlineSize);
        prefs.putInt("textOutlineCap", outlineCap);
        prefs.putInt("textAlign", align);
        prefs.putInt("textVerticalAlign", verticalAlign);
        prefs.putInt("textOrientation", orientation);
        prefs.putInt("textLetterSpacing", letterSpacing);
        prefs.putInt("textLineHeight", lineHeight);
        prefs.putInt("textPaddingX", paddingX);
        prefs.putInt("textPaddingY", paddingY);
        prefs.putInt("textBackgroundRound", backgroundRound);
        prefs.putInt("textBackgroundRoundCorners", backgroundRoundCorners);
        prefs.putString("initialPosition", initialPosition.serialize());
        prefs.putBoolean("keepAspectRatio", keepAspectRatio);
        prefs.putInt("textBlur", blur);
        prefs.putInt("outlineBlur", outlineBlur);
        prefs.putInt("backgroundBlur", backgroundBlur);
        prefs.putString("warp", warp.serialize());
    }

    public void setBackgroundRound(int radius) {
        backgroundRound = radius;
    }

    public void setBackgroundRoundCorners(int n) {
        backgroundRoundCorners = n;
    }

    @Override
    public EditableItem newInstance(Context context) {
        // A fresh object given this one's state through copyFrom.
        TextObject textObj = new TextObject(context);
        textObj.copyFrom(this);
        return textObj;
    }

    public void setBlur(int intensity) {
        blur = Math.max(Math.min(intensity, 100), 0);
        // Same clamp and rebuild as setBackgroundBlur, for the fill filter.
        textBlurFilter = BrushStroke.makeBlurFilterFor(getContext(), BrushStroke.getScaledMax(getContext()), 100 - blur);
    }

    @Override
    public ShapeSnapshot createEditor() {
        // Builds one path of every glyph in box units, laid out as in drawText's path mode, with
        // the padding translate folded into textMatrix instead of the canvas. Warp, flips, colours
        // and effects play no part. It returns null with no lines, and the paths are new on each
        // call, separate from each line's path.
        if (lines.size() <= 0) {
            return null;
        }
        updateLayoutMetrics(false);
        float boundsWidth = getBoundsWidth();
        float boundsHeight = getBoundsHeight();
        float textAreaWidth = paddingXPx + Math.max(layoutBounds.width(), 1.0f);
        float textAreaHeight = paddingYPx + Math.max(layoutBounds.height(), 1.0f);
        float scaleX = boundsWidth / textAreaWidth;
        float scaleY = boundsHeight / textAreaHeight;
        float translateX = (paddingXPx * scaleX) / 2.0f;
        float translateY = (paddingYPx * scaleY) / 2.0f;
        textMatrix.reset();
        textMatrix.postScale(scaleX, scaleY);
        // postTranslate after postScale adds the padding offset in box units, matching drawText's
        // canvas translate.
        textMatrix.postTranslate(translateX, translateY);

        int lineCount = lines.size();
        Path lineWorkpath = new Path();
        Path combinedPath = new Path();
        paint.setStyle(Paint.Style.FILL);

        if (isVerticalOrientation()) {
            boolean reverseLineOrder = orientation == 2;
            float offsetX = -layoutBounds.top;
            float startX;

            if (align == 1) {
                int idx = reverseLineOrder ? lineCount - 1 : 0;
                int w = ((BidiText) lines.get(idx)).bounds.width();
                idx = reverseLineOrder ? 0 : lineCount - 1;
                startX = (lineHeightPx - ((BidiText) lines.get(idx)).bounds.width() - (lineHeightPx - w)) * 0.25f + 0.0f;
            } else if (align == 2) {
                int idx = reverseLineOrder ? 0 : lineCount - 1;
                startX = (lineHeightPx - ((BidiText) lines.get(idx)).bounds.width()) * 0.5f + 0.0f;
            } else {
                int idx = reverseLineOrder ? lineCount - 1 : 0;
                startX = 0.0f - (lineHeightPx - ((BidiText) lines.get(idx)).bounds.width()) * 0.5f;
            }
            
            float currentX = startX;
            float currentY = offsetX;
            
            for (int i = 0; i < lineCount; i++) {
                int idx = reverseLineOrder ? lineCount - 1 - i : i;
                BidiText line = (BidiText) lines.get(idx);
                float freeSpace = lineHeightPx - line.bounds.width();
                float x = currentX + freeSpace * 0.5f;
                float y = currentY;
                
                if (verticalAlign == 0) {
                    y = currentY + layoutBounds.top - line.bounds.top;
                } else if (verticalAlign == 1) {
                    y = currentY + 0.5f * (layoutBounds.top + layoutBounds.bottom - line.bounds.bottom - line.bounds.top);
                } else if (verticalAlign == 2) {
                    y = currentY + layoutBounds.bottom - line.bounds.bottom;
                }
                
                lineWorkpath.reset();
                float lineWidth = line.bounds.width();
                float letterSpacingValue = (letterSpacing / 100.0f) + 1.0f;
                
                for (int j = 0; j < line.breakCount; j++) {
                    float cellAdvance = line.visualText.charAt(line.mapOffset(j)) == ' ' ? line.lineEnd : line.lineStart;
                    float spacedAdvance = cellAdvance * letterSpacingValue;
                    glyphPath.reset();
                    paint.getTextPath(line.visualText, line.mapOffset(j), line.mapOffset(j + 1), 
                        x + 0.5f * (lineWidth - line.advances[j]), 
                        y + 0.5f * (spacedAdvance - cellAdvance), 
                        glyphPath);
                    lineWorkpath.addPath(glyphPath);
                    y += spacedAdvance;
                }
                
                lineWorkpath.transform(textMatrix);
                combinedPath.addPath(lineWorkpath);
                currentX += lineHeightPx;
            }
        } else {
            float offsetX = -layoutBounds.left;
            float offsetY = 0.0f + (lineHeightPx - (-ascentPx + descentPx)) * 0.5f;
            
            // Same verticalAlign shifts as in drawText's horizontal layout.
            if (verticalAlign == 0) {
                offsetY -= ((BidiText) lines.get(0)).bounds.top - ascentPx;
            } else if (verticalAlign == 1) {
                offsetY += 0.5f * (descentPx - ((BidiText) lines.get(lineCount - 1)).bounds.bottom - 
                    (((BidiText) lines.get(0)).bounds.top - ascentPx));
            } else if (verticalAlign == 2) {
                offsetY += descentPx - ((BidiText) lines.get(lineCount - 1)).bounds.bottom;
            }
            
            for (int i = 0; i < lineCount; i++) {
                BidiText line = (BidiText) lines.get(i);
                float x = offsetX;
                
                if (align == 1) {
                    x += 0.5f * (layoutBounds.left + layoutBounds.right - line.bounds.right - line.bounds.left);
                } else if (align == 2) {
                    x += layoutBounds.right - line.bounds.right;
                }
                
                float y = offsetY - ascentPx;
                
                lineWorkpath.reset();
                paint.getTextPath(line.sourceText, 0, line.sourceText.length(), x, y, lineWorkpath);
                lineWorkpath.transform(textMatrix);
                combinedPath.addPath(lineWorkpath);
                offsetY += lineHeightPx;
            }
        }

        return new ShapeSnapshot(this, combinedPath, 0.0f, 0.0f, boundsWidth, boundsHeight, lineHeightPx);
    }

    public void setFillColor(GradientColor c) {
        fillColor.copyFrom(c);
    }

    public void setFont(FontEntry pickerItem) {
        font = pickerItem;
    }

    public void setFontSource(String font) {
        fontSource = font;
    }

    @Override
    public void clearExtras() {
        super.clearExtras();
        // The filters stay null until setBlur, setOutlineBlur, setBackgroundBlur or copyFrom sets
        // them again; until then drawText draws without blur.
        textBlurFilter = null;
        outlineBlurFilter = null;
        backgroundBlurFilter = null;
    }

    @Override
    protected void onTransformEnd(boolean scaling) {
        // Only a scaling transform changes textSize and refits the box; other transforms leave
        // both as they are.
        if (scaling) {
            updateTextSize();
            onAttached();
        }
    }

    public void setFontStyle(int style) {
        fontStyle = style;
    }

    public void setFontVectorMode(boolean enable) {
        fontVectorMode = enable;
    }

    @Override
    public void onAttached() {
        // Refits the box to the text. If the ratio can't be locked, it returns after measuring. A
        // locked ratio or an empty box takes the fitted size. Otherwise the stacking side takes
        // the fitted size and the other side keeps the user's stretch, unless the orientation has
        // just changed.
        super.onAttached();
        // Content size and orientation are captured before updateLayoutMetrics overwrites them.
        float originalContentWidth = contentWidth;
        float originalContentHeight = contentHeight;
        int prevOrientation = lastOrientation;
        float width = getBoundsWidth();
        float height = getBoundsHeight();
        updateLayoutMetrics(false);
        float fittedWidth = fitWidth;
        float fittedHeight = fitHeight;
        if (!canLockRatio()) {
            return;
        }
        if (keepAspectRatio || width <= 0.0f || height <= 0.0f) {
            setSizeKeepCenter(fittedWidth, fittedHeight);
            return;
        }
        if (isVerticalOrientation()) {
            float newHeight;
            if (prevOrientation != lastOrientation) {
                newHeight = fittedHeight;
            } else if (originalContentWidth > 0.0f && originalContentHeight > 0.0f && contentWidth > 0.0f && contentHeight > 0.0f) {
                // Otherwise the line-stacking side takes the fitted size, and the other side keeps
                // the user's stretch relative to the content aspect. With unchanged content this
                // reduces to fittedWidth * height / width.
                newHeight = fittedWidth * (((contentHeight * height) * originalContentWidth) / ((contentWidth * width) * originalContentHeight));
            } else {
                newHeight = (fittedWidth * height) / width;
            }
            // Differences under 1 px in both sides are skipped, so rounding noise doesn't resize
            // the box.
            if (prevOrientation == lastOrientation && Math.abs(fittedWidth - width) < 1.0f && Math.abs(newHeight - height) < 1.0f) {
                return;
            }
            setSizeKeepCenter(fittedWidth, newHeight);
            return;
        }
        float newWidth;
        if (prevOrientation != lastOrientation) {
            newWidth = fittedWidth;
        } else if (originalContentWidth > 0.0f && originalContentHeight > 0.0f && contentWidth > 0.0f && contentHeight > 0.0f) {
            // Example with unchanged content: a fittedHeight of 60 and a box of 300 x 100 give 60
            // * 300 / 100 = 180.
            newWidth = fittedHeight * (((contentWidth * width) * originalContentHeight) / ((contentHeight * height) * originalContentWidth));
        } else {
            newWidth = (fittedHeight * width) / height;
        }
        if (prevOrientation == lastOrientation && Math.abs(newWidth - width) < 1.0f && Math.abs(fittedHeight - height) < 1.0f) {
            return;
        }
        setSizeKeepCenter(newWidth, fittedHeight);
    }

    public void setPaddingX(int padding) {
        paddingX = padding;
    }

    public void setLetterSpacing(int spacing) {
        letterSpacing = spacing;
    }

    @Override
    protected void applyRatioLock(RectF originalBounds, RectF bounds, int handle) {
        // When locked, the content aspect drives applyRatioBounds; with an empty content box the
        // bounds are left as they are.
        if (canLockRatio() && keepAspectRatio) {
            float w = contentWidth;
            float h = contentHeight;
            if (w > 0 && h > 0) {
                applyRatioBounds(originalBounds, bounds, handle, w, h);
            }
        } else {
            super.applyRatioLock(originalBounds, bounds, handle);
        }
    }

    public void setLineHeight(int height) {
        lineHeight = height;
    }

    public void setOrientation(int o) {
        // Accepts 0, 1 or 2; anything else becomes horizontal.
        if (o == 0 || o == 1 || o == 2) {
            orientation = o;
        } else {
            orientation = 0;
        }
    }

    public final void setOutlineCap(int mode) {
        outlineCap = mode;
    }

    public void copyFrom(TextObject originalText) {
        // Lines are rebuilt with BidiText's copy constructor and the map entries are copied over.
        // The font entry and the blur filters are assigned as references. lastOrientation and the
        // content and fit sizes are not copied, so the next layout recomputes them.
        super.copyFrom(originalText);
        text = originalText.text;
        wrapLength = originalText.wrapLength;
        wrapBreakWord = originalText.wrapBreakWord;
        textMap.clear();
        textMap.putAll(originalText.textMap);
        lines.clear();
        Iterator<BidiText> it = originalText.lines.iterator();
        while (it.hasNext()) {
            lines.add(new BidiText(it.next()));
        }
        font = originalText.font;
        fontSource = originalText.fontSource;
        fontVectorMode = originalText.fontVectorMode;
        fontStyle = originalText.fontStyle;
        textSize = originalText.textSize;
        fillColor.copyFrom(originalText.fillColor);
        outlineColor.copyFrom(originalText.outlineColor);
        backgroundColor.copyFrom(originalText.backgroundColor);
        outlineSize = originalText.outlineSize;
        outlineCap = originalText.outlineCap;
        align = originalText.align;
        verticalAlign = originalText.verticalAlign;
        orientation = originalText.orientation;
        letterSpacing = originalText.letterSpacing;
        lineHeight = originalText.lineHeight;
        paddingX = originalText.paddingX;
        paddingY = originalText.paddingY;
        backgroundRound = originalText.backgroundRound;
        backgroundRoundCorners = originalText.backgroundRoundCorners;
        initialPosition.copyFrom(originalText.initialPosition);
        keepAspectRatio = originalText.keepAspectRatio;
        blur = originalText.blur;
        outlineBlur = originalText.outlineBlur;
        backgroundBlur = originalText.backgroundBlur;
        warp.copyFrom(originalText.warp);
        textBlurFilter = originalText.textBlurFilter;
        outlineBlurFilter = originalText.outlineBlurFilter;
        backgroundBlurFilter = originalText.backgroundBlurFilter;
    }

    public void setOutlineColor(GradientColor c) {
        outlineColor.copyFrom(c);
    }

    public void setOutlineSize(int size) {
        outlineSize = size;
    }

    public int getBackgroundBlur() {
        return backgroundBlur;
    }

    public Gravity getInitialPosition() {
        return initialPosition;
    }

    public void setPaddingY(int padding) {
        paddingY = padding;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public String getLongestLine() {
        // Measures at size 100 to refresh contentWidth, contentHeight and lastOrientation, then
        // returns the source text of the widest line, or of the tallest column for vertical text.
        // It returns an empty string with no lines. Unlike updateLayoutMetrics, it does not
        // measure again at the real size.
        float oldTextSize = textSize;
        textSize = 100;
        applyTypeface(font.getTypeface(getContext()), false);
        contentWidth = layoutBounds.width() + textSize * paddingX * 2f / 100f;
        contentHeight = layoutBounds.height() + textSize * paddingY * 2f / 100f;
        lastOrientation = orientation;
        textSize = oldTextSize;
        if (longestLineIndex < 0) {
            return "";
        } else {
            return ((BidiText) lines.get(longestLineIndex)).sourceText;
        }
    }
}
