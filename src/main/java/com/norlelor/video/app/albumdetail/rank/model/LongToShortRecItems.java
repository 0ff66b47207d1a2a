/*
 * Pairs a string id with a boxed Long rank, which can be null.
 */
package com.norlelor.video.app.albumdetail.rank.model;

public class LongToShortRecItems
{
  public String id;
  public Long rank;
}
