/*
 * A vertical, focus-driven list of playback programs. initData creates the playback program
 * presenter and registers this view with it. initListView hides the list and configures it:
 * centered focus, 84dp rows, 461dp content width, 4dp dividers and a 610dp height, centered
 * vertically. Focus may leave only to the left. Rows come from PlaybackProgramAdapter, and both
 * handlers cast each row to PlaybackProgramItemView. A click sends a pingback and starts playback
 * only when the row's model reports its data ready. A focus change notifies the focus listener,
 * restyles the row and zooms it to 1.05.
 */
package com.norlelor.video.app.opr.live.epg.program;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.live.data.model.LiveProgramModel;
import com.norlelor.video.app.opr.live.epg.ListViewFocusListener;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.live.player.controller.program.LiveProgramListView;
import com.norlelor.video.app.opr.live.player.controller.program.ProgramListViewCallback;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class PlaybackProgramListView extends LiveProgramListView implements RecyclerView.OnItemRecycledListener,
        RecyclerView.OnItemClickListener, RecyclerView.OnItemFocusChangedListener, ProgramListViewCallback,
        ProgramFocusCallback {

    /**
     * Set through setFocusStateListener. onItemFocusChanged dereferences it without a null check
     * whenever a row gains focus.
     */
    private ListViewFocusListener focusStateListener;

    public PlaybackProgramListView(@NonNull Context context) {
        super(context);
        initTag();
    }

    public PlaybackProgramListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTag();
    }

    public PlaybackProgramListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTag();
    }

    private void initTag() {
        TAG = "Live/PlaybackProgramListView";
    }

    @Override
    protected void initData() {
        programListViewPresenter = LiveComponentProvider.createPlaybackProgramListPresenter();
        programListViewPresenter.setView(this);
    }

    @Override
    protected void initListView() {
        programListView.setVerticalScrollBarEnabled(true);
        programListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        programListView.setVisibility(View.GONE);
        programListView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        programListView.setFocusMode(1);
        programListView.setScrollRoteScale(1.0f, 1.0f, 2.0f);
        programListView.setContentHeight(ResourceUtil.getDimen(R.dimen.dimen_84dp));
        programListView.setContentWidth(ResourceUtil.getDimen(R.dimen.dimen_461dp));
        programListView.setDividerHeight(ResourceUtil.getDimen(R.dimen.dimen_4dp));
        programListView.setOnItemFocusChangedListener(this);// 设置移动焦点监听
        programListView.setOnItemRecycledListener(this);
        programListView.setOnItemClickListener(this);
        // Up, right and down are blocked, leaving left as the only direction focus can leave the
        // list.
        programListView.setFocusLeaveForbidden(View.FOCUS_UP | View.FOCUS_RIGHT | View.FOCUS_DOWN);
        programListView.setShakeForbidden(View.FOCUS_UP);
        programListView.setVerticalScrollbarThumbDrawable(getContext().getDrawable(R.drawable.a_oprlive_thumb));
        programListView.setOnFocusLostListener(this);

        // The cast requires the list's layout params to be FrameLayout.LayoutParams; any other
        // type throws ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) programListView.getLayoutParams();
        params.height = ResourceUtil.getDimen(R.dimen.dimen_610dp);
        params.gravity = Gravity.CENTER_VERTICAL;
        programListView.setLayoutParams(params);

        programAdapter = new PlaybackProgramAdapter(getContext());
    }

    @Override
    protected void sendShowPingBack() {
    }

    @Override
    public void onItemClick(ViewGroup parent, RecyclerView.ViewHolder holder) {
        if (holder == null) {
            LiveLog.errorLog(TAG, "onItemGetFocus holder is null");
            return;
        }
        int position = holder.getLayoutPosition();
        // This cast holds because PlaybackProgramAdapter inflates PlaybackProgramItemView rows.
        PlaybackProgramItemView itemView = (PlaybackProgramItemView) holder.itemView;
        LiveProgramModel programModel = itemView.getData();
        // clearItem keeps the last model, so this check catches only rows that were never bound.
        if (programModel == null) {
            LiveLog.errorLog(TAG, "programModel is null");
            return;
        }
        // The pingback is sent for every click on a bound row, even when the data is not ready and
        // no playback starts.
        programListViewPresenter.sendPingback();

        LiveLog.debugLog(TAG, "onItemClick: position=", position, ", programModel=", programModel);

        // Playback starts only for a model whose data is ready. Otherwise the click has no further
        // effect.
        if (programModel.isDataReady()) {
            programListViewPresenter.onPlaybackProgramClick(position);
        }
    }

    @Override
    public void onItemFocusChanged(ViewGroup parent, RecyclerView.ViewHolder holder, boolean hasFocus) {
        if (holder == null) {
            LiveLog.errorLog(TAG, "onItemFocusChanged holder is null");
            return;
        }
        int position = holder.getLayoutPosition();
        LiveLog.debugLog(TAG, "onItemFocusChanged position = ", position, "/", hasFocus);
        PlaybackProgramItemView itemView = (PlaybackProgramItemView) holder.itemView;
        if (itemView == null) {
            LiveLog.errorLog(TAG, "onItemFocusChanged itemView is null");
            return;
        }

        if (hasFocus) {
            // The second argument tells the listener whether the focused row is the first one,
            // position 0.
            focusStateListener.onListViewGetFocus(this, position == 0);
        }

        itemView.onItemFocusChanged(hasFocus);
        // The row scales to 1.05 when focused and back when unfocused, with 300 passed as the
        // duration argument.
        AnimationUtil.zoomAnimation(itemView, hasFocus, 1.05f, 300, false);
    }

    @Override
    public void onItemRecycled(ViewGroup parent, RecyclerView.ViewHolder holder) {

    }

    public void setFocusStateListener(ListViewFocusListener list) {
        this.focusStateListener = list;
    }

    @Override
    public void updateFocusPosition(int position) {
        // Moves the list's focus to the given position.
        programListView.setFocusPosition(position);
    }
}
