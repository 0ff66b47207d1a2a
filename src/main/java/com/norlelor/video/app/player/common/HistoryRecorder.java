/*
 * Turns player state changes, bit-stream switches, stop hooks, interaction-button picks, a
 * periodic timer and a notify event into watch-history records. Most handlers act only when the
 * event's video is the same instance as currentVideo. They derive a millisecond position, with -2
 * standing for a finished play, and pass it to sendRecordSync2, which filters it, converts it to
 * seconds and has recordCallback upload an Album copy. Carousel sources instead keep a start time
 * and store a channel record on stop. currentVideo is set on start or resume and cleared after
 * stop, completion or error.
 */
package com.norlelor.video.app.player.common;

import android.os.Bundle;
import android.os.Looper;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.interact.InteractButtonInfo;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.app.iptv.IPTVInterface_share;
import com.norlelor.video.app.player.data.provider.video.CarouselVideoInfo;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.utils.PlayerUtils2;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.configs.AppClientUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.carousel.CarouselHistoryInfo;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.history.HistoryInfo;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.utils.OperatorDataUtils;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.IPlayerManager;
import com.norlelor.video.share.player.framework.IVideoProvider;
import com.norlelor.video.share.player.framework.OnPlayerNotifyEventListener;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.PlayerHooks;
import com.norlelor.video.share.player.framework.event.OnLevelBitStreamChangingEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;

import java.lang.ref.WeakReference;

public class HistoryRecorder
{
    /**
     * Saves a record just before a bit-stream switch, so the position reached on the old stream is
     * kept. It fires only when the switching video is the same instance as currentVideo.
     */
    private class BitStreamChangeReceiver
        implements EventReceiver<OnLevelBitStreamChangingEvent>
    {
        @Override
        public void onReceive(OnLevelBitStreamChangingEvent event)
        {
            LogUtils.i(
                logTag,
                "OnBitStreamChanging(from=",
                event.getFrom(),
                ", to=",
                event.getTo(),
                ", type=",
                event.getType(),
                ")");
            if (currentVideo != null && currentVideo == event.getVideo())
            {
                // getCurrentPosition returns -1 when no video is tracked, but currentVideo was
                // just checked to be non-null, so this reads the player's live position.
                int currentPosition = getCurrentPosition();
                sendRecord(
                    event.getVideo(),
                    getPlaybackPosition(
                        currentPosition,
                        currentVideo.getTailTime()),
                    false);
            }
        }
    }

    private class RecorderPlayerHooks
        extends
            PlayerHooks
    {
        @Override
        public void afterInteractButtonSelected(InteractButtonInfo buttonInfo)
        {
            // Records the position when an interaction button is picked; onInteractBlockShow
            // decides whether anything is sent.
            onInteractBlockShow(buttonInfo);
        }

        @Override
        public void afterPlayerStop(IVideo video)
        {
            // afterPlayerStop and the ON_STOPPED state event both reach handleStop. Because
            // handleStop clears currentVideo, whichever arrives second fails this identity check,
            // so a stop is recorded once.
            if (currentVideo != null && currentVideo == video)
            {
                LogUtils.i(logTag, "afterPlayerStop() video=", video);
                handleStop(video);
            }
        }
    }

    /**
     * The hex identity hash tells apart the log lines of separate recorder instances.
     */
    private final String logTag = "Player/app/HistoryRecorder@"
        + Integer.toHexString(hashCode());
    private final OverlayContext overlayContext;
    private final RecorderPlayerHooks playerHooks = new RecorderPlayerHooks();
    /**
     * Supplies isSkipVideoHeaderAndTail, which decides whether positions past the tail or end
     * point are reported as finished.
     */
    private PlayerCallback playerProfile;
    /**
     * Set true in the constructor; when false, sendRecordSync2 skips every album record and
     * handleStop only clears state.
     */
    private boolean needRecord;
    /**
     * Held weakly so the recorder does not keep the provider alive; the timer trigger sends
     * nothing once it has been collected.
     */
    private WeakReference<IVideoProvider> videoProviderRef;

    /**
     * Created once on the main looper by initTimingRecord. It is started on start, resume and
     * awake-while-playing, and stopped on pause, sleep, stop, completion and error.
     */
    private RecordTimeHandler recordTimer;

    // 定时历史记录时传入的video
    private IVideo currentVideo;

    private final IPlayerManager playerManager;

    /**
     * Read once at construction. CAROUSEL switches start and stop to the channel-history path and
     * makes sendRecordSync2 skip album records.
     */
    private final SourceType sourceType;

    /**
     * Server time in ms, with 0 meaning unset. handleStop sends a channel record only when it is
     * non-zero, and clearVideo resets it.
     */
    private long carouselStartTime; // carousel 开始播放的时间

    /**
     * The receivers and listeners declared below as field initializers are already assigned when
     * this body runs, because Java runs instance initializers before the constructor body. They
     * are therefore non-null when registered here, and initTimingRecord can likewise use
     * timeReachListener.
     */
    HistoryRecorder(OverlayContext context)
    {
        overlayContext = context;
        playerProfile = context.getConfigProvider().getPlayerProfile();
        needRecord = true;
        videoProviderRef = new WeakReference<IVideoProvider>(
            context.getVideoProvider());
        playerManager = context.getPlayerManager();
        sourceType = context.getVideoProvider().getSourceType();
        initTimingRecord();

        context.registerReceiver(
            OnPlayerStateEvent.class,
            playerStateReceiver);
        context.registerReceiver(
            OnLevelBitStreamChangingEvent.class,
            new BitStreamChangeReceiver());
        context.addPlayerHooks(playerHooks);
        context.registerOnNotifyPlayerListener(playerNotifyListener);
      }

    /**
     * Sleep stops the timer and saves the raw position without tail handling; a negative position
     * sends nothing. currentVideo is kept, so a later stop still matches it.
     */
    private void handleSleep(IVideo video)
    {
        stopRecordTiming();

        LogUtils.i(logTag, "onSleeped ", video);
        if (currentVideo != null && currentVideo == video)
        {
            final int pos = getCurrentPosition();
            if (pos >= 0)
            {
                sendRecord(video, pos, false);
            }
        }
    }

    private void handleStart(IVideo video)
    {
        // The timer starts before any identity check, so it runs for every started or resumed
        // video.
        startRecordTiming();

        LogUtils.i(logTag, "onStarted ", video);
        // Resume also lands here; sameVideo tells a resume of the tracked video apart from a fresh
        // start.
        boolean sameVideo = currentVideo != null && currentVideo == video;
        currentVideo = video;
        if (sourceType == SourceType.CAROUSEL)
        {
            // The cast assumes every video from a CAROUSEL provider is a CarouselVideoInfo.
            CarouselVideoInfo carouselVideo = (CarouselVideoInfo)video;
            String channelId = String.valueOf(carouselVideo.getCarouselChannel().id);
            String channelName = carouselVideo.getCarouselChannel().name;
            String channelTableNo = String.valueOf(carouselVideo.getCarouselChannel().sid);
            // The table number must parse as a non-negative long. For example, "-1" or a
            // non-numeric string fails, so nothing is saved and carouselStartTime is left as it
            // was.
            if (!StringUtils2.isEmpty(channelId) && !StringUtils2.isEmpty(channelName)
                && !StringUtils2.isEmpty(channelTableNo)
                && PlayerUtils2.parseLongOr(channelTableNo, -1L) >= 0)
            {
                PlayerUtils2.saveCarouselHistory(
                    channelId,
                    channelName,
                    channelTableNo);
                // Resuming the same channel keeps the earlier start time, so the stored span
                // covers pauses; only a different video or an unset time restarts it.
                if (!sameVideo || carouselStartTime == 0)
                {
                    carouselStartTime = DeviceUtils.getServerTimeMillis();
                }
            }
            else
            {
                LogUtils.d(
                    logTag,
                    "no saveCarouselHistory channelId =",
                    channelId,
                    ", channelName =",
                    channelName,
                    "channelTableNo =",
                    channelTableNo);
            }
        }
        else
        {
            // fromOnStarted true makes sendRecordSync2 upload without overwriting the album's
            // playTime. It also turns a zero position into -1, so the start is still recorded.
            sendRecord(video,
                       getPlaybackPosition(getCurrentPosition(), video.getTailTime()),
                       true
            );
        }
    }

    private void handleStop(IVideo video)
    {
        LogUtils.i(logTag, "onStopping() ", video);

        // Stops for any other video instance are ignored entirely, including the timer stop.
        if (currentVideo != null && currentVideo == video)
        {
            stopRecordTiming();
            if (!needRecord) // check if need save history
            {
                clearVideo();
                return;
            }
            
            if(sourceType == SourceType.CAROUSEL) {
                CarouselVideoInfo carouselVideo = (CarouselVideoInfo)video;
                String channelId = String.valueOf(carouselVideo.getCarouselChannel().id);
                String channelName = carouselVideo.getCarouselChannel().name;
                String channelTableNo = String.valueOf(carouselVideo.getCarouselChannel().sid);
                // Uses the same channel checks as handleStart, plus a non-zero carouselStartTime.
                // The stored span runs from that start to the current server time.
                if (carouselStartTime != 0 && !StringUtils2.isEmpty(channelId) && !StringUtils2.isEmpty(channelName) && !StringUtils2.isEmpty(channelTableNo) && PlayerUtils2.parseLongOr(channelTableNo,-1L) >= 0 ){
                    long endTime = DeviceUtils.getServerTimeMillis();
                    recordCallback.onPlayInfo(channelId, channelName, channelTableNo, carouselStartTime, endTime);
                }else {
                    LogUtils.d(logTag, "no saveCarouselHistory mCarouselStartTime", carouselStartTime, "channelId =", channelId,
                        ", channelName =", channelName, "channelTableNo =", channelTableNo);
                }
            }else {
                // 汇报历史记录
                Bundle bundle = new Bundle();
                // Read back in onAlbumInfo as isStopPlay on the uploaded HistoryInfo; only stop
                // records carry it.
                bundle.putBoolean("isPlayStop", true);
                // A preview that stopped beyond its allowed preview time is recorded at the
                // preview limit. For example, previewTime 360000 and a stop at 400000 records
                // 360000, unless the operator check below sends -2 instead.
                if (video.isPreview() && video.getPreviewTime() != 0
                    && video.getPreviewTime() < playerManager.getStoppedPosition())
                {
                    if (IPTVInterface_share.custom_getFreeToPay()
                        && OperatorDataUtils.needUpdateVideoPreviewTime(currentVideo
                            .getAlbum()))
                    {
                        sendRecordWithBundle(video, -2, false, bundle);
                    }
                    else
                    {
                        sendRecordWithBundle(
                            video,
                            video.getPreviewTime(),
                            false,
                            bundle);
                    }
                }
                else
                {
                    // A stopped position of 0 or less sends nothing at all.
                    int pos = playerManager.getStoppedPosition();
                    int duration = playerManager.getDuration();
                    LogUtils.d(
                        logTag,
                        "getStoppedPosition(",
                        pos,
                        ") skip=",
                        video.getEndTime(),
                        ", duration=",
                        duration);
                    if (pos > 0)
                    {
                        LogUtils.d(
                            logTag,
                            "isSkipVideoHeaderAndTail=",
                            playerProfile.isSkipVideoHeaderAndTail());
                        // With skipping on, the video's end time, not its tail time, decides
                        // completion here. For example, end 2700000 and a stop at 2710000 records
                        // -2. Below the end time, getPlaybackPosition can still return -2 against
                        // tailTime.
                        if (playerProfile.isSkipVideoHeaderAndTail() && video.getEndTime() > 0)
                        {
                            /*
                             * 播放点超过设置的跳尾点时按播放完成上报
                             */
                            if (pos >= video.getEndTime())
                            {
                                sendRecordWithBundle(video, -2, false, bundle);
                            }
                            else
                            {
                                sendRecordWithBundle(
                                    video,
                                    getPlaybackPosition(pos, video.getTailTime()),
                                    false, 
                                    bundle);
                            }
                        }
                        // 播放点不小于总时长(总时长大于0)时按播放完成上报
                        else if (pos >= duration && duration > 0)
                        {
                            sendRecordWithBundle(video, -2, false, bundle);
                        }
                        else
                        {
                            sendRecordWithBundle(
                                video,
                                getPlaybackPosition(pos, video.getTailTime()),
                                false,
                                bundle);
                        }
                    }
                }
            }
            
            // Cleared even when no record was sent, so later events for this video are ignored
            // until it starts again.
            clearVideo();
        }
    }

    /**
     * Awake does not check the video. It only restarts the timer, which sleep had stopped, when
     * the player is playing.
     */
    private void handleAwake(IVideo video)
    {
        if (isPlaying())
        {
            startRecordTiming();
        }
    }

    /**
     * Called after every final record; the identity checks elsewhere depend on this null.
     */
    private void clearVideo()
    {
        currentVideo = null;
        carouselStartTime = 0;
    }

    /**
     * Started and resumed share handleStart; states not listed are ignored.
     */
    private final EventReceiver<OnPlayerStateEvent> playerStateReceiver = new EventReceiver<OnPlayerStateEvent>()
    {
        @Override
        public void onReceive(OnPlayerStateEvent event)
        {
            switch (event.getState())
            {
                case ON_STARTED:
                case ON_RESUME:
                    handleStart(event.getVideo());
                    break;
                case ON_PAUSED:
                    handlePause(event.getVideo());
                    break;
                case ON_COMPLETED:
                    handleCompleted(event.getVideo());
                    break;
                case ON_STOPPED:
                    handleStop(event.getVideo());
                    break;
                case ON_SLEPT:
                    handleSleep(event.getVideo());
                    break;
                case ON_AWAKE:
                    handleAwake(event.getVideo());
                    break;
                case ON_ERROR:
                    handleError(event.getVideo(), event.getError());
                    break;
                default:
                    break;
            }
        }
    };

    private final OnPlayerNotifyEventListener playerNotifyListener = new OnPlayerNotifyEventListener()
    {
        @Override
        public void onPlayerNotifyEvent(int event, Object info)
        {
            LogUtils.d(logTag, "onPlayerNotifyEvent: ", event, "; value =", info);
            switch (event)
            {
                // Event 15 carries a HistoryRecorderInfo; the cast assumes that type, and records
                // with no video are dropped.
                case 15: // 追加播放记录
                    if (info != null)
                    {
                        HistoryRecorderInfo record = (HistoryRecorderInfo)info;
                        if (record.video != null)
                        {
                            addPlayRecord(record.video, record.time);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Goes straight to recordCallback, bypassing the ad, content-type, source and needRecord
     * checks of sendRecordSync2. playTime is used as given, with no conversion, and 0 sends
     * nothing.
     */
    private void addPlayRecord(IVideo video, int playTime)
    {
        Album album = video.getAlbum().copy();
        if (playTime != 0)
        {
            LogUtils.i(logTag, "sendBizSpecialRecord: onAddPlayRecord, playTime=", playTime, "s, album=", DataUtils.albumBriefString(album));
            album.playTime = playTime;
            recordCallback.onAlbumInfo(album, null, false);
        }
    }

    /**
     * 普通的汇报历史记录方法
     * 
     * @param video
     * @param position
     *            待汇报的播放时间，单位ms
     * @param fromOnStarted
     *            是否从OnStarted调用过来的
     */
    private void sendRecord(IVideo video, int position, boolean fromOnStarted)
    {
        sendRecordSync2(video, position, fromOnStarted, null, false);
    }

    private void sendRecordWithBundle(
        IVideo video,
        int position,
        boolean fromOnStarted,
        Bundle bundle)
    {
        sendRecordSync2(video, position, fromOnStarted, bundle, false);
    }

    /**
     * Central filter for album records. It drops null videos, records made while an ad plays or is
     * paused, non-feature content, related videos, carousel sources and, for timed records, ticks
     * while the player is not playing.
     */
    private void sendRecordSync2(
        IVideo video,
        int position,
        boolean fromOnStarted,
        Bundle bundle,
        boolean isTimeingRecord)
    {
        if (video == null)
        {
            LogUtils.w(logTag, "sendRecordSync: video is null");
            return;
        }

        if (playerManager != null && playerManager.isAdPlayingOrPausing())
        {
            LogUtils.w(logTag, "sendRecordSync: isAdPlayingOrPausing return");
            return;
        }

        VideoSource videoSource = video.getVideoSource();
        ContentType contentType = video.getContentType();
        boolean isPlaying = false;
        if (isTimeingRecord)
        {
            // True when the manager is missing or not playing; only timed records compute it, and
            // true skips the record.
            isPlaying = playerManager == null ? true : !playerManager.isPlaying();
        }
        boolean skipRecord = !needRecord || contentType != ContentType.FEATURE_FILM
            || videoSource == VideoSource.RELATED
            || SourceType.CAROUSEL.equals(sourceType)
            || isPlaying;
        LogUtils.i(logTag, ">> sendRecordSync(", position, "), fromOnStarted=",
            fromOnStarted, ", isTimeingRecord=", isTimeingRecord,
            ", videoSource=", videoSource, ", contentType=", contentType,
            ", mNeedRecord=", needRecord, ", sourceType=", sourceType, ", video= ",video);
        if (skipRecord)
        {
            LogUtils.d(logTag, ">> sendRecordSync(", position, ") skipped!");
            return;
        }

        // 正数转换为秒(不足1秒按1秒)，其他值原样保留
        int playTime = position > 0 ? position / 1000 == 0 ? 1 : position / 1000 : position;

        // A start at position 0 would convert to 0 and be dropped below, so it is sent as -1
        // instead.
        if (playTime == 0 && fromOnStarted)
        {
            playTime = -1;
        }
        
        Album album = video.getAlbum().copy();
        // Only position 0 outside a start record yields 0 here, and that sends nothing.
        if (playTime != 0)
        {
            // Start records keep the playTime already on the album copy rather than writing the
            // current position.
            if (!fromOnStarted)
            {
                album.playTime = playTime;
            }
            LogUtils.i(logTag, "sendRecordSync: onAddPlayRecord, playTime=", playTime,
                "s, album=", DataUtils.albumBriefString(album));
            recordCallback.onAlbumInfo(album, bundle, isTimeingRecord);
        }
    }

    /**
     * Final sink for both record kinds: channel records go to the carousel history cache, and
     * album records go to the history cache manager.
     */
    private PlayerInfoListener recordCallback = new PlayerInfoListener()
    {
        @Override
        public void onPlayInfo(
            String channelId,
            String channelName,
            String channelTableNo,
            long startTime,
            long endTime)
        {
            LogUtils.d(logTag, "addLocalCarouselPlayRecord: channelId=", channelId,
                ", channelName=", channelName, ", channelTableNo=", channelTableNo,
                "startTime=", startTime, ", endTime=", endTime);
            CarouselHistoryInfo info = new CarouselHistoryInfo(channelId, channelTableNo, channelName);
            info.setStartTime(startTime);
            info.setEndTime(endTime);
            GetInterfaceTools.getICarouselHistoryCacheManager().addCarouselHistory(info);
        }
    

        @Override
        public void onAlbumInfo(Album album, Bundle bundle, boolean isTimeingRecord)
        {
            // Added and upload times are the server clock in seconds, and the user identity is the
            // app's cookie. isTimeingRecord is forwarded unchanged to uploadHistory.
            long currentTime = DeviceUtils.getServerTimeMillis() / 1000;
            String mUUID = AppClientUtils.getCookie(AppRuntimeEnv.get().getApplicationContext());
            boolean isPlayStop = false;
            if (null != bundle)
            {
                isPlayStop = bundle.getBoolean("isPlayStop");
            }
            HistoryInfo historyInfo = new HistoryInfo.Builder(mUUID)
                                                     .album(album)
                                                     .addedTime(currentTime)
                                                     .uploadTime(currentTime)
                                                     .isStopPlay(isPlayStop)
                                                     .build();
            
            GetInterfaceTools.getIHistoryCacheManager().uploadHistory(historyInfo, isTimeingRecord);
        }
    };

    private void sendTimedRecord(
        IVideo video,
        int position,
        boolean fromOnStarted,
        boolean isTimeingRecord)
    {
        sendRecordSync2(video, position, fromOnStarted, null, isTimeingRecord);
    }

    private void startRecordTiming()
    {
        LogUtils.i(logTag, "startRecordTimeing");
        recordTimer.startRecordTiming();
    }

    private void stopRecordTiming()
    {
        LogUtils.i(logTag, "stopRecordTimeing");
        recordTimer.stopRecordTiming();
    }

    /**
     * Returns either the given ms position or -2 for reached end, and skipping defaults to on when
     * there is no profile. For example, with tailTime 2640000, 2650000 gives -2 and 1200000 stays.
     * A tailTime of 0 never yields -2, and a -1 position is compared as 0 but returned as -1.
     */
    private int getPlaybackPosition(int currentPos, int tailTime)
    {
        boolean isSkipTailPoint = playerProfile != null ? playerProfile.isSkipVideoHeaderAndTail() : true;
        final int ret;
        if (isSkipTailPoint && tailTime > 0 && Math.max(currentPos, 0) >= tailTime)
        {
            LogUtils.d(logTag, "getCurrentPlaybackStatus: reached end");
            ret = -2;
        }
        else
        {
            LogUtils.d(logTag, "getCurrentPlaybackStatus: normal playback");
            ret = currentPos;
        }
        
        LogUtils.i(logTag,  "getCurrentPlaybackPosition(): currentPos=", currentPos, ", currentSeek=", 0, ",isSkipTail=", isSkipTailPoint, ", tailTime=", tailTime, ", return=", ret);

        return ret;
    }

    /**
     * Returns -1 when nothing is tracked, which handleSleep's pos >= 0 check treats as nothing to
     * send.
     */
    private int getCurrentPosition()
    {
        if (currentVideo == null)
        {
            return -1;
        }
        return playerManager.getCurrentPosition();
    }

    /**
     * Builds the handler only once, given the main looper and timeReachListener as its trigger.
     */
    private void initTimingRecord()
    {
        if (recordTimer == null)
        {
            LogUtils.i(logTag, "initTimeingRecord");
            recordTimer = new RecordTimeHandler(
                Looper.getMainLooper(),
                timeReachListener);
        }
    }

    /*
     * 定时历史记录到时通知
     */
    private Trigger timeReachListener = new Trigger()
    {
        @Override
        public void trigger()
        {
            LogUtils.i(logTag, "onReachRecordTime ");

            // Ticks while the player is not playing send nothing; sendRecordSync2 checks the same
            // again for timed records.
            if (!isPlaying())
            {
                LogUtils.i(logTag, "onReachRecordTime not playing");
                return;
            }

            int position = getCurrentPosition();

            // The video comes from the provider rather than currentVideo. A tick can therefore
            // record the provider's current video after the tracked one was cleared, with a
            // position of -1.
            final IVideoProvider provider = videoProviderRef.get();
            if (provider != null)
            {
                IVideo video = provider.getCurrent();
                sendTimedRecord(
                    video,
                    getPlaybackPosition(position, video.getTailTime()),
                    false,
                    true);
            }
        }
    };

    private boolean isPlaying()
    {
        return playerManager.isPlaying();
    }

    /**
     * Pause stops the timer and saves the raw position of the tracked video, without the
     * tail-point adjustment used elsewhere.
     */
    private void handlePause(IVideo video)
    {
        stopRecordTiming();

        LogUtils.i(logTag, "onPaused ", video);
        
        if (currentVideo != null && currentVideo == video)
        {
            sendRecord(video, getCurrentPosition(), false);
        }
    }

    /**
     * Matches only module 10000 with code 1000; a null error counts as some other error.
     */
    private boolean isPlayerError(ISdkError error)
    {
        return error != null && error.getModule() == 10000
            && error.getCode() == 1000;
    }

    /**
     * Saves -2 for the finished video, and for a series episode also records the next episode at
     * -1. That requires the next episode to be in the same album and a non-VIP feature film, the
     * current video not to be a trailer, and the source not to be carousel.
     */
    private void handleCompleted(IVideo video)
    {
        stopRecordTiming();

        LogUtils.i(logTag, "onCompleted() previewType=", video.getPreviewType());
        if (currentVideo != null && currentVideo == video)
        {
            sendRecord(video, -2, false);
            IVideo nextVideo = playerManager.getNextVideo();
            if (video.isTvSeries() && sourceType != SourceType.CAROUSEL && nextVideo != null
                && !nextVideo.isVip()
                && nextVideo.getContentType() == ContentType.FEATURE_FILM
                && StringUtils2.isEqual(video.getAlbumId(), nextVideo.getAlbumId())
                && video.getVideoSource() != VideoSource.TRAILER)
            {
                LogUtils.d(logTag, "Record next video for tvSeries!");
                sendRecord(nextVideo, -1, false);
            }
            clearVideo();
        }
        else
        {
            LogUtils.i(logTag, "onCompleted() mVideo is null");
        }
    }

    /**
     * For the matched error, a type-2 preview with a preview time records that time. Otherwise a
     * current bit stream with benefit type 2 records its preview time, and anything else is
     * handled as completion. Other errors record the stopped position with tail handling when it
     * is non-negative.
     */
    private void handleError(IVideo video, ISdkError error)
    {
        if (currentVideo != null && currentVideo == video)
        {
            stopRecordTiming();

            LogUtils.d(logTag, "onError() video=", video, ", error=", error);
            if (isPlayerError(error))
            {
                if (video.isPreview() && video.getPreviewType() == 2
                    && video.getPreviewTime() > 0)
                {
                    sendRecord(video, video.getPreviewTime(), false);
                }
                else
                {
                    ILevelBitStream currentBitStream = overlayContext
                            .getPlayerManager()
                            .getCurrentLevelBitStream();
                    LogUtils.d(logTag, "onCompleted() currentBitStream=",
                        currentBitStream);
                    if (currentBitStream == null || currentBitStream
                            .getVideoBenefitType() != 2)
                    {
                        // handleCompleted clears currentVideo itself, so the clearVideo below runs
                        // again on already-cleared state.
                        handleCompleted(video);
                    }
                    else
                    {
                        sendRecord(
                            video,
                            currentBitStream.getVideoPreviewTime(),
                            false);
                    }
                }
            }
            else
            {
                int pos = playerManager.getStoppedPosition();
                LogUtils.i(logTag, "onError stoppedPosition=", pos);
                if (pos >= 0)
                {
                    sendRecord(
                        video,
                        getPlaybackPosition(pos, video.getTailTime()),
                        false);
                }
            }
            clearVideo();
        }
    }
    
    /**
     * Records only for videos with interact type 0 while playing. It sends with isTimeingRecord
     * false, so the upload is an ordinary record.
     */
    private void onInteractBlockShow(InteractButtonInfo buttonInfo)
    {
        LogUtils.i(logTag, "onInteractBlockShow");
        
        final IVideo video = playerManager.getVideo();
        if (video == null)
        {
            return;
        }

        if (video.getInteractType() != 0)
        {
            return;
        }

        
        if (!isPlaying())
        {
            LogUtils.i(logTag, "onInteractBlockShow not playing");
            return;
        }

        // The video comes from playerManager, but the position is -1 if nothing is tracked.
        int position = getCurrentPosition();
        sendTimedRecord(video, getPlaybackPosition(position, video.getTailTime()), false, false);
        
    }

}
