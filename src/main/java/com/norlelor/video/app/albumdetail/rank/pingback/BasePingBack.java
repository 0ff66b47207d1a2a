package com.norlelor.video.app.albumdetail.rank.pingback;

/**
 * The values the rank page's pingbacks send: each subclass sends its own ping from the fields
 * that the page sets before sendPingBack.
 */
public abstract class BasePingBack
{
  public String channelId;
  public String pageName;
  public String blockName;
  public String seatDirection;
  public String rseatName;
  public String rValue;
  public String c1Value;
  public String frHomePageLabel;
  /** On the SystemClock.elapsedRealtime clock. */
  public long startTime;

  public abstract void sendPingBack();
}
