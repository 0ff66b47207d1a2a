/*
 * Container view for a day's program list that switches between loading, list and empty states.
 * showProgramList marks the view active, makes it visible and asks a ProgramListPresenter, created
 * by LiveComponentProvider in onFinishInflate, to load programs for a channel and date. The
 * presenter reports back through showLoadingView, onLoadLiveProgramListSuccess or
 * onLoadLiveProgramListFailure, which all end in changeMode; every state change is ignored while
 * the view is not shown. Clicks on ready items are dispatched by program state: playback programs
 * go to the presenter, the live program goes to the ProgramListListener, and the rest get a
 * throttled shake. onDetachedFromWindow releases the presenter.
 */
package com.norlelor.video.app.opr.live.player.controller.program;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.albumlist4.widget.ListView;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.app.opr.live.data.model.LivePlayDate;
import com.norlelor.video.app.opr.live.data.model.LiveProgramModel;
import com.norlelor.video.app.opr.live.pingback.LiveShowPingBack;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;

/**
 * 节目单列表视图
 */
public class LiveProgramListView extends FrameLayout
        implements RecyclerView.OnFocusLostListener, RecyclerView.OnItemClickListener,
        RecyclerView.OnItemFocusChangedListener, ProgramListViewCallback {

    protected String TAG = "Live/LiveProgramListView";

    private View emptyDataView;
    private View progressLayout;
    private ProgressBarGlobal progressBar;
    protected ListView programListView;
    protected ProgramAdapterBase programAdapter;
    private ProgramListListener listStateListener;
    /**
     * Animation-clock time of the last started shake, used to keep shakes more than 500 ms apart;
     * 0 means no shake has run yet.
     */
    private long lastShakeTime = 0;

    /**
     * 当前节目单的日期值
     */
    private String eventDate;

    /**
     * 列表显示时是否请求焦点
     */
    private boolean requestFocusOnShow = false;

    /**
     * 列表是否处于激活状态
     */
    protected boolean isActive = false;

    /**
     * Created in initData during onFinishInflate; every method that uses it, including
     * onDetachedFromWindow, relies on inflation having happened.
     */
    protected ProgramListPresenter programListViewPresenter;

    /**
     * 节目单页面当前的显示模式
     */
    private enum ProgrammeViewMode {
        MODE_NONE, MODE_PROGRAMME, MODE_PROGRAMME_NODATA, MODE_LOADING
    }

    /**
     * 节目单页面模式切换 处理页面的显示与隐藏
     */
    private void changeMode(ProgrammeViewMode mode) {
        // Mode changes are dropped while this view or any ancestor is hidden; for example, a
        // success callback arriving after hide() leaves the list GONE.
        if (!isShown()) {
            LiveLog.infoLog(TAG, "changeMode mode=", mode, ", but view is hide");
            return;
        }

        switch (mode) {
            case MODE_LOADING:
                showProgressViews();
                emptyDataView.setVisibility(View.GONE);
                programListView.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
                break;
            case MODE_PROGRAMME:
                emptyDataView.setVisibility(View.GONE);

                if (isShown()) {
                    hideProgressViews();
                    setVisibility(View.VISIBLE);
                    programListView.setVisibility(View.VISIBLE);
                    // Restores the presenter's focus position on every switch to the list, and
                    // takes focus only when setRequestFocus or startRequestFocus has asked for it.
                    programListView.setFocusPosition(programListViewPresenter.getFocusPosition());
                    if (requestFocusOnShow) {
                        programListView.requestFocus();
                    }
                }
                break;
            case MODE_PROGRAMME_NODATA:
                programListView.setVisibility(View.GONE);
                hideProgressViews();
                if (isShown()) {
                    emptyDataView.setVisibility(View.VISIBLE);
                }
                break;
            default:

                break;
        }
    }

    private void hideProgressViews() {
        progressBar.setVisibility(GONE);
        progressLayout.setVisibility(GONE);
    }

    private void findViews() {
        programListView = findViewById(R.id.a_oprlive_program_list_view);

        emptyDataView = findViewById(R.id.a_oprlive_empty_data_tip_ll);

        progressBar = findViewById(R.id.a_oprlive_program_progress_view);
        progressBar.init(1);
        progressLayout = findViewById(R.id.a_oprlive_progress_ll);
        initListView();
    }

    private void showProgressViews() {
        progressLayout.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * 隐藏列表
     */
    public void hide() {
        // Acts only while shown: it deactivates the view, hides every child state and asks the
        // presenter to cancel its pending load.
        if (isShown()) {
            isActive = false;
            setVisibility(View.GONE);
            if (null != programListViewPresenter) {
                programListViewPresenter.cancelPendingLoad();
            }
            programListView.setVisibility(View.GONE);
            hideProgressViews();
            emptyDataView.setVisibility(GONE);
        }
    }

    @Override
    public void hideLoadingView() {
        LiveLog.errorLog(TAG, "hideLoadingView()");
    }

    protected void initData() {
        programListViewPresenter = LiveComponentProvider.createProgramListPresenter();
        programListViewPresenter.setView(this);
    }

    protected void initListView() {
        programListView.setVerticalScrollBarEnabled(false);
        programListView.setOverScrollMode(OVER_SCROLL_NEVER);
        programListView.setVisibility(GONE);
        programListView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        programListView.setFocusMode(1);
        programListView.setScrollRoteScale(1, 1, 2);

        programListView.setContentHeight(ResourceUtil.getDimen(R.dimen.dimen_84dp));
        programListView.setContentWidth(ResourceUtil.getDimen(R.dimen.dimen_347dp));
        programListView.setDividerHeight(ResourceUtil.getDimen(R.dimen.dimen_14dp));

        programListView.setOnItemFocusChangedListener(this);
        programListView.setOnItemClickListener(this);
        programListView.setOnFocusLostListener(this);

        // 禁止焦点向上、向下离开列表
        programListView.setFocusLeaveForbidden(FOCUS_DOWN | FOCUS_UP);
        // The adapter is created empty here and attached to the list only when a load succeeds.
        programAdapter = new ProgramAdapterBase(getContext());
    }

    @Override
    public boolean isActive() {
        // Requires both the flag and real on-screen visibility, so a hidden ancestor makes the
        // list inactive even while isActive is true.
        return isActive && isShown();
    }

    public boolean isGetFocusEnable(String eventDate) {
        // True only when a list has loaded for a non-empty date equal to the given one and the
        // list itself is showing; after a failure, eventDate is empty, so the result is false.
        return !TextUtils.isEmpty(this.eventDate) && TextUtils.equals(this.eventDate, eventDate)
                && isListShow();
    }

    public boolean isListShow() {
        return isShown() && null != programListView && programListView.isShown();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isActive = false;
        // Relies on onFinishInflate having run, since programListViewPresenter is null until then.
        programListViewPresenter.release();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
        // Views are found before the presenter is created, because presenter callbacks end in
        // changeMode, which touches those views.
        isActive = true;
        initData();
    }

    @Override
    public void onFocusLost(ViewGroup parent, RecyclerView.ViewHolder holder) {
        // Only logs the position; a null holder is ignored.
        if (null == holder) {
            return;
        }

        int position = holder.getLayoutPosition();

        LiveLog.debugLog(TAG, "onFocusLost:position = ", position);
    }

    @Override
    public void onItemClick(ViewGroup parent, RecyclerView.ViewHolder holder) {
        if (null == holder) {
            LiveLog.infoLog(TAG, "onItemGetFocus holder is null");
            return;
        }

        int position = holder.getLayoutPosition();
        // The cast requires every item view in the list to be a LiveProgramItemView.
        LiveProgramItemView view = (LiveProgramItemView) holder.itemView;
        LiveProgramModel programModel = view.getData();
        if (null == programModel) {
            LiveLog.infoLog(TAG, "programModel is null");
            return;
        }

        // The pingback is sent for every click on a bound item, before the data-ready check, so
        // clicks that do nothing are counted too.
        programListViewPresenter.sendPingback();

        LiveLog.debugLog(TAG, "onItemClick: position=", position, ", programModel=", programModel);

        // Clicks on programs whose data is not ready are ignored silently; the branch order
        // matches the icon priority in LiveProgramItemView, with playback first and then live.
        if (programModel.isDataReady()) {
            if (programModel.isEnablePlaybackProgram()) {
                programListViewPresenter.onPlaybackProgramClick(position); // 回播开启, 播放回播节目
            } else if (programModel.isLivingProgram()) {
                if (null != listStateListener) {
                    listStateListener.onClickLivingProgramListItem(programListViewPresenter.getCurrentChannel());
                }
            } else {
                // 回播生成中的节目以及预告节目，点击时给一个抖动动画的提示
                startShakeAnimation(view);
            }
        }
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, RecyclerView.ViewHolder holder, boolean hasFocus) {
        // Focus events while hidden are dropped, so no style change or zoom is applied to an
        // invisible list.
        if (!isShown()) {
            LiveLog.infoLog(TAG, "onItemFocusChanged: isShown = ", isShown());
            return;
        }

        if (null == holder) {
            LiveLog.infoLog(TAG, "onItemFocusChanged holder is null");
            return;
        }

        int position = holder.getLayoutPosition();
        LiveLog.debugLog(TAG, "onItemFocusChanged position = ", position, "/", hasFocus);
        LiveProgramItemView view = (LiveProgramItemView) holder.itemView;

        if (null == view) {
            LiveLog.infoLog(TAG, "onItemFocusChanged itemView is null");
            return;
        }

        view.onItemFocusChanged(hasFocus);
        AnimationUtil.zoomAnimation(view, hasFocus, 1.05f, 300, true);
    }

    @Override
    public void onLoadLiveProgramListFailure() {
        LiveLog.infoLog(TAG, "onLoadLiveProgramListFailure: show MODE_PROGRAMME_NODATA ");
        changeMode(ProgrammeViewMode.MODE_PROGRAMME_NODATA);
        // Clearing the date makes isGetFocusEnable return false until a later success sets it
        // again.
        eventDate = "";
    }

    @Override
    public void onLoadLiveProgramListSuccess(List<LiveProgramModel> programModelList) {
        // This logs size() before the empty check; a null list is logged as 0.
        LiveLog.debugLog(TAG, "onLoadLiveProgramListSuccess programModelList.size=",
                null == programModelList ? 0 : programModelList.size());
        if (isShown()) {
            // An empty or null list is handled exactly like a load failure.
            if (ListUtils.isEmpty(programModelList)) {
                onLoadLiveProgramListFailure();
            } else {
                // The adapter is reattached on every success, and eventDate is taken from the
                // first program only.
                programAdapter.setData(programModelList);
                programListView.setAdapter(programAdapter);
                changeMode(ProgrammeViewMode.MODE_PROGRAMME);
                eventDate = programModelList.get(0).getEventDate();
            }
        } else {
            LiveLog.infoLog(TAG, "onLoadLiveProgramListSuccess() not show program list, because of hide");
        }
    }

    protected void sendShowPingBack() {
        LiveShowPingBack.showProgramList().send();
    }

    public void setListStateListener(ProgramListListener listener) {
        this.listStateListener = listener;
    }

    public void setRequestFocus(boolean requestFocus) {
        this.requestFocusOnShow = requestFocus;
    }

    @Override
    public void showLoadingView() {
        if (isShown()) {
            changeMode(ProgrammeViewMode.MODE_LOADING);
        }
    }

    public void showProgramList(LiveChannelModel channelModel, LivePlayDate playDate) {
        // Either argument being null logs an error and leaves visibility and the active state
        // unchanged.
        if (null == channelModel) {
            LiveLog.errorLog(TAG, "channelModel  is null!");
            return;
        }

        if (null == playDate) {
            LiveLog.errorLog(TAG, "playDate is null!");
            return;
        }
        isActive = true;
        setVisibility(View.VISIBLE);
        programListViewPresenter.loadPrograms(channelModel, playDate, true);

        // The show pingback is sent on every valid call, before any load result arrives;
        // subclasses may override sendShowPingBack.
        sendShowPingBack();

    }

    public void startRequestFocus() {
        // The flag stays set, so every later switch to MODE_PROGRAMME also requests focus until
        // setRequestFocus(false) is called.
        setRequestFocus(true);

        if (isListShow()) {
            programListView.requestFocus();
        }
    }

    /**
     * 对Item视图执行抖动动画
     * 抖动间隔500ms
     *
     * @param v 要执行抖动动画的view
     */
    public void startShakeAnimation(View v) {
        long currentTime = AnimationUtils.currentAnimationTimeMillis();
        // Throttles shakes: a click within 500 ms of the last started shake is ignored. For
        // example, clicks at 1000 and 1300 give one shake, while clicks at 1000 and 1600 give two.
        if (currentTime - lastShakeTime > 500) {
            Animation shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.share_shake);
            v.startAnimation(shakeAnimation);
            lastShakeTime = currentTime;
        }
    }

    public LiveProgramListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveProgramListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LiveProgramListView(@NonNull Context context) {
        super(context);
    }
}
