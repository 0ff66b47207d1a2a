/*
 * Hosts the live player's on-screen controls and routes remote-control keys and voice seek
 * commands among them. In full screen, dispatchKeyEvent maps each key to a panel. The category,
 * channel, play-date and program lists form a left-to-right chain that LEFT and RIGHT walk
 * through. Channel keys, digits, BACK, ENTER and ESCAPE open, close or switch. When no list is
 * shown, LEFT and RIGHT act on the time-shift view instead. A presenter created in onFinishInflate
 * runs the hide and tip timers and performs channel switches, while this view keeps the shared
 * state those paths read: the current channel, content mode, pending switch and player-state
 * manager.
 */
package com.norlelor.video.app.opr.live.player.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norlelor.tv.voice.VoiceEvent;
import com.norlelor.tv.voice.VoiceEventFactory;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.video.app.opr.live.data.model.LivePlayDate;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.live.player.LiveToastManager;
import com.norlelor.video.app.opr.live.player.LiveTopChannelView;
import com.norlelor.video.app.opr.live.player.PlayerState2;
import com.norlelor.video.app.opr.live.player.controller.category.CategoryListStateListener;
import com.norlelor.video.app.opr.live.player.controller.category.LiveCategoryListView;
import com.norlelor.video.app.opr.live.player.controller.channel.ChannelListListener;
import com.norlelor.video.app.opr.live.player.controller.channel.LiveChannelListView;
import com.norlelor.video.app.opr.live.player.controller.date.LivePlayDateListView;
import com.norlelor.video.app.opr.live.player.controller.date.LivePlayDateStateListener;
import com.norlelor.video.app.opr.live.player.controller.detail.LiveChannelDetailView;
import com.norlelor.video.app.opr.live.player.controller.event.ChannelShowEvent;
import com.norlelor.video.app.opr.live.player.controller.event.ChannelSwitchEvent;
import com.norlelor.video.app.opr.live.player.controller.hint.HintStateListener;
import com.norlelor.video.app.opr.live.player.controller.hint.LiveFullScreenHintView;
import com.norlelor.video.app.opr.live.player.controller.program.LiveProgramListView;
import com.norlelor.video.app.opr.live.player.controller.program.ProgramListListener;
import com.norlelor.video.app.opr.live.player.controller.timeshift.TimeShiftView;
import com.norlelor.video.app.opr.live.player.controller.tip.LiveTipView;
import com.norlelor.video.app.opr.live.player.text.HighlightSpanHelper;
import com.norlelor.video.app.opr.live.pingback.LivePerformancePingback;
import com.norlelor.video.app.opr.live.pingback.LivePingback;
import com.norlelor.video.app.opr.live.util.LiveChannelModelUtils;
import com.norlelor.video.app.opr.live.util.LiveUtilsPreference;
import com.norlelor.video.app.opr.live.util.SpecialKeycodeUtil;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.framework.core.utils.BitmapUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayContentType;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;
import com.norlelor.video.lib.share.live.player.ScreenModeSwitcher;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;

/**
 * Implements the list, hint and visibility listener interfaces so every child panel reports back
 * to this one object; initViews does the registration.
 */
public class LiveControllerView extends RelativeLayout implements LiveControllerView2, ScreenModeSwitcher,
        CategoryListStateListener, ChannelListListener, LivePlayDateStateListener, ProgramListListener,
        VisibilityChangeListener, HintStateListener, LivePlayerViewCallback
{
    private static final String TAG = "Live/LiveControllerView";
    /**
     * Set true once the presenter is attached in initPlayerController and false again in
     * onDetachedFromWindow; isActive reports it.
     */
    private boolean active;
    private LiveChannelListView channelListView;
    private LiveCategoryListView categoryListView;
    private LiveProgramListView programListView;
    private LiveChannelDetailView channelDetailView;
    private LivePlayDateListView playDateListView;
    private View categoryChannelDivider;
    private ImageView rightArrow;
    private LiveFullScreenHintView fullScreenHintView;
    /**
     * Presenter that owns the hide timer and tip timer and performs channel switches. It stays
     * null until onFinishInflate, which is why resetHideTimer and hide check it.
     */
    private LiveControllerPresenter playerBridge;
    /**
     * dispatchKeyEvent intercepts keys only while this is true; switchScreenMode sets it.
     */
    private boolean fullScreen;
    private LiveWindowChannelView windowChannelView;
    /**
     * Last focus state from onFocusChange, replayed into the window channel view on the next
     * screen-mode switch.
     */
    private boolean windowFocused = false;
    private LiveTopChannelView topChannelView;
    /**
     * Decides how BACK is handled and is copied into the time-shift view before each seek or key
     * it forwards.
     */
    private OprPlayContentType contentMode;
    private TimeShiftView timeShiftView;
    /**
     * Set after a voice seek is handed to the time-shift view. It is passed to
     * scheduleTimeShiftTips on the next start and cleared once the bottom tip is shown.
     */
    private boolean timeShiftRequested = false;
    /**
     * True from the channel-key down that armed a switch until changeChannelNow applies it. The
     * key-up path asks the presenter to switch only while this is set.
     */
    private boolean channelChangePending = false;
    private LiveTipView tipView;
    /**
     * May be null until setPlayStateManager is called; the private state checks at the end of the
     * class treat null as false.
     */
    private PlayerState2 playStateManager;
    /**
     * Static so getSpendTimeFromSwitchChannel can read it. It is stamped with elapsedRealtime when
     * a channel key goes down or a living program item is clicked.
     */
    public static long startSwitchChannelTime;
    private LiveChannelModel currentChannel;
    /**
     * While true, handleTimeShiftKey ignores keys; onVideoSwitchStatusChanged sets it.
     */
    private boolean videoSwitching = false;
    private boolean errorDialogShowing = false;
    /**
     * When true, onStartPlay asks the presenter to schedule the bottom tip.
     * showBottomTimeShiftTips and the TIME_SHIFT BACK path clear it.
     */
    private boolean showBottomTimeShiftTips;


    /**
     * Child views are bound in onFinishInflate, which runs only when the view is inflated from a
     * layout, not in these constructors.
     */
    public LiveControllerView(Context context)
    {
        super(context);
    }

    public LiveControllerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LiveControllerView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Posts a ChannelSwitchEvent for the current channel on the shared data bus; whatever
     * subscribes does the rest. Reached by RIGHT in state four with no list open.
     */
    private void jumpToGetRightsPage()
    {
        LiveLog.infoLog(TAG, "jumpToGetRightsPage");
        ExtendDataBus.getInstance().postValue(new ChannelSwitchEvent(currentChannel));
    }

    /**
     * Moves focus from categories to the channel list only when that list is showing its items;
     * otherwise nothing happens and the timer is not restarted. The category spread position is
     * recorded before focus leaves.
     */
    private void expandCategoryFocus()
    {
        if (this.channelListView.isListShow()) {
            this.categoryListView.updateSpreadPosition();
            this.channelListView.startRequestFocus();
            resetHideTimer();
        }
    }

    /**
     * Reverse of expandCategoryFocus: clears the channel list's spread mark before focus goes back
     * to the categories.
     */
    private void backToCategoryFocus() {
        this.channelListView.resetSpreadPosition();
        this.categoryListView.startRequestFocus();
        resetHideTimer();
    }

    /**
     * Undoes showPlayDateLayout. The channel list takes focus, categories come back, the date and
     * program lists close, the divider hides and the right arrow returns. Reached by LEFT from the
     * date list.
     */
    private void restoreCategoryLayout() {
        this.channelListView.startRequestFocus();
        this.categoryListView.setVisibility(View.VISIBLE);
        this.playDateListView.hide();
        this.programListView.hide();
        setCategoryDividerVisible(false);
        showRightArrow(true);
    }

    /**
     * The program list takes focus only if it accepts it for the date currently focused in the
     * date list; otherwise nothing changes.
     */
    private void focusProgramList() {
        if (this.programListView.isGetFocusEnable(this.playDateListView.getFocusDate())) {
            this.playDateListView.updateSpreadPosition();
            this.programListView.startRequestFocus();
            resetHideTimer();
        }
    }

    /**
     * Acts only when the date list is showing its items.
     */
    private void focusPlayDateList() {
        if (this.playDateListView.isListShow()) {
            this.playDateListView.startRequestFocus();
            resetHideTimer();
        }
    }

    /**
     * Restarts the auto-hide countdown through the presenter. Navigation steps call it so the
     * panel stays up while the user is acting.
     */
    private void resetHideTimer() {
        if (this.playerBridge != null) {
            this.playerBridge.startHideTimer();
        }
    }

    /**
     * Arms a switch by offset, +1 for channel up and -1 for down. It sets the pending flag,
     * cancels any time-shift task and lets the channel list prepare the target. The switch itself
     * happens later through the presenter on key up and through changeChannelNow.
     */
    private void prepareChannelSwitch(int offset) {
        this.channelChangePending = true;
        cancelTimeShiftTask();
        if (this.channelListView != null)
            this.channelListView.prepareChangeChannel(offset);
    }

    /**
     * Clears the spread mark on whichever of the category, channel or date list holds focus,
     * checked in that order. The program list is not covered, so with it focused only a log line
     * results.
     */
    private void resetCurrentSpread()
    {
        if (this.categoryListView.hasFocus()) {
            this.categoryListView.resetSpreadPosition();
        } else if (this.channelListView.hasFocus()) {
            this.channelListView.resetSpreadPosition();
        } else if (this.playDateListView.hasFocus())
            this.playDateListView.resetSpreadPosition();
        else
            LiveLog.infoLog(TAG, "No view has focus");
    }

    /**
     * Sends all four lists' state callbacks to this view.
     */
    private void registerListStateListeners()
    {
        this.categoryListView.setListStateListener(this);
        this.channelListView.setListStateListener(this);
        this.playDateListView.setListStateListener(this);
        this.programListView.setListStateListener(this);
    }

    /**
     * Opens the category panel and closes channel details. The hint view is shown only when
     * LivePlayerDataProvider is enabled. The view then becomes focusable and takes focus so later
     * keys reach dispatchKeyEvent; hide turns focusability off again.
     */
    private void showFullScreenControls()
    {
        LivePerformancePingback.trackChnRenderTime(true);
        this.categoryListView.show();
        this.channelDetailView.hide();
        if (LivePlayerDataProvider.isEnabled())
            this.fullScreenHintView.show();
        setFocusable(true);
        requestFocus();
    }

    /**
     * Keeps the channel list's margin in step with the divider. Showing loads the divider
     * drawable. Hiding releases it only when a background is set.
     */
    private void setCategoryDividerVisible(boolean visible)
    {
        updateChannelListLayout(visible);
        if (visible) {
            this.categoryChannelDivider.setBackgroundDrawable(
                BitmapUtils.getDrawable(getContext(), R.drawable.a_oprlive_left_arrow_bg, Bitmap.Config.ALPHA_8, 1));
            this.categoryChannelDivider.setVisibility(View.VISIBLE);
        } else {
            this.categoryChannelDivider.setVisibility(View.GONE);
            if (this.categoryChannelDivider.getBackground() != null)
                BitmapUtils.releaseDrawable(this.categoryChannelDivider);
        }
    }

    /**
     * Shows any text in the tip view and starts the presenter's tip timer. Both the no-playback
     * tip and the bottom time-shift tip go through here.
     */
    private void showUnsupportedTip(CharSequence text)
    {
        LiveLog.infoLog(TAG, "showUnSupportTimeShfitTip");
        this.tipView.setTip(text);
        this.tipView.show();
        this.playerBridge.startHideTipTimer();
    }

    /**
     * Pushes a channel that was set before attach into the window and channel list views.
     */
    private void updateCurrentChannel() {
        if (this.currentChannel != null) {
            this.windowChannelView.setCurrentChannel(this.currentChannel);
            this.channelListView.setCurrentChannel(this.currentChannel);
        }
    }

    /**
     * Decides whether a voice seek may run, checked in this order. In state one it is allowed
     * unless an error dialog exists. State five refuses silently. State four refuses after closing
     * the panels and toasting on the UI thread. Any other state allows it and logs the state.
     */
    private boolean canVoiceTimeShift() {
        if (isLiveState()) {
            return !isErrorDialogExist();
        }
        if (isPlaybackRestricted())
            return false;
        if (isTimeShiftState()) {
            RunUtil.runOnUiThread(new Runnable()
            {
                public void run() {
                    LiveControllerView.this.hide(true);
                    LiveToastManager.getInstance().showToast(R.string.a_oprlive_tip_checkfail_time_shift, 3500);
                }
            });
            return false;
        }
        LogUtils.d(TAG, "voiceTimeShift: curState=" + this.playStateManager.getState());
        return true;
    }

    /**
     * Milliseconds since the last stamp, on the monotonic elapsedRealtime clock. If the field was
     * never stamped it is 0, so the result is the time since boot.
     */
    public static long getSpendTimeFromSwitchChannel() {
        return SystemClock.elapsedRealtime() - startSwitchChannelTime;
    }

    /**
     * Appends one voice action for event type 2 to the given list and returns that same list.
     */
    private List<AbsVoiceAction> addSeekVoiceActions(List<AbsVoiceAction> actions) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "EventInput>getSupportedSeekVoices/TYPE_SEEK_TO、TYPE_SEEK_OFFSET");
        }
        actions.add(new AbsVoiceAction(VoiceEventFactory.createVoiceEvent(2, "")) {
           // Returning true consumes the event. Outside full screen, when canVoiceTimeShift
           // refuses, or when the delta is zero, the event is consumed with no seek. False comes
           // back only for a null event, a different type or a blank keyword.
           protected boolean dispatchVoiceEvent(VoiceEvent event) {
                if (!LiveControllerView.this.fullScreen) {
                    LogUtils.d(TAG, "TYPE_SEEK_OFFSET not fullScreen");
                    return true;
                }
                int seekFFDelta;
                PingBackUtils.setTabSrc("其他");
                if (LogUtils.mIsDebug) {
                    LogUtils.d(TAG, new Object[] { "dispatchVoiceEvent(event=", event, ")"});
                }
                if (!LiveControllerView.this.canVoiceTimeShift()) {
                    return true;
                }
                // The keyword carries a signed offset as decimal text; non-numeric text makes
                // Integer.valueOf throw NumberFormatException here.
                if ((event != null) && (event.getType() == 2) && !StringUtils.isTrimEmpty(event.getKeyword()))
                {
                    seekFFDelta = Integer.valueOf(event.getKeyword());
                    if (seekFFDelta == 0) {
                        LogUtils.e(TAG, "seekFFDelta is 0, exit!");
                        return true;
                    }
                    // Magnitudes under 60000 become one step in the delta's direction, so small
                    // requests still move. Larger ones use integer division, which truncates
                    // toward zero. Examples: -30000 gives -1, 150000 gives 2 and -150000 gives -2.
                    final int seekMinutes;
                    if (Math.abs(seekFFDelta) < 60000)
                        seekMinutes = seekFFDelta < 0 ? -1 : 1;
                    else {
                        seekMinutes = seekFFDelta / 60000;
                    }

                    if (LogUtils.mIsDebug) {
                        LogUtils.d(LiveControllerView.TAG, new Object[] { "VoiceEvent.TYPE_SEEK_OFFSET ：seekFFDelta = ", Integer.valueOf(seekFFDelta), " ,seekMinutes = ", Integer.valueOf(seekMinutes) });
                    }

                    // The seek is posted to the UI thread because it changes views; dispatch
                    // returns true at once without waiting for it.
                    RunUtil.runOnUiThread(new Runnable()
                    {
                        public void run() {
                            if (LiveControllerView.this.timeShiftView != null) {
                                // A channel without delay support gets the no-playback tip.
                                // Otherwise the panels close, the time-shift view receives the
                                // current mode and channel, and the flag for the bottom tip is
                                // set.
                                if (LiveChannelModelUtils.isDelayEnabled(LiveControllerView.this.currentChannel)) {
                                    LiveControllerView.this.hide(true);
                                    LiveControllerView.this.timeShiftView.setContentMode(LiveControllerView.this.contentMode);
                                    LiveControllerView.this.timeShiftView.setCurrentChannel(LiveControllerView.this.currentChannel);
                                    LiveControllerView.this.timeShiftView.handleVoiceSeek(seekMinutes);
                                    LiveControllerView.this.timeShiftRequested = true;
                                } else {
                                    LiveControllerView.this.showUnsupportedTip(LiveControllerView.this.getResources().getString(R.string.a_oprlive_not_support_playback));
                                }
                            }
                        }
                    });
                    return true;
                }
                return false;
            }
        });
        return actions;
    }

    /**
     * Closes the panel and consumes key code 1184 while the channel or category list is showing.
     * Callers pass the first-press flag, so only the initial key down of that key acts.
     */
    private boolean handleSpecialKeyCode(int keyCode, boolean repeated)
    {
        if (repeated) {
            // Comparing the string form is equivalent to keyCode == 1184.
            if (("1184".equals(String.valueOf(keyCode))) && (
                    (this.channelListView.isShown()) || (this.categoryListView.isShown()))) {
                hide(true);
                return true;
            }

        }
        return false;
    }

    /**
     * On the first press, focus walks one panel left: program list to date list, date list to
     * restored category layout, channel list back to categories. With only categories shown, or
     * with focus on them, the panel closes. Each of these branches returns. Otherwise, including
     * repeats, LEFT with the channel list hidden acts on playback: time shift in state one, a
     * toast on the first press in state four, and only a log line in any other state.
     */
    private void handleLeftKey(KeyEvent event, boolean first)
    {
        if (first) {
            if (this.programListView.isShown() && this.programListView.hasFocus()) {
                focusPlayDateList();
                return;
            }
            if (this.playDateListView.isShown() && this.playDateListView.hasFocus()) {
                restoreCategoryLayout();
                return;
            }
            // Categories shown or active with the channel list closed leaves nothing further to
            // the left, so the panel closes.
            if (((this.categoryListView.isShown()) || (this.categoryListView.isActive())) && (!this.channelListView.isShown())) {
                hide(true);
                return;
            }
            if (this.categoryListView.hasFocus()) {
                hide(true);
                return;
            }
            if (this.channelListView.hasFocus())
            {
                backToCategoryFocus();
                return;
            }
        }
        // Reached on repeats and on first presses that no branch above returned from.
        if (!this.channelListView.isShown())
            if (isLiveState())
            {
                handleTimeShiftKey(event, true);
            }
            else if (this.playStateManager.isStateFour())
            {
                if (first) {
                    hide(true);
                    LiveToastManager.getInstance().showToast(R.string.a_oprlive_tip_checkfail_time_shift, 3500);
                }
            }
            else
                LogUtils.d(TAG, "handleLeftKeyEvent: curState=" + this.playStateManager.getState());
    }

    /**
     * On the first press, RIGHT walks right. From the channel list, once its item focus has
     * changed and dates are hidden, the date layout opens. From categories, focus moves to
     * channels. From the date list it moves to a shown but unfocused program list. With no
     * category or channel list up, RIGHT drives time shift in state one, or in state four posts
     * the channel event on the first press.
     */
    private void handleRightKey(KeyEvent event, boolean first)
    {
        if (first) {
            LiveLog.infoLog(TAG, "handleRightKeyEvent : ", Boolean.valueOf(this.channelListView.isItemFocusChanged()));
            if ((this.channelListView.hasFocus()) && (!this.playDateListView.isShown())
                    && (this.channelListView.isItemFocusChanged()))
            {
                LiveLog.infoLog(TAG, "hide category list view, show left arrow!");
                showPlayDateLayout();
                return;
            }
            if (this.categoryListView.hasFocus()) {
                expandCategoryFocus();
                return;
            }
            if ((this.playDateListView.hasFocus()) && (this.programListView.isShown()) && (!this.programListView.hasFocus())) {
                focusProgramList();
                return;
            }
        }
        if (this.programListView.isShown()) {
            resetHideTimer();
        }
        if ((!this.categoryListView.isShown()) && (!this.categoryListView.isActive()) && (!this.channelListView.isShown()))
        {
            if (isLiveState()) {
                handleTimeShiftKey(event, false);
            } else if (isTimeShiftState()) {
                if (first)
                    jumpToGetRightsPage();
            }
        }
    }

    /**
     * Closes channel details first, then ignores the key while a video switch is in progress. On
     * key down with a delay-capable channel it stops a pending hide, refreshes the time-shift
     * view's mode and channel, and forwards the key. A channel without delay gets the no-playback
     * tip. Key up is forwarded only when first is false, which RIGHT passes and LEFT does not.
     */
    private void handleTimeShiftKey(KeyEvent event, boolean first)
    {
        if (this.channelDetailView.isShown()) {
            this.channelDetailView.hide();
        }
        if (isVideoSwitching()) {
            LiveLog.infoLog(TAG, "video is switching ,disable time shift!");
            return;
        }
        LiveLog.infoLog(TAG, "show time shift view");
        int action = event.getAction();
        if (KeyEvent.ACTION_DOWN == action) {
            if (LiveChannelModelUtils.isDelayEnabled(this.currentChannel)) {
                this.playerBridge.cancelHideTimerIfPending();
                this.timeShiftView.setContentMode(this.contentMode);
                this.timeShiftView.setCurrentChannel(this.currentChannel);
                if (first) {
                    this.timeShiftView.handleDpadKeyEvent(event);
                } else {
                    this.timeShiftView.handleDpadKeyEvent(event);
                }
            }
            else {
                showUnsupportedTip(getResources().getString(R.string.a_oprlive_not_support_playback));
            }
        } else if ((KeyEvent.ACTION_UP == action) &&
                (!first))
            this.timeShiftView.handleDpadKeyEvent(event);
    }

    /**
     * Returns true when the key is consumed. The time-shift view hides for any raw key code except
     * DPAD_UP. A category panel shown without its list, or shown without focus while the channel
     * list is not listed, swallows the key and only restarts the timer.
     */
    private boolean handleChannelSwitchKey(KeyEvent event)
    {
        int keyCode = event.getKeyCode();
        if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP) {
            this.timeShiftView.hide();
        }
        if ((this.categoryListView.isShown()) && (!this.categoryListView.isListShow())) {
            LiveLog.infoLog(TAG, "especial case that panel need to consume");
            resetHideTimer();
            return true;
        }
        if ((this.categoryListView.isShown()) && (!this.categoryListView.hasFocus()) && (!this.channelListView.isListShow())) {
            LiveLog.infoLog(TAG, "especial case that panel need to consume");
            resetHideTimer();
            return true;
        }
        // A channel key down while the channel list is shown closes the panel; the checks below
        // then run on whatever state hide leaves.
        if (((KeyEvent.KEYCODE_CHANNEL_DOWN == keyCode) || (KeyEvent.KEYCODE_CHANNEL_UP == keyCode)) &&
                (this.channelListView.isShown()) &&
                (event.getAction() == KeyEvent.ACTION_DOWN)) {
            LiveLog.infoLog(TAG, "channel key event, hide controller view");
            hide(true);
        }

        // The switch below uses the mapped code, while the checks above use the raw code.
        int newkeyCode = SpecialKeycodeUtil.replaceKeyCode(keyCode);
        // With both lists closed the key is always consumed. Down stamps the switch time, clears
        // the tip and arms a ±1 switch. A mapped code that is neither channel key arms nothing.
        if ((!this.channelListView.isShown()) && (!this.categoryListView.isShown())) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                startSwitchChannelTime = SystemClock.elapsedRealtime();
                LiveLog.logSwitchChannelSpendTime("receive ACTION_DOWN event");
                hideTipView(false);
                switch (newkeyCode)
                {
                    case KeyEvent.KEYCODE_CHANNEL_UP:
                        LivePingback.setDefaultVvFrom("tvliveup");
                        prepareChannelSwitch(1);
                        break;
                    case KeyEvent.KEYCODE_CHANNEL_DOWN:
                        LivePingback.setDefaultVvFrom("tvlivedown");
                        prepareChannelSwitch(-1);
                }
            } else if ((event.getAction() == KeyEvent.ACTION_UP) && (
                    (this.channelChangePending)))
            {
                LiveLog.logSwitchChannelSpendTime("receive ACTION_UP event");
                this.playerBridge.requestSwitchChannel();
            }
            return true;
        }
        return false;
    }

    /**
     * Replaces categories with the date list. The divider shows and shifts the channel list. The
     * right arrow and categories hide. The channel spread is marked, and the date list opens for
     * the marked channel with focus requested.
     */
    private void showPlayDateLayout() {
        setCategoryDividerVisible(true);
        showRightArrow(false);
        hideCategoryList();

        this.channelListView.updateSpreadPosition();

        this.playDateListView.setRequestFocus(true);
        this.playDateListView.show(this.channelListView.getSpreadPositionData());
        resetHideTimer();
    }

    private void hideCategoryList() {
        this.categoryListView.setVisibility(View.GONE);
    }

    /**
     * The null check lets this run before inflation, which prepareChannelSwitch relies on.
     */
    public void cancelTimeShiftTask()
    {
        if (this.timeShiftView != null)
            this.timeShiftView.cancelTimeShiftTask();
    }

    /**
     * Applies an armed switch once. The pending flag is cleared before the channel list changes,
     * so a second call without a new prepare does nothing. hide(false) restarts the hide timer if
     * this view is shown.
     */
    public void changeChannelNow()
    {
        if (this.channelChangePending) {
            hide(false);
            this.channelChangePending = false;
            if (this.channelListView != null)
                this.channelListView.changeChannelNow();
        }
    }

    private void clearTipState()
    {
        LiveToastManager.postToastEvent();
    }

    /**
     * Posts the toast event only on the first press, so held keys do not post it again.
     */
    private void clearTipIfVisible(boolean first)
    {
        if (first)
            LiveToastManager.postToastEvent();
    }

    /**
     * Keys are intercepted only in full screen. Otherwise, and for any case that breaks out of the
     * switch, the normal view dispatch handles them. first is true only for the initial
     * ACTION_DOWN with repeat count 0. The hint and top channel views see every key before the
     * switch, but their results never end processing.
     */
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        LiveLog.infoLog(TAG, "dispatchKeyEvent(", event, "), fullscreen=", Boolean.valueOf(this.fullScreen), ", touch time=", Long.valueOf(event.getEventTime() - event.getDownTime()));
        if (this.fullScreen) {
            if (isHandleKeyEventFirst()) {
                handleKeyEventFirst(event);
            }
            handleTopChannelView(event);

            boolean first = false;
            int keyCode = event.getKeyCode();
            first = (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0);

            if (handleSpecialKeyCode(keyCode, first))
                return true;
            switch (SpecialKeycodeUtil.replaceKeyCode(keyCode)) {
                case KeyEvent.KEYCODE_1:
                case KeyEvent.KEYCODE_2:
                case KeyEvent.KEYCODE_3:
                case KeyEvent.KEYCODE_4:
                case KeyEvent.KEYCODE_5:
                case KeyEvent.KEYCODE_6:
                case KeyEvent.KEYCODE_7:
                case KeyEvent.KEYCODE_8:
                case KeyEvent.KEYCODE_9:
                case KeyEvent.KEYCODE_0:
                    // Only the first press of a digit goes to the top channel view; repeats and
                    // key ups fall through to normal dispatch.
                    if (first) {
                        this.topChannelView.onKeyDown(event);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    clearTipIfVisible(first);
                    resetHideTimer();
                    resetCurrentSpread();
                    // Consumed only when no list or hint is showing; otherwise it falls through to
                    // normal dispatch.
                    if (isSupportAIRecognize())
                        return true;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    clearTipIfVisible(first);
                    resetHideTimer();
                    resetCurrentSpread();
                    if (isSupportMenuByDownKey())
                        return true;
                    break;
                case KeyEvent.KEYCODE_CHANNEL_UP:
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    clearTipIfVisible(first);
                    // When handleChannelSwitchKey does not consume the key, the timer restarts and
                    // the key falls through to normal dispatch.
                    if (handleChannelSwitchKey(event))
                        return true;
                    resetHideTimer();
                    resetCurrentSpread();
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    clearTipIfVisible(first);
                    resetHideTimer();
                    // LEFT and RIGHT are always consumed in full screen, whatever the handlers do.
                    handleLeftKey(event, first);
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    clearTipIfVisible(first);
                    resetHideTimer();
                    handleRightKey(event, first);
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    // On the first press, in order: close an open panel; in LIVE mode with time
                    // shift showing, let the time-shift view handle back; in TIME_SHIFT mode,
                    // cancel the bottom tip and let the time-shift view handle back. Anything else
                    // falls through to normal dispatch.
                    if (first) {
                        if ((this.categoryListView.isShown()) || (this.channelListView.isShown()) || (this.channelDetailView.isShown())) {
                            LiveLog.infoLog(TAG, "handle key event, hide controller view");
                            hide(true);
                            return true;
                        }
                        if ((this.contentMode == OprPlayContentType.LIVE) && (this.timeShiftView.isShown())) {
                            this.timeShiftView.handleLiveBackKeyEvent();
                            return true;
                        }
                        if (this.contentMode == OprPlayContentType.TIME_SHIFT) {
                            setIsShowBottomTimeShiftTips(false);
                            this.timeShiftView.handleTimeShiftBackKeyEvent();
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Repeats of ENTER or center are always swallowed.
                    if (event.getRepeatCount() != 0) {
                        return true;
                    }
                    clearTipIfVisible(first);
                    if ((this.categoryListView.isShown()) && (!this.categoryListView.isListShow())) {
                        LiveLog.infoLog(TAG, "especial case that panel need to consume");
                        resetHideTimer();
                        return true;
                    }
                    // With categories and dates hidden, the first press is consumed, and it opens
                    // the category panel only if the channel list allows showing. Key ups fall
                    // through.
                    if (!this.categoryListView.isShown()) {
                        if (first)
                            if (!this.playDateListView.isShown())
                            {
                                if (this.channelListView.isEnableShow())
                                {
                                    // Everything else is closed first so that
                                    // showFullScreenControls leaves only the category panel up.
                                    this.channelListView.hide();
                                    this.playDateListView.hide();
                                    this.programListView.hide();
                                    this.channelDetailView.hide();
                                    this.timeShiftView.hide();
                                    hideTipView(false);
                                    setCategoryDividerVisible(false);
                                    showFullScreenControls();
                                    resetHideTimer();
                                }
                                return true;
                            }
                    }
                    break;
                case KeyEvent.KEYCODE_ESCAPE:
                    // The first press re-shows the last saved channel through ChannelShowEvent,
                    // and is consumed even when no channel is saved.
                    if (first) {
                        LiveChannelModel lastModel = LiveUtilsPreference.getLastChannelModel();
                        if (lastModel != null) {
                            LivePingback.setDefaultVvFrom("click");
                            ExtendDataBus.getInstance().postValue(new ChannelShowEvent(lastModel));
                        }
                        return true;
                    }
                    break;
            }

        }

        return super.dispatchKeyEvent(event);
    }

    public List<AbsVoiceAction> getLiveSupportedVoices(List<AbsVoiceAction> oldTVVoices) {
        return addSeekVoiceActions(oldTVVoices);
    }

    /**
     * Forwards the key to the hint view when it is shown. Always returns false, so the key keeps
     * going.
     */
    public boolean handleKeyEventFirst(KeyEvent event)
    {
        if (this.fullScreenHintView.isShown()) {
            this.fullScreenHintView.dispatchKeyEvent(event);
        }
        return false;
    }

    /**
     * Returns the top channel view's result; dispatchKeyEvent ignores it.
     */
    public boolean handleTopChannelView(KeyEvent event)
    {
        if (this.topChannelView.isShown()) {
            return this.topChannelView.dispatchKeyEvent(event, true);
        }
        return false;
    }

    /**
     * Does nothing if this view is not shown. With full=false, channel details stay open and the
     * auto-hide timer is paused and then restarted; with full=true, details close too and the
     * timer stays paused. Focusability is dropped, so keys stop arriving here until
     * showFullScreenControls.
     */
    public void hide(boolean full)
    {
        if (!isShown()) {
            return;
        }
        setFocusable(false);
        if (this.categoryListView != null) {
            this.categoryListView.hide();
        }
        if (this.channelListView != null) {
            this.channelListView.hide();
        }
        if (full) {
            if (this.channelDetailView != null)
                this.channelDetailView.hide();
        }
        if (this.rightArrow != null) {
            showRightArrow(false);
        }
        if (this.fullScreenHintView != null) {
            this.fullScreenHintView.hide();
        }
        if (this.categoryChannelDivider != null) {
            setCategoryDividerVisible(false);
        }
        if (this.playDateListView != null) {
            this.playDateListView.hide();
        }
        if (this.programListView != null) {
            this.programListView.hide();
        }
        if (this.timeShiftView != null) {
            this.timeShiftView.hide();
        }
        hideTipView(false);
        if (this.playerBridge != null) {
            this.playerBridge.pauseHideTimer();
            if (!full)
                this.playerBridge.startHideTimer();
        }
    }

    public void hideAllViews()
    {
        hide(true);
    }

    public void hideTipView(boolean full)
    {
        this.tipView.hide(full);
    }

    public boolean isActive()
    {
        return this.active;
    }

    public boolean isErrorDialogExist()
    {
        return this.errorDialogShowing;
    }

    public boolean isHandleKeyEventFirst()
    {
        return this.fullScreenHintView.isShown();
    }

    public boolean isHandleTopChannelView()
    {
        return this.topChannelView.isShown();
    }

    /**
     * True only when no list panel and no hint are showing; dispatchKeyEvent then consumes
     * DPAD_UP.
     */
    public boolean isSupportAIRecognize()
    {
        return (!this.categoryListView.isShown()) && (!this.channelListView.isShown()) && (!this.programListView.isShown()) && (!this.playDateListView.isShown()) && (!this.fullScreenHintView.isShown());
    }

    /**
     * Same test as isSupportAIRecognize; when true, DPAD_DOWN is consumed.
     */
    public boolean isSupportMenuByDownKey()
    {
        return (!this.categoryListView.isShown()) && (!this.channelListView.isShown()) && (!this.programListView.isShown()) && (!this.playDateListView.isShown()) && (!this.fullScreenHintView.isShown());
    }

    /**
     * True if any of the nine child panels is shown.
     */
    public boolean isVisible()
    {
        return (this.windowChannelView.isShown()) || (this.categoryListView.isShown()) || (this.channelListView.isShown()) || (this.playDateListView.isShown()) || (this.programListView.isShown()) || (this.channelDetailView.isShown()) || (this.fullScreenHintView.isShown()) || (this.timeShiftView.isShown()) || (this.tipView.isShown());
    }

    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        updateCurrentChannel();
    }

    /**
     * A null category is ignored. On load the channel list shows the category and takes focus,
     * unlike onSelectedCategoryChanged, which shows it without focus.
     */
    public void onCategoryListLoaded(LiveCategory category)
    {
        if ((this.channelListView != null) && (category != null)) {
            this.channelListView.onCategoryListLoaded();
            this.channelListView.setRequestFocus(true);
            this.channelListView.show(category);
        }
    }

    /**
     * The right arrow follows load success unless the hint view is showing. On failure, focus
     * returns to a listed category list that lacks it.
     */
    public void onChannelListLoaded(boolean isSuccessful)
    {
        LiveLog.debugLog(TAG, "onChannelListLoaded: isSuccessful=", Boolean.valueOf(isSuccessful));
        if (this.fullScreenHintView.isShown()) {
            showRightArrow(false);
        } else {
            showRightArrow(isSuccessful);
        }if ((!isSuccessful) && (this.categoryListView.isListShow()) && (!this.categoryListView.hasFocus()))
            this.categoryListView.startRequestFocus();
    }

    public void onClickCategoryListItem()
    {
        LiveLog.debugLog(TAG, "onClickCategoryListItem");
        expandCategoryFocus();
    }

    /**
     * Selecting a channel closes the whole panel, details included, and clears the category
     * spread.
     */
    public void onClickChannelListItem()
    {
        LiveLog.debugLog(TAG, "onClickChannelListItem");
        if (this.categoryListView != null) {
            hide(true);
            this.categoryListView.resetSpreadPosition();
        }
    }

    public void onClickDateListItem()
    {
        LiveLog.debugLog(TAG, "onClickDateListItem");
        focusProgramList();
    }

    /**
     * Stamps the switch start time, closes the lists while restarting the hide timer, and hands
     * the model to the channel list.
     */
    public void onClickLivingProgramListItem(LiveChannelModel channelModel)
    {
        startSwitchChannelTime = SystemClock.elapsedRealtime();
        LiveLog.debugLog(TAG, "onClickLivingProgramListItem");
        if (this.channelListView != null) {
            hide(false);
            this.channelListView.notifyUserClickLivingProgram(channelModel);
        }
    }

    public void onCompletion()
    {
        if (this.timeShiftView != null)
            this.timeShiftView.onCompletion();
    }

    /**
     * Marks the date spread, then loads programs for the channel and date without taking focus;
     * focus reaches the program list only through RIGHT or a date click.
     */
    public void onDateListLoaded(LiveChannelModel channelModel, LivePlayDate date)
    {
        LiveLog.debugLog(TAG, "onDateListLoaded");
        this.playDateListView.updateSpreadPosition();
        this.programListView.setRequestFocus(false);
        this.programListView.showProgramList(channelModel, date);
    }

    /**
     * Marks the view inactive and releases the presenter, which exists only after onFinishInflate
     * ran.
     */
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        this.active = false;
        this.playerBridge.release();
    }

    /**
     * In LIVE mode the lists close while details stay and the timer restarts. In any other mode,
     * including null, everything closes.
     */
    public void onError()
    {
        OprPlayContentType currentState = this.contentMode;

        hide(currentState != OprPlayContentType.LIVE);
    }

    /**
     * Children are bound first, then the presenter is created and attached, and active becomes
     * true last.
     */
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        initViews();
        initPlayerController();
    }

    /**
     * The window channel view follows focus only in windowed mode; full screen keeps it hidden.
     * The value is remembered for switchScreenMode.
     */
    public void onFocusChange(boolean hasFocus)
    {
        this.windowFocused = hasFocus;
        if (this.fullScreen)
            this.windowChannelView.hide();
        else
            this.windowChannelView.show(hasFocus);
    }

    /**
     * The right arrow comes back after the hint hides only if both the category and channel lists
     * are listed.
     */
    public void onFullScreenHintViewHide()
    {
        if ((this.categoryListView != null) && (this.categoryListView.isListShow()) && (this.channelListView != null) && (this.channelListView.isListShow()))
            showRightArrow(true);
    }

    /**
     * Shows the newly selected category's channels without taking focus from the category list.
     */
    public void onSelectedCategoryChanged(LiveCategory category)
    {
        if ((this.channelListView != null) && (category != null)) {
            this.channelListView.setRequestFocus(false);
            this.channelListView.show(category);
        }
    }

    public void onSelectedDateChanged(LiveChannelModel channelModel, LivePlayDate date)
    {
        LiveLog.debugLog(TAG, "onSelectedDateChanged");
        this.programListView.setRequestFocus(false);
        this.programListView.showProgramList(channelModel, date);
    }

    /**
     * When the bottom tip is armed, asks the presenter to schedule it and passes whether a voice
     * seek preceded it.
     */
    public void onStartPlay()
    {
        LiveLog.logSwitchChannelSpendTime("onStartPlay");
        if (this.showBottomTimeShiftTips)
            this.playerBridge.scheduleTimeShiftTips(this.timeShiftRequested);
    }

    public void onStopPlay()
    {
        if (this.tipView.isShown())
            hideTipView(false);
    }

    public void onUserChangeChannel(LiveChannelModel model, boolean changed)
    {
        // showChannelDetails additionally needs full screen before anything appears.
        if (changed)
            showChannelDetails(model);
    }

    public void onVideoSwitchStatusChanged(boolean switching)
    {
        this.videoSwitching = switching;
    }

    public void onVisibilityChanged(@NonNull View changedView, int visibility)
    {
        // When the channel detail view becomes VISIBLE (0), the lists close without hiding details
        // and the hide timer restarts.
        if (((changedView instanceof LiveChannelDetailView)) && (visibility == 0))
            hide(false);
    }

    public void release()
    {
        this.fullScreenHintView.clearBackgroundBitmap();
    }

    public void setContentMode(OprPlayContentType type)
    {
        // The BACK handling reads this field, and it is mirrored into the time-shift view when
        // that exists.
        this.contentMode = type;
        if (this.timeShiftView != null)
            this.timeShiftView.setContentMode(type);
    }

    /**
     * A null model clears the field, but the child views keep showing the previous channel.
     */
    public void setCurrentChannel(LiveChannelModel channelModel)
    {
        LiveLog.infoLog(TAG, "setCurrentChannel");
        this.currentChannel = channelModel;
        if (this.currentChannel != null) {
            if (this.windowChannelView != null) {
                this.windowChannelView.setCurrentChannel(this.currentChannel);
            }
            if (this.channelListView != null)
                this.channelListView.setCurrentChannel(this.currentChannel);
        }
    }

    public void setErrorDialogExist(boolean exist)
    {
        this.errorDialogShowing = exist;
    }

    public void setIsShowBottomTimeShiftTips(boolean showBottomTimeShiftTips)
    {
        this.showBottomTimeShiftTips = showBottomTimeShiftTips;
    }

    public void setPlayStateManager(@NonNull PlayerState2 psm)
    {
        this.playStateManager = psm;
    }

    /**
     * Opens the category panel like ENTER does, but without first closing the other panels.
     */
    public void showAllChannelsUI()
    {
        showFullScreenControls();
        resetHideTimer();
    }

    /**
     * Skipped while a list is open. Builds the tip by inserting the back-key label into the
     * time-shift-to-live string and highlighting that label. It then shows the tip and disarms
     * both the tip flag and the voice-seek flag, so each arming shows the tip once.
     */
    public void showBottomTimeShiftTips()
    {
        if ((this.categoryListView.isShown()) || (this.channelListView.isShown())) {
            return;
        }
        clearTipState();
        String pressRewind = getResources().getString(R.string.a_oprlive_tip_key_back);
        CharSequence text = getResources().getString(R.string.a_oprlive_bottom_tip_time_shift_to_live, pressRewind);
        text = HighlightSpanHelper.highlightWarningText(text.toString(), pressRewind);
        showUnsupportedTip(text);
        this.showBottomTimeShiftTips = false;
        this.timeShiftRequested = false;
    }

    /**
     * Details are shown only in full screen.
     */
    public void showChannelDetails(LiveChannelModel channelModel)
    {
        if ((this.channelDetailView == null) || (!this.fullScreen)) {
            return;
        }
        this.channelDetailView.showChannelDetails(channelModel);
    }

    public void showRightArrow(boolean show)
    {
        if (show)
            this.rightArrow.setVisibility(View.VISIBLE);
        else
            this.rightArrow.setVisibility(View.GONE);
    }

    /**
     * Every panel's mode is updated first, and the method stops there if there is no current
     * channel. Entering full screen outside state five either opens the category panel
     * (LivePlayerDataProvider enabled) or closes the lists and shows details. Leaving full screen,
     * or state five, closes everything. scale is only logged.
     */
    public void switchScreenMode(boolean fullScreen, float scale)
    {
        LiveLog.debugLog(TAG, "switchScreen isFullScreen=", Boolean.valueOf(fullScreen), ", zoomRatio=", Float.valueOf(scale));
        this.fullScreen = fullScreen;
        this.windowChannelView.switchScreen(fullScreen, this.windowFocused);
        this.fullScreenHintView.hide();

        this.categoryListView.switchScreen(fullScreen);
        this.channelListView.switchScreen(fullScreen);
        this.playDateListView.switchScreen(fullScreen);
        this.channelDetailView.switchScreen(fullScreen);
        if (this.currentChannel == null) {
            LiveLog.infoLog(TAG, "liveChannelModel is null!");
            return;
        }
        if ((fullScreen) && (!isPlaybackRestricted())) {
            resetHideTimer();
            if (LivePlayerDataProvider.isEnabled())
                showFullScreenControls();
            else {
                hide(false);
                showChannelDetails(this.currentChannel);
            }
        } else {
            hide(true);
        }
    }

    /**
     * With the divider, the channel list moves right by the 29dp dimension plus one and gets a
     * fixed color. Without it, the margin resets to 0, the background drawable is loaded, and the
     * list is anchored right of the category list (rule 1 is RIGHT_OF).
     */
    public void updateChannelListLayout(boolean needLeftArrow)
    {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.channelListView.getLayoutParams();
        if (needLeftArrow) {
            lp.leftMargin = (ResourceUtil.getDimen(R.dimen.dimen_29dp) + 1);
            this.channelListView.setBackgroundColor(Color.parseColor("#E6070707"));
        } else {
            lp.leftMargin = 0;
            this.channelListView.setBackgroundDrawable(BitmapUtils.getDrawable(getContext(), R.drawable.a_oprlive_channel_list_bg, Bitmap.Config.ALPHA_8, 2));

            lp.addRule(1, R.id.a_oprlive_category_list_view);
        }
        this.channelListView.setLayoutParams(lp);
    }

    /**
     * Gets the presenter from LiveComponentProvider and attaches this view to it; only then does
     * the view count as active.
     */
    private void initPlayerController() {
        this.playerBridge = LiveComponentProvider.createLiveControllerViewPresenter();
        this.playerBridge.attachController(this);
        this.active = true;
    }

    /**
     * The top channel view is created in code and added hidden; all other panels come from the
     * inflated layout by id. The window channel view hides unless focus was already reported, and
     * details and time shift start hidden.
     */
    private void initViews() {
        this.topChannelView = new LiveTopChannelView(getContext());
        addView(this.topChannelView);
        this.topChannelView.setVisibility(View.GONE);

        this.windowChannelView = ((LiveWindowChannelView)findViewById(R.id.a_oprlive_window_channel_rl));
        if (!this.windowFocused) {
            this.windowChannelView.hide();
        }
        this.categoryListView = ((LiveCategoryListView)findViewById(R.id.a_oprlive_category_list_view));
        this.categoryChannelDivider = findViewById(R.id.a_oprlive_category_channel_divider_ll);
        this.channelListView = ((LiveChannelListView)findViewById(R.id.a_oprlive_channel_list_view));
        this.rightArrow = ((ImageView)findViewById(R.id.a_oprlive_right_arrow));
        this.playDateListView = ((LivePlayDateListView)findViewById(R.id.a_oprlive_play_date_list_view));

        this.programListView = ((LiveProgramListView)findViewById(R.id.a_oprlive_program_list_container));
        this.programListView.setListStateListener(this);

        this.channelDetailView = ((LiveChannelDetailView)findViewById(R.id.a_oprlive_full_screen_channel_details_container));
        this.channelDetailView.setVisibilityChangedListener(this);
        this.channelDetailView.setVisibility(View.GONE);

        this.fullScreenHintView = ((LiveFullScreenHintView)findViewById(R.id.a_oprlive_full_screen_hint_view));
        this.fullScreenHintView.setStateListener(this);

        this.timeShiftView = ((TimeShiftView)findViewById(R.id.a_oprlive_live_time_shift_view));
        this.timeShiftView.hide();

        this.tipView = ((LiveTipView)findViewById(R.id.a_oprlive_tip_container_fl));

        registerListStateListeners();
    }

    /**
     * A null manager counts as not being in state four.
     */
    private boolean isTimeShiftState() {
        return (this.playStateManager != null) && (this.playStateManager.isStateFour());
    }

    /**
     * A null manager counts as not being in state five.
     */
    private boolean isPlaybackRestricted() {
        return (this.playStateManager != null) && (this.playStateManager.isStateFive());
    }

    /**
     * A null manager counts as not being in state one.
     */
    private boolean isLiveState() {
        return (this.playStateManager != null) && (this.playStateManager.isStateOne());
    }

    private boolean isVideoSwitching() {
        return this.videoSwitching;
    }
}
