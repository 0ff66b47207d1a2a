/*
 * Shows a vertical list of sub stations, tracks which one is playing and which one is selected,
 * and forwards focus, click and selection events to the panel's ItemEventListener with source 2.
 * Callers load data with setSubStationList and then call show, which picks the first station to
 * show, binds the adapter and fades the text of partly visible edge rows. updatePlayStation later
 * moves the playing marker. The panel, its AIWatchStationAdapter and the list view share
 * playingPosition and selectedPosition, where -1 means none. hide clears the list and both
 * positions, so data must be set again before the next show.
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

public class AIWatchSubStationPanel extends BaseAIWatchPanel {

    /**
     * Panel-owned copy of the stations; setSubStationList replaces its contents instead of keeping
     * the caller's list.
     */
    private List<AIWatchStation> stationList = new ArrayList<>();
    /**
     * Set only from findStation results or to null in hide, so when assigned it is an object that
     * was in stationList at that moment.
     */
    private AIWatchStation playingStation;
    /**
     * Each color pair is a solid color plus its transparent version. The scroll listener fades
     * edge rows with the highlight pair, while show and updateVisibleView use the normal pair.
     */
    private int highlightTextColor;
    private int normalTextColor;
    private int highlightTransparentTextColor;
    private int normalTransparentTextColor;
    private AIWatchStationAdapter stationAdapter;
    /**
     * Index of the playing station in stationList, or -1 when none.
     */
    private int playingPosition = -1;
    /**
     * Row marked as selected in the adapter. It is set by a click, by showSelectedStation and by
     * updatePlayStation, and reset to -1 when a row gains focus or focus leaves the panel.
     */
    private int selectedPosition = -1;
    /**
     * Main-thread handler used to defer work on visible rows until the current main-thread work
     * has finished.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The hash code suffix keeps log lines of several panel instances apart.
     */
    private String tag = "Player/Ui/AIWatchSubStationPanel@" + Integer
            .toHexString(this.hashCode());

    /**
     * Bridges list row events to the panel listener, adding bounds checks and the fixed source
     * value 2.
     */
    private ItemEventListener itemListener = new ItemEventListener() {
        @Override
        public void onItemFocusChanged(RecyclerView.ViewHolder viewHolder, boolean hasFocus,
                                       Object item, int source) {
            if (viewHolder == null) {
                return;
            }
            int position = viewHolder.getLayoutPosition();
            LogUtils.d(tag, "onItemFocusChanged hasFocus=", hasFocus, ", position=", position,
                    ", mSelectedPosition=", selectedPosition);
            AIWatchStationListViewItem view =
                    (AIWatchStationListViewItem) viewHolder.itemView;
            if (hasFocus) {
                // A focus event for a row index outside stationList is not forwarded.
                boolean isValidLabel = position >= 0 && !ListUtils.isEmpty(stationList)
                        && stationList.size() > position;
                LogUtils.d(tag, "onItemFocusChanged isValidLabel：", isValidLabel);
                // The listener learns whether the focused row is the one last marked selected.
                // Example: a click on row 3 sets selectedPosition to 3, so focus returning to row
                // 3 reports true.
                if (listener != null && isValidLabel) {
                    listener.onItemFocusChanged(viewHolder, selectedPosition == position,
                            stationList.get(position), 2);
                }
                // Clearing after forwarding means only the first focus gain after a selection can
                // report a match.
                selectedPosition = -1;
                stationAdapter.setSelectIndex(selectedPosition);
            }
            // Called on both gain and loss, so the row's zoom state follows focus.
            view.zoomText(hasFocus);
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder viewHolder, Object data,
                                int source) {
            if (viewHolder == null) {
                return;
            }
            int position = viewHolder.getLayoutPosition();
            LogUtils.d(tag, "onItemClick position = ", position);

            boolean isValidLabel = position >= 0 && !ListUtils.isEmpty(stationList)
                    && stationList.size() > position;

            if (listener != null && isValidLabel) {
                // The selection is recorded only when there is a listener to receive the click.
                selectedPosition = position;
                stationAdapter.setSelectIndex(selectedPosition);
                listener.onItemClick(viewHolder, stationList.get(position),
                        2);
            }
        }

        @Override
        public void onItemSelected(Object data, int source, boolean selected) {

        }
    };

    /**
     * initView runs in the constructor, so the list view, adapter and colors exist before any
     * other call. setItemListener must still be called before show for a station to be reported.
     */
    public AIWatchSubStationPanel(View rootView, boolean isFullScreen) {
        super(rootView, isFullScreen);
        initView();
    }

    protected void initView() {
        // initView dereferences this view at once, so rootView must contain this id.
        listContent = rootView.findViewById(R.id.a_aiwatch_label_content);
        listContent.initView(fullScreen);
        // Only the width, the height and the background differ between full-screen and normal
        // mode.
        if (fullScreen) {
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_182dp),
                            ResourceUtil.getDimen(R.dimen.dimen_720dp));
            listContent.setLayoutParams(params);
            listContent.setListParams(ResourceUtil.getDimen(R.dimen.dimen_182dp),
                    ResourceUtil.getDimen(R.dimen.dimen_107dp),
                    ResourceUtil.getDimen(R.dimen.dimen_10dp),
                    ResourceUtil.getDimen(R.dimen.dimen_720dp));
            listContent.setBackgroundColor(Color.parseColor("#80000000"));
        } else {
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ResourceUtil.getDimen(R.dimen.dimen_133dp),
                            ResourceUtil.getDimen(R.dimen.dimen_514dp));
            listContent.setLayoutParams(params);
            listContent.setListParams(ResourceUtil.getDimen(R.dimen.dimen_133dp),
                    ResourceUtil.getDimen(R.dimen.dimen_107dp),
                    ResourceUtil.getDimen(R.dimen.dimen_10dp),
                    ResourceUtil.getDimen(R.dimen.dimen_514dp));
            listContent.setBackgroundColor(Color.parseColor("#08FFFFFF"));
        }

        // The adapter gets no stations here; refreshStationList hands it stationList each time
        // show runs.
        stationAdapter = new AIWatchStationAdapter(context, fullScreen, 2);
        listContent.setAIWatchListener(itemListener);
        // The scroll listener applies the highlight edge fades while the list moves.
        listContent.setOnScrollListener(scrollListener);

        normalTextColor = context.getResources()
                .getColor(R.color.a_aiwatch_color_station_name_normal);
        normalTransparentTextColor = context.getResources()
                .getColor(R.color.a_aiwatch_color_station_name_normal_transparent);
        highlightTextColor = context.getResources()
                .getColor(R.color.a_aiwatch_color_station_name_high);
        highlightTransparentTextColor = context.getResources()
                .getColor(R.color.a_aiwatch_color_station_name_high_transparent);
    }

    //设置子菜单列表数据
    public void setSubStationList(List<AIWatchStation> stationList,
                                  AIWatchStation currentStation) {
        // An empty list leaves the current contents and playingStation unchanged. Otherwise the
        // list is replaced, and currentStation becomes the playing station only if that exact
        // object is in the new list; if it is not, playingStation is null.
        LogUtils.i(tag, "setSubStationList() currentStation=", currentStation,
                "; list=", ListUtils.getCount(stationList));
        if (!ListUtils.isEmpty(stationList)) {
            this.stationList.clear();
            this.stationList.addAll(stationList);
            playingStation = findStation(currentStation);
        }
    }

    //绑定二级菜单数据
    public void show(boolean startWait) {
        LogUtils.i(tag, "show() mStationList = ", ListUtils.getCount(stationList));
        // With no stations the list shows a loading state instead.
        if (!ListUtils.isEmpty(stationList)) {
            // Order matters: showSelectedStation computes selectedPosition and playingPosition
            // first, refreshStationList then installs the adapter, and only after that are the
            // focus position and the refresh applied with the new indexes.
            showSelectedStation(startWait);
            //刷新数据
            refreshStationList();
            listContent.setFocusPosition(selectedPosition);
            stationAdapter.notifyDataSetChanged();

            listContent.showList(false);
            // Posted so the visible range is read after the current main-thread work, once the
            // newly set adapter has had a chance to lay out rows. A value of -1 from either getter
            // is treated as no row.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int firstVisiblePosition = listContent.getFirstPosition();
                    int lastVisiblePosition = listContent.getLastPosition();
                    // The top row fades in only when rows are hidden above it, meaning it is not
                    // row 0. The bottom row fades out only when it is not the last station.
                    // Example: with 10 stations, rows 2 to 6 visible fade both edges, while rows 0
                    // to 4 fade only row 4.
                    if (firstVisiblePosition != -1
                            && firstVisiblePosition != 0) {
                        View view = listContent.getViewByPosition(firstVisiblePosition);
                        if (view != null) {
                            ((AIWatchStationListViewItem) view)
                                    .setTextViewGradient(normalTransparentTextColor,
                                            normalTextColor);
                        }
                    }
                    if (lastVisiblePosition != -1
                            && lastVisiblePosition != stationList.size() - 1) {
                        View view = listContent.getViewByPosition(lastVisiblePosition);
                        if (view != null) {
                            ((AIWatchStationListViewItem) view)
                                    .setTextViewGradient(normalTextColor,
                                            normalTransparentTextColor);
                        }
                    }
                }
            });
        } else {
            listContent.showLoading();
        }
    }

    //更新正在播放的频道，只采用自己列表中的频道
    public void updatePlayStation(IAIWatchVideo video) {
        LogUtils.i(tag, "updatePlayStation() video=", video);

        // Nothing changes when there is no video, no list, or the video has no parent station.
        if (video == null || ListUtils.isEmpty(stationList)) {
            return;
        }
        AIWatchStation stationOfVideo = video.getParentStation();
        if (stationOfVideo == null) {
            return;
        }
        // The comparison is by reference, so the same object reported again causes no refresh.
        if (playingStation == null || stationOfVideo != playingStation) {
            AIWatchStation playingStationVip = findStation(stationOfVideo);
            // A station that is not in this panel's list by reference is ignored, and the previous
            // playing station stays.
            if (playingStationVip == null) {
                return;
            }
            playingStation = playingStationVip;
            playingPosition = stationList.indexOf(playingStation);
            // Moving the playing marker also moves the selection and the list focus to that row.
            selectedPosition = playingPosition;
            stationAdapter.setPlayingIndex(playingPosition);
            stationAdapter.setSelectIndex(selectedPosition);
            listContent.setFocusPosition(playingPosition);
            stationAdapter.notifyDataSetChanged();
            // Deferred so updateVisibleView reads the visible positions after the data change has
            // been applied.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateVisibleView();
                }
            });
        }
    }

    void showSelectedStation(boolean startWait) {
        LogUtils.i(tag, "showSelectedStation() needFocus=",
                startWait, "; mPlayingStation=",
                playingStation);
        AIWatchStation stationToShow = null;
        // This requires a non-empty list and a listener; without both, the positions and the
        // adapter marks stay as they were.
        if (!ListUtils.isEmpty(stationList) && listener != null) {
            // With no playing station, row 0 is selected and reported with startWait forced to
            // false. Otherwise the playing station is both selected and reported with the caller's
            // flag.
            if (playingStation == null) {
                playingPosition = -1;
                selectedPosition = 0;
                stationToShow = stationList.get(0);
                startWait = false;
            } else {
                playingPosition = stationList.indexOf(playingStation);
                selectedPosition = playingPosition;
                stationToShow = playingStation;
            }
            listener.onItemSelected(stationToShow, 2, startWait);
            stationAdapter.setSelectIndex(selectedPosition);
            stationAdapter.setPlayingIndex(playingPosition);
        }
    }

    //设置二级菜单选中位置
    public void updateSelectedView(AIWatchStation selectStation) {
        LogUtils.d(tag, "updateSelectedView() selectStation=", selectStation,
                "; mSelectedPosition=", selectedPosition);
        // indexOf uses equals, and an unknown or null station gives -1, which clears the selection
        // mark.
        selectedPosition = stationList.indexOf(selectStation);
        stationAdapter.setSelectIndex(selectedPosition);
    }

    private void hasStationFocus() {
        LogUtils.d(tag, "hasStationFocus()");
        // Switches the list's edge text and the adapter rows to their highlighted look;
        // loseStationFocus reverses both.
        if (listContent != null) {
            listContent.updateGradientTxtColor(true);
            stationAdapter.setHighLight(true);
        }
    }

    public void requestFocus() {
        LogUtils.i(tag, "requestFocus() mSelectedPosition=",
                selectedPosition);
        if (listContent == null) {
            return;
        }

        // Without a selection, focus goes to the playing station's row if there is one. If there
        // is neither, the list keeps whatever focus position it had.
        if (selectedPosition < 0) {
            if (playingStation != null && !ListUtils.isEmpty(stationList)) {
                int index = stationList.indexOf(playingStation);
                LogUtils.d(tag, "requestFocus() index=", index);
                listContent.setFocusPosition(index);
            }
        } else {
            listContent.setFocusPosition(selectedPosition);
        }
        // The position is set before focus is requested so the list lands on that row, and the
        // highlight follows.
        listContent.requestFocus();
        hasStationFocus();
    }

    public void loseStationFocus() {
        LogUtils.d(tag, "loseStationFocus() mSelectedPosition=",
                selectedPosition);
        if (listContent != null) {
            listContent.updateGradientTxtColor(false);
            stationAdapter.setHighLight(false);
        }
    }

    public void updateSelectedPosition(boolean hasFocus) {
        // Selection mirrors the list's focused row while the panel has focus and is cleared
        // otherwise; a null listContent also clears it.
        if (listContent != null && hasFocus) {
            selectedPosition = listContent.getFocusPosition();
        } else {
            selectedPosition = -1;
        }
        stationAdapter.setSelectIndex(selectedPosition);
        LogUtils.d(tag, "updateSelectedPosition() mSelectedPosition=", selectedPosition);
    }

    public void clearStationList() {
        // This only empties the list; playingStation and both positions keep their values, unlike
        // hide.
        stationList.clear();
    }

    private void updateVisibleView() {
        LogUtils.d(tag, "updateVisibleView() mSelectedPosition=",
                selectedPosition);
        if (listContent == null) {
            return;
        }
        int firstVisiblePosition = listContent.getFirstPosition();
        int lastVisiblePosition = listContent.getLastPosition();
        // A last position of 0 means at most the first row is visible, so there is no edge to
        // fade.
        if (lastVisiblePosition == 0) {
            return;
        }
        // Each visible row's gradient is cleared first, so rows that moved away from an edge lose
        // their old fade. The selected row never fades. Example: with 10 stations, rows 2 to 6
        // visible and selectedPosition 6, row 2 fades at the top and row 6 stays solid.
        for (int i = firstVisiblePosition; i < lastVisiblePosition + 1; i++) {
            AIWatchStationListViewItem view =
                    (AIWatchStationListViewItem) listContent.getViewByPosition(i);
            if (view != null) {
                view.clearTextViewGradient();
                if (i == firstVisiblePosition && i != 0 && selectedPosition != firstVisiblePosition) {
                    view.setTextViewGradient(normalTransparentTextColor,
                            normalTextColor);
                }
                if (i == lastVisiblePosition && i < stationList.size() - 1 && selectedPosition != lastVisiblePosition) {
                    view.setTextViewGradient(normalTextColor,
                            normalTransparentTextColor);
                }
            }
        }
    }

    public AIWatchStation getPlayStation() {
        LogUtils.i(tag, "getPlayStation() mPlayingStation=", playingStation);
        return playingStation;
    }

    public int getCurPosition() {
        // Reads the list's focus position, not selectedPosition or playingPosition.
        LogUtils.i(tag, "getCurPosition() curPosition：", listContent.getFocusPosition());
        return listContent.getFocusPosition();
    }

    protected void hide() {
        LogUtils.i(tag, "hide()");
        // Because the list is cleared and the positions are reset, show draws a loading state
        // until setSubStationList supplies stations again.
        if (listContent != null && listContent.isShown()) {
            listContent.hide();
        }
        loseStationFocus();
        stationList.clear();
        playingStation = null;
        playingPosition = -1;
        selectedPosition = -1;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public List<AIWatchStation> getStationList() {
        // Returns the panel's own list, not a copy, so changes made by callers appear in the
        // panel.
        return stationList;
    }

    private void refreshStationList() {
        LogUtils.d(tag, "refreshStationList()");
        // setList only copies the stations and does not notify. The adapter is then installed on
        // the list, and show follows with notifyDataSetChanged.
        stationAdapter.setList(stationList);
        listContent.setAdapter(stationAdapter);
    }

    private AIWatchStation findStation(AIWatchStation station) {
        LogUtils.d(tag, ">findStation currentStation=", station);
        AIWatchStation result = null;
        // Matches by object identity, not equals, so an equal but distinct station object yields
        // null.
        for (AIWatchStation cs : stationList) {
            if (station == cs) {
                result = cs;
                break;
            }
        }
        LogUtils.d(tag, "<findStation station=", result);
        return result;
    }

    /**
     * While scrolling, edge rows fade with the highlight colors and every other visible row is
     * cleared. When the first and last visible rows are the same, only the top fade applies.
     * Unlike updateVisibleView, the selected row is not exempt.
     */
    private RecyclerView.OnScrollListener scrollListener =
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScroll(ViewParent parent, int first, int last, int total) {
                    super.onScroll(parent, first, last, total);
                    int firstVisiblePosition = first;
                    int lastVisiblePosition = last;
                    for (int j = firstVisiblePosition; j < lastVisiblePosition + 1; j++) {
                        AIWatchStationListViewItem view =
                                (AIWatchStationListViewItem) listContent.getViewByPosition(j);
                        if (view != null) {
                            if (j == firstVisiblePosition && j != 0) {
                                view.setTextViewGradient(highlightTransparentTextColor,
                                        highlightTextColor);
                            } else if (j == lastVisiblePosition
                                    && j < stationList.size() - 1) {
                                view.setTextViewGradient(highlightTextColor,
                                        highlightTransparentTextColor);
                            } else {
                                view.clearTextViewGradient();
                            }
                        }
                    }
                }
            };
}
