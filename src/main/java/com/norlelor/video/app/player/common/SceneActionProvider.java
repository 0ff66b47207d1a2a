/*
 * Builds the voice and scene commands that a TV video player offers at any moment. Each command is
 * a Runnable, or a voice action, that acts on the player when it fires. The ISceneActionProvider
 * callbacks inspect the current OverlayContext: screen mode, current video, episode and
 * recommendation lists, bitstreams, star points and ad state. They return only the commands that
 * apply right now. All collaborators are held through WeakReferences, and every action re-reads
 * them when it runs, so a command that outlives its player does nothing instead of keeping the
 * player alive. Bitstream changes go through the AbsPresenter, playback through the
 * BitstreamEventListener, and key and seek input through the PlayerInputController.
 */
package com.norlelor.video.app.player.common;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.IStarValuePoint;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tv.voice.VoiceEvent;
import com.norlelor.tv.voice.VoiceEventFactory;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.tv.voice.service.KeyWordType;
import com.norlelor.video.app.player.input.PlayerInputController;
import com.norlelor.video.app.player.data.SceneActionEntry;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.overlay.TipSendHelper;
import com.norlelor.video.app.player.ui.overlay.panels.PanelUtils;
import com.norlelor.video.app.player.utils.EpisodeUtils;
import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.app.player.utils.PlayerDataUtils;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.multiscreen.MultiScreenActionRegistry;
import com.norlelor.video.lib.share.ifmanager.features.voice.VoiceCommandService;
import com.norlelor.video.lib.share.sdk.player.BitstreamEventListener;
import com.norlelor.video.lib.share.sdk.player.EpisodeIndexRunnable;
import com.norlelor.video.lib.share.sdk.player.ISceneActionData;
import com.norlelor.video.lib.share.sdk.player.ISceneActionProvider;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.player.airecognize.AIRecognizeManager;
import com.norlelor.video.player.menu.sort.CommonSettingSortHelper;
import com.norlelor.video.player.menu.data.MenuItem;
import com.norlelor.video.share.player.datamodel.VideoDataModel;
import com.norlelor.video.share.player.framework.IAdManager;
import com.norlelor.video.share.player.framework.IPlayerManager;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class SceneActionProvider implements ISceneActionProvider {
    /**
     * Bound to the main looper, so the seek runnables posted from the voice seek actions always
     * run on the main thread, whatever thread dispatchVoiceEvent is called on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Every collaborator is weakly held. Registered commands can outlive the player screen, so
     * each runnable calls get() and skips its work when the referent has been collected.
     */
    private final WeakReference<AbsPresenter> bitStreamControllerRef;
    private final WeakReference<BitstreamEventListener> playbackCallbackRef;
    private final WeakReference<PlayerInputController> playerPanelRef;
    private final WeakReference<OverlayContext> overlayContextRef;
    /**
     * Read once in the constructor and never updated. switchNearbyBitStream uses it to filter
     * bitstreams, so it reflects the source type at construction time.
     */
    private SourceType sourceType;

    /**
     * overlayContext must be non-null because its video provider is read right away to capture
     * sourceType. The other arguments are only wrapped and are first dereferenced when an action
     * fires.
     */
    public SceneActionProvider(OverlayContext overlayContext, PlayerInputController playerPanel, AbsPresenter bitStreamController, BitstreamEventListener playbackCallback) {
        this.overlayContextRef = new WeakReference<>(overlayContext);
        this.bitStreamControllerRef = new WeakReference<>(bitStreamController);
        this.playbackCallbackRef = new WeakReference<>(playbackCallback);
        this.playerPanelRef = new WeakReference<>(playerPanel);
        this.sourceType = overlayContext.getVideoProvider().getSourceType();
    }

    /**
     * Registers the multi-screen play, pause, fast-forward and rewind phrases only in full screen.
     * In any other screen mode the registry is left untouched.
     */
    @Override
    public void onGetSceneAction(MultiScreenActionRegistry registry) {
        LogUtils.d("SceneActionProvider", "onGetSceneAction(", registry, ")");
        if (isFullScreen()) {
            addMultiScreenActions(registry);
        }
    }

    /**
     * Returns an empty list, never null, when the context is gone or released, when there is no
     * current video, or when there is no VideoDataModel. Otherwise it appends common actions, then
     * one episode entry per episode, then one entry per recommendation, in that order.
     */
    @Override
    public List<ISceneActionData> onGetSceneActionData() {
        LogUtils.d("SceneActionProvider", "onGetSceneActionData");
        List<ISceneActionData> actionDataList = new LinkedList<>();
        OverlayContext overlayContext = this.overlayContextRef.get();
        if (overlayContext == null || overlayContext.isReleased()) {
            LogUtils.w("SceneActionProvider", "onGetSceneActionData overlayContext is null");
            return actionDataList;
        }
        IVideoProvider provider = overlayContext.getVideoProvider();
        if (provider.getCurrent() == null) {
            LogUtils.e("SceneActionProvider", "onGetSceneActionData, currentVideo is null");
            return actionDataList;
        }
        VideoDataModel videoDataModel = overlayContext.getDataModel(VideoDataModel.class);
        if (videoDataModel == null) {
            LogUtils.e("SceneActionProvider", "onGetSceneActionData videoDataModel is null");
            return actionDataList;
        }
        // addCommonSceneActions looks the context and data model up again by itself. The checks
        // above only decide whether any actions are produced.
        addCommonSceneActions(actionDataList);
        addSelectEpisodeActions(provider, actionDataList, videoDataModel);
        addRecommendListActions(provider, actionDataList, videoDataModel);
        return actionDataList;
    }

    /**
     * Voice variant of onGetSceneActionData. Its context check does not test isReleased. Episode
     * selection here is a single SELECT_EPISODE_NEW entry that reads the episode number at run
     * time, instead of one entry per episode.
     */
    @Override
    public List<ISceneActionData> onGetSceneActionDataVoice() {
        LogUtils.d("SceneActionProvider", "onGetSceneActionDataVoice");
        List<ISceneActionData> actionDataList = new LinkedList<>();
        OverlayContext overlayContext = this.overlayContextRef.get();
        if (overlayContext == null) {
            LogUtils.w("SceneActionProvider", "onGetSceneActionDataVoice overlayContext is null");
            return actionDataList;
        }
        IVideoProvider provider = overlayContext.getVideoProvider();
        if (provider.getCurrent() == null) {
            LogUtils.e("SceneActionProvider", "onGetSceneActionDataVoice, currentVideo is null");
            return actionDataList;
        }
        VideoDataModel videoDataModel = overlayContext.getDataModel(VideoDataModel.class);
        if (videoDataModel == null) {
            LogUtils.e("SceneActionProvider", "onGetSceneActionDataVoice videoDataModel is null");
            return actionDataList;
        }
        addCommonSceneActions(actionDataList);
        addNewSelectEpisodeActions(provider, actionDataList);
        addRecommendListActions(provider, actionDataList, videoDataModel);
        return actionDataList;
    }

    /**
     * Appends to the caller's list and returns that same list. Playback phrases are added only in
     * full screen, and the two seek actions only while the recommendation view is not showing;
     * both, one or neither may apply.
     */
    @Override
    public List<AbsVoiceAction> getSupportedPlaybackVoices(List<AbsVoiceAction> actions) {
        LogUtils.d("SceneActionProvider", "getSupportedPlaybackVoices()");
        if (isFullScreen()) {
            LogUtils.d("SceneActionProvider", "addCommonPlaybackAction(actions)");
            addCommonPlaybackVoices(actions);
        }
        if (isRecommendViewHidden()) {
            addSeekVoiceActions(actions);
        }
        return actions;
    }

    /**
     * Returns false when the OverlayContext has been collected, so every full-screen-only command
     * is suppressed once the player is gone.
     */
    private boolean isFullScreen() {
        OverlayContext overlayContext = this.overlayContextRef.get();
        return overlayContext != null && overlayContext.getPlayerManager().getScreenMode() == ScreenMode.FULLSCREEN;
    }

    /**
     * Any view status other than STATUS_SHOW counts as hidden, so next/previous and seek commands
     * are offered unless that view is actually showing.
     */
    private boolean isRecommendViewHidden() {
        LogUtils.d("SceneActionProvider", "isSupportSeekAndSwitchAction,RECOM_VIEW state:" + PlayerViewController.getInstance().getViewStatus(27));
        return PlayerViewController.getInstance().getViewStatus(27) != IShowController.ViewStatus.STATUS_SHOW;
    }

    /**
     * Adds one SELECT_EPISODE entry per episode, numbered from 1, and only for TV series. With 12
     * episodes the loop adds entries 1 to 12, and firing entry 3 switches to element index 2 of
     * the episode list.
     */
    private void addSelectEpisodeActions(IVideoProvider provider, List<ISceneActionData> actionDataList, VideoDataModel dataModel) {
        LogUtils.d("SceneActionProvider", "addSelectEpisodeActionData");
        IVideo currentVideo = provider.getCurrent();
        if (currentVideo != null) {
            int episodeSize = dataModel.getEpisodeVideos().size();
            LogUtils.d("SceneActionProvider", "onGetSceneActionData episodeCount "+episodeSize);
            if (currentVideo.isTvSeries()) {
                // The count comes from the list at build time, but each runnable re-reads the list
                // when it fires. The size check inside is therefore needed, because the list may
                // have shrunk in between.
                for (int i = 1; i <= episodeSize; i++) {
                    final int selectIndex = i;
                    ISceneActionData.SceneInfo actionData = new ISceneActionData.SceneInfo(ISceneActionData.SceneType.SELECT_EPISODE, Integer.valueOf(i));
                    actionDataList.add(new SceneActionEntry(actionData, new Runnable() {
                        @Override
                        public void run() {
                            OverlayContext overlayContext = SceneActionProvider.this.overlayContextRef.get();
                            if (overlayContext != null) {
                                LogUtils.d("SceneActionProvider", "selectVideo run() selectIndex "+selectIndex);
                                IVideo video = overlayContext.getVideoProvider().getCurrent();
                                VideoDataModel dataModel2 = overlayContext.getDataModel(VideoDataModel.class);
                                if (video != null && dataModel2 != null) {
                                    List<IVideo> episodeVideos = dataModel2.getEpisodeVideos();
                                    // Skips the switch when the chosen episode is already playing
                                    // (equalVideo), so repeating a command for the current episode
                                    // does not restart it.
                                    if (!episodeVideos.isEmpty() && episodeVideos.size() >= selectIndex && !episodeVideos.get(selectIndex - 1).equalVideo(video)) {
                                        overlayContext.getPlayerManager().switchVideo(episodeVideos.get(selectIndex - 1));
                                    }
                                }
                            }
                        }
                    }));
                }
            }
        }
    }

    /**
     * A single entry covers every episode number. The EpisodeIndexRunnable is handed the requested
     * number before it runs, and getEpisodeIndex() returns it.
     */
    private void addNewSelectEpisodeActions(IVideoProvider provider, List<ISceneActionData> actionDataList) {
        LogUtils.d("SceneActionProvider", "addNewSelectEpisodeActionData");
        IVideo currentVideo = provider.getCurrent();
        if (currentVideo != null && currentVideo.isTvSeries()) {
            actionDataList.add(new SceneActionEntry(new ISceneActionData.SceneInfo(ISceneActionData.SceneType.SELECT_EPISODE_NEW), new EpisodeIndexRunnable() {
                @Override
                public void run() {
                    OverlayContext overlayContext = SceneActionProvider.this.overlayContextRef.get();
                    if (overlayContext != null) {
                        // 1-based episode number supplied with the voice command
                        int selectIndex = getEpisodeIndex();
                        LogUtils.d("SceneActionProvider", "selectVideoNew run() episodeIndex " + selectIndex);
                        IVideo video = overlayContext.getVideoProvider().getCurrent();
                        if (video != null) {
                            List<IVideo> episodeVideos = overlayContext.getDataModel(VideoDataModel.class).getEpisodeVideos();
                            // Range check on the 1-based number. With 10 episodes, 0 and 11 are
                            // both ignored, while 10 selects element index 9.
                            if (selectIndex <= episodeVideos.size() && selectIndex > 0) {
                                if (!ListUtils2.isListEmpty(episodeVideos) && episodeVideos.size() >= selectIndex && !episodeVideos.get(selectIndex - 1).equalVideo(video)) {
                                    overlayContext.getPlayerManager().switchVideo(episodeVideos.get(selectIndex - 1));
                                }
                            }
                        }
                    }
                }
            }));
        }
    }

    /**
     * Play and resume share one Runnable, and so do the two fast-forward phrases and the two
     * rewind phrases. Each phrase string comes from the activity's resources.
     */
    private void addMultiScreenActions(MultiScreenActionRegistry registry) {
        OverlayContext overlayContext = this.overlayContextRef.get();
        if (overlayContext == null) {
            return;
        }
        Resources resources = overlayContext.getActivityContext().getResources();
        Runnable playAction = new Runnable() {
            @Override
            public void run() {
                BitstreamEventListener playbackListener = SceneActionProvider.this.playbackCallbackRef.get();
                if (playbackListener != null) {
                    playbackListener.onPlay();
                }
            }
        };
        // Play and pause do nothing if the listener has been collected. They go to the listener,
        // not to the player manager.
        registry.addCommand(resources.getString(R.string.vc_play), playAction);
        registry.addCommand(resources.getString(R.string.vc_resumeplay), playAction);
        registry.addCommand(resources.getString(R.string.vc_pause), new Runnable() {
            @Override
            public void run() {
                BitstreamEventListener playbackListener = SceneActionProvider.this.playbackCallbackRef.get();
                if (playbackListener != null) {
                    playbackListener.onPause();
                }
            }
        });
        // Simulates a DPAD_RIGHT press
        Runnable fastForwardAction = new Runnable() {
            @Override
            public void run() {
                PlayerInputController playerController = SceneActionProvider.this.playerPanelRef.get();
                if (playerController != null) {
                    // Sends a key-down then a key-up event to the input controller, so it handles
                    // a complete press exactly as if it came from the remote.
                    playerController.dispatchKeyEvent(new KeyEvent(0, 22));
                    playerController.dispatchKeyEvent(new KeyEvent(1, 22));
                }
            }
        };
        registry.addCommand(resources.getString(R.string.vc_ff_1), fastForwardAction);
        registry.addCommand(resources.getString(R.string.vc_ff_2), fastForwardAction);
        // Simulates a DPAD_LEFT press
        Runnable rewindAction = new Runnable() {
            @Override
            public void run() {
                PlayerInputController playerController = SceneActionProvider.this.playerPanelRef.get();
                if (playerController != null) {
                    playerController.dispatchKeyEvent(new KeyEvent(0, 21));
                    playerController.dispatchKeyEvent(new KeyEvent(1, 21));
                }
            }
        };
        registry.addCommand(resources.getString(R.string.vc_rewind_1), rewindAction);
        registry.addCommand(resources.getString(R.string.vc_rewind_2), rewindAction);
    }

    /**
     * One RECOMMEND_LIST entry per recommendation, each carrying the video and its 1-based
     * position. The runnable captures the video object itself, not an index, so a later reorder of
     * the list does not change its target. A null list adds nothing.
     */
    private void addRecommendListActions(IVideoProvider provider, List<ISceneActionData> actionDataList, VideoDataModel dataModel) {
        LogUtils.d("SceneActionProvider", "addRecommandListActionData");
        IVideo currentVideo = provider.getCurrent();
        if (currentVideo != null) {
            List<IVideo> recommendationList = dataModel.getRecommendations();
            LogUtils.d("SceneActionProvider", "recommendationList "+recommendationList);
            if (recommendationList != null) {
                for (int i = 1; i <= recommendationList.size(); i++) {
                    final IVideo recommendation = recommendationList.get(i - 1);
                    Runnable playAction = new Runnable() {
                        @Override
                        public void run() {
                            OverlayContext overlayContext = SceneActionProvider.this.overlayContextRef.get();
                            // Does nothing when the recommendation is already the current video,
                            // or when its list slot was null.
                            if (overlayContext != null && recommendation != null && !recommendation.equalVideo(overlayContext.getVideoProvider().getCurrent())) {
                                LogUtils.d("SceneActionProvider", "change video to "+recommendation.getAlbumName());
                                overlayContext.getPlayerManager().switchVideo(recommendation);
                            }
                        }
                    };
                    actionDataList.add(new SceneActionEntry(new ISceneActionData.SceneInfo(ISceneActionData.SceneType.RECOMMEND_LIST, recommendation, Integer.valueOf(i)), playAction));
                }
            }
        }
    }

    /**
     * Builds the general commands. It returns without adding anything when the context or data
     * model is missing. The next, previous and last runnables are created first but appended near
     * the end. The final order is bitstreams, stars, single loop, AI recognize, definition up and
     * down, next and previous, then last and skip-tail.
     */
    private void addCommonSceneActions(List<ISceneActionData> actionDataList) {
        LogUtils.d("SceneActionProvider", "addCommonSceneActionData");
        OverlayContext overlayContext = this.overlayContextRef.get();
        if (overlayContext == null) {
            return;
        }
        VideoDataModel dataModel = overlayContext.getDataModel(VideoDataModel.class);
        if (dataModel == null) {
            return;
        }
        // Switches only when EpisodeUtils confirms that the next video belongs to the current
        // episode list. Any other case shows the already-last-episode toast, including when no
        // next video exists at all.
        SceneActionEntry nextVideoAction = new SceneActionEntry(new ISceneActionData.SceneInfo(ISceneActionData.SceneType.NEXT_VIDEO), new Runnable() {
            @Override
            public void run() {
                OverlayContext overlayContext2 = SceneActionProvider.this.overlayContextRef.get();
                LogUtils.d("SceneActionProvider", "=> nextVideo: overlayContext=", overlayContext2);
                if (overlayContext2 != null) {
                    IVideoProvider provider = overlayContext2.getVideoProvider();
                    LogUtils.d("SceneActionProvider", "nextVideo: videoProvider=", provider);
                    IVideo video = provider.getCurrent();
                    IVideo data = provider.getNext();
                    LogUtils.d("SceneActionProvider", "nextVideo: current=", DataUtils.toFullString(video), ", next=", DataUtils.toFullString(data));
                    List<IVideo> episodeList = overlayContext2.getDataModel(VideoDataModel.class).getEpisodeVideos();
                    LogUtils.d("SceneActionProvider", "nextVideo: episode list size=", episodeList != null ? Integer.valueOf(episodeList.size()) : "NULL");
                    boolean find = EpisodeUtils.findNextInCurrentEpisode(video, data, episodeList);
                    LogUtils.d("SceneActionProvider", "nextVideo: find=", Boolean.valueOf(find));
                    if (find) {
                        // getNext() is called again only as a null guard. The switch uses the
                        // value fetched before the check.
                        if (provider.getNext() != null) {
                            overlayContext2.getPlayerManager().switchVideo(data);
                        }
                    } else {
                        IQToast.showText(overlayContext2.getActivityContext().getResources().getString(R.string.vc_already_last_episode), 3000);
                        LogUtils.d("SceneActionProvider", "data == null ");
                    }
                }
            }
        });
        // Asks EpisodeUtils for the previous entry in the episode list. If none is found and the
        // current video is the first element (index 0), the already-first toast is shown.
        // Otherwise nothing visible happens.
        SceneActionEntry preVideoAction = new SceneActionEntry(new ISceneActionData.SceneInfo(ISceneActionData.SceneType.PRE_VIDEO), new Runnable() {
            @Override
            public void run() {
                LogUtils.d("SceneActionProvider", "preVideo run() ");
                OverlayContext overlayContext2 = SceneActionProvider.this.overlayContextRef.get();
                if (overlayContext2 != null) {
                    IVideo preVideoData = overlayContext2.getVideoProvider().getCurrent();
                    VideoDataModel dataModel2 = overlayContext2.getDataModel(VideoDataModel.class);
                    if (preVideoData != null && dataModel2 != null) {
                        IVideo preVideoData2 = EpisodeUtils.findPreVideoInList(preVideoData, dataModel2.getEpisodeVideos());
                        LogUtils.d("SceneActionProvider", "preVideoData:" + preVideoData2);
                        if (preVideoData2 == null) {
                            List<IVideo> playList = dataModel2.getEpisodeVideos();
                            if (playList != null && playList.size() > 0) {
                                int index = playList.indexOf(preVideoData);
                                LogUtils.d("SceneActionProvider", "index=", Integer.valueOf(index));
                                if (index == 0) {
                                    IQToast.showText(overlayContext2.getActivityContext().getResources().getString(R.string.vc_already_1st_episode), 3000);
                                }
                            }
                        }
                        // A previous video that was found is still played only for TV series. For
                        // other content this command makes no switch.
                        if (preVideoData2 != null && preVideoData.isTvSeries()) {
                            overlayContext2.getPlayerManager().switchVideo(preVideoData2);
                        }
                    }
                }
            }
        });
        // When the EpisodeUtils check passes for the current video, this jumps to the final
        // element of the episode list; otherwise it only logs.
        SceneActionEntry lastVideoAction = new SceneActionEntry(new ISceneActionData.SceneInfo(ISceneActionData.SceneType.LAST_VIDEO), new Runnable() {
            @Override
            public void run() {
                LogUtils.d("SceneActionProvider", "lastVideo run() ");
                OverlayContext overlayContext2 = SceneActionProvider.this.overlayContextRef.get();
                if (overlayContext2 != null) {
                    VideoDataModel dataModel2 = overlayContext2.getDataModel(VideoDataModel.class);
                    if (dataModel2 != null) {
                        IVideo curVideo = overlayContext2.getVideoProvider().getCurrent();
                        List<IVideo> episodeList = dataModel2.getEpisodeVideos();
                        if (EpisodeUtils.findNextInCurrentEpisode(curVideo, curVideo, episodeList)) {
                            List<IVideo> playList = dataModel2.getEpisodeVideos();
                            LogUtils.d("SceneActionProvider", "mProvider.getPlaylist " + playList);
                            overlayContext2.getPlayerManager().switchVideo(playList.get(ListUtils2.listSize(playList) - 1));
                            return;
                        }
                        LogUtils.d("SceneActionProvider", "data == null ");
                    }
                }
            }
        });
        // Both skip-tail entries go through setSkipHeadAndTail2, which changes the head and the
        // tail setting together.
        SceneActionEntry offSkipTailAction = new SceneActionEntry(new ISceneActionData.SceneInfo(ISceneActionData.SceneType.OFF_SKIP_TAIL), new Runnable() {
            @Override
            public void run() {
                LogUtils.d("SceneActionProvider", "voice offskipTail run() ");
                SceneActionProvider.this.setSkipHeadAndTail2(false);
            }
        });
        SceneActionEntry onSkipTailAction = new SceneActionEntry(new ISceneActionData.SceneInfo(ISceneActionData.SceneType.ON_SKIP_TAIL), new Runnable() {
            @Override
            public void run() {
                LogUtils.d("SceneActionProvider", "voice onskipTail run() ");
                SceneActionProvider.this.setSkipHeadAndTail2(true);
            }
        });
        // One CHANGE_BITSTREAM entry per level bitstream known when the list is built. The
        // runnable keeps its bitstream, and switchBitStreamForVoice compares levels when it fires.
        List<ILevelBitStream> bitStreams = overlayContext.getPlayerManager().getLevelBitStreamList();
        for (final ILevelBitStream bitStream : bitStreams) {
            Runnable changeBitStreamData = new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("SceneActionProvider", "voice changeBitStreamData run() ");
                    OverlayContext overlayContext2 = SceneActionProvider.this.overlayContextRef.get();
                    if (overlayContext2 != null && !SceneActionProvider.this.switchBitStreamForVoice(overlayContext2.getVideoProvider(), overlayContext2, bitStream)) {
                        LogUtils.d("SceneActionProvider", "no this bitstream ");
                    }
                }
            };
            actionDataList.add(new SceneActionEntry(new ISceneActionData.SceneInfo(ISceneActionData.SceneType.CHANGE_BITSTREAM, bitStream), changeBitStreamData));
        }
        IPlayerManager playerManager = overlayContext.getPlayerManager();
        // Star entries are offered only with no ad playing or paused and a non-empty star list.
        // The list is then fetched again for the loop.
        if (!playerManager.isAdPlayingOrPausing() && !ListUtils2.isListEmpty(playerManager.getJustCareStarList())) {
            final List<IStarValuePoint> starValuePoints = playerManager.getJustCareStarList();
            LogUtils.d("SceneActionProvider", "addCommonSceneActionData, add starValuePoints ,size = ", Integer.valueOf(starValuePoints.size()));
            for (final IStarValuePoint point : starValuePoints) {
                Runnable playAction = new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d("SceneActionProvider", "voice change star to " + point.getID());
                        OverlayContext overlayContext2 = SceneActionProvider.this.overlayContextRef.get();
                        if (overlayContext2 != null) {
                            overlayContext2.getPlayerManager().setJustCareStarId(point.getID());
                        }
                    }
                };
                actionDataList.add(new SceneActionEntry(new ISceneActionData.SceneInfo(ISceneActionData.SceneType.STAR_LIST, point), playAction));
            }
            // UN_CAST_STAR passes an empty id to setJustCareStarId instead of a point's id. It is
            // added only together with the star entries.
            Runnable unCastPlayAction = new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("SceneActionProvider", "voice un cast star");
                    OverlayContext overlayContext2 = SceneActionProvider.this.overlayContextRef.get();
                    if (overlayContext2 != null) {
                        overlayContext2.getPlayerManager().setJustCareStarId("");
                    }
                }
            };
            actionDataList.add(new SceneActionEntry(new ISceneActionData.SceneInfo(ISceneActionData.SceneType.UN_CAST_STAR), unCastPlayAction));
        }
        IVideo currentVideo = overlayContext.getVideoProvider().getCurrent();
        // Single loop on and off are added as a pair, only when hasSingleLoopSupport passes and no
        // ad is active. setSingleLoopEnabled checks the ad state again when the command fires.
        if (hasSingleLoopSupport(currentVideo, overlayContext) && !playerManager.isAdPlayingOrPausing()) {
            SceneActionEntry onSingleLoopSceneAction = new SceneActionEntry(new ISceneActionData.SceneInfo(ISceneActionData.SceneType.ON_SINGLE_LOOP), new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("SceneActionProvider", "voice single loop run()");
                    SceneActionProvider.this.setSingleLoopEnabled(true);
                }
            });
            SceneActionEntry offSingleLoopSceneAction = new SceneActionEntry(new ISceneActionData.SceneInfo(ISceneActionData.SceneType.OFF_SINGLE_LOOP), new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("SceneActionProvider", "voice single loop run()");
                    SceneActionProvider.this.setSingleLoopEnabled(false);
                }
            });
            actionDataList.add(onSingleLoopSceneAction);
            actionDataList.add(offSingleLoopSceneAction);
        }
        // Offered only in full screen with no ad and the AI recognize stream ready. The runnable
        // re-checks all three before acting, because the list may be fetched long before the
        // command is spoken.
        if (isFullScreen() && !playerManager.isAdPlayingOrPausing() && AIRecognizeManager.getInstance().isStreamReady()) {
            actionDataList.add(new SceneActionEntry(new ISceneActionData.SceneInfo(ISceneActionData.SceneType.AI_RECOGNIZE), new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("SceneActionProvider", "voice ai recognize run()");
                    OverlayContext overlayContext2 = SceneActionProvider.this.overlayContextRef.get();
                    if (overlayContext2 != null && SceneActionProvider.this.isFullScreen() && !overlayContext2.getPlayerManager().isAdPlayingOrPausing() && AIRecognizeManager.getInstance().isStreamReady()) {
                        AIRecognizeManager.getInstance().setEnabledFlag(false);
                        PlayerViewController.getInstance().showViewOfType(7, 1000);
                        IAdManager adManager = overlayContext2.getAdManager();
                        if (adManager != null) {
                            adManager.handleTrunkAdEvent(6, 6);
                        }
                    }
                }
            }));
        }
        // Higher and lower definition are offered together whenever no ad is active. Whether a
        // step is possible is decided only when switchNearbyBitStream runs.
        if (!playerManager.isAdPlayingOrPausing()) {
            SceneActionEntry higherDefinition = new SceneActionEntry(new ISceneActionData.SceneInfo(ISceneActionData.SceneType.HIGHER_DEFINITION), new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("SceneActionProvider", "voice higher definition run()");
                    SceneActionProvider.this.switchNearbyBitStream(true);
                }
            });
            SceneActionEntry lowerDefinition = new SceneActionEntry(new ISceneActionData.SceneInfo(ISceneActionData.SceneType.LOWER_DEFINITION), new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("SceneActionProvider", "voice lower definition run()");
                    SceneActionProvider.this.switchNearbyBitStream(false);
                }
            });
            actionDataList.add(higherDefinition);
            actionDataList.add(lowerDefinition);
        }
        // Next and previous are withheld while the recommendation view is showing. Last-video and
        // the skip-tail pair are always appended.
        if (isRecommendViewHidden()) {
            actionDataList.add(nextVideoAction);
            actionDataList.add(preVideoAction);
        }
        actionDataList.add(lastVideoAction);
        actionDataList.add(offSkipTailAction);
        actionDataList.add(onSkipTailAction);
    }

    /**
     * True only when the channel's sort data has an item keyed "single", the tiny play menu is
     * off, PanelUtils reports single loop as supported, and the video is not a push video. Only
     * the key check differs per item; the other three conditions are the same on every pass.
     */
    private boolean hasSingleLoopSupport(IVideo video, OverlayContext overlayContext) {
        if (video == null) {
            return false;
        }
        List<MenuItem> list = CommonSettingSortHelper.getInstance().getSortData(video.getChannelId());
        if (!ListUtils2.isListEmpty(list)) {
            boolean isPushType = PanelUtils.isPushVideo(video);
            boolean isTinyScreen = FunctionModeTool.get().isTinyPlayMenu();
            for (MenuItem item : list) {
                if (!isTinyScreen && "single".equals(item.getKey()) && PanelUtils.isSingleLoopSupported(video, overlayContext) && !isPushType) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Returns true both when it switches and when the requested level equals the current one,
     * where it only logs. It returns false when the presenter, the current video or the target is
     * missing, or when the player has no current bitstream.
     */
    private boolean switchBitStreamForVoice(IVideoProvider provider, OverlayContext overlayContext, ILevelBitStream bitStream) {
        LogUtils.d("SceneActionProvider", "switchBitStreamForVoiceCmd: " + bitStream);
        AbsPresenter controller = this.bitStreamControllerRef.get();
        IVideo currentVideo = provider.getCurrent();
        if (controller != null && currentVideo != null && bitStream != null) {
            ILevelBitStream currentBitStream = overlayContext.getPlayerManager().getCurrentLevelBitStream();
            if (currentBitStream == null) {
                LogUtils.d("SceneActionProvider", "switchBitStreamForVoiceCmd: currentBitStream is null");
                return false;
            }
            // Streams are compared by getLevel(), not by equals, so a stream at the current level
            // counts as already selected.
            if (currentBitStream.getLevel() == bitStream.getLevel()) {
                LogUtils.w("SceneActionProvider", "switchBitStreamForVoiceCmd: same definition selected again: " + bitStream.getDefinition());
                return true;
            }
            LogUtils.w("SceneActionProvider", "onUserBitStreamChange (" + bitStream.getDefinition() + ")");
            switchBitStream(bitStream, true);
            return true;
        }
        return false;
    }

    private void addCommonPlaybackVoices(List<AbsVoiceAction> actions) {
        OverlayContext overlayContext = this.overlayContextRef.get();
        if (overlayContext == null) {
            return;
        }
        Resources resources = overlayContext.getActivityContext().getResources();
        Runnable playAction = new Runnable() {
            @Override
            public void run() {
                BitstreamEventListener playbackListener = SceneActionProvider.this.playbackCallbackRef.get();
                if (playbackListener != null) {
                    playbackListener.onPlay();
                }
            }
        };
        VoiceCommandService voiceCommandService = CreateInterfaceTools.createVoiceCommon();
        actions.add(voiceCommandService.addCommand(resources.getString(R.string.vc_play), playAction, KeyWordType.DEFAULT));
        actions.add(voiceCommandService.addCommand(resources.getString(R.string.vc_resumeplay), playAction, KeyWordType.DEFAULT));
        Runnable pauseAction = new Runnable() {
            @Override
            public void run() {
                BitstreamEventListener playbackListener = SceneActionProvider.this.playbackCallbackRef.get();
                if (playbackListener != null) {
                    playbackListener.onPause();
                }
            }
        };
        actions.add(voiceCommandService.addCommand(resources.getString(R.string.vc_pause), pauseAction, KeyWordType.DEFAULT));
        Runnable fastForwardAction = new Runnable() {
            @Override
            public void run() {
                PlayerInputController playerController = SceneActionProvider.this.playerPanelRef.get();
                if (playerController != null) {
                    playerController.dispatchKeyEvent(new KeyEvent(0, 22));
                    playerController.dispatchKeyEvent(new KeyEvent(1, 22));
                }
            }
        };
        actions.add(voiceCommandService.addCommand(resources.getString(R.string.vc_ff_1), fastForwardAction, KeyWordType.DEFAULT));
        actions.add(voiceCommandService.addCommand(resources.getString(R.string.vc_ff_2), fastForwardAction, KeyWordType.DEFAULT));
        Runnable rewindAction = new Runnable() {
            @Override
            public void run() {
                PlayerInputController playerController = SceneActionProvider.this.playerPanelRef.get();
                if (playerController != null) {
                    playerController.dispatchKeyEvent(new KeyEvent(0, 21));
                    playerController.dispatchKeyEvent(new KeyEvent(1, 21));
                }
            }
        };
        actions.add(voiceCommandService.addCommand(resources.getString(R.string.vc_rewind_1), rewindAction, KeyWordType.DEFAULT));
        actions.add(voiceCommandService.addCommand(resources.getString(R.string.vc_rewind_2), rewindAction, KeyWordType.DEFAULT));
    }

    /**
     * Adds two voice actions, one seeking to an absolute position (event type 1) and one seeking
     * by a signed offset (event type 2). Each returns false for a wrong type, a blank keyword or a
     * missing context, so the event is left for other handlers. The seek itself is posted to the
     * main thread.
     */
    private List<AbsVoiceAction> addSeekVoiceActions(List<AbsVoiceAction> actions) {
        LogUtils.d("SceneActionProvider", "EventInput>getSupportedSeekVoices/TYPE_SEEK_TO、TYPE_SEEK_OFFSET");
        actions.add(new AbsVoiceAction(VoiceEventFactory.createVoiceEvent(1, "")) {
            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent event) {
                OverlayContext overlayContext = SceneActionProvider.this.overlayContextRef.get();
                if (overlayContext == null) {
                    return false;
                }
                IPlayerManager playerManager = overlayContext.getPlayerManager();
                // The duration is read before the event is validated. A value of 0 or below
                // disables the out-of-range toast further down.
                int maxProgress2 = playerManager.getDuration();
                PingBackUtils.setTabSrc("\u5176\u4ed6");
                LogUtils.d("SceneActionProvider", "dispatchVoiceEvent(event=", event, ")");
                if (event == null || event.getType() != 1 || StringUtils.isTrimEmpty(event.getKeyword())) {
                    return false;
                }
                final int seekToPos = StringUtils.parseInt(event.getKeyword());
                LogUtils.d("SceneActionProvider", "VoiceEvent.TYPE_SEEK_TO ：seekToPos = ", Integer.valueOf(seekToPos), " ;mMaxProgress=", Integer.valueOf(maxProgress2));
                // The toast only warns. The seek is posted either way. With a duration of 5000 and
                // a keyword of 6000, the toast shows and seekTo(6000, -1) is still requested.
                if (maxProgress2 > 0 && seekToPos > maxProgress2) {
                    IQToast.showText(AppRuntimeEnv.get().getApplicationContext().getString(R.string.voice_seekto_exceeds_max), 3500);
                }
                SceneActionProvider.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PlayerInputController playerController = SceneActionProvider.this.playerPanelRef.get();
                        if (playerController != null) {
                            playerController.seekTo(seekToPos, -1);
                        }
                    }
                });
                return true;
            }
        });
        actions.add(new AbsVoiceAction(VoiceEventFactory.createVoiceEvent(2, "")) {
            @Override
            protected boolean dispatchVoiceEvent(VoiceEvent event) {
                PingBackUtils.setTabSrc("\u5176\u4ed6");
                OverlayContext overlayContext = SceneActionProvider.this.overlayContextRef.get();
                LogUtils.d("SceneActionProvider", "dispatchVoiceEvent(event=", event, ")");
                if (overlayContext == null || event == null || event.getType() != 2 || StringUtils.isTrimEmpty(event.getKeyword())) {
                    return false;
                }
                IPlayerManager playerManager = overlayContext.getPlayerManager();
                int maxProgress2 = playerManager.getDuration();
                // Positive or zero deltas seek forward, negative ones back. Either branch posts
                // the same seekBy(delta, -1); they differ only in which toast may show.
                final int seekFFDelta = Integer.valueOf(event.getKeyword()).intValue();
                int mProgress = playerManager.getCurrentPosition();
                LogUtils.d("SceneActionProvider", "VoiceEvent.TYPE_SEEK_OFFSET：seekFFDelta=", Integer.valueOf(seekFFDelta), "; mProgress=", Integer.valueOf(mProgress), "; mMaxProgress=", Integer.valueOf(maxProgress2));
                if (seekFFDelta >= 0) {
                    // Example: position 9000, delta 2000 and duration 10000 give 11000, which is
                    // above 10000, so the exceeds-max toast shows before seeking.
                    if (maxProgress2 > 0 && mProgress + seekFFDelta > maxProgress2) {
                        IQToast.showText(AppRuntimeEnv.get().getApplicationContext().getString(R.string.voice_seekto_exceeds_max), 3500);
                    }
                    SceneActionProvider.this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            PlayerInputController playerController = SceneActionProvider.this.playerPanelRef.get();
                            if (playerController != null) {
                                playerController.seekBy(seekFFDelta, -1);
                            }
                        }
                    });
                } else {
                    // Example: position 3000 and delta -5000 give -2000, which is below 0, so the
                    // exceeds-min toast shows. As on the forward side, it needs a positive
                    // duration.
                    if (mProgress + seekFFDelta < 0 && maxProgress2 > 0) {
                        IQToast.showText(AppRuntimeEnv.get().getApplicationContext().getString(R.string.voice_seekto_exceeds_min), 3500);
                    }
                    SceneActionProvider.this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            PlayerInputController playerController = SceneActionProvider.this.playerPanelRef.get();
                            if (playerController != null) {
                                playerController.seekBy(seekFFDelta, -1);
                            }
                        }
                    });
                }
                return true;
            }
        });
        return actions;
    }

    /**
     * The presenter receives false as its second argument on every path here. Only fromVoice
     * varies: true for a spoken bitstream choice, false for a higher or lower step.
     */
    private void switchBitStream(ILevelBitStream bitStream, boolean fromVoice) {
        AbsPresenter controller = this.bitStreamControllerRef.get();
        if (controller != null) {
            controller.onLevelBitStreamChanged(bitStream, false, fromVoice);
        }
    }

    /**
     * Writes the player profile first and then the live player manager, so the choice is both
     * stored and applied to the current playback. It does nothing if the context is gone.
     */
    private void setSkipHeadAndTail2(boolean open) {
        OverlayContext overlayContext = this.overlayContextRef.get();
        if (overlayContext != null) {
            overlayContext.getConfigProvider().getPlayerProfile().setSkipHeadAndTail(open);
            overlayContext.getPlayerManager().setSkipHeadAndTail(open);
        }
    }

    /**
     * Ignored while an ad is playing or paused. On success the loop state is set and a tip is
     * sent.
     */
    private void setSingleLoopEnabled(boolean enable) {
        OverlayContext overlayContext = this.overlayContextRef.get();
        if (overlayContext != null && !overlayContext.getPlayerManager().isAdPlayingOrPausing()) {
            overlayContext.getPlayerManager().setSingleMovieLoop(enable);
            TipSendHelper.sendSingleMovieLoopTip(enable);
        }
    }

    // The filtered list is ordered from highest to lowest definition
    private void switchNearbyBitStream(boolean higher) {
        // Returns silently without a context, during an ad, with no current video, or with no
        // current bitstream. Only a filtered list with no usable neighbour produces the highest or
        // lowest toast.
        OverlayContext overlayContext = this.overlayContextRef.get();
        if (overlayContext == null || overlayContext.getPlayerManager().isAdPlayingOrPausing() || overlayContext.getVideoProvider().getCurrent() == null) {
            return;
        }
        IPlayerManager playerManager = overlayContext.getPlayerManager();
        ILevelBitStream currentStream = playerManager.getCurrentLevelBitStream();
        if (currentStream == null) {
            return;
        }
        // The search uses the filtered list for the stored sourceType, so a current stream that
        // the filter removed is not found, and bitStreamIdx stays -1.
        List<ILevelBitStream> bitStreamList = PlayerDataUtils.filterBitStreams(playerManager.getLevelBitStreamList(), this.sourceType);
        LogUtils.d("SceneActionProvider", "switchNearbyBitStream, videoListAll=", bitStreamList);
        if (bitStreamList != null && !bitStreamList.isEmpty()) {
            ILevelBitStream targetBitStream = null;
            int bitStreamIdx = -1;
            int i = 0;
            while (true) {
                if (i >= bitStreamList.size()) {
                    break;
                } else if (currentStream.equals(bitStreamList.get(i))) {
                    bitStreamIdx = i;
                    break;
                } else {
                    i++;
                }
            }
            LogUtils.d("SceneActionProvider", "switchNearbyBitStream, currentBitstream Index=", Integer.valueOf(bitStreamIdx));
            // Higher moves one index toward the front and lower one index toward the back. With
            // three streams and the current at index 1, higher picks 0 and lower picks 2. At index
            // 0, higher finds none. At -1, both find none and the toast shows.
            if (higher) {
                if (bitStreamIdx > 0 && bitStreamIdx <= bitStreamList.size() - 1) {
                    targetBitStream = bitStreamList.get(bitStreamIdx - 1);
                }
            } else if (bitStreamIdx >= 0 && bitStreamIdx < bitStreamList.size() - 1) {
                targetBitStream = bitStreamList.get(bitStreamIdx + 1);
            }
            LogUtils.d("SceneActionProvider", "switchNearbyBitStream, current BitStream=", currentStream, ", target BitStream=", targetBitStream);
            if (targetBitStream != null) {
                switchBitStream(targetBitStream, false);
            } else {
                IQToast.showText(AppRuntimeEnv.get().getApplicationContext().getString(higher ? R.string.vc_tips_is_highest_definition : R.string.vc_tips_is_lowest_definition), 2000);
            }
        }
    }
}
