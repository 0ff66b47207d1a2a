/*
 * Requests one page of a person's cartoon episode list with no album filter, using the same
 * VideoRequest parsing. Its VideoResult has type 6, which getRequestType also reports.
 */
package com.norlelor.video.player.feature.airecognize.data;

import com.norlelor.video.lib.share.drm.DrmManager;
import com.norlelor.video.player.feature.airecognize.utils.QueryStringUtils;

import java.util.HashMap;
import java.util.Map;

public class CartoonEpisodeListRequest extends VideoRequest
{
  private String personId;
  private int pageNo;
  private int pageSize;
  private VideoResult result;

  public CartoonEpisodeListRequest(String personId, int pageNo, int pageSize)
  {
    this.personId = personId;
    this.pageNo = pageNo;
    this.pageSize = pageSize;
    // Created once, so each parsed response on a retry fills this same result.
    this.result = new VideoResult(6, personId);
  }

  @Override
  public RecognizeResponse createResult()
  {
    return getResult();
  }

  @Override
  public int getRequestType()
  {
    return this.result.getState();
  }

  @Override
  public VideoResult getResult()
  {
    return this.result;
  }

  @Override
  protected void onRetry()
  {
    // Rebuilt on every retry, so the DRM flag reflects its value at send time.
    Map params = new HashMap();
    params.put("personId", this.personId);
    params.put("pn", String.valueOf(this.pageNo));
    params.put("ps", String.valueOf(this.pageSize));
    params.put("drmEnabled", String.valueOf(DrmManager.getInstance().isDrmEnabled()));
    startRequest("itv_aiCartoonEpisodeList", "/api/ai/cartoon/episodeList" + QueryStringUtils.buildQueryString(params), "", null, true);
  }
}
