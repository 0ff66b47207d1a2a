/*
 * Shows a bottom-left tip card during short-video playback that offers a jump to a related feature
 * video. Duration and position arrive through the ProgressListener callbacks. When the position
 * falls inside a window counted back from the end of the video and AiTipController allows it, the
 * overlay asks the context to show overlay 37. onShow2 then fills an AITipView from
 * FeatureVideoDataModel and starts a countdown. ENTER or DPAD_CENTER on a visible tip jumps to the
 * feature video and hides it at once; BACK or the end of the countdown hides it with a slide-out
 * animation, and completion, stop or error of the player clear the cached video and poster.
 */
package com.norlelor.video.app.player.ui.overlay;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.sdk.player.DataConsumer;
import com.norlelor.video.app.player.common.AiTipController;
import com.norlelor.video.app.player.data.model.BIRecomPingbackListDataModel;
import com.norlelor.video.app.player.data.model.FeatureVideoDataModel;
import com.norlelor.video.app.player.ui.tip.FeatureTipsPingback;
import com.norlelor.video.app.player.ui.tip.OverlayPingbackUtils;
import com.norlelor.video.app.player.ui.widget.GalaPlayerView;
import com.norlelor.video.app.player.ui.widget.views.AITipView;
import com.norlelor.video.app.player.utils.PlayerJumpUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.progress.ProgressListener;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.annotation.OverlayTag;
import com.norlelor.video.player.feature.pingback.PingbackHelper;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.KeyEventInterceptor;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.player.pingback.babel.BabelPingback;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.BabelPingbackService;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.Overlay;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnOverlayLazyInitViewEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.widget.view.CountDownTextView;
import com.sccngitv.rzd.R;

@OverlayTag(key = 37, priority = 6, regions = {94, 95, 97, 98})
public class FeatureTipOverlay extends Overlay implements KeyEventInterceptor, ProgressListener {
    // The hex hash code keeps log lines from separate overlay instances apart.
    private final String tag = "Player/Ui/FeatureTipOverlay@" + Integer.toHexString(hashCode());

    // Built lazily by initView, so every use checks for null first.
    private AITipView tipView;
    private int videoDuration;  //video duration time
    // Also holds the listener registration made in bindFeatureData; reassigned in initView.
    private FeatureVideoDataModel dataModel;

    // Latest feature video from the data consumer, used for the jump and the click pingbacks;
    // cleared when playback completes, stops or fails.
    private IVideo video = null;

    // Cached poster, so a bitmap that loads before the view exists is still applied in initView.
    private Bitmap poster = null;
    // Last playback position in milliseconds, kept so isNeedShow2 can check the window without a
    // fresh progress value.
    private int progress;

    // Both values are in milliseconds: how far before the end the window opens, and how far before
    // the end it closes; tipDuration also sets the countdown length.
    private int tipStartTime;
    private int tipDuration;

    private GalaPlayerView playerView;

    public FeatureTipOverlay(OverlayContext overlayContext, GalaPlayerView playerView) {
        super(overlayContext);
        overlayContext.register(this);

        // Registers this overlay as the key controller for the short-to-feature tip under this
        // key.
        PlayerKeyController.getInstance().registerKeyController("KEY_SHORT2FEATUR_VIEW", this);

        // The configured values are in seconds and are converted to milliseconds here, before the
        // zero checks below.
        tipStartTime = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getFeatureTipStartTime() * 1000;
        tipDuration = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getFeatureDuration() * 1000;

        LogUtils.d(tag, "FeatureTipOverlay start:", tipStartTime, " duration:", tipDuration);

        // fall back to defaults when not configured
        if(tipStartTime == 0) tipStartTime= 30000;
        if(tipDuration == 0) tipDuration= 15000;

        // Subscribes to feature-video updates before any playback event can arrive.
        bindFeatureData();

        overlayContext.registerReceiver(OnPlayerStateEvent.class, playerStateReceiver);
        overlayContext.registerReceiver(OnOverlayLazyInitViewEvent.class,lazyInitReceiver);

        this.playerView = playerView;
    }

    /**
     * Handles a click on, or a dismissal of, the shown tip.
     *
     * @return true if the tip was shown.
     */
    private boolean dealTipsClick(boolean isClick) {
        LogUtils.d(tag, "dealTipsClick isClick="+isClick + " isShown="+isTipShown());

        if (isTipShown()) {
            if (isClick) {
                // The click pingback carries the current playback position and, only for
                // SHORT_TO_FEATURE sources, the BI recommendation entry matched by the current
                // tvId.
                OverlayPingbackUtils.sendPingbackWithExtras(PingbackHelper.playerTagForSource(overlayContext.getVideoProvider().getSourceType()),
                        "hint_video",
                        "ok",
                        PingbackHelper.channelIdOf(video,overlayContext.getVideoProvider().getSourceType()),
                        PingbackHelper.tvIdOf(video),
                        overlayContext.getVideoProvider().getSourceType()==SourceType.SHORT_TO_FEATURE ?
                        overlayContext.getDataModel(BIRecomPingbackListDataModel.class).getBIRecomPingbackByTvid(overlayContext.getVideoProvider().getCurrent().getTvId())
                        : null,
                        String.valueOf(overlayContext.getPlayerManager().getCurrentPosition()));
                FeatureTipsPingback.sendTipsClickPingback(video);
            }

            if (isClick) {
                // The field is copied into a local first, because the state receiver can set it to
                // null.
                IVideo tmp = video;
                if (tmp != null) {
                    PlayerJumpUtils.jumpToFeatureFromShortVideo(tag,overlayContext, tmp,
                            "player_hint_video");
                }
            }
            AITipView tip = tipView;
            if (tip != null) {
                // The countdown is stopped on both click and dismiss, so onFinish cannot fire a
                // second hide.
                tip.stopCountDown();
            }
            return true;
        }
        return false;
    }

    private void bindFeatureData() {
        dataModel = overlayContext.getDataModel(FeatureVideoDataModel.class);
        if (dataModel != null) {
            video = dataModel.getFeatureVideo();
            dataModel.registerFeatureDataListener(featureDataConsumer);
        }
    }

    private void initView() {
        LogUtils.d(tag, ">> initView");
        // Starts INVISIBLE so it is added to the player view without appearing; onShow2 makes it
        // visible.
        tipView = new AITipView(overlayContext.getActivityContext());
        tipView.initView(1);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM|Gravity.LEFT;
        layoutParams.leftMargin = ResourceUtil.getDimen(R.dimen.dimen_56dp);
        layoutParams.bottomMargin = ResourceUtil.getDimen(R.dimen.dimen_47dp);
        tipView.setVisibility(View.INVISIBLE);
        tipView.setClickButton(true);

        // Applies a poster that finished loading before the view existed.
        if (poster != null)
            tipView.setPosterBitmap(0, poster);

        tipView.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTipClicked();
            }
        });

        playerView.addView(tipView, layoutParams);

        dataModel = overlayContext.getDataModel(FeatureVideoDataModel.class);
    }

    private boolean isTipShown() {
        FrameLayout tip = tipView;
        // Relies on View.isShown, so it is false when the view or any ancestor is not visible.
        return tip != null && tip.isShown();
    }

    private boolean progressCanShow(int progress) {
        // The window is [duration - tipStartTime, duration - tipDuration]. With the defaults and a
        // 600000 ms video it is 570000 to 585000. Before onDurationUpdate the duration is 0, so
        // the end is -15000 and no non-negative position passes.
        boolean result = progress >= videoDuration-tipStartTime && progress <= videoDuration-tipDuration;
        LogUtils.d(tag, "progressCanShow result=", result,
                " progress=", progress, " start=", videoDuration-tipStartTime, " end=", videoDuration-tipDuration);
        return result;
    }

    @Override
    protected boolean isNeedShow2(int reason, Bundle showParams) {
        // The show request is accepted only when AiTipController is in the short-to-feature mode
        // and the stored position is inside the window.
        if (AiTipController.isShowingShort2FeatureTip()
                && progressCanShow(progress)) {
            LogUtils.d(tag, "isNeedShow true");
            return true;
        }
        LogUtils.d(tag, "isNeedShow false");
        return false;
    }

    @Override
    protected void onHide2(int reason) {
        LogUtils.d(tag, "onHide type:", reason);
        FrameLayout tip = tipView;
        if (tip == null) return;
        // A view that is not visible has no countdown to stop; only a pending animation is
        // cleared.
        if (tip.getVisibility() != View.VISIBLE) {
            tipView.clearAnimation();
            return;
        }
        tipView.stopCountDown();

        // Reason 2, used after a click, hides at once; any other reason, such as BACK or the
        // countdown ending, slides the tip out over 150 ms and hides it when the animation ends.
        if (reason == 2) {
            tipView.setVisibility(View.INVISIBLE);
        } else {
            AnimationUtil.bottomViewAnimation(tipView, false, false, 150, 1.26f,
                    new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            tipView.setVisibility(View.INVISIBLE);
                        }

                    });
        }
    }

    @Override
    protected void onShow2(int reason, Bundle showParams) {
        LogUtils.d(tag, "onShow type:", reason);

        if (tipView == null)
            initView();
        // Reads the feature video again from the data model rather than the field. If the model or
        // its video is missing, the overlay asks to hide itself instead of showing an empty card.
        FeatureVideoDataModel dataModel = overlayContext.getDataModel(FeatureVideoDataModel.class);
        if (dataModel == null) {
            LogUtils.e(tag, "getDataModel(FeatureVideoDataModel) == null");
            PlayerViewController.getInstance().hideView(37);
            return;
        }
        IVideo video = dataModel.getFeatureVideo();
        if (video == null) {
            LogUtils.e(tag, "getFeatureVideo() == null");
            PlayerViewController.getInstance().hideView(37);
            return;
        }

        tipView.setTitle(video.getAlbumName());
        tipView.setSubtitle(video.getAlbum());
        // The countdown runs in whole seconds, for example 15000 ms gives 15. It starts only after
        // the 300 ms slide-in ends.
        tipView.setCountDown(tipDuration/1000, countDownCallback);
        tipView.setVisibility(View.VISIBLE);
        tipView.requestFocus();

        // slide the tip in, then start the countdown
        AnimationUtil.bottomViewAnimation(tipView, true, false, 300, 1.26f, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tipView.startCountDown();
            }
        });

        //send show pingback
        OverlayPingbackUtils.sendShowPingbackWithMap(
                PingbackHelper.playerTagOf(overlayContext.getVideoProvider().getSourceType()),
                "hint_video",
                PingbackHelper.channelIdOf(video, overlayContext.getVideoProvider().getSourceType()),
                PingbackHelper.tvIdOf(video),
                overlayContext.getVideoProvider().getSourceType()==SourceType.SHORT_TO_FEATURE?
                overlayContext.getDataModel(BIRecomPingbackListDataModel.class)
                        .getBIRecomPingbackByTvid(overlayContext.getVideoProvider().getCurrent().getTvId()) : null);

        //block show pingback
        BabelPingback babel = BabelPingback.obtain();
        // The block-show pingback reports the same channel, tvId and album id as the show pingback
        // and lists them as its parameter keys.
        babel.setType(BabelPingbackCoreDefinition.PingbackType.BLOCKSHOW);
        babel.setTag("blockshow_hint_video");
        babel.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "tips");
        babel.addParam(BabelPingbackCoreDefinition.PingbackParams.TIPTYPE.getKey(), "hint_video");
        babel.addParam(BabelPingbackCoreDefinition.PingbackParams.C1.getKey(), PingbackHelper.channelIdOf(video, overlayContext.getVideoProvider().getSourceType()));
        babel.addParam(BabelPingbackCoreDefinition.PingbackParams.R.getKey(), PingbackHelper.tvIdOf(video));
        babel.addParam(BabelPingbackCoreDefinition.PingbackParams.AID.getKey(), PingbackHelper.albumIdOf(video));
        babel.addParamKeys(
                BabelPingbackCoreDefinition.PingbackParams.AID.getKey(),
                BabelPingbackCoreDefinition.PingbackParams.C1.getKey(),
                BabelPingbackCoreDefinition.PingbackParams.R.getKey()
        );
        BabelPingbackService.INSTANCE.send(babel);
    }

    // Hides with reason 2 only when the tip was visible, so onHide2 skips the slide-out animation;
    // otherwise the key is not consumed.
    public boolean onTipClicked() {
        if (dealTipsClick(true)) {
            overlayContext.hideOverlay(37, 2);
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                LogUtils.d(tag, "receive keycode enter hide tips view");
                return onTipClicked();

            // BACK dismisses without jumping and is consumed even when no tip is visible.
            case KeyEvent.KEYCODE_BACK:
                LogUtils.d(tag, "receive keycode back hide tips view");
                dealTipsClick(false);
                overlayContext.hideOverlay(37, 1);
                return true;
        }
        return false;
    }

    @Override
    public void onDurationUpdate(int duration, int preview) {
        // Duration in milliseconds; it moves the window that progressCanShow checks.
        videoDuration = duration;
        LogUtils.d(tag, "show VideoDuration = ", duration,
                " start= ", videoDuration-tipStartTime," end= ", videoDuration-tipDuration);
    }

    @Override
    public boolean onInterceptKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN of a press, with repeat count 0, is claimed, and only while
        // the tip is visible.
        boolean isKeyDown = event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0;
        if (isKeyDown && isTipShown()) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    LogUtils.d(tag, "onInterceptKeyEvent() return true");
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onProgressUpdate(int position, boolean fromUser, int triggerId) {
        // Stored on every update so isNeedShow2 can use it. A show request is sent on each update
        // that lands inside the window.
        progress = position;
        if (AiTipController.isShowingShort2FeatureTip()
                && progressCanShow(position)) {
            LogUtils.d(tag, "onProgressUpdate show feature tip， progress = ", position, " VideoDuration = ", videoDuration,
            " start = " , videoDuration-tipStartTime, " end = ", videoDuration-tipDuration);

            overlayContext.showOverlay(37, 0, null);
        }
    }

    @Override
    public void onCachePercentUpdate(int percent) {
    }

    @Override
    protected IShowController.ViewStatus getViewStatus() {
        // Reports the overlay's state from the view's real visibility rather than from the last
        // show or hide call.
        if (isTipShown()) {
            return IShowController.ViewStatus.STATUS_SHOW;
        }
        return IShowController.ViewStatus.STATUS_HIDE;
    }

    private final EventReceiver<OnPlayerStateEvent> playerStateReceiver =
            new EventReceiver<OnPlayerStateEvent>() {

        @Override
        public void onReceive(OnPlayerStateEvent event) {
            switch (event.getState()) {
                case ON_COMPLETED:
                case ON_STOPPED:
                case ON_ERROR:
                    // Dropping the video and poster stops a later tip from showing stale content
                    // and makes a click while no tip is visible jump nowhere.
                    video = null;
                    poster = null;
                    if(tipView != null) tipView.reset();
                    break;
                default:
                    break;
            }
        }
    };

    // Builds the view ahead of the first show, then unregisters itself.
    private final EventReceiver<OnOverlayLazyInitViewEvent> lazyInitReceiver =
            new EventReceiver<OnOverlayLazyInitViewEvent>() {
        @Override
        public void onReceive(OnOverlayLazyInitViewEvent event) {
            if (tipView == null) {
                initView();
            }
            //only needed once
            overlayContext.unregisterReceiver(OnOverlayLazyInitViewEvent.class,lazyInitReceiver);
        }
    };

    private CountDownTextView.ICountDownCallback countDownCallback = new CountDownTextView.ICountDownCallback() {

        @Override
        public void onTick(int leftSecond) {
            // do nothing
        }

        @Override
        public void onFinish() {
            // Reason 1 makes onHide2 slide the tip out rather than hide it at once.
            overlayContext.hideOverlay(37, 1);
        }
    };

    private DataConsumer<IVideo> featureDataConsumer = new DataConsumer<IVideo>() {

        @Override
        public void acceptData(IVideo data) {
            // A null video only clears the field; the previous poster stays cached.
            video = data;

            if (video != null) {
                // Loads the poster for the album; on success it is cached and, if the view exists,
                // shown at once.
                String url = DetailAlbumUtils.getItemPic(video.getAlbum(), 9);
                LogUtils.d(tag, " url=",url);
                ImageRequest imageRequest = new ImageRequest(url);
                ImageProviderApi.getImageProvider().loadImage(imageRequest, GalaContextCompatHelper.toActivity(overlayContext.getActivityContext()),
                        new IImageCallbackV2() {
                    @Override
                    public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
                        // A null bitmap or request is ignored, leaving any earlier poster in
                        // place.
                        if (imageRequest != null && bitmap != null) {
                            poster = bitmap;
                            if (tipView != null) {
                                tipView.setPosterBitmap(0, bitmap);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ImageRequest imageRequest, Exception e) {
                        LogUtils.i(tag, "load bitmap failed = ",imageRequest.getUrl());
                    }
                });
            }
        }
    };
}
