/*
 * Builds a three-level picker inside the player, with top-level stations, their sub-stations and
 * each sub-station's videos, held in three panels that share one item listener. show() makes the
 * view visible and clears the panel that will be filled. It then asks the service for stations;
 * the async result stores the station list and attrs, and showStationPanel fills the top panel
 * (full screen) or the sub-station panel (windowed), preselecting the branch of the playing video.
 * Selecting an item fills the next level, and clicking one moves focus rightward and sends a
 * channel pingback. Focus changes schedule a detail pingback 600 ms later on a main-looper
 * handler, which a newer focus change or hide() cancels. dispatchKeyEvent moves focus between
 * panels on D-pad left and right, and currentVideo, stationList and attrs are the state shared by
 * all these paths.
 */
package com.norlelor.video.app.aiwatch.player.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.data.aiwatch.ItvWatchAsYouLikeV2AttrsData;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.app.aiwatch.player.utils.AIWatchPingbackUtils;
import com.norlelor.video.app.aiwatch.player.utils.AIWatchPingbackUtils.ChannelPingbackBuilder;
import com.norlelor.video.app.aiwatch.player.utils.AIWatchPingbackUtils.DetailPingbackBuilder;
import com.norlelor.video.app.aiwatch.player.utils.ShakeAnimationUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchService;
import com.norlelor.video.lib.share.sdk.player.util.ResultCallback;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.share.player.module.aiwatch.ABTestMode;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout that inflates its own layout and wraps it in three panel helpers. The
 * constructor calls initViews at once, so every panel exists before any public method can run.
 */
public class AIWatchStationView extends RelativeLayout {
    private ABTestMode abTestMode;
    /**
     * Starts at VIDEO and changes only in windowed mode, through updateFocusLocation.
     * setProgramFocus reads it to decide which panel gets focus back, so in full screen it stays
     * VIDEO.
     */
    private int focusLocation = FOCUS_LOCATION_VIDEO;
    private AIWatchStationPanel stationPanel;
    private AIWatchSubStationPanel stationListView;
    private VideoListView videoListView;
    /**
     * Replaced wholesale by each successful request, and may become whatever the service returned
     * as the pair's first element. setCurrentVideo checks it for null and empty before touching
     * any panel.
     */
    private List<AIWatchStation> stationList = new ArrayList<>();
    /**
     * Bound to the main looper so the delayed pingback runnables touch the panels on the UI
     * thread. All of them share one message what, so a single removeMessages call cancels
     * whichever is pending.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private boolean mIsFullScreen;

    /**
     * Set on every delayed detail-pingback message so that onItemFocusChanged and hide() can drop
     * a pending one.
     */
    private final static int MESSAGE_WHAT_SEND_DETAIL_PINGBACK = 1;
    /**
     * itemListener branches on these tags to tell which level an event came from: 1 is a top
     * station, 2 a sub-station, 3 a video.
     */
    private final static int ITEM_LIST_TAG_STATION = 1;
    private final static int ITEM_LIST_TAG_SUB_STATION = 2;
    private final static int ITEM_LIST_TAG_VIDEO = 3;
    /**
     * Values for focusLocation: VIDEO means the video panel last held focus, STATION means the
     * sub-station panel did.
     */
    private final static int FOCUS_LOCATION_VIDEO = 0;
    private final static int FOCUS_LOCATION_STATION = 1;
    /**
     * Appends the hex identity hash so that log lines from separate instances, such as a
     * full-screen one and a windowed one, can be told apart.
     */
    private String mLogTag = "Player/Ui/AIWatchStationView@"+Integer.toHexString(hashCode());

    /**
     * Filled from the second element of the station result and null until a request succeeds. Each
     * pingback copies area, event id and bucket from it only when it is non-null.
     */
    private ItvWatchAsYouLikeV2AttrsData attrs;
    /**
     * One listener shared by all three panels (see initViews), so one object routes every click,
     * selection and focus change by tag.
     */
    ItemEventListener itemListener = new ItemEventListener() {
        // A click on a top station moves focus into the sub-station panel only when the station
        // has sub-stations; otherwise only the selection mark changes. Every level then sends a
        // channel pingback whose page id is the service session id and whose label is the 1-based
        // row.
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder, Object data, int tag) {
            LogUtils.d(mLogTag, "onItemClick() tag=", tag);

            ChannelPingbackBuilder builder = new ChannelPingbackBuilder();
            if (tag == ITEM_LIST_TAG_STATION) {
                com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation station = (com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation) data;
                if (!ListUtils.isEmpty(station.getSubStations())) {
                    stationPanel.updateSelectedPosition(true);
                    stationPanel.loseStationFocus();
                    stationListView.requestFocus();
                } else {
                    stationPanel.updateSelectedPosition(false);
                }

                //setting for channel pingback
                builder.setPageName(station.getName());
                // getLayoutPosition is 0-based, so the third row (position 2) gives the label "3".
                builder.setLabel(String.valueOf(holder.getLayoutPosition() + 1));
                builder.setCardName("");
                builder.setBlockName("");
                builder.setPageId(stationRequester.getSessionId());
                // At this level the top station's rank and id go into the tv id and video id
                // fields, and the card and album fields stay empty.
                builder.setTvId(String.valueOf(station.getRank()));
                builder.setVideoId(String.valueOf(station.getStationId()));
                builder.setCardId("");
                builder.setAlbumId("");
                builder.setRseat("");

                if (attrs != null) {
                    builder.setChannelId(attrs.getArea());
                    builder.setSourceId(attrs.getEventId());
                    builder.setChannelName(attrs.getBucket());
                }
                LogUtils.i(mLogTag, "onItemClick,LISTTAG_SUB_STATION -> parentStation.getRank() =", station.getRank(),
                        " parentStation.getStationId() = ", station.getStationId());
                AIWatchPingbackUtils.sendChannelPingback(builder, abTestMode, mIsFullScreen, true);
            } else if (tag == ITEM_LIST_TAG_SUB_STATION) {
                // Focus jumps to the video panel only when it already holds videos; that list was
                // filled when this sub-station was selected or lost focus.
                if (!ListUtils.isEmpty(videoListView.getVideoList())) {
                    stationListView.showSelectedStation(true);
                    stationListView.loseStationFocus();
                    videoListView.requestPanelFocus();
                } else {
                    stationListView.showSelectedStation(false);
                }

                com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation station = (com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation) data;
                // Builds the pingback path from two levels: the parent's rank and id go in the tv
                // id and video id fields, the clicked sub-station's rank and id in the card id and
                // album id fields.
                com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation parentStation = station.getParentStation();
                //setting channel pingback
                builder.setPageName(station.getName());
                // Same 1-based row label as at the top level.
                builder.setLabel(String.valueOf(holder.getLayoutPosition() + 1));
                builder.setCardName("");
                builder.setBlockName("");
                builder.setPageId(stationRequester.getSessionId());
                builder.setTvId(String.valueOf(parentStation.getRank()));
                builder.setVideoId(String.valueOf(parentStation.getStationId()));
                builder.setCardId(String.valueOf(station.getRank()));
                builder.setAlbumId(String.valueOf(station.getStationId()));
                builder.setRseat("");

                if (attrs != null) {
                    builder.setChannelId(attrs.getArea());
                    builder.setSourceId(attrs.getEventId());
                    builder.setChannelName(attrs.getBucket());
                }

                LogUtils.i(mLogTag, "onItemClick,LISTTAG_SUB_STATION -> parentStation.getRank() =", parentStation.getRank(),
                        " parentStation.getStationId() = ", parentStation.getStationId());

                AIWatchPingbackUtils.sendChannelPingback(builder,abTestMode, mIsFullScreen, true);
            } else if (tag == ITEM_LIST_TAG_VIDEO) {
                // Walks up two levels, from video to sub-station (iFilm) to top station, so the
                // pingback carries the full path in the same fields as the sub-station case.
                com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo video = (com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo) data;
                com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation iFilm = video.getParentStation();
                com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation parentStation = iFilm.getParentStation();

                //setting channel pingback
                builder.setPageName(iFilm.getName());
                // Row position appears twice here: as the label and, only at this level, as rseat.
                builder.setLabel(String.valueOf(holder.getLayoutPosition() + 1));
                // At the video level the card name carries the video's channel id and the block
                // name its tv id.
                builder.setCardName(String.valueOf(video.getChannelId()));
                builder.setBlockName(video.getTvId());
                builder.setPageId(stationRequester.getSessionId());
                builder.setTvId(String.valueOf(parentStation.getRank()));
                builder.setVideoId(String.valueOf(parentStation.getStationId()));
                builder.setCardId(String.valueOf(iFilm.getRank()));
                builder.setAlbumId(String.valueOf(iFilm.getStationId()));
                builder.setRseat(String.valueOf(holder.getLayoutPosition() + 1));

                if (attrs != null) {
                    builder.setChannelId(attrs.getArea());
                    builder.setSourceId(attrs.getEventId());
                    builder.setChannelName(attrs.getBucket());
                }

                LogUtils.i(mLogTag, "onItemClick,LISTTAG_VIDEO -> parentStation.getRank() =", parentStation.getRank(),
                        " parentStation.getStationId() = ", parentStation.getStationId());

                AIWatchPingbackUtils.sendChannelPingback(builder,abTestMode, mIsFullScreen, true);
            }
        }

        // Ignores null data and calls made while this view or an ancestor is hidden. Selecting a
        // top station refills the sub-station panel, and selecting a sub-station refills the video
        // panel.
        @Override
        public void onItemSelected(Object data, int tag, boolean focus) {
            LogUtils.d(mLogTag, "onListShow() tag=", tag, "; data=", data, "; isShown():", isShown());

            if (data == null || !isShown()) {
                return;
            }

            if (tag == ITEM_LIST_TAG_STATION) {
                // Null when no video is playing; it then falls back to the first sub-station as
                // the preselected item.
                com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation currentSubStation = currentVideo == null ? null : currentVideo.getParentStation();
                com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation station = (com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation) data;
                // The list is cleared first, so a station with no sub-stations and no playing
                // video leaves the panel empty but still shown.
                stationListView.clearStationList();
                if (currentSubStation != null) {
                    stationListView.setSubStationList(station.getSubStations(), currentSubStation);
                } else if (!ListUtils.isEmpty(station.getSubStations())) {
                    stationListView.setSubStationList(station.getSubStations(), station.getSubStations().get(0));
                }
                // Shown with true here, whereas the focus-loss path in onItemFocusChanged shows
                // the same list with false.
                stationListView.show(true);
            } else if (tag == ITEM_LIST_TAG_SUB_STATION) {
                com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation station = (com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation) data;
                // Order matters: clear, then set the station, then set videos only when there are
                // any, then mark the playing video, then show with the caller's focus flag.
                videoListView.clear();
                videoListView.setCurrentStation(station);

                List<com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo> videos = station.getSubVideos();
                if (!ListUtils.isEmpty(videos)) {
                    videoListView.setVideoList(videos);
                }
                // Called even when the list is empty or currentVideo is null, so the playing mark
                // always reflects the current video.
                videoListView.setPlayVideo(currentVideo);
                videoListView.show(focus);
            }
        }

        // Every call first cancels any pending detail pingback, so rapid moves send only the last
        // one. For example, focus on A at 0 ms and on B at 300 ms drops A's message, and B's fires
        // at 900 ms.
        @Override
        public void onItemFocusChanged(RecyclerView.ViewHolder holder, boolean gainFocus, Object data, int tag) {
            LogUtils.d(mLogTag, "onItemFocusChanged() tag=", tag, "; data=", data);

            if (data == null) {
                return;
            }
            LogUtils.d(mLogTag, "onItemFocusChanged() mAIWatchVideo=", currentVideo);

            DetailPingbackBuilder builder = new DetailPingbackBuilder();
            // Runs before the null-parent early returns below, so even an incomplete video item
            // still cancels the earlier pending pingback.
            handler.removeMessages(MESSAGE_WHAT_SEND_DETAIL_PINGBACK);

            if (tag == ITEM_LIST_TAG_STATION) {
                com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation station = (com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation) data;

                // When a top station loses focus, the sub-station panel is refilled without taking
                // focus (show(false)), using the same preselection rule as onItemSelected.
                if (!gainFocus) {
                    com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation currentSubStation = currentVideo == null ? null : currentVideo.getParentStation();

                    stationListView.clearStationList();
                    if (currentSubStation != null) {
                        stationListView.setSubStationList(station.getSubStations(), currentSubStation);
                    } else if (!ListUtils.isEmpty(station.getSubStations())) {
                        stationListView.setSubStationList(station.getSubStations(), station.getSubStations().get(0));
                    }
                    stationListView.show(false);
                }

                // A detail pingback is scheduled only while a video is playing. Its label is the
                // playing video's channel id, not anything from the focused item.
                if (currentVideo != null) {
                    // set detail pingback and send after 600ms
                    builder.setPageName(station.getName());
                    builder.setLabel(String.valueOf(currentVideo.getChannelId()));
                    builder.setBlockName("");

                    builder.setPageId(stationRequester.getSessionId());
                    builder.setTvId(String.valueOf(station.getRank()));
                    builder.setVideoId(String.valueOf(station.getStationId()));
                    builder.setCardId("");
                    builder.setAlbumId("");
                    builder.setRseat("");

                    if (attrs != null) {
                        builder.setChannelId(attrs.getArea());
                        builder.setSourceId(attrs.getEventId());
                        builder.setChannelName(attrs.getBucket());
                    }

                    // The runnable becomes the message callback; what is set before sending so
                    // removeMessages can match it. Visible items are read when it runs, so the
                    // play url reflects the video list 600 ms after focus, not at focus time.
                    Message msg = Message.obtain(handler, new Runnable() {
                        @Override
                        public void run() {
                            builder.setPlayUrl(AIWatchPingbackUtils.getChannelItemShowListStr(videoListView.getVisibleItems()));
                            AIWatchPingbackUtils.sendDetailPingback(builder,abTestMode,mIsFullScreen,true);
                        }
                    });
                    msg.what = MESSAGE_WHAT_SEND_DETAIL_PINGBACK;
                    handler.sendMessageDelayed(msg, 600);
                } else {
                    LogUtils.i(mLogTag, "onItemFocusChanged,LISTTAG_STATION -> null mAIWatchVideo");
                }
            } else if (tag == ITEM_LIST_TAG_SUB_STATION) {
                com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation station = (com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation) data;
                com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation parentStation = station.getParentStation();
                // When a sub-station loses focus, the video panel is reset to that sub-station's
                // videos without taking focus.
                if (!gainFocus) {
                    videoListView.clear();
                    videoListView.setCurrentStation(station);

                    List<com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo> videos = station.getSubVideos();
                    if (!ListUtils.isEmpty(videos)) {
                        videoListView.setVideoList(videos);
                    }
                    videoListView.show(false);
                }
                if (currentVideo != null) {
                    // set detail pingback and send after 600ms
                    builder.setPageName(station.getName());
                    builder.setLabel(String.valueOf(currentVideo.getChannelId()));
                    builder.setBlockName("");

                    builder.setPageId(stationRequester.getSessionId());
                    // Same field mapping as the click pingback: the parent goes in the tv and
                    // video fields, this sub-station in the card and album fields.
                    builder.setTvId(String.valueOf(parentStation.getRank()));
                    builder.setVideoId(String.valueOf(parentStation.getStationId()));
                    builder.setCardId(String.valueOf(station.getRank()));
                    builder.setAlbumId(String.valueOf(station.getStationId()));
                    builder.setRseat("");

                    if (attrs != null) {
                        builder.setChannelId(attrs.getArea());
                        builder.setSourceId(attrs.getEventId());
                        builder.setChannelName(attrs.getBucket());
                    }

                    Message msg = Message.obtain(handler, new Runnable() {
                        @Override
                        public void run() {
                            builder.setPlayUrl(AIWatchPingbackUtils.getChannelItemShowListStr(videoListView.getVisibleItems()));
                             AIWatchPingbackUtils.sendDetailPingback(builder,abTestMode, mIsFullScreen, true);
                        }
                    });
                    msg.what = MESSAGE_WHAT_SEND_DETAIL_PINGBACK;
                    handler.sendMessageDelayed(msg, 600);

                } else {
                    LogUtils.i(mLogTag, "onItemFocusChanged,LISTTAG_SUB_STATION -> null mAIWatchVideo");
                }
            } else if (tag == ITEM_LIST_TAG_VIDEO) {
                com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo video = (com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo) data;
                com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation iFilm = video.getParentStation();
                // Both parent links must be present to build the path; otherwise the method logs
                // and returns with nothing scheduled.
                if (iFilm == null) {
                    LogUtils.e(mLogTag, "onItemFocusChanged subStation -> null");
                    return;
                }

                com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation parentStation = iFilm.getParentStation();
                if (parentStation == null) {
                    LogUtils.e(mLogTag, "onItemFocusChanged parentStation -> null");
                    return;
                }

                if (currentVideo != null) {
                    // set detail pingback and send after 600ms
                    builder.setPageName(iFilm.getName());
                    // Block name is the playing video's tv id, while the card and album fields
                    // come from the focused video's sub-station.
                    builder.setLabel(String.valueOf(currentVideo.getChannelId()));
                    builder.setBlockName(currentVideo.getTvId());

                    builder.setPageId(stationRequester.getSessionId());
                    builder.setTvId(String.valueOf(parentStation.getRank()));
                    builder.setVideoId(String.valueOf(parentStation.getStationId()));
                    builder.setCardId(String.valueOf(iFilm.getRank()));
                    builder.setAlbumId(String.valueOf(iFilm.getStationId()));

                    if (attrs != null) {
                        builder.setChannelId(attrs.getArea());
                        builder.setSourceId(attrs.getEventId());
                        builder.setChannelName(attrs.getBucket());
                    }
                    // Overrides the source id just taken from attrs, so at this level it never
                    // holds the event id when a video is playing.
                    if (video.getElementAlbum() == null) {//无专辑的单视频传入tv_id
                        builder.setSourceId(video.getTvId());
                    }else {
                        builder.setSourceId(video.getAlbumId());
                    }
                    // Uses the video panel's current position (1-based) rather than the holder
                    // position used by the click pingback.
                    builder.setRseat(String.valueOf(videoListView.getCurrentPosition()+1));

                    LogUtils.i(mLogTag, "onItemFocusChanged,LISTTAG_VIDEO -> parentStation.getRank() =", parentStation.getRank(),
                            " parentStation.getStationId() = ", parentStation.getStationId());

                    Message msg = Message.obtain(handler, new Runnable() {
                        @Override
                        public void run() {
                            builder.setPlayUrl(AIWatchPingbackUtils.getChannelItemShowListStr(videoListView.getVisibleItems()));
                            AIWatchPingbackUtils.sendDetailPingback(builder,abTestMode, mIsFullScreen, false);
                        }
                    });
                    msg.what = MESSAGE_WHAT_SEND_DETAIL_PINGBACK;
                    handler.sendMessageDelayed(msg, 600);
                } else {
                    LogUtils.i(mLogTag, "onItemFocusChanged,LISTTAG_VIDEO -> null mAIWatchVideo");
                }
            }
        }
    };
    /**
     * Supplies the stations and the session id used as page id in every pingback. It is also
     * handed to VideoListView.
     */
    private final AIWatchService stationRequester;
    private Context context;
    /**
     * The playing video. It drives preselection in every panel and gates every detail pingback;
     * setCurrentVideo sets it.
     */
    private IAIWatchVideo currentVideo;

    /**
     * isFullScreen is fixed for the life of the view. It decides which panel show() reveals, how
     * showStationPanel fills panels and which key branches apply.
     */
    public AIWatchStationView(Context context, boolean isFullScreen, AIWatchService stationRequester) {
        super(context);
        this.context = context;
        mIsFullScreen = isFullScreen;
        this.stationRequester = stationRequester;
        LogUtils.d(mLogTag, "init AIWatchStationView> isFullScreen = " ,isFullScreen);
        initViews();
    }

    /**
     * Asynchronous. On error only a log is written, so the panel cleared by show() stays empty.
     */
    private void getStationList() {
        LogUtils.d(mLogTag, "getStationList()");

        stationRequester.requestStations(new ResultCallback<Pair<List<AIWatchStation>, ItvWatchAsYouLikeV2AttrsData>, ISdkError>() {
            @Override
            public void onError(ISdkError t) {
                LogUtils.e(mLogTag, "getStationList() onError=", t);
            }

            @Override
            public void onSuccess(Pair<List<AIWatchStation>, ItvWatchAsYouLikeV2AttrsData> dataPair) {
                LogUtils.d(mLogTag, "getStationList() set() data=", dataPair);
                if (dataPair == null) {
                    return;
                }
                // Both fields are assigned before the empty check, so an empty result still
                // replaces the old list and attrs, and setCurrentVideo then stops early.
                stationList = dataPair.first;
                attrs = dataPair.second;
                if (ListUtils.isEmpty(stationList)) {
                    LogUtils.e(mLogTag, "getStationList() mStationList is empty");
                    return;
                }
                // Runs only with a non-empty list, which showStationPanel relies on when it reads
                // the first element.
                showStationPanel();
            }
        });
    }

    private void initViews() {
        // Inflates with this as the root and attaches the layout. All three panels wrap the same
        // inflated view and receive the same listener.
        View view = LayoutInflater.from(context).inflate(R.layout.a_aiwatch_aiwatch_channelcontent, this);

        stationPanel = new AIWatchStationPanel(view, mIsFullScreen);
        stationPanel.setItemListener(itemListener);

        stationListView = new AIWatchSubStationPanel(view, mIsFullScreen);
        stationListView.setItemListener(itemListener);

        videoListView = new VideoListView(view, mIsFullScreen, stationRequester);
        videoListView.setItemListener(itemListener);
    }

    /**
     * Windowed mode only: records which of the sub-station or video panels holds focus, and leaves
     * the value unchanged when neither does. dispatchKeyEvent calls it before handling the key, so
     * it reflects focus before the key moves it.
     */
    private void updateFocusLocation() {
        if (mIsFullScreen) {
            return;
        }

        if (stationListView.hasFocus()) {
            focusLocation = FOCUS_LOCATION_STATION;
        } else if (videoListView.hasFocus()) {
            focusLocation = FOCUS_LOCATION_VIDEO;
        }
        LogUtils.d(mLogTag, "setFocusLocation() mFocusLocation = " ,focusLocation );
    }


    /**
     * Full screen fills the top panel, selecting the playing video's top station or else the first
     * station. Windowed fills the sub-station panel with the playing branch, or else the first
     * station's sub-stations with the first one preselected (null if there are none).
     */
    private void showStationPanel() {
        com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation currentSubStation = currentVideo == null ? null : currentVideo.getParentStation();
        LogUtils.d(mLogTag, "showStationPanel() currentSubStation=", currentSubStation);

        if (mIsFullScreen) {
            if (currentSubStation != null) {
                // currentSubStation is a sub-station, so its parent is the top station whose id
                // marks the selection.
                stationPanel.setStationList(stationList, currentSubStation.getParentStation().getStationId());
            } else {
                stationPanel.setStationList(stationList, stationList.get(0).getStationId());
            }
            stationPanel.show();
        } else {
            List<com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation> subStationList;
            com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation subStation;

            if (currentSubStation != null) {
                subStationList = currentSubStation.getParentStation().getSubStations();
                subStation = currentSubStation;
            } else {
                subStationList = stationList.get(0).getSubStations();
                subStation = null;
                if (!ListUtils.isEmpty(subStationList)) {
                    subStation = subStationList.get(0);
                }
            }

            stationListView.setSubStationList(subStationList, subStation);
            stationListView.show(true);
        }
    }

    /**
     * Clears the selection highlight in the video panel. The key handler calls it whenever focus
     * leaves that panel.
     */
    public void clearProgramSelectIndex() {
        videoListView.clearSelectIndex();
    }

    /**
     * keyAction is true only for the first ACTION_DOWN of a press, so repeats and key-ups trigger
     * no panel moves, yet LEFT and RIGHT are still consumed. BACK and UP clean up highlight state
     * and then fall through to super; LEFT and RIGHT always return from the switch and never reach
     * super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtils.d(mLogTag, "dispatchKeyEvent(", event, ")");
        boolean keyAction = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            keyAction = true;
        }

        // Must run before the switch so that setProgramFocus later restores focus to the panel
        // held before this key.
        updateFocusLocation();

        switch (event.getKeyCode()) {
            // In windowed mode BACK marks the sub-station selection and drops its focus look, or
            // clears the video selection; super then handles the key itself.
            case KeyEvent.KEYCODE_BACK:
                if (stationListView.hasFocus() && !mIsFullScreen) {
                    stationListView.showSelectedStation(true);
                    stationListView.loseStationFocus();
                }

                if (videoListView.hasFocus() && !mIsFullScreen) {
                    clearProgramSelectIndex();
                }
                break;
            // At row 0 of either list in windowed mode, highlight state is cleared before super
            // moves focus up and out. The up target is the id given to setListViewNextFocusUpId.
            case KeyEvent.KEYCODE_DPAD_UP:
                if (stationListView.hasFocus() && keyAction) {
                    if (stationListView.getCurPosition() == 0) {
                        if (!mIsFullScreen) {
                            stationListView.showSelectedStation(true);
                            stationListView.loseStationFocus();
                        }
                    }
                }

                if (videoListView.hasFocus() && keyAction) {
                    if (videoListView.getCurrentPosition() == 0) {
                        if (!mIsFullScreen) {
                            clearProgramSelectIndex();
                        }

                    }
                }
                //再回到父类去处理其它按键事件
                break;
            // From the video panel, focus goes to the sub-station panel only when that panel has
            // items, and the key is consumed either way. From the sub-station panel, full screen
            // hands focus to the top panel, while windowed clears the focus look and returns
            // false.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (videoListView.hasFocus() && keyAction) {
                    if (!ListUtils.isEmpty(stationListView.getStationList())) {
                        stationListView.requestFocus();
                        clearProgramSelectIndex();
                    }
                    return true;
                }

                if (stationListView.hasFocus() && keyAction) {
                    if (mIsFullScreen) {
                        stationListView.showSelectedStation(true);
                        stationListView.loseStationFocus();
                        stationPanel.requestStationFocus();
                        return true;
                    }
                    stationListView.showSelectedStation(true);
                    stationListView.loseStationFocus();
                    return false;
                }
                if (stationPanel.hasFocus() && keyAction) {
                    if (mIsFullScreen) {
                        // In full screen, LEFT on the top station panel closes the station
                        // overlay (view key 11) through the player view controller.
                        PlayerViewController.getInstance().hideView(11);
                    }
                }
                // Every other LEFT, including repeats and keys with no matching panel, is consumed
                // here.
                return true;
            // Moves focus one level right only when the next panel has items. In full screen, a
            // shown video panel consumes RIGHT by shaking its focused item, and that check comes
            // before the focus check, so there the selection-clearing branch is never reached.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (stationPanel.hasFocus() && keyAction) {
                    if (!ListUtils.isEmpty(stationListView.getStationList())) {
                        stationPanel.updateSelectedPosition(true);
                        stationPanel.loseStationFocus();
                        stationListView.requestFocus();
                    }
                    return true;
                }
                if (stationListView.hasFocus() && keyAction) {
                    if (!ListUtils.isEmpty(videoListView.getVideoList())) {
                        stationListView.showSelectedStation(true);
                        stationListView.loseStationFocus();
                        videoListView.requestPanelFocus();
                    }
                    return true;
                }
                if (videoListView.isShown() && mIsFullScreen && keyAction) {
                    if (videoListView.getFocusedView() != null) {
                        ShakeAnimationUtils.shakeView(context, videoListView.getFocusedView(), View.FOCUS_RIGHT);
                    }
                    return true;
                }
                // Only windowed mode gets here with the video panel focused: the selection is
                // cleared and false is returned without calling super.
                if (videoListView.hasFocus() && keyAction) {
                    clearProgramSelectIndex();
                    //焦点在program区域，按右键，焦点条不动，清掉选中态
                    return false;
                }
                // Any other RIGHT is consumed.
                return true;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Null until the first successful station request.
     */
    public ItvWatchAsYouLikeV2AttrsData getAttrs() {
        return attrs;
    }

    public int getPlayStationPosition() {
        return stationListView.getPlayingPosition();
    }

    public int getPlayVideoPosition() {
        return videoListView.getPlayingPosition();
    }

    /**
     * The pending pingback is cancelled first, so no detail pingback fires after the view is
     * hidden.
     */
    public void hide() {
        LogUtils.d(mLogTag,"hide()");
        handler.removeMessages(MESSAGE_WHAT_SEND_DETAIL_PINGBACK);
        stationPanel.hide();
        stationListView.hide();
        videoListView.hide();
        setVisibility(View.GONE);
    }

    /**
     * Hides first, which also cancels the pending pingback, and only then releases the video
     * panel.
     */
    public void release() {
        LogUtils.d(mLogTag,"release()");
        hide();
        videoListView.release();
    }

    /**
     * Passed to every pingback. The delayed runnables read the field when they run, so a change
     * within the 600 ms window applies to the pending send.
     */
    public void setABTestMode(ABTestMode abTestMode){
        this.abTestMode = abTestMode;
    }

    /**
     * Passing the same instance again does nothing. A null video is stored but touches no view.
     * Before stations arrive the video is stored and shown later by showStationPanel.
     */
    public void setCurrentVideo(IAIWatchVideo video) {
        LogUtils.d(mLogTag, "setCurrentVideo() video = ", video);
        // Compares by reference, so an equal but distinct instance still goes through the full
        // update.
        if (currentVideo == video) {
            LogUtils.w(mLogTag, "setCurrentVideo() the mAIWatchVideo is equal video");
            return;
        }
        currentVideo = video;

        if (video == null) {
            return;
        }

        if (stationList == null || stationList.isEmpty()) {
            LogUtils.e(mLogTag, "setCurrentVideo() stationList is empty");
            return;
        }

        videoListView.setPlayVideo(video);
        stationPanel.updatePlayStation(video);

        com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation subStation = stationListView.getPlayStation();
        // Reloads the sub-station panel only when its playing sub-station belongs to another top
        // station. For example, if the panel plays a sub-station of A and the new video's
        // grandparent is B, B's sub-stations are loaded, the video's sub-station is selected and
        // the panel is shown without focus; a null playing station skips the reload.
        if (subStation != null && subStation.getParentStation() != video.getParentStation().getParentStation()) {
            List<com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation> subStationList = video.getParentStation().getParentStation().getSubStations();
            stationListView.setSubStationList(subStationList, video.getParentStation());
            stationListView.show(false);
        }
        // Runs in every case after the station check, so the playing mark moves even when the list
        // was not reloaded.
        stationListView.updatePlayStation(video);
    }

    /**
     * One id serves as the up target for all panels and also as the left target of the sub-station
     * panel.
     */
    public void setListViewNextFocusUpId(int id) {
        stationPanel.setNextFocusUpId(id);
        stationListView.setNextFocusUpId(id);
        stationListView.setNextFocusLeftId(id);
        videoListView.setNextFocusUpId(id);
    }

    public void setOnVideoChangeListener(VideoSelectListener listener) {
        videoListView.setVideoPlayListener(listener);
    }

    /**
     * The sub-station panel gets focus unless the video panel held it last and still has videos.
     * In that case the video panel takes focus and the sub-station selection follows the first
     * video's parent.
     */
    public void setProgramFocus(){
        LogUtils.d(mLogTag, "setProgramFocus() mFocusLocation = " ,focusLocation);
        List<com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo> videos = videoListView.getVideoList();

        if (focusLocation != FOCUS_LOCATION_VIDEO || ListUtils.isEmpty(videos)) {
            stationListView.requestFocus();
        } else {
            videoListView.setFocus();

            // update station selection
            com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo video = videos.get(0);
            com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation station = video.getParentStation();
            stationListView.updateSelectedView(station);
        }
    }

    /**
     * Clears the panel that will be filled before requesting, so stale items are not shown while
     * the request is pending. Each call issues a new request.
     */
    public void show() {
        LogUtils.d(mLogTag, "show() mIsFullScreen:",mIsFullScreen);
        setVisibility(View.VISIBLE);
        if (mIsFullScreen) {
            stationPanel.clearStationList();
            stationPanel.show();
        } else {
            stationListView.clearStationList();
            stationListView.show(true);
        }

        // The result arrives later through getStationList's callback, which fills the panels
        // through showStationPanel.
        getStationList();
    }
}
