/*
 * Loads the user's followed stars page by page through FollowStarHttpUtils, and cancels a follow
 * when an item is deleted. A load is skipped unless isNeedLoad allows it; the query result comes
 * back on a callback. That callback stores the server total and the raw list on the api, then
 * passes the converted list to handleOnDataSuccess. setTotalCount later copies that stored total
 * into the display and total counts. Callbacks hold the api only weakly, so a reply that arrives
 * after the api is gone is dropped.
 */
package com.norlelor.video.app.record.dataapi;

import com.norlelor.video.api.ApiException;
import com.norlelor.video.api.IApiCallback;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.albumlist.base.BaseDataApi;
import com.norlelor.video.lib.share.albumlist.factory.AlbumDataMakeupFactory;
import com.norlelor.video.lib.share.data.albumprovider.base.IAlbumSource;
import com.norlelor.video.lib.share.data.star.FollowStarInfoModel;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.utils.DebugUtils;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.FollowStarHttpUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class FollowStarApi  extends BaseDataApi implements com.norlelor.video.lib.share.albumlist.base.IDeletable{

    private int totalCount = 0;

    public FollowStarApi(AlbumInfoModel model) {
        super(model);
    }

    @Override
    public void delete(IData data, IApiCallback apiCallback) {
        // The item must wrap a SingleFollowStarInfo, or the cast throws ClassCastException; its
        // qipu id is sent as a decimal string.
        FollowStarHttpUtils.executeCancelFollow(((FollowStarInfoModel.Data.SingleFollowStarInfo)data.getData()).getQipuId()+"", new FollowStarCancelCallback(apiCallback));
    }

    /**
     * Adapts the cancel result to IApiCallback; a null callback is allowed, and then the outcome
     * is only logged.
     */
    private static class FollowStarCancelCallback implements FollowStarHttpUtils.ISimpleCallBack {

        private IApiCallback callback;

        FollowStarCancelCallback(IApiCallback callback){
            this.callback = callback;
        }

        @Override
        public void onSuccess(int qipuId) {
            LogUtils.d("SubscribeStarApi", "RecordFavourite cancel subscribe success");
            if(callback != null) callback.onSuccess(qipuId);
        }

        @Override
        public void onFailure() {
            LogUtils.d("SubscribeStarApi", "RecordFavorite cancel subscribe failed");
            // The cancel callback gives no detail on failure, so the error is reported with code
            // "-1" and an empty message.
            if(callback != null) callback.onException(new ApiException("-1", ""));
        }
    }

    @Override
    public void clear(IApiCallback apiCallback) {

    }

    @Override
    public int getSelectType() {
        return 0;
    }

    @Override
    public int getRecommendType() {
        return 0;
    }

    @Override
    public void loadAlbumData(BaseDataApi.OnAlbumFetchedListener listener) {
        // When no load is needed, no request is sent and the listener is never called.
        if (!isNeedLoad()) {
            return;
        }
        mIsLoading = true;
        mLoadingTag = mNewTag;
        // The current page index goes out as a string; with getOriginalPage returning 1, the first
        // request asks for page "1".
        FollowStarHttpUtils.executeQueryFollowList(mCurPageIndex + "", "20", new FollowStarQueryCallback(this,listener));
    }

    @Override
    public void loadLabelData(BaseDataApi.OnLabelFetchedListener onLabelFetchedListener) {

    }
    private static class FollowStarQueryCallback implements FollowStarHttpUtils.IQuerySubscribeListCallBack {

        /**
         * A weak reference, so an in-flight request does not keep the api alive.
         */
        private WeakReference<FollowStarApi> apiRef;
        private BaseDataApi.OnAlbumFetchedListener listener;
        private long startTime;

        public FollowStarQueryCallback(FollowStarApi api, BaseDataApi.OnAlbumFetchedListener listener) {
            apiRef = new WeakReference<>(api);
            this.listener = listener;
            // Start time, used only for the elapsed time in the success log.
            startTime = System.currentTimeMillis();
        }
        @Override
        public void onSuccess(List<FollowStarInfoModel.Data.SingleFollowStarInfo> starList, int total) {
            LogUtils.d("SubscribeStarApi", "onSuccess "+ starList);
            FollowStarApi api = apiRef.get();
            if(api == null) return;
            DebugUtils.limitNetSpeed();
            api.logAndRecord(NOLOG ? null : "HistoryCallBack---success-- index = "
                    + api.mCurPageIndex + "--total = " + total + "--timeToken = "
                    + (System.currentTimeMillis() - startTime));
            // The total and raw list are stored before handleOnDataSuccess runs, so anything it
            // triggers (such as setTotalCount) sees this page's values.
            api.totalCount = total;
            api.mOriginalList = starList;
            // Items are built with the api's layout kind, the page index and the info model.
            api.handleOnDataSuccess(AlbumDataMakeupFactory.get().dataListMakeup(starList, api.getLayoutKind(), api.mCurPageIndex, api.mInfoModel), listener);
        }

        @Override
        public void onFailure(ApiException ex) {
            FollowStarApi api = apiRef.get();
            if(api == null) return;
            DebugUtils.limitNetSpeed();
            // With no listener, the failure is dropped; the success path passes the listener on
            // even when it is null.
            if (listener == null) {
                return;
            }
            api.handleDataApiOnDataFail(ex, listener);
        }
    }
    /**
     * 获取给api提供数据的接口
     */
    @Override
    protected IAlbumSource getAlbumSource() {
        String version  = Project.getInstance().getBuild().getVersionString();
        // The source is chosen by channel id. The VIP flag is the negation of the provider's
        // support, and the build's version string and show-live flag are also passed.
        return mAlbumProvider.getChannelAlbumSource(String.valueOf(mInfoModel.getChannelId()),
                !GetInterfaceTools.getIDynamicQDataProvider().isSupportVip(), version,
                Project.getInstance().getBuild().isShowLive(), false);
    }

    /**
     * 获取每页数目
     */
    @Override
    protected int getEachPageCount() {
        return 10;
    }

    @Override
    protected String getLogCatTag() {
        return null;
    }

    /**
     * 获取开始页码
     */
    @Override
    protected int getOriginalPage() {
        return 1;
    }

    @Override
    protected void resetChildrenApi() {

    }

    @Override
    protected void setTotalCount() {
        // Both counts get the last successful query's total, which stays 0 until a query has
        // succeeded.
        mDisplayCount = mTotalItemCount = totalCount;
    }
}
