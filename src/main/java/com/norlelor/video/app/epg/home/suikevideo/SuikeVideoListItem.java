/*
 * Backs a scrolling video list inside a home-page card. bindData loads albums, paging state and
 * request keys from SuikeCardData, attachListView supplies the SuikeListView, and onBind pushes
 * the albums to it. Selecting an album forwards it to the SuikeVideoWindowItem listener and posts
 * a show pingback, while onShow moves focus and posts a play pingback for the playing index.
 * requestData fetches another page from the page API, extracts the suikeTagVideo card's epg
 * entries, and appends them to albumList on the main thread before refreshing both the list view
 * and the listener. The requesting flag keeps at most one fetch in flight.
 */
package com.norlelor.video.app.epg.home.suikevideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.uikit2.item.FlaggableItem;
import com.norlelor.video.lib.share.uikit2.model.PageResultModel;

import java.util.ArrayList;
import java.util.List;

public class SuikeVideoListItem extends FlaggableItem implements SuikePresenter{

    private final String logTag = LogRecordUtils.buildLogTag(this, "suike/listItem");

    /**
     * Used only to build pingback page values; tabId 8 gives tab_st_8, or pt_tab_st_8 in the
     * mirror reports.
     */
    private String tabId;
    /**
     * Sent as the pageId request parameter; requestData does nothing while it is empty.
     */
    private String pageId;

    /**
     * More-parameters string from the card data, sent as suikeTagVideo; an empty value also stops
     * requestData.
     */
    private String suikeTag;
    /**
     * Whether the server reported another page; replaced only when a fetch yields at least one
     * album, by comparing the response hasMore with 1.
     */
    private boolean hasMore;
    /**
     * Albums shown in the list; this same reference is handed to the list view and to the
     * listener, and fetched pages are appended to it.
     */
    private List<Album> albumList;
    private BlocksView blocksView;
    private SuikeListView suikeView;
    /**
     * Receives album selections and list updates; playAlbum calls it without a null check, so
     * setListener must run before any album is played.
     */
    private SuikeVideoWindowItem listener;

    /**
     * True while a page fetch is in flight; every early exit of requestData and every response
     * path clears it.
     */
    private boolean requesting = false;
    /**
     * Bound to the main looper so fetched albums are appended and shown on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Pushes the current album list to the list view and, with true as second argument, to the
     * listener; either step is skipped while its target is null.
     */
    private void refreshVideoList() {
        if (suikeView != null) {
            suikeView.setVideoList(albumList);
        }
        if (listener != null) {
            listener.setVideoList(albumList, true);
        }
    }

    @Override
    public void onPlayAlbum(Album album, int position, boolean isClick) {
        playAlbum(album, position, isClick);
    }

    /**
     * Notifies the listener first, then posts the show pingback for the same position.
     */
    public void playAlbum(Album album, int position, boolean isClick) {
        listener.onListItemClick(album, position, isClick);
        sendShowPingback(position);
    }

    /**
     * Posts two reports for the album at position, returning silently when ListUtils.isLegal
     * rejects it; rseat is one-based, so position 2 is sent as 3.
     */
    private void sendShowPingback(int position) {
        if (!ListUtils.isLegal(albumList, position)) {
            return;
        }

        Album album = albumList.get(position);

        // The LongYuan report carries the channel id as c1 and the album tvQid as r.
        PingBack.getInstance().postPingBackToLongYuan(
                new PingBackParams()
                        .add("t", "20")
                        .add("rpage", "tab_st_" + tabId)
                        .add("block", "st_videolist")
                        .add("rseat", (position + 1) + "")
                        .add("c1", album.chnId + "")
                        .add("r", album.tvQid)
                        .build()
        );

        // The mirror copy prefixes rpage with pt_, repeats channel and album ids as sc1 and sqpid,
        // and gets a fresh event id from PingBackUtils.
        PingBack.getInstance()
                .postQYPingbackToMirror(
                        new PingBackParams()
                                .add("t", "20")
                                .add("rpage", "pt_tab_st_" + tabId)
                                .add("block", "st_videolist")
                                .add("rseat", (position + 1) + "")
                                .add("c1", album.chnId + "")
                                .add("r", album.tvQid)
                                .add("position", "0")
                                .add("bstp", "1")
                                .add("ce", PingBackUtils.createEventId())
                                .add("pbv", "")
                                .add("sc1", album.chnId + "")
                                .add("sqpid", album.tvQid)
                                .build()
                );
    }

    /**
     * Posts the play report (t 21) with the same position guard as the show report; here the
     * mirror copy carries no album fields.
     */
    public void sendPlayPingback(int position) {

        if (!ListUtils.isLegal(albumList, position)) {
            return;
        }

        Album album = albumList.get(position);

        PingBack.getInstance().postPingBackToLongYuan(
                new PingBackParams()
                        .add("t", "21")
                        .add("qtcurl", "tab_st_" + tabId)
                        .add("block", "st_videolist")
                        .add("c1", album.chnId + "")
                        .add("qpid", album.tvQid)
                        .build()
        );

        PingBack.getInstance()
                .postQYPingbackToMirror(
                        new PingBackParams()
                                .add("t", "21")
                                .add("rpage", "pt_tab_st_" + tabId)
                                .add("block", "st_videolist")
                                .add("position", "0")
                                .add("bstp", "1")
                                .add("ce", PingBackUtils.createEventId())
                                .build()
                );
    }


    public void setBlocksView(BlocksView blocksView) {
        this.blocksView = blocksView;
    }

    /**
     * Replaces the list reference and paging state from the card data without touching the views;
     * onBind pushes the new list.
     */
    void bindData(SuikeCardData data) {
        albumList = data.getAlbums();
        hasMore = data.isHasMore();
        suikeTag = data.getMoreParams();
        tabId = data.getTabId();
        pageId = data.getPageId();
    }

    @Override
    public void onShow() {

        SystemClock.elapsedRealtime();

        // The cast requires the attached list view to be a SuikeVideoListView; focus is searched
        // to its right within the blocks view.
        if (blocksView != null) {
            blocksView.focusSearch((SuikeVideoListView) suikeView, View.FOCUS_RIGHT);
        }

        // Needs attachListView to have run, since suikeView is read here without a null check.
        sendPlayPingback(suikeView.getPlayingIndex());
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onUnbind() {
    }

    @Override
    public int getType() {
        return 284;
    }

    public void setListener(SuikeVideoWindowItem listener) {
        this.listener = listener;
    }

    @Override
    public void onBind() {
        // Requires attachListView to have run first; it sends whatever albumList bindData stored.
        suikeView.setVideoList(albumList);
    }

    @Override
    public void attachListView(Context context, SuikeListView listView) {
        LogUtils.i(logTag, "init");
        // Only the view is kept; the context argument is not stored.
        suikeView = listView;
    }

    /**
     * Both index accessors delegate to the attached list view and fail if attachListView has not
     * run.
     */
    public void setPlayingIndex(int index) {
        suikeView.setPlayingIndex(index);
    }

    public int getPlayingIndex() {
        return suikeView.getPlayingIndex();
    }

    @Override
    public void requestData() {

        LogUtils.i(logTag, "requestData isGettingData = ", requesting);
        // A second call while a fetch is in flight returns at once, so pages are requested one at
        // a time.
        if (requesting) {
            return;
        }

        requesting = true;
        LogUtils.i(logTag, "hasMore=", hasMore, ", tabId=", pageId, ", suike tag param: ", suikeTag);
        // For example, hasMore true with pageId set but an empty suikeTag clears the flag and
        // returns without sending a request.
        if (!hasMore || TextUtils.isEmpty(pageId) || TextUtils.isEmpty(suikeTag)) {
            requesting = false;
            LogUtils.i(logTag, "hasMore is false");
            return;
        }


        // A FETCH_PAGE_API value containing preview switches both the endpoint path and the
        // request name to the preview variant.
        String fetchPage = SecretManager.getInstance().getPropString("FETCH_PAGE_API");
        String tag;
        String api;
        if (fetchPage.contains("preview")) {
            api = "api/page/preview";
            tag = "pageinfo_preview";
        } else {
            api = "api/page/render";
            tag = "pageinfo";
        }
        String remoteUrl = ServerUrlHelper.getBaseUrl() + api;

        // Asynchronous GET; recUid is the auth cookie when the account is logged in and the
        // default user id otherwise.
        HttpFactory.get(remoteUrl).async(true).requestName(tag)
                .param("pageId", pageId)
                .param("pu", GetInterfaceTools.getIGalaAccountManager().getUID())
                .param("deviceId", TVApiConfig.get().getPassportId())
                .param("branchId", SecretManager.getInstance().getPropString("pageinfo_branchId"))
                .param("tabType", "100")
                .param("suikeTagVideo", suikeTag)
                .param("modId", String.valueOf(ITVApiDataProvider.getInstance().getSubManId()))
                .param("u", AppRuntimeEnv.get().getDefaultUserId())
                .param("deviceId", TVApiConfig.get().getPassportId())
                .param("area", "HOME_PAGE")
                .param("playPlatform", "TV_GALA")
                .param("drmEnabled", ITVApiDataProvider.getInstance().getDrmEnableFlag() + "")
                .param("recPlayPlatform", "TV_IQIYI")
                .param("recSrc", Project.getInstance().getBuild().getPlatformCode())
                .param("recEntitySource", "ppc")
                .param("recPayType", "7")
                .param("recUid", GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext()) ? GetInterfaceTools.getIGalaAccountManager().getAuthCookie() : AppRuntimeEnv.get().getDefaultUserId())
                .param("recPpuid", GetInterfaceTools.getIGalaAccountManager().getUID()).param("recLocationMode", "cn")
                .execute(new HttpCallBack<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body only clears the flag; the list and hasMore keep their
                        // values.
                        if (!StringUtils.isEmpty(response)) {
                            try {
                                // fastjson maps the body onto PageResultModel, and the cards are
                                // read from its data field.
                                PageResultModel data = JSON.parseObject(response, PageResultModel.class);
                                if (data != null) {
                                    PageInfoModel pageInfoModel = data.getData();
                                    if (pageInfoModel != null && pageInfoModel.getCards() != null) {
                                        // Only the first card whose source is suikeTagVideo is
                                        // read; the loop breaks after it even when its source data
                                        // is null or yields no albums.
                                        for (CardInfoModel cardInfoModel : pageInfoModel.getCards()) {
                                            if ("suikeTagVideo".equals(cardInfoModel.getSource())) {
                                                JSONObject object = cardInfoModel.getSourceData();
                                                if (object != null) {
                                                    final List<Album> list = new ArrayList<>();
                                                    int hasMor = 0;
                                                    // A failure part way through keeps the albums
                                                    // converted before it and the hasMore value already
                                                    // read.
                                                    try {
                                                        hasMor = object.getIntValue("hasMore");
                                                        JSONArray array = object.getJSONArray("epg");
                                                        if (array != null) {
                                                            for (int i = 0; i < array.size(); i++) {
                                                                // Each epg entry is mapped to EPGData and then
                                                                // turned into an Album with toAlbum.
                                                                list.add(array.getJSONObject(i).toJavaObject(EPGData.class).toAlbum());
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        LogUtils.e(logTag, "suike sourceData parse exception.");
                                                    }

                                                    // An empty result leaves hasMore untouched, so a
                                                    // later requestData can ask again.
                                                    if (list.size() > 0) {
                                                        hasMore = hasMor == 1;
                                                        // Appended on the main thread, where
                                                        // refreshVideoList reads it.
                                                        // refresh the views on the main thread
                                                        mainHandler.postAtFrontOfQueue(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // postAtFrontOfQueue runs this ahead of other
                                                                // pending main-thread messages; a null list left by
                                                                // bindData is replaced with an empty one before
                                                                // appending.
                                                                if (albumList == null) {
                                                                    albumList = new ArrayList<>();
                                                                }
                                                                albumList.addAll(list);
                                                                refreshVideoList();
                                                                LogUtils.i(logTag, "suike sourceData update success.");
                                                            }
                                                        });
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                        // Cleared once the matching card has been handled, which
                                        // is before the posted append runs.
                                        requesting = false;
                                    } else {
                                        requesting = false;
                                        LogUtils.i(logTag, "page or card is null");
                                    }
                                } else {
                                    requesting = false;
                                    LogUtils.i(logTag, "response is null");
                                }
                            } catch (Exception e) {
                                // A parse failure of the whole response clears the flag like the
                                // other error paths.
                                e.printStackTrace();
                                requesting = false;
                                LogUtils.i(logTag, "response parse exception");
                            }
                        } else {
                            requesting = false;
                            LogUtils.i(logTag, "response str is null");
                        }
                    }
                });
    }

    @Override
    public void release() {
    }
}
