/*
 * Shows the player's loading overlay: a message, an album watermark, rotating help tips, a live
 * network-speed readout, a cloud-loaded ad image and a loading animation, all inside one
 * RelativeLayout that every instance shares. show() fills the views and makes the overlay visible,
 * and hide() clears them, recycles the ad image and sets GONE. While the view is both visible and
 * attached, a handler refreshes the speed text every 500 ms. switchScreen() sizes the children
 * from config values for full screen, or from those values scaled by a ratio for smaller windows.
 * Counters in show() and hide() decide when the fade-in "translucent" mode applies.
 */
package com.norlelor.video.app.player.ui.widget.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.iptv.IPTVInterface_share;
import com.norlelor.video.app.player.prefs.PlayerConfig;
import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.app.player.ui.config.DefaultLoadingLayoutConfig;
import com.norlelor.video.app.player.ui.config.LoadingLayoutConfig;
import com.norlelor.video.app.player.ui.config.PlayerUiConfig;
import com.norlelor.video.app.player.utils.PlayerErrorInfos;
import com.norlelor.video.app.player.utils.PlayerUtils2;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.BitmapUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.detail.utils.AlbumUIHelper;
import com.norlelor.video.lib.share.ifimpl.dynamic.BooleanCallback;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResManager;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.SourceTypeUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.ui.LoadingAnimView;
import com.sccngitv.rzd.R;

import java.math.BigDecimal;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LoadingView extends FrameLayout {
    /**
     * Holds the message passed to show(); hide() sets it to an empty string.
     */
    private TextView descriptionView;
    /**
     * Tips shown one per setLoadingText call, in turn; setHelpTip or setSourceType refill it
     * whenever they set hasHelpTip to true.
     */
    private String[] helpTips;
    /**
     * Next tip to show, taken modulo helpTips.length, so it can grow past the array size without
     * harm.
     */
    private int helpTipIndex;
    private boolean hasHelpTip;
    private boolean isAttached;
    /**
     * Fields named full* hold pixel sizes read from the layout config and applied on a large
     * screen; the min* fields below are rebuilt from them by scaleLayoutByRatio on each
     * switchScreen call.
     */
    private float fullAdWidth;
    private float fullAdHeight;
    private float fullAdBottomMargin;
    private float minAdWidth;
    private float minAdHeight;
    private float minAdBottomMargin;
    private float fullDescTextSize;
    private float fullDescMargin;
    private float fullPosterWidth;
    private float fullPosterHeight;
    private float fullPosterTopMargin;
    private float fullDescBottomMargin;
    private float fullHelpTopMargin;
    private float fullHelpTextSize;
    private float fullSpeedTopMargin;
    private float fullSpeedTextSize;
    private float fullWidthBase;
    private float minDescTextSize;
    private float minDescMargin;
    private float minPosterWidth;
    private float minPosterHeight;
    private float minPosterTopMargin;
    private float minDescBottomMargin;
    private float minHelpTopMargin;
    private float minHelpTextSize;
    private float minSpeedTopMargin;
    private float minSpeedTextSize;
    private float fullBgWidth;
    private float maxPosterWidth;
    private float posterSpacing;
    private LoadingAnimView loadingAnimView;
    private boolean isFullScreen;
    private SourceType sourceType;
    /**
     * Supplies the container background for the VIP or non-VIP case each time show() makes the
     * overlay visible.
     */
    private PlayerUiConfig loadingBackgroundProvider;
    private LoadingLayoutConfig loadingConfig;
    /**
     * Static, so the container is built once per process and moved between LoadingView instances;
     * only one instance can hold it at a time, because a view has at most one parent.
     */
    private static RelativeLayout cachedContainer;
    private RelativeLayout loadingContainer;
    private TextView speedTextView;
    private TextView helpTextView;
    private GifImageView adImageView;
    private ImageView derivedImageView;
    /**
     * When set, hide() and loadAdImage() run this task in place of their own work.
     */
    private LoadingTask loadingTask;
    private String albumId;
    private float minSpacing;
    private Context context;

    /**
     * True from the moment the view turns VISIBLE until it turns non-visible; it lets attach and
     * visibility events agree on whether the speed updates should run.
     */
    private boolean visibilityStarted = false;

    private int translucentShowNum = -1; // 展示透明loading次数，为0则永不显示
    private int currentShowNum = 1; // 当前展示次数1开始

    /**
     * Each constructor ends in init(), so the shared container is attached and the dimensions are
     * loaded before any public method can run.
     */
    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @RequiresApi(api = VERSION_CODES.LOLLIPOP)
    public LoadingView(@NonNull Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    /**
     * The handler's only message type: one speed refresh, which then schedules the next one.
     */
    private static final int MSG_SHOW_SPEED = 1;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the view; messages therefore run on that thread, normally the UI thread.
     */
    @SuppressLint({"HandlerLeak"})
    private Handler speedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each MSG_SHOW_SPEED shows the current speed and posts the next tick, giving a 500 ms
            // loop that runs until the messages are removed.
            switch (msg.what) {
                case MSG_SHOW_SPEED:
                    setNetSpeed(PlayerUtils2.getNetworkSpeed());
                    sendSpeedMessage(500);
                    break;
            }
        }
    };

    /**
     * Views come before config, because loadDimens only fills fields, while initViews must already
     * have found the children that switchScreen later resizes.
     */
    private void init() {
        LogUtils.d("Player/Ui/LoadingView", "init()");
        initViews();
        initConfig();
    }

    /**
     * loadingConfig must be set before loadDimens runs: loadDimens reads it and leaves every full*
     * field at 0 if it is null.
     */
    private void initConfig() {
        loadingConfig = new DefaultLoadingLayoutConfig(AppRuntimeEnv.get().getApplicationContext());
        loadDimens();
        loadingBackgroundProvider = PlayerUiConfig.getInstance();
    }

    private void initViews() {
        // The first instance asks the project config to build the container; later instances reuse
        // the same object.
        if (cachedContainer == null) {
            cachedContainer = (RelativeLayout) Project.getInstance().getConfig().getPlayerLoadingView(getContext().getApplicationContext());
        } else {
            // the shared container may still be attached to a previous instance
            PlayerErrorInfos.removeFromParent(cachedContainer);
        }
        descriptionView = (TextView) cachedContainer.findViewById(R.id.share_description);
        loadingContainer = (RelativeLayout) cachedContainer.findViewById(R.id.share_loading_container);
        loadingAnimView = (LoadingAnimView) cachedContainer.findViewById(R.id.loading_anim);
        adImageView = (GifImageView) cachedContainer.findViewById(R.id.share_ad_image);
        derivedImageView = (ImageView) cachedContainer.findViewById(R.id.share_video_derive);
        speedTextView = (TextView) cachedContainer.findViewById(R.id.share_progress_or_speed);
        helpTextView = (TextView) cachedContainer.findViewById(R.id.share_help_description);
        // Passing -1 for width and height means MATCH_PARENT, so the container fills this
        // FrameLayout.
        addView(cachedContainer, -1, -1);
    }

    private void loadDimens() {
        if (loadingConfig != null) {
            fullDescTextSize = loadingConfig.getDescTextSize();
            fullDescMargin = loadingConfig.getDescMargin();

            // Like the config values, these are read in pixels from dimension resources.
            maxPosterWidth = ResourceUtil.getDimen(R.dimen.dimen_333dp);
            posterSpacing = ResourceUtil.getDimen(R.dimen.dimen_27dp);
            fullWidthBase = ResourceUtil.getDimen(R.dimen.dimen_740dp);
            minSpacing = ResourceUtil.getDimen(R.dimen.dimen_13dp);

            fullBgWidth = loadingConfig.getBgWidth();
            fullPosterWidth = loadingConfig.getPosterWidth();
            fullPosterHeight = loadingConfig.getPosterHeight();
            fullPosterTopMargin = loadingConfig.getPosterTopMargin();
            fullDescBottomMargin = loadingConfig.getDescBottomMargin();
            fullHelpTopMargin = loadingConfig.getHelpTopMargin();
            fullHelpTextSize = loadingConfig.getHelpTextSize();
            fullSpeedTextSize = loadingConfig.getSpeedTextSize();
            fullSpeedTopMargin = loadingConfig.getSpeedTopMargin();
            fullAdWidth = loadingConfig.getAdWidth();
            fullAdHeight = loadingConfig.getAdHeight();
            fullAdBottomMargin = loadingConfig.getAdBottomMargin();
        }
    }

    /**
     * Loads the ad image under the animation. Operator-IPTV builds skip it entirely, and a set
     * loadingTask replaces the cloud request.
     */
    private void loadAdImage(boolean vip) {
        if (Project.getInstance().getBuild().isOperatorIPTV()) {
            return;
        }

        if (loadingTask != null) {
            loadingTask.execute();
            return;
        } else {
            String path;
            // The VIP resource key is used only when the logo helper also reports VIP logo
            // support; otherwise a VIP user gets the regular ad key.
            if (vip && GetInterfaceTools.getLogoImageDownloadHelper().isSupportVipLogo()) {
                path = "loadingview_ad_vip_url";
            } else {
                path = "loadingview_ad_url";
            }

            // The callback may run after the overlay has been hidden or resized; it only checks
            // that adImageView exists, not whether the view is still showing.
            DynamicResManager.get().loadPathByCloud(path, new BooleanCallback() {
                @Override
                public void onBooleanResult(String path, boolean isGifResource) {
                    LogUtils.i("Player/Ui/LoadingView", new Object[]{"loadPathByCloud -> onResponse, isGif=", Boolean.valueOf(isGifResource), ", path=", path});
                    if (adImageView != null) {
                        if (!StringUtils.isEmpty(path)) {
                            Bitmap b;
                            // The flag from the resource manager chooses the decoder. A GIF that
                            // fails to decode is only printed, so the view keeps whatever drawable
                            // it already had, such as the default image.
                            if (isGifResource) {
                                try {
                                    GifDrawable gifDrawable = new GifDrawable(path);
                                    adImageView.setImageDrawable(gifDrawable);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Static images are decoded as RGB_565 bitmaps, which use half the
                                // memory of ARGB_8888.
                                b = BitmapUtils.get565BitmapFromFile(path);
                                adImageView.setImageBitmap(b);
                            }
                        } else {
                            // An empty path means no cloud resource is available, so the bundled
                            // VIP or non-VIP image is shown.
                            setDefaultImage(vip);
                        }
                    }
                }

                // This callback also falls back to the bundled default image, using the same VIP
                // rule as the request path.
                @Override
                public void setDefaultUIPreRequest() {

                    LogUtils.i("Player/Ui/LoadingView", "loadPathByCloud, setDefaultUIPreRequest");

                    if (adImageView != null) {
                        setDefaultImage(vip);
                    }
                }
            });
        }
    }

    /**
     * Replaces any tips from setSourceType with this one tip. The tip appears on the next
     * setLoadingText call, and only if the screen is full.
     */
    public void setHelpTip(String tip) {
        this.hasHelpTip = true;
        helpTips = new String[1];
        helpTips[0] = tip;
        helpTipIndex = 0;
    }

    /**
     * Called on every show(), even when the overlay is already visible, so the message, watermark
     * and help tip refresh while the background and ad stay as they are.
     */
    private void setLoadingText(String text) {
        LogUtils.d("Player/Ui/LoadingView", new Object[]{"setLoadingText: mAlbumId:", this.albumId, " text:", text, " mHasLoadingTip:", Boolean.valueOf(this.hasHelpTip)});

        // Clears the old watermark first so it cannot stay on screen for a new album. The image
        // view's visibility is left unchanged.
        derivedImageView.setImageDrawable(null);
        this.descriptionView.setText(text);
        if (!StringUtils.isEmpty(this.albumId)) {
            loadAlbumImage();
        }
        if (this.hasHelpTip) {
            updateHelpText();
        }
    }

    /**
     * Each call moves to the next tip: with three tips and index 2, tip 2 is shown and the index
     * becomes 3, so the next call shows tip 0.
     */
    private void updateHelpText() {
        // Post-increment shows the current tip, then advances the index.
        helpTextView.setText(helpTips[helpTipIndex++ % helpTips.length]);
        if (isFullScreen) {
            helpTextView.setVisibility(View.VISIBLE);
        } else {
            helpTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Removes every pending speed message, which stops the 500 ms loop; the speed text itself
     * stays visible.
     */
    private void cancelPendingMessages() {
        speedHandler.removeCallbacksAndMessages(null);
    }

    private void hideSpeedText() {
        if (speedTextView != null) {
            speedTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Removing queued MSG_SHOW_SPEED messages before sending keeps at most one tick pending, so
     * repeated starts cannot stack up several loops.
     */
    private void sendSpeedMessage(int delayMillis) {
        Message msg = speedHandler.obtainMessage(MSG_SHOW_SPEED);
        speedHandler.removeMessages(MSG_SHOW_SPEED);
        speedHandler.sendMessageDelayed(msg, delayMillis);
    }

    private void setSpeedText(String text) {
        if (speedTextView != null) {
            speedTextView.setText(text);
            speedTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Formats a raw speed sample for display. The IPTV custom-hide flag or a negative sample hides
     * the text instead.
     */
    public void setNetSpeed(long netSpeed) {
        if (IPTVInterface_share.custom_hideLoading()) {
            hideSpeedText();
        } else {
            if (netSpeed < 0) {
                hideSpeedText();
            } else {
                // Integer division by 128 comes first; every threshold below applies to the
                // divided value.
                netSpeed /= 128;
                String speedText;
                // Since negatives were already handled, this branch means the divided value is at
                // least 1; a value of 0 falls to the BigDecimal case below.
                if ((netSpeed < 0) || (netSpeed >= 1)) {
                    if ((netSpeed < 1) || (netSpeed >= 1024)) {
                        int digit_1 = (int) netSpeed / 1024;
                        // The whole part is divided by 1024, and the remainder divided by 102
                        // gives roughly one tenth of 1024. Raw 300000 becomes 2343 after /128, so
                        // 2343/1024 = 2, 2343%1024 = 295, 295/102 = 2, giving "2.2Mb/s".
                        int digit_2 = (int) (netSpeed % 1024) / 102;
                        speedText = digit_1 + "." + digit_2 + "Mb/s";
                    } else {
                        // Values from 1 to 1023 are shown as whole numbers: raw 1000 becomes 7 and
                        // shows "7Kb/s".
                        speedText = Math.round(netSpeed) + "Kb/s";
                    }
                } else {
                    // Reached only when the divided value is 0 (any raw sample below 128).
                    // Rounding mode 4 is ROUND_HALF_UP at scale 1, so this shows "0.0Kb/s".
                    speedText = new BigDecimal(netSpeed).setScale(1, 4).doubleValue() + "Kb/s";
                }
                LogUtils.d("ProgressBarCenter", new Object[]{"net speed=", speedText});
                setSpeedText(speedText);
            }
        }
    }

    /**
     * Shows the album watermark only when the legacy-bitstream setting is disabled and a watermark
     * bitmap exists for albumId; otherwise the image view keeps its current content and
     * visibility.
     */
    private void loadAlbumImage() {
        if (PlayerSettingConfig.isLegacyBitstreamDisabled()) {
            Bitmap bitmap = AlbumUIHelper.getWatermark(this.albumId);
            if (bitmap != null && derivedImageView != null) {
                this.derivedImageView.setImageBitmap(bitmap);
                this.derivedImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Resets the speed sampler so the first value does not include data from before this loading
     * phase, shows one value at once, then starts the 500 ms loop.
     */
    private void startSpeedUpdates() {
        PlayerUtils2.resetSpeedSample();
        setNetSpeed(PlayerUtils2.getNetworkSpeed());
        sendSpeedMessage(500);
    }

    /**
     * Stops the loop and hides the text, unlike cancelPendingMessages, which leaves the last speed
     * on screen.
     */
    private void stopSpeedUpdates() {
        speedHandler.removeMessages(MSG_SHOW_SPEED);
        hideSpeedText();
    }

    /**
     * Checks only this view's own visibility. The framework version also needs every ancestor
     * visible, so this returns true even when a parent is hidden.
     */
    @Override
    public boolean isShown() {
        return this.getVisibility() == VISIBLE;
    }

    /**
     * True only when a positive limit is set and the show count has reached it. With a limit of 3,
     * the first and second shows are opaque, and the third and every later show fade in until
     * resetCurrentShowNum.
     */
    public boolean isTranslucentLoading() {
        return this.translucentShowNum > 0 && this.currentShowNum >= this.translucentShowNum;
    }

    /**
     * hide() comes before the cancel, so the overlay is gone and no queued tick can run after
     * destruction.
     */
    public void onActivityDestroyed() {
        LogUtils.d("Player/Ui/LoadingView", "onActivityDestroyed");
        hide();
        cancelPendingMessages();
    }

    /**
     * Only stops the speed loop. visibilityStarted stays true, so the loop restarts on the next
     * attach, or after the view is hidden and shown again, but not from another VISIBLE change
     * alone.
     */
    public void onActivityStop() {
        cancelPendingMessages();
    }

    /**
     * Reattaches the shared container if another instance, or this view's own detach, took it,
     * then restarts speed updates if the view became visible while it was detached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        // Takes the shared container back if it was given away on an earlier detach.
        if (cachedContainer.getParent() != this) {
            PlayerErrorInfos.removeFromParent(cachedContainer);
            addView(cachedContainer, -1, -1);
        }
        // Together with the check in onVisibilityChanged, updates start only once both conditions
        // hold, whichever event comes second.
        if (visibilityStarted) {
            startSpeedUpdates();
        }
    }

    /**
     * Stops all speed messages and gives up the shared container, so a LoadingView in another
     * window can attach it. visibilityStarted is kept, so a later attach resumes the updates.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
        speedHandler.removeCallbacksAndMessages(null);
        // Without this removal, another instance's removeFromParent call would have to take the
        // container from a detached view.
        this.removeView(cachedContainer);
    }

    /**
     * Stops the speed loop but leaves the overlay and the last speed text as they are.
     */
    public void onError() {
        cancelPendingMessages();
    }

    /**
     * Starts and stops speed updates on visibility changes. The flag makes repeated VISIBLE or
     * non-VISIBLE events do nothing after the first.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // This also fires for visibility changes of ancestors, because changedView may not be this
        // view.
        if (visibility == VISIBLE) {
            if (!visibilityStarted) {
                visibilityStarted = true;
                if (isAttached) {
                    startSpeedUpdates();
                }
            }
        } else if (visibilityStarted) {
            // Any non-VISIBLE value, INVISIBLE or GONE, stops the loop and hides the speed text.
            stopSpeedUpdates();
            visibilityStarted = false;
        }
    }

    /**
     * Restarts the translucent counting, so the next shows are opaque again until the limit is
     * reached.
     */
    public void resetCurrentShowNum() {
        this.currentShowNum = 1;
    }

    /**
     * Loads the watermark at once. setLoadingText loads it again on each show because it clears
     * the image first.
     */
    public void setAlbumId(String albumId) {
        LogUtils.d("Player/Ui/LoadingView", new Object[]{"setAlbumId: ", albumId});
        this.albumId = albumId;
        loadAlbumImage();
    }

    /**
     * Picks the help tips for carousel, live or on-demand playback from the dynamic data model.
     * The early return means the tips and their random start are chosen only when the source type
     * changes.
     */
    public void setSourceType(SourceType sourceType) {
        if (this.sourceType == sourceType) {
            return;
        } else {
            this.sourceType = sourceType;
        }

        LogUtils.d("Player/Ui/LoadingView", new Object[]{"setSourceType mSourceType = ", sourceType});

        // A missing model counts as an empty text, which turns help tips off for this source type.
        IDynamicResult dynamicQDataModel = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        String loadingHelpText;
        if (this.sourceType == SourceType.CAROUSEL) {
            if (dynamicQDataModel != null) {
                loadingHelpText = dynamicQDataModel.getCarouselLoadingInfo();
            } else {
                loadingHelpText = "";
            }
        } else if (SourceTypeUtils.isLive(this.sourceType)) {
            if (dynamicQDataModel != null) {
                loadingHelpText = dynamicQDataModel.getLiveLoadingInfo();
            } else {
                loadingHelpText = "";
            }
        } else {
            if (dynamicQDataModel != null) {
                loadingHelpText = dynamicQDataModel.getVodLoadingInfo();
            } else {
                loadingHelpText = "";
            }
        }
        // When the text is empty, hasHelpTip becomes false but the old helpTips array is left in
        // place; it is not read while hasHelpTip is false.
        hasHelpTip = !StringUtils.isEmpty(loadingHelpText);
        if (hasHelpTip) {
            // The text holds several tips separated by the literal "%n" marker; "%n" has no regex
            // special characters, so split matches it as written.
            this.helpTips = loadingHelpText.split("%n");
            // Starts at a random tip in [0, length), so different sessions do not always open with
            // the same tip.
            this.helpTipIndex = (int) (Math.random() * (double) this.helpTips.length);
        }
        LogUtils.d("Player/Ui/LoadingView", new Object[]{"setSourceType loadingHelpText = ", loadingHelpText});
    }

    /**
     * The log line records the limit being replaced, not the new value.
     */
    public void setSwitchAlphaLoadingNum(int alphaLoadingNum) {
        LogUtils.d("Player/Ui/LoadingView", "setSwitchTranslucentLoadingNum mShowTranslucentNum = ", this.translucentShowNum);
        this.translucentShowNum = alphaLoadingNum;
    }

    /**
     * Updates the text on every call. The background, ad, animation and fade-in are set only when
     * the overlay is not already visible, so repeated calls do not reload the ad.
     */
    public void show(String message, boolean isVip) {
        LogUtils.d("Player/Ui/LoadingView", new Object[]{"show: message = ", message, "; vip = ", Boolean.valueOf(isVip), "; mIsFullScreen = ", Boolean.valueOf(this.isFullScreen), ";mShowTranslucentNum:", this.translucentShowNum, " mCurrentShowNum", this.currentShowNum});
        setLoadingText(message);
        if (!isShown()) {
            boolean isTranslucentLoading = isTranslucentLoading();
            Drawable loadingBgDrawable = loadingBackgroundProvider.getLoadingBackground(isVip);
            loadingContainer.setBackgroundDrawable(loadingBgDrawable);

            // DLNA push playback gets no ad image; the view keeps whatever drawable it had, which
            // is null after a hide().
            if (this.sourceType != SourceType.PUSH_DLNA) {
                loadAdImage(isVip);
            }
            loadingAnimView.setVip(isVip);
            loadingAnimView.setVisibility(View.VISIBLE);

            // Setting VISIBLE here triggers onVisibilityChanged, which starts speed updates if the
            // view is attached.
            this.setVisibility(View.VISIBLE);

            // The fade-in plays on the container only in translucent mode, and only when the
            // player config allows animations: alpha goes from 0 to 1 over 150 ms.
            if (PlayerConfig.getInstance().isAnimationSupported(false) && isTranslucentLoading) {
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setDuration(150);
                loadingContainer.startAnimation(animation);
            }
        }
    }

    /**
     * Clears the text, then either runs loadingTask or hides the overlay and frees the ad image.
     * The text is cleared in both cases.
     */
    public void hide() {
        LogUtils.d("Player/Ui/LoadingView", "hide");

        if (descriptionView != null) {
            descriptionView.setText("");
        }

        // With a task set, none of the steps below run: the overlay stays visible and the show
        // counter does not move.
        if (loadingTask != null) {
            loadingTask.execute();
        } else {
            loadingAnimView.setVisibility(View.INVISIBLE);
            if (adImageView != null) {
                Drawable imgDrawable = adImageView.getDrawable();
                // An animated ad is recycled to free its native frame buffer.
                if (imgDrawable != null && imgDrawable instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) imgDrawable;
                    if (!gifDrawable.isRecycled()) {
                        LogUtils.d("Player/Ui/LoadingView", "hide, recycle gif = ", gifDrawable);
                        gifDrawable.recycle();
                    }
                }
                // A static ad's bitmap is recycled at once instead of waiting for garbage
                // collection.
                if (imgDrawable != null && imgDrawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) imgDrawable).getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        LogUtils.d("Player/Ui/LoadingView", "hide, recycle bitmapDrawable.getBitmap");
                        bitmap.recycle();
                    }
                }
                // Detaching the drawable keeps the view from drawing a bitmap that was just
                // recycled.
                adImageView.setImageDrawable(null);
            }
            // GONE triggers onVisibilityChanged, which stops the speed loop and hides its text.
            this.setVisibility(View.GONE);

            // Counts finished shows until the limit is reached; the counter stops there, so once
            // translucent mode starts it lasts until resetCurrentShowNum.
            if (translucentShowNum > 0) {
                if (currentShowNum < translucentShowNum) {
                    currentShowNum += 1;
                }
            }
        }
    }

    /**
     * Uses the same VIP-and-support rule as loadAdImage, so the fallback matches the resource key
     * that was requested.
     */
    private void setDefaultImage(boolean isVip) {
        Bitmap b;
        if (isVip && GetInterfaceTools.getLogoImageDownloadHelper().isSupportVipLogo()) {
            b = ResourceUtil.getBitmap(R.drawable.player_loading_vip);
        } else {
            b = ResourceUtil.getBitmap(R.drawable.player_loading_not_vip);
        }
        adImageView.setImageBitmap(b);
    }

    /**
     * Resizes every child for the new mode. Scroll-windowed mode always uses a 0.36 scale and
     * hides the ad, whatever ratio the caller passes.
     */
    public void switchScreen(ScreenMode screenMode, boolean isFullScreen, float scaleRatio) {
        LogUtils.d("Player/Ui/LoadingView", new Object[]{">>switchScreen: ", Boolean.valueOf(isFullScreen)});

        if (screenMode == ScreenMode.SCROLL_WINDOWED) {
            scaleRatio = 0.36f;
        }

        this.isFullScreen = isFullScreen;
        // The ad's visibility is set again on each call, so leaving scroll-windowed mode brings
        // the ad back.
        if (screenMode == ScreenMode.SCROLL_WINDOWED) {
            adImageView.setVisibility(View.INVISIBLE);
        } else {
            adImageView.setVisibility(View.VISIBLE);
        }

        boolean isLargeScreen = isFullScreen;
        // The min* values are rebuilt from the full* values on each call, so they always follow
        // the latest ratio.
        scaleLayoutByRatio(scaleRatio);
        RelativeLayout.LayoutParams layoutParams;
        // Large screen applies the config sizes as they are and shows the help tip only if one
        // exists; the smaller branch below hides the help tip.
        if (isLargeScreen) {
            if (this.descriptionView != null) {
                this.descriptionView.setTextSize(0, this.fullDescTextSize);
                layoutParams = (RelativeLayout.LayoutParams) this.descriptionView.getLayoutParams();
                layoutParams.leftMargin = (int) this.fullDescMargin;
                layoutParams.rightMargin = (int) this.fullDescMargin;
                layoutParams.bottomMargin = (int) this.fullDescBottomMargin;
                this.descriptionView.setLayoutParams(layoutParams);
            }
            layoutParams = (RelativeLayout.LayoutParams) derivedImageView.getLayoutParams();
            layoutParams.height = (int) this.fullPosterHeight;
            layoutParams.width = (int) this.fullPosterWidth;
            layoutParams.topMargin = (int) this.fullPosterTopMargin;
            derivedImageView.setLayoutParams(layoutParams);
            layoutParams = (RelativeLayout.LayoutParams) helpTextView.getLayoutParams();
            layoutParams.topMargin = (int) this.fullHelpTopMargin;
            helpTextView.setLayoutParams(layoutParams);
            helpTextView.setTextSize(0, this.fullHelpTextSize);
            if (this.hasHelpTip) {
                helpTextView.setVisibility(View.VISIBLE);
            }

            layoutParams = (RelativeLayout.LayoutParams) speedTextView.getLayoutParams();
            layoutParams.topMargin = (int) this.fullSpeedTopMargin;
            speedTextView.setLayoutParams(layoutParams);
            speedTextView.setTextSize(0, this.fullSpeedTextSize);
            // The speed view is made VISIBLE even when no update loop is running; it shows
            // whatever text it last had.
            speedTextView.setVisibility(View.VISIBLE);

            layoutParams = (RelativeLayout.LayoutParams) adImageView.getLayoutParams();
            layoutParams.height = (int) this.fullAdHeight;
            layoutParams.width = (int) this.fullAdWidth;
            layoutParams.bottomMargin = (int) this.fullAdBottomMargin;
            adImageView.setLayoutParams(layoutParams);

        } else if (this.descriptionView != null) {
            // This branch runs only when descriptionView exists; if it does not, no child is
            // resized for the small layout. Text sizes are given in pixels, since unit 0 is
            // COMPLEX_UNIT_PX.
            this.descriptionView.setTextSize(0, this.minDescTextSize);

            RelativeLayout.LayoutParams dscLayoutParams = (RelativeLayout.LayoutParams) this.descriptionView.getLayoutParams();
            dscLayoutParams.leftMargin = (int) this.minDescMargin;
            dscLayoutParams.rightMargin = (int) this.minDescMargin;
            dscLayoutParams.bottomMargin = (int) this.minDescBottomMargin;
            this.descriptionView.setLayoutParams(dscLayoutParams);

            RelativeLayout.LayoutParams dsvLayoutParams = (RelativeLayout.LayoutParams) derivedImageView.getLayoutParams();
            dsvLayoutParams.height = (int) this.minPosterHeight;
            dsvLayoutParams.width = (int) this.minPosterWidth;
            dsvLayoutParams.topMargin = (int) this.minPosterTopMargin;
            derivedImageView.setLayoutParams(dsvLayoutParams);
            RelativeLayout.LayoutParams helpTextParams = (RelativeLayout.LayoutParams) helpTextView.getLayoutParams();
            helpTextParams.topMargin = (int) this.minHelpTopMargin;
            helpTextView.setLayoutParams(helpTextParams);
            helpTextView.setTextSize(0, this.minHelpTextSize);
            // Tips are never shown in the small layout, matching updateHelpText, which also hides
            // them when not full screen.
            helpTextView.setVisibility(View.INVISIBLE);

            RelativeLayout.LayoutParams speedTextParams = (RelativeLayout.LayoutParams) speedTextView.getLayoutParams();
            speedTextParams.topMargin = (int) this.minSpeedTopMargin;
            speedTextView.setLayoutParams(speedTextParams);
            speedTextView.setTextSize(0, this.minSpeedTextSize);

            layoutParams = (RelativeLayout.LayoutParams) adImageView.getLayoutParams();
            layoutParams.height = (int) this.minAdHeight;
            layoutParams.width = (int) this.minAdWidth;
            layoutParams.bottomMargin = (int) this.minAdBottomMargin;
            adImageView.setLayoutParams(layoutParams);
        }
        // The animation's own full-screen flag comes from the mode itself, not from the
        // isFullScreen argument, so the two can differ.
        loadingAnimView.switchScreen(screenMode, screenMode == ScreenMode.FULLSCREEN, scaleRatio);
        LogUtils.d("Player/Ui/LoadingView", new Object[]{"<<switchScreen: ", Boolean.valueOf(isFullScreen)});
    }

    /**
     * Scales each full-screen size by the ratio. With ratio 0.5, a 40 px description size becomes
     * 20 px.
     */
    private void scaleLayoutByRatio(float scaleRatio) {
        minDescMargin = scaleRatio * fullDescMargin;
        minDescTextSize = scaleRatio * fullDescTextSize;
        minPosterWidth = scaleRatio * fullPosterWidth;
        minPosterHeight = scaleRatio * fullPosterHeight;
        minPosterTopMargin = scaleRatio * fullPosterTopMargin;
        minDescBottomMargin = scaleRatio * fullDescBottomMargin;
        minHelpTopMargin = scaleRatio * fullHelpTopMargin;
        minHelpTextSize = scaleRatio * fullHelpTextSize;
        minSpeedTextSize = scaleRatio * fullSpeedTextSize;
        // The speed margin first has a fixed 39dp subtracted, then is scaled. Assuming 150 px
        // full, 39 px for the dimension and ratio 0.5, the result is (150 - 39) * 0.5 = 55.5, cast
        // to 55 when applied.
        minSpeedTopMargin = scaleRatio * (fullSpeedTopMargin - context.getResources().getDimensionPixelSize(R.dimen.dimen_39dp));
        minAdWidth = scaleRatio * fullAdWidth;
        minAdHeight = scaleRatio * fullAdHeight;
        minAdBottomMargin = scaleRatio * fullAdBottomMargin;
    }

    /**
     * A task object that hide() and loadAdImage() call in place of their own logic whenever it is
     * set.
     */
    private class LoadingTask implements Runnable {

        /**
         * Runs the task at once on the caller's thread by calling run() directly, with no handler
         * or executor.
         */
        public void execute() {
            run();
        }

        @Override
        public void run() {
        }
    }

}
