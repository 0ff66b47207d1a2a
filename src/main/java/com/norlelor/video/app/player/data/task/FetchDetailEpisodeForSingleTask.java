/*
 * Loads the episode list of a single album and delivers it to an HttpCallBack as a list of Album
 * objects. When a detail loader is present, it requests the list by album and channel ids;
 * otherwise it asks the info provider for its data bundle. Both paths hand the result to
 * onEpisodeData. That method turns a missing result or an error into onFailure and converts each
 * EPGData entry to an Album for onResponse.
 */
package com.norlelor.video.app.player.data.task;

import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.epg.AlbumInfoResult;
import com.norlelor.video.lib.share.data.liveinfo.InfoProvider;
import com.norlelor.video.lib.share.detail.data.DetailDataLoader;
import com.norlelor.video.lib.share.detail.data.callback.ResultCallback;
import com.norlelor.video.lib.share.livedata.Observer2;

import java.util.ArrayList;
import java.util.List;

public class FetchDetailEpisodeForSingleTask
{
  private final DetailDataLoader detailSource;
  private final InfoProvider livedataSource;

  public FetchDetailEpisodeForSingleTask(DetailDataLoader detailSource, InfoProvider livedataSource)
  {
    this.detailSource = detailSource;
    this.livedataSource = livedataSource;
  }

  public void getSingleEpisodeList(Album album, final HttpCallBack<List<Album>> callBack) {
    LogUtils.d("Player/Lib/Data/fetchDetailEpisodeForSingleTask", new Object[] { "getPlayList,album=", album });
    // The detail loader takes priority; the info provider is used only when the loader is null,
    // and it is not given the album.
    if (this.detailSource != null) {
      this.detailSource.getSingleEpisodeList(album.qpId, album.tvQid, String.valueOf(album.chnId), true, new ResultCallback<AlbumInfoResult>()
      {
        @Override
        public void onResult(AlbumInfoResult data)
        {
          LogUtils.i("Player/Lib/Data/fetchDetailEpisodeForSingleTask", new Object[] { "getSingleEpisodeList data=", data });
          FetchDetailEpisodeForSingleTask.this.onEpisodeData(data, callBack);
        }
      });
    } else {
      this.livedataSource.loadDataBundle(new Observer2<AlbumInfoResult>()
      {
        @Override
        public void onChanged(AlbumInfoResult result)
        {
          LogUtils.i("Player/Lib/Data/fetchDetailEpisodeForSingleTask", new Object[] { "fetchDetailEpisodeForSingle result=", result });
          FetchDetailEpisodeForSingleTask.this.onEpisodeData(result, callBack);
        }
      });
    }
  }

  private void onEpisodeData(AlbumInfoResult info, HttpCallBack<List<Album>> callBack) {
    LogUtils.d("Player/Lib/Data/fetchDetailEpisodeForSingleTask", new Object[] { "getPlayList onChanged:", info });
    if (info == null) {
      // A null result is reported as a failure with no exception.
      callBack.onFailure(null);
    }
    else if (info.error != null) {
      callBack.onFailure(info.error);
    }
    else {
      List<EPGData> epgList = info.data;
      List albumList = new ArrayList();
      // A null or empty data list still succeeds, with an empty album list.
      if (!ListUtils.isEmpty(epgList)) {
        for (EPGData epg : epgList) {
          albumList.add(VideoUtils.epgDataToAlbum(epg));
        }
      }
      LogUtils.d("Player/Lib/Data/fetchDetailEpisodeForSingleTask", new Object[] { "getPlayList onChanged albumList:", Integer.valueOf(ListUtils.getCount(albumList)) });
      callBack.onResponse(albumList);
    }
  }
}
