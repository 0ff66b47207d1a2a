/*
 * Holds one guide tip's data: display fields (lifetime, stream type, size) set through chainable
 * setters that return this, and show-limit fields (id, daily, total and used counts, picture
 * strings) set through plain void setters.
 */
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

  /**
   * Returning this lets a caller build a tip in one expression, for example new
   * GuideTip().setWidth(w).setHeight(h).setLifetime(n).
   */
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
  // the show limits of one guide tip, as the tip config lists them (see JsonUtils2.parseTipList)
  private int tipId;
  private int dailyCount;
  private int totalCount;
  private int usedCount;
  private String commonPicL;
  private String commonPicR;
  private String virtualPicL;
  private String virtualPicR;

  /**
   * The Integer parameters here and in setDailyCount and setTotalCount are unboxed into int
   * fields, so passing null throws NullPointerException; callers must supply a value for each.
   */
  public void setId(Integer id) {
    this.tipId = id;
  }

  public int getTipId() {
    return this.tipId;
  }

  public void setDailyCount(Integer dailyCount) {
    this.dailyCount = dailyCount;
  }

  public int getDailyCount() {
    return this.dailyCount;
  }

  public void setTotalCount(Integer totalCount) {
    this.totalCount = totalCount;
  }

  public int getTotalCount() {
    return this.totalCount;
  }

  /**
   * Unlike the counts above, this takes a primitive int, so it has no null case and stays zero
   * until set.
   */
  public void setUsedCount(int usedCount) {
    this.usedCount = usedCount;
  }

  public int getUsedCount() {
    return this.usedCount;
  }

  public void setCommonPicL(String pic) {
    this.commonPicL = pic;
  }

  public void setCommonPicR(String pic) {
    this.commonPicR = pic;
  }

  public void setVirtualPicL(String pic) {
    this.virtualPicL = pic;
  }

  public void setVirtualPicR(String pic) {
    this.virtualPicR = pic;
  }
}
