/*
 * Runs the AI-watch station column. It keeps the station list, the playing station and the
 * selected row, pushes them into an AIWatchStationAdapter, and reports clicks and focus to the
 * panel listener as AIWatchStation objects. The expected order is setStationList, which loads
 * stations and resolves the current one by id, then show, which picks the playing row, binds the
 * list and focuses it. After that, updatePlayStation follows the video being played, and hide
 * clears everything. The first and last visible rows get a text gradient that fades toward a
 * transparent colour. The gradient is applied on every scroll and, through the main-thread
 * handler, once the list has bound.
 */
package com.norlelor.video.app.aiwatch.player.views;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class AIWatchStationPanel extends BaseAIWatchPanel {
    private AIWatchStationAdapter adapter;
    /**
     * Bound to the main looper so that gradient work posted after adapter updates runs on the UI
     * thread after the current message.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ItemEventListener itemListener = new ItemEventListener() {
        /* class com.norlelor.video.app.aiwatch.player.views.AIWatchStationPanel.AnonymousClass1 */

        @Override // com.norlelor.video.app.aiwatch.player.views.ItemEventListener
        public void onItemSelected(Object focusedItem, int direction, boolean isSameItem) {
        }

        // Both this and the focus handler index stationList by the holder's layout position, not
        // by the position argument, and act only when that index lies inside the list.
        @Override // com.norlelor.video.app.aiwatch.player.views.ItemEventListener
        public void onItemClick(RecyclerView.ViewHolder holder, Object selectedItem, int position) {
            if (holder != null) {
                int pos = holder.getLayoutPosition();
                LogUtils.d(AIWatchStationPanel.this.logTag, "onItemClick position = ", Integer.valueOf(pos));
                boolean isValidLabel = pos >= 0 && !ListUtils.isEmpty(AIWatchStationPanel.this.stationList) && AIWatchStationPanel.this.stationList.size() > pos;
                if (AIWatchStationPanel.this.listener != null && isValidLabel) {
                    // The selection is stored in the panel and in the adapter before the listener
                    // runs, so the clicked row is drawn as selected.
                    AIWatchStationPanel.this.selectedPosition = pos;
                    AIWatchStationPanel.this.adapter.setSelectIndex(AIWatchStationPanel.this.selectedPosition);
                    AIWatchStationPanel.this.listener.onItemClick(holder, AIWatchStationPanel.this.stationList.get(pos), 1);
                }
            }
        }

        @Override // com.norlelor.video.app.aiwatch.player.views.ItemEventListener
        public void onItemFocusChanged(RecyclerView.ViewHolder holder, boolean hasFocus, Object selectedItem, int position) {
            if (holder != null) {
                int pos = holder.getLayoutPosition();
                AIWatchStationListViewItem item = (AIWatchStationListViewItem) holder.itemView;
                LogUtils.d(AIWatchStationPanel.this.logTag, "onItemFocusChanged hasFocus=", Boolean.valueOf(hasFocus), ", position=", Integer.valueOf(pos), ", mSelectedPosition=", Integer.valueOf(AIWatchStationPanel.this.selectedPosition));
                if (hasFocus) {
                    boolean isValidLabel = pos >= 0 && !ListUtils.isEmpty(AIWatchStationPanel.this.stationList) && AIWatchStationPanel.this.stationList.size() > pos;
                    LogUtils.d(AIWatchStationPanel.this.logTag, "onItemFocusChanged isValidLabel\uff1a", Boolean.valueOf(isValidLabel));
                    if (AIWatchStationPanel.this.listener != null && isValidLabel) {
                        // The second argument is true only when the newly focused row is the one
                        // last marked selected, by a click or by show/updatePlayStation.
                        AIWatchStationPanel.this.listener.onItemFocusChanged(holder, AIWatchStationPanel.this.selectedPosition == pos, AIWatchStationPanel.this.stationList.get(pos), 1);
                    }
                    // Gaining focus always clears the selection, even when no listener is set.
                    // Focusing the same row again later therefore reports false.
                    AIWatchStationPanel.this.selectedPosition = -1;
                    AIWatchStationPanel.this.adapter.setSelectIndex(-1);
                }
                // Runs on both gaining and losing focus, so the text zooms in and back out.
                item.zoomText(hasFocus);
            }
        }
    };
    private int normalTextColor;
    private int normalTransparentTextColor;
    private int highTextColor;
    private int highTransparentTextColor;
    /**
     * Walks the visible range first..last inclusive using the high colours. For example, with 10
     * stations and rows 3..7 visible, row 3 fades in from transparent, row 7 fades out to
     * transparent and rows 4..6 are cleared. Row 0 and the last station never get a gradient,
     * because nothing lies beyond them.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        /* class com.norlelor.video.app.aiwatch.player.views.AIWatchStationPanel.AnonymousClass2 */

        @Override // com.norlelor.video.albumlist4.widget.RecyclerView.OnScrollListener
        public void onScroll(ViewParent view, int first, int last, int totalItemCount) {
            super.onScroll(view, first, last, totalItemCount);
            for (int i = first; i < last + 1; i++) {
                AIWatchStationListViewItem stationItem = (AIWatchStationListViewItem) AIWatchStationPanel.this.listContent.getViewByPosition(i);
                if (stationItem != null) {
                    if (i == first && first != 0) {
                        stationItem.setTextViewGradient(AIWatchStationPanel.this.highTransparentTextColor, AIWatchStationPanel.this.highTextColor);
                    } else if (i == last && i < AIWatchStationPanel.this.stationList.size() - 1) {
                        stationItem.setTextViewGradient(AIWatchStationPanel.this.highTextColor, AIWatchStationPanel.this.highTransparentTextColor);
                    } else {
                        stationItem.clearTextViewGradient();
                    }
                }
            }
        }
    };
    /**
     * The index of playingStation in stationList, or -1 when none has been chosen.
     */
    private int playingPosition = -1;
    private AIWatchStation playingStation;
    /**
     * The row marked selected, or -1 when none is. The focus handler and updateSelectedPosition
     * reset it to -1.
     */
    private int selectedPosition = -1;
    /**
     * The panel owns this list. setStationList copies into it and hide clears it, so callers'
     * lists are never changed.
     */
    private List<AIWatchStation> stationList = new ArrayList<>();
    private String logTag = ("Player/Ui/AIWatchStationPanel@" + Integer.toHexString(hashCode()));

    public AIWatchStationPanel(View panelView, boolean isFullScreen) {
        super(panelView, isFullScreen);
        initView();
    }

    /**
     * Does nothing unless there are stations and a listener. With no playing station, the first
     * one is chosen. Otherwise its index comes from indexOf, which is -1 if it is absent. The
     * listener is told of the selection, and that index becomes both the selected and the playing
     * row in the adapter.
     */
    private void showSelectedStation() {
        LogUtils.i(this.logTag, "showSelectedStation() mPlayingStation=", this.playingStation);
        if (!ListUtils.isEmpty(this.stationList) && this.listener != null) {
            if (this.playingStation == null) {
                this.playingStation = this.stationList.get(0);
                this.playingPosition = 0;
            } else {
                this.playingPosition = this.stationList.indexOf(this.playingStation);
            }
            this.listener.onItemSelected(this.playingStation, 1, true);
            LogUtils.d(this.logTag, "showSelectedStation() mSelectedPosition=", Integer.valueOf(this.selectedPosition));
            this.selectedPosition = this.playingPosition;
            this.adapter.setSelectIndex(this.playingPosition);
            this.adapter.setPlayingIndex(this.playingPosition);
        }
    }

    /**
     * Reapplies the edge gradient with the normal colours, clearing every visible row first.
     * Unlike the scroll listener, it leaves the selected row without a gradient.
     */
    private void updateVisibleView() {
        LogUtils.d(this.logTag, "updateVisibleView() mSelectedPosition=", Integer.valueOf(this.selectedPosition));
        if (this.listContent != null) {
            int left = this.listContent.getFirstPosition();
            int count = this.listContent.getLastPosition();
            // When the last visible position is 0 (one row shown at the top), nothing is changed.
            if (count != 0) {
                for (int i = left; i < count + 1; i++) {
                    AIWatchStationListViewItem stationItem = (AIWatchStationListViewItem) this.listContent.getViewByPosition(i);
                    if (stationItem != null) {
                        stationItem.clearTextViewGradient();
                        if (i == left && left != 0 && this.selectedPosition != left) {
                            stationItem.setTextViewGradient(this.normalTransparentTextColor, this.normalTextColor);
                        }
                        if (i == count && i < this.stationList.size() - 1 && this.selectedPosition != count) {
                            stationItem.setTextViewGradient(this.normalTextColor, this.normalTransparentTextColor);
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the position with findStationPosition and returns null when the id is missing or
     * the list is empty.
     */
    private AIWatchStation findStation(long stationId) {
        LogUtils.d(this.logTag, ">findStation stationId=", Long.valueOf(stationId));
        AIWatchStation result = null;
        int position = findStationPosition(stationId);
        if (!ListUtils.isEmpty(this.stationList) && position != -1) {
            result = this.stationList.get(position);
        }
        LogUtils.d(this.logTag, "<findStation station=", result);
        return result;
    }

    /**
     * A linear scan in which the first station with a matching id wins, so for duplicate ids the
     * earlier entry is returned. The result is -1 for an empty list or no match.
     */
    private int findStationPosition(long stationId) {
        LogUtils.d(this.logTag, ">findStationPosition stationId=", Long.valueOf(stationId));
        int position = -1;
        if (!ListUtils.isEmpty(this.stationList)) {
            int i = 0;
            int n = this.stationList.size();
            while (true) {
                if (i >= n) {
                    break;
                } else if (stationId == this.stationList.get(i).getStationId()) {
                    LogUtils.d(this.logTag, "<findStationPosition position=", Integer.valueOf(i));
                    return i;
                } else {
                    i++;
                }
            }
        }
        LogUtils.d(this.logTag, "<findStationPosition position=", Integer.valueOf(position));
        return position;
    }

    private void hasStationFocus() {
        LogUtils.d(this.logTag, "hasStationFocus()");
        if (this.listContent != null) {
            this.listContent.updateGradientTxtColor(true);
            this.adapter.setHighLight(true);
        }
    }

    /**
     * Installs the adapter on the list again with the panel's list each time, rather than only
     * notifying it.
     */
    private void refreshStationList() {
        LogUtils.d(this.logTag, "refreshStationList()");
        this.adapter.setList(this.stationList);
        this.listContent.setAdapter(this.adapter);
    }

    /**
     * Does nothing for a null video, an empty list, an unchanged station id or an id missing from
     * the list. Otherwise the new station becomes both playing and selected, the list focus moves
     * to it, and the gradient is redone after the rebind has been handled.
     */
    public void updatePlayStation(IAIWatchVideo video) {
        LogUtils.i(this.logTag, "updatePlayStation() video=", video);
        if (video != null && !ListUtils.isEmpty(this.stationList)) {
            // The station id comes from the grandparent of the video, through getParentStation
            // called twice.
            long newStationId = video.getParentStation().getParentStation().getStationId();
            if (this.playingStation == null || newStationId != this.playingStation.getStationId()) {
                AIWatchStation newStation = findStation(newStationId);
                if (newStation != null) {
                    this.playingStation = newStation;
                    this.playingPosition = this.stationList.indexOf(newStation);
                    this.selectedPosition = this.playingPosition;
                    this.adapter.setPlayingIndex(this.playingPosition);
                    this.adapter.setSelectIndex(this.selectedPosition);
                    this.listContent.setFocusPosition(this.playingPosition);
                    this.adapter.notifyDataSetChanged();
                    this.handler.post(new Runnable() {
                        /* class com.norlelor.video.app.aiwatch.player.views.AIWatchStationPanel.AnonymousClass3 */

                        public void run() {
                            AIWatchStationPanel.this.updateVisibleView();
                        }
                    });
                }
            }
        }
    }

    /**
     * A click keeps the row the list is focused on as selected. Anything else, or a list that does
     * not exist, clears the selection.
     */
    public void updateSelectedPosition(boolean isClick) {
        if (this.listContent == null || !isClick) {
            this.selectedPosition = -1;
        } else {
            this.selectedPosition = this.listContent.getFocusPosition();
        }
        this.adapter.setSelectIndex(this.selectedPosition);
        LogUtils.i(this.logTag, "updateSelectedPosition() mSelectedPosition=", Integer.valueOf(this.selectedPosition));
    }

    public void clearStationList() {
        this.stationList.clear();
    }

    /**
     * With the playing station cleared, the next show falls back to the first station unless
     * setStationList finds the current one first.
     */
    protected void hide() {
        LogUtils.i(this.logTag, "hide()");
        if (this.listContent != null && this.listContent.isShown()) {
            this.listContent.hide();
        }
        loseStationFocus();
        this.stationList.clear();
        this.playingStation = null;
        this.playingPosition = -1;
        this.selectedPosition = -1;
    }

    /**
     * Must run before any other method uses listContent or adapter; the constructor calls it. Full
     * screen gets a taller, wider column with a darker background. The four gradient colours are
     * read once here.
     */
    protected void initView() {
        this.listContent = (AIWatchPlayerListContent) this.rootView.findViewById(R.id.a_aiwatch_station_content);
        this.listContent.initView(this.fullScreen);
        if (this.fullScreen) {
            this.listContent.setLayoutParams(new LinearLayout.LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_182dp), ResourceUtil.getDimen(R.dimen.dimen_720dp)));
            this.listContent.setListParams(ResourceUtil.getDimen(R.dimen.dimen_182dp), ResourceUtil.getDimen(R.dimen.dimen_107dp), ResourceUtil.getDimen(R.dimen.dimen_10dp), ResourceUtil.getDimen(R.dimen.dimen_720dp));
            this.listContent.setBackgroundColor(Color.parseColor("#CC000000"));
        } else {
            this.listContent.setLayoutParams(new LinearLayout.LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_133dp), ResourceUtil.getDimen(R.dimen.dimen_514dp)));
            this.listContent.setListParams(ResourceUtil.getDimen(R.dimen.dimen_133dp), ResourceUtil.getDimen(R.dimen.dimen_107dp), ResourceUtil.getDimen(R.dimen.dimen_10dp), ResourceUtil.getDimen(R.dimen.dimen_514dp));
            this.listContent.setBackgroundColor(Color.parseColor("#08FFFFFF"));
        }
        // fontType 1 makes the adapter use the serif typeface for labels.
        this.adapter = new AIWatchStationAdapter(this.context, this.fullScreen, 1);
        this.listContent.setAIWatchListener(this.itemListener);
        this.listContent.setOnScrollListener(this.scrollListener);
        this.normalTextColor = this.context.getResources().getColor(R.color.a_aiwatch_color_station_name_normal);
        this.normalTransparentTextColor = this.context.getResources().getColor(R.color.a_aiwatch_color_station_name_normal_transparent);
        this.highTextColor = this.context.getResources().getColor(R.color.a_aiwatch_color_station_name_high);
        this.highTransparentTextColor = this.context.getResources().getColor(R.color.a_aiwatch_color_station_name_high_transparent);
    }

    public void loseStationFocus() {
        LogUtils.d(this.logTag, "loseStationFocus() mSelectedPosition=", Integer.valueOf(this.selectedPosition));
        if (this.listContent != null) {
            this.listContent.updateGradientTxtColor(false);
            this.adapter.setHighLight(false);
        }
    }

    /**
     * Focus goes to the selected row if there is one, otherwise to the playing station's index.
     * When neither exists, the list keeps its current focus position. Highlighting is switched on
     * afterwards.
     */
    public void requestStationFocus() {
        LogUtils.i(this.logTag, "requestFocus() mSelectedPosition=", Integer.valueOf(this.selectedPosition));
        if (this.listContent == null) {
            return;
        }
        if (this.selectedPosition < 0) {
            if (this.playingStation != null && !ListUtils.isEmpty(this.stationList)) {
                int index = this.stationList.indexOf(this.playingStation);
                LogUtils.d(this.logTag, "requestFocus() index=", Integer.valueOf(index));
                this.listContent.setFocusPosition(index);
            }
        } else {
            this.listContent.setFocusPosition(this.selectedPosition);
        }
        this.listContent.requestFocus();
        hasStationFocus();
    }

    /**
     * A null or empty list is ignored, which keeps the old stations and playing station. Otherwise
     * the stations are copied in, and the playing station becomes the one with currentStationId,
     * or null if none matches.
     */
    public void setStationList(List<AIWatchStation> list, long currentStationId) {
        LogUtils.i(this.logTag, "setStationList() currentStationId=", Long.valueOf(currentStationId), "; list=", Integer.valueOf(ListUtils.getCount(list)));
        if (!ListUtils.isEmpty(list)) {
            for (AIWatchStation station : list) {
                LogUtils.d(this.logTag, "setStationList() name=", station.getName(), "; station_id=", Long.valueOf(station.getStationId()));
            }
            this.stationList.clear();
            this.stationList.addAll(list);
            this.playingStation = findStation(currentStationId);
        }
    }

    /**
     * With stations, the playing and selected rows are resolved before the adapter is bound, so
     * the first bind already marks them, and focus goes to the selected row. With no stations, the
     * list shows its loading state instead.
     */
    public void show() {
        LogUtils.d(this.logTag, "show() mStationList = ", this.stationList);
        if (!ListUtils.isEmpty(this.stationList)) {
            showSelectedStation();
            refreshStationList();
            this.listContent.setFocusPosition(this.selectedPosition);
            this.adapter.notifyDataSetChanged();
            this.listContent.showList(false);
            // Posted so that the visible range reflects the list just shown. Position -1 means no
            // visible row, and the top row and the final station are left without a gradient.
            this.handler.post(new Runnable() {
                /* class com.norlelor.video.app.aiwatch.player.views.AIWatchStationPanel.AnonymousClass4 */

                public void run() {
                    View firstView;
                    View lastView;
                    int first = AIWatchStationPanel.this.listContent.getFirstPosition();
                    int last = AIWatchStationPanel.this.listContent.getLastPosition();
                    if (!(first == -1 || first == 0 || (firstView = AIWatchStationPanel.this.listContent.getViewByPosition(first)) == null)) {
                        ((AIWatchStationListViewItem) firstView).setTextViewGradient(AIWatchStationPanel.this.normalTransparentTextColor, AIWatchStationPanel.this.normalTextColor);
                    }
                    if (!(last == -1 || last == AIWatchStationPanel.this.stationList.size() - 1 || (lastView = AIWatchStationPanel.this.listContent.getViewByPosition(last)) == null)) {
                        ((AIWatchStationListViewItem) lastView).setTextViewGradient(AIWatchStationPanel.this.normalTextColor, AIWatchStationPanel.this.normalTransparentTextColor);
                    }
                }
            });
            return;
        }
        this.listContent.showLoading();
    }
}
