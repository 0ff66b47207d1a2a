/*
 * Holds the final pause ad width and height in pixels, already multiplied by the scale factor, as
 * figurePauseAdZone returns them. Setters return this for chaining, and toString prints both
 * values.
 */
package com.norlelor.video.player.ui.ad;

public class AdPauseViewParams
  {
    private int realWidth;
    private int realHeight;

    public int getRealHeight()
    {
      return this.realHeight;
    }

    public int getRealWidth() {
      return this.realWidth;
    }

    public AdPauseViewParams setRealHeight(int realHeight)
    {
        this.realHeight = realHeight;
        return this;
    }

    public AdPauseViewParams setRealWidth(int realWidth)
    {
        this.realWidth = realWidth;
        return this;
    }

    @Override
    public String toString()
    {
      return "AdPauseViewParams{mRealWidth=" + this.realWidth + ", mRealHeight=" + this.realHeight + "}";
    }
  }
