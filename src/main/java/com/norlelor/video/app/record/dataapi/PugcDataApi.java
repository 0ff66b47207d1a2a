/*
 * Loads the signed-in user's followed users into an album list, a page at a time, and lets one be
 * unfollowed through delete. loadAlbumData asks the repository for the users followed before the
 * saved follow-time cursor. FollowingCallback then writes an estimated total and the new cursor
 * into this object and hands the made-up items to the base class's success handler.
 * resetChildrenApi sets the cursor back to 0, so the next load starts again from the newest. The
 * callback holds this object only weakly, so a result that arrives after the object is collected
 * is dropped and the listener is not called.
 */
package com.norlelor.video.app.record.dataapi;

import com.norlelor.video.api.ApiException;
import com.norlelor.video.api.IApiCallback;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.albumlist.base.BaseDataApi;
import com.norlelor.video.lib.share.albumlist.base.IDeletable;
import com.norlelor.video.lib.share.albumlist.factory.AlbumDataMakeupFactory;
import com.norlelor.video.lib.share.data.albumprovider.base.IAlbumSet;
import com.norlelor.video.lib.share.data.albumprovider.base.IAlbumSource;
import com.norlelor.video.lib.share.data.albumprovider.logic.set.data.FollowingListResult;
import com.norlelor.video.lib.share.data.albumprovider.logic.set.repository.PugcFollowingRepository;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.sns.SnsDataRequest;
import com.norlelor.video.lib.share.utils.UserUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PugcDataApi extends BaseDataApi implements IDeletable {
    private final PugcFollowingRepository repository = new PugcFollowingRepository();
    /**
     * The follow time (seconds) of the last user loaded: the next page is the users followed before
     * it; 0 asks for the newest.
     */
    private int followTime;

    public PugcDataApi(AlbumInfoModel infoModel) {
        super(infoModel);
    }

    @Override
    public void clear(IApiCallback iApiCallback) {
    }

    /**
     * The Boolean from the unfollow request is passed to the callback unchanged; a failure becomes
     * an ApiException instead.
     */
    @Override
    public void delete(IData p, final IApiCallback callback) {
        // unfollow the user identified by field 1
        SnsDataRequest.followUser(p.getField(1), false, new SnsDataRequest.DataCallback<Boolean>() {
            @Override
            public void onFailure() {
                callback.onException(new ApiException("cancel iQiyiHao failed"));
            }

            @Override
            public void onSuccess(Boolean data) {
                callback.onSuccess(data);
            }
        });
    }

    @Override
    public void loadLabelData(OnLabelFetchedListener onLabelFetchedListener) {

    }

    @Override
    public void loadAlbumData(OnAlbumFetchedListener onAlbumFetchedListener) {
        // When the base class reports that nothing needs loading, the method returns without
        // calling the listener at all.
        if (!isNeedLoad()) {
            return;
        }

        // A signed-out user gets an empty list as a success, with no request sent and the cursor
        // left as it was.
        if (!UserUtil.isLogin()) {
            onAlbumFetchedListener.onFetchAlbumSuccess(new ArrayList<>(0));
            return;
        }

        // Pages of 60, each the users followed before the last one loaded.
        repository.fetchFollowing(followTime, getEachPageCount(), new FollowingCallback(this, onAlbumFetchedListener));
    }

    /**
     * Bridges the repository result back to the data api, reaching it through a weak reference
     * rather than holding it.
     */
    private static class FollowingCallback implements IApiCallback<FollowingListResult> {
        private WeakReference<PugcDataApi> apiRef;
        private OnAlbumFetchedListener listener;

        FollowingCallback(PugcDataApi api, OnAlbumFetchedListener listener1) {
            apiRef = new WeakReference<>(api);
            listener = listener1;
        }

        @Override // com.norlelor.video.api.IApiCallback
        public void onSuccess(FollowingListResult data) {
            if (apiRef == null || apiRef.get() == null) {
                return;
            }
            PugcDataApi api = apiRef.get();

            // A missing body or an empty user list counts as a success with null data, leaving the
            // total and the cursor unchanged.
            if (data != null && data.data != null && !ListUtils.isEmpty(data.data.users)) {
                List<FollowingListResult.FollowingUser> card = data.data.users;
                // The server gives no total: the users loaded so far, and one more while it
                // reports users remaining after this page, so the next page is asked for.
                api.mTotalItemCount = api.mLoadedCount + card.size() + (data.data.remaining ? 1 : 0);
                // For example, with 60 already loaded and a full page of 60 that reports more
                // remaining, the total becomes 121. The cursor then moves to the last user's
                // follow time, cast to int.
                api.followTime = (int) card.get(card.size() - 1).followTime;

                // The current page index is passed only to the makeup factory, since the request
                // itself pages by follow time.
                api.handleOnDataSuccess(AlbumDataMakeupFactory.get().dataListMakeup(card, api.getLayoutKind(),
                        api.mCurPageIndex, api.mInfoModel), listener);
             } else {
                api.handleOnDataSuccess(null, listener);
            }
        }

        @Override // com.norlelor.video.api.IApiCallback
        public void onException(ApiException e) {
            if (apiRef == null || apiRef.get() == null) {
                return;
            }
            PugcDataApi api = apiRef.get();
            api.handleDataApiOnDataFail(e, listener);
        }
    }

    @Override
    protected String getLogCatTag() {
        return "PUGCApi";
    }

    @Override
    public int getSelectType() {
        return 0;
    }

    @Override
    public int getRecommendType() {
        return 0;
    }

    /**
     * There is no album set, source or default tag, because loading goes through the repository
     * instead.
     */
    @Override
    public IAlbumSet getAlbumSet() {
        return null;
    }

    /**
     * Sent as the page size of each following request.
     */
    @Override
    protected int getEachPageCount() {
        return 60;
    }

    @Override
    protected int getOriginalPage() {
        return 1;
    }

    @Override
    protected IAlbumSource getAlbumSource() {
        return null;
    }

    @Override
    protected Tag getDefaultTag() {
        return null;
    }

    /**
     * Clearing the cursor makes the next fetch ask for the newest followed users again.
     */
    @Override
    protected void resetChildrenApi() {
        followTime = 0;
    }

    /**
     * Left empty because the total is written in FollowingCallback after each page.
     */
    @Override
    protected void setTotalCount() {

    }

}
