/*
 * Shows AI news categories and their programs in a left panel next to a small video window, and
 * plays the chosen program list through a PlaybackWindowPlayer that can switch to full screen. A
 * presenter loads the data and calls back through the LiveAINewsView methods. Selections in the
 * left view reach the presenter through dataChangeListener, and player events come back through
 * playerListener. Playback cannot start until the first layout pass has measured the player cover;
 * earlier start requests set pendingStartPlay and are replayed from a one-shot layout listener.
 * Two data bus observers, registered in onCreate and removed in releaseResources, apply snapshots
 * and paging requests posted from elsewhere.
 */
package com.norlelor.video.app.opr.live.epg.news;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.ParamsType;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.app.opr.live.data.model.PlaybackTask;
import com.norlelor.video.app.opr.live.epg.news.listener.DataChangeListener;
import com.norlelor.video.app.opr.live.epg.news.listener.LoadMoreListener;
import com.norlelor.video.app.opr.live.epg.news.player.PlaybackWindowPlayer;
import com.norlelor.video.app.opr.live.epg.news.tips.LiveAiNewsTipsView;
import com.norlelor.video.app.opr.live.pingback.AiLivePingback;
import com.norlelor.video.app.opr.live.pingback.AiNewsPingback;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.live.util.LiveUtils;
import com.norlelor.video.app.opr.log.ainews.AiNewsParams;
import com.norlelor.video.app.opr.log.ainews.AiNewsSnapshot;
import com.norlelor.video.app.opr.log.ainews.AiNewsUpdateEvent;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.QMultiScreenActivity;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.common.widget.QToast;
import com.norlelor.video.lib.share.common.widget.actionbar.widget.SkinTransformUtils;
import com.norlelor.video.lib.share.debug.MonitorHandler;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback.GlobalQRFeedbackPanel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.network.NetworkStatePresenter;
import com.norlelor.video.lib.share.pingback.PingbackContext;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.player.feature.pingback.IPingbackContext;
import com.norlelor.video.player.feature.pingback.IPingbackValueProvider;
import com.norlelor.video.player.feature.pingback.PingbackItem;
import com.sccngitv.rzd.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Registered with ARouter under this path; callers may pass the categoryId and programId extras
 * that parseIntentParams reads.
 */
@Route(path = "/opr/live/ai_news")
public class LiveAINewsActivity extends QMultiScreenActivity implements LiveAINewsView, IPingbackContext, View.OnClickListener, View.OnFocusChangeListener, LiveAiNewsTipsView.UpdateProgramTipsListener {

    private static final String TAG = "Live/LiveAINewsActivity";
    /**
     * Holds the last mode the player reported through onScreenModeChanged; onResume passes it back
     * to setScreenMode so a recreated player starts in that same mode.
     */
    private OprLiveScreenMode screenMode = OprLiveScreenMode.WINDOWED;

    /**
     * Records whether the video window had focus when onProgramSwitched or onPause last checked;
     * resetFocusStart uses it to choose between the window and the left view.
     */
    private boolean focusOnPositionView;

    /**
     * Index of the last category accepted from the left list; onPause reads
     * categories.get(categoryPosition), so it must stay inside the loaded list.
     */
    private int categoryPosition = 0;

    /**
     * Set by every onPause so that onResume rebuilds playback only after a pause, not on the first
     * resume that follows onCreate.
     */
    private boolean needResume;

    /**
     * Set when a start request arrives while playerLayoutParams is still null; the layout listener
     * in initViews then calls setScreenMode(WINDOWED).
     */
    private boolean pendingStartPlay;

    /**
     * Category shown at pause time; onResume compares it by reference with the presenter's playing
     * category to decide whether to scroll back to the playing program.
     */
    private LiveCategory lastCategory;

    /**
     * Filled by onCategoriesLoaded; findCategoryById, restorePlaybackPosition and onPause read it
     * without a null check, so a non-empty list must be loaded before they run.
     */
    private List<LiveCategory> categories;

    private LiveAINewsPresenter presenter;

    private LiveAINewsLeftView leftView;

    /**
     * Size and window position of playerCover, computed after the first layout; while it is null
     * no player can be built and start requests are deferred.
     */
    private FrameLayout.LayoutParams playerLayoutParams;

    private RelativeLayout contentView;
    private LinearLayout windowedPositionView;
    private FrameLayout playerContainer;
    private ImageView playingIcon;
    private ImageView playerCover;
    private TextView titleView;
    private GlobalQRFeedbackPanel errorPanel;
    private ProgressBarGlobal loadingView;
    private TextView refreshTipsView;

    /**
     * The IPingbackContext methods of this class forward to this instance.
     */
    private final IPingbackContext pingbackContext = new PingbackContext();

    private PlaybackWindowPlayer player;

    /**
     * Time of the back press that showed the exit hint; a second press within 3000 ms finishes the
     * activity.
     */
    private long lastBackPressTime = 0;
    /**
     * These two timestamps throttle the shake animations to at most one start per 500 ms each.
     */
    private long lastXShakeTime = 0;
    private long lastYShakeTime = 0;

    private boolean keyLogEnabled = false;

    /**
     * Read from the intent; programId is later passed to presenter.switchProgram as a list
     * position, not matched against program ids.
     */
    private String categoryId;
    private int programId;

    private LiveAiNewsTipsView tipsView;
    /**
     * While true, onProgramSwitched only resets focus instead of going full screen; the player
     * callbacks clear it once a program change or list end is reported.
     */
    private boolean switchingProgram = false;

    /**
     * True while the error panel is visible; back then finishes at once, and the next category
     * load hides the panel again.
     */
    private boolean errorShown = false;
    /**
     * Guards releaseResources so its teardown runs only once even though both onPause and
     * onDestroy may call it.
     */
    private boolean released = false;

    /**
     * Playback position in seconds saved in onPause; setScreenMode seeks to it only when it is
     * above zero, so -1 and 0 both start from the beginning.
     */
    private int lastPlayPositionSec = -1;

    /**
     * Pending delayed pingback from scheduleCategoryPingback; disposed before each new schedule
     * and on release.
     */
    private Disposable playDisposable;

    /**
     * Id of the category whose tips are shown; compared with the presenter's category id to detect
     * when a program pick has moved to another category.
     */
    private String currentCategoryId = "";

    /**
     * Sliding window of the last three programs that failed to play, oldest first, read by
     * isPlaybackLooping.
     */
    private List<LiveAINewsProgramModel> recentPrograms = new ArrayList<LiveAINewsProgramModel>(3);

    /**
     * Kept as fields so the very instances registered in onCreate can be unregistered in
     * releaseResources.
     */
    private PlayStatusObserver playStatusObserver = new PlayStatusObserver();
    private FullScreenProgramObserver fullScreenObserver = new FullScreenProgramObserver();

    public LiveAINewsActivity() {
        // Builds a MonitorHandler bound to the main looper; the reference is not stored.
        new MonitorHandler(Looper.getMainLooper());
    }

    /**
     * Routes left-view selection events to the presenter by code.
     */
    private DataChangeListener dataChangeListener = new DataChangeListener() {
        @Override
        public void onDataChanged(int code, int position) {
            switch (code) {
                // category list selection changed
                case 1:
                    leftView.setShowTopFading(false);
                    leftView.setShowBottomFading(true);
                    checkNetworkState();
                    // An offline category is not switched to; the whole data set is refreshed
                    // instead, and categoryPosition keeps its old value.
                    if (presenter.isCategoryAvailable(position)) {
                        presenter.switchCategory(position, false);
                        leftView.setSecondLabelTitleName(position);
                        categoryPosition = position;
                        // Each category change restarts the one-second delayed show pingback, so
                        // scrolling quickly through categories sends it only for the last one.
                        scheduleCategoryPingback();
                    } else {
                        LogUtils.d(TAG, "Category is offline ,refresh leftview ,position=", position);
                        presenter.refreshAllData();
                    }
                    break;
                // program list selection changed
                case 2:
                    presenter.switchProgram(position, false);
                    tipsView.setmTipsTitle(presenter.getPlayingCategory().getName());
                    // The tips are rebuilt only when the program pick belongs to a different
                    // category than the one whose tips are showing.
                    if (!currentCategoryId.equals(presenter.getCategoryId())) {
                        currentCategoryId = presenter.getPlayingCategory().getId();
                        tipsView.releaseAnimator();
                        tipsView.cancelRefreshTipsTask();
                        updateTipsForCategory(presenter.getPlayingCategory());
                    }
                    break;
            }
        }
    };

    /**
     * Keeps at most three entries by dropping the oldest before appending. Example: [A, B, C] plus
     * D gives [B, C, D]; [A] plus B gives [A, B].
     */
    private void recordRecentProgram(LiveAINewsProgramModel program) {
        if (ListUtils.getCount(recentPrograms) < 3) {
            recentPrograms.add(program);
        } else {
            recentPrograms.remove(0);
            recentPrograms.add(program);
        }
    }

    /**
     * Decides whether failures have gone round the list. It is true at once when the current index
     * is the last position; otherwise it needs three recorded failures that sit in consecutive
     * list positions. Example: list [P0..P5], recent [P1, P2, P3]: index0 is 1, positions 2 and 3
     * hold P2 and P3, so true; recent [P1, P3, P4] gives false.
     */
    private boolean isPlaybackLooping() {
        if (ListUtils.getCount(presenter.getPlayingProgramList()) == presenter.getCurrentVideoIndex() + 1) {
            return true;
        } else if (ListUtils.getCount(recentPrograms) < 3) {
            return false;
        }
        LiveAINewsProgramModel recentProgram0 = recentPrograms.get(0);
        LiveAINewsProgramModel recentProgram1 = recentPrograms.get(1);
        LiveAINewsProgramModel recentProgram2 = recentPrograms.get(2);
        // When the oldest failure is no longer in the list, indexOf gives -1 and the comparison
        // below falls on the first two entries.
        int index0 = presenter.getPlayingProgramList().indexOf(recentProgram0);
        // Guards the two reads below, which reach two positions past the oldest failure.
        if (!ListUtils.isLegal(presenter.getPlayingProgramList(), index0 + 2)) {
            return false;
        }
        LiveAINewsProgramModel next0 = presenter.getPlayingProgramList().get(index0 + 1);
        LiveAINewsProgramModel next1 = presenter.getPlayingProgramList().get(index0 + 2);
        return next0.equals(recentProgram1) && next1.equals(recentProgram2);
    }

    /**
     * Receives the player's events; set on each new player in createPlayer.
     */
    private PlaybackWindowPlayer.PlaybackCallback playerListener = new PlaybackWindowPlayer.PlaybackCallback() {

        @Override
        public void onProgramChanged(LiveAINewsProgramModel program) {
            int index = presenter.getPlayingProgramList().indexOf(program);
            LogUtils.d(TAG, "onPlayProgramChanged : program=", program, "index=", index == -1 ? 0 : index, "CurrentCategory=", presenter.getPlayingCategory());
            if (!program.equals(presenter.getCurrentVideo())) {
                presenter.setCurrentVideo(program.getProgramId());
                leftView.scrollToPlayingPosition();
            }
            ExtendDataBus.getInstance().postValue(new AiNewsUpdateEvent(presenter.getCurrentVideoIndex(), presenter.getPlayingCategory(), presenter.getPlayingProgramList()));
            switchingProgram = false;
        }

        @Override
        public void onPlaybackRequested() {
            LogUtils.i(TAG, "onAllPlaybackTasksEnd");
            presenter.onPlayListEnd();
            switchingProgram = false;
            leftView.scrollToPlayingPosition();
            tipsView.setmTipsTitle(presenter.getPlayingCategory().getName());
            tipsView.releaseAnimator();
            tipsView.cancelRefreshTipsTask();
            updateTipsForCategory(presenter.getPlayingCategory());
            currentCategoryId = presenter.getPlayingCategory().getId();
        }

        @Override
        public boolean onError() {
            LogUtils.e(TAG, "video play onError()");
            recordRecentProgram(presenter.getCurrentVideo());
            if (isPlaybackLooping()) {
                // 当前循环播放节目发生错误，刷新整个时间节目单
                presenter.refreshAllData();
            } else {
                // 当前循环播放节目未遍历完首轮发生错误，播放下一个节目
                int index = presenter.getCurrentVideoIndex();
                if (presenter.getCategoryIndex() == 0 && index == 0) {
                    return false;
                }
                List<LiveAINewsProgramModel> list = presenter.getPlayingProgramList();
                int nextIndex = index + 1;
                if (ListUtils.isLegal(list, nextIndex)) {
                    presenter.switchProgram(nextIndex, false);
                }
            }
            return false;
        }

        @Override
        public void onScreenModeChanged(OprLiveScreenMode screenMode) {
            LogUtils.i(TAG, "screenModeSwitched:", screenMode);
            LiveAINewsActivity.this.screenMode = screenMode;
            // In full screen the content is hidden and the window made unfocusable so D-pad focus
            // cannot land behind the video; the voice page registration is toggled in step with
            // the mode.
            if (screenMode == OprLiveScreenMode.FULLSCREEN) {
                contentView.setVisibility(View.GONE);
                windowedPositionView.setFocusable(false);
                resetFocusStart();
                if (FeatureSupportChecker.isHomeAiSupported()) {
                    ModuleApiProvider.getVoiceExtendApi().sendVoiceInfo("registerPage", "forceHidePage", "");
                }
            } else {
                contentView.setVisibility(View.VISIBLE);
                windowedPositionView.setFocusable(true);
                resetFocusStart();
                resetCurrentProgramPosition();
                if (FeatureSupportChecker.isHomeAiSupported()) {
                    ModuleApiProvider.getVoiceExtendApi().sendVoiceInfo("unRegisterPage", "forceHidePage", "");
                }
            }
        }
    };

    @Override
    public boolean handleKeyEvent(final KeyEvent event) {
        int keyCode;
        if (player != null && player.dispatchKeyEvent(event)) {
            return true;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && player != null && player.getScreenMode() == OprLiveScreenMode.WINDOWED) {
            return true;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // With the error panel up there is nothing to return to, so one press finishes.
            if (errorShown) {
                LiveAINewsActivity.this.finish();
                return true;
            }
            if (System.currentTimeMillis() - lastBackPressTime > 3000) {
                lastBackPressTime = System.currentTimeMillis();
                QToast.makeTextAndShow(this, R.string.a_oprlive_compound_exist_hint, 3000);
            } else {
                finish();
            }
            return true;
        }

        if (keyLogEnabled && event.getAction() == KeyEvent.ACTION_DOWN) {
            keyCode = event.getKeyCode();
            if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                keyCode = event.getKeyCode();
            }
        }

        return super.handleKeyEvent(event);
    }

    /**
     * The three pingback accessors only forward to pingbackContext.
     */
    @Override
    public void setItem(String key, PingbackItem item) {
        pingbackContext.setItem(key, item);
    }

    @Override
    public PingbackItem getItem(String key) {
        return pingbackContext.getItem(key);
    }

    @Override
    public void setPingbackValueProvider(IPingbackValueProvider dynamicValue) {
        pingbackContext.setPingbackValueProvider(dynamicValue);
    }

    @Override
    public void onBeforeCategoriesLoad() {
        // Categories that arrive after an error (a reload) take the place of the error panel.
        if (errorShown) {
            errorShown = false;
            errorPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Loads categories, then selects the category whose id matches the first loaded one, starts
     * its program 0, scrolls both left lists and refreshes the tips title and content.
     */
    public void playFirstCategory() {
        presenter.loadCategories(0, false, true);

        presenter.switchCategory(categories.indexOf(findCategoryById(categories.get(0).getId())), true);
        presenter.switchProgram(0, true);
        leftView.scrollToPlayingPosition();
        leftView.scrollToPlayingPositionOnSwitchToWindow();
        tipsView.setmTipsTitle(presenter.getPlayingCategory().getName());
        updateTipsForCategory(presenter.getPlayingCategory());
    }

    @Override
    public void onPlayingListChanged(List<LiveAINewsProgramModel> list, int index) {
        if (playerLayoutParams == null) {
            pendingStartPlay = true;
            LogUtils.d(TAG, "<<onPlayingListChanged() null == mPlayerViewLayoutParams");
            return;
        }
        if (player != null) {
            player.updateTask(LiveUtils.createPlaybackTask(list, index));
            onCurrentVideoChanged(list.get(index));
        }
    }

    @Override
    public void onCategoriesLoaded(List<LiveCategory> categories, boolean autoSelect) {
        windowedPositionView.setVisibility(View.VISIBLE);
        leftView.setVisibility(View.VISIBLE);
        if (autoSelect) {
            leftView.setDefaultFocus();
        }
        leftView.setCategoryList(categories);
        this.categories = categories;
        setVideoLeftFocus();
    }

    @Override
    public void onLoadMoreStart() {
        leftView.showProgramEndLoading();
    }

    @Override
    public void onAllDataRefreshed() {
        presenter.switchCategory(categories.indexOf(findCategoryById(currentCategoryId)), true);
        presenter.switchProgram(0, false);
        leftView.scrollToPlayingPosition();
        leftView.scrollToPlayingPositionOnSwitchToWindow();
        showRefreshTips();
        updateTipsForCategory(presenter.getPlayingCategory());
    }

    @Override
    public void onRetryTimeout() {
        refreshTipsView.setVisibility(View.GONE);
    }

    @Override
    public void onProgramsLoaded() {
        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onProgramsAppended(List<LiveAINewsProgramModel> list) {
        leftView.setProgramList(list, true);
    }

    public void checkNetworkState() {
        NetworkStatePresenter.getInstance().setContext(this);
        if (!NetworkStatePresenter.getInstance().checkStateIllegal()) {

        }
    }

    @Override
    public void onCategorySwitching() {
        leftView.hideProgramEndView();
    }

    @Override
    public void onProgramSwitched() {
        LogUtils.i(TAG, "goFullScreen");
        focusOnPositionView = windowedPositionView.isFocused();
        windowedPositionView.clearFocus();
        if (player == null) {
            return;
        }
        if (switchingProgram) {
            resetFocusStart();
            return;
        }
        player.switchToFullScreen();
    }

    @Override
    public void onLoadMoreSuccess() {
        leftView.hideProgramEndLoading();
    }

    @Override
    public void onLoadMoreEmpty() {
        leftView.showProgramListEndTips();
    }

    @Override
    public boolean isFullScreenMode() {
        return player != null && player.getScreenMode() == OprLiveScreenMode.FULLSCREEN;
    }

    @Override
    public void onProgramsUpdated(List<LiveAINewsProgramModel> list) {
        leftView.setProgramList(list, false);
        setVideoLeftFocus();
    }

    @Override
    public void onEmptyCategory() {
        leftView.showProgramListError();
        setVideoLeftFocus();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.a_oprlive_ai_news_tips:
                checkNetworkState();
                tipsView.releaseAnimator();
                tipsView.cancelRefreshTipsTask();
                presenter.requestPrograms(findCategoryById(currentCategoryId));
                AiLivePingback.createRefreshButtonClick(findCategoryById(currentCategoryId).getName()).send();
                break;
        }
    }

    @Override
    public void onFocusChange(View focusedView, boolean hasFocus) {
        switch (focusedView.getId()) {
            case R.id.a_oprlive_ai_news_tips:
                if (hasFocus) {
                    AnimationUtil.zoomAnimation(tipsView, true, 1.1f, 300);
                    ImageView view = (ImageView) tipsView.findViewById(R.id.a_oprlive_ai_news_tips_view_bg);
                    view.setImageDrawable(getResources().getDrawable(R.drawable.a_oprlive_ai_news_tip_focus_bg));
                    tipsView.stopMarquee();
                } else {
                    AnimationUtil.zoomAnimation(tipsView, false, 1.1f, 300);
                    ImageView view = (ImageView) tipsView.findViewById(R.id.a_oprlive_ai_news_tips_view_bg);
                    view.setImageDrawable(getResources().getDrawable(R.drawable.a_oprlive_ai_news_tip_unfocus_bg));
                    tipsView.startMarquee();
                }
                break;
            case R.id.a_oprlive_ai_player_windowed_position:
                titleView.setTextColor(hasFocus ? Color.parseColor("#3C3C3C") : Color.parseColor("#CCF8F8F8"));
                titleView.setBackgroundColor(hasFocus ? Color.WHITE: Color.parseColor("#19FFFFFF"));
                if (!hasFocus) {
                    playingIcon.setVisibility(View.GONE);
                    CardFocusHelper.triggerFocus(windowedPositionView, false);
                } else {
                    playingIcon.setVisibility(View.VISIBLE);
                    playingIcon.bringToFront();
                    // The cast relies on the playing drawable set in initViews being an
                    // AnimationDrawable.
                    AnimationDrawable animDrawable = (AnimationDrawable) playingIcon.getDrawable();
                    animDrawable.start();
                    // Posting defers the card focus frame until the current focus change has
                    // finished.
                    windowedPositionView.post(new Runnable() {
                        @Override
                        public void run() {
                            CardFocusHelper.triggerFocus(windowedPositionView, hasFocus);
                        }
                    });
                }
                // Recomputed on every focus change because the tips view may have been hidden
                // meanwhile.
                updateNextFocusUp();
                break;
        }
    }

    public void restorePlaybackPosition() {
        // An unknown or null categoryId falls back to the first category through findCategoryById;
        // programId is used as a position in its program list.
        presenter.switchCategory(categories.indexOf(findCategoryById(categoryId)), false);
        leftView.getCategoryAdapter().getSelectionManager().selectSubCategory(findCategoryById(categoryId));
        presenter.switchProgram(programId, false);
        tipsView.setmTipsTitle(presenter.getPlayingCategory().getName());
        updateTipsForCategory(findCategoryById(categoryId));
    }

    @Override
    public void setScreenMode(OprLiveScreenMode screenMode) {
        windowedPositionView.setFocusable(true);
        if (playerLayoutParams == null) {
            pendingStartPlay = true;
            LogUtils.d(TAG, "<<setScreenMode() null == mPlayerViewLayoutParams");
            return;
        }
        LogUtils.d(TAG, "setScreenMode()");
        onCurrentVideoChanged(presenter.getCurrentVideo());
        if (player == null) {
            createPlayer();
        }
        final List<LiveAINewsProgramModel> videoList = presenter.getPlayingProgramList();
        if (ListUtils.isEmpty(videoList)) {
            return;
        }
        PlaybackTask task = LiveUtils.createPlaybackTask(videoList, presenter.getCurrentVideoIndex());
        // Restores the position saved by onPause so resuming continues the interrupted program.
        if (lastPlayPositionSec > 0) {
            task.getCurrentProgram().setSeekPosition(lastPlayPositionSec);
        }
        task.setScreenMode(screenMode);
        player.startPlay(task);
    }

    @Override
    public void onCurrentVideoChanged(LiveAINewsProgramModel program) {
        LogUtils.i(TAG, "notifyPlayingVideoChanged:", program.toString());
        String titleName = program.getProgramName();
        titleView.setMaxLines(1);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(titleName);
        leftView.setPlayingItem(program, presenter.getPlayingCategory(), presenter.getPlayingProgramList());
    }

    @Override
    public void onPlayingProgramsAppended(List<LiveAINewsProgramModel> list) {
        if (player != null) {
            player.addToPlaylist(LiveUtils.toPlaybackDataList(list));
        }
    }

    @Override
    public boolean isLoadingPrograms() {
        return leftView.isProgramEndLoading();
    }

    @Override
    public void onError(ApiException e) {
        errorShown = true;
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        errorPanel.setVisibility(View.VISIBLE);
        errorPanel.setQRExcetion(e);
        errorPanel.setQRText(getResources().getString(R.string.a_oprlive_compound_error_hint));
        errorPanel.getButton().requestFocus();

        releasePlayer();
    }

    /**
     * Delivered on the main thread per the annotation; puts the snapshot's category, programs and
     * index into the presenter and rebroadcasts them as an update event.
     */
    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private class PlayStatusObserver implements IDataBus.Observer<AiNewsSnapshot> {
        @Override
        public void update(AiNewsSnapshot snapshot) {
            if (LogUtils.mIsDebug) {
                LogUtils.i(TAG, "updateLiveAiNewsPlayStatus");
            }
            presenter.restorePlaying(snapshot.category, snapshot.programs, snapshot.index);
            ExtendDataBus.getInstance().postValue(new AiNewsUpdateEvent(snapshot.index, snapshot.category, snapshot.programs));
            // Tips are rebuilt only when the snapshot category's id differs from the presenter's
            // category id at this point.
            if (!snapshot.category.getId().equals(presenter.getCategoryId())) {
                tipsView.releaseAnimator();
                tipsView.cancelRefreshTipsTask();
                updateTipsForCategory(presenter.getPlayingCategory());
            }
        }
    }

    /**
     * A message naming both a category and a program asks for the next page after that program;
     * the enabled flag separately asks the presenter to show its load state.
     */
    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private class FullScreenProgramObserver implements IDataBus.Observer<AiNewsParams> {
        @Override
        public void update(AiNewsParams params) {
            if (params.category != null && params.program != null) {
                presenter.loadNextPage(params.category, params.program, true);
                LogUtils.d(TAG, "startLoadMore from fullScreen");
            }
            if (params.enabled) {
                presenter.showLoadState();
                LogUtils.d(TAG, "last program from fullScreen");
            }
        }
    }

    @ParamsType(String = "categoryId", Int = "programId")
    private void parseIntentParams() {
        categoryId = getIntent().getStringExtra("categoryId");
        programId = getIntent().getIntExtra("programId", 0);
    }

    /**
     * Feeds the tips the first program the repository holds for the category; a null or empty
     * list, or a null first entry, leaves the tips as they were.
     */
    private void updateTipsForCategory(LiveCategory category) {
        List<LiveAINewsProgramModel> aiCategoryProgramList = LiveComponentProvider.createLiveRepository().getProgramsOf(category);
        if (aiCategoryProgramList != null && aiCategoryProgramList.size() > 0 && aiCategoryProgramList.get(0) != null) {
            LiveAINewsProgramModel program = aiCategoryProgramList.get(0);
            tipsView.initTipsData(category.getId(), program);
        }
    }

    /**
     * Needs playerLayoutParams to be set; every caller checks that first.
     */
    private void createPlayer() {
        player = new PlaybackWindowPlayer(playerContainer, this, playerLayoutParams);
        player.setCallback(playerListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.a_oprlive_epg_activity_live_ai_news);
        parseIntentParams();
        LiveComponentProvider.getAiNewsDataProvider().register();
        this.presenter = new AINewsPresenterImpl(this);
        ExtendDataBus.getInstance().register(playStatusObserver);
        ExtendDataBus.getInstance().register(fullScreenObserver);
        initViews();
        presenter.loadInitial();
        leftView.initTitle();
        tipsView.setUpdateProgramTipsInfoListener(this);

        LiveCategory category = new LiveCategory();
        category.setId(categoryId);
        // This relies on LiveCategory equality by id, since the probe object carries only the id.
        // categories must already be filled by presenter.loadInitial() through showCategoryList, or this
        // throws.
        if (categories.contains(category)) {
            currentCategoryId = categoryId;
        } else {
            currentCategoryId = categories.get(0).getId();
        }
        restorePlaybackPosition();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG, "onDestroy");
        releaseResources();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d(TAG, "onPause()");
        LiveComponentProvider.getLiveDataProvider().pause();
        if (isFinishing()) {
            releaseResources();
        } else if (player != null) {
            int lastPlayPositionInSec = player.getCurrentPosition();
            LogUtils.d(TAG, "mLastPlayPositionInSec=", lastPlayPositionInSec);
            lastPlayPositionSec = lastPlayPositionInSec;
            player.pausePlayback();
            player.onActivityPaused();
            if (FeatureSupportChecker.isHomeAiSupported() && player.getScreenMode() == OprLiveScreenMode.FULLSCREEN) {
                ModuleApiProvider.getVoiceExtendApi().sendVoiceInfo("unRegisterPage", "forceHidePage", "");
            }
            player.stopPlay(true);
            player = null;
        }

        needResume = true;

        focusOnPositionView = windowedPositionView.isFocused();

        // Read by onResume to decide whether to scroll back to the playing program.
        lastCategory = categories.get(categoryPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume");
        LiveComponentProvider.getLiveDataProvider().resume();
        if (needResume) {
            needResume = false;
            setScreenMode(screenMode);
            if (screenMode == OprLiveScreenMode.WINDOWED) {
                contentView.setVisibility(View.VISIBLE);
                windowedPositionView.setFocusable(true);
                playingIcon.bringToFront();
            }
            resetFocusStart();
            if (presenter.getPlayingCategory() == lastCategory) {
                resetCurrentProgramPosition();
            }
        }
    }

    /**
     * Stops the player, releases the presenter, unregisters both observers and the data provider,
     * clears the repository, cancels the pending pingback and the tip tasks, and sets released so
     * later calls return early.
     */
    private void releaseResources() {
        if (released) {
            LogUtils.d(TAG, "already destroyed");
            return;
        }
        LogUtils.d(TAG, "destroyProc");
        releasePlayer();
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        ExtendDataBus.getInstance().unRegister(playStatusObserver);
        ExtendDataBus.getInstance().unRegister(fullScreenObserver);
        LiveComponentProvider.getAiNewsDataProvider().unregister();
        LiveComponentProvider.createLiveRepository().clearData();
        if (playDisposable != null) {
            playDisposable.dispose();
        }
        tipsView.cancelRefreshTipsTask();
        tipsView.releaseAnimator();
        playerListener = null;
        released = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("KEY_BUNDLE", getIntent().getExtras());
    }

    /**
     * Linear scan where the last match wins, falling back to the first category; an empty list
     * throws. Example: ids [a, b, c] and "b" give b, while "z" or null give a.
     */
    private LiveCategory findCategoryById(String categoryId) {

        LiveCategory category = categories.get(0);
        for (LiveCategory liveCategory1 : categories) {
            if (liveCategory1.getId().equals(categoryId)) {
                category = liveCategory1;
            }
        }
        return category;
    }

    /**
     * Copies the cover's size and its location in the window as margins so the player overlays the
     * cover exactly; it must run after layout, otherwise the location reads zero.
     */
    private void initPlayerLayoutParams() {
        LogUtils.d(TAG, "initPlayerLayoutParams()");
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) playerCover.getLayoutParams();
        playerLayoutParams = new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height);
        playerLayoutParams.width = layoutParams.width;
        playerLayoutParams.height = layoutParams.height;
        int[] location = new int[2];
        playerCover.getLocationInWindow(location);
        playerLayoutParams.leftMargin = location[0];
        playerLayoutParams.topMargin = location[1];
    }

    private void initViews() {
        playingIcon = (ImageView) findViewById(R.id.a_oprlive_playing_icon);
        errorPanel = (GlobalQRFeedbackPanel) findViewById(R.id.a_oprlive_error_view);
        playerCover = (ImageView) findViewById(R.id.a_oprlive_player_cover);
        titleView = (TextView) findViewById(R.id.a_oprlive_video_title);
        loadingView = (ProgressBarGlobal) findViewById(R.id.a_oprlive_loading_view);
        loadingView.init(1);
        contentView = (RelativeLayout) findViewById(R.id.a_oprlive_content_view);
        playerContainer = (FrameLayout) findViewById(R.id.a_oprlive_player_container);

        windowedPositionView = (LinearLayout) findViewById(R.id.a_oprlive_ai_player_windowed_position);
        windowedPositionView.setOnFocusChangeListener(this);

        tipsView = (LiveAiNewsTipsView) findViewById(R.id.a_oprlive_ai_news_tips);
        tipsView.setOnClickListener(this);
        tipsView.setFocusable(true);
        tipsView.setOnFocusChangeListener(this);

        leftView = (LiveAINewsLeftView) findViewById(R.id.a_oprlive_epg_compound_left_view);
        leftView.setOnDataChangeListener(dataChangeListener);
        initLeftView();
        refreshTipsView = (TextView) leftView.findViewById(R.id.a_oprlive_ai_refresh_program_tips);
        playingIcon.setImageDrawable(SkinTransformUtils.getInstance().getPlayingGifDrawable(""));
        playingIcon.setBackgroundDrawable(SkinTransformUtils.getInstance().getPlayingGifBackground(""));

        // The listener removes itself first so the measurement and any pending start happen only
        // once.
        windowedPositionView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                windowedPositionView.removeOnLayoutChangeListener(this);

                initPlayerLayoutParams();
                if (pendingStartPlay) {
                    setScreenMode(OprLiveScreenMode.WINDOWED);
                }
            }
        });

        windowedPositionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the window sends the current program to full screen and logs the click
                // with the playing category's name.
                onProgramSwitched();
                leftView.setInitTitleOnPlaying();
                if (presenter != null) {
                    AiLivePingback.createWindowClick(presenter.getPlayingCategory().getName()).send();
                }
            }
        });
        // Scale tags of 1 keep the card focus frame from resizing the window on focus.
        windowedPositionView.setTag(R.id.focus_start_scale, 1f);
        windowedPositionView.setTag(R.id.focus_end_scale, 1f);
        CardFocusHelper.create(findViewById(R.id.a_oprlive_card_focus));
    }

    private void initLeftView() {
        leftView = ((LiveAINewsLeftView) findViewById(R.id.a_oprlive_epg_compound_left_view));
        leftView.setOnDataChangeListener(dataChangeListener);
        // Scrolling near the end asks the presenter to page in more programs when it allows.
        leftView.setOnProgramLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMoreIfAllowed();
            }

            @Override
            public void onHideEndView() {
                leftView.hideProgramEndView();
            }
        });
    }

    /**
     * Also empties the container so no stale player view stays over the cover.
     */
    private void releasePlayer() {
        if (player != null) {

            player.stopPlay(true);
            player = null;
        }
        playerContainer.removeAllViews();
    }

    /**
     * Scrolls the left view to the category and program the AI news data provider reports as
     * current.
     */
    private void resetCurrentProgramPosition() {
        LiveCategory liveCategory = LiveComponentProvider.getAiNewsDataProvider().getCategory();
        LogUtils.d(TAG, "resetCurProgramPosition: liveCategory=", liveCategory, ",program=" + LiveComponentProvider.getAiNewsDataProvider().getCurrentProgram());

        leftView.scrollToPlayingCategory(liveCategory);
        leftView.scrollToPlayingPosition();
    }

    /**
     * Full screen clears focus; otherwise focus returns to the window if it had it, or to the left
     * view's default.
     */
    private void resetFocusStart() {
        LogUtils.d(TAG, "reset focus start");
        if (player != null && player.getScreenMode() == OprLiveScreenMode.FULLSCREEN) {
            windowedPositionView.clearFocus();
        } else if (focusOnPositionView) {
            LogUtils.d(TAG, "reset focus on positionView");
            windowedPositionView.requestFocus();
        } else {
            LogUtils.d(TAG, "reset focus on compoundLeftView");
            leftView.setDefaultFocus();
        }
    }

    /**
     * Up from the window goes to the tips only while the tips are not GONE.
     */
    private void updateNextFocusUp() {

        if (tipsView.getVisibility() == View.GONE) {
            windowedPositionView.setNextFocusUpId(View.NO_ID);
        } else {
            windowedPositionView.setNextFocusUpId(tipsView.getId());
        }
    }

    public void startXShakeAnimation(View view) {
        if (AnimationUtils.currentAnimationTimeMillis() - lastXShakeTime > 500) {
            view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.share_shake));
            lastXShakeTime = AnimationUtils.currentAnimationTimeMillis();
        }
    }

    public void startYShareAnimation(View view) {
        if (AnimationUtils.currentAnimationTimeMillis() - lastYShakeTime > 500) {
            view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.share_shake_y));
            lastYShakeTime = AnimationUtils.currentAnimationTimeMillis();
        }
    }

    /**
     * Emits once after a one-second delay and sends the show pingback for the presenter's category
     * on the main thread. Example: picks at t and t+400 ms dispose the first timer, so only one
     * pingback fires, at t+1400 ms.
     */
    private void scheduleCategoryPingback() {
        if (playDisposable != null) {
            playDisposable.dispose();
        }
        playDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                emitter.onNext(1);
            }
        }).delay(1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer num) throws Exception {
                AiNewsPingback.createActivityShow(findCategoryById(presenter.getCategoryId()).getName()).send();
            }
        });
    }

    /**
     * The window's left key goes to the program list when it is shown, else to the category list;
     * with neither shown the target is unchanged.
     */
    private void setVideoLeftFocus() {
        final ViewGroup categoryListView = leftView.getCategoryListView();
        final ViewGroup programListView = leftView.getProgramListView();
        if (programListView != null && programListView.isShown()) {

            LogUtils.d(TAG, "setVideoLeftFocus on contentList");
            windowedPositionView.setNextFocusLeftId(programListView.getId());
        } else if (categoryListView != null && categoryListView.isShown()) {
            LogUtils.d(TAG, "setVideoLeftFocus on secondList");
            windowedPositionView.setNextFocusLeftId(categoryListView.getId());
        }
    }

    /**
     * Shows the refreshed-programs notice and asks the presenter to schedule a retry, after which
     * onRetryTimeout hides it.
     */
    public void showRefreshTips() {
        refreshTipsView.setVisibility(View.VISIBLE);
        refreshTipsView.setText(getResources().getString(R.string.a_oprlive_ai_program_news_tips));
        presenter.scheduleRetry();
    }

    @Override
    public void onNumsChanged(String num) {
    }
}
