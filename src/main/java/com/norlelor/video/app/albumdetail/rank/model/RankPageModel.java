/*
 * Result parsed by RankApi.getRankCharts; its charts are held in data.
 */
package com.norlelor.video.app.albumdetail.rank.model;

import java.util.List;

public class RankPageModel
{
  public List<RankChart> data;
  private String code;
}
