/*
 * One chart inside a RankPageModel: its ranked items, paging fields and UI state flags.
 */
package com.norlelor.video.app.albumdetail.rank.model;

import java.util.List;

public class RankChart
{
  public String chart;
  public String chnid;
  public String code;
  public List<RankModel> data;
  /**
   * Fresh instances start showing the loading row, not full and not loading.
   */
  public boolean displayLoadingRow = true;
  public boolean isFull = false;
  public String isNextPage;
  public boolean loading = false;
  public String rankChartTitle;
  public int total;
}
