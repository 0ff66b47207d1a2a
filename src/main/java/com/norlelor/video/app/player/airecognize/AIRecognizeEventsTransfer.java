/*
 * Carries events in both directions between the recognition controller and the player. The
 * controller registers itself through registerHandler, and dispatchEvent then turns its event
 * codes into actions: switching video, opening the H5 lottery or campaign pages, or opening star
 * and recommendation pages. In the other direction, star-point changes and UI-driven rate changes
 * become handleEvent codes 4099 or 4100 sent to the controller. Every navigation first resolves
 * the weakly held context and stops if it is gone.
 */
package com.norlelor.video.app.player.airecognize;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.PlayerActivity;
import com.norlelor.video.app.player.common.PingbackSender;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;
import com.norlelor.video.lib.share.pingback.PingbackRouterBase;
import com.norlelor.video.lib.share.sdk.event.SpecialEventConstants;
import com.norlelor.video.lib.share.sdk.event.SpecialEventSender;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.utils.ActionUtils;
import com.norlelor.video.player.airecognize.KeyEventHandler;
import com.norlelor.video.player.airecognize.RecognizeCallback;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeRelationship;
import com.norlelor.video.player.feature.airecognize.bean.config.AIRecognizeLotteryDrawConfig;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;
import com.norlelor.video.player.feature.airecognize.ui.AIRecognizeResultJumpType;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.PlayerHooks;
import com.norlelor.video.share.player.framework.event.OnStarPointChangedEvent;

import java.lang.ref.WeakReference;

public class AIRecognizeEventsTransfer implements RecognizeCallback {
    /**
     * Set only by registerHandler. The star-point receiver and onRateChanged call it without a
     * null check, so registration must happen before those events arrive.
     */
    private KeyEventHandler controller;
    /**
     * Held weakly so this object does not keep the hosting context alive.
     */
    private final WeakReference<Context> contextRef;
    private SpecialEventSender eventSender = null;
    private final OverlayContext overlayContext;
    private final PingbackSender pageHelper;
    private final PlayParams playParams;
    private final EventReceiver<OnStarPointChangedEvent> starPointReceiver = new EventReceiver<OnStarPointChangedEvent>() {
        @Override
        public void onReceive(OnStarPointChangedEvent event) {
            // A non-empty star id sends 4099. A null or empty id sends 4100.
            if (!TextUtils.isEmpty(event.getStarId())) {
                AIRecognizeEventsTransfer.this.controller.handleEvent(4099, 0, null);
            } else {
                AIRecognizeEventsTransfer.this.controller.handleEvent(4100, 0, null);
            }
        }
    };

    AIRecognizeEventsTransfer(Context context, OverlayContext overlayContext, PingbackSender pageHelper, PlayParams playParams) {
        this.contextRef = new WeakReference<>(context);
        this.overlayContext = overlayContext;
        this.playParams = playParams;
        this.pageHelper = pageHelper;
        overlayContext.registerReceiver(OnStarPointChangedEvent.class, this.starPointReceiver);
        overlayContext.addPlayerHooks(new AfterSetRateHook());
    }

    private class AfterSetRateHook extends PlayerHooks {
        private AfterSetRateHook() {
        }

        @Override
        public void afterSetRate(int rate, boolean byUI) {
            // Rate changes not made through the UI are not passed on.
            if (byUI) {
                AIRecognizeEventsTransfer.this.onRateChanged(rate);
            }
        }
    }

    private void onRateChanged(int rate) {
        LogUtils.i("AIRecognizeController_EventsTransfer", "onRateChanged :", Integer.valueOf(rate));
        // Rate 100 sends 4100. Any other rate, for example 150, sends 4099.
        if (rate == 100) {
            this.controller.handleEvent(4100, 0, null);
        } else {
            this.controller.handleEvent(4099, 0, null);
        }
    }

    private void toH5CampaignsPage(Object extraParams) {
        Context context = this.contextRef.get();
        if (context == null) {
            LogUtils.w("AIRecognizeController_EventsTransfer", "toH5CampaignsPage error, context is null");
            return;
        }
        // extraParams must be a String or null. Any other type fails this cast.
        String url = (String) extraParams;
        if (TextUtils.isEmpty(url)) {
            LogUtils.w("AIRecognizeController_EventsTransfer", "toH5CampaignsPage error, url is null");
            return;
        }
        LogUtils.d("AIRecognizeController_EventsTransfer", "toH5CampaignsPage  to h5 = ", url);
        ARouter.getInstance().build("/web/common").withString("pageUrl", url).navigation(context);
    }

    private void toH5LotteryPage() {
        Context context = this.contextRef.get();
        if (context == null) {
            LogUtils.w("AIRecognizeController_EventsTransfer", "toH5LotteryPage error, context is null");
            return;
        }
        boolean isFromH5Page = false;
        PlayParams params = this.playParams;
        // Tells whether playback was opened from the H5 recognition page, in which case the player
        // returns there instead of opening a new page.
        if (params != null && "from_h5_airecognize".equals(params.fromH5)) {
            isFromH5Page = true;
        }
        LogUtils.d("AIRecognizeController_EventsTransfer", "toH5LotteryPage isFromH5Page = ", Boolean.valueOf(isFromH5Page));
        if (isFromH5Page) {
            // Inside PlayerActivity, finishing the activity is the whole action. Elsewhere,
            // overlays are cleared and a switch to the small window is posted.
            if (context instanceof PlayerActivity) {
                ((PlayerActivity) context).finish();
                return;
            }
            this.overlayContext.clearShowingOverlay();
            LogUtils.d("AIRecognizeController_EventsTransfer", "toH5LotteryPage switch to small window");
            // Posting to the main looper runs the switch after the current main-thread work.
            // eventSender is read when the task runs and is skipped if it is null.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (AIRecognizeEventsTransfer.this.eventSender != null) {
                        AIRecognizeEventsTransfer.this.eventSender.onSpecialEvent(SpecialEventConstants.SWITCH_TO_SMALLWINDOW, null);
                    }
                }
            });
            return;
        }
        LogUtils.d("AIRecognizeController_EventsTransfer", "toH5LotteryPage  to h5 = ");
        this.overlayContext.clearShowingOverlay();
        // Opens the common web page with business parameters built from the lottery config's
        // current activity JSON.
        ARouter.getInstance().build("/web/common").withBoolean("needPlayFunc", true).withInt("play_type", 2).withInt("currentPageType", 16).withString("from", "airecog_collect").withString("businessParams", WebUtils.generateBusinessParams("distributionActivity", "activityDetail", JSON.parseObject(AIRecognizeLotteryDrawConfig.getInstance().getCurrentActivityJson()))).navigation(context);
    }

    private void toRecommendPage(Object extraParam) {
        LogUtils.w("AIRecognizeController_EventsTransfer", "toRecommendPage extraParam:", extraParam);
        Context context = this.contextRef.get();
        if (context == null) {
            LogUtils.w("AIRecognizeController_EventsTransfer", "toRecommendPage error, context is null");
        } else if (extraParam == null) {
            LogUtils.w("AIRecognizeController_EventsTransfer", "toRecommendPage error, extraParam is null");
        } else {
            Album album = (Album) extraParam;
            Intent intent = new Intent();
            intent.setFlags(335544320);
            // Uses a fresh PlayParams, so the current playback's params are not carried to the
            // detail page.
            ActionUtils.toDetailPage(context, album, "airecog_st_recom", new PlayParams());
        }
    }

    private void toStarPage(int type, Object extraParam) {
        LogUtils.w("AIRecognizeController_EventsTransfer", "toStarPage type:", Integer.valueOf(type), "; extraParam:", extraParam);
        Context context = this.contextRef.get();
        if (context == null) {
            LogUtils.w("AIRecognizeController_EventsTransfer", "toStarPage error, context is null");
        } else if (extraParam == null) {
            LogUtils.w("AIRecognizeController_EventsTransfer", "toStarPage error, extraParam is null");
        } else {
            JSONObject eventParam = new JSONObject();
            eventParam.put("tv_itemSource", "TV");
            AIRecognizeResultJumpType starType = AIRecognizeResultJumpType.STAR_DETAIL;
            // type indexes the enum's values. An out-of-range value such as -1 throws, is logged,
            // and leaves the STAR_DETAIL default.
            try {
                starType = AIRecognizeResultJumpType.values()[type];
            } catch (Exception e) {
                LogUtils.i("AIRecognizeController_EventsTransfer", e);
            }
            PingbackRouterBase pingbackBase = new PingbackRouterBase();
            switch (starType) {
                case STAR_DETAIL: {
                    pingbackBase.setFrom("airecog_st_detail");
                    // For STAR_DETAIL, extraParam must be a RecognizeResultBean. For
                    // STAR_RELATION, it must be an AIRecognizeRelationship.
                    RecognizeResultBean data = (RecognizeResultBean) extraParam;
                    eventParam.put("name", data.getShortName());
                    eventParam.put("pic", data.getPic());
                    eventParam.put("qipuId", data.getResId());
                    ActionUtils.toStarPage(context, pingbackBase, eventParam);
                    break;
                }
                case STAR_RELATION: {
                    pingbackBase.setFrom("airecog_st_relation");
                    AIRecognizeRelationship relationship = (AIRecognizeRelationship) extraParam;
                    eventParam.put("name", relationship.getRelationName());
                    // In the relation case, the relation description goes into the "pic" field.
                    eventParam.put("pic", relationship.getRelationDesc());
                    eventParam.put("qipuId", Long.valueOf(relationship.getRelationId()));
                    ActionUtils.toStarPage(context, pingbackBase, eventParam);
                    break;
                }
                // Other jump types open nothing.
                default:
                    break;
            }
        }
    }

    @Override
    public void registerHandler(KeyEventHandler controller) {
        this.controller = controller;
    }

    @Override
    public void dispatchEvent(int event, int intExtra, Object objExtra, Object... extraParam) {
        // 8200 switches to the given album only if objExtra is an Album and the overlay is not
        // released. The pingback source is set before the switch.
        if (event == 8200) {
            if (objExtra instanceof Album && !this.overlayContext.isReleased()) {
                PingbackSender pingbackSender = this.pageHelper;
                if (pingbackSender != null) {
                    pingbackSender.setTVs2("airecog_comic_epi");
                }
                this.overlayContext.getPlayerManager().switchVideo(this.overlayContext.getVideoProvider().createVideo((Album) objExtra));
            }
        } else if (event == 8201) {
            toH5LotteryPage();
        } else if (event == 8202) {
            toH5LotteryPage();
        } else if (event == 8203) {
            toH5CampaignsPage(objExtra);
        } else if (event == 8193) {
            toStarPage(intExtra, objExtra);
        } else if (event == 8194) {
            toRecommendPage(objExtra);
        }
    }

    /**
     * Called by AIRecognizeGenerator right after construction. Until then the small-window switch
     * is skipped.
     */
    public void setEventSender(SpecialEventSender eventSender) {
        this.eventSender = eventSender;
    }
}
