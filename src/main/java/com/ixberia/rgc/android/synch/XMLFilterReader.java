package com.ixberia.rgc.android.synch;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Drops characters that XML 1.0 does not allow (control characters other than tab, line feed and
 * carriage return, U+FFFE and U+FFFF), so such characters in content texts do not stop the parse.
 */
public class XMLFilterReader extends FilterReader {

	public XMLFilterReader(Reader in) {
		super(in);
	}

	/**
	 * At or above 0x20 everything passes except U+FFFE and U+FFFF; below it only tab, line feed
	 * and carriage return.
	 */
	private static boolean isLegal(int c) {
		return c >= 0x20 ? c != 0xFFFE && c != 0xFFFF : c == '\t' || c == '\n' || c == '\r';
	}

	@Override
	public int read() throws IOException {
		int c;
		// Skips dropped characters one at a time; -1 at end of stream is returned unchanged.
		do {
			c = super.read();
		} while (c != -1 && !isLegal(c));
		return c;
	}

	/**
	 * Compacts the legal characters in place; reads on while a whole chunk was dropped, so 0 is
	 * only returned for len 0.
	 */
	@Override
	public int read(char[] cbuf, int off, int len) throws IOException {
		int n;
		do {
			n = super.read(cbuf, off, len);
			// Passes on -1 at end of stream, and 0 when len is 0.
			if (n <= 0) {
				return n;
			}
			// j never runs ahead of i, so compacting never overwrites a character not yet checked.
			int j = off;
			for (int i = off; i < off + n; i++) {
				if (isLegal(cbuf[i])) {
					cbuf[j++] = cbuf[i];
				}
			}
			n = j - off;
		} while (n == 0);
		return n;
	}
}
