/*
 * Payload of a LongToShortModel: EPG list read by RankHelper.getEpgList, plus recommendation data.
 */
package com.norlelor.video.app.albumdetail.rank.model;

import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.util.List;

public class LongToShortData
{
  public List<EPGData> epg;
  public RecDataV2 recDataV2;
}
