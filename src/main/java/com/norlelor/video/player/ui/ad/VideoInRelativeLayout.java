/*
 * A RelativeLayout that sizes itself to the parent's offered size by default. After setDimension,
 * it uses the fixed width and height instead.
 */
package com.norlelor.video.player.ui.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class VideoInRelativeLayout extends RelativeLayout
{
  /**
   * Both fields start at -1, so until setDimension is called the layout takes the full size its
   * parent offers.
   */
  private int fixedWidth = -1;
  private int fixedHeight = -1;

  @SuppressLint({"NewApi"})
  public VideoInRelativeLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
  {
    super(context, attrs, defStyle, defStyleRes);
  }
  public VideoInRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
  public VideoInRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  public VideoInRelativeLayout(Context context) {
    super(context);
  }
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The children are laid out by RelativeLayout against the parent's spec first. Afterwards only
    // this layout's own measured size is overridden.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // -1 x -1 means: use the size offered by the parent
    if ((this.fixedWidth == -1) && (this.fixedHeight == -1))
      setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
    else
      setMeasuredDimension(this.fixedWidth, this.fixedHeight);
  }

  /**
   * Applies on the next measure pass without requesting one. Setting one value to -1 and the other
   * to a real size uses both numbers as given.
   */
  public void setDimension(int width, int height)
  {
    this.fixedWidth = width;
    this.fixedHeight = height;
  }
}
