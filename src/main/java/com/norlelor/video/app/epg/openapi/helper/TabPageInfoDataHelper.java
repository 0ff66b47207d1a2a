/*
 * Finds the page id of a home tab and collects Media items from that page's cards for a caller.
 * getMediaFromTab picks the page id from the cached tab list. When that list is empty, it gets the
 * id from a tab info request, which buildTabPageInfoList parses. callRecommendFromPageData then
 * requests pages, parseRecommendData walks each page's cards and subcards, and addMedia turns
 * eligible items into Media. mPageId, mPageNo, mMediaList and mExistDataList are instance state
 * shared by these steps, and getResultFromTabPageInfo creates a fresh helper for every request.
 */
package com.norlelor.video.app.epg.openapi.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.PageInfoResult;
import com.norlelor.tvapi.tv3.result.TabInfoResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.tv3.result.model.TCont;
import com.norlelor.tvapi.tv3.result.model.TabData;
import com.norlelor.uikit.model.CardBody;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.app.epg.home.data.provider.TabDataProvider;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.LiveTimeFormatter;
import com.norlelor.video.lib.share.ifimpl.openplay.service.model.AINewsView;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.utils.CollectionUtils;
import com.velreren.tv.client.data.Media;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class TabPageInfoDataHelper {
    private static final String GUESS_LIKE_SOURCE_NAME = "guesslike";
    private static final String INVALID_ID = "-1";
    private static final String NETWORK_ERROR = "-50";
    private static final String NEW_FOLLOW_SOURCE_NAME = "passportRecordRecommend";
    private static final String OLD_FOLLOW_SOURCE_NAME = "recordRecommend";
    public static final String TAG = "ProgramDataProvider";
    private List<Media> mMediaList = new ArrayList<Media>();
    /**
     * Holds INVALID_ID until a matching tab is found; isPageIdValid checks it before any page
     * request is made.
     */
    private String mPageId = INVALID_ID;
    /**
     * The page number sent with each page request. It is incremented while more media are needed
     * and reset to 1 only once mRequestCount is reached.
     */
    int mPageNo = 1;
    private int mRequestChannelId = -1;
    /**
     * Upper bound on collected media, overwritten by getMediaFromTab before any request.
     */
    private int mRequestCount = 50;
    private boolean mIsRequestMain = true;
    /**
     * Items already turned into Media, kept so that addMedia can drop repeats by album id and
     * tvQid.
     */
    private final List<EPGData> mExistDataList = new ArrayList<EPGData>(50);

    /**
     * Sets mPageId from a tab info response. In main mode it matches tab content names against
     * four localized tab titles; otherwise it matches tab content by mRequestChannelId. A null or
     * empty result leaves mPageId unchanged.
     */
    private void buildTabPageInfoList(TabInfoResult result) {
        if (result != null && result.data != null && result.data.size() > 0) {
            List<TabData> tabList = result.data;
            int m = 0;
            tabLoop:
            while (m < tabList.size()) {
                TabData tab = tabList.get(m);
                if (tab != null && !CollectionUtils.isEmpty(tab.tconts)) {
                    for (TCont tCont : tab.tconts) {
                        if (mIsRequestMain) {
                            // The four titles are read from app resources on every comparison, so
                            // a match depends on the device's current locale strings.
                            if (tCont.name.equals(AppRuntimeEnv.get().getApplicationContext().getResources().getString(R.string.tabinfo_recommendation)) || tCont.name.equals(AppRuntimeEnv.get().getApplicationContext().getResources().getString(R.string.tabinfo_home)) || tCont.name.equals(AppRuntimeEnv.get().getApplicationContext().getResources().getString(R.string.tabinfo_vip)) || tCont.name.equals(AppRuntimeEnv.get().getApplicationContext().getResources().getString(R.string.tabinfo_series))) {
                                mPageId = tCont.value;
                                // This break leaves the outer loop too, so the first matching tab
                                // in the list wins.
                                break tabLoop;
                            }
                        } else if (tCont.chnId == this.mRequestChannelId) {
                            // Channel mode: the first tab content whose chnId equals the requested
                            // channel supplies the page id.
                            mPageId = tCont.value;
                            break tabLoop;
                        }
                    }
                }
                m++;
            }
            // No match leaves mPageId at INVALID_ID, and the callers then report failure.
            if (!isPageIdValid() && LogUtils.mIsDebug) {
                LogUtils.d("ProgramDataProvider", "no require tab name");
            }
        }
    }

    // Loads further pages (up to depth 3) until enough media are collected; only the first call reports to the listener.
    private void callRecommendFromPageData(final int depth, final CallListener listener) {
        // Depth runs from 0 to 3, so at most four pages are requested. A call with depth 4 does
        // nothing and notifies no listener.
        if (depth <= 3) {
            LogUtils.d("ProgramDataProvider", "callRecommendFromPageData(), pageNo:" + this.mPageNo);
            // The request sends mPageId and mPageNo as the page to load. The auth cookie is sent
            // when the account is logged in; otherwise the default user id is sent in that slot.
            ITVApi.pageDataApi().callSync(new IApiCallback<PageInfoResult>() {
                // Only the depth-0 call has a listener, so failures of follow-up pages are silent.
                private void callFailed(int depth, CallListener listener, boolean isNoNetWork) {
                    if (depth == 0 && listener != null) {
                        listener.onFailed(isNoNetWork);
                    }
                }

                private void callSuccess(int depth, CallListener listener, List<Media> mediaList) {
                    if (depth == 0 && listener != null) {
                        listener.onSuccess(mediaList);
                    }
                }

                @Override
                public void onSuccess(PageInfoResult result) {
                    LogUtils.d("ProgramDataProvider", "ITVApi.pageDataApi() onSuccess");
                    // An empty body is treated as a plain failure, not a network failure.
                    if (result == null || StringUtils.isEmpty(result.result)) {
                        callFailed(depth, listener, false);
                        return;
                    }
                    // The page model is read from the "data" object of the raw JSON text.
                    JSONObject dataJson = JSON.parseObject(result.result).getJSONObject("data");
                    if (dataJson == null) {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d("ProgramDataProvider", "data is null");
                        }
                        callFailed(depth, listener, false);
                        return;
                    }
                    PageInfoModel pageInfoModel = dataJson.toJavaObject(PageInfoModel.class);
                    if (pageInfoModel != null) {
                        TabPageInfoDataHelper.this.parseRecommendData(pageInfoModel);
                    }
                    // Example: with mRequestCount 50, if the first page yields 20 media, mPageNo
                    // becomes 2 and depth 1 is requested. If four pages still give fewer than 50,
                    // mPageNo is left at its last value.
                    if (TabPageInfoDataHelper.this.mMediaList.size() < TabPageInfoDataHelper.this.mRequestCount) {
                        TabPageInfoDataHelper.this.mPageNo = TabPageInfoDataHelper.this.mPageNo + 1;
                        TabPageInfoDataHelper.this.callRecommendFromPageData(depth + 1, null);
                    } else {
                        TabPageInfoDataHelper.this.mPageNo = 1;
                    }
                    // Success needs only one media item, not the full count, so callers can
                    // receive fewer items than they asked for.
                    if (TabPageInfoDataHelper.this.mMediaList.size() > 0) {
                        callSuccess(depth, listener, TabPageInfoDataHelper.this.mMediaList);
                    } else {
                        callFailed(depth, listener, false);
                    }
                }

                @Override
                public void onException(ApiException exception) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d("ProgramDataProvider", "ITVApi.pageDataApi() onException:" + exception.getException());
                    }
                    // The failure flag reports whether the exception's HTTP code matched
                    // NETWORK_ERROR.
                    callFailed(depth, listener, TabPageInfoDataHelper.this.isNoNetWork(exception));
                }
            }, this.mPageId, String.valueOf(this.mPageNo), "8", AppRuntimeEnv.get().getDefaultUserId(), GetInterfaceTools.getIGalaAccountManager().getUID(), "", "HOME_PAGE", "TV_GALA", "0", "0", "60", "TV_IQIYI", "0", GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext()) ? GetInterfaceTools.getIGalaAccountManager().getAuthCookie() : AppRuntimeEnv.get().getDefaultUserId(), GetInterfaceTools.getIGalaAccountManager().getUID(), "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
        }
    }

    /**
     * Converts an item's JSON data into EPGData. It returns null when the item or its data is
     * null, and also when conversion throws, because the exception is printed and swallowed.
     */
    private EPGData getEPGData(ItemInfoModel itemInfoModel) {
        if (itemInfoModel == null || itemInfoModel.getData() == null) {
            return null;
        }
        EPGData epgData = null;
        JSONObject data = itemInfoModel.getData();
        if (LogUtils.mIsDebug) {
            LogUtils.d("ProgramDataProvider", "getEPGData :data.tostring:" + data.toString());
        }
        try {
            epgData = data.toJavaObject(EPGData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return epgData;
    }

    /**
     * Static entry point that adapts CallListener results into the AINewsView. Because a new
     * helper is created here, page state and deduplication never carry over between calls.
     */
    public static void getResultFromTabPageInfo(boolean isRequestMain, final int channelId, int count, final AINewsView<Media> result) {
        new TabPageInfoDataHelper().getMediaFromTab(isRequestMain, channelId, count, new CallListener() {
            @Override
            public void onSuccess(List<Media> listData) {
                LogUtils.d("ProgramDataProvider", "getChannelProgram onSuccess  channelId: " + channelId);
                for (int i = 0; i < listData.size(); i++) {
                    LogUtils.d("ProgramDataProvider", "index: " + i + "  media: " + listData.get(i).toString());
                    // Items are added one by one until the view reports it has reached its
                    // maximum, so extra fetched media are ignored.
                    result.setNetworkValid(true);
                    result.add(listData.get(i));
                    if (result.isReachMax()) {
                        break;
                    }
                }
                result.setNetworkValid(true);
            }

            @Override
            public void onFailed(boolean isNoNetWork) {
                // The network is marked valid unless the failure matched the network error code.
                // Every failure sets code 7.
                result.setNetworkValid(true ^ isNoNetWork);
                result.setCode(7);
            }
        });
    }

    /**
     * A null exception counts as a non-network failure. The HTTP code is compared as a string with
     * NETWORK_ERROR.
     */
    private boolean isNoNetWork(ApiException exception) {
        return exception == null ? false : NETWORK_ERROR.equals(String.valueOf(exception.getHttpCode()));
    }

    private boolean isPageIdValid() {
        return !INVALID_ID.equals(this.mPageId);
    }

    /**
     * Turns one card item into Media and appends it to mMediaList, unless the count is already
     * reached or the item is filtered out.
     */
    private void addMedia(ItemInfoModel card) {
        if (this.mMediaList.size() < this.mRequestCount) {
            final EPGData epgData = getEPGData(card);
            // Only ALBUM or VIDEO entries are kept, and at least one of album id or tvQid must be
            // nonzero.
            if (epgData != null && (epgData.getType() == EPGData.ResourceType.ALBUM || epgData.getType() == EPGData.ResourceType.VIDEO)  && (epgData.getAlbumId() != 0 || epgData.getTvQid() != 0 )) {
                // Linear duplicate scan. Two entries with albumId 5 and tvQid 0 count as the same,
                // so the second is skipped.
                for (EPGData data : mExistDataList) {
                    if (epgData.getAlbumId() == data.getAlbumId() && epgData.getTvQid() == data.getTvQid()) {
                        LogUtils.d(TAG, "data has existed, filter epgData.getAlbumId(): " + epgData.getAlbumId() + " epgData.getTvQid(): " +  epgData.getTvQid());
                        return;
                    }
                }
                final Album album = epgData.toAlbum();
                Media media = LiveTimeFormatter.toMedia(album);
                // Items without a picture URL are dropped and are not recorded in mExistDataList.
                if (media != null && !TextUtils.isEmpty(media.getPicUrl())) {
                    media.setItemPrompt(album.focus);
                    media.setTitle(album.name);
                    mExistDataList.add(epgData);
                    mMediaList.add(media);
                }
            }
        }
    }

    /**
     * Feeds every item of each card's body, then of each of its subcards, into addMedia, in list
     * order. addMedia stops adding once the count is reached.
     */
    private void parseRecommendData(PageInfoModel pageInfoModel) {
        List<CardInfoModel> cardInfoModelList = pageInfoModel.getCards();
        if (ListUtils.isEmpty(cardInfoModelList)) {
            LogUtils.d("ProgramDataProvider", "no pageInfoModel cards data");
            return;
        }
        for (int i = 0; i < cardInfoModelList.size(); i++) {
            LogUtils.d("ProgramDataProvider", new Object[]{"channelLabel:", cardInfoModelList.get(i).toString()});
            // Cards from the two follow-record sources and the guess-like source are skipped, with
            // their subcards.
            if (OLD_FOLLOW_SOURCE_NAME.equals(cardInfoModelList.get(i).getSource()) || NEW_FOLLOW_SOURCE_NAME.equals(cardInfoModelList.get(i).getSource()) || GUESS_LIKE_SOURCE_NAME.equals(cardInfoModelList.get(i).getSource())) {
                LogUtils.d("ProgramDataProvider", "filter RECORD_RECOMMEND card");
            } else if (cardInfoModelList != null && cardInfoModelList.get(i) != null) {
                CardBody body = cardInfoModelList.get(i).getBody();
                // A missing or empty body skips only the card's own items; its subcards are still
                // read.
                if (!(body == null || body.getItems() == null || body.getItems().size() <= 0)) {
                    for (ItemInfoModel card : body.getItems()) {
                        addMedia(card);
                    }
                }
                if (cardInfoModelList.get(i).getSubcards() != null) {
                    for (CardInfoModel subCardInfoModel : cardInfoModelList.get(i).getSubcards()) {
                        if (subCardInfoModel.getBody() != null && subCardInfoModel.getBody().getItems() != null) {
                            for (ItemInfoModel itemInfoModel : subCardInfoModel.getBody().getItems()) {
                                addMedia(itemInfoModel);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the request options first, because buildTabPageInfoList, callRecommendFromPageData
     * and addMedia read these fields. It then resolves mPageId and starts paging at depth 0 with
     * the given listener.
     */
    public void getMediaFromTab(boolean isRequestMain, int channelId, int count, final CallListener listener) {
        this.mRequestCount = count;
        this.mRequestChannelId = channelId;
        this.mIsRequestMain = isRequestMain;
        LogUtils.d("ProgramDataProvider", "getTabInfo start");
        List<TabModel> data = TabDataProvider.getInstance().getTabList();
        int tabIndex = 0;
        // With no cached tabs, the page id comes from a tab info request, and the method returns
        // here without scanning.
        if (data == null || data.size() == 0) {
            ITVApi.tabInfoApi().callSync(new IApiCallback<TabInfoResult>() {
                @Override
                public void onSuccess(TabInfoResult result) {
                    LogUtils.d("ProgramDataProvider", "ITVApi.tabInfoApi() onSuccess");
                    TabPageInfoDataHelper.this.buildTabPageInfoList(result);
                    if (TabPageInfoDataHelper.this.isPageIdValid()) {
                        TabPageInfoDataHelper.this.callRecommendFromPageData(0, listener);
                    } else {
                        // A tab response with no matching tab reports a non-network failure.
                        listener.onFailed(false);
                    }
                }

                @Override
                public void onException(ApiException exception) {
                    LogUtils.e("ProgramDataProvider", "Get tab info failed");
                    // Here isNoNetWork decides the flag, so a tab info failure can report no
                    // network.
                    listener.onFailed(TabPageInfoDataHelper.this.isNoNetWork(exception));
                }
            });
            return;
        }
        int size = data.size();
        while (tabIndex < size) {
            TabModel tabModel = data.get(tabIndex);
            if (this.mIsRequestMain) {
                // Here break leaves the whole loop, so the first matching cached tab wins, as in
                // buildTabPageInfoList.
                if (tabModel.getTitle().equals(AppRuntimeEnv.get().getApplicationContext().getResources().getString(R.string.tabinfo_recommendation)) || tabModel.getTitle().equals(AppRuntimeEnv.get().getApplicationContext().getResources().getString(R.string.tabinfo_home)) || tabModel.getTitle().equals(AppRuntimeEnv.get().getApplicationContext().getResources().getString(R.string.tabinfo_vip)) || tabModel.getTitle().equals(AppRuntimeEnv.get().getApplicationContext().getResources().getString(R.string.tabinfo_series))) {
                    this.mPageId = tabModel.getResourceGroupId();
                    break;
                }
            } else if (tabModel.getChannelId() == this.mRequestChannelId) {
                this.mPageId = tabModel.getResourceGroupId();
                break;
            }
            tabIndex++;
        }
        // Paging starts only when a cached tab matched; otherwise the listener gets a non-network
        // failure.
        if (isPageIdValid()) {
            callRecommendFromPageData(0, listener);
        } else {
            listener.onFailed(false);
        }
    }


    /**
     * Receives one outcome from the depth-0 page call or from tab resolution. onSuccess is given
     * the helper's own mMediaList, which is non-empty on that path.
     */
    public interface CallListener {
        void onFailed(boolean isNoNetWork);

        void onSuccess(List<Media> mediaList);
    }
}
