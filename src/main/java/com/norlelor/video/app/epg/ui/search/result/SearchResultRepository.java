/*
 * Keeps the paging state of a search result list: the current filter tag, a local data resource
 * holding the loaded cards and total size, and the next page number. Callers get a ResultObserver
 * from createObserver for each album-list request. When that request completes, the observer turns
 * the result into cards, merges them into the data resource, advances pageNo if cards come back
 * and passes the cards to the callback. clearData and reset start paging again at page 1.
 */
package com.norlelor.video.app.epg.ui.search.result;

import android.util.SparseArray;

import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.tv2.model.ThreeLevelTag;
import com.norlelor.tvapi.tv3.result.AlbumListResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.epg.ui.search.data.DataResource;
import com.norlelor.video.app.epg.ui.search.data.SearchLocalDataResource;
import com.norlelor.video.app.epg.ui.search.data.SearchCardItem;
import com.norlelor.video.app.epg.ui.search.drawable.SearchDataUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.data.Observable;
import com.norlelor.video.lib.share.data.Observer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchResultRepository
{
  private ThreeLevelTag currentTag;
  private SearchLocalDataResource dataResource;
  /**
   * Next page to load; starts at 1 and grows by one after each completion that hands on cards.
   */
  private int pageNo = 1;

  public SearchResultRepository(int pageSize)
  {
    this.dataResource = new SearchLocalDataResource();
    this.dataResource.setPageSize(pageSize);
  }

  public void reset()
  {
    clearData();
    // Unlike clearData, this also forgets the tag, so a later updateTag with a non-null tag
    // reports a change.
    this.currentTag = null;
  }

  // Stores the new tag and tells whether it matches the previous one.
  public boolean updateTag(ThreeLevelTag tag)
  {
    // Both null counts as the same tag; if only one is null, the new tag is stored and a change is
    // reported.
    if ((this.currentTag == null) && (tag == null))
      return true;
    if ((this.currentTag == null) || (tag == null))
    {
      this.currentTag = tag;
      return false;
    }
    boolean isSame = (this.currentTag.n.equals(tag.n)) && (this.currentTag.v.equals(tag.v));

    this.currentTag = tag;
    return isSame;
  }

  /**
   * firstPage and the cache are fixed when the observer is created, but the page number is read
   * from the repository only when the result arrives.
   */
  public Observer<AlbumListResult, ApiException> createObserver(boolean firstPage, SparseArray<List<SearchCardItem>> resultCache, ResultCallback callback)
  {
    return new ResultObserver(this, firstPage, resultCache, callback);
  }

  public List<SearchCardItem> getData(boolean firstPage) {
    return this.dataResource.getData(firstPage);
  }

  public int getPageNo() {
    return this.pageNo;
  }

  public ThreeLevelTag getCurrentTag() {
    return this.currentTag;
  }

  public boolean hasMore() {
    return this.dataResource.hasMoreData();
  }

  public void clearData() {
    if (this.dataResource != null)
      this.dataResource.clear();
    this.pageNo = 1;
  }

  public static abstract interface ResultCallback
  {
    public abstract void onSuccess(List<SearchCardItem> items);

    public abstract void onFailure(Throwable throwable);
  }

  private static class ResultObserver
    implements Observer<AlbumListResult, ApiException>
  {
    private WeakReference<SearchResultRepository> repositoryRef;
    private boolean firstPage;
    private SparseArray<List<SearchCardItem>> resultCache;
    private SearchResultRepository.ResultCallback callback;

    public ResultObserver(SearchResultRepository repo, boolean firstPage, SparseArray<List<SearchCardItem>> resultCache, SearchResultRepository.ResultCallback callback)
    {
      // Held weakly, so a pending request does not keep the repository reachable; once it has been
      // collected, onComplete does nothing.
      this.repositoryRef = new WeakReference(repo);
      this.firstPage = firstPage;
      this.resultCache = resultCache;
      this.callback = callback;
    }

    @Override
    public void onSubscribe(Observable d)
    {
    }

    @Override
    public void onComplete(AlbumListResult result) {
      SearchResultRepository repository = this.repositoryRef.get();
      // With no callback or no repository the result is dropped and pageNo stays as it was.
      if ((this.callback == null) || (repository == null))
        return;
      if (result == null) {
        this.callback.onFailure(new Throwable("AlbumListResult is null"));
        return;
      }
      // An empty later page ends with onSuccess(null) and changes neither the data nor pageNo.
      if ((!this.firstPage) && (ListUtils.isEmpty(result.epg))) {
        this.callback.onSuccess(null);
        return;
      }

      int currentPageNo = repository.pageNo;
      SearchLocalDataResource dataResource = repository.dataResource;
      DataResource<List<SearchCardItem>> dataResource1 = SearchDataUtils.toAlbumResource(currentPageNo, result);
      List<SearchCardItem> requestData = new ArrayList();
      if (!ListUtils.isEmpty(dataResource1.getData())) {
        requestData.addAll(dataResource1.getData());
      }
      boolean isAppend = false;
      // Only on the first page with no data yet are the cached main-list cards put in front of the
      // request cards; isAppend then raises the data resource's own page number by one after the
      // data is set.
      if ((this.firstPage) && (ListUtils.isEmpty(dataResource.getData()))) {
        mergeResults(requestData, SearchDataUtils.getMainList(this.resultCache));
        isAppend = true;
      }
      // A total of 0 or less keeps the total already stored.
      if (result.total > 0L) {
        dataResource.setTotalSize(result.total);
      }
      // Page 1 replaces the stored data; later pages append to it.
      if (currentPageNo <= 1) {
        dataResource.setData(requestData);
        if (isAppend)
          dataResource.setPageNo(dataResource.getPageNo() + 1);
      }
      else {
        dataResource.addData(requestData);
      }
      // An empty batch sets the total to the number of cards already held.
      if (ListUtils.isEmpty(requestData))
      {
        dataResource.setTotalSize(dataResource.getDataSize());
      }
      List<SearchCardItem> cacheList = dataResource.getData(this.firstPage);
      // When the resource returns no cards for this read, the total is cut to the loaded size and
      // the read is tried once more.
      if (ListUtils.isEmpty(cacheList))
      {
        dataResource.setTotalSize(dataResource.getDataSize());
        cacheList = dataResource.getData(this.firstPage);
      }
      if (!ListUtils.isEmpty(cacheList)) {
        // An empty result leaves pageNo unchanged.
        repository.pageNo += 1;
      }

      this.callback.onSuccess(cacheList);
    }

    @Override
    public void onError(ApiException error) {
      // A null error, or one with no cause, is reported as onFailure(null).
      Throwable throwable = null;
      if ((error != null) && (error.getThrowable() != null)) {
        throwable = error.getThrowable();
        throwable.printStackTrace();
      }
      this.callback.onFailure(throwable);
    }

    // Puts the cached items in front and drops request items with the same qipu id.
    private void mergeResults(List<SearchCardItem> target, List<SearchCardItem> dirty)
    {
      if (ListUtils.isEmpty(dirty)) {
        return;
      }

      // Collects the qipu ids of the cached cards; request cards without EPG data are never
      // matched, so they stay.
      Set addQpids = new HashSet();
      for (SearchCardItem card : dirty) {
        if (card.getEpgData() != null) {
          addQpids.add(card.getEpgData().qipuId);
        }
      }

      // Walks backwards so that removing index j does not shift the indexes still to be visited.
      for (int j = target.size() - 1; j >= 0; j--) {
        EPGData epgData = target.get(j).getEpgData();
        if ((epgData == null) || (!addQpids.contains(epgData.qipuId))) {
          continue;
        }
        target.remove(j);
      }

      // Example: cache [A, B] and request [B, C], matched by qipu id, become [A, B, C], with B
      // taken from the cache.
      target.addAll(0, dirty);
    }
  }
}
