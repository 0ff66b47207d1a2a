/*
 * Shows a retaining panel over the player when Back is pressed, with six recommended videos and an
 * exit button. Recommendations reach setData through the data-model listener, and the current
 * video arrives through the ON_STARTED receiver. onInterceptKeyEvent decides whether a Back press
 * is claimed, dispatchKeyEvent then shows or hides the overlay, and onShow2 and onHide2 build the
 * view lazily and update stored counters. How often the panel appears is bounded by the
 * shared-preference values last_show_time, today_show_times and quit_quickly_times, checked
 * against limits read from dynamic config. setRecomViewController must be called first, and after
 * one showing onInterceptKeyEvent no longer claims Back for this instance.
 */
package com.norlelor.video.app.player.recommend;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlelor.basecore.utils.sp.SharedPreferencesFactory;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.albumlist4.widget.HorizontalGridView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.app.player.PlayerActivity;
import com.norlelor.video.app.player.common.PingbackSender;
import com.norlelor.video.app.player.data.ChannelWhiteData;
import com.norlelor.video.app.player.data.RecomVideoItem;
import com.norlelor.video.app.player.data.VideoDataMaker;
import com.norlelor.video.app.player.recommend.data.AIRecommendData;
import com.norlelor.video.app.player.ui.widget.GalaPlayerView;
import com.norlelor.video.app.player.utils.PlayerUtils;
import com.norlelor.video.core.uicomponent.witget.button.IQButton;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.AlbumView;
import com.norlelor.video.lib.share.data.ContentTypeV2;
import com.norlelor.video.lib.share.data.albumprovider.model.QLayoutKind;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.system.preference.SystemPreferences;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimListener;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.annotation.OverlayTag;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.KeyEventInterceptor;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.IPlayerManager;
import com.norlelor.video.share.player.framework.Overlay;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.state.OnPlayState;
import com.norlelor.video.widget.util.AnimationUtils;
import com.sccngitv.rzd.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@OverlayTag(key = 30, priority = 11, regions = {91, 93, 94, 96, 97, 99})
public class AIRecommendRetainingOverlay extends Overlay implements KeyEventInterceptor {
    private final String logTag = "Player/Ui/AIRecommendRetainingOverlay@" + Integer.toHexString(hashCode());
    private View contentView;
    private GalaPlayerView playerView;
    private HorizontalGridView recommendGridView;
    private IQButton exitButton;
    // Holds the six items copied in by setData, or stays empty until a list of at least six
    // arrives; the adapter and the click and focus listeners all index into it.
    private List<RecomVideoItem> dataList = new ArrayList<>();
    private IVideo currentVideo;
    private final PingbackSender statsManager;
    private Context context;
    // Set by onShowReady and cleared by onHide2, so getViewStatus reports SHOW while it is set,
    // whether or not contentView is currently on screen.
    private boolean retainingViewShown = false;
    private RecommendGate recomViewController;
    private PositionProvider positionProvider;
    private List<String> whiteChannelIds;
    // Set on the first onShow2 and never cleared in this class, so onInterceptKeyEvent claims Back
    // for at most one showing per overlay instance.
    private boolean hasShownThisSession = false;
    private com.norlelor.video.app.player.recommend.ui.RetainingVideoAdapter recomAdapter;
    // Last grid item that gained focus; onHide2 uses it to switch that item's focus wave off.
    private View focusedItemView;
    private IPlayerManager playerManager;
    // A value of -1 in both limits means the config has not been read yet; isReachLimit loads them
    // lazily on first use.
    private int dailyShowLimit = -1;
    private int quitQuicklyLimit = -1;
    // 添加数据模型监听器
    private final AIRecommendDataListener aiRecommendDataListener = new AIRecommendDataListener() {
        // Recommendations from the data model are converted to videos and passed to setData, which
        // ignores lists shorter than six; the auto-play callback does nothing here.
        @Override
        public void acceptData(AIRecommendData recomVideoData) {
            LogUtils.i(logTag, "acceptData() recomVideoData:",recomVideoData);
            setData(AIRecommendUtils.toVideoList(recomVideoData));
        }
        @Override
        public void notifyAutoAIRecommendPlay(boolean autoPlayRecom){

        }
    };
    // Only ON_STARTED events update currentVideo, so pingbacks and channel checks refer to the
    // video that last began playing; setVideo ignores null videos.
    private final EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>() {
        @Override
        public void onReceive(OnPlayerStateEvent event) {
            if (event.getState() == OnPlayState.ON_STARTED) {
                setVideo(event.getVideo());
            }
        }
    };

    // Registers the overlay, the player-state receiver and the key controller, reads the channel
    // whitelist once, and subscribes to recommendations only if the data model exists. The
    // whitelist is not re-read later, so a preference change takes effect only in a new instance.
    public AIRecommendRetainingOverlay(OverlayContext overlayContext, Context context, GalaPlayerView playerView, PingbackSender statsManager) {
        super(overlayContext);
        this.context = context;
        this.playerView = playerView;
        playerManager = overlayContext.getPlayerManager();
        overlayContext.register(this);
        overlayContext.registerReceiver(OnPlayerStateEvent.class, playerStateReceiver);
        PlayerKeyController.getInstance().registerKeyController("KEY_RETAINING_VIEW", this);
        initGrayChannel();
        // 注册数据模型监听器
        AIRecommendDataModel recommendDataModel = overlayContext.getDataModel(AIRecommendDataModel.class);
        if (recommendDataModel != null) {
            recommendDataModel.registerAIRecommendDataListener(aiRecommendDataListener);
        }
        this.statsManager = statsManager;
    }

    @Override
    public boolean isNeedShow2(int key, Bundle extras) {
        boolean isEmpty=ListUtils.isEmpty(dataList);
        LogUtils.d(logTag, "isNeedShow isEmpty=",isEmpty);
        return isEmpty;
    }

    @Override
    protected void onHide2(int key) {
        LogUtils.i(logTag, "onHide()");
        clearFocusHighlight();
        updateQuitQuicklyTimes();
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
            playerView.hideBg(-1, 0, 1.0f);
        }
        retainingViewShown = false;
    }

    @Override
    protected void onShow2(int key, Bundle extras) {
        LogUtils.i(logTag, "onShow()");
        hasShownThisSession = true;
        // The layout is inflated only on the first show; later shows reuse contentView and just
        // refresh the adapter with the current items.
        if (contentView == null) {
            initView8();
        }
        recomAdapter.changeDataSet(dataList);
        contentView.setVisibility(View.VISIBLE);
        playerView.showBg(-1, 0, 1.0f);
        // Focus starts on the exit button; dispatchKeyEvent shakes it on left, right and down
        // presses while it holds focus.
        exitButton.requestFocus();
        // Requires currentVideo to be set; onInterceptKeyEvent claims Back only when it is.
        PlayerInterRecomPingbackUtils.sendAIRecomRetainingShowPingback(
                String.valueOf(currentVideo.getChannelId()),
                String.valueOf(currentVideo.getChannelId()),
                currentVideo.getTvId()
        );
        AIRecommendBabelPingbackUtils.sendExitDialogShowPingback();
        // Recorded last, so today_show_times and last_show_time include this showing for the next
        // isReachLimit check and for updateQuitQuicklyTimes at hide.
        recordShowTime();
    }

    @Override
    public void onShowReady(int key, Bundle extras) {
        retainingViewShown = true;
    }

    @Override
    public int getHideDelayTime(int key, int state) {
        return 0;
    }

    @Override
    public IShowController.ViewStatus getViewStatus() {
        // HIDE only when the content view is off screen and retainingViewShown is false; either
        // one alone gives SHOW.
        if (!isViewShown() && !retainingViewShown) {
            return IShowController.ViewStatus.STATUS_HIDE;
        }
        return IShowController.ViewStatus.STATUS_SHOW;
    }

    //返回false，继续分发事件给系统处理
    //返回true，停止分发，事件不再继续向调用者返回
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final boolean isShown = isViewShown();
        LogUtils.i(logTag, "dispatchKeyEvent() isShown= " + isShown);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                // Menu hides the panel but is not consumed, since the switch breaks to the final
                // return false.
                case KeyEvent.KEYCODE_MENU:
                    hide(30);
                    break;
                //左右上下按键使焦点停留在退出按钮上
                case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left and right are consumed only while the exit button has focus, after shaking
                // it; otherwise they are passed on.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (exitButton != null && exitButton.hasFocus()) {
                        AnimationUtil.shakeAnimation(context, exitButton, View.FOCUS_LEFT);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Only down shakes the exit button, and neither down nor up is consumed,
                    // because both break to the final return false.
                    if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()
                            && (exitButton != null && exitButton.hasFocus())) {
                        AnimationUtil.shakeAnimation(context, exitButton, View.FOCUS_UP);
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // Back toggles the panel. While it counts as shown, the exit pingbacks are
                    // sent with label "back" and the panel is hidden; otherwise show(0, null) is
                    // requested. Both paths consume the key.
                    if (getViewStatus() == IShowController.ViewStatus.STATUS_SHOW) {
                        LogUtils.d(logTag, "receive keycode back hide retaining view");
                        PlayerInterRecomPingbackUtils.sendAIRecomPlayerExitPingback(
                                "back",
                                String.valueOf(currentVideo.getChannelId()),
                                currentVideo.getTvId(),
                                currentVideo.getTvId(),
                                String.valueOf(currentVideo.getChannelId())
                        );
                        AIRecommendBabelPingbackUtils.sendExitDialogClickPingback("back");
                        hideRetainingView();
                        return true;
                    } else {
                        LogUtils.d(logTag, "receive keycode back show retaining view");
                        show(0, null);
                        return true;
                    }
            }
        }

        return false;
    }

    @Override
    public boolean onInterceptKeyEvent(KeyEvent keyEvent) {
        // While the panel is shown, every key is claimed, whatever its action or code.
        if (getViewStatus() == IShowController.ViewStatus.STATUS_SHOW) {
            LogUtils.d(logTag, "onInterceptKeyEvent() return true");
            return true;
        }
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        // In the hidden state only a Back key-down can be claimed.
        if (keyEvent.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return false;
        }

        // Each guard below returns false when a precondition for showing is missing: no gate set,
        // fewer than six items, no current video, or an ad playing or paused.
        if (recomViewController == null) {
            LogUtils.d(logTag, "onInterceptKeyEvent() mRecomViewShowProvider is null");
            return false;
        }
        // Needs the six items stored by setData and a started video; isInWhiteChannel and
        // isLegalInChannel below dereference currentVideo.
        if (dataList == null || dataList.size() < 6 || currentVideo == null) {
            LogUtils.d(logTag, "onInterceptKeyEvent() mDataList is null");
            return false;
        }

        if (overlayContext.getPlayerManager().isAdPlayingOrPausing()) {
            LogUtils.d(logTag, "onInterceptKeyEvent() return false because adPlaying");
            return false;
        }

        boolean isInWhiteChannel = isInWhiteChannel();
        boolean isInPlayChannel = isLegalInChannel();
        boolean recomViewShown = recomViewController.canRecommend();
        boolean isReachLimit = isReachLimit();
        // The key is claimed only when every check holds. The channel must be whitelisted and
        // legal, this instance must not have shown the panel, canRecommend must be false, and no
        // limit may be reached. All four checks run first, even when an earlier one already fails.
        boolean ret=isInWhiteChannel && !hasShownThisSession && !recomViewShown && isInPlayChannel && !isReachLimit;
        LogUtils.d(logTag, "onInterceptKeyEvent() return ", ret,
                " isInWhiteChannel=", isInWhiteChannel,
                " isLegalInChannel=", isInPlayChannel,
                " recomViewHasShow=", recomViewShown,
                " mRetainingViewHasShow=", hasShownThisSession,
                " isReachLimit ", isReachLimit);

        return ret;
    }

    private boolean isReachLimit() {
        // The config JSON with dailycount and badcount is parsed only while both limits are -1. If
        // the config string is empty, both stay -1 and the read is retried on every call.
        if (dailyShowLimit == -1 && quitQuicklyLimit == -1) {
            try {
                String content = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getPlayerRetainingExit();
                LogUtils.d(logTag, "checkLimit  playerRetainingData=", content);
                if (!StringUtils.isEmpty(content)) {
                    JSONObject json = new JSONObject(content);
                    dailyShowLimit = json.getInt("dailycount");
                    quitQuicklyLimit = json.getInt("badcount");
                }

            } catch (JSONException e) {
                LogUtils.d(logTag, "checkConfigLimit", e);
                // Fallbacks after any parse error; they also overwrite a dailycount already parsed
                // when only badcount is missing.
                dailyShowLimit = 2;
                quitQuicklyLimit = 10;
            }
        }

        int quitQuicklyTime = SharedPreferencesFactory.get(context, "quit_quickly_times", 0);
        LogUtils.d(logTag, "checkConfigLimit quitQuicklyTime = ", quitQuicklyTime, " mQuitQuklyTimeLimit = ", quitQuicklyLimit);
        //快退次数超限
        if (quitQuicklyLimit <= quitQuicklyTime) {
            return true;
        }

        // The daily limit applies only when the last showing fell on the same calendar day as the
        // server time; on a new day it returns false, and recordShowTime later resets the count.
        // Example: with a limit of 2, two showings today give 2 >= 2, so the limit is reached.
        boolean isSameDay = isSameDay(DeviceUtils.getServerTimeMillis(), SharedPreferencesFactory.get(context, "last_show_time", 0L));
        if (isSameDay) {
            int todayShowTime = SharedPreferencesFactory.get(context, "today_show_times", 0);
            LogUtils.d(logTag, "checkConfigLimit isSameDay = ", isSameDay, " todayShowTime = ", todayShowTime, " mTodayShowTimeLimit = ", dailyShowLimit);
            return todayShowTime >= dailyShowLimit;
        }

        LogUtils.d(logTag, "checkConfigLimit isSameDay = ", isSameDay);
        return false;
    }

    private boolean isInWhiteChannel() {
        LogUtils.d(logTag, "checkGrayChannel mWhiteChannelIds=", whiteChannelIds);
        if (whiteChannelIds != null) {
            for (int i = 0; i < whiteChannelIds.size(); i++) {
                // Channel ids are compared as decimal strings, so whitelist entries must match
                // String.valueOf(getChannelId()), e.g. "1". A null whitelist yields false.
                if (StringUtils.equals(whiteChannelIds.get(i), String.valueOf(currentVideo.getChannelId()))) {
                    return true;
                }
            }
        }

        return false;
    }

    private boolean isLegalInChannel() {
        if (1 == currentVideo.getChannelId()) {
            // Channel 1 is rejected when the album id is neither "0" nor equal to the tvId, or
            // when playback has reached the tailer position.
            if (!StringUtils.equals("0", currentVideo.getAlbumId()) && !StringUtils.equals(currentVideo.getAlbumId(), currentVideo.getTvId())) {
                LogUtils.i(logTag, "checkLegalInChannel() the film has album");
                return false;
            }
            int currentPosition = playerManager.getCurrentPosition();
            // A value of -1 means no provider; the check below needs a non-negative value, so it
            // never rejects then. Example: a tailer at 5400000 with the current position at
            // 5500000 rejects, while a tailer of -1 passes.
            int tailerPositon = -1;
            if (positionProvider != null) {
                tailerPositon = positionProvider.getTailerPosition();
            }
            LogUtils.d(logTag, "checkLegalInChannel() currentPosition:", currentPosition, "; tailerPositon:", tailerPositon);
            if (currentPosition >= tailerPositon && tailerPositon >= 0) {
                return false;
            }
            return true;
        } else if (2 == currentVideo.getChannelId()) {
            // In channel 2, feature films qualify only as previews, and every other content type
            // qualifies. Channels other than 1 and 2 never qualify.
            if (currentVideo.getContentTypeV2() == ContentTypeV2.FEATURE_FILM) {
                if (!currentVideo.isPreview()) {
                    return false;
                }
                return true;
            }
            return true;
        }
        return false;
    }

    private boolean isViewShown() {
        // View.isShown also requires every ancestor to be visible, so a hidden player view counts
        // as not shown.
        return contentView != null && contentView.isShown();
    }

    private void initGrayChannel() {
        try {
            String playerRetainingData = SystemPreferences.getPlayerRetainingData(context);
            LogUtils.d(logTag, "initGrayChannell() a playerRetainingData=", playerRetainingData);
            // After a parse error, or when the result or its id list is null, whiteChannelIds
            // stays null and no channel qualifies.
            ChannelWhiteData channelWhiteData = JSON.parseObject(playerRetainingData, ChannelWhiteData.class);
            if (channelWhiteData != null) {
                if (channelWhiteData.getWhiteChannelIds() != null) {
                    whiteChannelIds = channelWhiteData.getWhiteChannelIds();
                }
            }
        } catch (com.alibaba.fastjson.JSONException e) {
            LogUtils.d(logTag, "initGrayChannell", e);
        }
    }

    private void hideRetainingView() {
        // Consults the shared view controller for key 30, this overlay's tag key, rather than
        // local state, so hide is requested only while the framework reports the overlay shown.
        if (PlayerViewController.getInstance().getViewStatus(30) == IShowController.ViewStatus.STATUS_SHOW) {
            hide(30);
        }
    }

    private void clearFocusHighlight() {
        if (focusedItemView != null) {
            // Only the last focused item is tracked, so only its wave is switched off.
            WaveAnimListener.getInstance().setFocusWave(context, focusedItemView, false);
        }
    }

    private void initAdapter() {
        LogUtils.d(logTag, "initAdapter");
        recomAdapter = new com.norlelor.video.app.player.recommend.ui.RetainingVideoAdapter(context, overlayContext.getVideoProvider().getSourceType());
    }

    private void initView8() {
        LogUtils.d(logTag, "initView()");

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates with playerView as the parent so the layout is attached directly; the child
        // views are then found through playerView and contentView.
        inflater.inflate(R.layout.player_layout_retaining, playerView);


        contentView = playerView.findViewById(R.id.player_retaining_content_view);
        recommendGridView = contentView.findViewById(R.id.horizontalgirdview);
        exitButton = contentView.findViewById(R.id.player_retaining_exit_fullscreen);
        TextView tittle=contentView.findViewById(R.id.player_retaining_title);
        Typeface typeface=FontManager.getInstance().getSerifTypeface();
        if(typeface!=null){
            tittle.setTypeface(typeface);
        }
        setupHorizontalGridView();
        // Guarded so the adapter is created and attached only once.
        if (recomAdapter == null) {//第一次才加
            initAdapter();
            recommendGridView.setAdapter(recomAdapter);
        }

        exitButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // scale button
                AnimationUtils.zoomAnimation(exitButton, hasFocus, 1.1f, 300, false, null);
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerInterRecomPingbackUtils.sendAIRecomPlayerExitPingback(
                        "exit",
                        String.valueOf(currentVideo.getChannelId()),
                        currentVideo.getTvId(),
                        currentVideo.getTvId(),
                        String.valueOf(currentVideo.getChannelId())
                );
                AIRecommendBabelPingbackUtils.sendExitDialogClickPingback("exit");
                // Exit first sends the pingbacks, then leaves full screen. It uses windowed mode
                // when the player supports it, otherwise it finishes the hosting activity if that
                // is a PlayerActivity not already finishing. In every case the panel is hidden
                // afterwards.
                if (overlayContext.getPlayerManager().isSupportWindowScreen()) {
                    overlayContext.getPlayerManager().changeScreenMode(ScreenMode.WINDOWED);
                } else {
                    if (context instanceof PlayerActivity) {
                        Activity activity = (Activity) context;
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                }
                hideRetainingView();
            }
        });
    }

    // 设置数据
    private void setData(List<IVideo> data) {
        if (data != null) {
            LogUtils.i(logTag, "setData size = ", data.size());
            // Lists shorter than six are ignored and the previous items are kept. Otherwise the
            // videos are converted to portrait items and the first six are kept, e.g. ten inputs
            // yield indices 0 to 5.
            if (data.size() < 6) {
                return;
            }
            List<RecomVideoItem> videoList = toRecomItems(VideoDataMaker.getInstance().dataListMakeup(data, QLayoutKind.PORTRAIT, 1, null)).subList(0, 6);
            dataList.clear();
            dataList.addAll(videoList);
        }
    }

    private void setupFocusLeave() {
        recommendGridView.setFocusLeaveForbidden(View.FOCUS_LEFT | View.FOCUS_RIGHT);
    }

    private void setLayoutProperties() {
        LogUtils.d(logTag, ">> setLayoutProperties");

        recommendGridView.setOrientation(LayoutManager.Orientation.HORIZONTAL);
        recommendGridView.setNumRows(1);
        recommendGridView.setFocusMode(1);
        recommendGridView.setScrollRoteScale(1.7f, 1.5f, 2.8f);
        // With no items yet, the grid is made unable to take focus.
        if (ListUtils.isEmpty(dataList)) {
            recommendGridView.setFocusable(false);
        }
        recommendGridView.setQuickFocusLeaveForbidden(false);

        int horizontalPadding = ResourceUtil.getDimen(R.dimen.dimen_56dp);
        recommendGridView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        recommendGridView.setHorizontalMargin(ResourceUtil.getDimen(R.dimen.dimen_33dp));
    }

    private void setVideo(IVideo video) {
        if (video != null) {
            LogUtils.i(logTag, "setVideo = ", video.getAlbumId());
            currentVideo = video;
        }
    }

    private void setupHorizontalGridView() {
        LogUtils.d(logTag, ">> setupHorizontalGridView");

        setLayoutProperties();
        setupFocusLeave();
        setupListeners();
    }

    private void setupListeners() {
        LogUtils.d(logTag, ">> setupListeners");

        recommendGridView.setOnItemClickListener(itemClickListener);
        recommendGridView.setOnItemFocusChangedListener(itemFocusListener);
    }

    private boolean isSameDay(long date1, long date2) {
        try {
            // Each time is formatted to second precision and parsed back, then year, month and day
            // are compared in the default time zone; any exception gives false. Example: 23:59 and
            // 00:01 the next day give false. A last_show_time left at its default 0 is the epoch
            // start, so a first showing never counts as the same day.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
            Long data1Long = new Long(date1);
            // 创建 Long 类型对象
            Long data2Long = new Long(date2);
            String s1 = df.format(data1Long);
            String s2 = df1.format(data2Long);
            Date d1 = df.parse(s1);
            Date d2 = df1.parse(s2);
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(d1);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(d2);
            //判断 年，月，日是否完全相同
            if (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                    && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
                    && calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH)) {

                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    private void updateQuitQuicklyTimes() {
        // Elapsed time since the last showing. A hide under 2000 ms after showing counts as a
        // quick quit and adds one, while any slower hide resets the count to 0. Example:
        // dismissing after 1500 ms raises 3 to 4, and dismissing after 2500 ms sets it to 0.
        long time = DeviceUtils.getServerTimeMillis() - SharedPreferencesFactory.get(context, "last_show_time", 0L);
        if (time < 2000) {
            int times = SharedPreferencesFactory.get(context, "quit_quickly_times", 0) + 1;
            SharedPreferencesFactory.set(context, "quit_quickly_times", times);
        } else {
            SharedPreferencesFactory.set(context, "quit_quickly_times", 0);
        }
    }

    private void recordShowTime() {
        long nowTime = DeviceUtils.getServerTimeMillis();

        long lastShowTime = SharedPreferencesFactory.get(context, "last_show_time", 0L);

        // The old last_show_time is read before it is overwritten below; otherwise the daily count
        // would never reset. Example: a last showing yesterday sets today_show_times to 1, and
        // another showing today makes it 2.
        if (isSameDay(nowTime, lastShowTime)) {
            int todayShowTime = SharedPreferencesFactory.get(context, "today_show_times", 0);
            todayShowTime++;
            SharedPreferencesFactory.set(context, "today_show_times", todayShowTime);
        } else {
            SharedPreferencesFactory.set(context, "today_show_times", 1);
        }

        SharedPreferencesFactory.set(context, "last_show_time", nowTime);
    }

    // 补充单个视频项的焦点动画
    private RecyclerView.OnItemFocusChangedListener itemFocusListener = new RecyclerView.OnItemFocusChangedListener() {
        // With no items, the focused view is only zoomed; the selection, index check and wave are
        // skipped.
        @Override
        public void onItemFocusChanged(ViewGroup parent, RecyclerView.ViewHolder itemHolder, boolean hasFocus) {
            AlbumView albumView = (AlbumView) itemHolder.itemView;
            LogUtils.d(logTag, "onItemFocusChanged, hasFocus=", hasFocus);
            if (ListUtils.isEmpty(dataList)) {
                AnimationUtil.zoomAnimation(itemHolder.itemView, hasFocus, 1.1f, 300, false);
                LogUtils.d(logTag, "onItemFocusChanged, mDataList is empty.");
                return;
            }

            albumView.setSelectedWithNoFocus(hasFocus);
            if (hasFocus) {
                int currentFocuedIndex = ((RecyclerView) parent).getFocusPosition();
                // A focus index outside dataList returns early, skipping the zoom and wave for
                // that change.
                if (currentFocuedIndex < 0 || currentFocuedIndex > dataList.size() - 1) {
                    LogUtils.e(logTag, "onItemFocusChanged, invalid index, index=", currentFocuedIndex, ", mDataList.size()=", dataList.size());
                    return;
                }
                IVideo focusedVideo = dataList.get(currentFocuedIndex).getData();
                // Brought to the front, with a relayout requested, so the enlarged item draws over
                // its neighbours.
                itemHolder.itemView.bringToFront();
                itemHolder.itemView.getParent().requestLayout();
                LogUtils.d(logTag, "onItemFocusChanged, index=", currentFocuedIndex, ", focusedVideo=", focusedVideo);

            }
            // scale button
            AnimationUtil.zoomAnimation(itemHolder.itemView, hasFocus, 1.1f, 300, false);
            if (hasFocus) {
                // Remembered for clearFocusHighlight when the panel hides.
                focusedItemView = itemHolder.itemView;
            }

            albumView.setItemScale(1.1f);
            WaveAnimListener.getInstance().setFocusWave(parent.getContext(), albumView, hasFocus);

        }
    };

    private RecyclerView.OnItemClickListener itemClickListener = new RecyclerView.OnItemClickListener() {
        @Override
        public void onItemClick(ViewGroup parent, RecyclerView.ViewHolder itemHolder) {
            IVideo clickVideo = null;

            // The layout position indexes dataList directly; with an empty list clickVideo stays
            // null and the click is ignored.
            int position=itemHolder.getLayoutPosition();
            if (!ListUtils.isEmpty(dataList)) {
                clickVideo = dataList.get(position).getData();
            }


            LogUtils.d(logTag, "onItemClick, clicked position = " + position, " clickVideo = " + clickVideo);

            if (clickVideo == null) {
                return;
            }

            PlayerUtils.notifyAIRecomRetainingItemClicked();


            boolean isLastItem = false;
            // The last item (index 5 of six) opens overlay 27 with 103 instead of switching video.
            // Earlier items tag stats with "player_exit" and switch playback to the clicked video.
            // Either way the panel then hides.
            if (position == dataList.size() - 1) {
                isLastItem = true;
            }
            reportItemClick(clickVideo, position, isLastItem);
            if (isLastItem) {
                overlayContext.showOverlay(27, 103, null);
            } else {
                statsManager.setTVs2("player_exit");
                overlayContext.getPlayerManager().switchVideo(clickVideo);
            }

            hideRetainingView();
        }
    };

    private void reportItemClick(IVideo clickVideo, int position, boolean isLastItem) {
        // The last item is reported with label "recom" and the current video's ids. Other items
        // use their one-based position, e.g. index 0 as "1", with the clicked video's channel and
        // ids.
        if (isLastItem) {
            PlayerInterRecomPingbackUtils.sendAIRecomPlayerExitPingback(
                    "recom",
                    String.valueOf(currentVideo.getChannelId()),
                    currentVideo.getTvId(),
                    currentVideo.getTvId(),
                    String.valueOf(currentVideo.getChannelId())
            );
            AIRecommendBabelPingbackUtils.sendExitDialogClickPingback("recom");
        } else {
            PlayerInterRecomPingbackUtils.sendAIRecomPlayerExitPingback(
                    String.valueOf(position + 1),
                    String.valueOf(clickVideo.getChannelId()),
                    clickVideo.getTvId(),
                    currentVideo.getTvId(),
                    String.valueOf(currentVideo.getChannelId())
            );
            AIRecommendBabelPingbackUtils.sendExitDialogItemClickPingback(
                    String.valueOf(position + 1),
                    String.valueOf(clickVideo.getChannelId()),
                    clickVideo.getTvId(),
                    clickVideo.getAlbumId()
            );
        }
    }

    private List<RecomVideoItem> toRecomItems(List<IData> iDatas) {
        List<RecomVideoItem> datas = new ArrayList<RecomVideoItem>();
        if (iDatas != null) {
            for (IData iData : iDatas) {
                // Every item produced by dataListMakeup is cast to RecomVideoItem, so it must be
                // of that type; the mark is turned off on each one. A null input gives an empty
                // list.
                RecomVideoItem recomVideoItem = (RecomVideoItem) iData;
                recomVideoItem.setShowMark(false);
                datas.add(recomVideoItem);
            }
        }

        return datas;
    }

    // Without a provider, the tailer check in isLegalInChannel never rejects.
    public void setPositionProvider(PositionProvider provider) {
        positionProvider = provider;
    }

    // Gate consulted by onInterceptKeyEvent; until it is set, Back is never claimed.
    public void setRecomViewController(RecommendGate controller) {
        recomViewController = controller;
    }
}
