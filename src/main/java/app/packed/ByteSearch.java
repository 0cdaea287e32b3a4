/*
 * Finds the first match of a byte pattern in a byte array using a Knuth-Morris-Pratt prefix table,
 * and prints a byte range as upper-case hex, two digits per byte.
 */
package app.packed;

import java.util.Locale;

public abstract class ByteSearch {
	/**
	 * prefix[i] is the length of the longest proper prefix of pattern that also ends at index i.
	 */
	private static int[] prefixTable(byte[] pattern) {
		int n = pattern.length;
		int[] prefix = new int[n];
		int j = 0;
		for (int i = 1;i < n;i++) {
			while (j > 0 && pattern[j] != pattern[i]) {
				j = prefix[j - 1];
			}
			if (pattern[j] == pattern[i]) {
				j++;
			}
			prefix[i] = j;
		}
		return prefix;
	}
	public static int indexOf(byte[] hay, byte[] pattern) {
		int[] prefix = prefixTable(pattern);
		int j = 0;
		for (int i = 0;i < hay.length;i++) {
			while (j > 0 && pattern[j] != hay[i]) {
				j = prefix[j - 1];
			}
			if (pattern[j] == hay[i]) {
				j++;
			}
			if (j == pattern.length) {
				// j reached the full pattern length at i, so the match began pattern.length - 1
				// bytes earlier.
				return i - pattern.length + 1;
			}
		}
		return -1;
	}
	public static String toHex(byte[] buf, int offset, int length) {
		StringBuilder sb = new StringBuilder(2 * length);
		for (int i = 0;i < length;i++) {
			sb.append(String.format(Locale.US, "%02X", buf[i + offset]));
		}
		return sb.toString();
	}
}
