/*
 * Base for paged video requests. isValidResponse copies the paging fields of a JSON reply into the
 * subclass's VideoResult and parses each object in "epgs" into an AIRecognizeAlbumInfo. Subclasses
 * supply that result through getResult, so the parsed data lands in the same instance their
 * getRequestType reads.
 */
package com.norlelor.video.player.feature.airecognize.data;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeAlbumInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class VideoRequest extends BaseRecognizeRequest
{
  private final String logTag = "AIRecognizeController_videoRequest@" + Integer.toHexString(hashCode());

  public abstract VideoResult getResult();

  @Override
  public boolean isValidResponse(JSONObject response)
  {
    // The paging fields are stored even when the response is then judged invalid. Missing keys
    // become 0.
    int pageNo = response.optInt("pageNo");
    int pageSize = response.optInt("pageSize");
    int pageTotal = response.optInt("pageTotal");
    long total = response.optLong("total");
    JSONArray epgArray = response.optJSONArray("epgs");
    VideoResult videoResult = getResult();
    videoResult.setPageNo(pageNo);
    videoResult.setPageSize(pageSize);
    videoResult.setPageTotal(pageTotal);
    videoResult.setTotal(total);
    LogUtils.i(this.logTag, new Object[] { " epg epgArray:", epgArray });
    if (epgArray != null)
    {
      // The video list is replaced only when "epgs" is present. Entries that are not objects are
      // skipped. For example, three entries with one non-object give two videos and true, while an
      // empty array stores an empty list and gives false.
      List<AIRecognizeAlbumInfo> videos = new ArrayList();
      LogUtils.d(this.logTag, new Object[] { " epg json size:", Integer.valueOf(epgArray.length()) });
      for (int i = 0; i < epgArray.length(); i++)
      {
        JSONObject epgObject = epgArray.optJSONObject(i);
        if (epgObject != null)
        {
          AIRecognizeAlbumInfo albumInfo = new AIRecognizeAlbumInfo();
          albumInfo.parse(epgObject);
          videos.add(albumInfo);
        }
      }
      LogUtils.d(this.logTag, new Object[] { " Video request result size:", Integer.valueOf(videos.size()) });
      videoResult.setVideos(videos);
      if (videos.size() > 0)
      {
        return true;
      }
    }
    return false;
  }
}
