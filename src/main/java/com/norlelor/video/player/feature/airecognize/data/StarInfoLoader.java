/*
 * Fetches star info by id from the player SDK. Ids in a small LRU cache are served from it, and
 * ids already being fetched are not fetched a second time. fetchStarInfo sorts each id as cached,
 * in flight or to request, registers a PendingRequest that is pre-filled with the cached part, and
 * starts one SDK fetch for the rest. The fetch callback converts and caches the stars, then
 * dispatchResults marks the answered ids on every pending request and completes each one that is
 * fully answered. The cache, the in-flight set and the pending list are shared by all callers, and
 * each is locked on itself.
 */
package com.norlelor.video.player.feature.airecognize.data;

import android.text.TextUtils;
import android.util.LruCache;

import com.norlelor.sdk.player.AIDataError;
import com.norlelor.sdk.player.DataManager;
import com.norlelor.sdk.player.ItvStarInfoData;
import com.norlelor.sdk.player.ItvStarRelationShipData;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeRelationship;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeStarInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StarInfoLoader
{
  /**
   * The identity hash in the tag separates the log lines of different loader instances.
   */
  private final String logTag = "AIRecognizeController_starInfoLoader@" + Integer.toHexString(hashCode());
  /**
   * Holds up to 10 entries, keyed by the string form of the qipu id; the least recently used entry
   * is evicted first.
   */
  private LruCache<String, AIRecognizeStarInfo> starInfoCache = new LruCache(10);
  /**
   * Ids whose fetch has started but not yet been answered; a caller that needs one of these only
   * waits for it.
   */
  private Set<String> requestingIds = new HashSet();
  /**
   * Requests that are still waiting for at least one of their ids.
   */
  private List<PendingRequest> pendingRequests = new ArrayList();

  // Hands fetched star infos to the waiting requests and completes those whose ids have all been answered.
  private void dispatchResults(List<String> ids, List<AIRecognizeStarInfo> starInfos, int errorCode, String code, String msg)
  {
    // Iterates over a snapshot, so the listener calls and removals below never change the list
    // being walked.
    List<PendingRequest> requests = new ArrayList();
    synchronized (pendingRequests)
    {
      requests.addAll(pendingRequests);
    }
    synchronized (requestingIds)
    {
      // These ids are cleared before the callbacks run; failed ids never reach the cache, so a
      // later fetchStarInfo requests them again.
      requestingIds.removeAll(ids);
    }
    if (starInfos != null)
    {
      for (AIRecognizeStarInfo starInfo : starInfos)
      {
        for (PendingRequest request : requests)
        {
          // Matching uses the qipu id string, so requested ids must use the same decimal form. The
          // readyIds check keeps a star from being added twice to one request.
          if ((request.requestedIds.contains(starInfo.getQipuId())) && (!request.readyIds.contains(starInfo.getQipuId())))
          {
            request.readyStarInfos.add(starInfo);
            request.readyIds.add(starInfo.getQipuId());
          }
        }
      }
    }
    for (PendingRequest request : requests)
    {
      // A cancelled request is dropped without any callback.
      if (request.listener.isCancelled())
      {
        LogUtils.i(logTag, "request recognize data fail listener is cancel!");
        synchronized (pendingRequests)
        {
          pendingRequests.remove(request);
        }
        continue;
      }
      // Every id this fetch covered counts as answered even if no data came back, so partial or
      // failed fetches still let requests complete. Error fields change only on a non-zero code,
      // so a later success keeps an earlier error.
      for (String id : ids)
      {
        if (request.requestedIds.contains(id))
        {
          request.readyIds.add(id);
          if (errorCode != 0)
          {
            request.errorCode = errorCode;
            request.errorCurlCode = code;
            request.errorMsg = msg;
          }
        }
      }
      // Complete once every requested id is answered; with no stars at all the request reports
      // failure, using the last error recorded for it, or its default error fields.
      if (request.readyIds.size() == request.requestedIds.size())
      {
        if (request.readyStarInfos.size() > 0)
          request.listener.onDataReady(request.readyStarInfos);
        else
          request.listener.onFailed2(request.errorCode, request.errorCurlCode, request.errorMsg);
        synchronized (pendingRequests)
        {
          pendingRequests.remove(request);
        }
      }
    }
  }

  /**
   * A cache hit takes priority over in-flight status. For example, with ids [a, b, c], a cached
   * and b in flight, only c is fetched. The request then completes once the fetches for both b and
   * c have been dispatched.
   */
  public void fetchStarInfo(List<String> ids, StarInfoListener listener)
  {
    List<String> idsToRequest = new ArrayList();
    List<String> idsInFlight = new ArrayList();
    List<String> cachedIds = new ArrayList();
    List<AIRecognizeStarInfo> cachedStarInfos = new ArrayList();
    for (String id : ids)
    {
      AIRecognizeStarInfo starInfo;
      synchronized (starInfoCache)
      {
        starInfo = starInfoCache.get(id);
      }
      boolean requesting;
      synchronized (requestingIds)
      {
        requesting = requestingIds.contains(id);
      }
      if (starInfo != null)
      {
        LogUtils.i(logTag, new Object[] { "id:", id, " use cache data" });
        cachedStarInfos.add(starInfo);
        cachedIds.add(id);
      }
      else if (requesting)
      {
        LogUtils.i(logTag, new Object[] { "id:", id, " is requesting" });
        idsInFlight.add(id);
      }
      else
      {
        LogUtils.i(logTag, new Object[] { "id:", id, " do request" });
        idsToRequest.add(id);
      }
    }
    LogUtils.i(logTag, new Object[] { "requesting size:", Integer.valueOf(idsInFlight.size()), ",request size:", Integer.valueOf(idsToRequest.size()) });
    // When every id is cached, or the list is empty, the listener is answered at once on the
    // calling thread and nothing is registered.
    if ((idsToRequest.size() == 0) && (idsInFlight.size() == 0))
    {
      if ((listener != null) && (!listener.isCancelled()))
        listener.onDataReady(cachedStarInfos);
      return;
    }

    // With a null listener nothing waits, but missing ids are still fetched and end up in the
    // cache.
    if (listener != null)
    {
      PendingRequest pendingRequest = new PendingRequest(listener, ids);
      pendingRequest.readyIds.addAll(cachedIds);
      pendingRequest.readyStarInfos.addAll(cachedStarInfos);
      synchronized (pendingRequests)
      {
        pendingRequests.add(pendingRequest);
      }
    }

    // Only in-flight ids remain, so this request waits for the dispatch of those other fetches.
    if (idsToRequest.size() == 0)  return;
    synchronized (requestingIds)
    {
      // Ids are marked before the fetch starts, so later calls for them wait instead of fetching
      // again.
      requestingIds.addAll(idsToRequest);
    }
    PlayerSdk.getInstance().getDataManager().fetchAIRecognizeStarInfo(idsToRequest, new DataManager.OnAIRecognizeStarInfoListener()
    {
      @Override
      public void onDataReady(List<ItvStarInfoData> starInfoDataList)
      {
        LogUtils.i(logTag, new Object[] { "on data ready result:", starInfoDataList });
        if (starInfoDataList != null)
        {
          List<AIRecognizeStarInfo> starInfos = new ArrayList();
          for (ItvStarInfoData starInfoData : starInfoDataList)
          {
            AIRecognizeStarInfo starInfo = new AIRecognizeStarInfo();
            LogUtils.d(logTag, new Object[] { "star name :", starInfoData.getName() });
            starInfo.setName(starInfoData.getName());
            starInfo.setQipuId(String.valueOf(starInfoData.getQipuId()));
            // The relation list is set only when the SDK supplies one. Entries with empty
            // relationship text are skipped, and the header picture is stored as the relation
            // description.
            if (starInfoData.getStarRelationsShips() != null)
            {
              List<AIRecognizeRelationship> relationships = new ArrayList();
              for (ItvStarRelationShipData relationData : starInfoData.getStarRelationsShips())
              {
                LogUtils.d(logTag, new Object[] { "relation name:", relationData.getName(), "  relation:", relationData.getRelationShip() });
                if (TextUtils.isEmpty(relationData.getRelationShip()))
                  continue;
                AIRecognizeRelationship relationship = new AIRecognizeRelationship();
                relationship.setRelationId(relationData.getQipuId());
                relationship.setRelationName(relationData.getName());
                relationship.setRelationType(relationData.getRelationShip());
                relationship.setRelationDesc(relationData.getHeaderPic());
                relationships.add(relationship);
              }
              starInfo.setRelationships(relationships);
            }
            synchronized (starInfoCache)
            {
              starInfoCache.put(starInfo.getQipuId(), starInfo);
            }
            starInfos.add(starInfo);
          }
          // Passes only the ids this fetch requested, so in-flight ids stay waiting for their own
          // fetch.
          dispatchResults(idsToRequest, starInfos, 0, null, null);
        }
        else
        {
          // A null list is treated as a failure with code 240 and curl code "0", the same values
          // PendingRequest starts with.
          dispatchResults(idsToRequest, null, 240, "0", "");
        }
      }

      @Override
      public void onFailed(AIDataError error)
      {
        if (error != null)
        {
          LogUtils.d(logTag, new Object[] { "request error url code:", error.getCurlCode(), ",code:", error.getCode(), ",msg:", error.getMsg() });
          // A non-empty curl code other than "0" after trimming maps to 255. For example, " 7 "
          // gives 255, while " 0 ", an empty or a null curl code gives 240. The listener receives
          // error.getCode(), not the curl code.
          String curlCode = error.getCurlCode();
          if (!TextUtils.isEmpty(curlCode))
          {
            if (curlCode.trim().equals("0"))
            {
              dispatchResults(idsToRequest, null, 240, error.getCode(), error.getMsg());
              return;
            }
            dispatchResults(idsToRequest, null, 255, error.getCode(), error.getMsg());
            return;
          }
          dispatchResults(idsToRequest, null, 240, error.getCode(), error.getMsg());
          return;
        }
        // A null error falls back to the same defaults as a null data list.
        dispatchResults(idsToRequest, null, 240, "0", "");
      }
    });
  }

  /**
   * One caller's wait state. readyIds also includes ids that were answered without data, so
   * readyStarInfos can be smaller. The initial error fields are reported when every id is answered
   * but no star came back.
   */
  static class PendingRequest
  {
    StarInfoLoader.StarInfoListener listener;
    Set<String> readyIds = new HashSet();
    List<AIRecognizeStarInfo> readyStarInfos = new ArrayList();
    Set<String> requestedIds = new HashSet();

    int errorCode = 240;
    String errorCurlCode = "0";
    String errorMsg = "";

    PendingRequest(StarInfoLoader.StarInfoListener listener, List<String> ids)  {
      this.listener = listener;
      this.requestedIds.addAll(ids);
    }
  }

  /**
   * isCancelled is checked before results are delivered. A cancelled listener is removed silently
   * and gets neither callback.
   */
  public static abstract interface StarInfoListener
  {
    public abstract boolean isCancelled();

    public abstract void onDataReady(List<AIRecognizeStarInfo> starInfos);

    public abstract void onFailed2(int errorCode, String code, String msg);
  }
}
