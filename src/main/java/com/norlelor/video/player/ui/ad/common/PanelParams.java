/*
 * Holds optional pixel values for size, margins, padding, text size, text colour and alpha, in a
 * form QRPanel applies to one view. Every field starts at -1, which QRPanel's layout code reads as
 * "leave the current value". Setters return this, so one chain can build a full set.
 */
package com.norlelor.video.player.ui.ad.common;

public class PanelParams
{
  /**
   * -1 marks each value as unset. For textColor, though, -1 is also a valid ARGB int (opaque
   * white), and applyTextColor uses it without a check.
   */
  private int alpha = -1;
  /**
   * bottomMargin and rightMargin have no setter, so they always read -1 and are never applied.
   */
  private int bottomMargin = -1;
  private int height = -1;
  private int leftMargin = -1;
  private int paddingBottom = -1;
  private int paddingLeft = -1;
  private int paddingRight = -1;
  private int paddingTop = -1;
  private int rightMargin = -1;
  private int textSize = -1;
  private int topMargin = -1;
  private int textColor = -1;
  private int width = -1;

  public int getAlpha()
  {
    return this.alpha;
  }

  public int getBottomMargin()
  {
    return this.bottomMargin;
  }

  public int getHeight()
  {
    return this.height;
  }

  public int getLeftMargin()
  {
    return this.leftMargin;
  }

  public int getPaddingBottom()
  {
    return this.paddingBottom;
  }

  public int getPaddingLeft()
  {
    return this.paddingLeft;
  }

  public int getPaddingRight()
  {
    return this.paddingRight;
  }

  public int getPaddingTop()
  {
    return this.paddingTop;
  }

  public int getRightMargin()
  {
    return this.rightMargin;
  }

  public int getTextSize()
  {
    return this.textSize;
  }

  public int getTopMargin()
  {
    return this.topMargin;
  }

  public int getTextColor()
  {
    return this.textColor;
  }

  public int getWidth()
  {
    return this.width;
  }

  /**
   * The alpha is passed to AdUiUtils.setRoundedBackground by QRPanel.setQRParams, including the
   * unset value -1.
   */
  public PanelParams setAlpha(int paramInt)
  {
    this.alpha = paramInt;
    return this;
  }

  public PanelParams setHeight(int paramInt)
  {
    this.height = paramInt;
    return this;
  }

  public PanelParams setLeftMargin(int paramInt)
  {
    this.leftMargin = paramInt;
    return this;
  }

  public PanelParams setPaddingBottom(int paramInt)
  {
    this.paddingBottom = paramInt;
    return this;
  }

  public PanelParams setPaddingLeft(int paramInt)
  {
    this.paddingLeft = paramInt;
    return this;
  }

  public PanelParams setPaddingRight(int paramInt)
  {
    this.paddingRight = paramInt;
    return this;
  }

  public PanelParams setPaddingTop(int paramInt)
  {
    this.paddingTop = paramInt;
    return this;
  }

  /**
   * Read as raw pixels by QRPanel. Only values above zero are applied, so 0 behaves like unset.
   */
  public PanelParams setTextSize(int paramInt)
  {
    this.textSize = paramInt;
    return this;
  }

  public PanelParams setTopMargin(int paramInt)
  {
    this.topMargin = paramInt;
    return this;
  }

  public PanelParams setTextColor(int paramInt)
  {
    this.textColor = paramInt;
    return this;
  }

  public PanelParams setWidth(int paramInt)
  {
    this.width = paramInt;
    return this;
  }
}
