/*
 * Carries a page of EPGData entries with naming, picture and layout strings, a channel id and
 * name, and paging values; unlike EpisodeListResult it copies nothing onto the entries.
 */
package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.util.List;

public class PlayListResult extends ApiResult
{
  public String shortName;
  public String name;
  public String headPic;
  public int chnId;
  public String chnName;
  public int style;
  public String template;
  public String bgImg;
  public List<EPGData> epg;
  public boolean hasMore;
  public int total;
  public int pos;
}
