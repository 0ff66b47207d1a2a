/*
 * Provides a null-or-empty test for character sequences. At class load, a static builder is
 * wrapped in a Formatter that uses the default locale.
 */
package com.norlelor.video.app.multiscreen.util;

import java.util.Formatter;
import java.util.Locale;

public class StringUtils2 {

	private static StringBuilder formatBuilder = new StringBuilder();

	static {
		new Formatter(formatBuilder, Locale.getDefault());
	}

	public static boolean isEmpty(CharSequence name) {
		return name == null || name.length() == 0;
	}
}
