/*
 * A FrameLayout whose measured size is fixed to the numbers given to setDimension. Passing -1 for
 * both dimensions makes it take the parent's offered size instead.
 */
package com.norlelor.video.player.ui.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class VideoInFrameLayout extends FrameLayout
{
  /**
   * Both fields start at 0, so before setDimension is called the layout measures itself as 0 by 0.
   */
  private int fixedWidth;
  private int fixedHeight;

  public VideoInFrameLayout(Context context)
  {
    super(context);
  }

  public VideoInFrameLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public VideoInFrameLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @SuppressLint({"NewApi"})
  public VideoInFrameLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // super runs first so the children are measured against the parent's spec. Only this layout's
    // own size is then replaced.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // -1 x -1 means: use the size offered by the parent
    if ((this.fixedWidth == -1) && (this.fixedHeight == -1))
      setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
    else
      setMeasuredDimension(this.fixedWidth, this.fixedHeight);
  }

  /**
   * Takes effect on the next measure pass; it does not request one. Only -1 for both values
   * selects the parent's size; (-1, 300) uses both numbers as given.
   */
  public void setDimension(int width, int height)
  {
    this.fixedWidth = width;
    this.fixedHeight = height;
  }
}
