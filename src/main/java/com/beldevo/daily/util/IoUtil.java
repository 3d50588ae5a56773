package com.beldevo.daily.util;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public class IoUtil {

	/**
	 * Copies everything from reader to writer, flushes, then closes both, even when the copy
	 * fails.
	 */
	public static void ioAndClose(Reader reader, Writer writer) throws IOException {
		try {
			char[] buffer = new char[4096];
			int len;
			while ((len = reader.read(buffer)) != -1) {
				writer.write(buffer, 0, len);
			}
			writer.flush();
		} finally {
			try {
				// Nested finally so writer is closed even when closing reader throws.
				reader.close();
			} finally {
				writer.close();
			}
		}
	}
}
