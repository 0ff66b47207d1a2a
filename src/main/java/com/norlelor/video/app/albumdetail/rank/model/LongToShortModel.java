/*
 * Result type parsed by RankApi.queryLongToShort; data may be null, which getEpgList tolerates.
 */
package com.norlelor.video.app.albumdetail.rank.model;

public class LongToShortModel
{
  public String biCode;
  public LongToShortData data;
}
