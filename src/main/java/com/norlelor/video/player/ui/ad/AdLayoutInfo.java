/*
 * Holds a zone's size and its top and left margins in pixels, as produced by figureAdMaxZone.
 * Setters return this so calls can be chained. The fields are floats, though figureAdMaxZone
 * stores only rounded whole numbers in them.
 */
package com.norlelor.video.player.ui.ad;

public class AdLayoutInfo
  {
    private float marginTop;
    private float marginLeft;
    private float width;
    private float height;

    public float getHeight()
    {
      return this.height;
    }

    public float getMarginLeft() {
      return this.marginLeft;
    }

    public float getMarginTop() {
      return this.marginTop;
    }

    public float getWidth() {
      return this.width;
    }

    public AdLayoutInfo setHeight(float height)
    {
      this.height = height;
      return this;
    }

    public AdLayoutInfo setMarginLeft(float marginLeft)
    {
      this.marginLeft = marginLeft;
      return this;
    }

    public AdLayoutInfo setMarginTop(float marginTop)
    {
      this.marginTop = marginTop;
      return this;
    }

    public AdLayoutInfo setWidth(float width)
    {
      this.width = width;
      return this;
    }
  }
