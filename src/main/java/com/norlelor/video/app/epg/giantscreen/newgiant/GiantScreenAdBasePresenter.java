/*
 * Base presenter for the giant-screen ad: it answers the view's questions about duration, resume
 * time, badge, title, voice and click behaviour from a GiantScreenAdData given through setAdData.
 * attachHost links presenter and view both ways. setAdData and attachHost must run before the
 * getters, because they dereference adData and host without checks. The pingback codes (ctp and
 * block) come from the jump model's click type and from whether the ad is video, and are looked up
 * only while isCostReportable holds. Impressions, events and errors go to AdsClientUtils under the
 * ad id. Subclasses supply the log tag and the dismiss and resume behaviour.
 */
package com.norlelor.video.app.epg.giantscreen.newgiant;

import android.content.Context;
import android.graphics.Bitmap;

import com.norlelor.sdk.player.IAdCacheManager;
import com.norlelor.video.app.epg.ad.cache.AdCacheManagerProxy;
import com.norlelor.video.app.epg.giantscreen.model.GiantScreenAdData;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.adcache.AdCacheManager;
import com.norlelor.video.lib.share.ifimpl.ads.AdClickCallback;
import com.norlelor.video.lib.share.ifimpl.ads.AdsClientUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ads.AdsConstants;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.model.CupidAdModel;
import com.norlelor.video.lib.share.ngiantad.GiantAdManager;
import com.norlelor.video.lib.share.pingback.HomeAdPingbackModel;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norvabex.ads.constants.AdEvent;
import com.norvabex.ads.constants.EventProperty;
import com.sccngitv.rzd.R;

import java.util.HashMap;
import java.util.Map;

public abstract class GiantScreenAdBasePresenter implements NewGiantAdPresenter {
    /**
     * Two fixed ints that getColorKey joins into a "first|second" string; nothing here changes
     * them.
     */
    private int[] bgColors = new int[]{-14268845, -15916755};
    /**
     * Runs during the base constructor, before any subclass field initializer, so a createLogTag
     * override cannot rely on the subclass's own fields.
     */
    public final String logTag = createLogTag();
    GiantScreenAdData adData;
    NewGiantAdView host;
    /**
     * setAdData seeds this from voiceType, and toggleVoice flips it; it is not written back to
     * adData.
     */
    private boolean voiceOn;

    public abstract void handleDismiss();

    protected abstract String createLogTag();

    protected abstract void handleResume();

    GiantScreenAdBasePresenter() {
    }

    @Override
    public int getPlayedTime() {
        // Returns the position that setPlayPosition last stored in adData, so a view that was
        // stopped can resume from it.
        LogUtils.i(this.logTag, new Object[]{"getResumeTime=", Integer.valueOf(this.adData.resumeTime)});
        return this.adData.resumeTime;
    }

    @Override
    public boolean isBadgeShown() {
        return this.adData.needAdBadge;
    }

    @Override
    public int getDuration() {
        return this.adData.playDuration;
    }

    /**
     * Looks the click type up in two tables, one for video ads and one for image ads; a missing
     * jump model counts as NONE. Example: an image ad with displayType 1 and click type IMAGE
     * gives "924", and the same click on a video ad gives "930". The result stays empty when the
     * cost is not reportable, and also for a type that is not in the table, such as H5 on an image
     * ad.
     */
    @Override
    public String getPingbackCtp() {
        String ctp = "";
        CupidAdModel jumpModel = this.adData.jumpModel;
        AdsConstants.AdClickType clickType = null;
        if (jumpModel != null) {
            clickType = jumpModel.getAdClickType();
        }
        LogUtils.i(this.logTag, new Object[]{"jumpModel!=null?", Boolean.valueOf(this.adData.jumpModel != null)});
        LogUtils.i(this.logTag, new Object[]{"jumpType=", clickType});
        if (isCostReportable()) {
            if (this.adData.isVideoAd()) {
                if (clickType == null || clickType == AdsConstants.AdClickType.NONE) {
                    ctp = "928";
                } else if (clickType == AdsConstants.AdClickType.H5) {
                    ctp = "929";
                } else if (clickType == AdsConstants.AdClickType.IMAGE) {
                    ctp = "930";
                } else if (clickType == AdsConstants.AdClickType.DEFAULT) {
                    ctp = "923";
                } else if (clickType == AdsConstants.AdClickType.PLAY_LIST) {
                    ctp = "957";
                } else if (clickType == AdsConstants.AdClickType.VIDEO) {
                    ctp = "956";
                } else if (clickType == AdsConstants.AdClickType.CAROUSEL) {
                    ctp = "958";
                }
            } else if (clickType == null || clickType == AdsConstants.AdClickType.NONE) {
                ctp = "921";
            } else if (clickType == AdsConstants.AdClickType.DEFAULT) {
                ctp = "922";
            } else if (clickType == AdsConstants.AdClickType.IMAGE) {
                ctp = "924";
            } else if (clickType == AdsConstants.AdClickType.PLAY_LIST) {
                ctp = "925";
            } else if (clickType == AdsConstants.AdClickType.VIDEO) {
                ctp = "926";
            } else if (clickType == AdsConstants.AdClickType.CAROUSEL) {
                ctp = "927";
            }
        }
        LogUtils.i(this.logTag, new Object[]{"ctp=", ctp});
        return ctp;
    }

    @Override
    public boolean isVoiceOn() {
        return this.voiceOn;
    }

    @Override
    public AdsConstants.AdClickType getClickType() {
        return this.adData.jumpModel != null ? this.adData.jumpModel.getAdClickType() : AdsConstants.AdClickType.NONE;
    }

    @Override
    public String getBlock() {
        // This initial value survives only when the click type is DEFAULT. Any other type missing
        // from the tables becomes "NA", and a non-reportable ad is "NA" outright. Example: a video
        // ad with an H5 click gives "ad_newimax_vid_jump_h5", while a video ad with PLAY_LIST
        // gives "NA".
        String str = "ad_jump_defalt";
        AdsConstants.AdClickType clickType = null;
        CupidAdModel jumpModel = this.adData.jumpModel;
        if (jumpModel != null) {
            clickType = jumpModel.getAdClickType();
        }
        LogUtils.i(this.logTag, new Object[]{"jumpModel!=null?", Boolean.valueOf(this.adData.jumpModel != null)});
        LogUtils.i(this.logTag, new Object[]{"jumpType=", clickType});
        if (isCostReportable()) {
            if (this.adData.isVideoAd()) {
                if (clickType == null || clickType == AdsConstants.AdClickType.NONE) {
                    str = "ad_newimax_vid";
                } else if (clickType == AdsConstants.AdClickType.H5) {
                    str = "ad_newimax_vid_jump_h5";
                } else if (clickType == AdsConstants.AdClickType.IMAGE) {
                    str = "ad_newimax_vid_jump_pic";
                } else if (clickType != AdsConstants.AdClickType.DEFAULT) {
                    str = "NA";
                }
            } else if (clickType == null || clickType == AdsConstants.AdClickType.NONE) {
                str = "ad_newimax_pic";
            } else if (clickType != AdsConstants.AdClickType.DEFAULT) {
                if (clickType == AdsConstants.AdClickType.H5) {
                    str = "ad_newimax_pic_jump_h5";
                } else if (clickType == AdsConstants.AdClickType.IMAGE) {
                    str = "ad_newimax_pic_jump_pic";
                } else if (clickType == AdsConstants.AdClickType.PLAY_LIST) {
                    str = "ad_newimax_pic_jump_plid";
                } else if (clickType == AdsConstants.AdClickType.VIDEO) {
                    str = "ad_newimax_pic_jump_play";
                } else if (clickType == AdsConstants.AdClickType.CAROUSEL) {
                    str = "ad_newimax_pic_jump_carousel";
                } else {
                    str = "NA";
                }
            }
        } else {
            str = "NA";
        }
        LogUtils.i(this.logTag, new Object[]{"block=", str});
        return str;
    }

    @Override
    public void dispatchAdEvent(AdEvent event) {
        // Reports with no extra properties; sendAdEventWithParams forwards the null map unchanged.
        sendAdEventWithParams(event, null);
    }

    @Override
    public void onShow() {
        LogUtils.i(this.logTag, "onShow");
        // The shared manager is marked as shown before the impression is reported.
        GiantAdManager.getInstance().adShown = true;

        Map<String, Object> params = new HashMap<>();
        // Reports "1" when the ad cache already holds the gTvUrl creative, as checked by
        // isCoverCached.
        params.put(EventProperty.KEY_CACHE_CREATIVE.value(), isCoverCached() ? "1" : "0");
        params.put(EventProperty.KEY_DELAY_IMPRESSION.value(), "0");
        params.put(EventProperty.KEY_REAL_RENDER_TYPE.value(), this.adData.isVideoAd() ? "video" : "image");
        sendAdEventWithParams(AdEvent.AD_EVENT_IMPRESSION, params);
    }

    @Override
    public String getDetailText() {
        return this.adData.buttonTitle;
    }

    @Override
    public boolean onDetailClicked() {
        // The pingback model and income source are set up before adData is checked, so they are
        // written even for a click that is then rejected.
        HomeAdPingbackModel pingbackModel = new HomeAdPingbackModel();
        pingbackModel.setH5EnterType(16);
        pingbackModel.setH5From("ad_jump");
        pingbackModel.setH5TabSrc("tab_" + PingBackUtils.getTabName());
        pingbackModel.setPlFrom("ad_jump");
        pingbackModel.setPlTabSrc("tab_" + PingBackUtils.getTabName());
        pingbackModel.setVideoFrom("ad_jump");
        pingbackModel.setVideoTabSource("tab_" + PingBackUtils.getTabName());
        pingbackModel.setVideoBuySource("");
        pingbackModel.setCarouselFrom("ad_jump");
        pingbackModel.setCarouselTabSource("tab_" + PingBackUtils.getTabName());
        PingBackCollectionFieldUtils.setIncomeSrc("others");
        if (this.adData == null) {
            LogUtils.e(this.logTag, "onClickAd, giant ad model is null!!!");
            return false;
        } else if (this.adData.jumpModel == null || this.adData.jumpModel.getAdClickType() == null) {
            LogUtils.e(this.logTag, "onClickAd, ad click type is null!!!");
            showNoJumpTips(this.host.provideContext());
            return false;
        } else {
            LogUtils.d(this.logTag, "onClickAd, ClickThroughType,", " ClickThroughType = ", this.adData.jumpModel.getAdClickType(), " ClickThroughInfo  = ", this.adData.jumpModel.mClickThroughInfo);
            // A single-element array lets the anonymous callback record the jump result. The
            // method returns whatever the array holds once onClickAd returns, so it is true only
            // if the callback already reported success by then, and false otherwise.
            final boolean[] clicked = new boolean[]{false};
            GetInterfaceTools.getIAdProcessingUtils().onClickAd(this.host.provideContext(), this.adData.jumpModel, pingbackModel, new AdClickCallback() {
                @Override
                public void onJumpResult(boolean success2) {
                    clicked[0] = success2;
                    if (success2) {
                        // A successful jump dismisses the ad through the subclass's handleDismiss.
                        GiantScreenAdBasePresenter.this.onAdDismissed();
                    }
                }
            });
            return clicked[0];
        }
    }

    private static void showNoJumpTips(Context context) {
        // The tip shows for 3000 ms.
        IQToast.showText(context.getString(R.string.giant_ad_no_jump_tips), 3000);
    }

    private void onAdDismissed() {
        handleDismiss();
    }

    @Override
    public void toggleVoice() {
        this.voiceOn = !this.voiceOn;
    }

    @Override
    public void setPlayPosition(int playPosition) {
        // Stores the position in the shared adData, which is where getPlayedTime reads it back.
        this.adData.resumeTime = playPosition;
    }

    @Override
    public boolean isCostReportable() {
        // Only displayType 1 counts. Null adData gives false instead of throwing, so the pingback
        // getters still return "" or "NA" in that case.
        return this.adData != null && 1 == this.adData.displayType;
    }

    /**
     * Errors are dropped without a report when no ad data is set.
     */
    public void onAdError2(int errorCode, Map<String, Object> errorInfo) {
        if (this.adData != null) {
            AdsClientUtils.getInstance().onAdError(this.adData.adId, errorCode, errorInfo);
        }
    }

    /**
     * params may be null; dispatchAdEvent passes null for events that carry no extra properties.
     */
    public void sendAdEventWithParams(AdEvent event, Map<String, Object> params) {
        if (this.adData != null) {
            AdsClientUtils.getInstance().onAdEvent(this.adData.adId, event, params);
            LogUtils.d(this.logTag, new Object[]{"onAdEvent\uff1aadId -> ", Integer.valueOf(this.adData.adId), ", type: ", event});
        }
    }

    /**
     * The two-way link lets the view call back into this presenter, and lets onDetailClicked and
     * startPlayback reach the view.
     */
    public void attachHost(NewGiantAdView host) {
        this.host = host;
        host.attachPresenter(this);
    }

    String getColorKey() {
        return this.bgColors[0] + "|" + this.bgColors[1];
    }

    public Bitmap getCoverBitmap() {
        return this.adData.coverBitmap;
    }

    public String getTvUrl() {
        return this.adData.gTvUrl;
    }

    @Override
    public String getTitle() {
        return this.adData.title;
    }

    /**
     * Builds a cache query for the same URL that getTvUrl returns, using cache type 4, and asks
     * the proxy's cache manager whether it is stored.
     */
    public boolean isCoverCached() {
        AdCacheManager cacheManager = AdCacheManagerProxy.getInstance();
        IAdCacheManager.AdCacheTaskInfo cacheTaskInfo = new IAdCacheManager.AdCacheTaskInfo();
        cacheTaskInfo.setUrl(this.adData.gTvUrl);
        cacheTaskInfo.setAdCacheType(4);
        boolean result = cacheManager.isCached(cacheTaskInfo);
        LogUtils.d(this.logTag, new Object[]{this.adData.gTvUrl, " hasCached? ", Boolean.valueOf(result)});
        return result;
    }

    public void startPlayback() {
        this.host.onStart();
    }

    /**
     * voiceOn is reset from voiceType on every call, on exactly when voiceType is 0, which drops
     * any earlier toggleVoice change.
     */
    public void setAdData(GiantScreenAdData adData) {
        this.adData = adData;
        this.voiceOn = adData.voiceType == 0;
    }

    @Override
    public void onActivityResume() {
        handleResume();
    }

    @Override
    public String getDspName() {
        // Dereferences adData.ad without a check.
        return this.adData.ad.getDspName();
    }

    @Override
    public boolean isFloatingEnabled() {
        // Floating mode is off for every presenter built on this base unless a subclass overrides
        // this.
        return false;
    }
}
