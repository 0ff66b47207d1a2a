/*
 * Drives the record screen's lists (play history, favourites, subscriptions, followed users or
 * stars, and update reminders) between an AlbumDataSource and a RecordFavouriteView. A page switch
 * first writes tag and page-type settings into the AlbumInfoModel, then rebuilds the data source's
 * API from them, and only then does loadData fetch. Each fetch gets a fresh AlbumFetchListener and
 * cancels the previous one, so late callbacks are dropped; results are applied on the UI thread of
 * the Activity that context must be. The flags loading, refreshRequested, firstLoad, dataChanged
 * and initialLoad carry state between the public entry points and those callbacks, and counts go
 * to the ContractListener after each change.
 */
package com.norlelor.video.app.record;

import android.app.Activity;
import android.content.Context;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.api.IApiCallback;
import com.norlelor.video.app.record.utils.TimeGroup;
import com.norlelor.video.app.record.contract.RecordFavouriteContract;
import com.norlelor.video.app.record.contract.RecordFavouriteView;
import com.norlelor.video.app.record.item.TimeGroupItem;
import com.norlelor.video.app.record.model.AlbumDataImpl;
import com.norlelor.video.app.record.model.AlbumDataSource;
import com.norlelor.video.app.record.model.RecordSubpage;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.albumlist.base.BaseDataApi;
import com.norlelor.video.lib.share.albumlist.pingback.QAPingback;
import com.norlelor.video.lib.share.constants.IFootConstant;
import com.norlelor.video.lib.share.data.albumprovider.logic.set.data.FollowingListResult;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.ErrorKind;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.pugc.model.UpUserModel;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class RecordFavouritePresenter implements RecordFavouriteContract {
    private RecordFavouriteContract.ContractListener listener;
    Context context;
    /**
     * Rows as last handed to the view, including any date header rows added on history pages;
     * removeItemAt and removeItemByField index into this list.
     */
    private List<IData> items = new ArrayList();
    private List<RecordSubpage> subpages = new ArrayList();
    private IFootEnum.FootLeftRefreshPage currentPage;
    private IFootEnum.FootLeftRefreshPage defaultPage;
    private AlbumDataSource dataSource;
    private RecordFavouriteView view;
    private AlbumInfoModel albumInfo;
    /**
     * Index into subpages, or -1 when the page has none; only FOCUS_STAR builds subpages.
     */
    private int selectedSubpage = -1;
    /**
     * Server-side total for the current page: reset to 0 on each page switch, filled from the
     * first successful result, and lowered by one for each single removal.
     */
    private int totalCount;
    /**
     * Listener of the fetch in flight; replaced by every loadData call and cancelled by release.
     */
    private AlbumFetchListener currentFetch;
    /**
     * Start time of the latest fetch, used as the load duration in the album-page pingback.
     */
    private long lastLoadTime;
    /**
     * Blocks overlapping loadData calls until a fetch succeeds or fails; entry points that must
     * reload clear it first.
     */
    private boolean loading;
    /**
     * When set, loadData shows the full-page loading indicator; each fetch result clears it.
     */
    private boolean refreshRequested;
    /**
     * True until the first successful result after a page start or reload; passed to showData and
     * gates the page-show pingback.
     */
    private boolean firstLoad = true;
    /**
     * Set by reloadIfDataChanged so the next result goes through view.refreshData instead of
     * showData; cleared after any result.
     */
    private boolean dataChanged;
    /**
     * True only until the first successful result this presenter handles.
     */
    private boolean initialLoad = true;

    /**
     * albumData is handed to a new AlbumDataImpl; setupTagInfo later edits albumInfo and then
     * calls dataSource.notifyPageType.
     */
    public RecordFavouritePresenter(Context context, RecordFavouriteView view, AlbumInfoModel albumData) {
        this.context = context;
        this.view = view;
        this.view.setPresenter(this);

        albumInfo = albumData;
        dataSource = new AlbumDataImpl();
        dataSource.setAlbumInfoModel(albumData);
    }

    /**
     * cancel and both callbacks share the object's lock, so the cancelled check never interleaves
     * with the flag being set; once cancelled, later callbacks return at once.
     */
    private class AlbumFetchListener
            implements BaseDataApi.OnAlbumFetchedListener {
        private boolean cancelled = false;
        /**
         * Makes the album-page pingback go out at most once per listener.
         */
        private boolean pingbackSent = false;

        public synchronized void cancel() {
            this.cancelled = true;
        }

        @Override
        public synchronized void onFetchAlbumSuccess(List<IData> datas) {
            if (cancelled || !view.isActive()) {
                return;
            }

            LogUtils.i("RecordFavouriteContentPresenter", "onFetchAlbumSuccess");

            loading = false;
            refreshRequested = false;

            // Count taken before the kids-mode filter; it shadows the field, which is reached
            // below through RecordFavouritePresenter.this. Against a data-source total of 100, a
            // count of 60 keeps the more-loading indicator on, and 100 turns it off.
            final int totalCount = datas.size();

            //子少年模式过滤非子少年专享视频
            if (albumInfo.isKidsMode()) {
                // Rows whose album channel id is not 15 are collected and removed from datas in
                // place; channel-15 rows and rows without data or album stay.
                List<IData> kidsFiltedList = new ArrayList<>();
                for (IData data : datas) {
                    if (data != null && data.getAlbum() != null && data.getAlbum().chnId != 15) {
                        kidsFiltedList.add(data);
                    }
                }
                if (kidsFiltedList.size() != 0) {
                    datas.removeAll(kidsFiltedList);
                }
            }

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.hidePageLoading();
                    view.onLoadFinished();

                    // items is rebuilt from this result alone.
                    items.clear();

                    boolean hasLogin = UserUtil.isLogin();
                    boolean isHistory = currentPage == IFootEnum.FootLeftRefreshPage.PLAY_HISTORY_ALL || currentPage == IFootEnum.FootLeftRefreshPage.PLAY_HISTORY_LONG;
                    boolean isPlaybackHistory = currentPage == IFootEnum.FootLeftRefreshPage.PLAYBACK_HISTORY || currentPage == IFootEnum.FootLeftRefreshPage.LIVE_CHANNEL_HISTORY;
                    // Only play history and playback or live-channel history show guests a login
                    // tip.
                    boolean shouldShowLoginTip = isHistory || isPlaybackHistory;

                    // Logged-in users, empty results and non-history pages get every row and
                    // normal paging; a guest's history list is cut and paging stops.
                    if (hasLogin || datas.size() < 1 || !shouldShowLoginTip) {
                        items.addAll(datas);
                        view.showLoginTip(false);
                        view.showLoading(totalCount < dataSource.getTotalCount());
                    } else {
                        // Guests see at most four history entries
                        List<IData> limited = datas.size() > 4 ? datas.subList(0, 4) : datas;
                        items.addAll(limited);
                        view.showLoginTip(true);
                        view.showLoading(false);
                    }

                    if (initialLoad && !ListUtils.isEmpty(items) && items.size() == 0 && defaultPage != IFootEnum.FootLeftRefreshPage.FAVOURITE) {
                        notifyListenerCount();
                    } else {
                        int pageNo = dataSource.getCurPage();
                        boolean isFirstPage = pageNo == 1;
                        // items is replaced by the returned list, which for guests may be a
                        // shorter sublist view.
                        if (isHistoryPage(currentPage))
                            items = addTimeGroups(items);

                        final boolean showLoading = view.isPageShown() || view.hasContentFocus();

                        // After reloadIfDataChanged the view refreshes its rows; otherwise
                        // showData receives firstLoad and whether this was page 1.
                        if (dataChanged) {
                            view.refreshData(items, isFirstPage);
                        } else {
                            view.showData(items, firstLoad, isFirstPage);
                        }

                        // Only the first result after a page switch sets the total, since
                        // switchPage resets it to 0; later drops come from removeItemAt.
                        if (RecordFavouritePresenter.this.totalCount == 0) {
                            RecordFavouritePresenter.this.totalCount = dataSource.getTotalCount();
                        }

                        notifyListenerCount();

                        // The pingback's album is the first non-header row, picked only for a
                        // non-empty history list while the page is shown or focused. The page-show
                        // pingback is further limited to first loads and data-change reloads.
                        if (!pingbackSent) {
                            long duration = System.currentTimeMillis() - RecordFavouritePresenter.this.lastLoadTime;
                            int count = ListUtils.getCount(RecordFavouritePresenter.this.items);
                            Album ping = null;
                            if (showLoading && count > 0 && isHistory) {
                                for (IData data : items) {
                                    if (!(data instanceof TimeGroupItem)) {
                                        ping = data.getAlbum();
                                        break;
                                    }
                                }
                            }
                            QAPingback.sendAlbumPageShowPingback(pageNo, count, albumInfo, duration, true, 0, ping);

                            if (firstLoad || dataChanged) {
                                RecordPingback.sendPageShow(getCurrentPage(), ping);
                            }

                            if (isHistory && hasLogin) {
                                QAPingback.sendRecordHistoryLoaded();
                            }
                            pingbackSent = true;
                        }

                        firstLoad = false;
                    }

                    // Cleared whether or not rows were shown, so the next result is treated as
                    // ordinary paging.
                    dataChanged = false;
                    initialLoad = false;
                }
            });
        }

        @Override
        public synchronized void onFetchAlbumFail(final ApiException e) {
            // Same check as on success, so failures of cancelled fetches are dropped.
            if (cancelled || !view.isActive()) {
                return;
            }

            // Clearing loading lets the next checkLoadMore or reload start a new fetch.
            loading = false;
            refreshRequested = false;
            dataChanged = false;

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The error screen appears only when page 1 failed and the view holds nothing;
                    // a failed later page leaves the shown rows alone.
                    if (dataSource.getCurPage() <= 1) {
                        if (ListUtils.isEmpty(view.getDataList())) {
                            RecordFavouritePresenter.this.onLoadError(e);
                        }
                    }
                }
            });

            QAPingback.error("RecordFavouriteContentPresenter", String.valueOf(albumInfo.getChannelId()), albumInfo.getDataTagName(), e);
            view.onLoadFinished();
        }
    }

    /**
     * Shows the network error and tells the listener the current page was reset.
     */
    private void onLoadError(ApiException e) {
        this.view.showError(ErrorKind.NET_ERROR, e);

        if (this.listener != null) {
            this.listener.onPageReset(currentPage);
        }
    }

    /**
     * Used for favourites: the view and counts change only after the data source reports success,
     * and a failure shows the error screen.
     */
    private void clearAllRecords() {
        dataSource.clear(new IApiCallback() {
            @Override
            public void onSuccess(Object o) {
                onClearCompleted();
            }

            @Override
            public void onException(ApiException e) {
                onLoadError(e);
            }
        });
    }

    /**
     * Zeroes the total, empties the view and reports the new counts.
     */
    private void onClearCompleted() {
        this.totalCount = 0;
        this.view.onRecordsCleared();
        this.notifyListenerCount();
    }

    /**
     * Unlike the other pages, the follow page keeps the row until the data source confirms the
     * delete; position is carried along, but removal goes through removeItemByField.
     */
    private void deleteItem(IData data, int position) {
        dataSource.delete(data, new DeleteCallback(this, position, data));
    }

    /**
     * An out-of-range index is ignored. Each removal takes one off totalCount, so three removals
     * from a total of 50 report 47.
     */
    final void removeItemAt(int index) {
        if (!ListUtils.isLegal(items, index)) {
            return;
        }

        items.remove(index);
        --totalCount;
        view.removeItem(index);
        notifyListenerCount();
    }

    /**
     * Turns a removed FollowingUser row into an UpUserModel marked not followed and posts it on
     * the ExtendDataBus; rows holding other data are skipped.
     */
    final void postFollowedUserToBus(IData albuminfo) {
        if (albuminfo != null && !(albuminfo.getData() instanceof FollowingListResult.FollowingUser))
            return;

        FollowingListResult.FollowingUser followingUser = (FollowingListResult.FollowingUser) albuminfo.getData();

        UpUserModel user = new UpUserModel();
        user.uid = followingUser.uid;
        user.setFollowed(false);
        user.authMark = followingUser.authMark;
        user.picUrl = followingUser.picUrl;
        user.nickName = followingUser.nickName;
        ExtendDataBus.getInstance().postValue(user);
    }

    /**
     * Reports the size of the view's list (0 when it is null) together with totalCount.
     */
    private void notifyListenerCount() {
        int displayCount = 0;
        if (view.getDataList() != null)
            displayCount = view.getDataList().size();

        RecordFavouriteContract.ContractListener listener = this.listener;
        if (listener != null)
            listener.onDataLoaded(currentPage, displayCount, totalCount);
    }

    /**
     * Always starts at the first subpage.
     */
    private void selectPage(IFootEnum.FootLeftRefreshPage page) {
        this.switchPage(page, 0);
    }

    /**
     * Order matters: setupTagInfo must edit albumInfo before resetDataSource builds the new Tag
     * from its tag id and name.
     */
    private void switchPage(IFootEnum.FootLeftRefreshPage page, int subpageIndex) {
        totalCount = 0;
        currentPage = page;

        setupTagInfo(subpageIndex);
        view.onPageSelected(page);
        resetDataSource(page);
    }

    /**
     * Each listed case sets the request source, tag name and page type; only the history cases set
     * a tag id (0 for all, 1 for long), so the other pages keep whatever id was there before.
     */
    private void setupTagInfo(int subpageIndex) {
        subpages.clear();
        selectedSubpage = -1;

        switch (currentPage) {
            case PLAY_HISTORY_ALL:
                albumInfo.setFrom("8");
                albumInfo.setDataTagId(String.valueOf(0));
                albumInfo.setDataTagName(IFootConstant.STR_PLAYHISTORY_ALL);
                albumInfo.setPageType("FootPlayhistoryFragment");
                break;
            case PLAY_HISTORY_LONG:
                albumInfo.setFrom("8");
                albumInfo.setDataTagId(String.valueOf(1));
                albumInfo.setDataTagName(IFootConstant.STR_PLAYHISTORY_LONG);
                albumInfo.setPageType("FootPlayhistoryFragment");
                break;
            case FAVOURITE:
                albumInfo.setFrom("watch_later");
                albumInfo.setDataTagName(IFootConstant.STR_FAV);
                albumInfo.setPageType("FootFavouriteFragment");
                break;
            case SUBSCRIBE:
                albumInfo.setFrom("order");
                albumInfo.setDataTagName(IFootConstant.STR_SUBSCRIBLE);
                albumInfo.setPageType("FootSubcribleFragment");
                break;
            case FOCUS_STAR:
                // Only this page builds subpages, one for followed users and one for stars, and an
                // out-of-range subpageIndex falls back to 0.
                subpages.add(new RecordSubpage(currentPage, "FootFollowPUGC", ResourceUtil.getStr(com.sccngitv.rzd.R.string.a_record_subscribe_tag_pugc), "我的关注-用户", "iqiyihao"));
                subpages.add(new RecordSubpage(currentPage, "FootFollowStar", ResourceUtil.getStr(com.sccngitv.rzd.R.string.a_record_subscribe_tag_star), "我的关注-明星", "star"));

                if (!ListUtils.isLegal(subpages, subpageIndex))
                    subpageIndex = 0;

                albumInfo.setFrom("");
                albumInfo.setDataTagName(subpages.get(subpageIndex).blockName);
                albumInfo.setPageType("FootFollowFragment");
                break;
            case REMIND:
                albumInfo.setFrom("update_notice");
                albumInfo.setDataTagName(IFootConstant.STR_REMIND);
                albumInfo.setPageType("FootRemindFragment");
                break;
        }

        // On pages without subpages this fails, so selectedSubpage stays -1 and the subpage type
        // is left as it was.
        if (ListUtils.isLegal(subpages, subpageIndex)) {
            selectedSubpage = subpageIndex;
            albumInfo.setSubpageType(subpages.get(subpageIndex).pageId);
        }

        dataSource.notifyPageType();
        LogUtils.i("RecordFavouriteContentPresenter", "setTagInfo page =" + currentPage);
    }

    private void resetDataSource(IFootEnum.FootLeftRefreshPage page) {
        dataSource.resetDataApi(new Tag(albumInfo.getDataTagId(), albumInfo.getDataTagName(), "-111", getLayoutKind(page)));
    }

    /**
     * Picked from currentPage, which switchPage has already set to page: landscape for the two
     * play-history pages, portrait otherwise.
     */
    private QLayoutKind getLayoutKind(IFootEnum.FootLeftRefreshPage page) {
        switch (currentPage) {
            case PLAY_HISTORY_ALL:
            case PLAY_HISTORY_LONG:
                return QLayoutKind.LANDSCAPE;
            default:
                return QLayoutKind.PORTRAIT;
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void setEditMode(boolean isEnter) {
        if (this.view != null)
            this.view.setEditMode(isEnter);
    }

    @Override
    public void setListener(RecordFavouriteContract.ContractListener listener) {
        this.listener = listener;
    }

    @Override
    public List<RecordSubpage> getSubpages() {
        return subpages;
    }

    @Override
    public String getCurrentSubpageId() {
        if (ListUtils.isLegal(subpages, selectedSubpage)) {
            return subpages.get(selectedSubpage).pageId;
        }
        return null;
    }

    @Override
    public void checkLoadMore(int selectedRow, int totalRow) {
        // Loads the next page once focus is within 7 rows of the end: row 20 of 25 leaves 5 and
        // loads, row 10 of 25 leaves 15 and does not, and a negative row never loads.
        boolean shouldLoad = totalRow - selectedRow < 7 && selectedRow >= 0;
        if (shouldLoad) {
            LogUtils.i("RecordFavouriteContentPresenter", "loadMore selectedRow = " + selectedRow + ", totalRow = " + totalRow);
            loadData();
        }
    }

    @Override
    public void onItemClicked(int index, IData item) {
        // In delete mode a click removes the row instead of opening it. History, favourite and
        // remind rows leave the list at once while the data-source delete runs without a callback;
        // follow rows wait for the server through deleteItem. SUBSCRIBE has no case, so only the
        // pingback is sent.
        if (view.isDeleteMode()) {
            switch (currentPage) {
                case PLAY_HISTORY_ALL:
                case PLAY_HISTORY_LONG:
                    removeItemAt(index);
                    dataSource.delete(item, null);
                    GetInterfaceTools.getOpenapiReporterManager().onDeleteSinglePlayRecord(item.getAlbum());
                    if (FeatureSupportChecker.isIfManagerFeatureEnabledAlt()) {
                        ModuleApiProvider.getWatchTrackApi().getPlayRecordWatchTrack().onPlayRecordDeleted(item.getAlbum());
                    }
                    break;
                case FAVOURITE:
                    dataSource.delete(item, null);
                    removeItemAt(index);
                    GetInterfaceTools.getOpenapiReporterManager().onDeleteSingleFavRecord(item.getAlbum());
                    if (FeatureSupportChecker.isIfManagerFeatureEnabledAlt()) {
                        ModuleApiProvider.getWatchTrackApi().getPlayRecordWatchTrack().onFavRecordDeleted(item.getAlbum());
                    }
                    break;
                case FOCUS_STAR:
                    deleteItem(item, index);
                    break;
                case REMIND:
                    removeItemAt(index);
                    dataSource.delete(item, null);
                    break;
            }
            QAPingback.recordDeleteLayerPingback(0, albumInfo);

        } else {
            // Subscriptions open with their own identification; every other page opens as play
            // history.
            albumInfo.setIdentification(currentPage == IFootEnum.FootLeftRefreshPage.SUBSCRIBE ? "FootSubcribleFragment" : "FootPlayhistoryFragment");
            item.click(context, albumInfo);
        }
    }

    @Override
    public void selectSubpage(int index) {
        // The selected or an out-of-range index is ignored. Clearing loading lets loadData start
        // even while a fetch runs, and that fetch is then cancelled for the new one.
        if (selectedSubpage == index) {
            return;
        }

        if(!ListUtils.isLegal(subpages, index)){
            return;
        }

        loading = false;
        refreshRequested = true;

        switchPage(currentPage, index);
        totalCount = 0;
        loadData();
    }

    @Override
    public void loadDefaultPage(IFootEnum.FootLeftRefreshPage page) {
        defaultPage = page;
        selectPage(page);
        LogUtils.i("RecordFavouriteContentPresenter", "loadDefaultPage, page = " + page);
        refreshRequested = true;
        loadData();
    }

    @Override
    public void reloadIfDataChanged() {
        dataChanged = true;
        loading = false;
        switchPage(currentPage, selectedSubpage);
        LogUtils.i("RecordFavouriteContentPresenter", "#reloadIfDataChanged, page = " + currentPage);
        loadData();
    }

    @Override
    public boolean isDataChanged(List<IData> oldList, List<IData> newList) {
        if (!isHistoryPage(currentPage)) {
            return true;
        }

        if (ListUtils.isEmpty(oldList) || ListUtils.isEmpty(newList)) {
            return true;
        }
        if (oldList.size() != newList.size()) {
            return true;
        }

        for (int i = 0; i < oldList.size(); ++i) {
            Album oldAlbum = oldList.get(i).getAlbum();
            Album newAlbum = newList.get(i).getAlbum();

            if(oldAlbum == null && newAlbum == null){
                continue;
            }

            if(oldAlbum == null || newAlbum == null){
                return true;
            }

            if (!oldAlbum.qpId.equals(newAlbum.qpId)) {
                return true;
            }
            if (!(oldAlbum.tvQid.equals(newAlbum.tvQid))) {
                return true;
            }
            if (oldAlbum.playTime != (newAlbum.playTime)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void reloadData() {
        firstLoad = true;
        loading = false;
        selectPage(currentPage);
        LogUtils.i("RecordFavouriteContentPresenter", "#reloadData, page = " + currentPage);
        loadData();
    }

    @Override
    public void loadData() {
        if(loading){
            return;
        }

        loading = true;

        // Once cancelled, the previous listener's late results return without touching items or
        // the view.
        if(currentFetch != null){
            currentFetch.cancel();
            currentFetch = null;
        }
        if(refreshRequested){
            view.showPageLoading();
        }
        currentFetch = new AlbumFetchListener();
        dataSource.loadAlbumData(currentFetch);
        lastLoadTime = System.currentTimeMillis();
    }

    @Override
    public void startPage(IFootEnum.FootLeftRefreshPage page) {
        if (currentPage != null && currentPage == page) {
            return;
        }

        selectPage(page);

        firstLoad = true;
        loading = false;
        refreshRequested = true;
        dataChanged = false;

        LogUtils.i("RecordFavouriteContentPresenter", "#start, page = " + page);
        loadData();

        QAPingback.labelTagClickPingback(albumInfo.getDataTagName(), albumInfo);
    }

    @Override
    public void clearAll() {
        switch (currentPage) {
            case PLAY_HISTORY_ALL:
            case PLAY_HISTORY_LONG:
            case REMIND:
                dataSource.clear(null);
                onClearCompleted();
                break;
            case FAVOURITE:
                clearAllRecords();
                GetInterfaceTools.getOpenapiReporterManager().onDeleteAllFavRecord();
                if (FeatureSupportChecker.isIfManagerFeatureEnabledAlt()) {
                    ModuleApiProvider.getWatchTrackApi().getPlayRecordWatchTrack().onAllFavRecordsDeleted();
                }
                break;
        }
    }

    @Override
    public void removeItemByField(String value) {
        for (int i = 0; i < items.size(); i++) {
            if (value.equals(items.get(i).getField(1))) {
                removeItemAt(i);
                break;
            }
        }
    }

    @Override
    public void release() {
        if(currentFetch != null){
            currentFetch.cancel();
            currentFetch = null;
        }
    }

    @Override
    public ContractListener getListener() {
        return listener;
    }

    public boolean isHistoryPage(IFootEnum.FootLeftRefreshPage page) {
        return page == IFootEnum.FootLeftRefreshPage.PLAY_HISTORY_ALL || page == IFootEnum.FootLeftRefreshPage.PLAY_HISTORY_LONG;
    }

    @Override
    public AlbumInfoModel getAlbumInfoModel() {
        return albumInfo;
    }

    @Override
    public IFootEnum.FootLeftRefreshPage getCurrentPage() {
        return currentPage;
    }

    /**
     * Inserts date headers into a history list ordered newest first by addTime, read as seconds,
     * in three bands: today, the seven days before today, and older. Each search resumes after the
     * previous band's index. Headers go in from the oldest band back, so the earlier indexes still
     * point at their rows. Rows [today, today, three days ago] give indexes 0, 2 and -1, and the
     * list becomes [Today, r0, r1, Week, r2].
     */
    private List<IData> addTimeGroups(List<IData> items) {
        if (ListUtils.isEmpty(items)) {
            return items;
        }

        // TODAY_PASS_SEC is today's local start in seconds; YESTERDAY_PASS_SEC is seven days
        // earlier and bounds the last-week band.
        final long TODAY_START = getTodayStartMillis();
        final long TODAY_PASS_SEC = TODAY_START / 1000;
        final long YESTERDAY_PASS_SEC = (TODAY_START - 7 * 24 * 60 * 60 * 1000L) / 1000;

        int todayIndex = findIndexInTimeRange(items, 0, TODAY_PASS_SEC, Long.MAX_VALUE);
        int yesterdayIndex = findIndexInTimeRange(items, todayIndex + 1, YESTERDAY_PASS_SEC, TODAY_PASS_SEC);
        int earlyIndex = findIndexInTimeRange(items, yesterdayIndex + 1, 0L, YESTERDAY_PASS_SEC);

        if (earlyIndex >= 0) {
            items.add(earlyIndex, new TimeGroupItem(TimeGroup.earlierLabel));
        }
        if (yesterdayIndex >= 0) {
            items.add(yesterdayIndex, new TimeGroupItem(TimeGroup.lastWeekLabel));
        }
        if (todayIndex >= 0) {
            items.add(todayIndex, new TimeGroupItem(TimeGroup.todayLabel));
        }

        // Guests keep only the first band: in the example the second valid index is 2, so the
        // first 3 entries remain, the today header and its two rows.
        if (!UserUtil.isLogin()) {
            int secondValidIndex = findSecondNonNegative(todayIndex, yesterdayIndex, earlyIndex);
            if (secondValidIndex >= 0) {
                return items.subList(0, secondValidIndex + 1);
            }
        }
        return items;
    }

    /**
     * Returns the second argument, in order, that is 0 or more, or -1 when fewer than two are:
     * (-1, 4, 9) gives 9.
     */
    private int findSecondNonNegative(int... args) {
        int firstValid = -1;
        for (int value : args) {
            if (value >= 0) {
                if (firstValid >= 0) {
                    return value;
                } else {
                    firstValid = value;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the first index from startIndex whose addTime is below maxTime, skipping rows
     * without an album; returns -1 if a row below minTime comes first or the list ends.
     */
    private int findIndexInTimeRange(List<IData> items, int startIndex, long minTime, long maxTime) {
        for (int i = startIndex; i < items.size(); i++) {
            Album album = items.get(i).getAlbum();
            if (album == null) {
                continue;
            }
            long albumTime = StringUtils.parseLong(album.addTime);
            if (albumTime < minTime) {
                return -1;
            }
            if (albumTime < maxTime) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Midnight from the default zone's raw offset: with UTC+8 (28,800,000 ms) and a local time of
     * 10:00, (offset + now) mod one day is 36,000,000 ms, which is subtracted to give 00:00 local.
     */
    private long getTodayStartMillis() {
        long current = System.currentTimeMillis();
        return current - (TimeZone.getDefault().getRawOffset() + current) % 86400000L;
    }

    // The contract's other members, in terms of the ones above.
    private String keyword;

    @Override
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void setEditable(boolean editable) {
        setEditMode(editable);
    }

    /** The keyword set, else the current page's tag name. */
    @Override
    public String getTitle() {
        return StringUtils.isEmpty(keyword) ? albumInfo.getDataTagName() : keyword;
    }

    @Override
    public void updateItem(int flip, IData data) {
        if (ListUtils.isLegal(items, flip)) {
            items.set(flip, data);
            view.refreshData(items, false);
        }
    }

    @Override
    public void selectItem(int index) {
        if (ListUtils.isLegal(items, index)) {
            onItemClicked(index, items.get(index));
        }
    }

    @Override
    public void setSelectedItem(int index, int tab) {
        albumInfo.setFocusPosition(index);
        selectSubpage(tab);
    }

    @Override
    public void clearSelection() {
        albumInfo.setFocusPosition(0);
    }

    @Override
    public void reload() {
        reloadData();
    }

    @Override
    public void loadMore() {
        loadData();
    }

    @Override
    public IFootEnum.FootLeftRefreshPage getRefreshPage() {
        return getCurrentPage();
    }

    @Override
    public void setRefreshPage(IFootEnum.FootLeftRefreshPage page) {
        currentPage = page;
    }

    @Override
    public void switchRefreshPage(IFootEnum.FootLeftRefreshPage page) {
        startPage(page);
    }

    @Override
    public void setStatusListener(ContractListener listener) {
        setListener(listener);
    }

    @Override
    public ContractListener getStatusListener() {
        return getListener();
    }

    @Override
    public void onResume() {
        if (view.isDeleteMode()) {
            view.leaveDeleteMode();
        }
    }

    @Override
    public boolean isSameList(List<IData> list1, List<IData> list2) {
        return !isDataChanged(list1, list2);
    }
}
