/*
 * Carries a list response from the API: EPGData entries, two Chn lists, counts, a time value and
 * several query and session strings, with no logic of its own.
 */
package com.norlelor.tvapi.tv3.result;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.Chn;
import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.util.List;

public class AlbumListResult extends ApiResult
{
  public int docs;
  public String url;
  public List<EPGData> epg;
  public String bkt;
  public boolean hasMoreStarVideo;
  public boolean hasMoreIntent;
  public List<Chn> chnList;
  public List<Chn> starChnList;
  public long total;
  public long time;
  public String eventId;
  public String realQuery;
  /**
   * Kept as a raw fastjson object, so callers read its contents by key rather than through a typed
   * model.
   */
  public JSONObject graphType;
  public int qisost;
  public String session;
  public String qisoUrl;
  public String isreplaced;
}
