/*
 * A time-shift panel: a seek bar with program markers and a floating tip. The panel is wider than
 * the screen, shifted left in onLayout and scrolled by onScrollTo. Key and voice input reach the
 * presenter (mController), which feeds progress back through setProgress, onSeekBegin and
 * onSeekEnd. onSeekEnd either returns to live by posting a ChannelStopEvent or queues a deferred
 * seek. A main-looper handler drives dismissal, deferred seeks, back-to-live and a timed tip
 * refresh. Progress is kept as seek-bar steps times getProgressScale(), and the presenter must be
 * attached in onFinishInflate before the other methods are used.
 */
package com.norlelor.video.app.opr.live.player.controller.timeshift;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.app.opr.live.data.model.LiveProgramModel;
import com.norlelor.video.app.opr.live.pingback.LiveShowPingBack;
import com.norlelor.video.app.opr.live.pingback.SeekPingBack;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.live.player.controller.LiveControllerView;
import com.norlelor.video.app.opr.live.player.controller.event.ChannelStopEvent;
import com.norlelor.video.app.opr.live.player.playback.controller.SeekListener;
import com.norlelor.video.app.opr.live.player.text.HighlightSpanHelper;
import com.norlelor.video.app.opr.live.util.LiveUtils;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprPlayContentType;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 时移面板
 */
public class TimeShiftView extends RelativeLayout implements SeekListener, ViewStateCallback,
        ProgressCallback {
    /**
     * Tag for the program-list request; show() passes it to loadPrograms and hide() uses it to
     * cancel that request.
     */
    private String mProgramsTag = "time_shift_programs";

    protected TimeShiftSeekBar2 mSeekBar;
    protected FrameLayout mSeekBarLayout;

    private LinearLayout mTipsLayout;
    private TextView mTopTipsView;
    private TextView mBottomTipsView;
    private RelativeLayout mProgramLayout;

    /**
     * Marker views keyed by program begin time; each view's tag holds the program name, which
     * showProgressTips reads back.
     */
    private Map<Long /* stimes */, View> mProgramViews;
    /**
     * Per begin time, true means the marker was hidden because it overlapped its neighbour; the
     * map is handed to the seek bar as is.
     */
    private Map<Long /* stimes */, Boolean /* contentHidden */> mProgramVisibility;
    private float mProgramTextSize;
    private int mProgramViewWidth;
    private int mProgramTextMargin;

    /**
     * Fixed panel height that onMeasure reports.
     */
    private int mViewHeight;

    /**
     * Set in attachSeekBarHelper and cleared on detach; isActive reports it.
     */
    private boolean mAttached;
    /**
     * True from show() until onViewStartRender, hide or a program-load failure; it blocks a second
     * show and makes voice seeks wait for rendering.
     */
    private boolean mRendering = false;
    /**
     * When true, setProgress ignores updates whose fromUser is false.
     */
    private boolean mProgressLocked;
    /**
     * Marks a seek driven by voice; it shortens the dismiss delay in onSeekEnd and keeps the panel
     * up after the seek.
     */
    private boolean mVoiceSeeking = false;
    /**
     * Set after a failed program load, so the progress tip shows the "no program information" text
     * instead of a name.
     */
    private boolean mNoPrograms = false;
    /**
     * The name shown under the live tip; layoutPrograms sets it from the first marker placed
     * before the live position.
     */
    private String mCurrentProgramName;
    /**
     * The name of a program that begins before the seekable range; the progress tip falls back to
     * it when no marker precedes the current time.
     */
    private String mPendingProgramName;

    private Context mContext;

    private int mTipsWidth = -1;
    private TimeShiftHandler mHandler;
    private TimeShiftPresenter mController;
    private SeekBarListener mSeekBarHelper;

    /**
     * Sentinel offsets compared against getProgramProgress results; layoutPrograms stops its walk
     * at the head value.
     */
    public static final int HEAD_INVALID_PROGRESS = -1;
    public static final int TAIL_INVALID_PROGRESS = -2;

    private int mScreenWidth;
    /**
     * Screen width times the presenter's visible count; onMeasure reports this width and the tip
     * positions are computed in it.
     */
    private int mContentWidth;

    /**
     * Scaled progress, kept by setProgress within min*scale and max*scale.
     */
    private int mCurrentProgress;
    /**
     * Signed minutes for the pending voice seek; a negative value moves back in time.
     */
    private int mSeekMinutes;

    private LiveChannelModel mCurrentChannel;
    private OprPlayContentType mContentType;

    /**
     * Which tip is showing. Program loads re-render the tip only in TIPS_PROGRESS, and the tail
     * tip also counts as TIPS_LIVE.
     */
    private int mTipsState = TIPS_LIVE;
    private static final int TIPS_HEADING = 100;
    private static final int TIPS_PROGRESS = 101;
    private static final int TIPS_LIVE = 102;

    private int mSeekBeginProgress = 0;
    private int mSeekEndProgress = 0;
    /**
     * Cleared by cancelTimeShiftTask, so a later onSeekEnd only logs and resets the flags.
     */
    private boolean mSeeking = false;
    /**
     * Set by a live-back key press during a seek; the next onSeekEnd snaps to live instead of
     * seeking. onSeekBegin clears it.
     */
    private boolean mBackToLivePending;
    public static final int PROGRAM_TIPS_MAX_LENGTH = 7;

    /**
     * Every constructor only creates the handler; child views and the presenter are set up later
     * in onFinishInflate.
     */
    public TimeShiftView(Context context) {
        super(context);
        init(context);
    }

    public TimeShiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimeShiftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Clearing mSeeking before cancelling makes any onSeekEnd that follows skip the seek and the
     * report.
     */
    public void cancelTimeShiftTask() {
        LiveLog.infoLog("Live/TimeShiftView", "cancel time shift task");
        mSeeking = false;

        if (mController != null) {
            mController.cancelSeek();
        }
    }

    public int getProgramProgress(long time) {
        // Without a presenter every program maps to 0, so removeExpiredPrograms then keeps all
        // markers.
        return mController != null ? mController.getPositionForTime(time) : 0;
    }

    /**
     * 获取当前时移进度
     * 
     * @return 当前进度值
     */
    @Override
    public int getProgress() {
        // Scales seek-bar steps back to progress units; for example, step 120 with a scale of 1000
        // gives 120000.
        int progress = mSeekBar.getProgress() * getProgressScale();
        LiveLog.debugLog("Live/TimeShiftView", "getProgress() return ", progress);
        return progress;
    }

    /**
     * @return 时移进度条对象
     */
    @Override
    public TimeShiftSeekBar2 getSeekBar() {
        return mSeekBar;
    }

    /**
     * 方向键被按下，移动进度条；面板未显示时先显示面板
     */
    public void handleDpadKeyEvent(KeyEvent keyEvent) {
        // Only ACTION_DOWN is handled. While the panel is hidden, the first press only shows it
        // and does not seek.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (isShown()) {
                // Dropping the dismiss timer and any queued deferred seek keeps the panel open and
                // lets only the latest seek run.
                mHandler.removeMessages(MSG_DISMISS);
                mHandler.removeMessages(MSG_SEEK_DEFERRED);
                if (mController != null)
                    mController.handleSeekKey(keyEvent);
            } else {
                show();
            }
        }
    }

    /**
     * 处于直播位置时隐藏面板；
     * 否则标记回到直播，若有未执行的时移跳转则取消并回到直播位置
     */
    public void handleLiveBackKeyEvent() {
        // At the live edge the key just closes the panel; elsewhere it requests a return to live.
        if (mCurrentProgress == getMaxSeekableProgress() * getProgressScale()) {
            hide();
        } else {
            mBackToLivePending = true;
            // A deferred seek still in the queue is dropped and the bar snaps to live, with the
            // usual 5 s dismissal.
            if (mHandler.hasMessages(MSG_SEEK_DEFERRED)) {
                mHandler.removeMessages(MSG_SEEK_DEFERRED);
                setProgress(getMaxSeekableProgress() * getProgressScale(), false);
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS, 5000);
            }
        }
    }

    public void handleTimeShiftBackKeyEvent() {
        if (isShown()) {
            mHandler.removeMessages(MSG_DISMISS);
            mHandler.sendEmptyMessage(MSG_DISMISS);
        }

        // When the presenter accepts the back key, the bar snaps to live and a back-to-live
        // message is queued if a channel is set.
        if (mController.handleBackKey()) {
            // 取消seek时移流状态, 并回到直播
            setProgress(getMaxSeekableProgress() * getProgressScale(), false);
            if (mCurrentChannel != null) {
                mHandler.removeMessages(MSG_SEEK_DEFERRED);
                // Sent at the front of the queue so it runs before the MSG_DISMISS sent above;
                // that dismissal's hide() removes MSG_BACK_TO_LIVE, and would drop the channel
                // change if it ran first.
                mHandler.sendMessageAtFrontOfQueue(mHandler.obtainMessage(MSG_BACK_TO_LIVE));
            }
        }
    }

    public void handleVoiceSeek(int delta) {
        // delta is in minutes; zero does nothing. In live mode a forward seek is ignored once the
        // panel is shown.
        if (delta == 0)
            return;

        if (!isShown())
            show();

        if (mContentType == OprPlayContentType.LIVE && delta > 0) {
            //直播快进不做处理
            return;
        }

        mVoiceSeeking = true;
        mSeekMinutes = delta;

        // While the panel is rendering, onViewStartRender runs the voice seek later, using the
        // stored mSeekMinutes.
        if (!mRendering)
            seekByVoice();
    }

    public void hide() {
        // Acts only when visible. It clears every pending message so no dismissal, seek or
        // back-to-live fires after hiding, and it resets mRendering so the next show() renders
        // again.
        if (getVisibility() == VISIBLE) {
            LiveLog.infoLog("Live/TimeShiftView", "hide");
            mHandler.removeMessages(MSG_DISMISS);
            mHandler.removeMessages(MSG_SEEK_DEFERRED);
            mHandler.removeMessages(MSG_BACK_TO_LIVE);
            setVisibility(View.GONE);
            LiveComponentProvider.createLiveRepository().cancelRequest(mProgramsTag);
            mRendering = false;
        }
    }

    /**
     * The view is active from inflation until it is detached from window.
     */
    @Override
    public boolean isActive() {
        return mAttached;
    }

    /**
     * 时移播放结束，回到直播
     */
    public void onCompletion() {
        LogUtils.d("Live/TimeShiftView", "onCompletion");
        // Only a time-shift playback that completes triggers a return to live; live content needs
        // no switch.
        if (mContentType == OprPlayContentType.TIME_SHIFT) {
            LogUtils.d("Live/TimeShiftView", "start back to live");
            mHandler.sendEmptyMessage(MSG_BACK_TO_LIVE);
        } else {
            LogUtils.d("Live/TimeShiftView", "already in live mode");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
        // Relies on mController being set by onFinishInflate.
        mController.release();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after inflation so the child ids resolve; the maps created in findViews must exist
        // before any program callback arrives.
        findViews();
        attachSeekBarHelper();
    }

    @Override
    public void onGetTimeShiftProgramsFailure() {
        LogUtils.d("Live/TimeShiftView", "onGetTimeShiftProgramsFailure");
        // Marks the absence of programs and ends rendering; the progress tip is re-rendered only
        // if it is the tip on screen.
        mNoPrograms = true;

        // control view state
        mRendering = false;

        // reset top tip view
        if (mTipsState == TIPS_PROGRESS)
            showProgressTips();
    }

    /**
     * 显示时移节目
     * 
     * @param programs 时移节目播单数据
     */
    @Override
    public void onGetTimeShiftProgramsSuccess(List<LiveProgramModel> programs) {
        LogUtils.d("Live/TimeShiftView", "onGetTimeShiftProgramsSuccess");
        // Markers are laid out only while the panel is shown; otherwise the list is dropped.
        mNoPrograms = false;
        if (isShown())
            layoutPrograms(programs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Shifts every child left by mContentWidth - mScreenWidth. For example, with a 1920 px
        // screen and 3 screens the content is 5760 px, children move by -3840, and the right end
        // of the content sits at the screen's right edge.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            v.layout(v.getLeft() - mContentWidth + mScreenWidth, v.getTop(), v.getRight() - mContentWidth + mScreenWidth, v.getBottom());
        }
        LiveLog.debugLog("Live/TimeShiftView", "Customize onLayout");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs and reports the full content width with the fixed height.
        setMeasuredDimension(mContentWidth, mViewHeight);
        LiveLog.debugLog("Live/TimeShiftView", "Customize onMeasure");
    }

    /**
     * 进度滚动回调
     * @param progress 进度
     */
    @Override
    public void onProgressChanged(int progress) {
        // Presenter-driven updates go through as non-user changes, so mProgressLocked can block
        // them.
        setProgress(progress, false);
    }

    /**
     * 面板跟随进度滚动
     * @param deltaX 面板位移变化
     */
    @Override
    public void onScrollTo(int deltaX) {
        // For example, with a 1920 px screen and 5760 px content, deltaX 4800 gives 960 - 5760 +
        // 4800 = 0, which is accepted. Values outside the range -3840 to 0 are skipped, not
        // clamped, so the view stays where it was.
        int scrollX = mScreenWidth / 2 - mContentWidth + deltaX;
        // 仅在可滚动范围内滚动
        if (scrollX >= mScreenWidth - mContentWidth && scrollX <= 0)
            scrollTo(scrollX, getScrollY());
        LiveLog.debugLog("Live/TimeShiftView", "ScrollX=", getScrollX());
    }

    /**
     * 开始拖动进度时记录起始进度
     */
    @Override
    public void onSeekBegin(int position) {
        // Stops the dismiss timer during the drag and records where the drag began, which
        // onSeekEnd compares against.
        mSeeking = true;
        mHandler.removeMessages(MSG_DISMISS);
        mSeekBeginProgress = position;
        mBackToLivePending = false;
        LiveLog.infoLog("Live/TimeShiftView", "onSeekBegin lastPosition=", position / getProgressScale());
    }

    @Override
    public void onSeekEnd(int position) {
        LiveLog.infoLog("Live/TimeShiftView", "onSeekEnd");

        // mSeeking is false after cancelTimeShiftTask or when no seek began; that path only logs.
        if (mSeeking) {
            if (mVoiceSeeking)
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS, 2000);
            else
                mHandler.sendEmptyMessageDelayed(MSG_DISMISS, 5000);

            mSeekEndProgress = position;

            // Since && binds tighter than ||, there are three no-op cases: the position is
            // unchanged, the drag pushes back from the head, or it pushes forward from live.
            if (position == mSeekBeginProgress || mSeekBeginProgress == getMinSeekableProgress() * getProgressScale() && mSeekEndProgress < mSeekBeginProgress ||
                    mSeekBeginProgress == getMaxSeekableProgress() * getProgressScale() && mSeekEndProgress > mSeekBeginProgress) {
                mSeeking = false;
                mVoiceSeeking = false;
                return;
            }
            // Crossing from behind live to live or beyond returns to live. The seek report gets a
            // delay of 0 and the distance in seek-bar steps.
            if (mSeekBeginProgress < getMaxSeekableProgress() * getProgressScale() && mSeekEndProgress >= getMaxSeekableProgress() * getProgressScale()) {
                // 时移跳转直播，上报传0
                if (mCurrentChannel != null) {
                    mHandler.sendEmptyMessage(MSG_BACK_TO_LIVE);
                    reportSeek((getMaxSeekableProgress() * getProgressScale() - mSeekBeginProgress) / getProgressScale(), 0);
                }
            } else {
                if (mCurrentChannel != null) {
                    // A live-back press during this seek makes the seek end at live instead of
                    // queueing a seek.
                    if (mBackToLivePending) {
                        setProgress(getMaxSeekableProgress() * getProgressScale(), false);
                    } else {
                        if (mSeekEndProgress <= getMinSeekableProgress() * getProgressScale()) {
                            // 回看到头
                            mSeekEndProgress = getMinSeekableProgress() * getProgressScale();
                        }
                        // Seconds behind live when the scale is in milliseconds. For example, a
                        // max of 7200 steps at scale 1000 with an end of 6600000 gives (7200000 -
                        // 6600000) / 1000 = 600.
                        long delay = (getMaxSeekableProgress() * getProgressScale() - mSeekEndProgress) / 1000;
                        // The end progress travels in the bundle, and the handler passes it to
                        // seekToChannelTime. The message has no delay, so handleLiveBackKeyEvent
                        // can remove it only before the main loop reaches it.
                        Message message = mHandler.obtainMessage();
                        message.what = MSG_SEEK_DEFERRED;
                        Bundle bundle = new Bundle();
                        bundle.putLong("seekEndProgress", mSeekEndProgress);
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                        // A key-driven seek closes the panel at once; a voice seek keeps the 2 s
                        // dismissal queued above.
                        if (!mVoiceSeeking) {
                            mHandler.removeMessages(MSG_DISMISS);
                            mHandler.sendEmptyMessage(MSG_DISMISS);
                        }
                        reportSeek((mSeekEndProgress - mSeekBeginProgress) / getProgressScale(), delay);
                    }
                }
            }
            LiveLog.infoLog("Live/TimeShiftView", "onSeekEnd lastPosition=", position / getProgressScale());
        } else {
            LiveLog.infoLog("Live/TimeShiftView", "Seek task cancelled");
        }
        // Both flags are cleared on every path; the no-op return above clears them itself before
        // returning.
        mSeeking = false;
        mVoiceSeeking = false;
    }

    @Override
    public void onViewStartRender() {
        // This is where the panel becomes visible. Rendering ends here, and a voice seek that was
        // waiting on it runs now.
        setVisibility(View.VISIBLE);
        mRendering = false;
        LogUtils.d("Live/TimeShiftView", "render complete");
        if (mVoiceSeeking)
            seekByVoice();
    }

    /**
     * 设置播放内容模式
     * @param contentType 模式
     */
    public void setContentMode(OprPlayContentType contentType) {
        // Kept locally for the live and time-shift checks, and forwarded to the presenter.
        mContentType = contentType;
        if (mController != null)
            mController.setContentType(contentType);
        LiveLog.infoLog("Live/TimeShiftView", "contentMode=", contentType);
    }

    public void setCurrentChannel(LiveChannelModel channel) {
        mCurrentChannel = channel;
        LiveLog.infoLog("Live/TimeShiftView", "setCurrentPlaybackData");
    }

    @Override
    public void setProgress(int progress, boolean fromUser) {
        if (mProgressLocked && !fromUser) {
            return;
        }
        int oldProgress = mCurrentProgress;
        // For example, with min 0, max 7200 and scale 1000: 3600000 is stored as is with the
        // progress tip; 0 or less gives the head tip; anything at or above 7200000 is clamped to
        // it with the live or tail tip.
        if (progress > getMinSeekableProgress() * getProgressScale() && progress < getMaxSeekableProgress() * getProgressScale()) {
            mCurrentProgress = progress;
            showProgressTips();
        } else if (progress <= getMinSeekableProgress() * getProgressScale()) {
            mCurrentProgress = getMinSeekableProgress() * getProgressScale();
            showHeadTips();
        } else {
            mCurrentProgress = getMaxSeekableProgress() * getProgressScale();
            LiveLog.debugLog("Live/TimeShiftView", "mSeekBeginProgress=", mSeekBeginProgress / getProgressScale(), "  progress=", progress / getProgressScale(),
                    "  mSeekEndProgress", mSeekEndProgress / getProgressScale());
            // The tail tip appears only when a seek that began at live pushes further forward;
            // otherwise the live tip shows.
            if (mSeekBeginProgress == getMaxSeekableProgress() * getProgressScale() && progress > mSeekBeginProgress) {
                showTailTips();
            } else {
                showLiveTips();
            }
        }

        // The scroll helper and the seek bar get whole steps (integer division truncates), while
        // the presenter gets the full scaled value.
        if (mSeekBarHelper != null)
            mSeekBarHelper.onProgressChanged(oldProgress / getProgressScale(), mCurrentProgress / getProgressScale());
        mSeekBar.setProgress(mCurrentProgress / getProgressScale());

        // 更新播放进度
        if (mController != null)
            mController.setProgress(mCurrentProgress);
    }

    @Override
    public void setSecondaryProgress(int progress) {
        LiveLog.debugLog("Live/TimeShiftView", "setSecondaryProgress(", progress, ")");
        // Converts the scaled value to seek-bar steps, truncating.
        mSeekBar.setSecondaryProgress(progress / getProgressScale());
    }

    /**
     * 显示面板，可以操作
     */
    public void show() {
        // A second call while rendering is ignored. A 5 s dismissal is queued at once, and the
        // view becomes visible only in onViewStartRender.
        if (mRendering) {
            LogUtils.d("Live/TimeShiftView", "view is already rendering");
        } else {
            LiveLog.infoLog("Live/TimeShiftView", "show");
            LogUtils.d("Live/TimeShiftView", "render begin");
            mRendering = true;
            mHandler.sendEmptyMessageDelayed(MSG_DISMISS, 5000);

            if (mController != null)
                mController.cancelPendingRefresh();

            // Live mode drops all markers. Time shift keeps them but drops those that have
            // scrolled out of range, then refreshes the progress tip.
            if (mContentType == OprPlayContentType.LIVE) {
                mNoPrograms = false;
                clearPrograms();
            } else {
                removeExpiredPrograms();
                if (mTipsState == TIPS_PROGRESS) {
                    showProgressTips();
                }
            }

            // Results come back through onGetTimeShiftProgramsSuccess or
            // onGetTimeShiftProgramsFailure.
            if (mCurrentChannel != null)
                mController.loadPrograms(mCurrentChannel.getId(), mProgramsTag);

            // 展示上报
            LiveShowPingBack.showTimeShift().send();
        }
    }

    private void seekByVoice() {
        // Replays a drag as begin, set and end, so voice seeks share the same end logic as key
        // seeks.
        LogUtils.d("Live/TimeShiftView", "startVoiceSeek: mSeekMinutes = " + mSeekMinutes);
        LiveControllerView.startSwitchChannelTime = SystemClock.elapsedRealtime();
        int startProgress = mCurrentProgress;
        // For example, a current progress of 3600000 with mSeekMinutes -10 gives 3600000 - 600000
        // = 3000000, clamped to the seekable range.
        int targetProgress = startProgress + (mSeekMinutes * 60 * 1000);

        if (targetProgress < getMinSeekableProgress() * getProgressScale()) {
            targetProgress = getMinSeekableProgress() * getProgressScale();
        } else if (targetProgress > getMaxSeekableProgress() * getProgressScale()) {
            targetProgress = getMaxSeekableProgress() * getProgressScale();
        }

        onSeekBegin(startProgress);
        setProgress(targetProgress, false);
        onSeekEnd(targetProgress);
    }

    /**
     * Stamps the switch start time, then hands the value and the channel to the presenter.
     */
    private void seekToChannelTime(long time, LiveChannelModel channel) {
        LiveControllerView.startSwitchChannelTime = SystemClock.elapsedRealtime();
        if (mController != null)
            mController.notifySeek(time, channel);
    }

    /**
     * The getters below fall back to fixed defaults without a presenter. The length falls back to
     * 1 and the visible count to 1, so the tip arithmetic never divides by zero.
     */
    private int getMaxSeekableProgress() {
        return mController != null ? mController.getLiveIndex() : 0;
    }

    private int getMinSeekableProgress() {
        return mController != null ? mController.getMinProgress() : 0;
    }

    private int getProgressLength() {
        return mController != null ? mController.getMaxIndex() : 1;
    }

    private int getProgressOffset() {
        return mController != null ? mController.getEdgeMargin() : 0;
    }

    private int getProgressScale() {
        return mController != null ? mController.getStepMillis() : 1000;
    }

    private long getProgressTimeMills() {
        // Wall time at the current position. For example, a live position of 7200000 and a current
        // one of 6600000 give now minus 600000 ms, ten minutes ago.
        int diffProgress = getMaxSeekableProgress() * getProgressScale() - mCurrentProgress;
        return LiveUtils.getCurrentTimeMillis() - diffProgress;
    }

    private int getScreenCounts() {
        return mController != null ? mController.getVisibleCount() : 1;
    }

    /**
     * A negative position from the presenter means the program is no longer in range. Removal goes
     * through the iterator so the HashMap is not changed mid-iteration.
     */
    private void removeExpiredPrograms() {
        boolean programLayoutChanged = false;
        Iterator<Map.Entry<Long, View>> iterator = mProgramViews.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Long, View> entry = iterator.next();
            long programId = entry.getKey();
            View child = entry.getValue();
            int progressInSeconds = getProgramProgress(programId);
            if (progressInSeconds < 0) {
                LiveLog.debugLog("Live/TimeShiftView", "program(", child.getTag(), ") should be removed");
                mProgramLayout.removeView(child);
                mProgramVisibility.remove(programId);
                iterator.remove();
                programLayoutChanged = true;
            }
        }

        // The seek bar's marker map is refreshed only when a marker was removed.
        if (programLayoutChanged)
            mSeekBar.setProgramProgress(mProgramVisibility);
    }

    /**
     * Resets both names, every marker and the seek bar's program marks; the seek bar receives
     * null, not an empty map.
     */
    private void clearPrograms() {
        mCurrentProgramName = null;
        mPendingProgramName = null;
        mProgramLayout.removeAllViews();
        mProgramViews.clear();
        mProgramVisibility.clear();
        mSeekBar.setProgramProgress(null);
    }

    /**
     * Runs on the main looper and holds the view weakly, so queued delayed messages do not keep a
     * detached view alive. Messages for a collected view are dropped.
     */
    private static class TimeShiftHandler extends MonitorHandler {
        WeakReference<TimeShiftView> mViewRef;

        public TimeShiftHandler(TimeShiftView view) {
            super(Looper.getMainLooper());
            mViewRef = new WeakReference<TimeShiftView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            TimeShiftView timeShiftView = mViewRef.get();
            if (timeShiftView == null)
                return;

            Bundle bundle = msg.getData();
            switch (msg.what) {
            case MSG_DISMISS:
                timeShiftView.hide();
                break;

            case MSG_SEEK_DEFERRED:
                // The value stored by onSeekEnd under "seekEndProgress" is passed on as the seek
                // time.
                timeShiftView.seekToChannelTime(bundle.getLong("seekEndProgress"), timeShiftView.mCurrentChannel);
                break;

            case MSG_BACK_TO_LIVE:
                // Posts the channel-stop event first, then hides, which also clears any remaining
                // messages.
                timeShiftView.postChannelChange(timeShiftView.mCurrentChannel);
                timeShiftView.hide();
                break;

            case MSG_UPDATE_TOP_TIP_VIEW:
                // Queued 1 s after showTailTips, so the tail hint turns into the live tip.
                timeShiftView.showLiveTips();
                break;

            default:
                break;
            }
        }
    }

    private static final int MSG_DISMISS = 1;
    private static final int MSG_SEEK_DEFERRED = 3;
    private static final int MSG_BACK_TO_LIVE = 4;
    private static final int MSG_UPDATE_TOP_TIP_VIEW = 5;

    /**
     * Stamps the switch start time and publishes a ChannelStopEvent for the channel on the shared
     * bus.
     */
    private void postChannelChange(LiveChannelModel channel) {
        LiveControllerView.startSwitchChannelTime = SystemClock.elapsedRealtime();
        ChannelStopEvent event = new ChannelStopEvent(channel);
        ExtendDataBus.getInstance().postValue(event);
    }

    private void init(Context context) {
        mContext = context;
        mHandler = new TimeShiftHandler(this);
    }

    private void attachSeekBarHelper() {
        mAttached = true;
        // The presenter must be attached before the widths are computed, because getScreenCounts
        // and getProgressLength read from it.
        mController = LiveComponentProvider.createTimeShiftPresenter(getContext());
        mController.attachView(this);
        mController.setSeekListener(this);
        mSeekBarHelper = new TimeShiftScrollHelper(mContext);
        mSeekBarHelper.setCallback(this);
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mContentWidth = mScreenWidth * getScreenCounts();
        mSeekBarHelper.setTrackWidth(getProgressLength());
        mSeekBarHelper.setTotalWidth(mContentWidth);
    }

    private void findViews() {
        mProgramViews = new HashMap<Long, View>();
        mProgramVisibility = new ConcurrentHashMap<Long, Boolean>();
        mProgramViewWidth = getResources().getDimensionPixelSize(R.dimen.dimen_129dp);
        mProgramTextMargin = getResources().getDimensionPixelSize(R.dimen.dimen_15dp);
        mProgramTextSize = getResources().getDimension(R.dimen.dimen_18sp);
        getResources().getDimensionPixelSize(R.dimen.dimen_5dp);
        mViewHeight = getResources().getDimensionPixelSize(R.dimen.dimen_200dp);

        mSeekBarLayout = (FrameLayout) findViewById(R.id.a_oprlive_layout_time_shift_seekbar);
        mProgramLayout = (RelativeLayout) findViewById(R.id.a_oprlive_layout_program_item);
        mSeekBar = (TimeShiftSeekBar2) findViewById(R.id.a_oprlive_time_shift_seekbar);
        mTipsLayout = (LinearLayout) findViewById(R.id.a_oprlive_time_shift_tips);
        mTopTipsView = (TextView) findViewById(R.id.a_oprlive_top_tips_view);
        mBottomTipsView = (TextView) findViewById(R.id.a_oprlive_bottom_tips_view);
    }

    private String formatTime(long stimes) {
        // Non-positive times give an empty string; otherwise the local HH:mm form.
        if (stimes <= 0)
            return "";
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(stimes));
    }

    private String getDayLabel(long stimes) {
        // Gives the yesterday label only for yesterday's times; otherwise an empty prefix.
        boolean isYesterday = LiveUtils.isYesterday(stimes);
        return isYesterday ? getResources().getString(R.string.a_oprlive_Yesterday) : "";
    }

    /**
     * 节目布局，添加到包含容器中，根据起播时间来分布节目UI；
     * 1. 判断相邻节目UI是否分布合理
     * 2. 根据进度换算服开始时间显示节目
     */
    private void layoutPrograms(final List<LiveProgramModel> programs) {
        // Posted to mSeekBarLayout, so the width used inside is read when the runnable runs, not
        // when layoutPrograms is called.
        mSeekBarLayout.post(new Runnable() {
            @Override
            public void run() {
                final int programViewWidth = mProgramViewWidth;
                final int layoutWidth = mSeekBarLayout.getWidth();
                final int length = mSeekBar.getMax();
                int lastProgramTextLeft = 0;
                boolean hasCurrentProgram = false;
                // Walks the list from its end backwards. lastProgramTextLeft holds the text's left
                // edge for the last visible marker placed, so each marker is checked only against
                // the one before it in this walk.
                for (int i = programs.size() - 1; i >= 0; i--) {
                    LiveProgramModel program = programs.get(i);
                    final long stimes = program.getBeginTime();
                    final Date date = new Date(stimes);
                    int offset = getProgramProgress(program.getBeginTime());

                    String startTime = LiveUtils.getTimeFormat().format(date);
                    String programName = program.getProgramName();
                    int startTimeWidth = LiveUtils.measureTextWidth(startTime, mProgramTextSize);
                    int programNameWidth = LiveUtils.measureTextWidth(programName, mProgramTextSize);

                    int startWidth = Math.min(startTimeWidth, mProgramViewWidth);
                    int programNameViewWidth2 = Math.min(programNameWidth, mProgramViewWidth);
                    int programTextWidth = Math.max(startWidth, programNameViewWidth2);

                    // Centres the marker on its offset. For example, a width of 5760, offset 3600,
                    // length 7200 and a 258 px marker give 2880 - 129 = 2751; with 200 px of text
                    // the right edge is (258 + 200) / 2 + 2751 = 2980.
                    int leftMargin = layoutWidth * offset / length - programViewWidth / 2;
                    int programTextRight = (programViewWidth + programTextWidth) / 2 + leftMargin;

                    // An existing marker is moved and its visibility recomputed rather than
                    // inflated again.
                    if (mProgramViews.containsKey(stimes)) {
                        View child = mProgramViews.get(stimes);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) child.getLayoutParams();
                        lp.leftMargin = leftMargin;
                        child.setLayoutParams(lp);
                        // The first visible marker in the walk always shows, since
                        // lastProgramTextLeft starts at 0. Later ones hide when their text right
                        // edge comes within mProgramTextMargin of the last shown text.
                        if (lastProgramTextLeft > 0 && (lastProgramTextLeft - programTextRight < mProgramTextMargin)) {
                            // set invisible
                            child.setVisibility(View.GONE);
                            mProgramVisibility.put(stimes, true);
                        } else {
                            // set visible and last program text left
                            child.setVisibility(View.VISIBLE);
                            mProgramVisibility.put(stimes, false);
                            lastProgramTextLeft = leftMargin + (programViewWidth - programNameViewWidth2) / 2;
                        }
                    } else if (offset >= 0) {
                        // The first new marker in the walk whose offset lies below the live
                        // position names the current program, and refreshes the live tip if that
                        // tip is showing.
                        if (!hasCurrentProgram && offset < getMaxSeekableProgress()) {
                            hasCurrentProgram = true;
                            mCurrentProgramName = programName;
                            if (mTipsState == TIPS_LIVE)
                                showLiveTips();
                        }

                        View child = View.inflate(mContext, R.layout.a_oprlive_time_shift_program_item, null);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mProgramViewWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp.leftMargin = leftMargin;
                        child.setLayoutParams(lp);

                        TextView startTimeTextView = (TextView) child.findViewById(R.id.a_oprlive_time_text);
                        TextView programNameTextView = (TextView) child.findViewById(R.id.a_oprlive_program_text);
                        startTimeTextView.setText(startTime);
                        programNameTextView.setText(programName);
                        // The tag stores the program name that showProgressTips reads back from
                        // the marker.
                        child.setTag(programName);

                        if (lastProgramTextLeft > 0 && (lastProgramTextLeft - programTextRight < mProgramTextMargin)) {
                            // set invisible
                            child.setVisibility(View.GONE);
                            mProgramVisibility.put(stimes, true);
                        } else {
                            // set visible and last program text left
                            child.setVisibility(View.VISIBLE);
                            mProgramVisibility.put(stimes, false);
                            lastProgramTextLeft = (mProgramViewWidth - programNameViewWidth2) / 2 + leftMargin;
                        }

                        mProgramLayout.addView(child);
                        mProgramViews.put(stimes, child);
                    } else if (offset == HEAD_INVALID_PROGRESS) {
                        // program started before the seekable range
                        mPendingProgramName = programName;
                        // Ends the walk at this program, so entries before it in the list are not
                        // examined.
                        break;
                    }

                    LiveLog.debugLog("Live/TimeShiftView", programName, ": lastProgramTextLeft=", lastProgramTextLeft, " programTextRight:", programTextRight,
                            " programTextWidth=", programTextWidth, " leftMargin=", leftMargin, " programViewWidth=", mProgramViewWidth);
                }

                // Pushes the hidden or visible flags to the seek bar after every pass, changed or
                // not.
                mSeekBar.setProgramProgress(mProgramVisibility);

                if (mTipsState == TIPS_PROGRESS)
                    showProgressTips();
            }
        });
    }

    /**
     * 上报seek事件
     * 
     * @param offset 跳转的进度差
     * @param delay 目标时间距当前时间的秒数
     */
    private void reportSeek(int offset, long delay) {
        // The distance is reported as a positive step count of at least 1. The goal time is now
        // minus delay seconds, sent as HH:mm.
        offset = Math.abs(offset);
        if (offset < 1)
            offset = 1;

        long goalTime = LiveUtils.getCurrentTimeMillis() - delay * 1000;
        SeekPingBack.sendSeek(formatTime(goalTime), offset);
    }

    private void showHeadTips() {
        // The head tip names the menu key, highlighted as a warning, and shows the more-programs
        // hint below it.
        LogUtils.d("Live/TimeShiftView", "setHeadTips: ProgressLength=", getProgressLength());
        mTipsState = TIPS_HEADING;

        mHandler.removeMessages(MSG_UPDATE_TOP_TIP_VIEW);
        mTopTipsView.setTextColor(getResources().getColor(R.color.a_oprlive_color_F8F8F8));
        String menuKey = getResources().getString(R.string.a_oprlive_tip_key_menu);
        String tipsString = getResources().getString(R.string.a_oprlive_head_time_shift_tips, menuKey);
        mTopTipsView.setText(HighlightSpanHelper.highlightWarningText(tipsString, menuKey));

        mBottomTipsView.setText(getResources().getString(R.string.a_oprlive_more_program_tips));
        mBottomTipsView.setVisibility(View.VISIBLE);

        int length = getProgressLength();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTipsLayout.getLayoutParams();
        mTipsWidth = LiveUtils.measureViewWidth(mTipsLayout);
        // Centres the tip on the minimum position. For example, a content width of 5760, min 1800,
        // length 7200 and a 300 px tip give 1440 - 150 = 1290.
        lp.leftMargin = mContentWidth * getMinSeekableProgress() / length - (mTipsWidth + 1) / 2;
        mTipsLayout.setLayoutParams(lp);
    }

    /**
     * The top line shows the time at the current position, prefixed by the yesterday label when it
     * applies. The bottom line shows the program whose begin time is the latest one not after that
     * time.
     */
    private void showProgressTips() {
        mTipsState = TIPS_PROGRESS;

        mHandler.removeMessages(MSG_UPDATE_TOP_TIP_VIEW);
        long timeMills = getProgressTimeMills();
        String tipTime = getDayLabel(timeMills) + LiveUtils.getTimeFormat().format(timeMills);
        mTopTipsView.setTextColor(getResources().getColor(R.color.a_oprlive_color_F8F8F8));
        mTopTipsView.setText(tipTime);

        String programName = null;
        if (mNoPrograms) {
            programName = getResources().getString(R.string.a_oprlive_no_program_information);
        } else if (!ListUtils.isEmpty(mProgramViews)) {
            // Stays 0 when no marker begins at or before the current time, which sends the lookup
            // to the pending name.
            long maxTimeMills = 0;
            for (Long stimes : mProgramViews.keySet()) {
                if (stimes > timeMills)
                    continue;
                if (stimes > maxTimeMills)
                    maxTimeMills = stimes;
            }

            if (maxTimeMills > 0)
                programName = (String) mProgramViews.get(maxTimeMills).getTag();
            else if (!StringUtils.isTrimEmpty(mPendingProgramName))
                programName = mPendingProgramName;

            programName = LiveUtils.truncateWithEllipsis(programName, PROGRAM_TIPS_MAX_LENGTH);
        }

        // No name at all (no programs loaded yet, say) hides the bottom line.
        if (StringUtils.isEmpty(programName)) {
            mBottomTipsView.setVisibility(View.GONE);
        } else {
            mBottomTipsView.setText(programName);
            mBottomTipsView.setVisibility(View.VISIBLE);
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTipsLayout.getLayoutParams();
        mTipsWidth = LiveUtils.measureViewWidth(mTipsLayout);
        // Divides by the scale first, so the tip follows whole steps. For example, 3600000 at
        // scale 1000 with width 5760 and length 7200 gives 2880 minus half the tip width.
        int leftMargin = mContentWidth * (mCurrentProgress / getProgressScale()) / getProgressLength() - (mTipsWidth + 1) / 2;
        lp.leftMargin = leftMargin;
        mTipsLayout.setLayoutParams(lp);
    }

    /**
     * Does not remove MSG_UPDATE_TOP_TIP_VIEW, since this method is that message's target. The tip
     * is centred on the live position.
     */
    private void showLiveTips() {
        mTipsState = TIPS_LIVE;

        String tipsString = getResources().getString(R.string.a_oprlive_program_living);
        mTopTipsView.setTextColor(getResources().getColor(R.color.local_common_select_text_color));
        mTopTipsView.setText(tipsString);

        if (StringUtils.isTrimEmpty(mCurrentProgramName)) {
            mBottomTipsView.setVisibility(View.GONE);
        } else {
            String programName = LiveUtils.truncateWithEllipsis(mCurrentProgramName, PROGRAM_TIPS_MAX_LENGTH);
            mBottomTipsView.setText(programName);
            mBottomTipsView.setVisibility(View.VISIBLE);
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTipsLayout.getLayoutParams();
        mTipsWidth = LiveUtils.measureViewWidth(mTipsLayout);
        int leftMargin = mContentWidth * getMaxSeekableProgress() / getProgressLength() - (mTipsWidth + 1) / 2;
        lp.leftMargin = leftMargin;
        mTipsLayout.setLayoutParams(lp);
    }

    /**
     * Counts as the live state, so program loads refresh the live tip over it. The live tip
     * returns after 1 s through MSG_UPDATE_TOP_TIP_VIEW.
     */
    private void showTailTips() {
        mTipsState = TIPS_LIVE;

        mHandler.removeMessages(MSG_UPDATE_TOP_TIP_VIEW);
        mTopTipsView.setTextColor(getResources().getColor(R.color.a_oprlive_color_F8F8F8));

        String tipsString = getResources().getString(R.string.a_oprlive_tail_time_shift_tips_living);
        mTopTipsView.setText(HighlightSpanHelper.highlightCommonText(tipsString, tipsString));

        mBottomTipsView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTipsLayout.getLayoutParams();
        mTipsWidth = LiveUtils.measureViewWidth(mTipsLayout);
        int leftMargin = mContentWidth * getMaxSeekableProgress() / getProgressLength() - (mTipsWidth + 1) / 2;
        lp.leftMargin = leftMargin;
        mTipsLayout.setLayoutParams(lp);

        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TOP_TIP_VIEW, 1000);
    }
}
