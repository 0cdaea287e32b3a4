package app.shape;

import android.graphics.Path;
import android.graphics.Rect;

import logging.Logger;
import app.util.BreakIteratorProvider;
import app.util.MirrorUtils;

import java.text.Bidi;
import java.text.BreakIterator;
import java.util.ArrayList;

/**
 * A line of text with bidirectional reordering and break positions.
 */
public class BidiText {
	/** Source text taken from the segmented input. */
	public String sourceText;
	/** The text in visual order (RTL runs mirrored and reversed). */
	public String visualText;
	/** How many boundary positions were recorded. */
	public int breakCount;
	/** Boundary positions in the visual text (null when the array filled up). */
	public int[] breakOffsets;
	public float[] advances;
	public float baseX;
	public float baseY;
	/** Whether the text is not purely left-to-right. */
	public boolean rtl;
	/** Whether break offsets are meaningful. */
	public boolean hasBreaks;
	/** Cached reversed text string (lazy). */
	public String reversedCache;
	public Rect bounds;
	public Path path;
	public float offsetX;
	public float offsetY;
	public float angle;
	public int lineStart;
	public int lineEnd;
	/** Segmented form of the source text. */
	public final EmojiTextBuilder shaped;

	/**
	 * Creates a BidiText by resolving reading direction and
	 * break boundaries.
	 *
	 * @param text the original string
	 */
	public BidiText(String text, BreakIteratorProvider provider) {
		shaped = EmojiSegmenter.buildText(text);
		sourceText = shaped.getText();

		// Every break unit spans at least one char, so the source length bounds the number of
		// units and the array never has to grow.
		int cap = sourceText.length();
		breakCount = 0;
		breakOffsets = new int[cap];

		rtl = resolveBidi(provider);

		// breakCount reaches cap only when every unit is a single char. The offsets would then be
		// 0, 1, 2..., so the array is dropped and mapOffset returns the index unchanged. Empty
		// text also lands here, with cap and breakCount both 0.
		if (breakCount < cap) {
			hasBreaks = true;
		} else {
			breakOffsets = null;
			hasBreaks = false;
		}

		// Sized to the number of recorded units, not to the text length.
		advances = new float[breakCount];
		baseX = 0;
		baseY = 0;
		reversedCache = null;
		bounds = new Rect();
		path = new Path();
		offsetX = 0;
		offsetY = 0;
		angle = 0;
		lineStart = 0;
		lineEnd = 0;
	}

	/**
	 * Copy constructor. Arrays, bounds, path and segmented text are copied.
	 */
	public BidiText(BidiText other) {
		sourceText = other.sourceText;
		visualText = other.visualText;
		breakCount = other.breakCount;
		if (other.breakOffsets == null) {
			breakOffsets = null;
		} else {
			breakOffsets = new int[other.breakOffsets.length];
			System.arraycopy(other.breakOffsets, 0, breakOffsets, 0,
					other.breakOffsets.length);
		}
		advances = new float[other.advances.length];
		System.arraycopy(other.advances, 0, advances, 0,
				other.advances.length);
		baseX = other.baseX;
		baseY = other.baseY;
		rtl = other.rtl;
		hasBreaks = other.hasBreaks;
		reversedCache = other.reversedCache;
		bounds = new Rect(other.bounds);
		path = new Path();
		path.set(other.path);
		offsetX = other.offsetX;
		offsetY = other.offsetY;
		angle = other.angle;
		lineStart = other.lineStart;
		lineEnd = other.lineEnd;
		shaped = new EmojiTextBuilder(other.shaped);
	}

	/**
	 * Splits text into BidiText lines using word-wrap logic.
	 * Greedy-wraps at maxChars break units, preferring single-space breaks.
	 *
	 * @param lines    target list to append to
	 * @param text     source string
	 * @param maxChars max break units per line (0 or less = no wrap)
	 * @param mergeGap if true, a unit run without spaces is cut at maxChars
	 */
	public static void splitText(ArrayList lines, String text,
			int maxChars, boolean mergeGap, BreakIteratorProvider provider) {
		if (maxChars <= 0) {
			lines.add(new BidiText(text, provider));
			return;
		}

		int len = text.length();
		// breaks[i] is the start offset of unit i, and breakFlags[i] marks a unit that is exactly
		// one space. An index equal to count stands for the end of the text.
		int[] breaks = new int[len];
		boolean[] breakFlags = new boolean[len];
		boolean trailingSpace = false;
		int count = 0;

		BreakIterator bi = provider.getBreakIterator();
		bi.setText(text);
		int start = bi.first();
		int end = bi.next();
		while (end != BreakIterator.DONE) {
			if (count < len) {
				breaks[count] = start;
				if (end - start == 1 && text.charAt(start) == ' ') {
					breakFlags[count] = true;
				} else {
					breakFlags[count] = false;
				}
				count++;
			}
			start = end;
			end = bi.next();
		}
		// Stays true only if the loop below adds no line, meaning the text is empty or made only
		// of space units. That case yields a single-space line.
		trailingSpace = true;

		// Phase 1: find the line boundaries.
		int[] candStart = new int[count];
		int[] candEnd = new int[count];
		int candCount = 0;
		int k = 0;
		// If each char is its own unit, "ab cd ef" with maxChars 4 gives "ab" and "cd" here and
		// "ef" as the remainder. The space units at each cut are dropped.
		while (k < count) {
			// Space units at the start of a line are skipped.
			if (breakFlags[k]) {
				k++;
				continue;
			}

			// When the rest fits in maxChars units, it becomes the final line below. Inside this
			// branch k + maxChars < count, so bestBreak starts in range.
			if (count - k > maxChars) {
				int bestBreak = k + maxChars;
				// Searches back for the last space unit within reach. The line ends before it and
				// the next line starts after it.
				while (bestBreak > k) {
					if (breakFlags[bestBreak]) {
						break;
					}
					bestBreak--;
				}
				if (bestBreak > k) {
					int ws = (k >= count) ? len : breaks[k];
					int we = (bestBreak >= count)
						? len : breaks[bestBreak];
					candStart[candCount] = ws;
					candEnd[candCount] = we;
					candCount++;
					k = bestBreak + 1;
				} else {
					// There is no space within reach. With mergeGap, the run is cut hard at
					// maxChars units and the next line resumes at that unit. Without it, the line
					// stretches to the next space and can exceed maxChars.
					int forcedBreak = k + maxChars;
					if (!mergeGap) {
						while (forcedBreak < count) {
							if (breakFlags[forcedBreak]) {
								break;
							}
							forcedBreak++;
						}
					}
					if (forcedBreak < count) {
						int ws = (k >= count)
							? len : breaks[k];
						int we = (forcedBreak >= count)
							? len : breaks[forcedBreak];
						candStart[candCount] = ws;
						candEnd[candCount] = we;
						candCount++;
						k = mergeGap ? forcedBreak : forcedBreak + 1;
					} else {
						// No further space exists, so the rest of the text becomes one line.
						int wsLast = (k >= count)
							? len : breaks[k];
						candStart[candCount] = wsLast;
						candEnd[candCount] = len;
						candCount++;
						k = count;
					}
				}
				trailingSpace = false;
			} else {
				trailingSpace = false;
				break;
			}
		}

		// Phase 2: create one BidiText per line
		for (int i = 0; i < candCount; i++) {
			lines.add(new BidiText(
					text.substring(candStart[i], candEnd[i]),
				provider));
		}

		// The remaining text is the last line; with no line at all a single space is added
		if (k < count) {
			int ms = (k >= count) ? len : breaks[k];
			lines.add(new BidiText(text.substring(ms), provider));
		} else if (trailingSpace) {
			lines.add(new BidiText(" ", provider));
		}
	}

	/**
	 * Records the start of each break unit of {@code seg}, shifted by
	 * {@code pos}.
	 */
	private void recordBreaks(BreakIteratorProvider provider, String seg, int pos) {
		// Units beyond the capacity are skipped, so breakCount never exceeds cap.
		int cap = breakOffsets.length;
		BreakIterator bi = provider.getBreakIterator();
		bi.setText(seg);
		int start = bi.first();
		int end = bi.next();
		while (end != BreakIterator.DONE) {
			if (breakCount < cap) {
				breakOffsets[breakCount] = start + pos;
				breakCount++;
			}
			start = end;
			end = bi.next();
		}
	}

	/**
	 * Appends the break units of {@code seg} to {@code visual} in reverse
	 * order, recording the offset of each one.
	 */
	private void appendReversedBreaks(BreakIteratorProvider provider, String seg,
			StringBuilder visual) {
		int cap = breakOffsets.length;
		BreakIterator bi = provider.getBreakIterator();
		bi.setText(seg);
		// Walks the units from last to first. Each unit's chars are appended in their own order,
		// so only the unit order flips and a multi-char unit stays intact.
		int end = bi.last();
		int start = bi.previous();
		while (start != BreakIterator.DONE) {
			if (breakCount < cap) {
				breakOffsets[breakCount] = visual.length();
				breakCount++;
			}
			visual.append(seg, start, end);
			end = start;
			start = bi.previous();
		}
	}

	/**
	 * Resolves bidirectional text order, reverses RTL runs, records
	 * break offsets.
	 *
	 * @return true if the text is not purely left-to-right
	 */
	private boolean resolveBidi(BreakIteratorProvider provider) {
		if (sourceText == null || sourceText.length() == 0) {
			visualText = sourceText;
			return false;
		}

		// DIRECTION_DEFAULT_LEFT_TO_RIGHT takes the paragraph direction from the first strong char
		// and falls back to left-to-right.
		Bidi bidi = new Bidi(sourceText, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
		if (bidi.isLeftToRight()) {
			visualText = sourceText;
			recordBreaks(provider, sourceText, 0);
			return false;
		}

		int runCount = bidi.getRunCount();
		byte[] runLevels = new byte[runCount];
		Integer[] visualToLogical = new Integer[runCount];
		for (int i = 0; i < runCount; i++) {
			runLevels[i] = (byte) bidi.getRunLevel(i);
			visualToLogical[i] = i;
		}
		// Permutes visualToLogical so that entry i names the logical run shown i-th from the left.
		Bidi.reorderVisually(runLevels, 0, visualToLogical, 0, runCount);

		StringBuilder visual = new StringBuilder();
		for (int i = 0; i < runCount; i++) {
			int logicalRun = visualToLogical[i];
			int runStart = bidi.getRunStart(logicalRun);
			int runLimit = bidi.getRunLimit(logicalRun);
			// Odd embedding levels are right-to-left.
			boolean isRtl = (runLevels[logicalRun] & 1) != 0;

			if (isRtl) {
				String seg = sourceText.substring(runStart, runLimit);
				// If mirroring fails, the failure is logged and the run is reversed unmirrored.
				try {
					seg = MirrorUtils.mirror(seg);
				} catch (Throwable t) {
					Logger.error(t);
				}
				appendReversedBreaks(provider, seg, visual);
			} else {
				String seg = sourceText.substring(runStart, runLimit);
				// Left-to-right runs keep their order, and their offsets are shifted by the chars
				// already emitted.
				recordBreaks(provider, seg, visual.length());
				visual.append(seg);
			}
		}
		visualText = visual.toString();
		return true;
	}

	/**
	 * Maps a break index to a visual text offset.
	 */
	public int mapOffset(int srcOff) {
		if (!hasBreaks) {
			return srcOff;
		}
		// Index breakCount maps to the end of the text, so mapOffset(i + 1) closes the last unit.
		if (srcOff >= breakCount) {
			return visualText.length();
		}
		return breakOffsets[srcOff];
	}

	/**
	 * Returns the text with its break units in reverse order (cached).
	 */
	public String reversedText() {
		String cached = reversedCache;
		if (cached != null) {
			return cached;
		}
		if (hasBreaks) {
			StringBuilder sb = new StringBuilder();
			for (int i = breakCount - 1; i >= 0; i--) {
				sb.append(visualText.substring(
						mapOffset(i), mapOffset(i + 1)));
			}
			cached = sb.toString();
		} else {
			// Without break data, the visual text is reversed char by char.
			cached = new StringBuilder(visualText).reverse().toString();
		}
		reversedCache = cached;
		return cached;
	}

}
