/*
 * Runs an on-screen check of playback capabilities: it plays a test video with chosen playback
 * methods switched on, times the viewing with a 15-second countdown, then offers OK and error
 * choices whose handling, like the item list and play parameters, comes from subclasses. The field
 * status, together with the show methods that set it, decides which buttons and labels are
 * visible. Remote keys go through dispatchKeyEvent and clicks through onClick, and both lead to
 * the same actions. Player events reach PlayerCallback, which starts, pauses and resumes the
 * countdown and records failures. Each result is written to preferences, the lab cache and
 * PlayerCapabilityManager.
 */
package com.norlelor.video.app.player.inspectcap.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ISnapCapability;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.SnapCapability;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.PlayerInitParamsFactory;
import com.norlelor.video.app.player.data.provider.video.VideoItem;
import com.norlelor.video.app.player.dispatch.VideoPlayerWrapper;
import com.norlelor.video.app.player.error.ErrorHelper;
import com.norlelor.video.app.player.generator.ReleasablePlayerManager;
import com.norlelor.video.app.player.inspectcap.InspectCapCallback;
import com.norlelor.video.app.player.inspectcap.InspectCapConfig;
import com.norlelor.video.app.player.inspectcap.InspectCapItem;
import com.norlelor.video.app.player.inspectcap.InspectCapListener;
import com.norlelor.video.app.player.inspectcap.InspectCapLoading;
import com.norlelor.video.app.player.inspectcap.InspectCapOverlay;
import com.norlelor.video.app.player.inspectcap.InspectCapPingProvider;
import com.norlelor.video.app.player.inspectcap.InspectCapPlayView;
import com.norlelor.video.app.player.inspectcap.InspectCapPlayer;
import com.norlelor.video.app.player.inspectcap.InspectCapPreference;
import com.norlelor.video.app.player.utils.BasePlayerProfile;
import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.app.player.utils.PlayerLabCache;
import com.norlelor.video.core.uicomponent.witget.button.IQButton;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.configs.AppClientUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.player.PlayerCapabilityManager;
import com.norlelor.video.widget.view.CountDownTextView;
import com.sccngitv.rzd.R;

import java.util.List;

/**
 * Subclasses supply the item list, the play parameters, the test video id and the reaction to OK
 * and error. The base class owns the views, the countdown, the player's life cycle and the status
 * changes.
 */
public abstract class BaseInspectCapController implements View.OnClickListener, CountDownTextView.ICountDownCallback  {
    protected InspectCapPlayer player;
    protected TextView titleView;
    protected TextView subTitleView;
    protected IQButton startBtn;
    protected IQButton continueBtn;
    protected IQButton quitBtn;
    protected IQButton finishBtn;
    protected IQButton reInspectBtn;
    protected IQButton okBtn;
    protected IQButton errorBtn;
    protected LinearLayout inspectingLayout;
    protected FrameLayout btnLayout;
    protected Context context;
    protected InspectCapCallback callback;
    protected String source;
    /**
     * The screen state that decides which views are shown and how keys are read. Each show method
     * sets it.
     */
    protected BaseInspectCapController.STATUS status;
    /**
     * The state saved when the back view opens, so the continue button and a second back press can
     * return to it.
     */
    protected BaseInspectCapController.STATUS preStatus;
    protected List<InspectCapItem> inspectItems;
    protected Intent mIntent;
    private InspectCapOverlay overlay;
    private InspectCapPlayView playView;
    private TextView inspectingTextView;
    private ViewGroup container;
    private TextView keyRemindView;
    private ImageView inspectingIcon;
    private RotateAnimation rotateAnimation;
    protected CountDownTextView countDownView;
    /**
     * The last result passed to showFinishView, kept so that leaving the back view can show the
     * same finish screen again.
     */
    private boolean isSuccess = false;
    /**
     * The index into inspectItems of the item under check. advanceItemIndex moves it forward and a
     * full reInspect sets it back to 0.
     */
    private int currentIndex;
    public static String PLAY_LAB_SOURCE = "playlab";
    public static String PLAYER_SOURCE = "player";
    private BaseInspectCapController.FocusChangeListener focusChangeListener = new BaseInspectCapController.FocusChangeListener();
    /**
     * Bound to the main looper, so both delayed view changes run on the UI thread. What 1 returns
     * from the key reminder to the inspecting view, and what 2 opens the choice view.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    BaseInspectCapController.this.showInspectingView();
                    break;
                case 2:
                    BaseInspectCapController.this.showChooseView();
            }

        }
    };

    /**
     * The intent must not be null, because its extras are read straight away. initData runs before
     * initView because showIdleView, called at the end of initView, walks inspectItems, so
     * initData must fill that list. By the usual Java rule, these abstract hooks run before the
     * subclass's own field initializers.
     */
    public BaseInspectCapController(Context context, ViewGroup container, InspectCapCallback callback, Intent intent) {
        this.status = BaseInspectCapController.STATUS.IDLE;
        this.preStatus = this.status;
        LogUtils.i("player/inspect/BaseInspectCapController", new Object[]{"BaseInspectCapController sourceIntent=", intent.getExtras()});
        this.context = context;
        this.container = container;
        this.callback = callback;
        this.mIntent = intent;
        this.source = intent.getStringExtra("inspect_source");
        // A missing or empty inspect_source extra counts as the play-lab source.
        if (TextUtils.isEmpty(this.source)) {
            this.source = PLAY_LAB_SOURCE;
        }

        this.initData();
        this.initView();
        this.initPresenter();
    }

    /**
     * Key codes 21 and 22 are the Android D-pad left and right codes, so sideways presses get a
     * different shake from up and down presses.
     */
    private void shakeFocusView(int keyCode) {
        if (keyCode == 21 || keyCode == 22) {
            View focusView = this.container.findFocus();
            AnimationUtil.shakeAnimation(this.context, focusView, 17);
        } else {
            AnimationUtil.shakeAnimation(this.context, this.container.findFocus(), 33);
        }

    }

    /**
     * Pending handler messages are cleared so a delayed return to the inspecting view cannot draw
     * over the back view.
     */
    private void showBackView() {
        LogUtils.d("player/inspect/BaseInspectCapController", "showBackView");
        this.handler.removeCallbacksAndMessages((Object)null);
        // The guard stops a repeated back press from overwriting the saved state with BACK, which
        // would leave resumePreviousView with nothing to return to.
        if (this.status != BaseInspectCapController.STATUS.BACK) {
            this.preStatus = this.status;
            this.status = BaseInspectCapController.STATUS.BACK;
        }

        if (this.callback != null) {
            this.callback.reportExit();
        }

        this.resetViews();
        this.subTitleView.setVisibility(View.VISIBLE);
        this.startBtn.setVisibility(View.GONE);
        this.finishBtn.setVisibility(View.GONE);
        this.reInspectBtn.setVisibility(View.GONE);
        this.quitBtn.setVisibility(View.VISIBLE);
        this.continueBtn.setVisibility(View.VISIBLE);
        this.btnLayout.setVisibility(View.VISIBLE);
        this.okBtn.setVisibility(View.GONE);
        this.errorBtn.setVisibility(View.GONE);
        this.inspectingLayout.setVisibility(View.GONE);
        this.continueBtn.requestFocus();
    }

    // Returns to the view that was shown before the back view.
    private void resumePreviousView() {
        // Only IDLE, INSPECTING, CHOOSE and FINISH are restored. For any other saved state the
        // back view stays on screen.
        if (this.preStatus == BaseInspectCapController.STATUS.IDLE) {
            this.showIdleView();
        }

        if (this.preStatus == BaseInspectCapController.STATUS.INSPECTING) {
            // A countdown that was paused on the way into the back view (status 3) is resumed. One
            // that never started (status 0) is started only if the video is already playing.
            if (this.countDownView.getCurrentStatus() == 3) {
                this.countDownView.resume();
            }

            if (this.player.isPlaying() && this.countDownView.getCurrentStatus() == 0) {
                this.countDownView.start();
            }

            this.showInspectingView();
        }

        if (this.preStatus == BaseInspectCapController.STATUS.CHOOSE) {
            this.showChooseView();
        }

        if (this.preStatus == BaseInspectCapController.STATUS.FINISH) {
            this.showFinishView(this.isSuccess);
        }

    }

    /**
     * Runs at the end of initView and when returning from the back view.
     */
    private void showIdleView() {
        LogUtils.d("player/inspect/BaseInspectCapController", "showIdleView");
        this.status = BaseInspectCapController.STATUS.IDLE;
        this.resetViews();
        boolean isInspected = true;

        int i;
        // The loop does not stop early, and isInspected stays true only when no item has status 0.
        // For example, statuses [1, -1] relabel the start button as re-inspect, while [1, 0] keep
        // the start label. An empty list also gets the re-inspect label.
        for(i = 0; i < this.inspectItems.size(); ++i) {
            if (this.inspectItems.get(i).getStatus() == 0) {
                isInspected = false;
            }
        }

        if (isInspected) {
            this.startBtn.setText(R.string.player_inspect_reinspect);
        }

        this.subTitleView.setVisibility(View.VISIBLE);
        this.startBtn.setVisibility(View.VISIBLE);
        this.finishBtn.setVisibility(View.GONE);
        this.reInspectBtn.setVisibility(View.GONE);
        this.quitBtn.setVisibility(View.GONE);
        this.continueBtn.setVisibility(View.GONE);
        this.okBtn.setVisibility(View.GONE);
        this.errorBtn.setVisibility(View.GONE);
        this.btnLayout.setVisibility(View.VISIBLE);
        this.inspectingLayout.setVisibility(View.GONE);
        this.startBtn.requestFocus();
    }

    /**
     * Shown when a key is pressed during a check. The spinner and its label are hidden, and
     * message 1 brings them back through showInspectingView 1.5 seconds later. Removing message 1
     * first means repeated presses restart the 1.5-second wait instead of queuing several returns.
     */
    private void showKeyRemind() {
        LogUtils.d("player/inspect/BaseInspectCapController", "showKeyRemind");
        this.inspectingIcon.clearAnimation();
        this.inspectingIcon.setVisibility(View.GONE);
        this.inspectingTextView.setVisibility(View.GONE);
        this.keyRemindView.setVisibility(View.VISIBLE);
        this.subTitleView.setVisibility(View.VISIBLE);
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessageDelayed(1, 1500L);
    }

    /**
     * Only explicit next-focus ids set on the focused view count. The Android D-pad codes are 19
     * up, 20 down, 21 left and 22 right, and -1 means no id is set. With nothing focused, the
     * result is false.
     */
    private boolean canMoveFocus(int keyCode) {
        View focusView = this.container.findFocus();
        if (focusView != null) {
            if (keyCode == 21 && focusView.getNextFocusLeftId() != -1) {
                return true;
            }

            if (keyCode == 22 && focusView.getNextFocusRightId() != -1) {
                return true;
            }

            if (keyCode == 19 && focusView.getNextFocusUpId() != -1) {
                return true;
            }

            if (keyCode == 20 && focusView.getNextFocusDownId() != -1) {
                return true;
            }
        }

        LogUtils.d("player/inspect/BaseInspectCapController", "canMoveFocus false");
        return false;
    }

    private String getImageUrl() {
        return InspectCapConfig.getImageUrl(this.getFeatureKey());
    }

    /**
     * Each item's feature name is turned into its capability bit value and enabled with the item's
     * first method. Retry is turned off through the b_snapcapability_disable_retry flag, so a
     * failing method surfaces as an error instead of being retried.
     */
    private ISnapCapability createSnapCapability() {
        SnapCapability snapCapability = new SnapCapability();

        for(int i = 0; i < this.inspectItems.size(); ++i) {
            InspectCapItem item = this.inspectItems.get(i);
            snapCapability.setEnablePlaybackMethod(PlayerCapabilityManager.getInstance().featureString2LongWhenSet(item.getFeature()), item.getFirstInspectMethod());
        }

        Parameter param = Parameter.createInstance();
        param.setBoolean("b_snapcapability_disable_retry", true);
        param.setInvokeType(5000);
        snapCapability.setParameter(param);
        return snapCapability;
    }

    /**
     * The video wraps an empty Album and takes its tv id from the subclass. Only for the player
     * source does it carry a start position, read from the inspect_play_postion extra, which is -1
     * when absent.
     */
    private IVideo createVideo() {
        Album album = new Album();
        IVideo video = new VideoItem(album);
        video.setTvId(this.getTvId());
        if (this.isPlayerSource()) {
            video.setVideoPlayTime(this.mIntent.getIntExtra("inspect_play_postion", -1));
            LogUtils.d("player/inspect/BaseInspectCapController", new Object[]{"getVideo playtime = ", video.getVideoPlayTime()});
        }

        return video;
    }

    /**
     * playView is added at index 0 so it stays beneath the tip layout added later. The play-lab
     * source shows an image loading view with the feature's picture, and the other sources show a
     * plain loading view.
     */
    private void initView() {
        this.currentIndex = 0;
        this.playView = new InspectCapPlayView(this.context);
        this.playView.setKeepScreenOn(true);
        InspectCapLoading loading;
        if (this.isPlayLabSource()) {
            loading = new InspectCapLoading(InspectCapLoading.TYPE_IMAGE, this.context);
            loading.loadImage(this.getImageUrl());
        } else {
            loading = new InspectCapLoading(InspectCapLoading.TYPE_LOADING, this.context);
        }

        this.playView.addLoading(loading);
        loading.show();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.container.setBackgroundColor(-16777216);
        this.container.addView(this.playView, 0, params);
        this.overlay = new InspectCapOverlay(this.playView);
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View rootView = inflater.inflate(R.layout.player_inspect_cap_tip, (ViewGroup)null);
        // The tip layout spans the full width, with a fixed height from a dimension resource, and
        // sits at the bottom of the container.
        FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(-1, (int)this.context.getResources().getDimension(R.dimen.dimen_454dp));
        tipParams.gravity = Gravity.BOTTOM;
        this.container.addView(rootView, tipParams);
        this.btnLayout = (FrameLayout)rootView.findViewById(R.id.player_inspect_btn_layout);
        this.inspectingLayout = (LinearLayout)rootView.findViewById(R.id.player_inspect_inspecting_layout);
        this.titleView = (TextView)rootView.findViewById(R.id.inspect_cap_title);
        this.subTitleView = (TextView)rootView.findViewById(R.id.inspect_cap_sub_title);
        this.keyRemindView = (TextView)rootView.findViewById(R.id.inspect_cap_key_remind);
        this.inspectingIcon = (ImageView)rootView.findViewById(R.id.player_inspect_icon);
        this.inspectingTextView = (TextView)rootView.findViewById(R.id.player_inspect_inspecting);
        this.startBtn = (IQButton)rootView.findViewById(R.id.player_inspect_start_btn);
        this.startBtn.setOnClickListener(this);
        this.startBtn.setOnFocusChangeListener(this.focusChangeListener);
        this.continueBtn = (IQButton)rootView.findViewById(R.id.player_inspect_continue_btn);
        this.continueBtn.setOnClickListener(this);
        this.continueBtn.setOnFocusChangeListener( this.focusChangeListener);
        this.quitBtn = (IQButton)rootView.findViewById(R.id.player_inspect_quit_btn);
        this.quitBtn.setOnClickListener(this);
        this.quitBtn.setOnFocusChangeListener(this.focusChangeListener);
        this.finishBtn = (IQButton)rootView.findViewById(R.id.player_inspect_finish_btn);
        this.finishBtn.setOnClickListener(this);
        this.finishBtn.setOnFocusChangeListener(this.focusChangeListener);
        this.reInspectBtn = (IQButton)rootView.findViewById(R.id.player_inspect_reinspect_btn);
        this.reInspectBtn.setOnClickListener(this);
        this.reInspectBtn.setOnFocusChangeListener(this.focusChangeListener);
        this.okBtn = (IQButton)rootView.findViewById(R.id.player_inspect_ok_btn);
        this.okBtn.setOnClickListener(this);
        this.okBtn.setOnFocusChangeListener(this.focusChangeListener);
        this.errorBtn = (IQButton)rootView.findViewById(R.id.player_inspect_error_btn);
        this.errorBtn.setOnClickListener(this);
        this.errorBtn.setOnFocusChangeListener( this.focusChangeListener);
        this.countDownView = (CountDownTextView)rootView.findViewById(R.id.inspect_cap_countdown);
        // The text is set before init so the full "(15S)" shows before the first tick. init fixes
        // the count at 15 seconds, framed by "(" and "S)".
        this.countDownView.setText("(15S)");
        this.countDownView.setCountDownCallback(this, 0);
        this.countDownView.init((String)null, 15L, "(", "S)");
        // Pivots 1 and 0.5 mean relative to the view itself at half its size, so the icon spins
        // around its centre. It turns once every 1000 ms at a steady rate, and a repeat count of
        // -1 keeps it going until clearAnimation.
        this.rotateAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
        this.rotateAnimation.setDuration(1000L);
        this.rotateAnimation.setInterpolator(new LinearInterpolator());
        this.rotateAnimation.setRepeatCount(-1);
        this.showIdleView();
    }

    /**
     * Returns every item to the unchecked state before a new run: status 0, not inspected, methods
     * reloaded, stored result -1, and the user config reset with the first method. startPlay and a
     * full reInspect call this before building the snap capability, so the capability uses the
     * reloaded methods.
     */
    private void resetInspectItems() {
        for(int i = 0; i < this.inspectItems.size(); ++i) {
            InspectCapItem item = this.inspectItems.get(i);
            item.setStatus(0);
            item.setHasInspected(false);
            item.setInspectMethods(PlayerCapabilityManager.getInstance().getInspectCapMethod(item.getFeature()));
            InspectCapPreference.saveInspectResult(this.context, item.getFeature(), -1);
            PlayerCapabilityManager.getInstance().setUserConfig(PlayerCapabilityManager.getInstance().featureString2LongWhenSet(item.getFeature()), 0, item.getFirstInspectMethod());
            // The two 4K features share one result, so resetting one also resets the other.
            if (TextUtils.equals(item.getFeature(), "vod4KH211")) {
                // vodH211 is also cleared, but only when its default capability is 0. Otherwise
                // its user config is left as it is.
                if (PlayerCapabilityManager.getInstance().getDefaultCapability("vodH211") == 0) {
                    PlayerCapabilityManager.getInstance().setUserConfig(PlayerCapabilityManager.getInstance().featureString2LongWhenSet("vodH211"), 0, 0);
                }

                PlayerCapabilityManager.getInstance().setUserConfig(PlayerCapabilityManager.getInstance().featureString2LongWhenSet("vod4KHigh"), 0, 0);
            }

            if (TextUtils.equals(item.getFeature(), "vod4KHigh")) {
                if (PlayerCapabilityManager.getInstance().getDefaultCapability("vodH211") == 0) {
                    PlayerCapabilityManager.getInstance().setUserConfig(PlayerCapabilityManager.getInstance().featureString2LongWhenSet("vodH211"), 0, 0);
                }

                PlayerCapabilityManager.getInstance().setUserConfig(PlayerCapabilityManager.getInstance().featureString2LongWhenSet("vod4KH211"), 0, 0);
            }
        }

    }

    /**
     * Runs only while the video is playing and when the inspect_need_record_history extra is true
     * or absent. The server time is cut to whole seconds, so 12,345 ms becomes 12, and that value
     * is used as both the added and the upload time. The position comes from the test player,
     * while the album and tv ids come from intent extras.
     */
    private void recordHistory() {
        if (this.player != null && this.player.isPlaying() && this.mIntent.getBooleanExtra("inspect_need_record_history", true)) {
            long realTimeMillis = DeviceUtils.getServerTimeMillis();
            long addedTime = realTimeMillis / 1000L;
            Context context = AppRuntimeEnv.get().getApplicationContext();
            String cookie = AppClientUtils.getCookie(context);
            Album album = new Album();
            album.qpId = this.mIntent.getStringExtra("inspect_album_id");
            IVideo video = new VideoItem(album);
            video.setTvId(this.mIntent.getStringExtra("inspect_tv_id"));
            video.setVideoPlayTime(this.player.getCurrentPosition());
            HistoryInfo info = (new HistoryInfo.Builder(cookie)).album(video.getAlbum()).addedTime(addedTime).uploadTime(addedTime).isStopPlay(false).build();
            GetInterfaceTools.getIHistoryCacheManager().uploadHistory(info, true);
        }

    }

    /**
     * Reached from the countdown's onFinish and from handler message 2. Handler messages are
     * cleared first so a pending key-reminder return cannot replace the choice buttons with the
     * inspecting view.
     */
    protected void showChooseView() {
        LogUtils.d("player/inspect/BaseInspectCapController", "showChooseView");
        this.handler.removeCallbacksAndMessages((Object)null);
        this.status = BaseInspectCapController.STATUS.CHOOSE;
        this.resetViews();
        this.subTitleView.setVisibility(View.VISIBLE);
        this.startBtn.setVisibility(View.GONE);
        this.continueBtn.setVisibility(View.GONE);
        this.quitBtn.setVisibility(View.GONE);
        this.reInspectBtn.setVisibility(View.GONE);
        this.finishBtn.setVisibility(View.GONE);
        this.okBtn.setVisibility(View.VISIBLE);
        this.errorBtn.setVisibility(View.VISIBLE);
        this.btnLayout.setVisibility(View.VISIBLE);
        this.inspectingLayout.setVisibility(View.GONE);
        this.okBtn.requestFocus();
    }

    /**
     * The finish button always takes focus. After a failure, pressing right moves to the
     * re-inspect button. After a success the right target is cleared to -1, so a right press makes
     * canMoveFocus return false and the focused view shakes.
     */
    protected void showFinishView(boolean isSuccess) {
        LogUtils.d("player/inspect/BaseInspectCapController", new Object[]{"showFinishView isSuccess = ", isSuccess});
        this.handler.removeCallbacksAndMessages((Object)null);
        this.isSuccess = isSuccess;
        this.status = BaseInspectCapController.STATUS.FINISH;
        this.resetViews();
        this.subTitleView.setVisibility(View.VISIBLE);
        this.startBtn.setVisibility(View.GONE);
        this.continueBtn.setVisibility(View.GONE);
        this.quitBtn.setVisibility(View.GONE);
        this.okBtn.setVisibility(View.GONE);
        this.errorBtn.setVisibility(View.GONE);
        this.finishBtn.setVisibility(View.VISIBLE);
        if (!isSuccess) {
            this.reInspectBtn.setVisibility(View.VISIBLE);
            this.finishBtn.setNextFocusRightId(R.id.player_inspect_reinspect_btn);
        } else {
            this.reInspectBtn.setVisibility(View.GONE);
            this.finishBtn.setNextFocusRightId(-1);
        }

        this.btnLayout.setVisibility(View.VISIBLE);
        this.inspectingLayout.setVisibility(View.GONE);
        this.finishBtn.requestFocus();
    }

    /**
     * Unlike the other show methods, this one leaves pending handler messages alone, because it is
     * itself the target of message 1.
     */
    protected void showInspectingView() {
        LogUtils.d("player/inspect/BaseInspectCapController", "showInspectingView");
        this.status = BaseInspectCapController.STATUS.INSPECTING;
        this.resetViews();
        this.subTitleView.setVisibility(View.VISIBLE);
        this.btnLayout.setVisibility(View.GONE);
        this.inspectingIcon.setVisibility(View.VISIBLE);
        this.inspectingIcon.startAnimation(this.rotateAnimation);
        this.inspectingTextView.setVisibility(View.VISIBLE);
        this.keyRemindView.setVisibility(View.GONE);
        this.inspectingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * An empty item list only sets EMPTY_ITEM and calls resetViews; it shows no inspecting view
     * and does not play. The first real run creates the player. Later runs reuse it and start the
     * countdown here only if playback is already under way and the countdown is at status 0.
     * Otherwise PlayerCallback.onStarted starts it.
     */
    protected void startInspect() {
        LogUtils.d("player/inspect/BaseInspectCapController", "startInspect");
        if (ListUtils2.isListEmpty(this.inspectItems)) {
            this.status = BaseInspectCapController.STATUS.EMPTY_ITEM;
            this.resetViews();
        } else {
            if (this.callback != null) {
                this.callback.onInspectSucceeded();
            }

            this.status = BaseInspectCapController.STATUS.INSPECTING;
            this.showInspectingView();
            if (this.player == null) {
                this.startPlay();
            } else if (this.player.isPlaying() && this.countDownView.getCurrentStatus() == 0) {
                this.countDownView.start();
            }

        }
    }

    /**
     * The previously registered player is released before this one is registered, so only one
     * releasable player is held at a time. The snap capability and the inspect parameters are set
     * before playVideo so the very first playback already uses them. Items are reset first because
     * createSnapCapability reads their methods.
     */
    protected void startPlay() {
        LogUtils.d("player/inspect/BaseInspectCapController", "startPlay");
        ReleasablePlayerManager.getInstance().releaseOldPlayer();
        this.resetInspectItems();
        Parameter param = PlayerInitParamsFactory.createInitParams(SourceType.VOD);
        param.setBoolean("support_level_bitstream", false);
        VideoPlayerWrapper wrapper = new VideoPlayerWrapper(param);
        this.player = new InspectCapPlayer(this.context, wrapper, this.overlay, new BasePlayerProfile());
        this.player.setListener(new BaseInspectCapController.PlayerCallback());
        wrapper.setDisplay(this.overlay);
        ReleasablePlayerManager.getInstance().setReleasablePlayer(this.player);
        this.player.setSnapCapability(this.createSnapCapability());
        this.player.setInspectParams(this.createParameter());
        this.player.playVideo(this.createVideo());
    }

    /**
     * Stops at the last index. With three items the index goes 0, 1, 2, 2. With an empty list,
     * size minus one is -1, so the index stays 0.
     */
    protected void advanceItemIndex() {
        if (this.currentIndex < this.inspectItems.size() - 1) {
            ++this.currentIndex;
        }

    }

    /**
     * Writes one result to all four stores, in this order: saved result, saved method, lab cache,
     * and capability manager user config. The ping value is refreshed last so it reads the stored
     * data.
     */
    protected void updateCapabilityConfig(int inspectResult, String feature, int method) {
        LogUtils.d("player/inspect/BaseInspectCapController", new Object[]{"updatePreferenceAndConfig feature = ", feature, " testMethod = ", method, " ressult = ", inspectResult});
        InspectCapPreference.saveInspectResult(this.context, feature, inspectResult);
        InspectCapPreference.saveMethodResult(this.context, feature, method);
        PlayerLabCache.getInstance().setLabStatus(feature, inspectResult);
        PlayerCapabilityManager.getInstance().setUserConfig(PlayerCapabilityManager.getInstance().featureString2LongWhenSet(feature), inspectResult, method);
        InspectCapPingProvider.getInstance().updateSwistatValue(this.context);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.d("player/inspect/BaseInspectCapController", new Object[]{"dispatchKeyEvent event = ", event, "prestatus = ", this.preStatus});
        boolean handled = false;
        // Only the first ACTION_DOWN of a press is handled. Key repeats and key-up events return
        // false.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            switch(event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    // In the FINISH state back does nothing and returns false. In the BACK state
                    // it returns to the saved view but still returns false. In any other state, a
                    // running countdown (status 1) during a check is paused before the back view
                    // opens, so the back view does not eat into the 15 seconds.
                    if (this.status != BaseInspectCapController.STATUS.FINISH && this.status != BaseInspectCapController.STATUS.BACK) {
                        if (this.status == BaseInspectCapController.STATUS.INSPECTING && this.countDownView.getCurrentStatus() == 1) {
                            this.countDownView.pause();
                        }

                        this.showBackView();
                        handled = true;
                    } else if (this.status == BaseInspectCapController.STATUS.BACK) {
                        this.resumePreviousView();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // D-pad presses return false so the normal focus search can still move focus.
                    // During a check they only show the key reminder. Otherwise the focused view
                    // shakes when it has no explicit target in that direction.
                    if (this.status == BaseInspectCapController.STATUS.INSPECTING) {
                        this.showKeyRemind();
                        return handled;
                    }

                    if (!this.canMoveFocus(event.getKeyCode())) {
                        this.shakeFocusView(event.getKeyCode());
                    }
                    return handled;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Mirrors onClick for the focused button, so the Enter key and a click give
                    // the same result. Enter is reported as handled in every state, including
                    // during a check.
                    if (this.status == BaseInspectCapController.STATUS.INSPECTING) {
                        this.showKeyRemind();
                    } else if (this.startBtn.hasFocus()) {
                        this.startInspect();
                    } else if (this.finishBtn.hasFocus()) {
                        this.release();
                        this.callback.onExitRequested(0);
                    } else if (this.quitBtn.hasFocus()) {
                        this.release();
                        this.callback.onExitRequested(1);
                    } else if (this.reInspectBtn.hasFocus()) {
                        this.reInspect(true);
                    } else if (this.continueBtn.hasFocus()) {
                        this.resumePreviousView();
                    } else if (this.okBtn.hasFocus()) {
                        this.onOkClick();
                    } else if (this.errorBtn.hasFocus()) {
                        this.onErrorClick();
                    }

                    handled = true;
            }

            return handled;
        }

        return handled;
    }

    protected boolean isPlayLabSource() {
        return TextUtils.equals(this.source, PLAY_LAB_SOURCE);
    }

    protected boolean isPlayerSource() {
        return TextUtils.equals(this.source, PLAYER_SOURCE);
    }

    /**
     * The saved result becomes the item's starting status, so checks finished in earlier sessions
     * count in showIdleView. A non-empty dynamic value from InspectCapConfig replaces the item's
     * tv id.
     */
    protected InspectCapItem createInspectItem(String feature) {
        InspectCapItem item = new InspectCapItem(feature, PlayerCapabilityManager.getInstance().getInspectCapMethod(feature));
        item.setStatus(InspectCapPreference.getSaveResult(this.context, feature));
        item.applyParameter(PlayerCapabilityManager.getInstance().getInspectCapBitStreams(feature));
        item.setName(InspectCapConfig.getFeatureName(this.context, feature));
        if (!StringUtils.isEmpty(InspectCapConfig.getDynamicValue(feature))) {
            item.setTvId(InspectCapConfig.getDynamicValue(feature));
        }

        LogUtils.d("player/inspect/BaseInspectCapController", new Object[]{"generateInspectCapItem", item.toString()});
        return item;
    }

    /**
     * Returns null when the index is past the end, which includes the case of an empty item list.
     */
    protected InspectCapItem getCurrentItem() {
        if (this.currentIndex >= this.inspectItems.size()) {
            return null;
        } else {
            LogUtils.d("player/inspect/BaseInspectCapController", new Object[]{"getCurItem item = ", this.inspectItems.get(this.currentIndex)});
            return this.inspectItems.get(this.currentIndex);
        }
    }

    public List<InspectCapItem> getInspectItems() {
        return this.inspectItems;
    }

    @Override
    public void onClick(View v) {
        LogUtils.d("player/inspect/BaseInspectCapController", new Object[]{"onClick v = ", v});
        // These checks are separate ifs, not an else-chain. Each button has its own id, so a click
        // runs one action. The finish and quit buttons release everything first, then pass exit
        // codes 0 and 1 respectively.
        if (v.getId() == R.id.player_inspect_start_btn) {
            this.startInspect();
        }

        if (v.getId() == R.id.player_inspect_continue_btn) {
            this.resumePreviousView();
        }

        if (v.getId() == R.id.player_inspect_reinspect_btn) {
            this.reInspect(true);
        }

        if (v.getId() == R.id.player_inspect_ok_btn) {
            this.onOkClick();
        }

        if (v.getId() == R.id.player_inspect_error_btn) {
            this.onErrorClick();
        }

        if (v.getId() == R.id.player_inspect_finish_btn) {
            this.release();
            this.callback.onExitRequested(0);
        }

        if (v.getId() == R.id.player_inspect_quit_btn) {
            this.release();
            this.callback.onExitRequested(1);
        }

    }

    @Override
    public void onTick(int time) {
    }

    /**
     * A countdown that reaches zero moves straight to the choice view. A countdown that was
     * stopped or reset does not get here.
     */
    @Override
    public void onFinish() {
        LogUtils.d("player/inspect/BaseInspectCapController", "oncountdown onFinish");
        this.showChooseView();
    }

    /**
     * The player must already exist, since it is stopped at once. A full re-check resets every
     * item and goes back to the first item. Otherwise the current index is kept, and only the
     * countdown and playback restart. The snap capability is rebuilt after the reset so that
     * restartPlayback uses the reloaded methods.
     */
    protected void reInspect(boolean isAll) {
        LogUtils.d("player/inspect/BaseInspectCapController", new Object[]{"reInspect isAll = ", isAll});
        this.handler.removeCallbacksAndMessages((Object)null);
        this.player.stop();
        if (isAll) {
            this.resetInspectItems();
            this.currentIndex = 0;
        }

        this.resetCountDown();
        this.showInspectingView();
        this.player.setSnapCapability(this.createSnapCapability());
        this.player.restartPlayback();
    }

    /**
     * The subclass decides whether history is recorded, and this happens before the player is
     * released because recordHistory reads its position. Items that were neither checked nor given
     * a status have their saved result cleared, so an unfinished run leaves no stored result for
     * them.
     */
    public void release() {
        LogUtils.d("player/inspect/BaseInspectCapController", "release ");
        if (this.shouldRecordHistory()) {
            this.recordHistory();
        }

        if (this.player != null) {
            this.player.release();
        }

        for(int i = 0; i < this.inspectItems.size(); ++i) {
            InspectCapItem item = this.inspectItems.get(i);
            if (!item.hasInspected() && item.getStatus() == 0) {
                InspectCapPreference.resetSaveResult(this.context, this.inspectItems.get(i).getFeature());
            }
        }

    }

    /**
     * Focus is only asked for in the IDLE state, where the start button is the one shown.
     */
    public void requestInitialFocus() {
        LogUtils.d("player/inspect/BaseInspectCapController", new Object[]{"requestFocus mStatus = ", this.status, " mStartBtn.getVisibility = ", this.startBtn.getVisibility()});
        if (this.status == BaseInspectCapController.STATUS.IDLE) {
            this.startBtn.requestFocus();
        }

    }

    /** The item under check is being inspected again (the speed check's next stage). */
    protected void startPending() {
        this.status = BaseInspectCapController.STATUS.INSPECTING;
    }

    /**
     * Stops the countdown and sets it back to the full 15 seconds, so the next start counts from
     * the top.
     */
    protected void resetCountDown() {
        LogUtils.d("player/inspect/BaseInspectCapController", "resetCountDown ");
        this.countDownView.stop();
        this.countDownView.setText("(15S)");
        this.countDownView.init((String)null, 15L, "(", "S)");
    }

    abstract void resetViews();

    abstract void initData();

    abstract Parameter createParameter();

    abstract String getTvId();

    abstract String getFeatureKey();

    abstract void initPresenter();

    abstract void onErrorClick();

    abstract void onOkClick();

    abstract void onPlayStarted(boolean isPlaying);

    abstract boolean shouldRecordHistory();

    /**
     * The view states driven by the show methods. BACK is a pause over another state, which is
     * kept in preStatus.
     */
    protected enum STATUS {
        IDLE,
        INSPECTING,
        CHOOSE,
        ERROR,
        BACK,
        FINISH,
        EMPTY_ITEM
    }

    /**
     * All seven buttons share this listener. It zooms the focused button to 1.1 times its size
     * over 300 ms and shrinks it back when it loses focus.
     */
    private class FocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            LogUtils.d("player/inspect/BaseInspectCapController", new Object[]{"onFocusChange hasFocus = ", hasFocus});
            AnimationUtil.zoomAnimation(v, hasFocus, 1.1F, 300, false, null);
        }
    }

    /**
     * Moves the countdown along with playback: it starts once the video plays and pauses while the
     * video buffers, so only time spent watching counts toward the 15 seconds.
     */
    private class PlayerCallback implements InspectCapListener {
        @Override
        public void onStarted(boolean isPlaying) {
            LogUtils.d("player/inspect/BaseInspectCapController", new Object[]{"onStart mStatus = ", BaseInspectCapController.this.status, " countViewStatus = ", BaseInspectCapController.this.countDownView.getCurrentStatus()});
            // Start is tried only from countdown status 0, so a repeated started event does not
            // restart a countdown that is already running.
            if (isPlaying && BaseInspectCapController.this.status == BaseInspectCapController.STATUS.INSPECTING && BaseInspectCapController.this.countDownView.getCurrentStatus() == 0) {
                BaseInspectCapController.this.countDownView.start();
            }

            BaseInspectCapController.this.onPlayStarted(isPlaying);
        }

        @Override
        public void onBufferEnded() {
            // Only a countdown paused at status 3 is resumed, and only while the check is in
            // progress.
            if (BaseInspectCapController.this.status == BaseInspectCapController.STATUS.INSPECTING && BaseInspectCapController.this.countDownView.getCurrentStatus() == 3) {
                BaseInspectCapController.this.countDownView.resume();
            }

        }

        @Override
        public void onBufferStarted() {
            // Only a running countdown (status 1) is paused. In other states buffering leaves it
            // alone.
            if (BaseInspectCapController.this.status == BaseInspectCapController.STATUS.INSPECTING && BaseInspectCapController.this.countDownView.getCurrentStatus() == 1) {
                BaseInspectCapController.this.countDownView.pause();
            }

        }

        @Override
        public void onError(ISdkError error) {
            LogUtils.d("player/inspect/BaseInspectCapController", new Object[]{"onError error = ", error});
            // VIP payment, concurrency, video-auth and playback-failed errors lead to a playback
            // restart. Any other error stops a running countdown and, unless the finish view is
            // already up, marks every unchecked item as failed (-1).
            if (!ErrorHelper.isVipPaymentUnlockError(error) && !ErrorHelper.isVipConcurrentError(error) && !ErrorHelper.isVipVideoAuthError2(error) && !ErrorHelper.isPlaybackFailedError(error)) {
                if (BaseInspectCapController.this.countDownView.getCurrentStatus() == 1) {
                    BaseInspectCapController.this.countDownView.stop();
                }

                if (BaseInspectCapController.this.status != BaseInspectCapController.STATUS.FINISH) {
                    for(int i = 0; i < BaseInspectCapController.this.inspectItems.size(); ++i) {
                        InspectCapItem item = BaseInspectCapController.this.inspectItems.get(i);
                        if (!item.hasInspected()) {
                            item.setHasInspected(true);
                            item.setStatus(-1);
                            BaseInspectCapController.this.updateCapabilityConfig(-1, item.getFeature(), item.getFirstInspectMethod());
                            // The two 4K features are linked, so a failure on either one is also
                            // stored for the other, using the same method.
                            if (TextUtils.equals(item.getFeature(), "vod4KHigh")) {
                                BaseInspectCapController.this.updateCapabilityConfig(-1, "vod4KH211", item.getFirstInspectMethod());
                            }

                            if (TextUtils.equals(item.getFeature(), "vod4KH211")) {
                                BaseInspectCapController.this.updateCapabilityConfig(-1, "vod4KHigh", item.getFirstInspectMethod());
                            }
                        }
                    }

                    BaseInspectCapController.this.showFinishView(false);
                }
            } else {
                BaseInspectCapController.this.player.restartPlayback();
            }

        }
    }
}
