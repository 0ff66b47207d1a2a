package com.norlelor.video.lib.share.ifimpl.ads;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.vrs.model.ChannelCarousel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.model.player.BasePlayParamBuilder;
import com.norlelor.video.lib.share.common.model.player.CarouselPlayParamBuilder;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ads.AdsConstants;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ads.IAdProcessingUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayerProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.model.CupidAdModel;
import com.norlelor.video.lib.share.pingback.HomeAdPingbackModel;
import com.norlelor.video.lib.share.router.RouterNavigator;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norvabex.ads.CupidAd;

import java.util.EnumSet;
import java.util.Map;

/**
 * An ad's click: where it goes is read from the ad's creative map ("clickThroughType", named as
 * AdsConstants.AdClickType names it, and "clickThroughUrl", the page, image, play list, video or
 * carousel it opens), and a click opens it the way the home's banner ads open theirs (ActionRouter):
 * H5 and play list pages on the web route, images on the ad image page, videos and carousel
 * channels in the player pages.
 */
public class AdProcessingUtils extends IAdProcessingUtils.Stub {
    private static final String TAG = "AdProcessingUtils";
    /** The click types a click opens (see open). */
    private static final EnumSet<AdsConstants.AdClickType> OPENED = EnumSet.of(AdsConstants.AdClickType.H5,
            AdsConstants.AdClickType.IMAGE, AdsConstants.AdClickType.PLAY_LIST, AdsConstants.AdClickType.VIDEO,
            AdsConstants.AdClickType.CAROUSEL);

    @Override
    public void parseAdRawData(CupidAd ad, CupidAdModel model) {
        if (ad == null || model == null) {
            return;
        }
        if (model.getAdId() == 0) {
            model.setAdId(ad.getAdId());
        }
        Map<String, Object> creative = ad.getCreativeObject();
        Object type = creative == null ? null : creative.get("clickThroughType");
        Object url = creative == null ? null : creative.get("clickThroughUrl");
        AdsConstants.AdClickType clickType = toClickType(type == null ? "" : type.toString());
        model.setAdClickType(clickType);
        model.mClickThroughInfo = url == null ? "" : url.toString();
        model.setEnableJumping(OPENED.contains(clickType) && !StringUtils.isEmpty(model.mClickThroughInfo));
        LogUtils.d(TAG, "parseAdRawData, ", model, ", clickThroughInfo=", model.mClickThroughInfo);
    }

    private static AdsConstants.AdClickType toClickType(String value) {
        for (AdsConstants.AdClickType type : AdsConstants.AdClickType.values()) {
            if (type.getValue().equalsIgnoreCase(value) || type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return AdsConstants.AdClickType.NONE;
    }

    @Override
    public void onClickAd(Context context, CupidAdModel model, HomeAdPingbackModel pingbackModel, AdClickCallback callback) {
        boolean jumped = model != null && model.isEnableJumping() && open(context, model, pingbackModel);
        LogUtils.i(TAG, "onClickAd, ", model, ", jumped=", jumped);
        if (callback != null) {
            callback.onJumpResult(jumped);
        }
    }

    private static boolean open(Context context, CupidAdModel model, HomeAdPingbackModel pingback) {
        String info = model.mClickThroughInfo;
        IPlayerProvider player = GetInterfaceTools.getPlayerProvider();
        switch (model.getAdClickType()) {
            case H5:
                ARouter.getInstance().build("/web/common").withString("pageUrl", info)
                        .withInt("enterType", pingback != null ? pingback.getH5EnterType() : -1024)
                        .withString("from", pingback != null ? pingback.getH5From() : "")
                        .navigation(context);
                return true;
            case IMAGE:
                RouterNavigator.openAdImage(context, info);
                return true;
            case PLAY_LIST:
                ARouter.getInstance().build("/web/common").withBoolean("needPlayFunc", true)
                        .withInt("play_type", -1).withInt("currentPageType", 2).withString("id", info)
                        .withString("name", "").withString("from", pingback != null ? pingback.getPlFrom() : "")
                        .navigation(context);
                return true;
            case VIDEO:
                if (player == null || player.getPlayerPageProvider() == null) {
                    return false;
                }
                Album album = new Album();
                album.tvQid = info;
                PlayParams playParams = new PlayParams();
                playParams.sourceType = SourceType.OPEN_API;
                BasePlayParamBuilder video = new BasePlayParamBuilder();
                video.setPlayParams(playParams);
                video.setAlbumInfo(album);
                video.setPlayOrder(0);
                video.setClearTaskFlag(false);
                video.setFrom(pingback != null ? pingback.getVideoFrom() : "");
                video.setBuySource(pingback != null ? pingback.getVideoBuySource() : "");
                video.setTabSource(pingback != null ? pingback.getVideoTabSource() : "");
                player.getPlayerPageProvider().startBasePlayerPage(context, video);
                return true;
            case CAROUSEL:
                if (player == null || player.getPlayerPageProvider() == null) {
                    return false;
                }
                ChannelCarousel channel = new ChannelCarousel();
                channel.id = StringUtils.parseLong(info);
                CarouselPlayParamBuilder carousel = new CarouselPlayParamBuilder();
                carousel.setChannel(channel);
                carousel.setFrom(pingback != null ? pingback.getCarouselFrom() : "");
                carousel.setTabSource(pingback != null ? pingback.getCarouselTabSource() : "");
                player.getPlayerPageProvider().startCarouselPlayerPage(context, carousel);
                return true;
            default:
                // NONE, DEFAULT, LIVE and the illegal video/carousel targets open nothing here.
                return false;
        }
    }

    @Override
    public void onClickForNotOpenAdData(Context context) {
        LogUtils.i(TAG, "onClickForNotOpenAdData");
    }
}
