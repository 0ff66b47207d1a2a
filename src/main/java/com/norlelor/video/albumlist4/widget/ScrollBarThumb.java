package com.norlelor.video.albumlist4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.norlelor.video.albumlist4.utils.SizeUtils;

/**
 * Sizes and places a scroll-bar thumb drawable against the right edge of a track.
 */
public class ScrollBarThumb
{
  /**
   * Static, so every new instance overwrites the minimum for all thumbs; 40 dp converted to
   * pixels.
   */
  private static int minThumbSize;
  private int contentExtent;
  private Rect padding;
  private int ratio;
  private int scrollOffset;
  private Drawable thumb;
  private int trackSize;
  private int transY;

  public ScrollBarThumb(Context paramContext)
  {
    this(paramContext, null);
  }

  public ScrollBarThumb(Context paramContext, Drawable paramDrawable)
  {
    this.padding = new Rect();
    this.thumb = paramDrawable;
    minThumbSize = SizeUtils.toPixelSize(paramContext, 40.0F);
  }

  /**
   * thumb must be non-null and contentExtent must differ from both 0 and scrollOffset, or the
   * float math yields Infinity or NaN before rounding.
   */
  public void draw(Canvas paramCanvas)
  {
    // Thumb length is scrollOffset squared over contentExtent, floored at minThumbSize; for
    // example 500*500/2000 = 125 px.
    int i = Math.max(minThumbSize, Math.round(1.0F * this.scrollOffset * this.scrollOffset / this.contentExtent));
    // The thumb's right edge sits padding.right inside trackSize, and its width is the drawable's
    // minimum width.
    int j = this.trackSize - this.padding.right;
    int k = j - this.thumb.getMinimumWidth();
    // Top is padding.top plus transY plus ratio scaled by the free track length over the
    // scrollable range: with padding 0, length 125, offset 500, extent 2000, ratio 300, that is
    // 375*300/1500 = 75.
    int m = this.padding.top + this.transY + Math.round(1.0F * (-this.padding.top - this.padding.bottom - i + this.scrollOffset) * this.ratio / (this.contentExtent - this.scrollOffset));
    this.thumb.setBounds(k, m, j, i + m);
    this.thumb.draw(paramCanvas);
  }

  public Rect getBounds()
  {
    return this.thumb.getBounds();
  }

  public Drawable getThumb()
  {
    return this.thumb;
  }

  public void setAlpha(int paramInt)
  {
    if (this.thumb != null)
      this.thumb.setAlpha(paramInt);
  }

  public void setColorFilter(ColorFilter paramColorFilter)
  {
    if (this.thumb != null)
      this.thumb.setColorFilter(paramColorFilter);
  }

  public void setPadding(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    this.padding.set(paramInt1, paramInt2, paramInt3, paramInt4);
  }

  /**
   * Arguments, in order: track size, vertical translation, content extent, ratio, scroll offset.
   * Nothing is checked here; draw() reads them as given.
   */
  public void setScrollMetrics(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    this.trackSize = paramInt1;
    this.transY = paramInt2;
    this.contentExtent = paramInt3;
    this.ratio = paramInt4;
    this.scrollOffset = paramInt5;
  }

  public void setThumb(Drawable paramDrawable)
  {
    this.thumb = paramDrawable;
  }
}
