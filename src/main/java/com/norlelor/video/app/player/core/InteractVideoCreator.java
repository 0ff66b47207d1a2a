/*
 * Builds a video item for an interactive-playback tvId and hands it to the consumer once the
 * album-info fetch ends, whether it succeeds or fails. With interactType 1, the item takes album
 * and channel ids from the source media and keeps type 1. Any other type marks the item as an
 * inserted video with interact type -1. On success, album fields are copied in first; on failure,
 * the album id falls back to the tvId.
 */
package com.norlelor.video.app.player.core;

import com.norlelor.sdk.player.DataConsumer;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.interact.InteractMediaCreator;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.app.player.data.task.FetchAlbumInfoTask;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IVideoProvider;

public class InteractVideoCreator
  implements InteractMediaCreator
{
  private final IVideoProvider videoProvider;
  
  InteractVideoCreator(IVideoProvider videoProvider)
  {
    this.videoProvider = videoProvider;
  }
  
  @Override
  public void createInteractiveMedia(String tvId, final int interactType, final IMedia sourceMedia, final DataConsumer<IMedia> consumer)
  {
    // Starts from an empty Album, so until the fetch returns only the tvId is set.
    final IVideo video = VideoUtils.createVideoItem(this.videoProvider.getSourceType(), new Album());
    LogUtils.d("InteractVideoCreator", "createInteractiveMedia tvId = " + tvId);
    LogUtils.d("InteractVideoCreator", "video hashcode = " + video.hashCode());
    video.setTvId(tvId);
    FetchAlbumInfoTask.AlbumInfoListener albumInfoListener = new FetchAlbumInfoTask.AlbumInfoListener()
    {
      @Override
      public void onFailed(ApiException exception)
      {
        LogUtils.e("InteractVideoCreator", "createInteractiveMedia onFailed tvId=" + video.getTvId() + ", " + exception);
        // For type 1, every path takes album and channel ids from the source media.
        if (interactType == 1)
        {
          video.setAlbumId(sourceMedia.getAlbumId());
          video.setChannelId(sourceMedia.getChannelId());
          video.setInteractType(interactType);
          consumer.acceptData(video);
          return;
        }
        // No album data came back, so the tvId is used as album id.
        video.setAlbumId(video.getTvId());
        video.setInteractType(-1);
        video.setVideoSource(VideoSource.INSERT);
        consumer.acceptData(video);
      }
      
      @Override
      public void onFailed(String message)
      {
        LogUtils.e("InteractVideoCreator", "createInteractiveMedia onFailed tvId=" + video.getTvId() + ", " + message);
        if (interactType == 1)
        {
          video.setAlbumId(sourceMedia.getAlbumId());
          video.setChannelId(sourceMedia.getChannelId());
          video.setInteractType(interactType);
          consumer.acceptData(video);
          return;
        }
        video.setAlbumId(video.getTvId());
        video.setInteractType(-1);
        video.setVideoSource(VideoSource.INSERT);
        consumer.acceptData(video);
      }
      
      @Override
      public void onSuccess(Album album)
      {
        LogUtils.d("InteractVideoCreator", "createInteractiveMedia onSuccess tvId=" + video.getTvId() + ",album.qpId=" + album.qpId);
        video.setAlbumId(album.qpId);
        // copyFrom runs after setAlbumId; for type 1 the album id is then replaced again with the
        // source media's.
        video.copyFrom(album);
        if (interactType == 1)
        {
          video.setAlbumId(sourceMedia.getAlbumId());
          video.setChannelId(sourceMedia.getChannelId());
          video.setInteractType(interactType);
          consumer.acceptData(video);
          return;
        }
        video.setVideoSource(VideoSource.INSERT);
        video.setInteractType(-1);
        consumer.acceptData(video);
      }
    };
    FetchAlbumInfoTask fetchAlbumInfoTask = FetchAlbumInfoTask.getInstance();
    // The listener's hash code is the key that ties this listener to its load request on the
    // shared task instance.
    fetchAlbumInfoTask.setListener(albumInfoListener, albumInfoListener.hashCode());
    fetchAlbumInfoTask.startLoad(video.getTvId(), albumInfoListener.hashCode());
  }
}
