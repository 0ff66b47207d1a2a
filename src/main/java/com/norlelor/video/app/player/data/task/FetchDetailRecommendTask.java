/*
 * Loads recommended items from an info provider and passes them to an HttpCallBack as Album
 * objects, each converted with EPGData.toAlbum. A null result, or one carrying an error, is
 * reported through onFailure with a null exception. A null or empty data list yields an empty list
 * through onResponse.
 */
package com.norlelor.video.app.player.data.task;

import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.epg.DataInfo;
import com.norlelor.video.lib.share.data.liveinfo.InfoProvider;
import com.norlelor.video.lib.share.livedata.Observer2;

import java.util.ArrayList;
import java.util.List;

public class FetchDetailRecommendTask
{
  private InfoProvider recommendSource;

  public FetchDetailRecommendTask(InfoProvider recommendSource)
  {
    this.recommendSource = recommendSource;
  }

  public void getRecommendList(Album album, final HttpCallBack<List<Album>> callBack) {
    LogUtils.d("Player/Lib/Data/FetchDetailRecommendTask", new Object[] { "getRecommendList,album=", album });
    this.recommendSource.loadDataInfo(new Observer2<DataInfo>()
    {
      @Override
      public void onChanged(DataInfo result)
      {
        if (result == null) {
          callBack.onFailure(null);
        }
        else if (result.error != null) {
          ApiException e = result.error;
          callBack.onFailure(null);
        } else {
          List<EPGData> epgDataList = result.data;
          List albumList = new ArrayList();
          // Albums keep the order of the provider's entries.
          if (!ListUtils.isEmpty(epgDataList)) {
            for (EPGData epgData : epgDataList) {
              albumList.add(epgData.toAlbum());
            }
          }
          LogUtils.d("Player/Lib/Data/FetchDetailRecommendTask", new Object[] { "getRecommendList onChanged albumList:", Integer.valueOf(ListUtils.getCount(albumList)) });
          callBack.onResponse(albumList);
        }
      }
    });
  }
}
