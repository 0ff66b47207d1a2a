/*
 * One ranked entry in a RankChart: main EPG item, id, position, and short-video EPG list.
 */
package com.norlelor.video.app.albumdetail.rank.model;

import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.util.List;

public class RankModel
{
  public EPGData epg;
  public String qipu_id;
  public int rank;
  public List<EPGData> shortEpg;
}
