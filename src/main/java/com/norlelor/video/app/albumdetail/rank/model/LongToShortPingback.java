/*
 * Four string fields held in RecDataV2.pingBack, with no behavior.
 */
package com.norlelor.video.app.albumdetail.rank.model;

public class LongToShortPingback
{
  public String bkt;
  public String ext;
  public String e;
  public String r_area;
}
