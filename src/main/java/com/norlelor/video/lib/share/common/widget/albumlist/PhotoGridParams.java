/*
 * Plain holder of the layout values for a photo grid: spacing, scale, column count and content
 * size.
 */
package com.norlelor.video.lib.share.common.widget.albumlist;

import android.graphics.drawable.Drawable;

public class PhotoGridParams
{
  public Drawable drawable4CalcBorder;
  public int horizontalSpace;
  public float scaleRate;
  public int verticalSpace;
  public int columnNum;
  public int contentHeight;
  public int contentWidth;
}
