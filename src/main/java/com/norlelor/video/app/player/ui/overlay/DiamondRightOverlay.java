/*
 * Shows a right-hand panel with an image, a gradient title and a subtitle, read from dynamic JSON
 * config, while the player is full screen and a check reports a diamond unlock or first-play
 * event. The overlay listens for player-state and screen-mode events. ON_STARTED clears its flags
 * and runs checkDiamondConfig, whose callback stores the event in pendingShowType and requests
 * overlay key 40 if the player is already full screen. A later switch to full screen retries a
 * pending show, and leaving full screen hides the panel. isShowing is set on show and cleared only
 * on ON_STARTED, which blocks further shows until the next start. A shown panel hides itself after
 * 3000 ms or on a non-Back key press.
 */
package com.norlelor.video.app.player.ui.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.player.ui.widget.GalaPlayerView;
import com.norlelor.video.app.player.utils.DiamondVipUnlockHelper;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.lib.framework.core.utils.JsonUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.common.base.WeakRefHolder;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.PreviewInfo;
import com.norlelor.video.player.annotation.OverlayTag;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.KeyEventInterceptor;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.Overlay;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.OnScreenModeChangeEvent;
import com.sccngitv.rzd.R;

import java.io.Serializable;

/**
 * Key 40 here is the same literal passed to every showOverlay, hideOverlay, showViewByKey and
 * hideView call below, so changing it means changing all of them.
 */
@OverlayTag(key = 40, priority = 6, regions = {91, 92, 93, 94, 95, 96, 97, 98, 99})
public class DiamondRightOverlay extends Overlay implements KeyEventInterceptor {
    private final String logTag = ("Player/Ui/DiamondRightOverlay@" + Integer.toHexString(hashCode()));
    // Stays null until the first onShow2 that passes the config check inflates the layout; onHide2
    // and getViewStatus null-check it for that reason.
    private View contentView;
    private final Context context;
    private ImageView imageView;
    private boolean isFullScreen;
    private boolean isShowing = false;
    private final GalaPlayerView playerView;
    // 0 means no event is pending; otherwise it holds the event constant from the last check, so a
    // later switch to full screen can still show the panel.
    private int pendingShowType = 0;
    // On entering full screen with an event pending and no show since the last start, this
    // re-requests both the view and the overlay; any mode other than FULLSCREEN hides the view.
    EventReceiver<OnScreenModeChangeEvent> screenModeReceiver = new EventReceiver<OnScreenModeChangeEvent>() {
        @Override
        public void onReceive(OnScreenModeChangeEvent event) {
            DiamondRightOverlay diamondRightOverlay = DiamondRightOverlay.this;
            boolean fullScreen = true;
            if (event.getMode() != ScreenMode.FULLSCREEN) {
                fullScreen = false;
            }
            diamondRightOverlay.isFullScreen = fullScreen;
            LogUtils.d(DiamondRightOverlay.this.logTag, "onScreenModeChange: isFullScreen=", Boolean.valueOf(DiamondRightOverlay.this.isFullScreen), ", ratio=", Boolean.valueOf(DiamondRightOverlay.this.isFullScreen));
            if (DiamondRightOverlay.this.isFullScreen && DiamondRightOverlay.this.pendingShowType != 0 && !DiamondRightOverlay.this.isShowing) {
                PlayerViewController.getInstance().showViewByKey(40);
                DiamondRightOverlay.this.overlayContext.showOverlay(40, DiamondRightOverlay.this.pendingShowType, null);
            }
            if (!DiamondRightOverlay.this.isFullScreen) {
                PlayerViewController.getInstance().hideView(40);
            }
        }
    };
    // Posted on contentView by scheduleAutoHide; it hides only if the panel is still visible, so
    // firing after an earlier hide does nothing.
    private final Runnable startDelay3sHide = new Runnable() {
        @Override
        public void run() {
            if (DiamondRightOverlay.this.getViewStatus() == IShowController.ViewStatus.STATUS_SHOW) {
                LogUtils.d(DiamondRightOverlay.this.logTag, "delay3sHide do hide");
                PlayerViewController.getInstance().hideView(40);
            }
        }
    };
    // Each playback start clears isShowing and pendingShowType before checking again, so a new
    // video can show the panel even after the previous one did.
    private EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>() {
        @Override
        public void onReceive(OnPlayerStateEvent event) {
            switch (event.getState()) {
                case ON_STARTED:
                    DiamondRightOverlay.this.isShowing = false;
                    DiamondRightOverlay.this.pendingShowType = 0;
                    DiamondRightOverlay.this.checkDiamondConfig();
                    return;
                default:
                    return;
            }
        }
    };
    private TextView descView;
    private TextView titleView;

    // Holds the parsed config; onShow2 treats a missing main title as no config at all.
    static class DiamondRightConfig implements Serializable {
        private String img_url;
        private String main_title;
        private String sub_title;

        public String getImgUrl() {
            return this.img_url;
        }

        public String getMainTitle() {
            return this.main_title;
        }

        public String getSubTitle() {
            return this.sub_title;
        }

        public void setImgUrl(String img_url) {
            this.img_url = img_url;
        }

        public void setMainTitle(String main_title) {
            this.main_title = main_title;
        }

        public void setSubTitle(String sub_title) {
            this.sub_title = sub_title;
        }

        @Override
        public String toString() {
            return "DiamondRightConfig{img_url='" + this.img_url + '\'' + ", main_title='" + this.main_title + '\'' + ", sub_title='" + this.sub_title + '\'' + '}';
        }
    }

    // Registers the overlay, its key interceptor under KEY_DIAMOND_RIGHT_VIEW, and the two
    // receivers that drive checking and showing.
    public DiamondRightOverlay(OverlayContext overlayContext, Context context, GalaPlayerView playerView) {
        super(overlayContext);
        this.context = context;
        this.playerView = playerView;
        overlayContext.register(this);
        PlayerKeyController.getInstance().registerKeyController("KEY_DIAMOND_RIGHT_VIEW", this);
        overlayContext.registerReceiver(OnPlayerStateEvent.class, this.playerStateReceiver);
        overlayContext.registerStickyReceiver(OnScreenModeChangeEvent.class, this.screenModeReceiver, 6);
    }

    // Removes any queued hide before posting a new one 3000 ms later; contentView must already
    // exist, which onShow2 ensures by calling initView first.
    private void scheduleAutoHide() {
        this.contentView.removeCallbacks(this.startDelay3sHide);
        this.contentView.postDelayed(this.startDelay3sHide, 3000);
    }

    // Does nothing unless the video, its album, the video provider and the preview info are all
    // present.
    private void checkDiamondConfig() {
        IVideo iVideo = this.overlayContext.getPlayerManager().getVideo();
        IVideoProvider videoProvider = this.overlayContext.getVideoProvider();
        PreviewInfo previewInfo = this.overlayContext.getPlayerManager().getPreviewInfo();
        if (iVideo != null && iVideo.getAlbum() != null && videoProvider != null && previewInfo != null) {
            LogUtils.d(this.logTag, "doCheck checkShowDiamondH5Page");
            DiamondVipUnlockHelper.needShowDiamondH5Page(iVideo, videoProvider.getSourceType(), previewInfo, new DiamondVipUnlockHelper.ResultCallback<Integer>() {
                @Override
                public void onCallback(Integer value) {
                    LogUtils.d(DiamondRightOverlay.this.logTag, "onReceive checkShowDiamondH5Page value = " + value, " thread=", Thread.currentThread().getName());
                    if (value.intValue() == DiamondVipUnlockHelper.DIAMOND_FIRST_UNLOCK_EVENT) {
                        DiamondRightOverlay.this.pendingShowType = DiamondVipUnlockHelper.DIAMOND_FIRST_UNLOCK_EVENT;
                        RunUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (DiamondRightOverlay.this.isFullScreen) {
                                    DiamondRightOverlay.this.overlayContext.showOverlay(40, DiamondVipUnlockHelper.DIAMOND_FIRST_UNLOCK_EVENT, null);
                                }
                            }
                        });
                    } else if (value.intValue() == DiamondVipUnlockHelper.DIAMOND_CONTENT_FIRST_PLAY_EVENT) {
                        DiamondRightOverlay.this.pendingShowType = DiamondVipUnlockHelper.DIAMOND_CONTENT_FIRST_PLAY_EVENT;
                        RunUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (DiamondRightOverlay.this.isFullScreen) {
                                    DiamondRightOverlay.this.overlayContext.showOverlay(40, DiamondVipUnlockHelper.DIAMOND_CONTENT_FIRST_PLAY_EVENT, null);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    // The layout is inflated straight into the player view, so contentView is looked up from the
    // player view, and its children are then found under contentView.
    private void initView() {
        LogUtils.d(this.logTag, "initView()");
        ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.player_layout_diamond_right, this.playerView);
        this.contentView = this.playerView.findViewById(R.id.player_diamond_right_content_view);
        this.imageView = (ImageView) this.contentView.findViewById(R.id.player_diamong_right_iv);
        this.titleView = (TextView) this.contentView.findViewById(R.id.player_diamond_right_tv_title);
        this.descView = (TextView) this.contentView.findViewById(R.id.player_desc_diamond_right_tv);
    }

    // Records the current album ID in the unlock list or in the diamond album list, depending on
    // the event that triggered the show. Any other show type records nothing.
    private void openDiamondPage(int showType) {
        IVideo video = this.overlayContext.getPlayerManager().getVideo();
        if (showType == DiamondVipUnlockHelper.DIAMOND_FIRST_UNLOCK_EVENT) {
            DiamondVipUnlockHelper.saveUnlockAlbumList(video.getAlbumId());
        } else if (showType == DiamondVipUnlockHelper.DIAMOND_CONTENT_FIRST_PLAY_EVENT) {
            DiamondVipUnlockHelper.saveDiamondAlbumList(video.getAlbumId());
        }
    }

    // Refuses when the panel has already shown since the last start or the player is not full
    // screen; the show type and args are not consulted.
    @Override
    protected boolean isNeedShow2(int showType, Bundle args) {
        if (this.isShowing) {
            return false;
        }
        if (!this.isFullScreen) {
            return false;
        }
        return true;
    }

    // Only hides the content view; isShowing stays true, so the panel cannot show again until the
    // next ON_STARTED.
    @Override
    protected void onHide2(int hideType) {
        LogUtils.d(this.logTag, "onHide()");
        View view = this.contentView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onShow2(final int showType, Bundle args) {
        LogUtils.i(this.logTag, "onShow()");
        // isShowing is set before the config check, so a show that fails for lack of config still
        // blocks retries from screen mode changes.
        this.isShowing = true;
        DiamondRightConfig config = getDiamondRightConfig();
        // A null config or an empty main title hides the overlay at once, before the album is
        // recorded or any view is inflated.
        if (config == null || StringUtils2.isEmpty(config.getMainTitle())) {
            LogUtils.i(this.logTag, "diamondRightConfig=", config);
            this.overlayContext.hideOverlay(40);
            return;
        }
        openDiamondPage(showType);
        if (this.contentView == null) {
            initView();
        }
        // Auto-hide is scheduled on every successful show. Any earlier pending timer is removed
        // first, so each show gets its own full delay.
        scheduleAutoHide();
        // The image view is passed to the request in a weak reference. onSuccess reads it back as
        // the request cookie and skips setting the bitmap if the view is gone. A failure is only
        // logged and leaves the image view unchanged.
        ImageRequest request = new ImageRequest(config.getImgUrl(), new WeakRefHolder(this.imageView));
        request.setScaleType(ImageRequest.ScaleType.CENTER_CROP);
        request.setDecodeConfig(Bitmap.Config.ARGB_8888);
        ImageProviderApi.getImageProvider().loadImage(request, GalaContextCompatHelper.toActivity(this.context), new IImageCallbackV2() {
            @Override
            public void onFailure(ImageRequest request, Exception e) {
                LogUtils.d(DiamondRightOverlay.this.logTag, "updateImageView onFailure", e);
            }

            @Override
            public void onSuccess(ImageRequest request, Bitmap bitmap) {
                WeakRefHolder holder = (WeakRefHolder) request.getCookie();
                LogUtils.d(DiamondRightOverlay.this.logTag, "image success");
                if (holder != null && holder.get() != null) {
                    ((ImageView) holder.get()).setImageBitmap(bitmap);
                }
            }
        });
        this.titleView.setText(config.getMainTitle());
        this.descView.setText(config.getSubTitle());
        // The gradient spans exactly the measured title width. For a title measuring 200 px it
        // runs from the first color at x=0 to the second at x=200, and CLAMP holds the end color
        // past that.
        float titleTextWidth = this.titleView.getPaint().measureText(config.getMainTitle());
        this.titleView.getPaint().setShader(new LinearGradient(0.0f, 0.0f, titleTextWidth, 0.0f, this.context.getResources().getColor(R.color.color_F5D7BA), this.context.getResources().getColor(R.color.color_D6A16F), Shader.TileMode.CLAMP));
        // getViewStatus reports STATUS_SHOW only from this point on, and the auto-hide runnable
        // and the key interception both depend on that status.
        this.contentView.setVisibility(View.VISIBLE);
    }

    // Reads the config JSON string from the dynamic data model and parses it into
    // DiamondRightConfig; it returns null when no dynamic model is available.
    public DiamondRightConfig getDiamondRightConfig() {
        IDynamicResult dynamicQDataModel = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        if (dynamicQDataModel != null) {
            String diamondRightConfigJson = dynamicQDataModel.getDiamondRightConfigUrl();
            DiamondRightConfig diamondRightConfig = JsonUtils.parseData(diamondRightConfigJson, DiamondRightConfig.class);
            LogUtils.d(this.logTag, "getDiamondRightJson:" + diamondRightConfigJson);
            return diamondRightConfig;
        }
        return null;
    }

    // Any key dispatched here hides the overlay and is consumed.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        this.overlayContext.hideOverlay(40);
        return true;
    }

    // Acts only on key-down while the panel is visible. Back is claimed by returning true. Any
    // other key hides the overlay and returns false, so that key is not claimed. Key-up events,
    // and all keys while hidden, return false.
    @Override
    public boolean onInterceptKeyEvent(KeyEvent event) {
        if (getViewStatus() == IShowController.ViewStatus.STATUS_SHOW && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                LogUtils.d(this.logTag, "onInterceptKeyEvent() return true");
                return true;
            }
            this.overlayContext.hideOverlay(40);
        }
        return false;
    }

    // isShown is false when the view or any ancestor is not visible or the view is detached, so
    // the status follows the player view as well as contentView.
    @Override
    public IShowController.ViewStatus getViewStatus() {
        View view = this.contentView;
        return (view == null || !view.isShown()) ? IShowController.ViewStatus.STATUS_HIDE : IShowController.ViewStatus.STATUS_SHOW;
    }

}
