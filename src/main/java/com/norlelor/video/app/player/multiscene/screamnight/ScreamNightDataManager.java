/*
 * Tracks the state of three activity modules (pop vote, interactive vote and lottery) and turns it
 * into bottom-menu button items for a callback. The constructor starts a config request and an
 * initial status request in parallel; whichever answers second calls initData. On success,
 * initData applies the status, arms lottery timers, starts a periodic status task and reports
 * onDataReady. Status results are applied on a main-looper Handler, and each checkAndUpdate method
 * returns true only on a real change, which drives the change callbacks. Server time is estimated
 * from the last synced server timestamp plus elapsed realtime, and the lottery state is recomputed
 * from that estimate.
 */
package com.norlelor.video.app.player.multiscene.screamnight;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;
import com.norlelor.video.app.player.multiscene.common.data.BottomMenuItem;
import com.norlelor.video.app.player.multiscene.screamnight.data.ScreamNightConfig;
import com.norlelor.video.app.player.multiscene.screamnight.data.ScreamNightStatusBean;
import com.norlelor.video.app.player.multiscene.screamnight.data.ScreamNightStatusTask;
import com.norlelor.video.app.player.multiscene.screamnight.data.ScreamNightStatusUpdateTask;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

public class ScreamNightDataManager {
    /**
     * Appending the identity hash lets log lines from separate manager instances be told apart.
     */
    private final String TAG = "ScreamNightDataManager@" + Integer.toHexString(this.hashCode());

    /**
     * Every method of this interface is invoked from Runnables on the main-looper Handler:
     * onDataReady from initData, and the change methods from status polling or the lottery
     * monitor.
     */
    public interface ScreamNightCallback {
        /**
         * 数据初始化完毕
         * @param isSuccess 是否成功
         * @param voteStatusCode 获取到的当前状态
         */
        void onDataReady(boolean isSuccess, int voteStatusCode);

        /**
         * 全民投票状态发生变化，需要更新按钮状态。
         * @param newItem
         * @param highlight
         */
        void onPopVoteChanged(BottomMenuItem newItem, boolean highlight);

        /**
         * highlight comes from isInterVoteHighlighted, so it is true while voting is in progress
         * or once the result is out.
         */
        void onInterVoteChanged(BottomMenuItem newItem, boolean highlight);

        /**
         * highlight is true only while the lottery state is STATE_LOTTERY_BEGIN.
         */
        void onLotteryChanged(BottomMenuItem newItem, boolean highlight);
    }

    /**
     * Stays null until the config request answers; while it is null, every update*Item method
     * returns early and the buttons keep their default names.
     */
    private ScreamNightConfig mScreamNightConfig;
    private ScreamNightCallback mCallback;

    /**
     * Each flag is set once its request has answered, whether or not it succeeded. Whichever
     * consumer sees both flags true calls initData.
     */
    private boolean mIsConfigReady;
    private boolean mIsStateInitReady;

    /**
     * Config succeeds when a non-null config arrived; status succeeds when at least one of the
     * three module beans was present. initData proceeds only if both succeed.
     */
    private boolean mIsConfigInitSuccess;

    private boolean mIsStateInitSuccess;

    // 服务器时间上次同步时间戳
    private long mLastSyncTimeMillis;

    // 服务器时间同步的基值
    private long mBaseServerTimeMillis = 0;

    // 和服务器时间同步的时间同步基点
    private long mBaseElapsedTimeMillis = 0;

    // 上次开奖的时间
    private long mLotteryStartTimeMillis;

    /**
     * These hold the latest accepted module beans, replaced only when a checkAndUpdate call sees a
     * change. The lottery monitor re-evaluates mLotteryBean against the clock.
     */
    private ScreamNightStatusBean.PopVoteBean mPopVoteBean;
    private ScreamNightStatusBean.IntVoteBean mIntVoteBean;
    private ScreamNightStatusBean.LotteryBean mLotteryBean;
    
    //当前的投票轮数
    private int mPopVoteRound;
    //投票状态
    private String mPopVoteState = STATE_UNKNOWN;
    //互动投票状态
    private String mInterVoteState = STATE_UNKNOWN;
    //抽奖状态
    private String mLotteryState = STATE_UNKNOWN;

    /**
     * Fallback page addresses, used until a successful initData copies the configured ones over
     * them.
     */
    private String mPopVoteUrl = "http://cms.tvportal.example/common/tv/litchi-mini/activity/half-carnival-popvote.html";
    private String mInterVoteUrl = "http://cms.tvportal.example/common/tv/litchi-mini/activity/half-carnival-intvote.html";
    private String mLotteryUrl = "http://cms.tvportal.example/common/tv/litchi-mini/activity/half-carnival-lottery.html";

    /**
     * Resolved once in the constructor from app resources, so they stay fixed for the instance's
     * lifetime.
     */
    private final String mPopVoteDefaultName;
    private final String mPopVoteTipsParticipate;
    private final String mPopVoteTipsLook;
    private final String mInterVoteDefaultName;
    private final String mLotteryDefaultName;
    /**
     * Created lazily by the getter or by the matching update*Item method, then renamed in place.
     * Anyone holding the item therefore sees later title changes.
     */
    private BottomMenuItem mPopVoteButtonItem;
    private BottomMenuItem mInterVoteButtonItem;
    private BottomMenuItem mLotteryButtonItem;


    /**
     * Created only after a successful init; release stops it.
     */
    private ScreamNightStatusUpdateTask mStateUpdateTask;

    /**
     * Posted Runnables check this flag so that work queued before release does nothing afterwards.
     */
    private boolean mIsReleased;

    /**
     * 尖叫之夜投票信息管理类
     * @param callback 数据状态回调
     */
    public ScreamNightDataManager(ScreamNightCallback callback) {
        // Neither request blocks, so the two consumers may answer in either order; the ready flags
        // handle both orders.
        mCallback = callback;
        Context context = AppRuntimeEnv.get().getApplicationContext();
        mPopVoteDefaultName = context.getString(R.string.multi_scene_default_name_popvote);
        mPopVoteTipsParticipate = context.getString(R.string.multi_scene_popvote_tips_press_ok_participation);
        mPopVoteTipsLook = context.getString(R.string.multi_scene_popvote_tips_press_ok_look);
        mInterVoteDefaultName = context.getString(R.string.multi_scene_default_name_intervote);
        mLotteryDefaultName = context.getString(R.string.multi_scene_default_name_lottery);

        // Starts the config and initial status requests in parallel. Each consumer records its own
        // result, then checks whether the other has already answered.
        ScreamNightConfig.requestAsync(mConfigConsumer);
        new ScreamNightStatusTask().fetchStatus(mStateInitConsumer);
    }

    //getter
    public String getPopVoteUrl() {
        return mPopVoteUrl;
    }

    /**
     * If no update has run yet, for example while config is still missing, this returns an item
     * with the default name.
     */
    public BottomMenuItem getPopVoteButtonItem() {
        if(mPopVoteButtonItem == null) {
            mPopVoteButtonItem = new BottomMenuItem(mPopVoteDefaultName, R.drawable.player_multi_scene_ic_popvote, R.drawable.player_multi_scene_ic_popvote_highlight);
        }
       return mPopVoteButtonItem;
    }

    public BottomMenuItem getInterVoteButtonItem() {
        if (mInterVoteButtonItem == null) {
            mInterVoteButtonItem = new BottomMenuItem(mInterVoteDefaultName, R.drawable.player_multi_scene_ic_intervote, R.drawable.player_multi_scene_ic_intervote_highlight);
        }
        return mInterVoteButtonItem;
    }

    public BottomMenuItem getLotteryButtonItem() {
        if (mLotteryButtonItem == null) {
            mLotteryButtonItem = new BottomMenuItem(mLotteryDefaultName, R.drawable.player_multi_scene_ic_lottery, R.drawable.player_multi_scene_ic_lottery_highlight);
        }
        return mLotteryButtonItem;
    }

    /**
     * An in-progress lottery takes precedence over interactive voting. For example, lottery "3"
     * with interactive "2" yields 3, while lottery "1" with interactive "2" yields 2; any other
     * combination yields 0.
     */
    public int getVoteStatusCode() {
        if (STATE_LOTTERY_BEGIN.equals(mLotteryState)) {
            return STATUS_CODE_OPENING_LOTTERY;
        } else if (STATE_INTER_VOTE_ING.equals(mInterVoteState)) {
            return STATUS_CODE_IN_INTER_VOTING;
        } else {
            return STATUS_CODE_NO_VOTE;
        }
    }

    public String getInterVoteUrl() {
        return mInterVoteUrl;
    }

    public String getLotteryUrl() {
        return mLotteryUrl;
    }


    private final ValueCallback<ScreamNightConfig> mConfigConsumer = new ValueCallback<ScreamNightConfig>() {
        @Override
        public void accept(ScreamNightConfig result) {
            // A null result still marks config as ready, so initData runs and then reports
            // failure.
            LogUtils.i(TAG, "on ScreamNightConfig get result: ", result);
            mScreamNightConfig = result;
            if (mScreamNightConfig != null) {
                mIsConfigInitSuccess = true;
            }
            mIsConfigReady = true;
            // Calls initData only if the status has already arrived; otherwise the status consumer
            // will call it.
            if (mIsStateInitReady) {

                initData();
            }
        }
    };

    private final ValueCallback<ScreamNightStatusBean> mStateInitConsumer = new ValueCallback<ScreamNightStatusBean>() {
        @Override
        public void accept(ScreamNightStatusBean result) {
            LogUtils.i(TAG, "on mStateInitConsumer get result: ", result);
            if (result != null) {
                // The server reports seconds, so the value is multiplied by 1000 to get
                // milliseconds. The clock is synced here, before any lottery state is computed
                // from it.
                updateServerTimeMillis(result.getServerTimeSecs() * 1000L);
                mPopVoteBean = result.getPopVote();
                mIntVoteBean = result.getIntVote();
                mLotteryBean = result.getLottery();
                // One present module is enough for success; modules that are missing or invalid
                // fall back to default states in initData.
                boolean hasAnyModule = mPopVoteBean != null || mIntVoteBean != null || mLotteryBean != null;
                if (hasAnyModule) {
                    mIsStateInitSuccess = true;
                }
            }
            mIsStateInitReady = true;
            if (mIsConfigReady) {
                initData();
            }
        }
    };

    /**
     * The combined success flag is computed before posting, and the posted Runnable then applies
     * everything on the main looper.
     */
    private void initData() {
        LogUtils.i(TAG, "initData isConfigInitSuccess=", mIsConfigInitSuccess
                , " isStateInitSuccess=", mIsStateInitSuccess);
        boolean isSuccess = mIsStateInitSuccess && mIsConfigInitSuccess;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // If release happens between posting and running, everything is skipped,
                // onDataReady included.
                if (mIsReleased) return;
                if (isSuccess) {
                    // The configured URLs replace the fallback ones only on success.
                    mPopVoteUrl = mScreamNightConfig.getPopularVoteBtnUrl();
                    mInterVoteUrl = mScreamNightConfig.getInteractVoteBtnUrl();
                    mLotteryUrl = mScreamNightConfig.getLotteryBtnUrl();

                    // 初始化失败时，后续走容灾处理
                    if (!checkAndUpdatePopVoteState(mPopVoteBean)) {
                        // 设置投票进行中数据
                        mPopVoteState = STATE_POP_VOTE_ING;
                        // 更新 BottomMenuItem
                        updatePopVoteItem();
                    }
                    // 初始化失败时，后续走容灾处理
                    if (!checkAndUpdateInterVoteState(mIntVoteBean)) {
                        // 设置互动投票未开始数据
                        mInterVoteState = STATE_INETR_VOTE_NOT_BEGIN;
                        // 更新 BottomMenuItem
                        updateInterVoteItem();
                    }
                    // 初始化失败时，后续走容灾处理
                    if (!checkAndUpdateLotteryState(mLotteryBean)) {
                        // 设置抽奖未开始数据
                        mLotteryState = STATE_LOTTERY_NOT_BEGIN;
                        // 更新 BottomMenuItem
                        updateLotteryItem();
                    }
                    // Arms the server-time sync and lottery monitor timers from the initial
                    // lottery bean. It does nothing if that bean is missing or invalid.
                    checkLotteryTime(mLotteryBean);
                    // 启动状态检查
                    mStateUpdateTask = new ScreamNightStatusUpdateTask(mStateUpdateConsumer);
                    // Starts periodic status polling, whose results arrive in
                    // mStateUpdateConsumer.
                    mStateUpdateTask.start();
                }
                if (mCallback != null) {
                    // Fires on failure too. In that case no module state has been set, so
                    // getVoteStatusCode returns 0.
                    mCallback.onDataReady(isSuccess, getVoteStatusCode());
                }
            }
        });
    }


    private final ValueCallback<ScreamNightStatusBean> mStateUpdateConsumer = new ValueCallback<ScreamNightStatusBean>() {
        @Override
        public void accept(ScreamNightStatusBean result) {
            LogUtils.i(TAG, "on mStateUpdateConsumer get result: ", result);
            // A null poll result is dropped, so no state changes and no callbacks fire.
            if (result == null) return;

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // All three checks run independently, so every module is brought up to date
                    // before any callback fires.
                    boolean isPopVoteChanged = checkAndUpdatePopVoteState(result.getPopVote());
                    boolean isInterVoteChanged = checkAndUpdateInterVoteState(result.getIntVote());
                    boolean isLotteryChanged = checkAndUpdateLotteryState(result.getLottery());
                    // A lottery with a new start time re-arms the sync and monitor timers; the
                    // same start time leaves them alone.
                    checkLotteryTime(result.getLottery());

                    LogUtils.i(TAG, "on mStateUpdateConsumer isPopVoteChanged=", isPopVoteChanged,
                            " isInterVoteChanged=", isInterVoteChanged, " isLotteryChanged=", isLotteryChanged);

                    if (mCallback == null) return;
                    if (isPopVoteChanged) {
                        // Pop vote always passes false here; its highlight behaviour is carried by
                        // the item's own highlight-on-expand flag.
                        mCallback.onPopVoteChanged(mPopVoteButtonItem, false);
                    }
                    if (isInterVoteChanged) {
                        mCallback.onInterVoteChanged(mInterVoteButtonItem, isInterVoteHighlighted());
                    }
                    if (isLotteryChanged) {
                        mCallback.onLotteryChanged(mLotteryButtonItem, isLotteryActive());
                    }
                }
            });
        }
    };



    // 以下开始定义状态枚举相关的常量
    // /////////////////////////////////////////////////////////////////////

    /**
     * 互动投票进行中
     */
    private static final int STATUS_CODE_IN_INTER_VOTING = 2;
    /**
     * 开奖中
     */
    private static final int STATUS_CODE_OPENING_LOTTERY = 3;
    /**
     * 无
     */
    private static final int STATUS_CODE_NO_VOTE = 0;

    /**
     * These strings are compared with bean status values, and some values repeat across modules.
     * For example, "2" means both pop voting and interactive voting, so each constant is
     * meaningful only against its own module's state field.
     */
    private static final String STATE_LOTTERY_BEGIN = "3"; // 抽奖进行中

    /**
     * "99" marks both a finished pop-vote round and, through STATE_LOTTERY_ENDED, a finished
     * lottery.
     */
    private static final String STATE_POP_VOTE_RECENTLY_ENDED = "99"; // 全民投票最新一轮已结束

    /**
     * 抽奖已结束
     */
    private static final String STATE_LOTTERY_ENDED = STATE_POP_VOTE_RECENTLY_ENDED;

    /**
     * 全民投票进行中
     */
    private static final String STATE_POP_VOTE_ING = "2";

    /**
     * 互动投票未开始
     */
    private static final String STATE_INETR_VOTE_NOT_BEGIN = "1";
    /**
     * 互动投票进行中
     */
    private static final String STATE_INTER_VOTE_ING = "2";
    /**
     * 互动投票统计中
     */
    private static final String STATE_INTER_VOTE_CALC = "3";
    /*
     * 互动投票统计结束
     */
    private static final String STATE_INTER_VOTE_ENDED = "4";

    /**
     * 抽奖未开始
     */
    private static final String STATE_LOTTERY_NOT_BEGIN = "1";

    /**
     * 未知状态（初始默认值）
     */
    private static final String STATE_UNKNOWN = "STATE_UNKNOWN";


    // 以上结束 状态枚举相关的常量的定义
    // /////////////////////////////////////////////////////////////////////
    // 以下开始对状态枚举相关的 工具和状态机 逻辑
    // /////////////////////////////////////////////////////////////////////

    /**
     * 更新按钮信息
     * @param intVoteBean
     * @return 是否需要更新
     */
    private boolean checkAndUpdateInterVoteState(ScreamNightStatusBean.IntVoteBean intVoteBean) {
        // A missing or invalid bean counts as no change. During initData, a false result here
        // applies the fallback state instead.
        if (intVoteBean == null || !intVoteBean.isDataValid()) {
            LogUtils.e(TAG, "checkAndUpdateInterVoteState intVoteBean is invalid: ", intVoteBean);
            return false;
        }
        // 未变化直接返回
        if (intVoteBean.getStatus().equals(mInterVoteState)) {
            LogUtils.w(TAG, "checkAndUpdateInterVoteState intVoteBean.getStatus not changed: ", mInterVoteState);
            return false;
        }
        // 更新 mInterVoteState
        this.mIntVoteBean = intVoteBean;
        // The status value itself becomes the new state, so any value outside the known constants
        // leaves the default button name.
        mInterVoteState = mIntVoteBean.getStatus();
        // 更新 mInteractVoteButtonItem
        updateInterVoteItem();
        LogUtils.i(TAG, "checkAndUpdateInterVoteState mInteractVoteState=", mInterVoteState,
                " mInteractVoteButtonItem=", mInterVoteButtonItem);
        return true;
    }

    /**
     *
     * @param lotteryBean
     * @return 是否需要更新
     */
    private boolean checkAndUpdateLotteryState(ScreamNightStatusBean.LotteryBean lotteryBean) {
        // Same validity rule as the other modules: a missing or invalid bean returns false and
        // changes nothing.
        if (lotteryBean == null || !lotteryBean.isDataValid()) {
            LogUtils.e(TAG, "checkAndUpdateLotteryState lotteryBean is invalid: ", lotteryBean);
            return false;
        }
        // 动态计算该状态
        String state = getLotteryState(lotteryBean);
        // 未变化直接返回
        if (state.equals(mLotteryState)) return false;
        // 更新 mLotteryState
        this.mLotteryBean = lotteryBean;
        // The lottery state is derived from the clock, not only from the bean, so the same bean
        // can produce a change later on. The lottery monitor relies on this.
        this.mLotteryState = state;
        // 更新 mLotteryButtonItem
        updateLotteryItem();
        LogUtils.i(TAG, "checkAndUpdateLotteryState mLotteryState=", mLotteryState,
                " mLotteryButtonItem=", mLotteryButtonItem);
        return true;
    }

    /**
     *
     * @param popVoteBean
     * @return 是否需要更新
     */
    private boolean checkAndUpdatePopVoteState(ScreamNightStatusBean.PopVoteBean popVoteBean) {
        // Either a new status or a new round counts as a change. For example, state "2" in round 1
        // followed by "2" in round 2 returns true and re-titles the button for the new round.
        if (popVoteBean == null || !popVoteBean.isDataValid()) {
            LogUtils.e(TAG, "checkAndUpdatePopularVoteState popVoteBean is invalid: ", popVoteBean);
            return false;
        }
        // 未变化直接返回
        if (popVoteBean.getStatus().equals(mPopVoteState)
                && popVoteBean.getRound() == mPopVoteRound) {
            LogUtils.w(TAG, "checkAndUpdatePopularVoteState popVoteBean.getStatus and popVoteBean.getRound not changed: state="
                    , mPopVoteState, " round=", mPopVoteRound);
            return false;
        }
        // 更新 mPopularVoteState 和 mPopularVoteRound
        this.mPopVoteBean = popVoteBean;
        mPopVoteState = mPopVoteBean.getStatus();
        mPopVoteRound = mPopVoteBean.getRound();

        // 更新 mPopularVoteButtonItem
        updatePopVoteItem();
        LogUtils.i(TAG, "checkAndUpdatePopularVoteState mPopularVoteState=", mPopVoteState,
                " mPopularVoteRound=", mPopVoteRound, " mPopularVoteButtonItem=", mPopVoteButtonItem);
        return true;
    }

    /**
     * A status of "99" is passed through as is. Any other status is ignored, and the state is
     * chosen by where server time falls relative to the [start, end) window.
     */
    private String getLotteryState(ScreamNightStatusBean.LotteryBean lotteryBean) {
        if (lotteryBean == null || !lotteryBean.isDataValid()) {
            LogUtils.e(TAG, "getLotteryState lotteryBean is invalid: ", lotteryBean);
            return STATE_UNKNOWN;
        }
        // 99 状态直接返回，其余状态按时间计算
        String status = "" + lotteryBean.getStatus();
        // Example with start 1000 s and end 1600 s: the window is 1,000,000 to 1,600,000 ms. At
        // 999,999 the state is "1", at 1,000,000 it is "3", and at 1,600,000 it is back to "1".
        if (!STATE_LOTTERY_ENDED.equals(status)) {
            // 判断当前是否开奖了
            long startTimeMillis = lotteryBean.getStartTime() * 1000L;
            long endTimeMillis = lotteryBean.getEndTime() * 1000L;
            lotteryBean.getCountDownSec();
            lotteryBean.needCountDown();
            long nowMillis = getCurrentServerTimeMillis();
            if (nowMillis < startTimeMillis) {
                // 开始时间未到，返回等待状态
                return STATE_LOTTERY_NOT_BEGIN;
            } else {
                if (nowMillis >= startTimeMillis && nowMillis < endTimeMillis) {
                    // 在 [startTimeMillis, endTimeMillis) 区间，返回进行中状态
                    return STATE_LOTTERY_BEGIN;
                } else {
                    // Past the end time without a "99" status, the state falls back to not begun.
                    LogUtils.e(TAG, "getLotteryState unknown: ", lotteryBean);
                    // 不在抽奖时间内，按未开始处理
                    return STATE_LOTTERY_NOT_BEGIN;
                }
            }
        }

        // Only "99" reaches this return.
        return status;
    }

    // 判断当前抽奖模块是否需要显示流光
    private boolean isLotteryActive() {
        // The lottery button is highlighted only between start and end time.
        return STATE_LOTTERY_BEGIN.equals(mLotteryState);
    }

    // 判断当前互动投票模块是否需要显示流光
    /**
     * 互动投票进行中，或者状态统计结束，都需要显示流光
     * @return
     */
    private boolean isInterVoteHighlighted() {
        // Interactive states "2" and "4" highlight; "1", "3" and unknown states do not.
        return STATE_INTER_VOTE_ING.equals(mInterVoteState) || STATE_INTER_VOTE_ENDED.equals(mInterVoteState);
    }

    // 检查抽奖时间，并处理
    private void checkLotteryTime(ScreamNightStatusBean.LotteryBean lotteryBean) {
        // A missing or invalid bean leaves every timer as it is.
        if (lotteryBean == null || !lotteryBean.isDataValid()) {
            LogUtils.e(TAG, "checkLotteryTime lotteryBean is invalid: ", lotteryBean);
            return;
        }
        long startTimeMillis = lotteryBean.getStartTime() * 1000L;
        long endTimeMillis = lotteryBean.getEndTime() * 1000L;
        long nowMillis = getCurrentServerTimeMillis();

        LogUtils.i(TAG, "checkLotteryTime now=", nowMillis, " startTime=", startTimeMillis,
                " mLotteryStartTimeMillis=", mLotteryStartTimeMillis, " endTime=", endTimeMillis);

        // Runs only when the start time differs from the last one handled (initially 0). Repeated
        // polls carrying the same start time therefore do not re-arm the timers.
        if(mLotteryStartTimeMillis != startTimeMillis) {
            // 记录开奖时间到 mLotteryStartTimeMillis
            mLotteryStartTimeMillis = startTimeMillis;

            // This value is negative when the start time has already passed.
            long countDownMillis = startTimeMillis - nowMillis;
            // With one minute or less to go, or with the start already past, the sync runs
            // immediately, but only if at least ten minutes have passed since the last sync.
            if (countDownMillis <= LOTTERY_PRE_FETCH_TIME_MS) {

                // 当开始时间在预取时间之内时，立即发起单次预取
                if (nowMillis - mLastSyncTimeMillis >= REFRESH_INTERVAL) {
                    startSyncServerTime(0);
                }
            } else {
                // 当开始时间在预取时间之外时，用户预取时间开始时间，发起一次延时预取
                long delayMillis = countDownMillis - LOTTERY_PRE_FETCH_TIME_MS;
                // Otherwise the sync is scheduled for one minute before the start, if that moment
                // is at least ten minutes after the last sync. For example, with the start 5
                // minutes away, the delay is 4 minutes.
                if (startTimeMillis - LOTTERY_PRE_FETCH_TIME_MS - mLastSyncTimeMillis >= REFRESH_INTERVAL) {
                    startSyncServerTime(delayMillis);
                }
            }

            // 开始时间与服务器同步时间相距10秒以上
            if (countDownMillis > LOTTERY_SANITY_THREADHOLD_MS) {
                // 单次监控函数在开始时间前10秒触发
                startLotteryStateMonitor(countDownMillis - LOTTERY_SANITY_THREADHOLD_MS);
            } else {
                // 开始时间已到，若在抽奖时间内，单次监控函数立即触发
                if (nowMillis <= endTimeMillis) {
                    // With the start more than 10 s away, the monitor fires 10 s before it; for
                    // example, a start 25 s away gives a 15 s delay. Closer to the start, or after
                    // it but before the end, the monitor fires now; after the end, none is
                    // started.
                    startLotteryStateMonitor(0);
                }
            }
        }
    }


    // /////////////////////////////////////////////////////////////////////
    // 以下开始时间差相关工具逻辑
    // /////////////////////////////////////////////////////////////////////

    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Minimum gap between server-time syncs: 600,000 ms.
     */
    private static final long REFRESH_INTERVAL = 10 * 60 * 1000; // 每十分钟刷新一次时间
    /**
     * The gap is checked again when this Runnable runs, since another sync may have happened after
     * it was scheduled.
     */
    private final Runnable mSyncServerTimeRunnable = new Runnable() {
        @Override
        public void run() {
            long now = getCurrentServerTimeMillis();
            LogUtils.d(TAG, "mSyncServerTimeRunnable run now=", now,
                    " mLastSyncTimeMillis=", mLastSyncTimeMillis);
            if (now - mLastSyncTimeMillis < REFRESH_INTERVAL) return;
            // This status request is used only for its server time; its module data is ignored.
            new ScreamNightStatusTask().fetchStatus(mServerTimeConsumer);
        }
    };
    private final ValueCallback<ScreamNightStatusBean> mServerTimeConsumer = new ValueCallback<ScreamNightStatusBean>() {
        @Override
        public void accept(ScreamNightStatusBean result) {
            LogUtils.i(TAG, "on mServerTimeConsumer get result: ", result);
            if (result != null) {
                // The same seconds-to-milliseconds conversion as the initial status.
                updateServerTimeMillis(result.getServerTimeSecs() * 1000L);
            }
        }
    };

    /**
     * Anchors server time to elapsedRealtime, which is monotonic and unaffected by changes to the
     * device clock. Later reads add the elapsed delta to this anchor.
     */
    private void updateServerTimeMillis(long serverTimeSyncMillis) {
        mBaseServerTimeMillis = serverTimeSyncMillis;
        mBaseElapsedTimeMillis = SystemClock.elapsedRealtime();
        // Stored as server time, so comparisons with getCurrentServerTimeMillis use the same time
        // base.
        mLastSyncTimeMillis = serverTimeSyncMillis;
        LogUtils.i(TAG, " updateServerTimeMillis mBaseServerTimeMillis=",
                mBaseServerTimeMillis, " mBaseElapsedTimeMillis=", mBaseElapsedTimeMillis);
    }

    private void startSyncServerTime(long delayMillis) {
        LogUtils.i(TAG, "startSyncServerTime delayMillis=", delayMillis);
        // Removing before posting keeps at most one pending sync, so a later call replaces an
        // earlier schedule.
        mHandler.removeCallbacks(mSyncServerTimeRunnable);
        mHandler.postDelayed(mSyncServerTimeRunnable, delayMillis);
    }

    private void startLotteryStateMonitor(long delayMillis) {
        LogUtils.i(TAG, "startLotteryStateMonitor delayMillis=", delayMillis);
        // The same remove-then-post pattern keeps at most one monitor pending.
        mHandler.removeCallbacks(mLotteryStateMonitorRunnable);
        mHandler.postDelayed(mLotteryStateMonitorRunnable, delayMillis);
    }

    /**
     * 对 LotteryState 开启倒计时监听，可避免轮询
     */
    private final Runnable mLotteryStateMonitorRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears any other pending copy before re-posting, so only one tick is ever queued.
            mHandler.removeCallbacks(this);
            // After release, or before any lottery bean has been accepted, the monitor stops.
            if (mLotteryBean == null || mIsReleased) return;
            long endTimeMillis = mLotteryBean.getEndTime() * 1000L;
            // While server time has not passed the end time, the monitor ticks every second, so
            // the transition at the start time is caught within about a second without polling.
            if (getCurrentServerTimeMillis() <= endTimeMillis) {
                // 开始时间已到，有效期内，启动监听
                mHandler.postDelayed(this, 1000);
            }
            // Rechecks the stored bean, whose state can change through time alone.
            if (checkAndUpdateLotteryState(mLotteryBean)) {
                mCallback.onLotteryChanged(mLotteryButtonItem, isLotteryActive());
            }
        }
    };

    /**
     * 获取当前服务器时间
     */
    private long getCurrentServerTimeMillis() {
        // 先取设备现在的时间
        long currentTimeMillis = SystemClock.elapsedRealtime();
        // Until the first sync (base still 0), the device wall clock is used.
        long now = System.currentTimeMillis();
        if (mBaseServerTimeMillis != 0) {
            // Example: base server time 500,000 ms taken at elapsed time 40,000, now at elapsed
            // 43,500, gives 503,500.
            now = mBaseServerTimeMillis + currentTimeMillis - mBaseElapsedTimeMillis;
        }
        return now;
    }


    // /////////////////////////////////////////////////////////////////////
    // 以下开始更新三个状态对按钮内容更新逻辑
    // /////////////////////////////////////////////////////////////////////

    // 更新全民投票按钮状态
    private void updatePopVoteItem() {
        // Without config nothing is updated; if the item was never created, it stays null.
        if (mScreamNightConfig == null) {
            LogUtils.e(TAG, "updatePopVoteItem mScreamNightConfig == null");
            return;
        }

        String title = mPopVoteDefaultName;
        // The ended state uses the config's global end text; states "2" and "3" use the current
        // round's config, and any other state keeps the default name.
        if (STATE_POP_VOTE_RECENTLY_ENDED.equals(mPopVoteState)) {
            title = mScreamNightConfig.getPopularVoteEnd();
        } else {
            ScreamNightConfig.PopularVote vote =
                    mScreamNightConfig.getPopularVote(mPopVoteRound);
            if (STATE_POP_VOTE_ING.equals(mPopVoteState)) {
                title = vote.getTitle();
            } else if ("3".equals(mPopVoteState)) {
                title = vote.getStatus();
            }
        }

        // Creates the item if the getter was never called; otherwise it renames the existing
        // instance in place.
        if(mPopVoteButtonItem == null) {
            mPopVoteButtonItem = new BottomMenuItem(title, R.drawable.player_multi_scene_ic_popvote, R.drawable.player_multi_scene_ic_popvote_highlight);
        } else {
            mPopVoteButtonItem.setName(title);
        }

        // Tips are shown while closed only in the voting and recently-ended states, with
        // participate and look texts respectively.
        if(STATE_POP_VOTE_ING.equals(mPopVoteState) || STATE_POP_VOTE_RECENTLY_ENDED.equals(mPopVoteState)) {
            mPopVoteButtonItem.setHighlightOnExpandStatus(true);
            mPopVoteButtonItem.setShouldShowTipsOnClosedStatus(true);
            if(STATE_POP_VOTE_ING.equals(mPopVoteState)) {
                mPopVoteButtonItem.setTipsText(mPopVoteTipsParticipate);
            } else if(STATE_POP_VOTE_RECENTLY_ENDED.equals(mPopVoteState)) {
                mPopVoteButtonItem.setTipsText(mPopVoteTipsLook);
            }
        } else {
            mPopVoteButtonItem.setHighlightOnExpandStatus(false);
            mPopVoteButtonItem.setShouldShowTipsOnClosedStatus(false);
        }
    }

    // 更新互动投票状态
    private void updateInterVoteItem() {
        if (mScreamNightConfig == null) {
            LogUtils.e(TAG, "updateInterVoteItem mScreamNightConfig == null");
            return;
        }
        String title = mInterVoteDefaultName;
        // Each known interactive state maps to its own config text; any other state keeps the
        // default name.
        if (STATE_INETR_VOTE_NOT_BEGIN.equals(mInterVoteState)) {
            title = mScreamNightConfig.getInteractWaitVote();
        } else if (STATE_INTER_VOTE_ING.equals(mInterVoteState)) {
            title = mScreamNightConfig.getInteractVoting();
        } else if (STATE_INTER_VOTE_CALC.equals(mInterVoteState)) {
            title = mScreamNightConfig.getInteractVoteStats();
        } else if (STATE_INTER_VOTE_ENDED.equals(mInterVoteState)) {
            title = mScreamNightConfig.getInteractVoteResult();
        }

        if(mInterVoteButtonItem == null) {
            mInterVoteButtonItem = new BottomMenuItem(title, R.drawable.player_multi_scene_ic_intervote, R.drawable.player_multi_scene_ic_intervote_highlight);
        } else {
            mInterVoteButtonItem.setName(title);
        }

        if(STATE_INTER_VOTE_ING.equals(mInterVoteState) || STATE_INTER_VOTE_ENDED.equals(mInterVoteState)) {
            mInterVoteButtonItem.setHighlightOnExpandStatus(true);
        } else {
            mInterVoteButtonItem.setHighlightOnExpandStatus(false);
        }
        // The interactive vote button never shows tips while closed.
        mInterVoteButtonItem.setShouldShowTipsOnClosedStatus(false);
    }

    // 更新抽奖状态
    private void updateLotteryItem() {
        // Without config the lottery item is left untouched.
        if (mScreamNightConfig == null) {
            LogUtils.e(TAG, "updateLotteryItem mScreamNightConfig == null");
            return;
        }
        String title = mLotteryDefaultName;
        if (STATE_LOTTERY_NOT_BEGIN.equals(mLotteryState)) {
            title = mScreamNightConfig.getLotteryNotStart();
        } else if (STATE_LOTTERY_BEGIN.equals(mLotteryState)) {
            title = mScreamNightConfig.getLotteryUnderway();
        } else if (STATE_LOTTERY_ENDED.equals(mLotteryState)) {
            title = mScreamNightConfig.getLotteryEnd();
        }

        if(mLotteryButtonItem == null) {
            mLotteryButtonItem = new BottomMenuItem(title, R.drawable.player_multi_scene_ic_lottery, R.drawable.player_multi_scene_ic_lottery_highlight);
        } else {
            mLotteryButtonItem.setName(title);
        }

        if(STATE_LOTTERY_BEGIN.equals(mLotteryState)) {
            mLotteryButtonItem.setHighlightOnExpandStatus(true);
        } else {
            mLotteryButtonItem.setHighlightOnExpandStatus(false);
        }
        // The lottery button never shows tips while closed.
        mLotteryButtonItem.setShouldShowTipsOnClosedStatus(false);
    }

    /**
     *  停止状态更新任务，移除待执行任务并释放回调
     */
    public void release() {
        // The flag is set first, so that Runnables which check it stop.
        mIsReleased = true;
        if(mStateUpdateTask != null) {
            mStateUpdateTask.stop();
        }

        // Removes all pending Handler work: the sync, the monitor and queued status updates.
        mHandler.removeCallbacksAndMessages(null);
        // Dropping the callback means nothing is reported after release.
        mCallback = null;
    }

    // /////////////////////////////////////////////////////////////////////
    // 以下开始时间差相关工具逻辑
    // /////////////////////////////////////////////////////////////////////

    // 预抓取时间 1分钟
    private static final long LOTTERY_PRE_FETCH_TIME_MS = 60 * 1000;

    // 开始时间到最近获取时间的阈值
    private static final long LOTTERY_SANITY_THREADHOLD_MS = 10 * 1000;


}
