/*
 * Full-screen list of playback dates beside the EPG. It creates its presenter through
 * LiveComponentProvider and registers itself as the callback. showPlaybackDateList either reuses
 * the dates already loaded or asks PlaybackDateListPresenter to fetch them. Focus changes restyle
 * the PlaybackDateItemView cells, select the date in the presenter and notify the
 * ListViewFocusListener. Clicks send a pingback with the 1-based position.
 */
package com.norlelor.video.app.opr.live.epg.date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.app.opr.live.data.model.LivePlayDate;
import com.norlelor.video.app.opr.live.epg.ListViewFocusListener;
import com.norlelor.video.app.opr.live.epg.program.ProgramFocusCallback;
import com.norlelor.video.app.opr.live.pingback.LiveClickPingback;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.live.player.controller.date.LivePlayDateListCallback;
import com.norlelor.video.app.opr.live.player.controller.date.LivePlayDateListView;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;

public class PlaybackDateListView extends LivePlayDateListView implements LivePlayDateListCallback,
        ProgramFocusCallback {
    private ListViewFocusListener focusStateListener;

    /**
     * Run after each super constructor returns, so any code in the parent constructor still sees
     * the previous TAG and isFullScreen values.
     */
    private void initDefaults() {
        TAG = "Live/PlaybackDateListView";
        this.isFullScreen = true;
    }

    @Override
    public int getShakeForbidden() {
        return 33;
    }

    public PlaybackDateListView(Context context) {
        super(context);
        initDefaults();
    }

    @Override
    protected void initData() {
        // The presenter comes from the provider, and this view receives its load results.
        this.playDateListPresenter = LiveComponentProvider.createPlaybackDateListPresenter();
        this.playDateListPresenter.setCallback(this);
    }

    /**
     * Sets the list size, item height and divider, then attaches the playback adapter so cells use
     * the playback item layout.
     */
    protected void initDateListView() {
        super.initView();
        setListParams(ResourceUtil.getDimen(R.dimen.dimen_253dp), ResourceUtil.getDimen(R.dimen.dimen_84dp), ResourceUtil.getDimen(R.dimen.dimen_612dp));
        setDividerHeight(ResourceUtil.getDimen(R.dimen.dimen_4dp));
        this.playDateAdapter = new PlaybackDateAdapter(getContext());
    }

    public void onItemClick(RecyclerView.ViewHolder holder) {
        super.onItemClick(holder);
        int position = holder.getLayoutPosition();
        LiveClickPingback logClick = LiveClickPingback.createPlaybackEpgClick();
        logClick.setBlock("日期列表");
        logClick.setRseat("3");
        // The count is 1-based, so clicking position 2 reports "3".
        logClick.setCount(String.valueOf(position + 1));
        logClick.send();
    }

    /**
     * The cast to PlaybackDateItemView assumes the adapter inflates that class.
     */
    public void onItemFocusChanged(RecyclerView.ViewHolder holder, boolean hasFocus) {
        if (holder != null) {
            int position = holder.getLayoutPosition();
            View view = holder.itemView;
            PlaybackDateItemView playDateView = (PlaybackDateItemView) view;
            if (hasFocus) {
                playDateView.showFocusStyle();
                // Selecting on focus means moving through the list changes the date, with no click
                // needed.
                this.playDateListPresenter.selectDate(position);
                // Passes whether the first item has focus, and clears the spread mark on the
                // adapter while the list holds focus.
                this.focusStateListener.onListViewGetFocus(this, position == 0);
                this.playDateAdapter.setSpreadPosition(-1);
            } else if (this.playDateListPresenter.isSpreadPosition(position)) {
                playDateView.showSpreadStyle();
            } else {
                playDateView.showNormalStyle();
            }
            // If the content layout is missing, the whole cell is zoomed instead and an error is
            // logged.
            if (playDateView.getContentView() == null) {
                LiveLog.errorLog(this.TAG, "itemView.getContentView() is null");
                view = playDateView;
            } else {
                view = playDateView.getContentView();
            }
            AnimationUtil.zoomAnimation(view, hasFocus, 1.05f, 300, false);
            LiveLog.debugLog(this.TAG, "onItemFocusChanged isSelected=", Boolean.valueOf(hasFocus), ", position=", Integer.valueOf(position), ", SpreadPosition=", Integer.valueOf(this.playDateListPresenter.getSpreadPosition()));
        }
    }

    public void setFocusStateListener(ListViewFocusListener focusStateListener) {
        this.focusStateListener = focusStateListener;
    }

    public PlaybackDateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    public PlaybackDateListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaults();
    }

    /**
     * If the list is visible with dates loaded, the dates are reused without a fetch. If it is
     * visible but empty, the fetch runs without the loading indicator. If it is hidden, the fetch
     * runs with the indicator shown.
     */
    public void showPlaybackDateList(LiveChannelModel channel) {
        this.selectChannel = channel;
        this.isActive = true;
        if (isListShow()) {
            List<LivePlayDate> listData = this.playDateListPresenter.getDates();
            if (listData == null || listData.isEmpty()) {
                ((PlaybackDateListPresenter) this.playDateListPresenter).requestPlayDates(this.selectChannel, false);
            } else {
                LiveLog.debugLog(this.TAG, "The date list is already loaded, no need to reacquire the data");
                onLoadPlayDateListSuccess(listData, true);
            }
        } else {
            ((PlaybackDateListPresenter) this.playDateListPresenter).requestPlayDates(this.selectChannel, true);
        }
    }

    /**
     * Moves focus first, then recomputes the spread position from it.
     */
    public void updateFocusPosition(int focusPosition) {
        setFocusPosition(focusPosition);
        updateSpreadPosition();
    }
}
