/*
 * Hosts a full-screen video player in an activity. onCreate restores the launch extras, posts a
 * loading pingback and builds a frame container. It then asks the player provider for a player
 * that matches the source type read from the extras, or from a URI's query parameters when there
 * are no extras. Lifecycle callbacks drive the player: onPause writes the current album back into
 * the intent and then sleeps or releases the player, while onResume wakes it, replays it or
 * rebuilds it from the intent. Player callbacks update a page-state string that onDestroy reports
 * in a closing pingback, and leaving by back key needs a second press within five seconds unless
 * single-press exit is configured.
 */
package com.norlelor.video.app.player.debug;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.TVApiBase;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.app.player.ui.overlay.ToastManager;
import com.norlelor.video.app.player.utils.VideoChecker;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.activity.QMultiScreenActivity;
import com.norlelor.video.lib.share.detail.utils.BaseActivityChecker;
import com.norlelor.video.lib.share.detail.utils.IntentExtrasHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.error.SdkErrorHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;
import com.norlelor.video.lib.share.modulemanager.creator.ScreenSaverCreator;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.pingback.PingbackContext;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.player.IGalaVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.OnPlayerStateChangedListener;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.SourceTypeHelper;
import com.norlelor.video.lib.share.sdk.player.params.PlayerWindowParams;
import com.norlelor.video.lib.share.system.preference.SystemPreference;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.norlelor.video.player.feature.pingback.IPingbackValueProvider;
import com.norlelor.video.player.feature.pingback.PingbackItem;
import com.norlelor.video.player.feature.pingback.PingbackBuilder;
import com.norlelor.video.player.feature.pingback.PingbackFactory;
import com.norlelor.video.player.feature.pingback.PingbackEvent;
import com.norlelor.video.player.feature.pingback.SLVideoItemPresenter;
import com.norlelor.video.player.feature.pingback.CornerDrawableCache;
import com.norlelor.video.player.feature.pingback.PingbackHelper;
import com.norlelor.video.player.feature.pingback.PingbackIsPlayerStart;
import com.norlelor.video.player.feature.pingback.PingbackRpage;
import com.norlelor.video.player.feature.pingback.PingbackLocalTime;
import com.norlelor.video.player.feature.pingback.PingbackPfec;
import com.norlelor.video.player.feature.pingback.PingbackSt;
import com.norlelor.video.player.feature.pingback.PingbackTd;
import com.sccngitv.rzd.R;

import java.util.List;

public class DebugPlayerActivity extends QMultiScreenActivity implements
        OnPlayerStateChangedListener, IPingbackContext
{
    private static final String TAG = "DebugPlayerActivity";
    private static final String KEY_BUNDLE = "KEY_BUNDLE";
    /**
     * Milliseconds, used both as the exit tip's display time and as the delay before the pending
     * exit is cancelled.
     */
    private static final int EXIT_CONFIRM_DELAY = 5000;
    /**
     * ExitHandler does not check msg.what, so any message it receives clears the pending exit.
     */
    private static final int MSG_WHAT_EXIT_PREPARE_CANCEL = 0;

    private String mExitTip;
    /**
     * True from a first back press until the delayed cancel message is handled; while true, the
     * next back press leaves the page.
     */
    private boolean mPreparedExit = false;

    protected IGalaVideoPlayer mPlayer = null;
    /**
     * Set when onCreate or onResume gives up; onPause, onStop and onDestroy then skip their player
     * and pingback work.
     */
    protected boolean mFinishedEarly = false;

    private ExitHandler mHandler;
    private String mLastErrorCode = "";
    private String mErrMsg = "";
    /**
     * Cleared by the first onVideoStarted; from then on updatePageState ignores every call, so
     * mPageState keeps the state reached during the first play.
     */
    private boolean mIsFirstPlay = true;
    /**
     * Reported as the st item in the closing pingback built by onDestroy.
     */
    private String mPageState = "unknown";
    private ViewGroup playerContainer;
    /**
     * Uptime in milliseconds taken from the pagecall extra, or -1 when the intent has none; td
     * values are measured from it.
     */
    private long mPageCallTime;
    /**
     * Guards sendLoadingPingback so that at most one loading pingback is posted per activity
     * instance.
     */
    private boolean mHasSentLoadingPingback;

    /**
     * Clears the pending-exit flag when the delayed message fires, so a second back press must
     * come within EXIT_CONFIRM_DELAY of the first. It keeps a strong reference to the activity
     * until that message is handled or removed.
     */
    private static class ExitHandler extends Handler
    {
        private DebugPlayerActivity mActivity;

        public ExitHandler(DebugPlayerActivity activity)
        {
            mActivity = activity;
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            // Because the flag is cleared, a later back press shows the tip again instead of
            // leaving.
            mActivity.mPreparedExit = false;
        }
    }

    /**
     * Builds play extras from a URI when a launch carries no extras. For example,
     * ?vrsAlbumId=a&vrsTvId=b yields "a" and "b", a null history, from set to openAPI, and
     * videoType set to the OPEN_API ordinal as an int, which getSourceType later maps back through
     * getByInt.
     */
    private Bundle createPlayBundleByUri(Uri playUri)
    {
        Bundle bundle = new Bundle();
        String vrsAlbumId = playUri.getQueryParameter("vrsAlbumId");
        String vrsTvId = playUri.getQueryParameter("vrsTvId");
        String history = playUri.getQueryParameter("history");

        bundle.putString("vrsAlbumId", vrsAlbumId);
        bundle.putString("vrsTvId", vrsTvId);
        bundle.putString("history", history);
        bundle.putString("from", "openAPI");
        bundle.putInt("videoType", SourceType.OPEN_API.ordinal());

        return bundle;
    }

    /**
     * Snapshot of the login and VIP flags, used to detect account changes between a pause and a
     * resume.
     */
    private static class UserState
    {
        boolean isLogin;
        boolean isVip;

        public UserState(boolean isLogin, boolean isVip)
        {
            this.isLogin = isLogin;
            this.isVip = isVip;
        }
    }

    private UserState buildUserState()
    {
        boolean isLogin = GetInterfaceTools.getIGalaAccountManager().isLogin(this);
        boolean isVip = GetInterfaceTools.getIGalaAccountManager().isVip();
        return new UserState(isLogin, isVip);
    }

    private UserState mUserState;
    private SourceType mSourceType;
    private PlayParams sourceParams;

    /**
     * Returns VOD for a null bundle or a missing videoType. A SourceType value is returned as
     * stored, and any other value is cast to Integer and mapped with SourceType.getByInt.
     */
    private SourceType getSourceType(Bundle playBundle)
    {
        LogUtils.d(TAG, "getSourceTypeFromBundle(" + playBundle + ")");
        if (playBundle == null) {
            return SourceType.VOD;
        }
        Object obj = playBundle.get("videoType");
        if (obj == null) {
            return SourceType.VOD;
        }
        if (obj instanceof SourceType) {
            return (SourceType) obj;
        }
        return SourceType.getByInt((Integer) playBundle.get("videoType"));
    }

    /**
     * Used by onResume to rebuild the player. Unlike onCreate, it rejects an intent without extras
     * instead of falling back to the data URI. It stamps the new page-call time into the intent
     * and passes no saved state, so mTargetSeekPos is reset to -1.
     */
    private boolean initPlayerWithPageCall(Intent intent, long pageCall)
    {
        Bundle playBundle = intent.getExtras();
        if (playBundle == null || playBundle.isEmpty()) {
            LogUtils.e(TAG, "init() bundle is null or empty");
            LogUtils.e(TAG, "init() " + Log.getStackTraceString(new Throwable()));
            return false;
        }
        intent.putExtra("pagecall", pageCall);
        return initPlayerFromIntent(intent, (Bundle) null);
    }

    /**
     * Set by onPause and cleared at the end of onResume; onResume only touches the player after a
     * pause, so the first resume after onCreate leaves the player alone.
     */
    private boolean isPaused;
    /**
     * Seek target read from the saved-state key target_seek_pos; -1 means none was saved.
     */
    private int mTargetSeekPos = -1;

    /**
     * Returns false only when there are neither extras nor a URI with a path. Otherwise it creates
     * mPlayer in full-screen mode with window mode disabled, inside playerContainer, and with this
     * activity as the state listener.
     */
    private boolean initPlayerFromIntent(Intent intent, Bundle savedInstanceState)
    {
        if (savedInstanceState != null) {
            this.mTargetSeekPos = savedInstanceState.getInt("target_seek_pos", -1);
        } else {
            this.mTargetSeekPos = -1;
        }

        Bundle playBundle = null;
        Uri playUri = null;
        playBundle = intent.getExtras();
        LogUtils.d(TAG, "init: get bundle=" + playBundle);

        // Extras take priority; the URI is read only when the extras are null or empty.
        if (playBundle == null || playBundle.isEmpty()) {
            playUri = intent.getData();
            LogUtils.d(TAG, "init: get playUri=" + playUri);
            if (playUri == null || playUri.getPath() == null) {
                return false;
            }
            playBundle = createPlayBundleByUri(playUri);
            LogUtils.d(TAG, "init: get bundle after createPlayBundleByUri=" + playBundle);
        }

        mSourceType = getSourceType(playBundle);

        // Push sources set the oversea flag from the extras, and onPause clears it again for the
        // same source type.
        if (DataUtils.isPushVideoSource(mSourceType)) {
            boolean isOversea = playBundle.getBoolean("open_for_oversea", false);
            TVApiBase.setOverSeaFlag(isOversea);
            LogUtils.d(TAG, "PUSH VIDEO start, reset oversea flag!!!");
        }

        // Passes the last onActivityResult code to the player; it stays 0 until a result arrives.
        playBundle.putInt("outpageresultcode", this.mResultCode);
        PlayerWindowParams windowParams = new PlayerWindowParams(ScreenMode.FULLSCREEN);
        windowParams.setSupportWindowMode(false);
        mPlayer = GetInterfaceTools.getPlayerProvider().getGalaVideoPlayerGenerator(mSourceType)
                .setContext(this)
                .setViewGroup(playerContainer)
                .setBundle(playBundle)
                .setOnPlayerStateChangedListener(this)
                .setPlayerWindowParams(windowParams)
                .create();
        // With this flag false, the next onResume tries to wake or replay the existing player
        // instead of always building a new one.
        mIsNeedCreatePlayer = false;
        return true;
    }

    /**
     * Cleared when the player provider is not ready in onCreate, so no closing pingback is posted
     * for that page.
     */
    protected boolean mSendPingbackOnDestroy = true;

    /**
     * Posts the type-1 loading pingback. It also stores the e, hcdn and rpage items in the
     * pingback context, where onDestroy reads them back, so it has to run before the closing
     * pingback is built.
     */
    private void sendLoadingPingback()
    {
        if (mHasSentLoadingPingback) {
            return;
        }

        // 在onCreate里调用
        mPageCallTime = getIntent().getLongExtra("pagecall", -1);

        // hcdn is "1" when the system preference reports HCDN open, and "0" otherwise.
        PingbackItem hcdn = CornerDrawableCache.of(SystemPreference.isHcdnOpen(this) ? "1" : "0");
        PingbackItem eventId = PingbackEvent.of(getIntent().getStringExtra("eventId"));

        setItem("e", eventId);
        setItem("hcdn", hcdn);
        setItem("rpage", PingbackRpage.rpagePlayer);

        // Elapsed time since the page call: a pagecall of 1000 at uptime 1350 gives td 350, and a
        // missing pagecall gives -1.
        long td = mPageCallTime > 0 ? (SystemClock.uptimeMillis() - mPageCallTime) : -1;

        PingbackBuilder builder = PingbackFactory.getInstance().create(1 /* pingbackType */);
        builder.addItem(getItem("e"));
        builder.addItem(PingbackLocalTime.of(PingbackHelper.currentTimestamp()));
        builder.addItem(getItem("hcdn"));
        builder.addItem(PingbackRpage.rpagePlayer);
        builder.addItem(PingbackTd.of(String.valueOf(td)));
        builder.post();

        // Takes effect only while the first play has not started yet.
        updatePageState("playerLoading");

        mHasSentLoadingPingback = true;
    }

    /**
     * True until a player is built, and true again after releasePlayer3; onResume then rebuilds
     * the player instead of waking it.
     */
    private boolean mIsNeedCreatePlayer = true;
    /**
     * Becomes true once the page state reaches playerStart; reported as the is-player-start item
     * on destroy.
     */
    private boolean mIsStarted;

    /**
     * Compares a fresh login/VIP snapshot with the recorded one. When a state is recorded, a
     * difference in either flag counts as a change. When none is recorded, being logged in or VIP
     * counts as a change, so a logged-out, non-VIP user reads as unchanged. The record is replaced
     * only when it was null or a change was found; for example, recorded (false, false) and now
     * (true, false) returns true and stores the new state.
     */
    private boolean checkUserStateChanged()
    {
        boolean changed;
        UserState newState = buildUserState();
        if (mUserState != null) {
            boolean isLoginRecorded = mUserState.isLogin;
            boolean isLoginNow = newState.isLogin;
            boolean isIsvipRecorded = mUserState.isVip;
            boolean isVipNow = newState.isVip;
            if (isLoginRecorded != isLoginNow || isIsvipRecorded != isVipNow) {
                changed = true;
            } else {
                changed = false;
            }
        } else {
            boolean isLoginNow = newState.isLogin;
            boolean isVipNow = newState.isVip;
            if (isLoginNow || isVipNow) {
                changed = true;
            } else {
                changed = false;
            }
        }
        if (mUserState == null || changed) {
            mUserState = newState;
        }
        return changed;
    }

    /**
     * Last resultCode from onActivityResult. It is passed into the player's extras, and when
     * positive it makes onResume replay the existing player.
     */
    private int mResultCode = 0;

    /**
     * Set by onNewIntent and cleared at the end of onResume; while set, onResume will not wake a
     * sleeping player.
     */
    private boolean newIntentReceived;

    /**
     * Releases the player and flags it for re-creation; mPlayer keeps its reference, so onResume
     * checks isReleased() afterwards.
     */
    private void releasePlayer3()
    {
        LogUtils.d(TAG, "releasePlayer() " + Log.getStackTraceString(new Throwable()));
        if (mPlayer != null) {
            mIsNeedCreatePlayer = true;
            mPlayer.release();
        }
    }

    /**
     * Changes mPageState only before the first onVideoStarted; a state of playerStart also sets
     * mIsStarted.
     */
    public void updatePageState(String state)
    {
        LogUtils.d(TAG, new Object[] {
                "updatePageState() pageState= ", state, ", mIsFirstPlay=", mIsFirstPlay
        });
        if (mIsFirstPlay) {
            mPageState = state;
            if (StringUtils.equals(mPageState, "playerStart")) {
                mIsStarted = true;
            }
        }
    }

    @Override
    public void finish()
    {
        super.finish();

        // Without an intent or extras there is no from value to check, so only the base finish
        // runs.
        if (getIntent() == null || getIntent().getExtras() == null) {
            LogUtils.w(TAG, "intent is null, return finish");
            return;
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            String finishIntentFrom = getIntent().getExtras().getString("from");
            String preincomesrc = PingBackCollectionFieldUtils.getPreIncomeSrc();
            String curincomesrc = PingBackCollectionFieldUtils.getIncomeSrc();
            LogUtils.d(TAG, new Object[] {
                    "finish, from = ", finishIntentFrom
            });
            LogUtils.d(TAG, new Object[] {
                    "finish, preincomesrc = ", preincomesrc
            });
            LogUtils.d(TAG, new Object[] {
                    "finish, curincomesrc = ", curincomesrc
            });
            // Every condition must hold: the page came from a phone, the current income source is
            // phone, and a non-empty previous income source exists.
            if ((finishIntentFrom != null && "phone".equals(finishIntentFrom)) // 本页面是从手机来的
                    && (curincomesrc != null && "phone".equals(curincomesrc))
                    && (preincomesrc != null && (!StringUtils.isEmpty(preincomesrc)))) // 有preincomesrc
            {
                // 把preincomesrc置为自己的incomesrc
                PingBackCollectionFieldUtils.setIncomeSrc(preincomesrc);
            }
        }
    }

    /**
     * Reads from the activity's own pingback context; items set through setItem come back here.
     */
    @Override
    public PingbackItem getItem(String key)
    {
        return pingbackContext.getItem(key);
    }

    /**
     * The player gets the first chance at each key event; only events it does not consume reach
     * the superclass.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent event)
    {
        LogUtils.d(TAG, "handleKeyEvent, key event=" + event);
        if (mPlayer != null) {
            if (mPlayer.handleKeyEvent(event)) {
                return true;
            }
        }

        LogUtils.d(TAG, "handleKeyEvent, super.handleKeyEvent  key event=" + event);
        return super.handleKeyEvent(event);
    }

    /**
     * Sets open_pay to false in the intent, so a player rebuilt from it later sees false. Request
     * codes 1 and 2 finish the page unless resultCode is 1; for example, request 2 with result 0
     * finishes. Other requests only record the code for onResume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        LogUtils.d(TAG, "onActivityResult(resultCode=" + resultCode + ", requestCode="
                + requestCode + ", data=" + data + ")");
        getIntent().putExtra("open_pay", false);
        mResultCode = resultCode;

        if ((requestCode == 1 || requestCode == 2) && resultCode != 1) {
            finish();
            return;
        }
    }

    @Override
    public void onAdEnd(boolean isAll, int startTime) {

    }

    @Override
    public void onAdStarted(IVideo video, boolean isPreAdShow) {
        // Takes effect only during the first play, like every call to updatePageState.
        updatePageState("playerAdPlayling");
    }

    /**
     * The first press shows the exit tip and arms mPreparedExit, and the handler disarms it after
     * EXIT_CONFIRM_DELAY. A second press before that calls the superclass and leaves. With
     * single-press exit configured, the first press leaves directly.
     */
    @Override
    public void onBackPressed()
    {
        LogUtils.d(TAG, ">> onBackPressed");

        LogUtils.d(TAG,
                ">> onBackPressed isBaseActivity-->" + BaseActivityChecker.getInstance().isBaseActivity(this));
        LogUtils.d(TAG, ">> onBackPressed mPreparedExit-->" + mPreparedExit
                + "isPlayerExitWhenPressBackOnce-->" + !PlayerSettingConfig.isExitOnSingleBackPress());

        if (mPreparedExit || PlayerSettingConfig.isExitOnSingleBackPress()) {
            super.onBackPressed();
        } else {
            mPreparedExit = true;
            ToastManager.getInstance().showUnqueuedToast(this, mExitTip, EXIT_CONFIRM_DELAY);

            // mHandler is null only before onCreate reaches its creation, for example after an
            // early finish; the flag then stays armed.
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_EXIT_PREPARE_CANCEL, EXIT_CONFIRM_DELAY);
            }
        }
        LogUtils.d(TAG, "<< onBackPressed");
    }

    @Override
    protected boolean needCheckUpdate()
    {
        return false;
    }

    /**
     * The order of steps matters. The provider check comes first, so nothing is built without a
     * player and the destroy pingback is suppressed. Extras are restored before
     * sendLoadingPingback and initPlayerFromIntent read them. playerContainer exists before the
     * player is created inside it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (!GetInterfaceTools.getPlayerProvider().isPlayerAlready()) {
            LogUtils.d(TAG, "player plugin is not ready when onCreate, finish current activity !");
            mFinishedEarly = true;
            mSendPingbackOnDestroy = false;
            finish();
            return;
        }

        // Without multi-process player support, extras come from saved state when the activity is
        // re-created and from IntentExtrasHelper otherwise. A failed restore finishes the page
        // without setting mFinishedEarly, so onDestroy still posts its closing pingback.
        if (!Project.getInstance().getBuild().supportPlayerMultiProcess()) {
            if (savedInstanceState != null) {
                Bundle extras = savedInstanceState.getBundle(KEY_BUNDLE);
                if (extras != null) {
                    getIntent().putExtras(extras);
                }
                LogUtils.d(TAG, "onCreate :  getIntent().getExtras() = " + getIntent().getExtras());
            } else {
                if (!IntentExtrasHelper.restoreIntentExtras(getIntent())){
                    LogUtils.d(TAG, "onCreate :  restoreIntentExtras is null");
                    finish();
                    return;
                }
            }
        }

        getWindow().setFormat(PixelFormat.TRANSPARENT);
        // Keeps the screen on for as long as this window is visible during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if(Project.getInstance().getBuild().isHomeVersion())
        {
            setTheme(R.style.AppTheme);
            LogUtils.d(TAG, "onCreate: setTheme for home version");
        }

        sendLoadingPingback();
        // A URI-only launch with no extras leaves sourceParams null here.
        Bundle launchExtras = getIntent().getExtras();
        sourceParams = launchExtras != null ? (PlayParams) launchExtras.getSerializable("play_list_info") : null;
        LogUtils.d(TAG, "onCreate: mSourceParams" + sourceParams);
        if(sourceParams != null){
            // isDetailEpisode is only read by onVideoSwitched.
            isDetailEpisode = sourceParams.isDetailEpisode;
        }
        // Created before any back press can schedule the cancel message.
        mHandler = new ExitHandler(this);
        mExitTip = getString(R.string.str_exit_tip);

        LogUtils.i(TAG, new Object[] {"[PERF-LOADING]", "tm_activity.create"});
        playerContainer = new FrameLayout(this);
        setContentView(playerContainer);
        if (!initPlayerFromIntent(getIntent(), savedInstanceState)) {
            mFinishedEarly = true;
            finish();
            return;
        }
        // Baseline for checkUserStateChanged; a later onResume compares the account state against
        // it.
        mUserState = buildUserState();
    }

    /**
     * Pending exit messages are removed first, even after an early finish, so the handler never
     * clears the flag on a destroyed activity.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy()");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mFinishedEarly) {
            return;
        }

        if (mPlayer != null) {
            mPlayer.release();
        }

        // Posts the type-14 closing pingback with td, the final page state, the error code and
        // message, whether playback started, and the e, rpage and hcdn items that
        // sendLoadingPingback stored; that method is called here first if it never ran.
        if (mSendPingbackOnDestroy && !mFinishedEarly) {
            long td = -1;
            if (mPageCallTime > 0) {
                td = (SystemClock.uptimeMillis() - mPageCallTime);
            }

            if (!mHasSentLoadingPingback) {
                sendLoadingPingback();
            }

            PingbackBuilder builder = PingbackFactory.getInstance().create(14 /* pingbackType */);
            builder.addItem(PingbackTd.of(String.valueOf(td)));
            builder.addItem(PingbackSt.of(mPageState));
            builder.addItem(PingbackLocalTime.of(PingbackHelper.currentTimestamp()));
            builder.addItem(SLVideoItemPresenter.of(mLastErrorCode));
            builder.addItem(PingbackPfec.of(mErrMsg));
            builder.addItem(PingbackIsPlayerStart.of(mIsStarted ? "1" : "0"));

            builder.addItem(getItem("e"));
            builder.addItem(getItem("rpage"));
            builder.addItem(getItem("hcdn"));
            builder.post();
        }
    }

    /**
     * Records playerError, which applies only during the first play, and the error text, which
     * goes into the closing pingback; mLastErrorCode is reset to an empty string.
     */
    @Override
    public boolean onError(IVideo video, ISdkError errorCode)
    {
        updatePageState("playerError");
        mLastErrorCode = "";
        mErrMsg = SdkErrorHelper.getErrorString(errorCode);
        return false;
    }

    /**
     * Extras are restored into the new intent before it replaces getIntent(), so later rebuilds
     * and onPause read the restored values.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        LogUtils.d(TAG, "onNewIntent()");
        IntentExtrasHelper.restoreIntentExtras(intent);
        super.onNewIntent(intent);
        setIntent(intent);
        newIntentReceived = true;
    }

    private boolean isDetailEpisode = false;
    /**
     * Set by onVideoSwitched.
     */
    private Album nowAlbum = null;
    /**
     * For on-demand sources that are not carousel, live or push, writes the current album back
     * into the intent under albumInfo. VOD also stores episodePlayOrder, and BO_DAN updates
     * playIndex in play_list_info. The player then sleeps, or is released when the activity is
     * finishing.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        // Pairs with the oversea flag that initPlayerFromIntent set for push sources.
        if (DataUtils.isPushVideoSource(mSourceType)) {
            TVApiBase.clearOverSeaFlag();
            LogUtils.d(TAG, "PUSH VIDEO complete, clear oversea flag!!!");
        }

        LogUtils.d(TAG, "onPause()");
        if(mPlayer != null && mPlayer.getVideo() != null &&
                mPlayer.getSourceType() != SourceType.CAROUSEL &&
                !SourceTypeHelper.isLiveType(mPlayer.getSourceType()) &&
                !DataUtils.isPushVideoSource(mPlayer.getSourceType())){
            Album currentAlbum = mPlayer.getVideo().getAlbum();
            Intent intent = getIntent();
            // playTime stays -1 unless local history supplies a value below.
            currentAlbum.playTime = -1;
            if(mPlayer.getSourceType() == SourceType.VOD)
            {
                if(mPlayer.isCompleted()) {
                    // 播放完成后直接读取本地播放历史
                    HistoryInfo info = GetInterfaceTools.getIHistoryCacheManager().getAlbumHistory(currentAlbum.qpId);
                    LogUtils.d(TAG, "onRun: local history info=" + info);
                    if(info == null){
                        currentAlbum.time = "";
                    } else {
                        int order = info.getPlayOrder();
                        // Clamps the order to at least 1, so an order of 0 becomes 1 and an order
                        // of 3 stays 3.
                        order = order < 1 ? 1 : order;
                        final String tvName = info.getAlbum().tvName;
                        currentAlbum.order = order;

                        final String vid = info.getTvId();
                        // Only a valid tvId copies tvQid, name, time and playTime from history;
                        // otherwise only the order is updated.
                        if (VideoChecker.isValidTvId(vid)) {
                            currentAlbum.tvQid = vid;
                            currentAlbum.tvName = tvName;
                            currentAlbum.time = info.getAlbum().time;
                            currentAlbum.playTime = info.getAlbum().playTime;
                        }
                    }
                }
                LogUtils.d(TAG, "onPause() currentAlbum=" + DataUtils.albumToString(currentAlbum));
                // For a VOD that has not completed, the album's existing order is stored
                // unchanged.
                intent.putExtra("episodePlayOrder",currentAlbum.order);
            }
            else if(mPlayer.getSourceType() == SourceType.BO_DAN){
                // The first entry in continuePlayList with the same tvQid sets playIndex, and the
                // list is put back into the intent. For tvQids [x, y, z] with y playing, playIndex
                // becomes 1; when there is no match, the params are left unchanged.
                PlayParams pp = (PlayParams)intent.getExtras().getSerializable("play_list_info");
                LogUtils.d(TAG, "onPause: sourceParams" + pp);
                if(pp != null){
                    List<Album> albumList = pp.continuePlayList;
                    if(ListUtils.getCount(albumList) > 0){
                        for(int i = 0; i < albumList.size(); i++){
                            if(StringUtils.equals(albumList.get(i).tvQid, currentAlbum.tvQid)){
                                //搜索到该album在albumList的位置
                                pp.playIndex = i;
                                LogUtils.d(TAG, "find and put" + pp );
                                intent.putExtra("play_list_info",pp);
                                break;
                            }
                        }
                    }
                }
            }

            intent.putExtra("albumInfo", currentAlbum);
        }


        // Set before the early-finish return, so onResume always sees that a pause happened.
        isPaused = true;

        if (mFinishedEarly) {
            return;
        }

        boolean isFinishing = isFinishing();
        LogUtils.d(TAG, new Object[] {
                "isFinishing = ", isFinishing
        });
        // A finishing page releases the player. Otherwise the player is put to sleep so onResume
        // can wake it.
        if (isFinishing) {
            releasePlayer3();
            if (mPlayer != null) {
                mPlayer.release();
            }
        } else if (mPlayer != null) {
            mPlayer.sleep();
        }
    }

    @Override
    public void onPlaybackFinished()
    {
        LogUtils.d(TAG, "onPlaybackFinished");
        // Playback ending closes the page, which then runs finish's income-source handling.
        finish();
    }

    @Override
    public void onScreenModeSwitched(ScreenMode mode)
    {
    }

    @Override
    public void onStartRending(IVideo video) {
    }

    /**
     * Acts only after a pause. A released player is rebuilt. A sleeping, unreleased player is
     * woken when no new intent arrived and there is neither a positive result code nor an account
     * change. A live player with a positive result code or changed account state gets
     * notifyUserRightsChanged and then replay. Any other case releases the player and rebuilds it.
     * When mResultCode > 0, checkUserStateChanged is skipped and its record is not refreshed.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        LogUtils.d(TAG, "onResume() mTargetSeekPos=" + mTargetSeekPos);

        if (isPaused) {
            // Fresh page-call time, stamped into the intent for any player rebuilt here.
            long newPageCallTime = SystemClock.uptimeMillis();
            if (mIsNeedCreatePlayer) {
                if (!initPlayerWithPageCall(getIntent(), newPageCallTime)) {
                    mFinishedEarly = true;
                    finish();
                    return;
                }
            } else {
                LogUtils.d(TAG, "onResume mResultCode=" + mResultCode);
                if (mPlayer == null || !(mResultCode > 0 || checkUserStateChanged())
                        || mPlayer.isReleased()) {
                    if (mPlayer != null && mPlayer.isSleeping()
                            && !newIntentReceived && !mPlayer.isReleased()) {
                        mPlayer.wakeUp();
                    } else {
                        releasePlayer3();
                        if (!initPlayerWithPageCall(getIntent(), newPageCallTime)) {
                            mFinishedEarly = true;
                            finish();
                            return;
                        }
                    }
                } else {
                    mPlayer.notifyUserRightsChanged();
                    mPlayer.replay();
                }
            }
        }
        isPaused = false;
        newIntentReceived = false;
        // Runs on every resume, including the first one.
        ScreenSaverCreator.getIScreenSaver().exitHomeVersionScreenSaver(this);
    }

    /**
     * The extras are saved under KEY_BUNDLE, so onCreate can restore them when the activity is
     * re-created without multi-process support.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBundle(KEY_BUNDLE, getIntent().getExtras());
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        LogUtils.d(TAG, "onStop()");
        if (mFinishedEarly) {
            return;
        }

        // When the project is set to release the player on stop, the page finishes here and
        // onDestroy releases the player.
        if (Project.getInstance().getControl().releasePlayerOnStop()) {
            finish();
        }
    }

    @Override
    public boolean isShowDefaultBackground() {
        return false;
    }

    @Override
    public void onVideoCompleted(IVideo video) {

    }

    /**
     * The state has to be updated before mIsFirstPlay is cleared; in the reverse order,
     * playerStart would be ignored and mIsStarted would stay false.
     */
    @Override
    public void onVideoStarted(IVideo video) {
        updatePageState("playerStart");
        mIsFirstPlay = false;
    }

    /**
     * Records the new album only for detail-episode launches, when the whole list is switched into
     * a recommend, super or inter-recommend source.
     */
    @Override
    public void onVideoSwitched(IVideo video, boolean isFromAll, VideoSource oldType,
            VideoSource newType)
    {
        LogUtils.d(TAG, "onVideoSwitched playlistChanged=" + isFromAll + ", oldType=" + oldType + ", newType=" + newType);
        if(isDetailEpisode && isFromAll && (newType == VideoSource.RECOMMEND || newType == VideoSource.SUPER || newType == VideoSource.INTER_RECOMMEND)){
            nowAlbum = video.getAlbum();
            LogUtils.d(TAG, "onVideoSwitched mNowAlbum" + nowAlbum);
        }
    }

    @Override
    public void setItem(String key, PingbackItem item) {
        // Items stored here are read back by getItem, for example by onDestroy's closing pingback.
        pingbackContext.setItem(key, item);
    }

    /**
     * Initialized at declaration, so it is ready before onCreate calls setItem through
     * sendLoadingPingback.
     */
    private final IPingbackContext pingbackContext = new PingbackContext();

    @Override
    public void setPingbackValueProvider(IPingbackValueProvider provider) {
        pingbackContext.setPingbackValueProvider(provider);
    }

    /**
     * Only sets the inherited mIsAppDownloadComplete flag; no installation is started here.
     */
    @Override
    protected void startInstallApplication(){
        mIsAppDownloadComplete = true;
    }
}
