/*
 * Draws a scrollbar thumb drawable against the right edge of a track, with its size and position
 * taken from the values given to setScrollMetrics and setPadding. draw reads every stored value on
 * each call and needs a non-null thumb.
 */
package com.norlelor.video.albumlist4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.norlelor.video.albumlist4.utils.SizeUtils;

public class ScrollBarThumb
{
  /**
   * Static, so constructing any instance resets the floor for all instances to what
   * SizeUtils.toPixelSize returns for 40.
   */
  private static int minThumbSize;
  private int contentExtent;
  private Rect padding;
  private int ratio;
  private int scrollOffset;
  private Drawable thumb;
  private int trackSize;
  private int transY;

  public ScrollBarThumb(Context context)
  {
    this(context, null);
  }

  public ScrollBarThumb(Context context, Drawable thumb)
  {
    this.padding = new Rect();
    this.thumb = thumb;
    minThumbSize = SizeUtils.toPixelSize(context, 40.0F);
  }

  public void draw(Canvas canvas)
  {
    // Length is scrollOffset squared over contentExtent, but never less than minThumbSize; e.g.
    // scrollOffset 500 and contentExtent 2000 give 125.
    int thumbLength = Math.max(minThumbSize, Math.round(1.0F * this.scrollOffset * this.scrollOffset / this.contentExtent));
    int right = this.trackSize - this.padding.right;
    // The right edge sits inside the right padding, and the width is the drawable's minimum width.
    int left = right - this.thumb.getMinimumWidth();
    // Scales the leftover room (scrollOffset minus the vertical padding and thumbLength) by ratio
    // / (contentExtent - scrollOffset), then adds padding.top and transY; with ratio 0 the top is
    // padding.top + transY.
    int top = this.padding.top + this.transY + Math.round(1.0F * (-this.padding.top - this.padding.bottom - thumbLength + this.scrollOffset) * this.ratio / (this.contentExtent - this.scrollOffset));
    this.thumb.setBounds(left, top, right, thumbLength + top);
    this.thumb.draw(canvas);
  }

  public Rect getBounds()
  {
    return this.thumb.getBounds();
  }

  public Drawable getThumb()
  {
    return this.thumb;
  }

  public void setAlpha(int alpha)
  {
    if (this.thumb != null)
      this.thumb.setAlpha(alpha);
  }

  public void setColorFilter(ColorFilter colorFilter)
  {
    if (this.thumb != null)
      this.thumb.setColorFilter(colorFilter);
  }

  public void setPadding(int left, int top, int right, int bottom)
  {
    this.padding.set(left, top, right, bottom);
  }

  public void setScrollMetrics(int trackSize, int transY, int contentExtent, int ratio, int scrollOffset)
  {
    this.trackSize = trackSize;
    this.transY = transY;
    this.contentExtent = contentExtent;
    this.ratio = ratio;
    this.scrollOffset = scrollOffset;
  }

  public void setThumb(Drawable thumb)
  {
    this.thumb = thumb;
  }
}
