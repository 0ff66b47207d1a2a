/*
 * Pairs a font file path with an index; equals matches two instances only when both the path and
 * the index are equal.
 */
package com.norlelor.danmaku.bullet;

public class FontInfo {
	public String path;
	public int index;

	public FontInfo(String path, int index) {
		this.path = path;
		this.index = index;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj != null) {
			if (obj == this)
				return true;
			if (obj instanceof FontInfo) {
				FontInfo fi = (FontInfo) obj;
				return path.equals(fi.path) && index == fi.index;
			}
		}
		return false;
	}
}
