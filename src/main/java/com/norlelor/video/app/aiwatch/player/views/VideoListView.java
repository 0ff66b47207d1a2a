/*
 * Drives the AIWatch episode list panel. The panel keeps videoList as the real entries followed by
 * three loading placeholders, mirrors it into listAdapter, and tracks which entry is playing,
 * focused and pending. Station data arrives through requestStationVideos and through
 * StationRefreshListener. The constructor registers that listener with the AIWatchService and
 * release removes it. Refresh events append, insert or delete entries only while the panel is
 * visible and the station matches, if a current station is set. setPlayVideo and setVideoList feed
 * the panel from outside, show binds the list to listContent and places focus, and hide clears the
 * data; after each list change or scroll, updateTextGradients restyles the edge rows.
 */
package com.norlelor.video.app.aiwatch.player.views;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchService;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IStationRefreshData;
import com.norlelor.video.lib.share.sdk.player.util.ResultCallback;
import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

// AIWatch 剧集列表面板
public class VideoListView extends BaseAIWatchPanel {
    /**
     * Index of playingVideo in videoList, or -1 when nothing is playing or the video is absent; it
     * drives the play icon, the initial focus row and the selected colour pair in the gradients.
     */
    private int playingPosition = -1; // 播放子视频位置索引
    /**
     * Last focused row; setFocus prefers it over playingPosition, and clear resets it to -1.
     */
    private int selectedPosition = -1; // 选中节目列表项位置索引

    /**
     * Set only from findPlayVideo results, so once set it is one of videoList's own objects (a
     * parent, never a sub-video) and identity comparisons against list rows work.
     */
    private IAIWatchVideo playingVideo; // 播放子视频
    private IAIWatchVideo selectedVideo; // 选中可聚焦的文本的子视频数据
    /**
     * Holds the last argument of setPlayVideo, even null or a video not yet listed; show resolves
     * it against the list through syncPlayVideo once data is present.
     */
    private IAIWatchVideo pendingVideo; // 要播放的子视频
    /**
     * While non-null, refresh events whose station is a different object are ignored.
     */
    private AIWatchStation currentStation; // AIWatch剧集，子视频

    /**
     * Told which entry was clicked and whether it is the exact entry already playing.
     */
    private VideoSelectListener playListener;

    /**
     * Real entries first, then three AIWatchLoadingVideo placeholders added by setVideoList;
     * positions match adapter positions, and every size-minus-3 calculation in this class relies
     * on those three trailing items.
     */
    private List<IAIWatchVideo> videoList = new ArrayList<>();

    /**
     * The four colours are loaded in initView and paired in updateTextGradients as the two ends of
     * a text fade.
     */
    private int normalTextColor; // 正常状态字体颜色
    private int normalTransparentTextColor; // 正常状态透明字体颜色
    private int selectedTextColor; // 选中状态字体颜色
    private int selectedTransparentTextColor; // 选中状态透明字体颜色

    private AIWatchVideoAdapter listAdapter;

    /**
     * Reset at the start of show and set once a non-empty list is bound; the delayed loading
     * indicator checks it, so a list bound within 200 ms keeps the loading view from appearing.
     */
    private boolean dataLoaded = false;

    /**
     * Queues gradient updates as later messages on the main looper instead of running them inside
     * the current data change.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Time of the latest row focus change, gained or lost; updatePlayVideo leaves focus where it
     * is within 20 seconds of it.
     */
    private long lastFocusTime = 0;
    /**
     * Keeps requestAppendVideos to one request in flight; both callbacks clear it.
     */
    private boolean requesting = false;

    private final AIWatchService stationProvider;

    /**
     * True once show has bound a non-empty list and false after clear; with an empty videoList it
     * decides whether an APPEND refresh rebuilds the list or appends to it.
     */
    private boolean dataReady = false;
    /**
     * Set by show and cleared by hide; refresh events that arrive while it is false are dropped.
     */
    private boolean visible = false;

    /**
     * The hex hash code tells apart log lines from several panel instances.
     */
    private final String logTag =
            "Player/Ui/AIWatchVideoListPanel@" + Integer.toHexString(hashCode());
    /**
     * The provider holds this listener, and the listener holds the panel only weakly, so the
     * registration does not keep the panel alive.
     */
    private StationRefreshListener refreshListener;

    /**
     * Handles focus and click events from listContent rows. It keeps selectedVideo and
     * selectedPosition in step and forwards events to listener and playListener.
     */
    private ItemEventListener itemListener = new ItemEventListener() {
        @Override
        public void onItemFocusChanged(RecyclerView.ViewHolder itemHolder, boolean hasFocus,
                                       Object object, int from) {
            // Recorded before any check, so even a null holder or a focus loss counts as activity
            // for the 20-second rule in updatePlayVideo.
            lastFocusTime = System.currentTimeMillis();
            if (itemHolder == null) {
                return;
            }
            int position = itemHolder.getLayoutPosition();
            LogUtils.d(logTag, "onItemFocusChanged position = ", position, "/", hasFocus);

            AIWatchVideoListViewItem listViewItem =
                    (AIWatchVideoListViewItem) itemHolder.itemView;
            if (listViewItem == null) {
                return;
            }

            if (hasFocus) { // 只处理选中操作
                // When this bounds check fails, selectedVideo keeps its old value, but
                // selectedPosition is still updated below.
                boolean isValidLabel = position >= 0 && !ListUtils.isEmpty(videoList)
                        && (videoList.size() > position);
                if (isValidLabel) {
                    selectedVideo = videoList.get(position);
                }
                LogUtils.d(logTag, "onItemFocusChanged isValidLabel = ", isValidLabel, listener);
                // Start of the prefetch zone, five rows before the three placeholders. With 10
                // real entries plus 3 placeholders (size 13) it is 5, so focusing row 5 or later
                // asks for more videos; the requesting flag stops repeats.
                int lastLoadablePosition = videoList.size() - 5 - 3;

                if (listener != null && isValidLabel) {
                    if (position >= lastLoadablePosition && currentStation != null) {
                        requestAppendVideos(currentStation);
                    }
                    // 3: 剧集列表来源
                    listener.onItemFocusChanged(itemHolder, true,
                            videoList.get(position), 3);
                }
                // 更新当前选中焦点
                selectedPosition = position;
            }
            // 焦点发生了变化，放大效果
            listViewItem.zoomText(hasFocus);

            LogUtils.d(logTag, "onItemFocusChanged hasFocus=", hasFocus,
                    ", position=", position,
                    ", mSelectedPosition=", selectedPosition);
        }

        @Override
        public void onItemSelected(Object object, int position, boolean selected) {

        }

        // Rows whose video is null or has no tvId are not forwarded. Same-video detection compares
        // references with playingVideo, not tvIds.
        @Override
        public void onItemClick(RecyclerView.ViewHolder itemHolder, Object object, int from) {
            if (itemHolder == null) {
                return;
            }
            int position = itemHolder.getLayoutPosition();
            LogUtils.d(logTag, "onItemClick position = ", position);

            if (!ListUtils.isEmpty(videoList)) {
                IAIWatchVideo iaiWatchBaseVideo = videoList.get(position);
                if (iaiWatchBaseVideo == null || StringUtils.isEmpty(iaiWatchBaseVideo.getTvId())) {
                    LogUtils.e(logTag, "onItemClick video = ", iaiWatchBaseVideo);
                    return;
                }

                LogUtils.d(logTag, "onItemClick video = ", iaiWatchBaseVideo,
                        " ;mPlayAIWatchVideo = ", playingVideo);
                if (null != listener) {
                    listener.onItemClick(itemHolder, iaiWatchBaseVideo, 3);
                }

                // playListener gets true only for the very object already playing, and false for
                // any other entry.
                if (playListener != null) {
                    // 播放相同视频
                    if (playingVideo != null && iaiWatchBaseVideo != null
                            && playingVideo == iaiWatchBaseVideo) {
                        LogUtils.d(logTag, "onItemClick same video");
                        playListener.onVideoSelected(iaiWatchBaseVideo, true);
                    } else {
                        playListener.onVideoSelected(iaiWatchBaseVideo, false);
                    }
                }
            }
        }
    };

    /**
     * Scrolling changes which rows are first and last on screen, so the edge fades are recomputed
     * on each scroll callback.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScroll(ViewParent parent, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            super.onScroll(parent, firstVisibleItem, visibleItemCount, totalItemCount);
            updateTextGradients();
        }
    };

    /**
     * itemListener and scrollListener are field initialisers, which Java runs before the
     * constructor body, so initView can hand them to listContent. initView runs before the refresh
     * listener is registered, so listAdapter and listContent exist before refresh data is handled.
     */
    public VideoListView(View rootView, boolean fullScreen,
                         AIWatchService stationProvider) {
        super(rootView, fullScreen);
        this.stationProvider = stationProvider;
        initView();

        refreshListener = new StationRefreshListener(logTag, this);
        registerRefreshListener();
    }

    /**
     * Sets the data and re-attaches the adapter so listContent rebuilds its rows from the given
     * list.
     */
    private void refreshPlayList(List<IAIWatchVideo> list) {
        LogUtils.d(logTag, "refreshPlayList() size=", list.size());
        listAdapter.setList(list);
        listContent.setAdapter(listAdapter);
    }

    // 查询可聚焦的子视频
    private IAIWatchVideo findPlayVideo(IAIWatchVideo video) {
        // Maps a playing video to its list row: a sub-video is replaced by its parent, then
        // videoList is searched by reference. Returns null for a null video or an empty list, and
        // for a video (or parent) that is not one of the list's own objects, even if an equal copy
        // is present.
        LogUtils.d(logTag, ">findPlayVideo() video=", video);
        IAIWatchVideo currentVideo = null;
        if (video != null && !ListUtils.isEmpty(videoList)) {
            LogUtils.d(logTag, "findPlayVideo() video.getParentVideo()=",
                    video.getParentVideo());
            if (video.getParentVideo() != null) {
                video = video.getParentVideo();
            }
            for (IAIWatchVideo iaiWatchBaseVideo : videoList) {
                if (video == iaiWatchBaseVideo) {
                    currentVideo = iaiWatchBaseVideo;
                    break;
                }
            }
        }
        LogUtils.d(logTag, "<findPlayVideo() currentVideo=", currentVideo);
        return currentVideo;
    }

    // 从播放器列表中删除数据
    private void deleteVideos(int index) {
        LogUtils.d(logTag, "deleteList() startIndex=", index);
        if (!ListUtils.isEmpty(videoList)) {
            // Removes real entries from index up to the first placeholder, keeping the rows before
            // index and the three placeholders. With size 13 (lastLoadable 10) and index 4, rows 4
            // to 9 go and 4 real rows plus 3 placeholders remain. The index must be below
            // lastLoadable minus 1, so at least two rows are removed; any other index, negative
            // included, changes nothing.
            int lastLoadablePosition = getLastLoadablePosition();
            if (index >= 0 && index < lastLoadablePosition - 1) {
                // List and adapter are trimmed over the same range so their positions stay
                // aligned.
                videoList.subList(index, lastLoadablePosition).clear();
                listAdapter.deleteItems(index, lastLoadablePosition);
                listAdapter.notifyDataSetChanged();
                // 删除后，输出视频数据
                for (IAIWatchVideo video : videoList) {
                    LogUtils.d(logTag, "deleteList() video=", video);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateTextGradients();
                    }
                });
            }
        }
    }

    /**
     * A collected panel only causes a log line; each update otherwise goes to the panel held in
     * the weak reference.
     */
    private static class StationRefreshListener
                               implements ValueCallback<IStationRefreshData> {
        /**
         * Forwarded to show when an APPEND refresh first fills an empty list; show and
         * setPlayVideo set it before they request a station's videos.
         */
        private boolean focusOnShow = false;
        private WeakReference<VideoListView> panelRef;
        private String tag;

        public StationRefreshListener(String tag, VideoListView panel) {
            panelRef = new WeakReference<>(panel);
            this.tag = tag;
        }

        @Override
        public void accept(IStationRefreshData data) {
            LogUtils.d(tag, "onDataUpdate() data=", data);
            if (data == null) {
                return;
            }
            VideoListView videoListPanel = panelRef.get();
            if (videoListPanel != null) {
                // Updates are dropped while hidden; because hide clears the list, a later show
                // with a current station requests the videos again.
                if (!videoListPanel.visible) {
                    LogUtils.w(tag, "onDataUpdate() videoListPanel is hide");
                    return;
                }
                IStationRefreshData.RefreshType type = data.getRefreshType();
                LogUtils.d(tag, "onDataUpdate() type=", type, "; index=", data.getIndex());
                AIWatchStation newStation = data.getStation();
                LogUtils.d(tag, "onDataUpdate() station=",
                                newStation);
                // With no current station, data for any station is accepted; otherwise only data
                // for the same station object.
                if (videoListPanel.currentStation != null
                        && newStation != videoListPanel.currentStation) {
                    LogUtils.e(tag,
                            "onDataUpdate() mCurrentStation != station");
                    return;
                }

                List<IAIWatchVideo> list = data.getVideos();
                if (ListUtils.isEmpty(list)) {
                    LogUtils.e(tag, "onDataUpdate() list is empty");
                    return;
                }

                for (IAIWatchVideo video : list) {
                    LogUtils.d(tag, "onDataUpdate() video=", video);
                }
                LogUtils.d(tag, "onDataUpdate() mVideoList=", videoListPanel.videoList);

                // INSERT uses only the first video of the batch, and DELETE uses data.getIndex()
                // as the start of the range to drop.
                switch (type) {
                    case APPEND:
                        handleAppendRefresh(videoListPanel, false, data, list, focusOnShow);
                        break;
                    case INSERT:
                        videoListPanel.insertVideo(list.get(0));
                        break;
                    case DELETE:
                        videoListPanel.deleteVideos(data.getIndex());
                        break;
                    default:
                        break;
                }
            } else {
                LogUtils.e(tag, "onDataUpdate() videoListPanel is null");
            }
        }

        public void setFocusOnShow(boolean focusOnShow) {
            this.focusOnShow = focusOnShow;
        }
    }

    /**
     * Builds the panel from scratch when it has no entries and dataReady is false; otherwise it
     * inserts the batch just before the placeholders. For size 13 that is index 10, and the -1
     * returned for an empty list is clamped to 0.
     */
    private static void handleAppendRefresh(VideoListView videoListPanel,
                                            boolean shouldStartPlay, IStationRefreshData data,
                                            List<IAIWatchVideo> list, boolean focusOnShow) {
        if (ListUtils.isEmpty(videoListPanel.videoList) && !videoListPanel.dataReady) {
            // data.getIndex() picks the video to play if it lies within the batch. setPlayVideo
            // stores it as pendingVideo even while the list is empty, and show resolves it after
            // setVideoList.
            if (shouldStartPlay) {
                IAIWatchVideo video = null;
                int key = data.getIndex();
                if (key > -1 && key < list.size()) {
                    video = list.get(key);
                }
                if (video != null) {
                    videoListPanel.setPlayVideo(video);
                }
            }
            videoListPanel.setVideoList(list);
            videoListPanel.show(focusOnShow);
        } else {
            int position = videoListPanel.getLastLoadablePosition();
            position = position < 0 ? 0 : position;
            videoListPanel.appendVideoList(list, position);
        }
    }

    /**
     * Moves the play marker to the video's list row. It returns early for null, a missing tvId, an
     * empty list, a station different from the playing video's, or the same video by identity or
     * by tvId. Focus follows the playing row only when no focus change happened in the last 20
     * seconds or the panel lacks focus.
     */
    private void updatePlayVideo(IAIWatchVideo video) {
        LogUtils.d(logTag, "updatePlayVideo() video=", video);
        if (video == null) {
            return;
        }

        if (TextUtils.isEmpty(video.getTvId())) {
            return;
        }

        if (ListUtils.isEmpty(videoList)) {
            return;
        }

        if (playingVideo != null
                && video.getParentStation() != playingVideo.getParentStation()) {
            LogUtils.e(logTag, "updatePlayVideo() mPlayAIWatchVideo.getParentStation() != video.getParentStation()");
            return;
        }

        if (playingVideo != null && playingVideo == video) {
            LogUtils.e(logTag, "updatePlayVideo() mPlayAIWatchVideo is same as currentVideo");
            return;
        }
        if (playingVideo != null
                && StringUtils.equals(playingVideo.getTvId(), video.getTvId())) {
            LogUtils.e(logTag, "updatePlayVideo() mPlayAIWatchVideo tvId is same as currentVideo tvId");
            return;
        }

        // 查询到可聚焦的父视频
        playingVideo = findPlayVideo(video);
        // A failed lookup leaves playingVideo null, so the next call skips the same-video checks.
        if (playingVideo == null) {
            LogUtils.e(logTag, "updatePlayVideo() mPlayAIWatchVideo is null");
            return;
        }

        updatePlayingPosition();

        listAdapter.notifyDataSetChanged();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                updateTextGradients();
            }
        });

        // 判断是否需要加载更多数据
        int lastLoadablePosition = videoList.size() - 5;
        if (playingPosition >= lastLoadablePosition - 3) {
            LogUtils.e(logTag, "updatePlayVideo() load new data");
        }
        // 20秒内不移动焦点
        long duration = System.currentTimeMillis() - lastFocusTime;
        LogUtils.d(logTag, "updatePlayVideo() duration=", duration);
        // Example: a row gained focus 5 s ago while the panel has focus, so 5000 < 20000 and the
        // user's row is kept; after 20 s, or without panel focus, focus jumps to the playing row.
        if (duration < 20000L && hasFocus()) {
            LogUtils.e(logTag, "updatePlayVideo() can not move");
        } else {
            LogUtils.e(logTag, "updatePlayVideo() can move");
            // Excludes the last real entry and the placeholders; with size 13 only rows 0 to 8
            // qualify.
            if (playingPosition != -1 && playingPosition < getLastLoadablePosition() - 1) {
                selectedPosition = playingPosition;
                if (hasFocus()) {
                    selectedVideo = playingVideo;
                    // A null holder is passed because this focus change is made here, not reported
                    // by a row.
                    if (listener != null) {
                        listener.onItemFocusChanged(null, true,
                                videoList.get(selectedPosition), 3);
                    }
                }
                listContent.setFocusPosition(playingPosition);
            }
        }
    }

    /**
     * Inserts the video directly after the playing entry, in both videoList and the adapter. It
     * needs a playing video from the same station; if that video is no longer in the list, nothing
     * is inserted.
     */
    private void insertVideo(IAIWatchVideo video) {
        LogUtils.d(logTag, "insertVideo() video=", video,
                "; mPlayAIWatchVideo=", playingVideo);
        if (video == null || playingVideo == null) {
            return;
        }
        if (video.getParentStation() != playingVideo.getParentStation()) {
            return;
        }

        int position = videoList.indexOf(playingVideo);
        LogUtils.d(logTag, "insertVideo() playing position=", position);
        if (position != -1) {
            videoList.add(position + 1, video);
            LogUtils.d(logTag, "insertVideo() hasFocus=", hasFocus());
            if (selectedVideo != null && hasFocus()) {
                int pos = videoList.indexOf(selectedVideo);
                LogUtils.d(logTag, "insertVideo() currentPos=", pos);
            }

            listAdapter.addItem(position + 1, video);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateTextGradients();
                }
            });
        }
    }

    /**
     * 根据总格数和当前格数判断
     * 把可加载的总数排除虚拟格数
     * 即可加载总数减虚拟格数算出最后一个可加载元素位置索引
     * return 最后一个可加载的位置索引
     */
    private int getLastLoadablePosition() {
        // Example: a size of 13 (10 real rows) gives 10, the index of the first placeholder and
        // the count of real rows; -1 marks an empty list.
        if (ListUtils.isEmpty(videoList)) {
            LogUtils.e(logTag, "onDataUpdate() list is empty");
            return -1;
        }
        return videoList.size() - 3;
    }

    // 更新焦点数据项的播放icon
    private void updatePlayingPosition() {
        LogUtils.d(logTag, "setPosition() mPlayAIWatchVideo=", playingVideo);
        if (playingVideo == null) {
            LogUtils.e(logTag, "setPosition() mPlayAIWatchVideo is null");
            return;
        }
        // indexOf compares with equals rather than by reference; -1 for an absent video is passed
        // to the adapter as well.
        playingPosition = videoList.indexOf(playingVideo);
        LogUtils.d(logTag, "setPosition mPlayingPosition=", playingPosition);
        listAdapter.setPlayingIndex(playingPosition);
    }

    /**
     * Passes null as the second argument to the provider. requesting stays true until one of the
     * callbacks runs, so focus events in the meantime start no new request.
     */
    private void requestAppendVideos(AIWatchStation station) {
        LogUtils.d(logTag, "getAppendVideoList() station = ", station);
        if (requesting) {
            LogUtils.w(logTag, "getAppendVideoList() is gettingData");
            return;
        }
        requesting = true;

        stationProvider.requestStationVideos(station, null,
                new ResultCallback<List<IAIWatchVideo>, ISdkError>() {
                    @Override
                    public void onError(ISdkError iSdkError) {
                        LogUtils.e(logTag, "getAppendVideoList() onError=", iSdkError);
                        requesting = false;
                    }

                    @Override
                    public void onSuccess(List<IAIWatchVideo> list) {
                        requesting = false;
                        LogUtils.d(logTag, "getAppendVideoList() station=", station,
                                "; list=", list);
                    }
                });
    }

    /**
     * Builds the three trailing placeholder rows with the localized loading text; this 3 is the
     * same count subtracted in getLastLoadablePosition and updateTextGradients.
     */
    private List<IAIWatchVideo> createLoadingVideos() {
        List<IAIWatchVideo> videoList = new ArrayList<>();
        for (int  i = 0; i < 3; i++) {
            videoList.add(new AIWatchLoadingVideo(context.getString(R.string.a_aiwatch_program_loading)));
        }
        return videoList;
    }

    /**
     * Inserts the batch at index in both videoList and the adapter; callers pass the first
     * placeholder's index so new rows land before the placeholders.
     */
    private void appendVideoList(List<IAIWatchVideo> list, int index) {
        LogUtils.d(logTag, "appendVideoList() pos=", index, "; list=", list);
        videoList.addAll(index, list);

        listAdapter.addVideos(index, list);
        listAdapter.notifyDataSetChanged();

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                updateTextGradients();
            }
        });
    }

    /**
     * Styles the rows on screen. The first visible row, unless it is row 0, gets the
     * transparent-then-opaque pair, and the last visible row gets opaque-then-transparent unless
     * it is the last real entry or a placeholder. The playing row uses the selected pair, and
     * every other row loses its gradient. Example: size 13 with rows 3 to 8 visible styles rows 3
     * and 8 (8 is below 9), while with rows 5 to 10 visible row 10 stays plain.
     */
    private void updateTextGradients() {
        int firstItemPosition = listContent.getFirstPosition();
        int lastItemPosition = listContent.getLastPosition();
        int lastLoadablePosition = videoList.size() - 3;

        for (int index = firstItemPosition; index < lastItemPosition + 1; index++) {
            AIWatchVideoListViewItem item =
                    (AIWatchVideoListViewItem) listContent.getViewByPosition(index);
            // Positions without a bound view are skipped.
            if (item == null) {
                continue;
            }
            if (index == firstItemPosition && index != 0) {
                if (index == playingPosition) {
                    item.setTextViewGradient(
                            selectedTransparentTextColor, selectedTextColor);
                } else {
                    item.setTextViewGradient(
                            normalTransparentTextColor, normalTextColor);
                }
            } else if (index == lastItemPosition
                    && index < (lastLoadablePosition - 1)) {
                if (index == playingPosition) {
                    item.setTextViewGradient(
                            selectedTextColor, selectedTransparentTextColor);
                } else {
                    item.setTextViewGradient(
                            normalTextColor, normalTransparentTextColor);
                }
            } else {
                item.clearTextViewGradient();
            }
        }
    }

    private void registerRefreshListener() {
        LogUtils.d(logTag, "registerStationRefreshListener()");
        stationProvider.registerStationRefreshListener(refreshListener);
    }

    private void unregisterRefreshListener() {
        LogUtils.d(logTag, "unRegisterStationRefreshListener()");
        stationProvider.unregisterStationRefreshListener(refreshListener);
    }

    /**
     * Sizes listContent for full-screen or windowed mode and creates the adapter, which
     * refreshPlayList attaches later. It also wires the row and scroll listeners and loads the
     * four gradient colours.
     */
    @Override
    protected void initView() {
        listContent = (AIWatchPlayerListContent) rootView.findViewById(R.id.a_aiwatch_programmlist_content);
        listContent.initView(fullScreen);

        if (fullScreen) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ResourceUtil.getDimen(R.dimen.dimen_283dp),
                    ResourceUtil.getDimen(R.dimen.dimen_720dp));
            listContent.setLayoutParams(params);
            listContent.setListParams(
                    ResourceUtil.getDimen(R.dimen.dimen_283dp),
                    ResourceUtil.getDimen(R.dimen.dimen_107dp),
                    ResourceUtil.getDimen(R.dimen.dimen_10dp),
                    ResourceUtil.getDimen(R.dimen.dimen_720dp));
            // Full-screen mode gets a half-transparent black backdrop, which show applies again.
            listContent.setBackgroundColor(Color.parseColor("#80000000"));
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ResourceUtil.getDimen(R.dimen.dimen_251dp),
                    ResourceUtil.getDimen(R.dimen.dimen_514dp));
            listContent.setLayoutParams(params);
            listContent.setListParams(
                    ResourceUtil.getDimen(R.dimen.dimen_251dp),
                    ResourceUtil.getDimen(R.dimen.dimen_107dp),
                    ResourceUtil.getDimen(R.dimen.dimen_10dp),
                    ResourceUtil.getDimen(R.dimen.dimen_514dp));
        }
        // 初始化播放列表适配器
        listAdapter = new AIWatchVideoAdapter(context, fullScreen);
        // 监听剧集列表项操作动作
        listContent.setAIWatchListener(itemListener);
        // 滚动调整文字渐变效果
        listContent.setOnScrollListener(scrollListener);

        // 字体颜色渐变
        normalTextColor = ResourceUtil.getColor(R.color.a_aiwatch_color_program_name_normal);
        normalTransparentTextColor = ResourceUtil.getColor(
                R.color.a_aiwatch_color_program_name_normal_transparent);
        selectedTextColor = ResourceUtil.getColor(R.color.local_common_select_text_color);
        selectedTransparentTextColor = ResourceUtil.getColor(
                R.color.a_aiwatch_color_program_name_select_transparent);
    }

    @Override
    public void requestPanelFocus() {
        LogUtils.d(logTag, "requestFocus()");
        if (listContent != null) {
            listContent.requestFocus();
        }
    }

    @Override
    public void hide() {
        // hide also clears the list data, so the next show starts from an empty list.
        LogUtils.d(logTag, "hide()");
        visible = false;
        if (listContent != null) {
            listContent.hide();
        }
        clear(); // 清除当前列表
    }

    @Override
    public void release() {
        // Detaches the refresh listener from the provider; hide leaves it registered.
        LogUtils.d(logTag, "release()");
        unregisterRefreshListener();
    }

    /**
     * Only stores the station; the list is not reloaded here.
     */
    public void setCurrentStation(AIWatchStation station) {
        LogUtils.d(logTag, "setCurrentStation() station = ", station);
        currentStation = station;
    }

    public void setVideoPlayListener(VideoSelectListener listener) {
        playListener = listener;
    }

    /**
     * The focus target is the last focused row, else the playing row, else row 0; an empty list
     * leaves focus unchanged.
     */
    public void setFocus() {
        if (ListUtils.isEmpty(videoList)) {
            LogUtils.e(logTag, "mVideoList is empty");
            return;
        }
        LogUtils.d(logTag,
                "setFocus() mSelectedPosition=",
                selectedPosition);

        if (selectedPosition != -1) {
            listContent.setFocusPosition(selectedPosition);
        } else {
            int position = playingPosition != -1 ? playingPosition : 0;
            listContent.setFocusPosition(position);
        }
        requestPanelFocus();
    }


    // 更新正在播放的子视频
    public void setPlayVideo(IAIWatchVideo video) {
        // pendingVideo is recorded first, even for null or the current video. First playback, or a
        // video from the playing station, goes through updatePlayVideo. A video from another
        // station whose station differs from currentStation switches stations: cached sub-videos
        // are shown at once, otherwise the panel is cleared and the videos are requested without
        // focus.
        LogUtils.d(logTag, "setPlayVideo() video=", video);
        pendingVideo = video;
        if (video != null && playingVideo != video) {
            AIWatchStation newStation = video.getParentStation();
            // 播放器还没有初始化时，或者是同一个station
            if ((playingVideo == null
                    || playingVideo.getParentStation() == newStation)) {
                updatePlayVideo(video);
            } else {
                // Reached when the station differs from the playing video's; with no current
                // station, or a matching one, it is handled as an update within the station.
                if (currentStation == null || currentStation == newStation) {
                    updatePlayVideo(video);
                } else { // 换剧集
                    currentStation = newStation;
                    List<IAIWatchVideo> list = currentStation.getSubVideos();
                    if (!ListUtils.isEmpty(list)) {
                        setVideoList(list);
                        show(false);
                    } else {
                        clear();
                        refreshListener.setFocusOnShow(false);
                        requestVideoList(currentStation);
                    }
                }
            }
        } else {
            LogUtils.d(logTag, "setPlayVideo mPlayAIWatchVideo == video");
        }
    }

    /**
     * Replaces the contents and appends three placeholders without touching the adapter; show does
     * the binding. An empty input shows the error text and keeps the old list.
     */
    public void setVideoList(List<IAIWatchVideo> list) {
        LogUtils.d(logTag, ">>setVideoList() videoList=", ListUtils.getCount(list));
        if (ListUtils.isEmpty(list)) {
            listContent.showError(context.getResources()
                    .getString(R.string.a_aiwatch_carousel_list_error));
            return;
        }
        videoList.clear();
        videoList.addAll(list);
        videoList.addAll(createLoadingVideos()); // 默认有虚拟的数据
        LogUtils.d(logTag, "<<setVideoList() videoList.size=", list.size());
    }

    // 请求父视频列表
    private void requestVideoList(AIWatchStation station) {
        // A non-empty result is checked against currentStation through the first entry's parent
        // station.
        LogUtils.i(logTag, "requestVideoList() station=", station);
        stationProvider.requestStationVideos(station, null,
                new ResultCallback<List<IAIWatchVideo>, ISdkError>() {
                    @Override
                    public void onError(ISdkError iSdkError) {
                        LogUtils.e(logTag, "requestVideoList() onError:", iSdkError);
                    }

                    @Override
                    public void onSuccess(List<IAIWatchVideo> list) {
                        LogUtils.i(logTag, "requestVideoList() station=",
                                station, "; list=", list);
                        if (ListUtils.isEmpty(list)) {
                            LogUtils.e(logTag, "requestVideoList() list is empty");
                            return;
                        }
                        // 若返回的不是当前选中的剧集，忽略当次请求
                        if (currentStation != null) {
                            final AIWatchStation newStation =
                                    list.get(0).getParentStation();
                            if (currentStation != newStation) {
                                LogUtils.e(logTag,
                                        "requestVideoList() mCurrentStation != list.get(0).getParentStation()");
                                return;
                            }
                        }
                    }
                });
    }

    //加载剧集下的数据列表
    public void show(boolean show) {
        // The argument asks for focus and is honoured only in full screen. With data, the list is
        // bound, the pending video is resolved and focus moves to the playing row. Without data, a
        // loading view appears after 200 ms unless a list was bound meanwhile, and the current
        // station's videos are requested with the focus wish kept in refreshListener.
        LogUtils.d(logTag, "show() mVideoList=", ListUtils.getCount(videoList));
        dataLoaded = false;
        visible = true;
        if (!ListUtils.isEmpty(videoList)) {
            dataReady = true;
            // Runs before updatePlayingPosition so the index is computed for the resolved entry.
            syncPlayVideo();
            dataLoaded = true;
            refreshPlayList(videoList);
            listContent.showList(false);
            if (fullScreen) {
                listContent.setBackgroundColor(Color.parseColor("#80000000"));
            } else {
                listContent
                        .setBackgroundColor(Color.parseColor("#00000000"));
            }

            updatePlayingPosition();

            if (playingPosition != -1) {
                listContent.setFocusPosition(playingPosition);
            }

            if (show && fullScreen) {
                setFocus();
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateTextGradients();
                }
            });
        } else {
            mainHandler.postDelayed(new Runnable() {// 空数据显示
                @Override
                public void run() {
                    if (!dataLoaded) {
                        listContent.showLoading();
                        listContent.setBackgroundColor(Color.parseColor("#0FFFFFFF"));
                    }
                }
            }, 200);

            // 重新刷新该剧集列表
            if (currentStation != null) {
                refreshListener.setFocusOnShow(show);
                requestVideoList(currentStation);
            }
        }
    }

    /**
     * Resets positions, list data and selection but keeps playingVideo, pendingVideo and
     * currentStation, so a later show can locate the same video again.
     */
    public void clear() { // 清掉所有数据
        LogUtils.d(logTag, "clear()");
        dataReady = false;
        playingPosition = -1;
        videoList.clear(); // 清除展示内容
        selectedPosition = -1;
        listAdapter.setPlayingIndex(-1);
        clearSelectIndex();
    }


    public void clearSelectIndex() {
        LogUtils.d(logTag, "clearSelectIndex()");
        selectedVideo = null;
    }

    // 在当前列表中定位要播放的视频
    private void syncPlayVideo() {
        // selectedVideo and playingVideo both become pendingVideo's list entry, or null when it is
        // not in the list.
        if (pendingVideo != null && !ListUtils.isEmpty(videoList)) {
            selectedVideo = findPlayVideo(pendingVideo);
            playingVideo = selectedVideo;
        }
    }

    // 获取剧集播放下标
    public int getPlayingPosition() {
        LogUtils.i(logTag, "getPlayingPosition() mPlayingPosition=", playingPosition);
        int position = playingPosition;
        // Used only when no row is marked as playing; the index found by identity is within the
        // station's own sub-video list, not within videoList.
        if (position < 0 && pendingVideo != null
                && pendingVideo.getParentStation() != null) {
            List<IAIWatchVideo> videoList =
                    pendingVideo.getParentStation().getSubVideos();
            if (!ListUtils.isEmpty(videoList)) {
                for (int index = 0; index < videoList.size(); index++) {
                    if (pendingVideo == videoList.get(index)) {
                        LogUtils.i(logTag, "getPlayingPosition() position=",
                                index);
                        position = index;
                    }
                }
            }
        }
        return position;
    }

    public int getCurrentPosition() {
        LogUtils.d(logTag, "getCurPosition() curPosition="
                , listContent.getFocusPosition());
        // Read from listContent rather than from selectedPosition.
        return listContent.getFocusPosition();
    }

    public List<IAIWatchVideo> getVideoList() {
        return videoList;
    }

    //  计算可视化后排下的元素数据
    public List<IAIWatchVideo> getVisibleItems() {
        // Returns the entries on screen, placeholders included; the result is empty when the
        // visible range starts below 0 or reaches past the end of videoList.
        LogUtils.d(logTag, "getVisibleItem()");
        List<IAIWatchVideo> visibleList = new ArrayList<>();
        if (ListUtils.isEmpty(videoList)) {
            LogUtils.e(logTag, "getVisibleItem() mVideoList is empty");
            return visibleList;
        }

        // 可见焦点
        int firstItemPosition = listContent.getFirstPosition();
        int lastItemPosition = listContent.getLastPosition();
        LogUtils.d(logTag, "getVisibleItem() firstItemPosition="
                , firstItemPosition, "; lastItemPosition=", lastItemPosition);
        if (firstItemPosition >= 0
                && lastItemPosition <= (videoList.size() - 1)) {
            // 非空的条件下，可见范围内的焦点
            for (int i = firstItemPosition; i <= lastItemPosition; i++) {
                visibleList.add(videoList.get(i));
            }
            LogUtils.d(logTag, "getVisibleItem() visibleList="
                    , visibleList);
            LogUtils.d(logTag, "getVisibleItem() visibleList.size()="
                    , visibleList.size());
        }
        return visibleList;
    }

    @Override
    public View getFocusedView() {
        return listContent.getFocusedChild();
    }
}
