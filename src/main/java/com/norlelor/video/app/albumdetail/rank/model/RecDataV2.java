package com.norlelor.video.app.albumdetail.rank.model;

/**
 * Reached via LongToShortData.recDataV2; groups an Extension with pingback fields.
 */
public class RecDataV2
{
  public Extension extension;
  public LongToShortPingback pingBack;
}
