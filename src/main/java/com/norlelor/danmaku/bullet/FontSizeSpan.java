/*
 * Records a font size for the character range between startIndex and endIndex.
 */
package com.norlelor.danmaku.bullet;

public class FontSizeSpan {
	float fontSize;
	int startIndex;
	int endIndex;

	public FontSizeSpan(float fontSize, int startIndex, int endIndex) {
		this.fontSize = fontSize;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}
}
