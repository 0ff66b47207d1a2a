/*
 * Pages through an intent-search album listing. loadDataAsync queues a job that runs fetchAlbums,
 * which checks the request and then makes a synchronous search call. The inner callback overwrites
 * the shared total and search counts, rebuilds the tag list from the returned channels and hands
 * the albums to the caller. The getters therefore reflect the most recently completed response.
 */
package com.norlelor.video.lib.share.data.albumprovider.logic.set;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.AlbumListResult;
import com.norlelor.tvapi.tv3.result.model.Chn;
import com.norlelor.video.job.Job;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.lib.share.data.albumprovider.AlbumProviderApi;
import com.norlelor.video.lib.share.data.albumprovider.util.AINewsView;
import com.norlelor.video.lib.share.data.albumprovider.base.IAlbumCallback;
import com.norlelor.video.lib.share.data.albumprovider.logic.set.base.BaseAlbumSet;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;

import java.util.ArrayList;
import java.util.List;

public class IntentAlbumSet extends BaseAlbumSet {
    private int albumCount = 0;
    private String category;
    private String tagName;
    private String userId;
    private String userKey;
    private int searchCount = 0;
    private List<Tag> tagList = new ArrayList();

    /**
     * Binds one page request's start and count to the caller's callback, so a response is reported
     * for the page that asked for it.
     */
    private class AlbumListCallback implements IApiCallback<AlbumListResult> {
        private IAlbumCallback callback;
        private int count;
        private int start;

        public AlbumListCallback(int start, int count, IAlbumCallback callback) {
            this.start = start;
            this.count = count;
            this.callback = callback;
        }

        public void onSuccess(AlbumListResult apiResult) {
            if (apiResult != null) {
                IntentAlbumSet.this.albumCount = (int) apiResult.total;
                // A nonzero docs value takes priority over total for the search count, so the two
                // counts can differ.
                if (apiResult.docs != 0) {
                    IntentAlbumSet.this.searchCount = apiResult.docs;
                } else {
                    IntentAlbumSet.this.searchCount = (int) apiResult.total;
                }
                // Both counts are trimmed against the requested window and the returned albums
                // before the getters expose them.
                IntentAlbumSet.this.albumCount = SetTool.trimAlbumSetCount(this.start, this.count, apiResult.epg, IntentAlbumSet.this.albumCount);
                IntentAlbumSet.this.searchCount = SetTool.trimAlbumSetCount(this.start, this.count, apiResult.epg, IntentAlbumSet.this.searchCount);
                // The tag list is cleared on every non-null response, so a result without channels
                // leaves it empty.
                IntentAlbumSet.this.tagList.clear();
                if (apiResult.chnList != null) {
                    for (Chn chn : apiResult.chnList) {
                        // Each channel becomes a tag with its numeric id as a string, the fixed
                        // "-104" value and a landscape layout.
                        IntentAlbumSet.this.tagList.add(new Tag(String.valueOf(chn.chnId), chn.chnName, "-104", QLayoutKind.LANDSCAPE));
                    }
                }
                // A missing album list is still reported as success, with an empty list.
                if (apiResult.epg != null) {
                    this.callback.onSuccess(this.start, SetTool.getAlbumList(apiResult));
                    return;
                } else {
                    AINewsView.log("AlbumListApiCallback apiResult2:" + apiResult);
                    this.callback.onSuccess(this.start, new ArrayList());
                    return;
                }
            }
            // A null result is also reported as success with an empty list rather than as a
            // failure.
            this.callback.onSuccess(this.start, new ArrayList());
        }

        public void onException(ApiException apiException) {
            // Converts the API exception into the other ApiException type, passing the HTTP code
            // as a string.
            this.callback.onFailure(this.start, new com.norlelor.video.api.ApiException(apiException.toString(), apiException.getCode(), String.valueOf(apiException.getHttpCode()), apiException.getUrl()));
        }
    }

    public IntentAlbumSet(String category, String tagName) {
        this.category = category;
        this.tagName = tagName;
    }

    public void setU(String u) {
        this.userKey = u;
    }

    public void setUid(String uid) {
        this.userId = uid;
    }

    public void loadDataAsync(final int start, final int count, final IAlbumCallback callback) {
        // Moves the blocking fetch off the caller's thread by queuing it with the job manager.
        JobManager.getInstance().enqueue(JobRequest.from(new Job() {
            public void doWork() {
                IntentAlbumSet.this.fetchAlbums(start, count, callback);
            }
        }));
    }

    public int getAlbumCount() {
        return this.albumCount;
    }

    public int getSearchCount() {
        return this.searchCount;
    }

    public QLayoutKind getLayoutKind() {
        return QLayoutKind.PORTRAIT;
    }

    /**
     * Returns the live list, which later responses clear and refill.
     */
    public List<Tag> getTagList() {
        return this.tagList;
    }

    private void fetchAlbums(int start, int count, IAlbumCallback callback) {
        // The range check uses the total stored by the previous response. The search call is made
        // only if the parameters are valid, the page is in range and loading is not blocked.
        if (SetTool.isCorrectParams(callback, start, count) && !SetTool.isOutOfRange(callback, getAlbumCount(), start, count) && !AlbumProviderApi.getAlbumProvider().getProperty().isLoadBlocked()) {
            // Start and count are sent as strings, so start 20 and count 10 become "20" and "10".
            // userKey and userId are sent as null unless setU and setUid were called first.
            ITVApi.searchIntentApi().callSync(new AlbumListCallback(start, count, callback), this.userKey, this.userId, "0", "", "", String.valueOf(start), String.valueOf(count), this.category, this.tagName, "", "", "", "", "");
        }
    }
}
