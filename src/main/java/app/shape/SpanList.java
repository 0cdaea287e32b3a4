package app.shape;

import java.util.ArrayList;

/**
 * An ordered list of {@link StyledSpan} objects, each representing
 * one renderable span.
 */
public class SpanList {
	/** Maximum number of spans. */
	private static final int MAX_COUNT = 10;
	private final ArrayList spans;

	/** Creates an empty list. */
	public SpanList() {
		spans = new ArrayList();
	}

	/**
	 * Creates a span from text and appends it.  Max {@value #MAX_COUNT}.
	 */
	public boolean addText(String text) {
		// Once MAX_COUNT is reached, additions return false and leave the list unchanged.
		if (spans.size() >= MAX_COUNT) return false;
		spans.add(EmojiSegmenter.firstSpan(text));
		return true;
	}

	/**
	 * Appends an already-created span.  Max {@value #MAX_COUNT}.
	 */
	public boolean addSpan(StyledSpan span) {
		if (spans.size() >= MAX_COUNT) return false;
		spans.add(span);
		return true;
	}

	/**
	 * Copies all entries from another SpanList (shallow copy of spans).
	 */
	public void copyFrom(SpanList other) {
		// A null source leaves the list empty. Otherwise the same StyledSpan objects end up in
		// both lists.
		spans.clear();
		if (other != null) {
			spans.addAll(other.spans);
		}
	}

	/** Order-preserving collection. */
	public ArrayList getSpans() {
		// This is the live list, and adds made through it skip the MAX_COUNT check.
		return spans;
	}

	public int count() {
		return spans.size();
	}

	/** Removes the last sequence. @return true if removed, false if empty */
	public boolean removeLast() {
		if (spans.size() > 0) {
			spans.remove(spans.size() - 1);
			return true;
		}
		return false;
	}

	/** Removes all sequences. */
	public void clearAll() {
		spans.clear();
	}

	/** Clears existing elements and comma splits the string into spans. */
	public void parseList(String str) {
		spans.clear();
		if (str != null) {
			// Empty pieces are skipped, and entries past MAX_COUNT are dropped silently. A span
			// text containing a comma reloads as separate spans.
			for (String s : str.split(",")) {
				if (!s.isEmpty()) {
					if (spans.size() < MAX_COUNT) {
						spans.add(EmojiSegmenter.firstSpan(s));
					}
				}
			}
		}
	}

	/** Joins spans text with commas. */
	public String joinTexts() {
		StringBuilder sb = new StringBuilder();
		for (StyledSpan span: (ArrayList<StyledSpan>) spans) {
			// Produces the form that parseList reads back.
			if (sb.length() > 0) sb.append(',');
			sb.append(span.text);
		}
		return sb.toString();
	}

	/** Concatenates span texts without delimiters. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (StyledSpan span: (ArrayList<StyledSpan>) spans) {
			sb.append(span.text);
		}
		return sb.toString();
	}
}
