/*
 * Shows the detail card for an album promoted on the app's exit screen, then handles a click on
 * it. The constructor binds itself to the view and registers on EventBus. A sticky
 * OPERATE_DETAIL_DATA event then copies the operate data from the controller and calls
 * loadOperateDetail. That method inflates the views and requests album info from a background job.
 * On success it posts text and poster updates to the UI thread, records the subscription key and
 * type, and reports an exposure; on failure it reports a default exposure instead. A play click
 * jumps to the content, exits the app and reports the click, and onDestroy must run to unregister
 * from EventBus.
 */
package com.norlelor.video.app.epg.ads.exit.operate2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.EpgInfoResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.type.CollectType;
import com.norlelor.video.app.epg.ads.exit.ExitAppController;
import com.norlelor.video.app.epg.ads.exit.ExitAppEvent;
import com.norlelor.video.app.epg.ads.exit.ExitPingbackModel;
import com.norlelor.video.app.epg.home.data.model.ExitOperateImageModel;
import com.norlelor.video.app.epg.home.data.tool.DataBuildTool;
import com.norlelor.video.app.epg.home.util.HomeOperateUtil;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.home.data.ResourceOperatePingbackModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.utils.KeyShakeHelper;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExitOperateDetailPresenter implements ExitOperatePresenter {
    private static final String TAG = "ExitOperateDetailPresenter";

    private Context context;
    private ExitOperateDetailView view;
    private ExitAppController exitManager;

    /**
     * Null until the OPERATE_DETAIL_DATA event copies it from the controller; loadOperateDetail
     * and onPlayClicked both return early while it is null.
     */
    private ExitOperateImageModel operateData;
    private boolean albumLoaded;

    /**
     * These are written by parseAlbumData from the background album request, so they are volatile;
     * both start empty and keep their old values when a request fails or returns no album.
     */
    private volatile String subKey = "";
    private volatile String subType = "";

    public ExitOperateDetailPresenter(Context context, ExitOperateDetailView view, ExitAppController controller) {
        this.context = context;
        this.view = view;

        // The view gets its presenter before any listener is bound, so the play button's handlers
        // always have a target.
        this.view.bindController(this);
        this.exitManager = controller;

        // exitManager is assigned first because with a sticky subscriber an event posted earlier
        // can be delivered during registration, and that handler reads exitManager; onDestroy
        // undoes this registration.
        EventBus.getDefault().register(this);
    }

    /**
     * 格式化热度标签文字，五位及以上以万为单位，保留一位小数
     *
     * @param normalHot 热度数值字符串
     * @return 格式化后的热度文字
     */
    public static String formatHotCount(final String normalHot, Context context) {
        StringBuilder sb = new StringBuilder();
        // An empty value or "0" yields an empty string, so no hot label is shown.
        if (StringUtils.isEmpty(normalHot) || normalHot.equals("0")) {
            return sb.toString();
        }

        int oldLength = normalHot.length();
        String s = context.getString(R.string.epg_exit_app_album_info_hot);
        sb.append(s);
        // Below five digits the value is shown as is, e.g. "9999" gives the label plus "9999".
        if (oldLength < 5) {
            sb.append(normalHot);
        } else {
            // Ten-thousands with one truncated decimal: "123456" has length 6, so it gives "12" +
            // "." + "3" plus the wan unit; "129999" gives "12.9", not a rounded value.
            sb.append(normalHot.substring(0, oldLength - 4)).append(".").append(normalHot.substring(oldLength - 4, oldLength - 3)).append(context.getString(R.string.epg_exit_app_album_info_wan));
        }
        return sb.toString();
    }

    /**
     * 从EPGData中获取热度文本
     */
    private String getHotText(EPGData epgData) {
        String hotText = "";
        int hotSwitch = epgData.hotSwitch;
        // Any hotSwitch other than 0, 1 or 2 leaves the text empty.
        if (hotSwitch == 0) {//热播模式，获取播放量
            hotText = formatPlayCount(String.valueOf(epgData.pCount), context);
        } else if (hotSwitch == 1 || hotSwitch == 2) {//预热或热度
            hotText = formatHotCount(epgData.hot, context);
        }
        return hotText;
    }

    /**
     * 格式化播放量，按位数以万或亿为单位
     *
     * @param fullPlayCount 从api获取到的播放量字符串
     */
    private String formatPlayCount(final String fullPlayCount, Context context) {
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmpty(fullPlayCount)) {
            int oldLen = fullPlayCount.length();
            String s = context.getString(R.string.epg_exit_app_album_info_play_count);
            sb.append(s);
            // Length picks the format; e.g. "12345" becomes "12,345" through formatThousands.
            if (oldLen < 6) { //少于6位只加千分位
                sb.append(formatThousands(fullPlayCount));
            } else if (oldLen < 7) {
                // Exactly six digits always give two integer digits and one decimal: "123456"
                // becomes "12.3万".
                sb.append(fullPlayCount.substring(0, 2)).append(".").append(fullPlayCount.charAt(2)).append("万");
            } else if (oldLen < 9) {
                // Seven or eight digits drop the last four with no decimal: "1234567" becomes
                // "123万" and "12345678" becomes "1234万".
                sb.append(fullPlayCount.substring(0, oldLen - 4)).append("万");
            } else {
                // Nine or more digits give hundred-millions with two truncated decimals:
                // "123456789" becomes "1" + "." + "23" + "亿".
                sb.append(fullPlayCount.substring(0, oldLen - 8)).append(".").append(fullPlayCount.substring(oldLen - 8, oldLen - 6)).append("亿");
            }
        }
        return sb.toString();
    }

    /**
     * 千分位分割播放次数，每隔3位加个','
     */
    private String formatThousands(final String normalPlayCount) {
        if (StringUtils.isEmpty(normalPlayCount)) {
            return "";
        }

        List<String> codes = new ArrayList<>();
        String src = normalPlayCount;
        // Groups are cut from the right: "1234567" collects "567", then "234", leaving "1".
        while (src.length() > 3) {
            codes.add(src.substring(src.length() - 3));
            src = src.substring(0, src.length() - 3);
        }

        codes.add(src);
        StringBuilder sb = new StringBuilder();
        // Groups are emitted in reverse order, and the loop stops before index 0 so no trailing
        // comma appears: "1234567" becomes "1,234,567"; three or fewer digits come back unchanged.
        for (int i = codes.size() - 1; i > 0; i--) {
            sb.append(codes.get(i)).append(",");
        }
        sb.append(codes.get(0));
        return sb.toString();
    }

    private String getQpId() {
        if (null != operateData && null != operateData.getEpgData()) {
            // Falls back to an empty string when no operate data or EPG data is held.
            return operateData.getEpgData().toAlbum().qpId;
        }
        return "";
    }

    private String getPingbackR() {
        // Passes null when no operate data is held.
        String rSeat = HomeOperateUtil.getPingbackR(operateData == null ? null : operateData.getEpgData());
        return rSeat;
    }

    public void loadOperateDetail() {
        // The views are inflated even when the data is null, before the early return.
        view.initViews();
        if (operateData == null) {
            LogUtils.w(TAG, "loadOperateDetailData, operate data is null");
            return;
        }

        // The album request runs inside a background job, so view updates reached from its
        // callbacks are posted to the UI thread by showAlbumInfo and showImage.
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                // Captured so the success callback can use its channel id for the pingback.
                final EPGData epgData = operateData.getEpgData();
                LogUtils.d(TAG, "loadOperateDetailData, current album id : ", epgData.getAlbumId());
                ITVApi.epgInfoApi().callSync(new IApiCallback<EpgInfoResult>() {
                    @Override
                    public void onSuccess(EpgInfoResult apiResult) {

                        Album album = apiResult.data.toAlbum();
                        if (null == album) {
                            LogUtils.w(TAG, "loadOperateDetailData, TVApi.albuminfo.callSync->>onSuccess, but the Album is null");
                            return;
                        }
                        albumLoaded = true;

                        // The text and the poster are posted separately, so they can appear on
                        // screen at different moments.
                        showAlbumInfo(apiResult.data);
                        loadAlbumImage(album);

                        parseAlbumData(album);

                        // The exposure is reported only after the album loads, with the promoted
                        // item's qpId, channel and r seat.
                        ExitPingbackModel block = new ExitPingbackModel();
                        block.setBlock("operation_fav");
                        block.setQpid(getQpId());
                        block.setC1(String.valueOf(epgData.chnId));
                        block.setR(getPingbackR());
                        // Auto start is enabled before the promotion exposure is reported.
                        exitManager.setAutoStartEnabled(true);
                        exitManager.reportPromotionExposure(block);
                    }

                    @Override
                    public void onException(ApiException apiException) {
                        LogUtils.d(TAG, "show, TVApi.albuminfo.callSync, onException: code=", apiException.getCode(), ", msg=", apiException.getException().getMessage());
                        // On failure a "default" block exposure is reported, after the static
                        // qtcurl is set to "exit".
                        ExitPingbackModel block = new ExitPingbackModel();
                        block.setBlock("default");
                        ExitPingbackModel.setQtcurl("exit");
                        exitManager.reportSwitchExposure(block);
                    }
                }, String.valueOf(epgData.getAlbumId()));
            }
        });
    }

    @Override
    public void handleKeyEvent(ViewGroup root, View focus, KeyEvent event) {
        // 动画摇摆
        KeyShakeHelper.getInstance().handleKeyEvent(root, focus, event);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onExitAppEvent(ExitAppEvent event) {
        // Other event values are ignored; each matching event reloads the data from the controller
        // and runs the whole load again.
        if (ExitAppEvent.OPERATE_DETAIL_DATA == event) {
            operateData = exitManager.getOperateImage();
            loadOperateDetail();
        }
    }

    @Override
    public void onPlayClicked() {

        if (null == operateData) {
            LogUtils.d(TAG, "play, exit operate image data is null");
            return;
        }

        // Tags this click for pingback as income source "others", s2 "home_exit" and enter type
        // 13, then jumps, exits the app and reports an "ok" click, in that order.
        ResourceOperatePingbackModel imageModel = HomeOperateUtil.createPingbackModel(operateData.getEpgData(), IDynamicResult.OperationImageType.EXIT);
        imageModel.setIncomesrc("others");
        imageModel.setS2("home_exit");
        imageModel.setEnterType(13);
        HomeOperateUtil.onClickJump(context, operateData.getEpgData(), imageModel);
        PingBackCollectionFieldUtils.setIncomeSrc("others");
        exitManager.exitApp();
        exitManager.reportClick("ok");
    }

    private void loadAlbumImage(Album album) {
        // The loader gets the URL from getImageUrl and the Activity resolved from the stored
        // context.
        final String imageUrl = getImageUrl(album.tvPic, album.pic);
        Activity activity = GalaContextCompatHelper.toActivity(context);
        ImageProviderApi.getImageProvider().loadImage(new ImageRequest(imageUrl), activity, new IImageCallbackV2() {
            @Override
            public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
                // The bitmap is handed to showImage, which sets it on the UI thread.
                showImage(bitmap);
            }

            @Override
            public void onFailure(ImageRequest imageRequest, Exception e) {
                // A failed load is only logged.
                LogUtils.d(TAG, "loadAlbumDetailImage, albuminfo, load image failed, url : " + imageUrl + ", Exception : ", e);
            }
        });
    }

    private void parseAlbumData(Album albumInfo) {
        if (albumInfo == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, "parseAlbumData: invalid album");
            }
            return;
        }
        // If the album carries its own nonzero subType and a non-empty subKey, both are used
        // unchanged and the fallback below is skipped.
        if (albumInfo.subType != 0 && !StringUtils.isEmpty(albumInfo.subKey)) {
            subKey = albumInfo.subKey;
            subType = String.valueOf(albumInfo.subType);
            LogUtils.e(TAG, "parseAlbumData, album.subType != 0 updateFavData: subType=", subType, ", subKey=", subKey);
            return;
        }
        // Otherwise subType comes from whether the album is a series or a single.
        if (albumInfo.isSeries()) {
            subType = String.valueOf(CollectType.SERIES.getValue());
        } else {
            subType = String.valueOf(CollectType.SINGLE.getValue());
        }

        // Only channel 1 takes tvQid as the key; every other channel, listed or not, takes qpId.
        switch (albumInfo.chnId) {
            case 1: //电视剧
                subKey = albumInfo.tvQid;
                break;
            case 2: //电影
            case 3: //原创
            case 4: //综艺
            case 15://纪录片
                subKey = albumInfo.qpId;
                break;
            default:
                subKey = albumInfo.qpId;
                break;
        }
        LogUtils.e(TAG, "parseAlbumData: subType=", subType, ", subKey=", subKey);
    }

    private String getImageUrl(String tvPic, String pic) {
        final String imageUrl;
        // tvPic is preferred with the "_354_490" tag; pic with "_440_608" is used only when tvPic
        // is empty.
        if (!StringUtils.isEmpty(tvPic)) {
            imageUrl = DataBuildTool.insertBeforeExtension(tvPic, "_354_490");
        } else {
            imageUrl = DataBuildTool.insertBeforeExtension(pic, "_440_608");
        }
        return imageUrl;
    }

    private void showImage(final Bitmap bitmap) {
        RunUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setImage(bitmap);
            }
        });
    }

    private void showAlbumInfo(final EPGData epgData) {
        // Nothing is shown when the data or its album conversion is null.
        if (null == epgData || null == epgData.toAlbum()) {
            return;
        }
        final Album album = epgData.toAlbum();

        RunUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The content is revealed first, and the play button gets its listeners only here,
                // so it does not react until album data has arrived.
                view.showDetailContent();
                view.bindListeners();

                // Falls back to tvName when name is empty.
                String title = StringUtils.isEmpty(album.name) ? album.tvName : album.name;
                view.showTitle(title);
                String score = context.getResources().getString(R.string.epg_exit_app_album_info_score, album.score);
                view.setScore(score);

                String playCount = getHotText(epgData);
                view.setPlayCount(playCount);

                // A focus text shorter than six characters is replaced by the default
                // recommendation tip.
                String recomnend = StringUtils.getLength(album.focus) < 6 ? context.getResources().getString(R.string.epg_exit_app_recommend_tip) : album.focus;
                view.setRecommend(recomnend);
            }
        });
    }
}
