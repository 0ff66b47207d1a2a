/*
 * Holds one mutable static int flag that starts at zero.
 */
package com.norlelor.video.player.ui;

public final class UiConstants {
	public static int defaultFlag = 0;
}
