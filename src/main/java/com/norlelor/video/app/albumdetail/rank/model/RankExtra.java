/*
 * Bundle of rank-page settings; extraTitleList entries compare by chart only, so contains-style
 * lookups match on chart.
 */
package com.norlelor.video.app.albumdetail.rank.model;

import java.util.List;

public class RankExtra
{
  public List<RankShortMsg> extraTitleList;
  public boolean facebook;
  public String focusChart;
  public String focusChnid;
  public String frHomePageLabel;
  public String playerFrom;
  public String qipuId;
  public String s4;
  public String s2;
  public String s3;
  public String tvs2;
}
