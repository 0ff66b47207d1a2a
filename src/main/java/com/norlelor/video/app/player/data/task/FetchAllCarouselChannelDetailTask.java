/*
 * Fetches current and next programme details for carousel channels from the TV API, stores them in
 * the shared channel detail cache, and answers callers from that cache. A tag request filters the
 * polling manager's over-time channels down to the tag's ids. It splits their ids into
 * comma-separated batches of 30 and requests the batches one after another, and each success
 * callback caches its channels and requests the next batch. A single-channel request keeps the
 * channel in instance fields that its callback reads to key the cache entry. The tag request, the
 * single-channel request and the full cache read all synchronize on one lock of the shared
 * singleton.
 */
package com.norlelor.video.app.player.data.task;

import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.tvapi.tv2.model.TVChannelCarouselTag;
import com.norlelor.tvapi.tv2.model.TVNextProgramCarousel;
import com.norlelor.tvapi.tv2.model.TVProgramCarousel;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.TVNextProgramListCarouselResult;
import com.norlelor.video.app.player.data.provider.carousel.CarouselChannelDetailCacheModel;
import com.norlelor.video.app.player.data.provider.carousel.CarouselChannelDetailPollingManager;
import com.norlelor.video.app.player.data.provider.carousel.ChannelDetailCacheManager;
import com.norlelor.video.app.player.data.provider.carousel.ChannelListCacheManager;
import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.app.player.utils.tracking.ChannelCache;
import com.norlelor.video.app.player.utils.tracking.ChannelCacheItem;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.carousel.CarouselResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FetchAllCarouselChannelDetailTask
{
  private TVChannelCarousel currentChannel;
  private String currentChannelId;
  private int detailIndex;
  private List<String> idBatches;
  /**
   * Holds the last list returned by getAllChannelDetailsFromCache; it is replaced on each call, so
   * the initial capacity of 1000 only matters until the first call.
   */
  private List<CarouselResult> channelDetails = new ArrayList(1000);
  /**
   * Records the start, success and failure of single-channel requests, keyed by channel id.
   */
  private ChannelCache singleRequestTracker = new ChannelCache();
  /**
   * Records each batch request of a tag fetch under one key, once per batch.
   */
  private ChannelCache allRequestTracker = new ChannelCache();
  /**
   * Number of id batches built by the last fetchChannelDetails; detailIndex counts from 0 up to it
   * as batch responses arrive.
   */
  private int batchCount;

  private static FetchAllCarouselChannelDetailTask instance = null;
  private final Object lock = new Object();

  private FetchAllCarouselChannelDetailTask()
  {
  }

  /**
   * Lazily creates the one shared instance; synchronized so that concurrent first calls cannot
   * create two.
   */
  public static synchronized FetchAllCarouselChannelDetailTask getInstance()
  {
    if (instance == null) {
      instance = new FetchAllCarouselChannelDetailTask();
    }

    return instance;
  }

  /**
   * The caller must pass a non-empty list, because the first batch is read at index 0. Example: 65
   * channels give batches of 30, 30 and 5 ids, so batchCount is 3; 60 channels give exactly two
   * batches, and the trailing block adds none.
   */
  private void fetchChannelDetails(List<TVChannelCarousel> channelList)
  {
    LogUtils.d("Player/Lib/Data/FetchAllCarouselChannelDetailTask", "fetchChannelDetailFromTVAPI" + ListUtils2.listSize(channelList));
    // Batch state is reset on every call, so a new tag fetch restarts from batch 0.
    this.idBatches = new ArrayList();
    StringBuffer idList = new StringBuffer();
    this.batchCount = 0;
    this.detailIndex = 0;
    // channel ids are requested in comma separated batches of 30
    for (int i = 1; i <= ListUtils2.listSize(channelList); i++) {
      long channelId = channelList.get(i - 1).id;
      idList = idList.append(channelId + ",");

      // Every 30th id closes the current batch and starts a new buffer.
      if (i % 30 == 0) {
        this.batchCount += 1;
        String idStr = idList.toString();
        if (!StringUtils2.isEmpty(idStr)) {
          // Drops the trailing comma, so a batch reads like 101,102,103.
          idStr = idStr.substring(0, idStr.length() - 1);
        }
        this.idBatches.add(idStr);
        idList = new StringBuffer();
      }
    }

    // Ids left over after the last full batch form one shorter final batch.
    if (ListUtils2.listSize(channelList) % 30 != 0) {
      this.batchCount += 1;
      String idStr = idList.toString();
      if (!StringUtils2.isEmpty(idStr)) {
        idStr = idStr.substring(0, idStr.length() - 1);
      }
      this.idBatches.add(idStr);
    }

    String idStrInBatch = this.idBatches.get(this.detailIndex);
    LogUtils.d("Player/Lib/Data/FetchAllCarouselChannelDetailTask", "fetchChannelDetailFromTVAPI" + this.batchCount + "channelIdList is " + ListUtils2.listSize(this.idBatches) + "-idList=" + idStrInBatch);
    // Only the first batch is requested here; AllChannelDetailCallback requests the rest.
    this.allRequestTracker.startRequest("vrs_nextProgramCarousel", "allChannelDetail");
    ((ITVApi.tv40CurrLiveList())).callSync(new AllChannelDetailCallback(), new String[] { idStrInBatch, "0" });
  }

  /**
   * Handles one batch response: caches each returned channel's details and chains the request for
   * the following batch.
   */
  class AllChannelDetailCallback
    implements IApiCallback<TVNextProgramListCarouselResult>
  {
    AllChannelDetailCallback()
    {
    }

    @Override
    public void onSuccess(TVNextProgramListCarouselResult result)
    {
      if (result == null) {
        LogUtils.e("Player/Lib/Data/FetchAllCarouselChannelDetailTask", "result is null");
        // A null result ends the batch chain without touching the tracker or the index.
        return;
      }

      ChannelCacheItem cacheItem = new ChannelCacheItem();
      FetchAllCarouselChannelDetailTask.this.allRequestTracker.onRequestSuccess(cacheItem);

      // A null data list is logged and then handled as a batch without entries.
      if (result.data == null) {
        LogUtils.e("Player/Lib/Data/FetchAllCarouselChannelDetailTask", "no Channel?!! " + result);
      }
      LogUtils.d("Player/Lib/Data/FetchAllCarouselChannelDetailTask", "ListUtils.getSizeSafe(result.data) " + ListUtils2.listSize(result.data));
      for (TVNextProgramCarousel detail : result.data != null ? result.data : new ArrayList<TVNextProgramCarousel>()) {
        // The response carries only the channel id, so the channel object is looked up by that id
        // in the channel list cache.
        TVChannelCarousel channel = ChannelListCacheManager.getInstance().findChannel(Long.valueOf(detail.cid));
        CarouselResult channelDetail = new CarouselResult(channel);
        List live = detail.live;
        if (!ListUtils2.isListEmpty(live)) {
          LogUtils.d("Player/Lib/Data/FetchAllCarouselChannelDetailTask", "setCurrent " + live.get(0));
          // The first live programme becomes the current one and the second, if present, the next;
          // any further entries are ignored.
          channelDetail.setCurrent((TVProgramCarousel)live.get(0));
          if (live.size() > 1) {
            channelDetail.setNext((TVProgramCarousel)live.get(1));
          }
        }

        // Entries are keyed by the response's channel id, so a repeated id overwrites the earlier
        // entry.
        ChannelDetailCacheManager.getInstance().putCacheModel(detail.cid, channelDetail);
      }
      // The index advances once per batch response, after its channels are cached, and the next
      // batch is then requested.
      FetchAllCarouselChannelDetailTask.this.detailIndex += 1;
      if (FetchAllCarouselChannelDetailTask.this.detailIndex < FetchAllCarouselChannelDetailTask.this.batchCount) {
        String idStrInBatchX = FetchAllCarouselChannelDetailTask.this.idBatches.get(FetchAllCarouselChannelDetailTask.this.detailIndex);
        FetchAllCarouselChannelDetailTask.this.allRequestTracker.startRequest("vrs_nextProgramCarousel", "allChannelDetail");
        ((ITVApi.tv40CurrLiveList())).callSync(new AllChannelDetailCallback(), new String[] { idStrInBatchX, "0" });
      }
    }

    @Override
    public void onException(ApiException e)
    {
      LogUtils.e("Player/Lib/Data/FetchAllCarouselChannelDetailTask", "onException" + e);
      ChannelCacheItem cacheItem = new ChannelCacheItem();
      cacheItem.setErrorCode(e.getCode());
      // A failure is recorded but requests no further batch, so the remaining batches are not
      // fetched in this run.
      FetchAllCarouselChannelDetailTask.this.allRequestTracker.onRequestFailure(cacheItem);
    }
  }

  /**
   * Fetches fresh details for the tag's channels, then returns the details assembled from the full
   * cached channel list, not only from the tag's channels.
   */
  public List<CarouselResult> getAllChannelDetailsInTag(TVChannelCarouselTag tag)
  {
    LogUtils.d("Player/Lib/Data/FetchAllCarouselChannelDetailTask", "fetchAllChannelDetailsInTag" + tag);

    synchronized (this.lock) {
      CopyOnWriteArrayList<TVChannelCarousel> channels = CarouselChannelDetailPollingManager.getInstance().getOverTimeChannelList();
      if (ListUtils2.isListEmpty(channels)) {
        LogUtils.d("Player/Lib/Data/FetchAllCarouselChannelDetailTask", "mOverTimeChannels is empty");
        // An empty over-time list is rebuilt once and read again; if it is still empty, nothing is
        // fetched.
        CarouselChannelDetailPollingManager.getInstance().updateOverTimeChannelList();
        channels = CarouselChannelDetailPollingManager.getInstance().getOverTimeChannelList();
      }
      if (!ListUtils2.isListEmpty(channels)) {
        List channelsInTag = new ArrayList();
        for (TVChannelCarousel channel : channels) {
          // An empty tag id list is logged once per channel and matches no channel.
          if (ListUtils2.isListEmpty(tag.cid)) {
            LogUtils.e("Player/Lib/Data/FetchAllCarouselChannelDetailTask", new Object[] { "what is this!? ", tag });
          }
          else {
            for (String tagCid : tag.cid) {
              // Each tag id is parsed as a long, so a non-numeric id throws NumberFormatException
              // out of this method; an id listed twice adds the channel twice.
              if (channel.id == Long.valueOf(tagCid).longValue()) {
                channelsInTag.add(channel);
              }
            }
          }
        }

        if (!ListUtils2.isListEmpty(channelsInTag)) {
          fetchChannelDetails(channelsInTag);
        }
      }
    }
    // Runs after the lock is released, and takes it again inside getAllChannelDetailsFromCache.
    return getAllChannelDetailsFromCache();
  }

  public List<CarouselResult> getAllChannelDetailsFromCache() {
    LogUtils.d("Player/Lib/Data/FetchAllCarouselChannelDetailTask", "getAllChannelDetailsFromCache");
    synchronized (this.lock) {
      // Rebuilds the list from the detail cache for the channel list cache's current channels and
      // keeps it in channelDetails.
      this.channelDetails = ChannelDetailCacheManager.getInstance().getChannelDetails(ChannelListCacheManager.getInstance().getChannelList());
      return this.channelDetails;
    }
  }

  public CarouselResult getChannelDetail(TVChannelCarousel currentChannel)
  {
    // The callback below reads these fields to build and key the cached detail, so they are set
    // only inside the lock.
    synchronized (this.lock) {
      LogUtils.d("Player/Lib/Data/FetchAllCarouselChannelDetailTask", "getChannelDetail Lock is " + this.lock);
      this.currentChannel = currentChannel;
      this.currentChannelId = String.valueOf(currentChannel.id);
      this.singleRequestTracker.startRequest("vrs_nextProgramCarousel", this.currentChannelId);
      ((ITVApi.tv40CurrLiveList())).callSync(new ChannelDetailCallback(), new String[] { this.currentChannelId, "0" });
    }

    // The result is read from the cache, so after a failed or empty response this returns any
    // earlier entry for the channel, or null.
    return getChannelDetailFromCache(currentChannel);
  }

  class ChannelDetailCallback
    implements IApiCallback<TVNextProgramListCarouselResult>
  {
    ChannelDetailCallback()
    {
    }

    @Override
    public void onSuccess(TVNextProgramListCarouselResult result)
    {
      if (result == null) {
        LogUtils.e("Player/Lib/Data/FetchAllCarouselChannelDetailTask", "result is null");
        return;
      }

      ChannelCacheItem cacheItem = new ChannelCacheItem();
      FetchAllCarouselChannelDetailTask.this.singleRequestTracker.onRequestSuccess(cacheItem);

      // Built from the channel stored by getChannelDetail, not from the response.
      CarouselResult channelDetail = new CarouselResult(FetchAllCarouselChannelDetailTask.this.currentChannel);
      List nextProgramCarousel = result.data;
      // A null or empty list leaves nothing cached for the channel.
      if (ListUtils2.isListEmpty(nextProgramCarousel) || (nextProgramCarousel.get(0) == null)) {
        LogUtils.e("Player/Lib/Data/FetchAllCarouselChannelDetailTask", "no Channel?!! " + result);
        return;
      }
      // Only the first entry of the response is used, since one channel id was requested.
      List live = result.data.get(0).live;
      if (!ListUtils2.isListEmpty(live)) {
        LogUtils.d("Player/Lib/Data/FetchAllCarouselChannelDetailTask", "setCurrent " + live.get(0));
        channelDetail.setCurrent((TVProgramCarousel)live.get(0));
        if (live.size() > 1) {
          channelDetail.setNext((TVProgramCarousel)live.get(1));
        }
      }
      ChannelDetailCacheManager.getInstance().putCacheModel(FetchAllCarouselChannelDetailTask.this.currentChannelId, channelDetail);
      LogUtils.d("Player/Lib/Data/FetchAllCarouselChannelDetailTask", "getChannelDetail from web." + channelDetail);
    }

    @Override
    public void onException(ApiException e)
    {
      ChannelCacheItem cacheItem = new ChannelCacheItem();
      cacheItem.setErrorCode(e.getCode());
      FetchAllCarouselChannelDetailTask.this.singleRequestTracker.onRequestFailure(cacheItem);
    }
  }

  /**
   * Returns null when no cache model exists for the channel's id.
   */
  public CarouselResult getChannelDetailFromCache(TVChannelCarousel chanlel)
  {
    String channelId = String.valueOf(chanlel.id);
    CarouselResult channelDetail = null;
    CarouselChannelDetailCacheModel model = ChannelDetailCacheManager.getInstance().getCacheModel(channelId);
    if (model != null) {
      channelDetail = model.getDetail();
    }
    LogUtils.d("Player/Lib/Data/FetchAllCarouselChannelDetailTask", "getChannelDetailFromCache" + channelDetail);
    return channelDetail;
  }
}
