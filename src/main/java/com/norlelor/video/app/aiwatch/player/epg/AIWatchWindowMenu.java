/*
 * Manages the windowed AI watch menu: a startup image over the player area while playback starts,
 * plus a tab panel and a station panel built into the page container once the player exists.
 * Callers create the image with initStartUpView, add and show it with enterAIWatch, then call
 * notifyPlayerCreated to hide it and build the panels; release tears them down. Player callbacks
 * keep currentVideo, its cover URL and the panels' bound video in step. The playerInitialized and
 * released flags decide whether a late-loading cover is shown, while focusOnTab and
 * leaveSmallScreenType restore focus across screen-mode changes and Back.
 */
package com.norlelor.video.app.aiwatch.player.epg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.aiwatch.player.views.AIGuideShowHelper;
import com.norlelor.video.app.aiwatch.player.views.VideoSelectListener;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.modulemanager.api.IAIWatchProvider;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;
import com.norlelor.video.share.player.utils.PlayerImageUtils;

import java.lang.ref.WeakReference;

public class AIWatchWindowMenu implements OnPlayerStateChangedListener
{
    private final String logTag = "aiwatch/AIWatchWindowMenu@" + Integer.toHexString(hashCode());

    /**
     * Applies cover results on the handler's thread; the weak reference lets the menu be collected
     * while messages are still queued, and such messages are then dropped.
     */
    private static class WindowMenuHandler extends Handler
    {
        private WeakReference<AIWatchWindowMenu> outerRef;
        private String logTag;

        private WindowMenuHandler(String logTag, AIWatchWindowMenu windowMenu)
        {
            outerRef = new WeakReference<AIWatchWindowMenu>(windowMenu);
            this.logTag = logTag;
        }

        @Override
        public void handleMessage(Message msg)
        {
            AIWatchWindowMenu windowMenu = outerRef.get();

            LogUtils.d(logTag, new Object[] {
                    "Handler.handleMessage windowMenu:", windowMenu
            });
            if (windowMenu != null)
            {
                switch (msg.what)
                {
                    case 101:
                        // Message 101 comes from a cover that finished loading off the main
                        // thread: if the player came up or the menu was released meanwhile, the
                        // cover is hidden instead; otherwise it is shown and duplicate 101s still
                        // queued are discarded.
                        if (windowMenu.playerInitialized || windowMenu.released)
                        {
                            windowMenu.hideStartUpView();
                        }
                        else
                        {
                            windowMenu.showStartUpView();
                            removeMessages(101);
                        }
                        break;
                    // Message 102 only hides, sent when the cover arrived after the player was
                    // already initialized or the menu released.
                    case 102:
                        windowMenu.hideStartUpView();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private Context context;
    private ViewGroup container;
    private ViewGroup pageContainer;
    private Bundle args;
    private final IAIWatchProvider.HomeViewInfo homeViewInfo;
    /**
     * The no-argument Handler constructor runs during field initialization, so messages are
     * handled on the Looper of the thread that constructs this menu.
     */
    private Handler uiHandler = new WindowMenuHandler(logTag, this);

    /**
     * Fallback cover, loaded once on first need and reused by later loadDefaultImage calls.
     */
    private Bitmap defaultBitmap;
    /**
     * Cover for the current or upcoming video; null makes showStartUpView fall back to the default
     * image.
     */
    private Bitmap currentBitmap;

    private AIWatchWindowPanel tabPanel;
    private AIWatchStationPanel stationPanel;

    private IVideo currentVideo;
    private ScreenMode screenMode;
    private ImageView startUpView;
    private PlayerWindowParams windowParams;

    /**
     * enterAIWatch fetches this URL as the startup image only when it is non-empty and no station
     * id was passed.
     */
    private String firstFrameUrl = "";
    // 标记是否已经release

    private boolean released = false;

    /**
     * Set by notifyPlayerCreated and cleared by release; with released it decides whether a cover
     * that loads late is shown or hidden.
     */
    private boolean playerInitialized = false;

    /**
     * 1 after Enter was pressed while the tab panel had focus, 0 otherwise; on return to windowed
     * mode it picks tab focus or the station program list.
     */
    private int focusOnTab = 0;

    /**
     * 1 when the tab panel held focus at the last Back or Up press, 0 when the station did;
     * handleBackKey restores focus from it.
     */
    private int leaveSmallScreenType = 0;

    private ViewPanelListener windowCallback;

    private VideoSelectListener stationVideoListener = new VideoSelectListener()
    {
        @Override
        public void onVideoSelected(IAIWatchVideo video, boolean isFullScreen)
        {
            LogUtils.d(logTag, new Object[] {
                    " onVideoChange() video = ", video
            });

            // Null selections are ignored. A windowed pick only reports the new video; a
            // full-screen pick requests full screen, moves focus to the tab, clears the station
            // highlight and resets focusOnTab so windowed mode later focuses the program list.
            if (video != null)
            {
                if (!isFullScreen)
                {
                    if (windowCallback != null)
                    {
                        windowCallback.onVideoChanged(video);
                    }
                }
                else
                {
                    if (windowCallback != null)
                    {
                        windowCallback.changeScreenMode(ScreenMode.FULLSCREEN);
                    }
                    // Both panels exist here because this listener is only handed to the station
                    // panel created in initWindowPanel, after the tab panel.
                    tabPanel.requestItemFocus();
                    stationPanel.clearProgramSelection();
                    focusOnTab = 0;
                }
            }
        }
    };

    public AIWatchWindowMenu(Context context, ViewGroup container, ViewGroup pageContainer,
            IAIWatchProvider.HomeViewInfo homeViewInfo, Bundle args, ViewPanelListener listener)
    {
        this.context = context;
        this.container = container;
        this.pageContainer = pageContainer;
        this.homeViewInfo = homeViewInfo;
        this.args = args;
        this.windowCallback = listener;
    }

    private void updateLeaveSmallScreenType()
    {
        // 为了后面再次进入小屏时可以回到指定的位置
        if ((tabPanel != null) && tabPanel.hasItemFocus())
        {
            leaveSmallScreenType = 1;
        }
        else if (stationPanel != null && stationPanel.isStationFocused())
        {
            leaveSmallScreenType = 0;
        }

        LogUtils.d(logTag, new Object[] {
                "setLeaveSmallScreenType() mLeaveSmallScreenType = ", leaveSmallScreenType
        });
    }

    /**
     * 将播放之前的图展示出来，展示mCurrentBitmap，如果为空就显示默认的图
     */
    private void showStartUpView()
    {
        LogUtils.i(logTag, "showStartUpView()");
        startUpView.setVisibility(View.VISIBLE);
        showStartUpImage(startUpView, currentBitmap);
    }

    private void updateCurrentVideo(IVideo video)
    {
        LogUtils.i(logTag, new Object[] {
                "updateCurrentVideo() video: ", video
        });
        currentVideo = video;
        // currentVideo is stored even when null, but the panels are rebound only to a non-null
        // video.
        if (video == null)
        {
            return;
        }

        // Recording the cover URL here lets a later enterAIWatch fetch it as the startup image.
        firstFrameUrl = video.getFstFrmCover();
        if (tabPanel != null)
        {
            tabPanel.bindVideo(video);
        }

        if (stationPanel != null)
        {
            stationPanel.setCurrentVideo(video);
        }
    }

    private void hideStartUpView()
    {
        LogUtils.i(logTag, "hideStartUpView()");
        startUpView.setVisibility(View.GONE);
        // Clearing every queued message stops a pending 101 from bringing the cover back after it
        // was hidden.
        uiHandler.removeCallbacksAndMessages(null);
    }

    private void initWindowPanel()
    {
        LogUtils.i(logTag, new Object[] {
                "initWindowPanel() mFstVideo:", currentVideo
        });
        // The tab panel gets the current screen mode, the callback and the home tab layout id as
        // its focus-up target; both panels get currentVideo, and the station panel becomes the tab
        // panel's source of switch count, attributes and index.
        tabPanel = new AIWatchWindowPanel(context, pageContainer, container, args);
        tabPanel.onScreenModeChanged(screenMode);
        tabPanel.setScreenModeListener(windowCallback);
        tabPanel.setNextFocusUpId(homeViewInfo.getHomeTabLayoutId());
        tabPanel.bindVideo(currentVideo);

        stationPanel = new AIWatchStationPanel(context, pageContainer, args, stationVideoListener);
        stationPanel.setListNextFocusUpId(homeViewInfo.getHomeTabLayoutId());
        stationPanel.setCurrentVideo(currentVideo);

        tabPanel.setDataProvider(stationPanel);
    }

    private void initWindowView()
    {
        LogUtils.i(logTag, "initWindowView()");
        if (pageContainer != null)
        {
            // Emptying the page container first keeps views from an earlier player from stacking
            // under the rebuilt panels.
            pageContainer.removeAllViews();
            initWindowPanel();
        }
    }

    public boolean dispatchKey(KeyEvent event)
    {
        LogUtils.d(logTag, new Object[] {
                ">> dispatchKeyEvent:", event
        });

        // In full screen the menu handles no keys and returns false.
        if (screenMode == ScreenMode.FULLSCREEN)
        {
            return false;
        }

        // Only the first down event of a press updates the focus bookkeeping; auto-repeats and up
        // events skip it but are still dispatched below.
        boolean isKeyDown = event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0;
        int keyCode = event.getKeyCode();

        if (isKeyDown)
        {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_DPAD_UP:
                    updateLeaveSmallScreenType();
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // tabPanel and stationPanel are used without null checks, so windowed key
                    // handling relies on notifyPlayerCreated having built them.
                    if (tabPanel.hasItemFocus())
                    {
                        focusOnTab = 1;
                    }
                    break;
                default:
                    break;
            }
        }

        boolean isTabFocus = tabPanel.hasItemFocus();

        // Keys are not consumed while the tab has focus, leaving tab navigation to the normal view
        // system; otherwise the station view decides.
        if (isTabFocus)
        {
            return false;
        }

        return stationPanel.dispatchKey(event);
    }

    public Bitmap getCurrentBitmap()
    {
        return currentBitmap;
    }

    @Override
    public void onAdEnd(boolean isMidAd, int totalDuration)
    {
    }

    @Override
    public void onAdStarted(IVideo video, boolean isMidAd)
    {
    }

    @Override
    public boolean onError(IVideo video, ISdkError error)
    {
        return false;
    }

    @Override
    public void onPlaybackFinished()
    {
    }

    @Override
    public void onScreenModeSwitched(ScreenMode mode)
    {
        LogUtils.i(logTag, new Object[] {
                "onScreenModeSwitched() mode = ", mode
        });

        screenMode = mode;
        // startUpView and windowParams are used before the panel check, so initStartUpView and
        // enterAIWatch must run before any mode switch.
        startUpView.setLayoutParams(windowParams.getLayoutParams(screenMode));

        if (stationPanel == null || tabPanel == null)
        {
            return;
        }

        tabPanel.onScreenModeChanged(screenMode);

        // Back in windowed mode, focus returns to the program list when focusOnTab is 0, or to the
        // tab with its playing icon when 1; any other mode drops tab focus.
        if (screenMode == ScreenMode.WINDOWED)
        {
            if (focusOnTab == 0)
            {
                stationPanel.focusProgramList();
                tabPanel.clearItemFocus();
            }
            else
            {
                tabPanel.requestItemFocus();
                tabPanel.showPlayingIcon();
            }
        }
        else
        {
            tabPanel.clearItemFocus();
        }
    }

    @Override
    public void onStartRending(IVideo video)
    {
    }

    @Override
    public void onVideoStarted(IVideo video)
    {
        LogUtils.d(logTag, new Object[] {
                "onVideoStarted video: ", video
        });
        updateCurrentVideo(video);
        if (video != null)
        {
            // Passing true keeps the bitmap, so showStartUpView, for example on release in full
            // screen, shows this video's first frame.
            loadFirstFrameCover(video.getFstFrmCover(), true);
        }
    }

    @Override
    public void onVideoCompleted(IVideo video)
    {
    }

    @Override
    public void onVideoSwitched(IVideo video, boolean switched, VideoSource from,
            VideoSource to)
    {
        updateCurrentVideo(video);
    }

    public void initStartUpView()
    {
        LogUtils.i(logTag, "initStartUpView()");
        // The fixed tag lets enterAIWatch find and remove an earlier startup view from the
        // container before adding this one; it starts hidden on a black background.
        startUpView = new ImageView(context);
        startUpView.setTag("StartUp_View_Tag");
        startUpView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        startUpView.setVisibility(View.GONE);
        startUpView.setBackgroundColor(Color.BLACK);
    }

    private void loadDefaultImage(final ImageView imageView)
    {
        LogUtils.d(logTag, new Object[] {
                "loadDefaultImage() mDefaultBitmap=", defaultBitmap
        });

        // A cached default is applied at once; otherwise the drawable is requested at 1280x720,
        // centre-inside and RGB_565, and cached for later calls.
        if ((defaultBitmap != null) && (imageView != null))
        {
            imageView.setImageBitmap(defaultBitmap);
            return;
        }

        ImageRequest request = new ImageRequest("drawable://player_aiwatch_default");
        request.setTargetWidth(1280);
        request.setTargetHeight(720);
        request.setScaleType(ImageRequest.ScaleType.CENTER_INSIDE);
        request.setDecodeConfig(Bitmap.Config.RGB_565);

        Activity activity = GalaContextCompatHelper.toActivity(context);
        ImageProviderApi.getImageProvider().loadImage(request, activity,
                new IImageCallbackV2()
                {

                    @Override
                    public void onFailure(ImageRequest request, Exception e)
                    {
                        LogUtils.e(logTag, "loadDefaultImage onFailure e: ", e);
                    }

                    @Override
                    public void onSuccess(ImageRequest request, Bitmap bitmap)
                    {
                        LogUtils.d(logTag, new Object[] {
                                "loadDefaultImage onSuccess : ", bitmap
                        });

                        ImageUtils.releaseBitmapReference(bitmap);

                        if (bitmap != null)
                        {
                            defaultBitmap = bitmap;
                            if (imageView != null)
                            {
                                imageView.setImageBitmap(defaultBitmap);
                            }
                        }
                    }
                });
    }

    private void loadFirstFrameCover(String imageUrl, final boolean isSave)
    {
        LogUtils.d(logTag, new Object[] {
                "loadFstFrmCov() isSave:", isSave, "; imageUrl:", imageUrl
        });
        // The URL is recorded even when empty, and an empty URL also clears currentBitmap so the
        // startup view falls back to the default image.
        firstFrameUrl = imageUrl;

        if (StringUtils.isEmpty(imageUrl))
        {
            currentBitmap = null;
            return;
        }

        PlayerImageUtils.UrlImageRequest urlImageRequest = new PlayerImageUtils.UrlImageRequest(imageUrl);
        PlayerImageUtils.fetchVideoBitmap(urlImageRequest, context,
                new PlayerImageUtils.FetchCallback()
                {
                    @Override
                    public void onBitmapReady(PlayerImageUtils.BaseImageRequest request,
                                              Bitmap bitmap)
                    {
                        ImageUtils.releaseBitmapReference(bitmap);
                        LogUtils.d(logTag, new Object[]{
                                "loadFstFrmCov onSuccess; bitmap=", bitmap
                        });

                        // prepareVideo passes false, so the fetch still runs but currentBitmap is
                        // left alone; onVideoStarted passes true to replace it.
                        if (isSave)
                        {
                            currentBitmap = bitmap;
                        }
                    }

                    @Override
                    public void onError(Exception e)
                    {
                        LogUtils.e(logTag, "loadFstFrmCov onFailure", e);
                    }
                });
    }

    private void showStartUpImage(ImageView startUpView, Bitmap bitmap)
    {
        if (startUpView == null)
        {
            return;
        }

        if (bitmap != null)
        {
            startUpView.setImageBitmap(bitmap);
        }
        else
        {
            loadDefaultImage(startUpView);
        }
    }

    public void prepareVideo(IVideo video)
    {
        LogUtils.i(logTag, new Object[] {
                "loadFstFrmCov() video:", video
        });
        currentVideo = video;
        // A video without a cover URL leaves firstFrameUrl at its previous value, while
        // currentVideo is replaced regardless.
        if (video != null && !StringUtils.isEmpty(video.getFstFrmCover()))
        {
            loadFirstFrameCover(video.getFstFrmCover(), false);
        }
    }

    public void notifyPlayerCreated()
    {
        LogUtils.i(logTag, new Object[] {
                "notifyPlayerCreated() mPageContainer:", pageContainer
        });

        // The player is marked live before the cover is hidden, so a cover that loads afterwards
        // takes the hide path; the panels are then rebuilt.
        released = false;
        playerInitialized = true;
        AIGuideShowHelper.setFirstAIWatchVideo(context, true);
        hideStartUpView();
        initWindowView();
    }

    public void enterAIWatch(Bundle args, PlayerWindowParams windowParams)
    {
        LogUtils.i(logTag, new Object[] {
                "onBeforeEnterAIWatch params = ", windowParams
        });

        this.windowParams = windowParams;
        screenMode = windowParams.getScreenMode();

        // Any view already carrying the startup tag is removed first, so the container holds a
        // single startup view, added with the window's current layout.
        View startUpView = container.findViewWithTag("StartUp_View_Tag");
        if (startUpView != null)
        {
            container.removeView(startUpView);
        }
        container.addView(this.startUpView, this.windowParams.getLayoutParams());

        // Example: "12" gives 12; a missing key yields the default "-1", and an empty string skips
        // parsing; both end at -1.
        int station_id = -1;
        if (args != null)
        {
            String stationString = args.getString("station_id", "-1");
            station_id = !StringUtils.isEmpty(stationString) ?
                    StringUtils.parseInt(stationString) : -1;
        }

        LogUtils.i(logTag, new Object[] {
                "onBeforeEnterAIWatch() station_id=", station_id, "; mVideoFirstImageUrl:",
                firstFrameUrl
        });

        // Entering a specific station drops the remembered video, and the else branch below clears
        // currentBitmap, so the default image is shown.
        if (station_id != -1)
        {
            currentVideo = null;
        }

        if ((station_id == -1) && !StringUtils.isEmpty(firstFrameUrl))
        {
            PlayerImageUtils.UrlImageRequest urlImageRequest = new PlayerImageUtils.UrlImageRequest(firstFrameUrl);

            PlayerImageUtils.fetchVideoBitmap(urlImageRequest, context,
                    new PlayerImageUtils.FetchCallback()
                    {
                        @Override
                        public void onBitmapReady(PlayerImageUtils.BaseImageRequest request,
                                                  Bitmap bitmap)
                        {
                            ImageUtils.releaseBitmapReference(bitmap);
                            LogUtils.i(logTag, new Object[]{
                                    "onBeforeEnterAIWatch loadBitmap onSuccess isInitPlayer:", playerInitialized,
                                    "; mIsRelease:", released
                            });
                            currentBitmap = bitmap;

                            // The callback may arrive on any thread: on the main thread the view
                            // is updated directly, otherwise message 101 or 102 is posted to
                            // uiHandler. If the player is already up or the menu released, the
                            // cover is hidden instead of shown.
                            if (!playerInitialized && !released)
                            {
                                if (Looper.myLooper() == Looper.getMainLooper())
                                {
                                    showStartUpView();
                                }
                                else
                                {
                                    uiHandler.sendEmptyMessage(101);
                                }
                            }
                            else if (Looper.myLooper() == Looper.getMainLooper())
                            {
                                hideStartUpView();
                            }
                            else
                            {
                                uiHandler.sendEmptyMessage(102);

                            }
                        }

                        @Override
                        public void onError(Exception e)
                        {
                            LogUtils.e(logTag, "onBeforeEnterAIWatch loadBitmap onFailure:", e);
                        }
                    });
        }
        else
        {
            currentBitmap = null;
        }

        // The view is shown at once with whatever currentBitmap holds now, the previous cover or
        // the default, and updated again when the fetch above completes.
        showStartUpView();
    }

    public void release()
    {
        LogUtils.i(logTag, new Object[] {
                "release() mScreenMode:", screenMode, "; mCurrentBitmap:", currentBitmap
        });

        // Flags change and queued messages are cleared first, so a cover that finishes loading
        // after release takes the hide path.
        playerInitialized = false;
        released = true;
        uiHandler.removeCallbacksAndMessages(null);

        // In full screen the cover stays over the player area after release; in windowed mode it
        // is hidden.
        if (screenMode == ScreenMode.FULLSCREEN)
        {
            showStartUpView();

        }
        else
        {
            hideStartUpView();
        }

        if (tabPanel != null)
        {
            tabPanel.dismissPlayingIcon();
        }

        if (stationPanel != null)
        {
            stationPanel.release();
        }

        if (pageContainer != null)
        {
            pageContainer.removeAllViews();
        }

        // Focus memory is reset so the next windowed entry starts from the station program list.
        focusOnTab = 0;
        leaveSmallScreenType = 0;
    }

    public boolean handleBackKey()
    {
        LogUtils.d(logTag, new Object[] {
                "TabView onKey() mLeaveSmallScreenType = ", leaveSmallScreenType
        });

        // Returns false only while neither panel exists, that is before notifyPlayerCreated has
        // built them.
        if (leaveSmallScreenType == 1 && tabPanel != null)
        {
            tabPanel.requestItemFocus();
            return true;

        }
        else if (stationPanel != null)
        {
            stationPanel.focusProgramList();
            return true;
        }

        return false;
    }
}
