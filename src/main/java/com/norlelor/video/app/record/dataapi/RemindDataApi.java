/*
 * Loads the user's album reminders into a list, page by page, using the base class's page index
 * and a page size of 60. It also removes one reminder by the item's field 1, or all of them,
 * through the repository. RemindCallback takes the server-reported total as the item count and
 * passes the made-up items to the base class's success handler. Like the request, it holds the
 * data api only weakly, so a result that arrives after the api is collected is dropped without
 * calling the listener.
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
import com.norlelor.video.lib.share.data.albumprovider.logic.set.data.AlbumRemind;
import com.norlelor.video.lib.share.data.albumprovider.logic.set.data.RemindListResult;
import com.norlelor.video.lib.share.data.albumprovider.logic.set.repository.AlbumRemindRepository;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;

import java.lang.ref.WeakReference;
import java.util.List;

public class RemindDataApi extends BaseDataApi implements IDeletable {
    private AlbumRemindRepository repository = new AlbumRemindRepository();

    public RemindDataApi(AlbumInfoModel infoModel) {
        super(infoModel);
    }

    @Override
    public void clear(IApiCallback callback) {
        repository.clear(callback);
    }

    @Override
    public void delete(IData item, IApiCallback callback) {
        String tvId = item.getField(1);
        repository.delete(tvId, callback);
    }

    @Override
    public void loadLabelData(OnLabelFetchedListener onLabelFetchedListener) {

    }

    @Override
    public void loadAlbumData(OnAlbumFetchedListener onAlbumFetchedListener) {
        // When the base class reports that nothing needs loading, the method returns without
        // calling the listener.
        if (!isNeedLoad()) {
            return;
        }
        // Paging is by page index, so each request asks for the page the base class currently
        // points at.
        repository.remindList(this.mCurPageIndex, getEachPageCount(),
                new RemindCallback(this, onAlbumFetchedListener));
    }

    /**
     * Bridges the remind list result back to the data api, reaching it through a weak reference.
     */
    private static class RemindCallback implements IApiCallback<RemindListResult> {
        private WeakReference<RemindDataApi> apiRef;
        private OnAlbumFetchedListener listener;

        RemindCallback(RemindDataApi api, OnAlbumFetchedListener listener1) {
            apiRef = new WeakReference<>(api);
            listener = listener1;
        }

        @Override // com.norlelor.video.api.IApiCallback
        public void onSuccess(RemindListResult data) {
            if (apiRef == null || apiRef.get() == null) {
                return;
            }
            RemindDataApi api = apiRef.get();

            // The total comes straight from the server, not from counting the items loaded.
            if (data != null && !ListUtils.isEmpty(data.data)) {
                api.mTotalItemCount = data.total;
                List<AlbumRemind> card = data.data;

                api.handleOnDataSuccess(AlbumDataMakeupFactory.get().dataListMakeup(card, api.getLayoutKind(),
                        api.mCurPageIndex, api.mInfoModel), listener);
            } else {
                // A missing or empty list is passed on as a success with null data, and the total
                // is left as it was.
                api.handleOnDataSuccess(null, listener);
            }
        }

        @Override // com.norlelor.video.api.IApiCallback
        public void onException(ApiException e) {
            if (apiRef == null || apiRef.get() == null) {
                return;
            }
            RemindDataApi api = apiRef.get();
            api.handleDataApiOnDataFail(e, listener);
        }
    }

    @Override
    protected String getLogCatTag() {
        return "RemindApi";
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
    public IAlbumSet getAlbumSet() {
        return null;
    }

    /**
     * Used as the page size of every remind list request.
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
     * There is nothing of its own to reset, because paging state lives in the base class.
     */
    @Override
    protected void resetChildrenApi() {

    }

    /**
     * Left empty because the total is set in RemindCallback from each response.
     */
    @Override
    protected void setTotalCount() {

    }
}
