/*
 * Chart entry from a RankTitleList carrying a title and rank; rank and title take no part in
 * equality, so sets and lookups treat entries with the same chart as one.
 */
package com.norlelor.video.app.albumdetail.rank.model;

public class RankShortMsg
{
  public String chart;
  public int rank;
  public String title;
  
  // Two entries are equal when they point to the same chart
  @Override
  public boolean equals(Object o)
  {
    if (this == o) {
      return true;
    }
    // The instanceof check also returns false for a null argument.
    if (!(o instanceof RankShortMsg)) {
      return false;
    }
    RankShortMsg other = (RankShortMsg)o;
    if (this.chart != null) {
      return this.chart.equals(other.chart);
    }
    return other.chart == null;
  }
  
  @Override
  public int hashCode()
  {
    // A null chart hashes to 0, matching equals, which treats two null charts as equal.
    if (this.chart != null) {
      return this.chart.hashCode();
    }
    return 0;
  }
}
