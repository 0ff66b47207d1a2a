package com.norlelor.video.app.player.overlay;

public class GuideTip
{
  private int lifetime;
  private int streamType;
  private int width;
  private int height;

  public int getWidth()
  {
    return this.width;
  }

  public int getHeight() {
    return this.height;
  }

  public int getStreamType() {
    return this.streamType;
  }

  public GuideTip setWidth(int width) {
    this.width = width;
    return this;
  }

  public GuideTip setHeight(int height) {
    this.height = height;
    return this;
  }

  public GuideTip setStreamType(int type) {
    this.streamType = type;
    return this;
  }

  /**
   * Label, source, extra and report key are accepted for chaining but not stored.
   */
  public GuideTip setLabel(String streamExt) {
    return this;
  }

  public GuideTip setSource(String source) {
    return this;
  }

  public GuideTip setExtra(String extra) {
    return this;
  }

  public GuideTip setReportKey(String reportKey) {
    return this;
  }

  public GuideTip setLifetime(int lifetime) {
    this.lifetime = lifetime;
    return this;
  }

  public int getLifetime() {
    return this.lifetime;
  }
}
