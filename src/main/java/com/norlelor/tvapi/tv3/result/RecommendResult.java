/*
 * Carries a list of EPGData entries together with eventId, url and time values from the API.
 */
package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.util.List;

public class RecommendResult extends ApiResult
{
  public String eventId;
  public String url;
  public long time;
  public List<EPGData> epg;
}
