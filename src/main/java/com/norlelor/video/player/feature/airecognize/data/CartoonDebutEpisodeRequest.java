/*
 * Requests one page of debut episodes for a person within an album, through the paged parsing that
 * VideoRequest provides. Its VideoResult is built with type 7, and that type is also what
 * getRequestType reports.
 */
package com.norlelor.video.player.feature.airecognize.data;

import com.norlelor.video.lib.share.drm.DrmManager;
import com.norlelor.video.player.feature.airecognize.utils.QueryStringUtils;

import java.util.HashMap;
import java.util.Map;

public class CartoonDebutEpisodeRequest extends VideoRequest
{
  private String albumId;
  private int pageNo;
  private int pageSize;
  private String personId;
  private VideoResult result;

  public CartoonDebutEpisodeRequest(String personId, int pageNo, int pageSize, String albumId)
  {
    this.personId = personId;
    // The result object is created once and kept, so every response that isValidResponse parses on
    // a retry writes into this same instance.
    this.result = new VideoResult(7, personId);
    this.pageNo = pageNo;
    this.pageSize = pageSize;
    this.albumId = albumId;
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
  public void onRetry()
  {
    // The parameters are rebuilt on each retry, so the DRM flag is read when the request is sent,
    // not when the request is constructed.
    Map params = new HashMap();
    params.put("albumId", this.albumId);
    params.put("personId", this.personId);
    params.put("pn", String.valueOf(this.pageNo));
    params.put("ps", String.valueOf(this.pageSize));
    params.put("drmEnabled", String.valueOf(DrmManager.getInstance().isDrmEnabled()));
    startRequest("itv_aiCartoonDebutEpisode", "/api/ai/cartoon/debutEpisode" + QueryStringUtils.buildQueryString(params), "", null, true);
  }
}
