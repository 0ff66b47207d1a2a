/*
 * A frame that shows a single row of recommended videos over live playback, together with a
 * progress bar, an error text and a title. Inflation wires the grid and creates a
 * LiveMenuPresenter; attaching to a window shows the menu and starts a request, and detaching
 * releases the presenter. The presenter calls back into the MenuView methods to show loading,
 * failure, empty data or the list, and the list, failure and empty states start its hide timer.
 * The host forwards keys to handleKeyEvent, which returns 1, 2 or 3 depending on menu state, and
 * screen mode changes arrive through switchScreenMode.
 */
package com.norlelor.video.app.opr.live.player.menu;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.video.albumlist4.widget.HorizontalGridView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.app.opr.live.player.menu.adapter.RecommendVideosAdapter;
import com.norlelor.video.app.opr.live.player.menu.data.EpgItemData;
import com.norlelor.video.app.opr.live.player.menu.keyword.KeywordSource;
import com.norlelor.video.app.opr.live.player.menu.policy.FocusActionPolicy;
import com.norlelor.video.app.opr.live.player.menu.policy.ScrollPolicy;
import com.norlelor.video.app.opr.live.pingback.LiveClickPingback;
import com.norlelor.video.app.opr.live.pingback.LivePerformancePingback;
import com.norlelor.video.app.opr.live.pingback.LiveShowPingBack;
import com.norlelor.video.app.opr.live.player.LiveToastManager;
import com.norlelor.video.app.opr.live.util.HistoryPlayUtils;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.helper.ViewObserverRegistry;
import com.norlelor.video.lib.share.live.player.ScreenModeSwitcher;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;

public class OprLiveMenuView extends FrameLayout implements RecyclerView.OnItemClickListener, ScreenModeSwitcher, MenuView {
    private static final String TAG = "Live/OprLiveMenuView";
    /**
     * Default-constructed, so it posts to the looper of the thread that builds the view; it is
     * used only to defer removal of the draw listener.
     */
    private final Handler handler = new Handler();
    /**
     * Set by the presenter before a request and cleared by hideLoading; while it is true,
     * handleKeyEvent returns 1 for d-pad and enter keys unless the list is visible.
     */
    private boolean prepareShowLoading = false;
    private MenuPresenter presenter;
    private RecommendVideosAdapter adapter;
    private TextView recommendTitleView;
    private TextView requestErrorView;
    private ProgressBarGlobal progressBar;
    private HorizontalGridView recommendVideosView;
    private FocusActionPolicy menuStateController;
    private ViewTreeObserver.OnDrawListener drawListener;
    private ViewObserverRegistry drawListenerHelper;
    /**
     * Becomes true only after onAttachedToWindow has run showMenuView, and false on detach;
     * isActive reports it, so a synchronous callback during that first showMenuView still sees the
     * view as inactive.
     */
    private boolean attached = false;

    public OprLiveMenuView(Context context) {
        super(context);
    }

    public OprLiveMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OprLiveMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void addDrawListener() {
        if (drawListenerHelper != null) {
            LogUtils.d(TAG, "addOnDrawListener");
            drawListenerHelper.addDrawListener(drawListener);
        }
    }

    /**
     * One ScrollPolicy listens to both scrolling and the first layout, and the FocusActionPolicy
     * receives item focus changes; its max focus position is sent in the show pingback on hide.
     */
    private void initRecommendVideosView() {
        this.recommendVideosView = (HorizontalGridView) findViewById(R.id.a_oprlive_recommend_videos_view);
        this.adapter = new RecommendVideosAdapter(getContext());
        this.menuStateController = new FocusActionPolicy();
        ScrollPolicy scrollPolicy = new ScrollPolicy(this.recommendVideosView, this.adapter);
        this.recommendVideosView.setOrientation(LayoutManager.Orientation.HORIZONTAL);
        this.recommendVideosView.setNumRows(1);
        this.recommendVideosView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        this.recommendVideosView.setFocusable(true);
        this.recommendVideosView.setFocusMode(1);
        this.recommendVideosView.setScrollRoteScale(1.7f, 1.5f, 2.8f);
        this.recommendVideosView.setQuickFocusLeaveForbidden(false);
        this.recommendVideosView.setOnItemFocusChangedListener(this.menuStateController);
        this.recommendVideosView.setOnItemClickListener(this);
        this.recommendVideosView.setFocusLeaveForbidden(243);
        this.recommendVideosView.setOnScrollListener(scrollPolicy);
        this.recommendVideosView.setOnFirstLayoutListener(scrollPolicy);
        this.recommendVideosView.setHorizontalMargin(ResourceUtil.getPx(-18));
        this.recommendVideosView.setAdapter(this.adapter);
    }

    private void initDrawListener() {
        // OnDrawListener exists only from API 16, so on older releases drawListenerHelper stays
        // null and adding or removing does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Unregisters any earlier listener before a new helper and listener replace it.
            removeDrawListener();
            this.drawListenerHelper = new ViewObserverRegistry(this.recommendVideosView);
            // Reports the first render of the recommendations, then unregisters itself
            this.drawListener = new ViewTreeObserver.OnDrawListener() {
                @Override
                public void onDraw() {
                    LivePerformancePingback.trackRecRenderTime(false);
                    // Removal is posted instead of done here because a ViewTreeObserver does not
                    // allow removing an OnDrawListener from inside its onDraw dispatch.
                    OprLiveMenuView.this.handler.post(OprLiveMenuView.this.removeDrawListenerTask);
                }
            };
        }
    }

    /**
     * True only for the first key-down of a press while this view and all its ancestors are
     * visible.
     */
    private boolean isShownAndVisible(boolean isDown) {
        return isDown && isShown();
    }

    private boolean isRecommendVisible() {
        return this.recommendVideosView != null && this.recommendVideosView.isShown();
    }

    private boolean isProgressBarShown() {
        return this.progressBar != null && this.progressBar.isShown();
    }

    private boolean isPrepareShowLoading() {
        return this.prepareShowLoading;
    }

    private void removeDrawListener() {
        if (this.drawListenerHelper != null) {
            LogUtils.d(TAG, "removeOnDrawListener");
            this.drawListenerHelper.removeDrawListener(this.drawListener);
        }
    }

    /**
     * The parameters are final because the anonymous task captures them.
     */
    private void sendClickPingback(final int chnId, final long qipuId, final int itemIndex) {
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                LiveClickPingback.createRecommendVideosClick(chnId, qipuId, itemIndex).send();
            }
        });
    }

    private void focusFirstItem() {
        // Focusability is re-enabled before focus is requested, and then the first item takes
        // focus.
        this.recommendVideosView.setFocusable(true);
        this.recommendVideosView.requestFocus();
        this.recommendVideosView.setFocusPosition(0, true);
    }

    /**
     * This may run before onFinishInflate, so the presenter is created lazily here too; whichever
     * path runs first creates it, and the other reuses it.
     */
    public void setProgramNameProvider(@NonNull KeywordSource programNameProvider) {
        LiveLog.debugLog(TAG, "setProgramNameProvider");
        if (this.presenter == null) {
            this.presenter = new LiveMenuPresenter();
            this.presenter.attachView(this);
        }
        this.presenter.setProgramNameProvider(programNameProvider);
    }

    public void showMenuView() {
        LiveLog.debugLog(TAG, "showMenuView");
        this.requestErrorView.setVisibility(View.GONE);
        this.recommendTitleView.setVisibility(View.GONE);
        // Resets focus tracking so the next hide pingback reflects only this showing.
        this.menuStateController.resetMaxFocusPosition();
        // When the frame is hidden, its children are made invisible first, so nothing from the
        // previous showing appears before the presenter decides what to show.
        if (getVisibility() != View.VISIBLE) {
            this.progressBar.setVisibility(View.INVISIBLE);
            this.requestErrorView.setVisibility(View.INVISIBLE);
            this.recommendVideosView.setVisibility(View.INVISIBLE);
            setVisibility(View.VISIBLE);
        }
        // Always requests with the loading indicator enabled, even when the menu was already
        // visible.
        this.presenter.requestRecommendVideos(true);
    }

    @Override
    public void hideMenuView() {
        LiveLog.debugLog(TAG, "hideMenuView");
        // Because it acts only while VISIBLE, repeated calls from the hide timer and the back key
        // send just one show pingback and one onMenuHidden.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.INVISIBLE);
            LiveShowPingBack.showRecommendVideos(this.menuStateController.getMaxFocusPosition()).send();
            this.presenter.onMenuHidden();
        }
    }

    public boolean isFailViewShown() {
        return isShown() && this.requestErrorView.isShown();
    }

    public void onUserInteraction() {
        this.presenter.resetHideTimer();
    }

    /**
     * Requests new content without allowing the loading view, so this code does not hide the
     * current list while the request runs.
     */
    public void refreshMenuView() {
        this.presenter.requestRecommendVideos(false);
    }

    public void handleKeyCodeBackEvent() {
        // The hide runs later from the view's message queue, after the current key dispatch has
        // returned.
        post(new Runnable() {
            @Override
            public void run() {
                OprLiveMenuView.this.hideMenuView();
            }
        });
    }

    @Override
    public boolean isShown() {
        return super.isShown();
    }

    @Override
    public void setPrepareShowLoading(boolean isShow) {
        this.prepareShowLoading = isShow;
    }

    @Override
    public void showLoading() {
        LiveLog.infoLog(TAG, "showLoading");
        this.requestErrorView.setVisibility(View.GONE);
        this.recommendVideosView.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
        this.progressBar.start();
    }

    public void hideLoading() {
        // Re-registers the draw listener so the first draw after loading reports render time once.
        addDrawListener();
        this.progressBar.stop();
        this.progressBar.setVisibility(View.GONE);
        this.recommendVideosView.setVisibility(View.VISIBLE);
        // Clearing the flag stops pending loading from holding back navigation keys.
        setPrepareShowLoading(false);
    }

    @Override
    public void showSameContent() {
        this.menuStateController.setMaxFocusPosition(0);
        hideLoading();
        focusFirstItem();
        this.recommendTitleView.setVisibility(View.VISIBLE);
        this.adapter.notifyDataSetChanged();
        this.presenter.startHideTimer();
    }

    @Override
    public void showNoInternetView() {
        // Setting -1 before hideMenuView makes the pingback sent on hide carry -1.
        this.menuStateController.setMaxFocusPosition(-1);
        hideMenuView();
        LiveToastManager.getInstance().showToast(R.string.a_oprlive_recommend_network_tips, 0);
    }

    @Override
    public void showLoadFailedView() {
        this.menuStateController.setMaxFocusPosition(-1);
        // Starting the hide timer lets the failure text close the menu after the presenter's
        // delay; with the list gone, navigation keys do not restart it.
        this.presenter.startHideTimer();
        hideLoading();
        this.requestErrorView.setText(getResources().getString(R.string.a_oprlive_request_remote_data_failed_tips));
        this.requestErrorView.setVisibility(View.VISIBLE);
        this.recommendVideosView.setVisibility(View.GONE);
        this.recommendTitleView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyDataView() {
        // Same as the failure view except for the message text.
        this.menuStateController.setMaxFocusPosition(-1);
        this.presenter.startHideTimer();
        hideLoading();
        this.requestErrorView.setText(getResources().getString(R.string.a_oprlive_request_empty_data_tips));
        this.requestErrorView.setVisibility(View.VISIBLE);
        this.recommendVideosView.setVisibility(View.GONE);
        this.recommendTitleView.setVisibility(View.GONE);
    }

    @Override
    public void buildRecommendVideosView(List<EpgItemData> data) {
        LiveLog.debugLog(TAG, "buildRecommendVideosView, size=", Integer.valueOf(data.size()));
        // If the view is detached or off screen, the data is only stored, with no focus change and
        // no hide timer; otherwise loading ends, the first item takes focus and the timer starts.
        if (!isActive() || !isShown()) {
            this.adapter.setData(data);
        } else {
            this.menuStateController.setMaxFocusPosition(0);
            hideLoading();
            focusFirstItem();
            this.recommendTitleView.setVisibility(View.VISIBLE);
            this.adapter.setData(data);
            this.presenter.startHideTimer();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LiveLog.debugLog(TAG, "onFinishInflate");
        // The grid must exist before initDrawListener builds its ViewObserverRegistry on it, and
        // the progress bar must be found before onAttachedToWindow calls showMenuView.
        initRecommendVideosView();
        this.requestErrorView = (TextView) findViewById(R.id.a_oprlive_request_error_tv);
        this.requestErrorView.setVisibility(View.GONE);
        this.recommendTitleView = (TextView) findViewById(R.id.a_oprlive_recommend_videos_title);
        this.progressBar = (ProgressBarGlobal) findViewById(R.id.a_oprlive_progress_bar);
        this.progressBar.init(0);
        if (this.presenter == null) {
            this.presenter = new LiveMenuPresenter();
            this.presenter.attachView(this);
        }
        initDrawListener();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LiveLog.debugLog(TAG, "onAttachedToWindow");
        // Every attach shows the menu and fires a fresh request with loading enabled.
        showMenuView();
        this.attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LiveLog.debugLog(TAG, "onDetachedFromWindow");
        // Releasing first clears the presenter's timers and its view reference, so no queued hide
        // or loading message reaches this view afterwards.
        this.presenter.release();
        destroyMenuView();
        removeDrawListener();
        this.attached = false;
    }

    public void destroyMenuView() {
        // The progress bar is stopped only while it is on screen.
        if (this.progressBar.isShown()) {
            this.progressBar.stop();
        }
        if (this.adapter != null) {
            this.adapter.onCancelAllTasks();
        }
    }

    @Override
    public boolean isActive() {
        return this.attached;
    }

    @Override
    public void onItemClick(ViewGroup parent, RecyclerView.ViewHolder holder) {
        int itemIndex = holder.getLayoutPosition();
        LiveLog.debugLog(TAG, "onGridItemClick position is ", Integer.valueOf(itemIndex));
        // Negative positions and null items are ignored; otherwise playback starts from the item's
        // EPG data with the label "LiveVodMenu", and a click pingback records channel, id and
        // index.
        if (itemIndex >= 0) {
            EpgItemData recommendVideos = this.adapter.getItem(itemIndex);
            if (recommendVideos != null) {
                HistoryPlayUtils.startHistoryPlayFromEpg(getContext(), recommendVideos.getData(), "LiveVodMenu");
                sendClickPingback(recommendVideos.getData().chnId, recommendVideos.getData().qipuId, itemIndex);
            }
        }
    }

    @Override
    public void switchScreenMode(boolean isFullScreen, float ratio) {
        // Only a switch away from full screen while shown hides the menu and pauses the adapter;
        // switching into full screen leaves it unchanged.
        if (isShown()) {
            if (!isFullScreen) {
                hideMenuView();
                if (this.adapter != null) {
                    this.adapter.onPause();
                }
            }
        }
    }

    public int handleKeyEvent(KeyEvent event) {
        int result;
        LiveLog.debugLog(TAG, "OprLiveMenuView: dispatchKeyEvent: event=", event);
        int keyCode = event.getKeyCode();
        boolean isDown = false;
        // isDown is true only for the first ACTION_DOWN of a press; repeats and key-ups leave it
        // false.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            isDown = true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back returns 3 unless it is a first key-down while shown; in that case the hide
                // is posted and 1 is returned.
                if (!isShownAndVisible(isDown)) {
                    result = 3;
                } else {
                    handleKeyCodeBackEvent();
                    result = 1;
                }
                return result;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // On a first key-down while the error text is shown, up and down close the menu;
                // otherwise they share the left and right handling below.
                if (isDown && isFailViewShown()) {
                    hideMenuView();
                    result = 1;
                    return result;
                }
                // falls through to the left/right handling
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Base result: 1 while loading is pending, the spinner is shown or the error text
                // is shown, otherwise 3. A visible list overrides this with 2 and restarts the
                // hide timer; for example, with the list on screen and no spinner, right returns
                // 2.
                if (isPrepareShowLoading() || isProgressBarShown()) {
                    result = 1;
                } else if (isFailViewShown()) {
                    result = 1;
                } else {
                    result = 3;
                }
                if (isRecommendVisible()) {
                    result = 2;
                    onUserInteraction();
                }
                return result;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (isPrepareShowLoading() || isProgressBarShown()) {
                    result = 1;
                } else if (isFailViewShown()) {
                    result = 1;
                } else {
                    result = 3;
                }
                // Without a visible list the base result is returned; with one, the event goes to
                // the FrameLayout dispatch, which gives 1 if something consumed it and 2 if not.
                if (!isRecommendVisible()) {
                    return result;
                }
                return super.dispatchKeyEvent(event) ? 1 : 2;
            default:
                return 3;
        }
    }

    /**
     * Kept as a field so onDraw posts the same task each time.
     */
    private Runnable removeDrawListenerTask = new Runnable() {
        @Override
        public void run() {
            OprLiveMenuView.this.removeDrawListener();
        }
    };
}
