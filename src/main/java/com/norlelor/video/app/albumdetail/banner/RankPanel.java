/*
 * Shows an overlay panel of ranking charts for the album on the detail screen: a row of chart tabs
 * above a list of ranked titles for the selected tab. show() reads the current album from the view
 * model and requests the tab headers; on success it at once requests the first tab's ranked list.
 * Both HTTP callbacks report only by posting messages to a main-looper Handler, which then updates
 * the RankFloatingLayout. Converted lists are cached per chart key, so moving between tabs reuses
 * them and fetches only uncached charts. A static listener holds the panel weakly and turns tab,
 * list, key and error-view events into view updates, fetches, pingbacks or navigation; createView
 * must run before show, and hide empties the caches.
 */
package com.norlelor.video.app.albumdetail.banner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.halfwindow.rank.AlbumRankPingbackUtils;
import com.norlelor.video.app.albumdetail.halfwindow.rank.RankItemData;
import com.norlelor.video.app.albumdetail.halfwindow.rank.RankListAdapter;
import com.norlelor.video.app.albumdetail.halfwindow.rank.view.RankFloatingLayout;
import com.norlelor.video.app.albumdetail.rank.support.RankConstants;
import com.norlelor.video.app.albumdetail.utils.AlbumInfoTools;
import com.norlelor.video.app.albumdetail.utils.VideoKind;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.activity.ActivityStateHelper;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.cormrk.CormrkHelper;
import com.norlelor.video.lib.share.detail.data.RankDetailData;
import com.norlelor.video.lib.share.detail.data.RankDetailItemData;
import com.norlelor.video.lib.share.detail.data.RankTabData;
import com.norlelor.video.lib.share.detail.data.response.RankDetailResult;
import com.norlelor.video.lib.share.detail.data.response.RankTabResult;
import com.norlelor.video.lib.share.detail.utils.AlbumUIHelper;
import com.norlelor.video.lib.share.event.EventManager;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.provider.ShareCornerProvider;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ItemUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance keeps its head chart for life; the album and channel ids are reloaded on every
 * show(), and the tab list and list cache are emptied on every hide().
 */
public class RankPanel implements OverlayPanel {
    private static final String TAG = "RankPanel";

    /**
     * Message codes for the handler below. The network callbacks only post these, so every change
     * to the layout, spinner and arrow is made on the main thread.
     */
    private static final int MESSAGE_SET_TAB_DATA = 0;
    private static final int MESSAGE_SET_DETAIL_DATA = 1;
    private static final int MESSAGE_TAB_DATA_ERROR = 2;
    private static final int MESSAGE_DETAIL_DATA_ERROR = 3;
    private static final int MESSAGE_BEFORE_LOAD_DETAIL_DATA = 4;
    /**
     * Posted with a 500 ms delay by showLoading, so the spinner appears only if a load lasts that
     * long; cancelLoading removes it before it can fire.
     */
    private static final int MESSASE_SHOW_LOADING = 5;

    private Context context;
    /**
     * Single dispatcher for all panel state changes coming back from the network; it reads
     * tabDataList and detailDataMap and drives rankLayout, arrowView and loadingBar.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SET_TAB_DATA:
                    LogUtils.i(TAG, "MEASSAGE_SET_TAB_DATA");
                    // An empty tab list here counts as a tab error, so the spinner is stopped and
                    // the error view shown instead of an empty tab row.
                    if (tabDataList != null && tabDataList.size() > 0) {
                        rankLayout.setTabData(tabDataList);
                    } else {
                        cancelLoading();
                        showTabError();
                    }
                    break;
                case MESSAGE_SET_DETAIL_DATA:
                    // A list result has arrived, so any queued "before load" step is dropped; if
                    // it ran afterwards it would hide the list just filled and start the spinner
                    // again.
                    removeMessages(MESSAGE_BEFORE_LOAD_DETAIL_DATA);
                    String chart = (String) msg.obj;
                    final int lastChangeType = msg.arg1;
                    LogUtils.i(TAG, "MESSAGE_SET_DETAIL_DATA, chart = ", chart);
                    cancelLoading();

                    boolean detailDataError = false;

                    RankTabData curTabData = rankLayout.getCurSelectTabData();
                    // The result is shown only if its chart is still the selected tab. Example:
                    // the user moves from tab A to tab B before A's reply arrives; A's chart
                    // differs from B's, so nothing is shown, yet A's list stays cached in
                    // detailDataMap for the next visit to A.
                    if (curTabData != null && curTabData.chart != null && curTabData.chart.equals(chart)) {
                        List<RankItemData> dataList = detailDataMap.get(chart);

                        // 0: tab focus change, 1: continuous key switch, 2: initial load
                        String showSource;
                        // Maps the caller's change type to the pingback source: 1 (held-key
                        // switch) sends "ranklayer_list" and sets the flag passed to
                        // showDetailError, 2 (first load after the headers) sends an empty source,
                        // and any other value, such as 0 from a focus change, sends
                        // "ranklayer_tab".
                        switch (lastChangeType) {
                            case 1:
                                showSource = "ranklayer_list";
                                detailDataError = true;
                                break;
                            case 2:
                                showSource = "";
                                break;
                            default:
                                showSource = "ranklayer_tab";
                                break;
                        }

                        if (dataList != null) {
                            // A freshly loaded list always starts with focus position 0, unlike
                            // cached lists, which restore the remembered position.
                            showDetailData(dataList, 0, rankLayout.getCurSelectTabIndex());
                            AlbumRankPingbackUtils.sendDetailRankShowPingback(chart, chnId, albumId, showSource);
                        } else {
                            LogUtils.e(TAG, "MESSAGE_SET_DETAIL_DATA, dataList is null, show detailDataError");
                            showDetailError(detailDataError);
                        }
                    } else {
                        LogUtils.w(TAG, "MESSAGE_SET_DETAIL_DATA, tab chart not match, do not show detail data");
                    }
                    break;
                case MESSAGE_TAB_DATA_ERROR:
                    LogUtils.i(TAG, "MESSAGE_TAB_DATA_ERROR");
                    removeMessages(MESSAGE_BEFORE_LOAD_DETAIL_DATA);
                    cancelLoading();
                    showTabError();
                    break;
                case MESSAGE_DETAIL_DATA_ERROR:
                    LogUtils.i(TAG, "MESSAGE_DETAIL_DATA_ERROR");
                    // arg1 carries the change type; only type 1 (a held-key switch) makes the
                    // error view get true.
                    boolean isErrClick = (msg.arg1 == 1);
                    String svrErrChart = (String) msg.obj;
                    RankTabData curData = rankLayout.getCurSelectTabData();
                    // Same stale-tab guard as for successful results: an error for a chart that is
                    // no longer selected leaves the spinner and the current list untouched.
                    if (curData != null && curData.chart != null && curData.chart.equals(svrErrChart)) {
                        removeMessages(MESSAGE_BEFORE_LOAD_DETAIL_DATA);
                        cancelLoading();
                        showDetailError(isErrClick);
                    }
                    break;
                case MESSAGE_BEFORE_LOAD_DETAIL_DATA:
                    LogUtils.i(TAG, "MESSAGE_BEFORE_LOAD_DETAIL_DATA");
                    // Starts the delayed spinner and hides the list while the first tab's list is
                    // being fetched.
                    prepareDetailLoading();
                    break;
                case MESSASE_SHOW_LOADING:
                    LogUtils.i(TAG, "MESSAGE_SHOW_LOADING");
                    if (loadingBar != null) {
                        loadingBar.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    private RankFloatingLayout rankLayout;
    private ImageView arrowView;

    /**
     * Sent as the headChart parameter of the header request.
     */
    private String headChart;

    /**
     * Parsed header response; the raw JSON text is kept on it as well.
     */
    private RankTabResult tabResult;

    /**
     * Filled from the header callback and emptied by hide(); read by hasTabChart and by list
     * clicks, which index it with the selected tab index.
     */
    private List<RankTabData> tabDataList = new ArrayList<>();
    /**
     * Ranked lists keyed by chart. It is a synchronized map because convertDetailData writes it
     * from the HTTP callback while the handler and listener read it.
     */
    private Map<String, List<RankItemData>> detailDataMap = Collections.synchronizedMap(new HashMap<String, List<RankItemData>>());

    private String albumId;
    private String chnId;

    /**
     * Set on show() and onResume(), and passed to the back, item-click and more-button pingbacks.
     */
    private long showTime = 0;

    private ProgressBarGlobal loadingBar;

    public RankPanel(String headChart) {
        this.headChart = headChart;
    }

    /**
     * Requests one chart's ranked list. ps and pn are sent as given: callers pass the rankLoad
     * setting and 1. Only the first element of the returned data array is used. On success the
     * message carries the chart key from the response; on failure it carries the requested chart
     * (an empty string for a null tab). Either way the handler can match it against the selected
     * tab, and lastChangeType goes along in arg1.
     */
    private void fetchDetailData(RankTabData rankTabData, String chnId, int ps, int pn, int purchaseType, final int lastChangeType) {
        String charts = rankTabData == null ? "" : rankTabData.chart;
        final String chartKeyForError = charts;

        HttpFactory.get(ServerUrlHelper.getBaseUrl() + "api/bi/rank/charts")
                .requestName("rankDetailData")
                .async(true)
                .header("Authorization", ITVApiDataProvider.getInstance().getAuthorization())
                .param("chnId", chnId)
                .param("ps", String.valueOf(ps))
                .param("pn", String.valueOf(pn))
                .param("charts", charts)
                .param("deviceId", TVApiConfig.get().getPassportId())
                .param("purchaseType", String.valueOf(purchaseType))
                .param("drmEnabled", String.valueOf(ApiDataCache.getRegisterDataCache().getDrmEnableFlag()))
                .execute(new HttpCallBack<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A null result, an empty data array, a failed conversion and a JSON
                            // error all go through onFailure with a built ApiException, so the
                            // handler sees a single error path.
                            RankDetailResult detailResult = JSON.parseObject(response, RankDetailResult.class);

                            if (detailResult == null) {
                                onFailure(new ApiException(200, 0, "", "detailResult error", null, ""));
                                return;
                            }

                            RankDetailData[] detailDataArray = detailResult.data;

                            if (detailDataArray == null || detailDataArray.length == 0) {
                                onFailure(new ApiException(200, 0, "", "detailDataArray is null", null, ""));
                                return;
                            }

                            RankDetailData item = detailDataArray[0];
                            String chart = item.chart;

                            // convertDetailData stores the list in detailDataMap before the
                            // message is posted, so the handler finds it there by chart.
                            if (convertDetailData(chart, item)) {
                                Message msg = Message.obtain();
                                msg.what = MESSAGE_SET_DETAIL_DATA;
                                msg.arg1 = lastChangeType;
                                msg.obj = chart;
                                handler.sendMessage(msg);
                            } else {
                                onFailure(new ApiException(200, 0, "", "data convert failed", null, ""));
                            }
                        } catch (JSONException e) {
                            onFailure(new ApiException(200, 0, "", "json exception", e, ""));
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        LogUtils.e(TAG, "fetchRankDetailData failed, ", e.toString());
                        Message msg = Message.obtain();
                        msg.what = MESSAGE_DETAIL_DATA_ERROR;
                        msg.arg1 = lastChangeType;
                        msg.obj = chartKeyForError;
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * Requests the chart headers for an album and starts the spinner timer first. On success it
     * queues the "before load" step, starts the list fetch for the first tab (change type 2), then
     * appends the tabs and queues SET_TAB_DATA. Any failure queues the tab error.
     */
    private void fetchTabData(String qipuId, final String chnId, String headers) {
        showLoading();

        HttpFactory.get(ServerUrlHelper.getBaseUrl() + "api/bi/rank/headers")
                .requestName("rankTabData")
                .header("Authorization", ITVApiDataProvider.getInstance().getAuthorization())
                .param("qipuId", qipuId)
                .param("chnId", chnId)
                .param("headChart", headers)
                .async(true)
                .execute(new HttpCallBack<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            tabResult = JSON.parseObject(response, RankTabResult.class);

                            if (tabResult == null) {
                                onFailure(new ApiException(200, 0, "", "rankTabData error", null, ""));
                                return;
                            }

                            // Keeps the raw JSON text on the parsed result.
                            tabResult.response = response;

                            RankTabData[] dataArray = tabResult.data;

                            if (dataArray == null || dataArray.length == 0) {
                                onFailure(new ApiException(200, 0, "", "rankTabData null", null, ""));
                                return;
                            }

                            // Queued before the list request starts, so it sits ahead of that
                            // request's result in the queue; SET_DETAIL_DATA removes it if it has
                            // not yet run.
                            handler.sendEmptyMessage(MESSAGE_BEFORE_LOAD_DETAIL_DATA);

                            int rankLoad = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getRankLoad();
                            // fetch first item detail data first
                            fetchDetailData(dataArray[0], chnId, rankLoad, 1, 0, 2);

                            // Appends rather than replaces; hide() is what empties the list
                            // between showings.
                            Collections.addAll(tabDataList, dataArray);
                            handler.sendEmptyMessage(MESSAGE_SET_TAB_DATA);
                        } catch (JSONException e) {
                            onFailure(new ApiException(200, 0, "", "json exception", e, ""));
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        LogUtils.e(TAG, "fetchTabData failed, ", e.toString());
                        handler.sendEmptyMessage(MESSAGE_TAB_DATA_ERROR);
                    }
                });
    }

    /**
     * Formats the hot count with a resource label. Counts of fewer than 5 digits are appended as
     * they are, e.g. "9876". Longer ones are cut to one decimal of the "wan" unit without
     * rounding: "123456" gives "12" + "." + "3" + unit, and "129999" gives "12.9". A null album or
     * empty count returns "".
     */
    private String buildHotCountText(Album album, Context context) {
        String hotCountStr = "";
        StringBuilder sbHotCount = new StringBuilder();
        if (album != null) {
            String hotCount = album.hot;
            if (!StringUtils.isEmpty(hotCount)) {
                int hotCountLength = hotCount.length();
                sbHotCount.append(context.getString(R.string.detail_album_info_hot_count));
                if (hotCountLength < 5) {
                    sbHotCount.append(hotCount);
                } else {
                    sbHotCount.append(hotCount, 0, hotCountLength - 4);
                    sbHotCount.append(".");
                    sbHotCount.append(
                            hotCount,
                            hotCountLength - 4,
                            hotCountLength - 3);
                    sbHotCount.append(context.getString(R.string.detail_album_info_utils_wan));
                }
                hotCountStr = sbHotCount.toString();
            }
        }
        return hotCountStr;
    }

    /**
     * Item focus position the layout remembers for a tab; 0 before createView has set rankLayout.
     */
    private Integer getFocusPos(int tabIndex) {
        return rankLayout != null ? rankLayout.getItemFocusPos(tabIndex) : 0;
    }

    /**
     * Builds the update line from the video kind. For episode kinds: when tvsets differs from
     * tvCount and tvCount is not 0, the tvcount string is used (tvsets 40, tvCount 12 gives the
     * count form with 12). When they are equal and non-zero, the tvset string is used. When both
     * are 0, the result is "". Source kinds use the short corner date, single videos use the UI
     * helper, and any other kind gives "".
     */
    private String buildUpdateInfo(Album album, VideoKind info) {
        String updateInfo = "";
        switch (info) {
            case ALBUM_EPISODE:
            case VIDEO_EPISODE:
                if (album.tvsets != album.tvCount && album.tvCount != 0) {
                    updateInfo = ResourceUtil.getStr(R.string.share_album_item_tvcount,
                            Integer.valueOf(album.tvCount));
                } else if (album.tvsets == album.tvCount && album.tvsets != 0) {
                    updateInfo = ResourceUtil.getStr(R.string.share_album_item_tvset,
                            Integer.valueOf(album.tvsets));
                }
                break;

            case ALBUM_SOURCE:
            case VIDEO_SOURCE:
            case PLAYLIST_SOURCE:
                String update = ShareCornerProvider.getConerDateShort(album);
                if (!StringUtils.isEmpty(update)) {
                    updateInfo = ResourceUtil.getStr(R.string.share_album_item_update, update);
                }
                break;

            case VIDEO_SINGLE:
                updateInfo = AlbumUIHelper.getSingleVideoInfo(album, context);
                break;
        }
        return updateInfo;
    }

    /**
     * Converts one chart's items and caches them; returns false only when the item array is null
     * or empty. Kept items are capped by the smaller of the rankDisplay setting, the reported
     * total and the array length. Example: rankDisplay 10, total 30 and 20 items keep 10;
     * rankDisplay 10 and total 5 keep 5. Null entries are skipped, so the list can be shorter than
     * the cap.
     */
    private boolean convertDetailData(String chart, RankDetailData data) {
        int rankDisplay = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getRankDisplay();

        int totalCount = data.total;

        int realDisplayCount = Math.min(rankDisplay, totalCount);
        LogUtils.i(TAG, "for chart ", chart, ",rankdisplay is ", rankDisplay, ", total count is ",
                totalCount, ", realDisplayCount is ", realDisplayCount);

        RankDetailItemData[] dataArray = data.data;
        if (dataArray == null || dataArray.length == 0) {
            return false;
        }

        // context must be an Activity here; it is the one passed to createView.
        final AlbumDetailViewModel viewModel = DetailDataManager.getViewModel((Activity) context);
        final Album album =
                viewModel.getVideoData() == null ? viewModel.getAlbum() : viewModel.getVideoData().getAlbum();
        final List<RankItemData> list = new ArrayList<RankItemData>();

        // If the cap is 0, an empty list is stored and true is still returned; the tab listeners
        // treat an empty cached list as missing and fetch it again.
        for (int i = 0; i < realDisplayCount && i < dataArray.length; i++) {
            RankDetailItemData detailItemData = dataArray[i];
            if (detailItemData == null) {
                LogUtils.e(TAG, "convertDetailData, item data is null");
            } else {
                RankItemData rankItemData = new RankItemData();
                convertItemData(detailItemData, rankItemData, album);
                list.add(rankItemData);
            }
        }

        detailDataMap.put(chart, list);
        return true;
    }

    /**
     * Fills a RankItemData from a server item. If the current album, the epg block or its
     * converted album is null, it returns early and leaves the item with its default fields; the
     * caller still adds that item to the list.
     */
    private void convertItemData(RankDetailItemData itemData, RankItemData rankItem, Album curAlbum) {
        if (itemData == null || rankItem == null || curAlbum == null) {
            return;
        }

        EPGData epgData = itemData.epg;

        if (epgData == null) {
            LogUtils.e(TAG, "convertItemData, epgData is null");
            return;
        }

        final Album album = epgData.toAlbum();

        if (album == null) {
            LogUtils.e(TAG, "convertItemData, album is null");
            return;
        }

        rankItem.album = album;
        rankItem.rank = itemData.rank;

        VideoKind info = AlbumInfoTools.getVideoKind(album);
        final String shortName = album.shortName;
        rankItem.title = StringUtils.isEmpty(shortName) ? album.name : shortName;

        // Falls back to tvPic when pic is empty, then asks for the 480x270 size of that image.
        final String dp360Url = StringUtils.isEmpty(album.pic) ? album.tvPic : album.pic;
        rankItem.url = PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._480_270, dp360Url);

        rankItem.cornerUrl = CormrkHelper.getCornerUrl(itemData.epg);

        rankItem.desc = TextUtils.isEmpty(album.focus) ? "" :
                album.focus.trim();

        rankItem.hot = buildHotCountText(album, context);
        rankItem.updateInfo = buildUpdateInfo(album, info);

        // Marks the entry whose qpId equals the album on the detail screen; handleItemClick uses
        // this flag to pick its path.
        if (album.qpId.equals(curAlbum.qpId)) {
            rankItem.isPlaying = true;
        }
    }

    /**
     * Linear scan of the loaded tabs; entries with an empty chart never match, so an empty or
     * unknown chart returns false.
     */
    private boolean hasTabChart(String chart) {
        for (RankTabData item : tabDataList) {
            if (item != null && !StringUtils.isEmpty(item.chart) && item.chart.equals(chart)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the more-button pingback and routes to the full ranking page focused on the given
     * chart. s4 is "tab" or "more". A null tab with "more" (after a header failure) reports the
     * chart as "error" and sets s3 to "ranklayer_error"; a null tab with any other s4 gives an
     * empty chart.
     */
    private void openRankPage(RankTabData curTabData, String s4) {
        final String currentQipuId = albumId;
        final String currentChnId = chnId;
        String chart = curTabData == null ? "" : curTabData.chart;
        String s3 = "ranklayer_" + chart;
        String pingbackChart = chart;
        if (curTabData == null && "more".equals(s4)) {
            pingbackChart = "error";
            s3 = "ranklayer_error";
        }
        AlbumRankPingbackUtils.sendMoreBtnClickPingback(pingbackChart, currentChnId, albumId, showTime, s4);
        Postcard postcard = ARouter.getInstance().build("/rank/main")
                .withString(RankConstants.FACEBOOK_KEY, "0")
                .withString(RankConstants.FOCUS_CHN_ID_KEY, currentChnId)
                .withString(RankConstants.FOCUS_CHART_KEY, chart)
                .withString(RankConstants.QIPU_ID_KEY, currentQipuId)
                .withString(RankConstants.PLAYER_FROM_KEY, "detail_rank")
                .withString("tvs2", "detail_rank")
                .withString("s2", "detail")
                .withString("s3", s3)
                .withString("s4", s4);
        // With no active activity, the page is started with NEW_TASK and CLEAR_TOP flags.
        if (!ActivityStateHelper.getInstance().hasActiveActivity()) {
            postcard.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        postcard.navigation(context);
    }

    /**
     * The arrow is hidden when the given tab is the last one, since there is no tab to the right.
     */
    private void showDetailData(List<RankItemData> detailData, int focusPos, int lastTabIndex) {
        rankLayout.setDetailData(detailData, focusPos);
        arrowView.setVisibility(rankLayout.isLastTab(lastTabIndex) ? View.GONE : View.VISIBLE);
    }

    private void showSwitchRankToast() {
        // Shows the fixed hint text for 2000 ms; single left/right presses call it when a
        // neighbouring tab exists in that direction.
        IQToast.showText("\u518d\u6309\u4e00\u6b21\u5207\u6362\u699c\u5355", 2000);
    }

    /**
     * Shows the list error view, hides the arrow and sends an error pingback for the selected
     * chart; it does nothing before createView.
     */
    private void showDetailError(boolean flag) {
        if (rankLayout != null) {
            rankLayout.showDetailDataError(flag);
            arrowView.setVisibility(View.GONE);

            RankTabData curTabData = rankLayout.getCurSelectTabData();
            final String chart = curTabData == null ? "" : curTabData.chart;
            AlbumRankPingbackUtils.sendErrorShowPingback(chart, chnId, albumId);
        }
    }

    private void showTabError() {
        if (rankLayout != null) {
            rankLayout.showTabDataError();
            arrowView.setVisibility(View.GONE);
            // A header failure has no chart, so the pingback reports "error".
            AlbumRankPingbackUtils.sendErrorShowPingback("error", chnId, albumId);
        }
    }

    /**
     * Starts the delayed spinner and makes the list INVISIBLE, which hides it but keeps its space
     * in the layout.
     */
    private void prepareDetailLoading() {
        showLoading();
        View view = rankLayout.getListView();
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View createView(Context context) {
        this.context = context;
        View v = LayoutInflater.from(context).inflate(R.layout.player_detail_rank_panel, null);

        rankLayout = (RankFloatingLayout) v.findViewById(R.id.player_detail_rank_floating_layout);
        arrowView = (ImageView) v.findViewById(R.id.player_detail_rank_arrow);
        loadingBar = (ProgressBarGlobal) v.findViewById(R.id.player_detail_rank_progressbar);
        loadingBar.init(1);

        // The listener holds this panel only through a weak reference.
        rankLayout.setOnTabEventListener(new RankEventListener(this));

        return v;
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        boolean handled = false;
        int keyCode = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                handled = rankLayout.handleBackKeyEvent(event);
                if (!handled) {
                    final RankTabData curTabData = rankLayout.getCurSelectTabData();
                    final String chart = curTabData == null ? "" : curTabData.chart;
                    AlbumRankPingbackUtils.sendBackKeyPingback(chart, chnId, albumId, showTime);
                }
            }
        }
        return handled;
    }

    @Override
    public void hide() {
        cancelLoading();
        handler.removeCallbacksAndMessages(null);
        tabDataList.clear();
        detailDataMap.clear();
    }

    @Override
    public void onResume() {
        LogUtils.i(TAG, "onResume");
        showTime = System.currentTimeMillis();
    }

    @Override
    public void show() {
        showTime = System.currentTimeMillis();

        final AlbumDetailViewModel viewModel = DetailDataManager.getViewModel((Activity) context);
        final Album album =
                viewModel.getVideoData() == null ? viewModel.getAlbum() : viewModel.getVideoData().getAlbum();

        if (album != null) {
            chnId = String.valueOf(album.chnId);
            albumId = album.qpId;
            fetchTabData(albumId, chnId, headChart);

            if (rankLayout != null && rankLayout.getTabLayout() != null) {
                rankLayout.getTabLayout().requestDefaultFocus();
            }
        }
    }

    /**
     * Removes the pending delayed spinner, hides the spinner and shows the arrow again; the view
     * changes are skipped before createView.
     */
    public void cancelLoading() {
        LogUtils.d(TAG, "cancelLoading");
        handler.removeMessages(MESSASE_SHOW_LOADING);
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
            arrowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call restarts the 500 ms timer, so calls in quick succession show the spinner only
     * once, 500 ms after the last call.
     */
    public void showLoading() {
        LogUtils.d(TAG, "showLoading");
        handler.removeMessages(MESSASE_SHOW_LOADING);
        handler.sendEmptyMessageDelayed(MESSASE_SHOW_LOADING, 500);
        arrowView.setVisibility(View.GONE);
    }

    /**
     * Static, holding the panel through a WeakReference so the layout's listener does not keep the
     * panel reachable; every callback returns early once the panel or its layout is gone.
     */
    public static class RankEventListener implements RankFloatingLayout.TabEventListener {
        private WeakReference<RankPanel> panelRef;

        public RankEventListener(RankPanel panel) {
            panelRef = new WeakReference<>(panel);
        }

        @Override
        public void onTabItemClick(ViewGroup parent, BlocksView.ViewHolder holder) {
            RankPanel panel = panelRef.get();
            if ( panel == null || panel.rankLayout == null) {
                return;
            }
            int position = holder.getLayoutPosition();

            RankTabData item = panel.rankLayout.getTabData(position);
            panel.openRankPage(item, "tab");
        }

        @Override
        public void onTabItemSelected(ViewGroup parent, BlocksView.ViewHolder holder) {
            int position = holder.getLayoutPosition();

            RankPanel panel = panelRef.get();
            if ( panel == null || panel.rankLayout == null) {
                return;
            }
            panel.rankLayout.putItemFocusPos(panel.rankLayout.getCurSelectTabIndex(), position);
        }

        /**
         * Sends the item-click pingback, then picks the action. Event 4 is dispatched when the
         * item is the one playing or no activity is active. A playing item then gets event 5; any
         * other item is opened through openDetailOrPlay with the "detail_rank" source.
         */
        private void handleItemClick(ViewGroup parent, BlocksView.ViewHolder holder,
                                     RankPanel panel, RankItemData data, RankTabData tabData) {
            if (data == null) {
                LogUtils.e(TAG, "onRankItemClick, itemData is null");
                return;
            }

            final String chart = tabData == null ? "" : tabData.chart;
            final int position = holder.getLayoutPosition();

            AlbumRankPingbackUtils.sendItemClickPingback(chart, position,
                    panel.chnId, panel.albumId, data.album, panel.showTime);

            boolean needStopTask = data.isPlaying || !ActivityStateHelper.getInstance().hasActiveActivity();

            if (needStopTask) {
                EventManager.getInstance().getEventController(panel.context).dispatchEvent(4, null);
            }
            if (data.isPlaying) {
                EventManager.getInstance().getEventController(panel.context).dispatchEvent(5, null);
            } else {
                ItemUtils.openDetailOrPlay(parent.getContext(), data.album,
                        "detail_rank", null, null);
            }
        }

        @Override
        public void onContinuousKeyEvent(KeyEvent event, View v) {
            RankPanel panel = panelRef.get();
            if ( panel == null || panel.rankLayout == null || panel.detailDataMap == null) {
                LogUtils.e(TAG, "onContinuousKeyEvent, rankPanel data error");
                return;
            }

            final int curIndex = panel.rankLayout.getCurSelectTabIndex();
            int targetDirection = View.FOCUS_LEFT;
            int targetIndex = curIndex;

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                {
                    targetDirection = View.FOCUS_LEFT;
                    targetIndex = curIndex > 0 ? curIndex - 1 : curIndex;
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                {
                    final int tabCount = panel.rankLayout.getTabCount();
                    targetDirection = View.FOCUS_RIGHT;
                    targetIndex = curIndex < tabCount - 1 ? curIndex + 1 : curIndex;
                    break;
                }
                default:
                {
                    // Any key other than left or right targets tab 0 with a leftward shake
                    // direction.
                    targetDirection = View.FOCUS_LEFT;
                    targetIndex = 0;
                    break;
                }
            }

            if (targetIndex == curIndex) {
                AnimationUtil.shakeAnimation(panel.context, v, targetDirection,
                        500L, 3.0F, 4.0F);
                return;
            }

            final RankTabData tabDataForPingback = panel.rankLayout.getCurSelectTabData();
            final RankTabData newTabData = panel.rankLayout.getTabData(targetIndex);

            if (newTabData == null) {
                LogUtils.e(TAG, "onContinuousKeyEvent, target tab data is null");
                return;
            }

            final String chart = tabDataForPingback == null ? "" : tabDataForPingback.chart;
            final String newChart = newTabData.chart;

            if (!panel.hasTabChart(newChart)) {
                LogUtils.e(TAG, "onContinuousKeyEvent, unknown tab chart: ", newChart);
                return;
            }

            // Saves the item position in the tab being left, so coming back to it restores that
            // position.
            panel.rankLayout.putItemFocusPos(curIndex, panel.rankLayout.getCurItemIndex());

            panel.rankLayout.notifyTabSelectionChanged(targetIndex, curIndex);

            // The pingback for the old chart is sent on both the cached and the fetch paths; a
            // list show pingback is sent here only for cached lists, while fetched lists get
            // theirs from the handler.
            if (panel.detailDataMap.containsKey(newChart)) {
                List<RankItemData> list = panel.detailDataMap.get(newChart);
                if (!ListUtils.isEmpty(list)) {
                    panel.showDetailData(list, panel.getFocusPos(targetIndex), panel.rankLayout.getCurSelectTabIndex());

                    AlbumRankPingbackUtils.sendDetailRankShowPingback(newChart, panel.chnId, panel.albumId, "ranklayer_list");
                    AlbumRankPingbackUtils.sendContinuousKeyPingback(event, chart, panel.chnId, panel.albumId);
                    return;
                }
            }

            panel.prepareDetailLoading();
            if (panel.rankLayout.getListView() != null) {
                panel.rankLayout.getListView().requestFocus();
            }
            int rankLoad = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getRankLoad();
            panel.fetchDetailData(newTabData, panel.chnId, rankLoad, 1, 0, 1);
            AlbumRankPingbackUtils.sendContinuousKeyPingback(event, chart, panel.chnId, panel.albumId);
        }

        @Override
        public void onKeyEvent(KeyEvent event, View v) {
            RankPanel panel = panelRef.get();
            if ( panel == null || panel.rankLayout == null) {
                return;
            }

            if (v != null && v.getId() == R.id.player_detail_rank_item_more_btn_layout) {
                return;
            }

            final int tabIndex = panel.rankLayout.getCurSelectTabIndex();

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                {
                    if (tabIndex != 0) {
                        panel.showSwitchRankToast();
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                {
                    if (!panel.rankLayout.isLastTab(tabIndex)) {
                        panel.showSwitchRankToast();
                    }
                    break;
                }
            }
        }

        @Override
        public void onErrorTabClick() {
            RankPanel panel = panelRef.get();
            if ( panel == null || panel.rankLayout == null) {
                return;
            }
            panel.openRankPage(null, "more");
        }

        @Override
        public void onErrorListClick() {
            RankPanel panel = panelRef.get();
            if ( panel == null || panel.rankLayout == null) {
                return;
            }
            panel.openRankPage(panel.rankLayout.getCurSelectTabData(), "more");
        }

        @Override
        public void onListItemClick(ViewGroup parent, BlocksView.ViewHolder holder, RankItemData data) {
            RankPanel panel = panelRef.get();
            if ( panel == null || panel.rankLayout == null) {
                return;
            }

            final int currentTabIndex = panel.rankLayout.getCurSelectTabIndex();
            final RankTabData tabData = ListUtils.isLegal(panel.tabDataList, currentTabIndex) ? panel.tabDataList.get(currentTabIndex) : null;
            if (tabData == null) {
                return;
            }

            if (holder instanceof RankListAdapter.RankItemViewHolder) {
                handleItemClick(parent, holder, panel, data, tabData);
            }

            if (holder instanceof RankListAdapter.MoreButtonViewHolder) {
                panel.openRankPage(tabData, "more");
            }
        }

        @Override
        public void onListItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder holder, int position, boolean gainFocus) {
            RankPanel panel = panelRef.get();
            if ( panel == null || panel.rankLayout == null || panel.detailDataMap == null) {
                return;
            }

            if (gainFocus && position != panel.rankLayout.getCurSelectTabIndex()) {
                RankTabData item = panel.rankLayout.getTabData(position);
                if (item == null) {
                    return;
                }
                String chart = item.chart;

                if (!panel.hasTabChart(chart)) {
                    LogUtils.e(TAG, "onTabFocusChanged, unknown tab chart: ", chart);
                    return;
                }

                if (panel.detailDataMap.containsKey(chart)) {
                    List<RankItemData> list = panel.detailDataMap.get(chart);
                    if (!ListUtils.isEmpty(list)) {
                        panel.cancelLoading();
                        panel.showDetailData(list, panel.getFocusPos(position), position);

                        AlbumRankPingbackUtils.sendDetailRankShowPingback(chart, panel.chnId, panel.albumId, "ranklayer_tab");
                        return;
                    }
                }

                panel.prepareDetailLoading();

                int rankLoad = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getRankLoad();
                panel.fetchDetailData(item, panel.chnId, rankLoad, 1, 0, 0);
            }
        }

    }
}
