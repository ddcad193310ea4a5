/*
 * Builds short text, such as numbers shown at every frame, in one char buffer that reset empties
 * and appends reuse. The buffer doubles when full, and toString copies the current characters into
 * a new String.
 */
package com.fennelin.theme.graphic.engine.utils.javolution;

/** Builds text in one reused buffer, so that a number shown every frame allocates nothing but the String. */
public class TextBuilder {
	private char[] chars = new char[16];
	private int length;

	public TextBuilder reset() {
		length = 0;
		return this;
	}

	public TextBuilder append(char c) {
		if (length == chars.length) {
			// Doubles the buffer, e.g. from 16 to 32 characters, so appends stay cheap on average.
			char[] bigger = new char[length * 2];
			System.arraycopy(chars, 0, bigger, 0, length);
			chars = bigger;
		}
		chars[length++] = c;
		return this;
	}

	public TextBuilder append(int i) {
		// Widened to long so that negating Integer.MIN_VALUE does not overflow.
		long v = i;
		if (v < 0) {
			append('-');
			v = -v;
		}
		long div = 1;
		// Finds the largest power of ten not above v, e.g. 100 for 120; for 0 it stays 1, so one
		// '0' is written.
		while (div * 10 <= v) {
			div *= 10;
		}
		for (; div > 0; div /= 10) {
			// Writes the digits from the highest, e.g. -120 gives '-', then 1, 2 and 0.
			append((char) ('0' + v / div % 10));
		}
		return this;
	}

	@Override
	public String toString() {
		return new String(chars, 0, length);
	}
}
