/*
 * Drives the on-screen controls for a time-shifted live stream: key presses, seek-bar callbacks,
 * player events and voice commands all pass through this view and go on to a
 * PlaybackControllerPresenter, the LivePlayer and two progress displays (a timed seek bar and a
 * mini seek bar used in windowed mode). onFinishInflate must run before anything else, because it
 * looks up every child view and creates the presenter. The player is only known after
 * onMediaPlayerPrepared, so seek and voice paths depend on it. Shared state is playState,
 * fullScreen, the video-switching flag and the active flag. A timed bottom hint for channel keys
 * appears only for AI news content, rationed by a static counter and by a persisted count.
 */
package com.norlelor.video.app.opr.live.player.playback.controller;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.events.ObjectEvent;
import com.norlelor.video.app.opr.live.player.LivePlayer;
import com.norlelor.video.app.opr.live.player.LiveToastManager;
import com.norlelor.video.app.opr.live.player.PlayerState2;
import com.norlelor.video.app.opr.live.player.controller.LivePlayerViewCallback;
import com.norlelor.video.app.opr.live.player.controller.tip.LiveTipView;
import com.norlelor.video.app.opr.live.player.text.HighlightSpanHelper;
import com.norlelor.video.app.opr.live.util.LiveUtilsPreference;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayContentType;
import com.norlelor.video.lib.share.live.player.ScreenModeSwitcher;
import com.sccngitv.rzd.R;

import java.util.Observable;
import java.util.Observer;

public class PlaybackControllerView extends FrameLayout implements TipView, SeekListener, Observer, LivePlayerViewCallback, ScreenModeSwitcher {
    private static final String TAG = "Live/PlaybackControllerView";
    private PlaybackTimedSeekBar seekBar;
    private MiniSeekBarController progressOverlay;
    private LiveTipView tipView;
    private PlaybackControllerTopView topView;
    /**
     * 0 until the first onStartPlay; onStartPlay and onResume set 1 and onPausePlay sets 2.
     * switchScreenMode keeps the mini seek bar only when this is 1, and onStartPlay shows the
     * back-to-live tip only while it is still 0.
     */
    private int playState = 0;
    private boolean active;
    private boolean backToLiveTipsEnabled;
    /**
     * Set once and never reset, so the back-to-live tip appears at most once for the life of this
     * view.
     */
    private boolean backToLiveTipShown = false;
    private boolean videoSwitching = false;

    private PlaybackControlListener playbackController;
    private LivePlayer mediaPlayer;
    private Context context;
    private boolean fullScreen = true;
    private RelativeLayout bottomSwitchLayout;
    private TextView aiNewsTopText;
    /**
     * Static, so every instance in the process shares it. It is decremented on each switch to full
     * screen, which limits the bottom hint attempts to the first three switches.
     */
    private static int channelSwitchHintCount = 3;

    private OprPlayContentType playContentType;

    public PlaybackControllerView(Context context) {
        super(context);
        this.context = context;
    }

    public PlaybackControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PlaybackControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();

        if (KeyEvent.ACTION_DOWN == event.getAction()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // The repeat check stops a held key from calling the presenter again for each
                    // repeat. This presenter call is also the one both voice play and voice pause
                    // use.
                    if (event.getRepeatCount() == 0) {
                        playbackController.onResume();
                    }
                    return true;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // The presenter is released and the tip is faded before the video-switching
                    // check, so this happens even when the seek is then refused.
                    playbackController.release();
                    hideTipView(false);

                    if (isVideoSwitching()) {
                        LiveLog.infoLog(TAG, "video is switching ,disable time shift!");
                        return true;
                    }
                    // The seek bar decides whether it consumes the key. Without a seek bar the key
                    // is still swallowed.
                    if (this.seekBar != null) {
                        return this.seekBar.handleSeekEvent(event);
                    }
                    LogUtils.e(TAG, "dispatchKeyEvent: playbackTimedSeekBari is null!");
                    return true;

                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return true;

                case KeyEvent.KEYCODE_BACK:
                    // 播AI新闻时，返回键隐藏频道切换提示
                    if (fullScreen && isAiNewsPlayType() && bottomSwitchLayout.getVisibility() == View.VISIBLE) {
                        hideBottomChannelSwitchView();
                        return true;
                    }
                    break;
            }
        } else if (KeyEvent.ACTION_UP == event.getAction()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:

                    // Key-ups are consumed to match the key-downs handled above, so the rest of
                    // the view tree sees no unpaired releases.
                    return true;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void switchScreenMode(boolean turnOnFullScreen, float screenRatio) {
        if (turnOnFullScreen) {
            fullScreen = true;
            setVisibility(View.VISIBLE);
            progressOverlay.hideMiniSeekBar();
            // A post-decrement compares the old value. Starting at 3, the checks see 3, 2 and 1
            // and pass; the fourth sees 0 and fails, and the counter keeps going negative.
            // showBottomChannelSwitchView then applies its own persisted limit.
            if (channelSwitchHintCount -- >= 1 ) {
                showBottomChannelSwitchView();
            }
        } else {
            fullScreen = false;
            // In windowed mode while playing, hide(false) clears the full controls but leaves this
            // view visible, so the mini seek bar can still show. In any other state the whole view
            // is removed.
            if (playState == 1) {
                // 非全屏状态播放时挂起进度条，暂停时隐藏UI
                hide(false);
                progressOverlay.showMiniSeekBar();
            } else {
                setVisibility(View.GONE);
            }
            hideBottomChannelSwitchView();
        }
        if (topView != null) {
            topView.setFullScreen(turnOnFullScreen);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Every child view is looked up once here, and later methods dereference several of them
        // without null checks.
        tipView = (LiveTipView) this.findViewById(R.id.a_oprlive_tip_container_fl);

        topView = (PlaybackControllerTopView) this.findViewById(R.id
                .a_oprlive_playback_controller_top_view);
        topView.setVisibility(View.GONE);

        seekBar = (PlaybackTimedSeekBar) this.findViewById(R.id.a_oprlive_playback_timed_seekbar);
        // Registering this view as the listener sends drag updates and the start and end of a seek
        // back to onProgressChanged, onSeekBegin and onSeekEnd.
        seekBar.setUserSeekListener(this);
        seekBar.setVisibility(View.GONE);

        progressOverlay = new MiniSeekBarController(context, this);
        // AI FH + - 切换台提示
        bottomSwitchLayout = (RelativeLayout) findViewById(R.id.a_oprlive_bottom_switch_channel_ly);
        aiNewsTopText = (TextView) findViewById(R.id.a_oprlive_ai_news_switch_channel_top_text);
        final SpannableStringBuilder spannable = new SpannableStringBuilder("按频道上下【+ / -】键");
        // The end index is exclusive, so characters 5 to 11 get the color: the bracketed key text
        // from the opening bracket through the closing bracket.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.a_oprlive_color_ffb400)), 5,
                12, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        aiNewsTopText.setText(spannable);
        // The presenter is created last and active becomes true, so presenter calls from key
        // events only work after inflation.
        initPlaybackController();
    }

    private void initPlaybackController() {
        playbackController = new PlaybackControllerPresenter();
        playbackController.setTipView(this);
        this.active = true;
    }

    @Override
    public void setPlayStateManager(PlayerState2 playerState) {
    }

    @Override
    public void onProgressChanged(int lastPosition) {
        LogUtils.i(TAG, "onProgressChanged, lastPosition=", lastPosition);
        // forceSet is true here so the bar follows the user's drag position, whereas player-driven
        // updates pass false.
        updatePlayProgress(lastPosition, true);
    }


    @Override
    public void onSeekEnd(int lastPosition) {
        LogUtils.i(TAG, "onSeekEnd, lastPosition=", lastPosition);
        // The player seeks first and then the presenter is told. The bar is then refreshed from
        // the position the player reports afterwards.
        mediaPlayer.seekTo(lastPosition);
        playbackController.onSeekEnd(lastPosition);

        seekBar.hide();
        LogUtils.i(TAG, "onSeekEnd, mediaPlayer.getCurrentPosition()=", mediaPlayer.getCurrentPosition());
        updatePlayProgress(mediaPlayer.getCurrentPosition(), false);
    }

    @Override
    public void onSeekBegin(int lastPosition) {
        LogUtils.i(TAG, "onSeekBegin, lastPosition=", lastPosition);
        topView.show();
        // The seek bar is shown with the current playing flag, so its look matches whether
        // playback continues during the seek.
        seekBar.show(mediaPlayer.isPlaying());
        playbackController.onSeekBegin(lastPosition);

        hideBottomChannelSwitchView();
    }

    public void onPausePlay(boolean bNeedShowUi) {
        if (bNeedShowUi == true) {
            topView.show();
            seekBar.show(false);

            hideBottomChannelSwitchView();
        }
        // The state becomes paused even when no UI is shown, which affects later switchScreenMode
        // decisions.
        playState = 2;
    }

    public void onResume() {
        // Both progress displays are resynced from the player position, because a pause may have
        // left them stale.
        seekBar.hide();
        if (mediaPlayer != null) {
            seekBar.setProgress(mediaPlayer.getCurrentPosition(), false);
            if (progressOverlay != null) {
                progressOverlay.setProgress(mediaPlayer.getCurrentPosition(), false, 0);
            }
        }
        playState = 1;
    }

    @Override
    public void onError() {
        hideAllViews();
    }

    @Override
    public void onStartPlay() {
        topView.show();
        seekBar.hide();

        if (playState == 0) {
            // This needs both the external enable flag and the once-only guard, and only runs on
            // the first start (playState still 0).
            if (backToLiveTipsEnabled && !backToLiveTipShown) {
                backToLiveTipShown = true;
                showPlaybackTip();
            }
        }
        if (mediaPlayer != null) {
            seekBar.setProgress(mediaPlayer.getCurrentPosition(), false);
            if (progressOverlay != null) {
                progressOverlay.setProgress(mediaPlayer.getCurrentPosition(), false, 0);
            }
        }
        // The view may have been set GONE by hide(true) or by a windowed switch, so starting
        // playback makes it visible again.
        setVisibility(View.VISIBLE);
        // 播UC小窗时显示进度条
        if (!fullScreen) {
            if (progressOverlay != null) {
                progressOverlay.showMiniSeekBar();
            }
        }
        playState = 1;
    }

    @Override
    public void onStopPlay() {
        hide(true);
    }

    public void setPlayContentType(OprPlayContentType playContentType) {
        this.playContentType = playContentType;
        if (seekBar != null) {
            seekBar.setPlayContentType(playContentType);
        }
        // 是ai新闻时不显示topText中的返回直播提示
        setShowPaybackTipsView(!(OprPlayContentType.LIVE_AI_NEWS == playContentType));
    }

    public boolean isAiNewsPlayType() {
        return playContentType == OprPlayContentType.LIVE_AI_NEWS;
    }

    public void setShowBackToLiveTips(boolean bShow) {
        backToLiveTipsEnabled = bShow;
    }

    private boolean isVideoSwitching() {
        return videoSwitching;
    }

    @Override
    public void onVideoSwitchStatusChanged(boolean isVideoSwitching) {
        // Set from outside. While true, left/right seeks and voice pause are refused.
        videoSwitching = isVideoSwitching;
    }

    public void onMediaPlayerPrepared(LivePlayer mediaPlayer) {
        LiveLog.debugLog(TAG, "onMediaPlayerPrepared");

        this.mediaPlayer = mediaPlayer;
        // The presenter gets the same player instance that this view uses for seeks and positions.
        playbackController.setPlayerCallback(mediaPlayer);
    }

    public void onBufferingUpdate(int percent) {
        if (seekBar != null) {
            seekBar.setSecondaryProgress(percent);
        }
    }

    public void onDurationUpdate(int duration) {
        LogUtils.d(TAG, "onDurationUpdate: duration=", duration);
        // The duration is passed as both arguments to the seek bar and to the mini seek bar.
        seekBar.setMaxProgress(duration, duration);
        if (progressOverlay != null) {
            progressOverlay.onDurationUpdate(duration, duration);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        this.active = false;
        // Clearing active makes the voice play and pause handlers ignore later events.
        this.playbackController.onStop();
    }

    private void showPlaybackTip() {
        String tipKey = this.getResources().getString(R.string.a_oprlive_tip_key_back);
        // The key name is put into the tip text and then highlighted inside it. Showing the tip
        // also calls the presenter's onPause.
        String tipText = this.getResources().getString(R.string.a_oprlive_tip_playback_to_live,
                tipKey);
        this.tipView.setTip(HighlightSpanHelper
                .highlightWarningText(tipText, tipKey));
        this.tipView.show();
        this.playbackController.onPause();
    }

    private void setShowPaybackTipsView(boolean show) {
        if (null != topView) {
            topView.setShowPaybackTipsView(show);
        }
    }

    @Override
    public boolean isActive() {
        return this.active;
    }

    public void onMediaPlayerSeekComplete() {
        // After a seek completes, a paused player is restarted, so a seek made while paused
        // resumes playback.
        if (mediaPlayer != null && mediaPlayer.isPaused()) {
            LogUtils.d(TAG, "onSeekComplete, auto start");
            mediaPlayer.start();
        }
    }

    public void updatePlayProgress(int progress, boolean forceSet) {
        if (seekBar != null) {
            // forceSet is passed only to the timed seek bar; the mini bar is always updated with
            // false.
            seekBar.setProgress(progress, forceSet);
        }
        if (progressOverlay != null) {
            progressOverlay.setProgress(progress, false, 0);
        }
    }

    @Override
    public void hideAllViews() {
        hide(true);
    }

    @Override
    public void hideTipView(boolean instantly) {
        this.tipView.hide(instantly);
    }

    public void onMenuViewShown() {
        if (this.tipView != null) {
            this.tipView.hide(false);
        }
        if (this.seekBar != null) {
            this.seekBar.hide();
        }
        if (this.playbackController != null) {
            this.playbackController.onStop();
        }
        hideBottomChannelSwitchView();
    }

    public void hide(boolean hideProgressOverlay) {
        if (tipView != null) {
            tipView.hide(false);
        }
        // In windowed mode the seek bar is hidden at once; in full screen it goes through its
        // normal hide.
        if (!fullScreen && seekBar != null) {
            seekBar.hideRightNow();
        } else {
            seekBar.hide();
        }
        if (topView != null) {
            topView.hide();
        }
        if (playbackController != null) {
            playbackController.onStop();
        }
        // hide(false) keeps this view and the mini seek bar visible, which is what
        // switchScreenMode uses when windowed and playing. hide(true) removes both.
        if (hideProgressOverlay) {
            if (progressOverlay != null) {
                progressOverlay.hideMiniSeekBar();
            }

            setVisibility(View.GONE);
        }
        //隐藏底部频道切换view
        hideBottomChannelSwitchView();
    }

    /**
     * Returns this view so callers can register it with the Observable that sends voice events.
     */
    public Observer getVoiceActionObserver() {
        return this;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only ObjectEvent payloads are handled. The switch runs on the UI thread through RunUtil
        // because every handler touches views. Codes 1006, 1007, 1008 and 1009 go to the play,
        // pause, seek-to and seek-offset handlers, and unknown codes are ignored.
        if (data instanceof ObjectEvent) {
            final ObjectEvent event = (ObjectEvent) data;
            RunUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (event.code) {
                        case 1006:
                            handlePlayVoice();
                            break;
                        case 1007:
                            if (isVideoSwitching()) {
                                LiveLog.infoLog(TAG, "video is switching, disable voice pause!");
                                break;
                            }
                            handlePauseVoice();
                            break;
                        case 1009:
                            if (event.obj instanceof String) {
                                handleSeekOffsetVoice((String) event.obj);
                            } else {
                                LogUtils.e(TAG, "ACTION_PLAYBACK_SEEK_TO: invalid params");
                            }
                            break;
                        case 1008:
                            if (event.obj instanceof String) {
                                handleSeekToVoice((String) event.obj);
                            } else {
                                LogUtils.e(TAG, "ACTION_PLAYBACK_SEEK_TO: invalid params");
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * A voice seek starts the seek bar's seek from its current progress and then asks it for a
     * delayed seek to the target.
     */
    private void seekByVoice(int offsetStart) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "doVoiceSeek(", offsetStart, ")");
        }
        seekBar.onSeekBegin(seekBar.getProgress());
        seekBar.delaySeekTo(offsetStart);
    }

    private void handleSeekOffsetVoice(String offset) {
        // Integer.valueOf throws NumberFormatException on text that is not a number. It is parsed
        // before the post, so a bad value fails on the calling thread.
        final int seekFFDelta = Integer.valueOf(offset).intValue();
        RunUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int progress = seekBar.getProgress();
                int maxProgress = seekBar.getMax();
                LogUtils.d(TAG, "VoiceEvent.TYPE_SEEK_OFFSET ：seekFFDelta = ", seekFFDelta, " ;progress = ", progress, " ;maxProgress=", maxProgress);
                // A max of 0 or less means no duration is known yet, so the voice seek is dropped.
                if (maxProgress <= 0) {
                    LogUtils.d(TAG, "VoiceEvent.TYPE_SEEK_OFFSET maxProgress invalid is:", maxProgress);
                    return;
                }
                if (seekFFDelta >= 0) {
                    // Example: progress 100, max 120, delta +30 gives 130 > 120, so a toast
                    // appears. The target 130 is still passed on unclamped. When progress is 0, no
                    // toast is shown.
                    if (progress > 0 && (seekFFDelta + progress) > maxProgress) {
                        LiveToastManager.getInstance().showToast(R.string.a_oprlive_voice_seekto_exceeds_max,
                                3500);
                    }
                } else {
                    // Example: progress 10, delta -30 gives -20 < 0, so the minimum toast appears,
                    // and seekByVoice still receives -20.
                    if ((seekFFDelta + progress) < 0 && maxProgress > 0) {
                        LiveToastManager.getInstance().showToast(R.string.a_oprlive_voice_seekto_exceeds_min,
                                3500);
                    }
                }
                seekByVoice(progress + seekFFDelta);
            }
        });
    }

    private void handleSeekToVoice(String offset) {
        int seekToPos = StringUtils.parseInt(offset);
        int maxProgress = seekBar.getMax();
        LogUtils.d(TAG, "VoiceEvent.TYPE_SEEK_TO ：seekToPos = ", seekToPos, " ;maxProgress=", maxProgress);
        if (maxProgress <= 0) {
            LogUtils.d(TAG, "VoiceEvent.TYPE_SEEK_TO maxProgress invalid is:", maxProgress);
            return;
        }
        // Only too-large targets get a toast here; negative targets pass through without one.
        if (maxProgress > 0 && seekToPos > maxProgress) {
            LiveToastManager.getInstance().showToast(R.string.a_oprlive_voice_seekto_exceeds_max,
                    3500);
        }
        seekByVoice(seekToPos);
    }

    private void handlePlayVoice() {
        LogUtils.d(TAG, "handleStartPlayVoiceEvent");
        if (mediaPlayer == null) {
            LogUtils.e(TAG, "playRunnable.run() mediaPlayer is null");
            return;
        }
        if (!isActive()) {
            LogUtils.e(TAG, "playRunnable.run() is not active");
            return;
        }
        // Resumes only when the player is not playing, and does nothing when the view is inactive
        // or has no player.
        if (!mediaPlayer.isPlaying()) {
            playbackController.onResume();
        } else {
            LogUtils.i(TAG, "playRunnable.run() is already playing");
        }
    }

    private void handlePauseVoice() {
        LogUtils.d(TAG, "handlePauseVoiceEvent");
        if (mediaPlayer == null) {
            LogUtils.e(TAG, "pauseRunnable.run() mediaPlayer is null");
            return;
        }
        if (!isActive()) {
            LogUtils.e(TAG, "pauseRunnable.run() is not active");
            return;
        }
        // Acts only when the player is playing, and uses the same presenter call as the play
        // handler and the center key.
        if (mediaPlayer.isPlaying()) {
            playbackController.onResume();
        } else {
            LogUtils.i(TAG, "pauseRunnable.run() is already pause");
        }
    }

    /**
     * 播放ai新闻时，显示底部频道切换提示
     */
    public void showBottomChannelSwitchView() {
        if (isAiNewsPlayType()) {
            // A persisted counter rations the hint beyond the static counter. Example: a stored 2
            // shows the hint and saves 1, then shows again and saves 0, and after that the hint
            // never shows. Any other content type skips this entirely.
            int times = LiveUtilsPreference.getChannelSwitchGuideShowTimes(getContext());
            if (times - 1 >= 0) {
                bottomSwitchLayout.setVisibility(View.VISIBLE);
                // The hint hides itself after 5000 ms unless something hides it sooner.
                bottomSwitchLayout.postDelayed(hideBottomSwitchRunnable, 5000);
                LiveUtilsPreference.saveChannelSwitchGuideShowTimes(getContext(), --times);
            }
        }
    }

    /**
     * 隐藏频道切换view
     */
    public void hideBottomChannelSwitchView() {
        // The pending auto-hide is cancelled only if the hint was still visible; once the runnable
        // has hidden it, nothing is left to cancel.
        if (bottomSwitchLayout.getVisibility() == View.VISIBLE) {
            bottomSwitchLayout.setVisibility(View.GONE);
            bottomSwitchLayout.removeCallbacks(hideBottomSwitchRunnable);
        }
    }

    /**
     * Created when the object is constructed, before inflation, but it reads bottomSwitchLayout
     * only when it runs, which is after showBottomChannelSwitchView has posted it.
     */
    private Runnable hideBottomSwitchRunnable = new Runnable() {
        @Override
        public void run() {
            if (bottomSwitchLayout.getVisibility() == View.VISIBLE) {
                bottomSwitchLayout.setVisibility(View.GONE);
            }
        }
    };
}
