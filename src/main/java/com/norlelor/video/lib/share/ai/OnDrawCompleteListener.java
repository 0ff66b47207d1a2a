/*
 * Callback that receives the icon's top-left position in pixels after the text is drawn.
 */
package com.norlelor.video.lib.share.ai;

public abstract interface OnDrawCompleteListener
{
	public abstract void onCharPosition(int x, int y);
}
