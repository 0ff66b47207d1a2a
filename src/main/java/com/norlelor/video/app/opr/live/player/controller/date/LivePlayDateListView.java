/*
 * Shows a channel's play dates while the player is full screen. show stores the channel and asks
 * the presenter to load. The presenter answers through LivePlayDateListCallback: the view fills
 * its adapter, marks and focuses today's row, and tells the LivePlayDateStateListener. Moving
 * focus calls presenter.selectDate, which reports a date change only for a new index. Losing focus
 * or clicking stores the focused row as the spread index, and that row is styled when focus leaves
 * it. The presenter is created in onFinishInflate and released on detach.
 */
package com.norlelor.video.app.opr.live.player.controller.date;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.app.opr.live.data.model.LivePlayDate;
import com.norlelor.video.app.opr.live.player.LiveComponentProvider;
import com.norlelor.video.app.opr.live.player.controller.ListItemListener;
import com.norlelor.video.app.opr.live.player.controller.LivePlayerListContentView;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;

public class LivePlayDateListView extends LivePlayerListContentView implements LivePlayDateListCallback, ListItemListener {

    protected String TAG = "Live/LivePlayDateListView";

    /**
     * Channel from the last call to show; it is passed back to the state listener with each
     * report.
     */
    protected LiveChannelModel selectChannel;

    protected LivePlayDateAdapter playDateAdapter;

    protected LivePlayDatePresenter playDateListPresenter;

    /**
     * Read by the presenter through isActive() to decide whether to deliver results. It turns true
     * after inflation and on show, and false on hide and detach.
     */
    protected boolean isActive = false;

    private LivePlayDateStateListener stateListener;
    protected boolean isFullScreen = false;
    /**
     * Set by startRequestFocus so the list takes focus once a load has filled it.
     */
    private boolean needRequestFocus = false;

    public LivePlayDateListView(Context context) {
        super(context);
    }

    public LivePlayDateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivePlayDateListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Gives the event date of the focused row, or an empty string when there is no presenter or
     * the focus index is outside the presenter's dates.
     */
    public String getFocusDate() {
        String date = "";
        if (playDateListPresenter != null) {
            int position = getFocusPosition();
            if (position > -1 && position < playDateListPresenter.getDates().size()) {
                date = playDateListPresenter.getDates().get(getFocusPosition()).getEventDate();
            }
        }
        return date;
    }

    @Override
    public void hide() {
        // Hiding a view that is already hidden does nothing. Otherwise the spread mark is dropped,
        // and isActive turns false so the presenter stops delivering load results.
        if (isShown()) {
            super.hide();
            playDateListPresenter.clearSpreadPosition();
            isActive = false;
        }
    }

    protected void initData() {
        // The presenter comes from the provider and reports back to this view, so this must run
        // before any load.
        playDateListPresenter = LiveComponentProvider.createLivePlayDatePresenter();
        playDateListPresenter.setCallback(this);
    }

    protected void initDateListView() {
        super.initView();
        setListParams(ResourceUtil.getDimen(R.dimen.dimen_133dp),
                ResourceUtil.getDimen(R.dimen.dimen_84dp),
                ResourceUtil.getDimen(R.dimen.dimen_672dp));
        setDividerHeight(ResourceUtil.getDimen(R.dimen.dimen_14dp));
        setBackgroundColor(Color.parseColor("#E6121212"));
        playDateAdapter = new LivePlayDateAdapter(getContext());
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    @Override
    public void hideLoadingView() {

    }

    protected void onClickDateListItem() {
        if (stateListener != null) {
            stateListener.onClickDateListItem();
        }
    }

    protected void onDateListLoaded(LivePlayDate firstPlayDate) {
        if (stateListener != null) {
            stateListener.onDateListLoaded(selectChannel, firstPlayDate);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isActive = false;
        // Release clears the presenter's callback and cancels its loading timer, so no result or
        // loading view reaches a detached view.
        playDateListPresenter.release();

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list and adapter are built before the presenter exists, and the view is marked
        // active before any load can start.
        initDateListView();
        isActive = true;
        initData();
        setListListener(this);
    }

    @Override
    public void onFocusLost(RecyclerView.ViewHolder focusHolder) {
        if (focusHolder == null) {
            return;
        }
        // When focus leaves the list, the last focused row becomes the spread row, so it keeps the
        // spread style.
        int position = focusHolder.getLayoutPosition();
        playDateListPresenter.setSpreadPosition(position);

        LiveLog.debugLog(TAG, "onFocusLost position = ", position);
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder clickHolder) {
        if (clickHolder == null) {
            return;
        }
        clickHolder.getLayoutPosition();
        // The spread index is taken from the list's focus position, not from the clicked holder.
        updateSpreadPosition();
        onClickDateListItem();
    }

    @Override
    public void onItemFocusChanged(RecyclerView.ViewHolder focusHolder, boolean hasFocus) {
        // Focus events while the view is hidden are ignored, so no date change is reported then.
        if (!isShown()) {
            LiveLog.infoLog(TAG, "onItemFocusChanged: isShown = ", isShown());
            return;
        }

        if (focusHolder == null) {
            return;
        }
        int position = focusHolder.getLayoutPosition();
        LivePlayDateItemView itemView = (LivePlayDateItemView) focusHolder.itemView;
        if (hasFocus) {
            itemView.showFocusStyle();
            // selectDate compares against the old spread index before replacing it. Example: with
            // spread 2, focus landing on row 2 reports nothing; moving to row 3 reports dates[3]
            // and makes 3 the spread index.
            playDateListPresenter.selectDate(position);
            // Clears the adapter's own spread mark, which only affects rows bound from now on; the
            // presenter's index now follows the focused row.
            playDateAdapter.setSpreadPosition(-1);
        } else {
            // When a row loses focus, it shows the spread style only if it matches the presenter's
            // index.
            if (playDateListPresenter.isSpreadPosition(position)) {
                itemView.showSpreadStyle();
            } else {
                itemView.showNormalStyle();
            }
        }
        // Grows the focused row to 1.05 times its size over 300, and shrinks it back on focus
        // loss.
        AnimationUtil.zoomAnimation(itemView, hasFocus, 1.05f, 300, false);
        LiveLog.debugLog(TAG, "onItemFocusChanged isSelected=", hasFocus, ", position=", position, ", SpreadPosition=", playDateListPresenter.getSpreadPosition());
    }

    @Override
    public void onLoadPlayDateListFailure() {
        this.showError(getContext().getResources().getString(R.string.a_oprlive_live_list_error));
    }

    @Override
    public void onLoadPlayDateListSuccess(List<LivePlayDate> dates, boolean isSymmetryData) {
        // Results that arrive while not full screen are dropped without touching the list.
        if (isFullScreen) {
            // getTodayPosition returns 0 when the presenter found no date flagged as today.
            int todayPosition = playDateListPresenter.getTodayPosition();
            playDateListPresenter.setSpreadPosition(todayPosition);
            playDateAdapter.setSpreadPosition(todayPosition);

            // If the new list matches the old one in size and first date, the existing adapter is
            // only refreshed. Otherwise the adapter gets the new dates and is set on the list
            // again.
            if (isSymmetryData) {
                playDateAdapter.notifyDataSetUpdate();
                LiveLog.infoLog(TAG, "Same data,no refresh list view");
            } else {
                playDateAdapter.setDates(dates);
                setAdapter(playDateAdapter);
            }


            showList();
            setFocusPosition(todayPosition);

            // Takes focus only if startRequestFocus asked for it before the list was shown.
            if (needRequestFocus) {
                requestFocus();
            }
            // The list is not empty here, because the presenter reports an empty list as a
            // failure. todayPosition was found in this same list, so the index is in range.
            onDateListLoaded(dates.get(todayPosition));
        }
    }

    @Override
    public void onSelectedDateChanged(LivePlayDate date) {
        if (stateListener != null) {
            stateListener.onSelectedDateChanged(selectChannel, date);
        }
    }

    public void resetSpreadPosition() {
        playDateListPresenter.resetSpreadPosition();
    }

    public void setListStateListener(LivePlayDateStateListener listener) {
        this.stateListener = listener;
    }

    public void setRequestFocus(boolean request) {
        this.needRequestFocus = request;
    }

    public void show(LiveChannelModel channel) {
        // Until switchScreen(true) has been called, show does nothing at all.
        if (!isFullScreen) {
            return;
        }
        // A null channel is only logged. The view still becomes visible, and loadDates returns
        // early without loading.
        if (null == channel) {
            LiveLog.errorLog(TAG, "select channel is null");
        }
        isActive = true;
        this.selectChannel = channel;
        setVisibility(View.VISIBLE);
        playDateListPresenter.loadDates(channel, true);
    }

    @Override
    public void showLoadingView() {
        this.showLoading();
    }

    /**
     * If the list is not shown yet, the request is kept and acted on after the next successful
     * load.
     */
    public void startRequestFocus() {
        setRequestFocus(true);
        if (isListShow()) {
            requestFocus();
        }
    }

    public void switchScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    public void updateSpreadPosition() {
        LiveLog.debugLog(TAG, "updateSpreadPosition:  getFocusPosition=", getFocusPosition());
        // Uses the list's current focus position; if nothing is focused, the index stored is
        // whatever that method returns.
        playDateListPresenter.setSpreadPosition(getFocusPosition());

    }

}
