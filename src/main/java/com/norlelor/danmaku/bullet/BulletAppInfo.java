/*
 * Holds fonts, screen size, DPI and the native handler pointer that BulletEngine fills in and
 * hands to native init.
 */
package com.norlelor.danmaku.bullet;

import java.util.ArrayList;

public class BulletAppInfo {
	String fontPath = "";
	int baseTrackHeight;
	int cacheFontSize = 18;
	int fontStrokeWidth = 3;
	String emojiFontPath = "";
	ArrayList<FontInfo> fallbackFontPaths = new ArrayList<>();
	int screenWidth;
	int screenHeight;
	int verticalDPI;
	int horizontalDPI;
	// Bullet Engine Handler
	long handler;
}
