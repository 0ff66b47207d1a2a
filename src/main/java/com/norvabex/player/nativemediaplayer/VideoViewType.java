/*
 * Integer codes naming kinds of video output target; the values are not contiguous, running 0 to
 * 5, then 9, then 100.
 */
package com.norvabex.player.nativemediaplayer;

public class VideoViewType {
	public static final int EVideoViewTypeInvalid =                   0;
	public static final int EVideoViewTypeNULL =                      1;
	public static final int EVideoViewTypeSurfaceHolder =             2;
	public static final int EVideoViewTypeSurface =                   3;
	public static final int EVideoViewTypePumaView =                  4;
	public static final int EVideoViewTypeWinHandler =                5;
	public static final int EVideoViewTypeWindowContext =             9;
	public static final int EVideoViewTypeFramelayoutSurfaceHolder =100;
}
