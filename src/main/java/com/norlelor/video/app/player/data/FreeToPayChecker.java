/*
 * Stops a paid video and reports an error when authorization fails beyond the trial episodes.
 * After an ad ends with no video under check, startCheckAuth parses the config, honours the master
 * switch, and queues an album fetch plus, when GroupAccountUtils selects one, an authorization
 * job. JobResultListener waits for both and posts a CheckRunnable to the main thread, which
 * filters by content-type range, VIP rule and episode order, then arms one half of a latch whose
 * other half is player info event 4005. Whichever half comes second stops playback and sends
 * FreeToPayCheckError, and completion, error or stop resets the state.
 */
package com.norlelor.video.app.player.data;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norlelor.video.app.player.common.PlayerListenerRegistry;
import com.norlelor.video.lib.framework.job.BaseDetailJobWithId;
import com.norlelor.video.lib.framework.job.DefaultJobCallback;
import com.norlelor.video.app.player.data.job.HnAuthCheckJob;
import com.norlelor.video.app.player.data.job.FetchAlbumInfoJob;
import com.norlelor.video.app.player.data.job.ScFreeToPayCheckJob;
import com.norlelor.video.app.player.data.job.VideoDataJob;
import com.norlelor.video.app.player.data.job2.JobContext;
import com.norlelor.video.app.player.data.job2.PendingQueue;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerInfoEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;

import java.util.HashSet;
import java.util.Set;

/**
 * FreeToPayChecker<br />
 * 付费视频试看信息检查器
 * 鉴权不通过时停止播放并发送错误。配置信息格式：CTCharged:1;CTCRange:8,14;CTCRange2:...;KFSeries:n;CTCheckType:0
 */
public class FreeToPayChecker {

    private final static String TAG = "Player/Lib/Data/FreeToPayCheck";
    /**
     * Master switch from CTCharged; while false, startCheckAuth returns before any job is queued.
     */
    private boolean ctCharged = false;
    /**
     * Highest episode order still free when authorization fails; 0 or below makes every episode of
     * a series fail, e.g. with 3, order 4 fails and order 3 passes.
     */
    private int kfSeries; //试看集数
    /**
     * 付费试看权限鉴权配置参数：
     * 范围1：与contentType比较
     * 范围2：与contentTypeV2比较，非空时优先使用
     */
    private Set<Integer> ctvRange = new HashSet<Integer>(); //范围1
    /**
     * Both sets only grow, since parsing adds without clearing; with both empty no video is ever
     * in range, so nothing is checked.
     */
    private Set<Integer> ctvRange2 = new HashSet<Integer>(); //范围2

    private boolean configLoaded;
    /** 鉴权配置 0，鉴权所有类型。 1，鉴权VIP类型。 2，鉴权收费类型。 */
    private int checkType = 0;
    /**
     * Video under check; non-null means a check cycle is active, and CheckRunnable compares job
     * results against it.
     */
    private IVideo currentVideo;
    /**
     * Main-looper handler carrying every recheck and check runnable, so
     * removeCallbacksAndMessages(null) cancels them all at once.
     */
    private Handler handler;
    /**
     * Set by completion, error or stop and cleared at ad end; startCheckAuth and CheckRunnable
     * both stop early while it is true.
     */
    private boolean playEnded;
    /**
     * Latch halves: playCheckReady comes from info event 4005 and freeToPayErrorReady from a
     * failed check; the error is sent only once both are true.
     */
    private boolean playCheckReady;
    private boolean freeToPayErrorReady;
    private final OverlayContext overlayContext;
    private PlayerListenerRegistry listenerRegistry;
    private final PendingQueue jobManager = new PendingQueue();
    private final EventReceiver<OnPlayerInfoEvent> infoReceiver = new EventReceiver<OnPlayerInfoEvent>() {
        @Override
        public void onReceive(OnPlayerInfoEvent event) {
            final int what = event.getWhat();
            switch (what) {
                // Any other info code is ignored; 4005 arms the player half of the latch and sends
                // the error at once if a failed check already arrived.
                case 4005:
                    notifyPlayCheckReady();
                    break;
                default:
                    break;
            }
        }
    };

    private final EventReceiver<OnPlayerStateEvent> stateReceiver = new EventReceiver<OnPlayerStateEvent>() {
        @Override
        public void onReceive(OnPlayerStateEvent event) {
            switch (event.getState()) {
                case ON_AD_END:
                    // Only the first ad end starts a cycle; while a video is under check, further
                    // ad-end events are ignored until an end state clears currentVideo.
                    if (currentVideo == null) {
                        LogUtils.i(TAG, "on ad end, start check");
                        currentVideo = event.getVideo();
                        playEnded = false;
                        startCheckAuth();
                    }
                    break;
                case ON_COMPLETED:
                case ON_ERROR:
                case ON_STOPPED: {
                    LogUtils.i(TAG, "video play end");

                    // Resetting both latch halves keeps a 4005 from this playback from pairing
                    // with a check failure on the next video, and clearing callbacks drops any
                    // queued recheck or result.
                    playCheckReady = false;
                    freeToPayErrorReady = false;
                    playEnded = true;
                    currentVideo = null;
                    handler.removeCallbacksAndMessages(null);
                    break;
                }
                default:
                    break;
            }
        }
    };

    public FreeToPayChecker(OverlayContext overlayContext) {
        this.overlayContext = overlayContext;
        // Bound to the main looper so posted checks and rechecks run on the main thread whichever
        // thread finishes a job.
        this.handler = new Handler(Looper.getMainLooper());
        overlayContext.registerReceiver(OnPlayerStateEvent.class, stateReceiver);
        overlayContext.registerReceiver(OnPlayerInfoEvent.class, infoReceiver);
    }

    /**
     * Called by CheckRunnable on failure; sends at once if 4005 already arrived, otherwise waits
     * for notifyPlayCheckReady to complete the pair.
     */
    private void notifyFreeToPayCheckReady() {
        LogUtils.i(TAG, "notifyFreeToPlayCheckReady!  isPlayCheckReady:", playCheckReady);
        freeToPayErrorReady = true;
        if (playCheckReady) {
            sendError();
        }
    }

    private void notifyPlayCheckReady() {
        LogUtils.i(TAG, "notifyPlayCheckReady! isFreeToPayCheckErrorReady:", freeToPayErrorReady);
        playCheckReady = true;
        if (freeToPayErrorReady) {
            sendError();
        }
    }

    /**
     * Entries are split on ';' and each on ':', e.g. "CTCRange:8,14;KFSeries:3" adds the parsed
     * values of 8 and 14 to ctvRange and sets kfSeries from 3. Entries without a value part and
     * unknown keys are skipped, and text after a second ':' is ignored.
     */
    private void parseFreeToPayConfig(String config) {
        if (config != null) {
            String[] arr = config.split(";"); //用 “;”分割
            for (String str : arr) {
                String[] temp = str.split(":");//用 “:”分割

                if (temp.length > 1) {
                    if ("CTCharged".equals(temp[0])) {
                        this.ctCharged = StringUtils2.parseBoolean(temp[1]);
                    } else if ("CTCRange".equals(temp[0])) {
                        String[] contentTypes = temp[1].split(",");
                        for (String type : contentTypes) {
                            ctvRange.add(StringUtils2.parseInt(type));
                        }
                    } else if ("CTCRange2".equals(temp[0])) {
                        String[] contentTypes = temp[1].split(",");
                        for (String type : contentTypes) {
                            ctvRange2.add(StringUtils2.parseInt(type));
                        }
                    } else if ("KFSeries".equals(temp[0])) {
                        this.kfSeries = StringUtils2.parseInt(temp[1]);
                    } else if ("CTCheckType".equals(temp[0])) {
                        this.checkType = StringUtils2.parseInt(temp[1]);
                    }
                }
            }
        }
    }

    /**
     * Neither latch half is cleared here; they are reset by the completed, error or stopped state
     * handling, and the failure half also by startCheckAuth.
     */
    private void sendError() {
        LogUtils.i(TAG, "send error!");

        overlayContext.getPlayerManager().stop("other");
        overlayContext.sendError(new FreeToPayCheckError());
    }

    /**
     * Returns true when the player is paused or sleeping, after replacing every pending callback
     * with one recheck in 5000 ms, so callers abandon the current pass; the recheck reruns
     * startCheckAuth, which queues fresh jobs. Returns false with nothing changed otherwise.
     */
    private boolean postRecheckIfPaused() {
        if (overlayContext.getPlayerManager().isPaused()
            || overlayContext.getPlayerManager().isSleeping()) {
            handler.removeCallbacksAndMessages(null);

            RecheckRunnable runnable = new RecheckRunnable();
            handler.postDelayed(runnable, 5 * 1000);
            LogUtils.i(TAG, "should recheck player paused:",
                overlayContext.getPlayerManager().isPaused(), ",isSleeping",
                overlayContext.getPlayerManager().isSleeping());
            return true;
        }
        return false;
    }

    private void startCheckAuth() {
        // Clearing the failure half first keeps a previous cycle's failure from pairing with a new
        // 4005.
        freeToPayErrorReady = false;
        if (overlayContext.isReleased()) {
            LogUtils.d(TAG, "startCheckAuth failed, has released");
            return;
        }

        if (currentVideo == null) {
            return;
        }

        if (currentVideo.isLive()) {
            LogUtils.i(TAG, "is live video,return");
            return;
        }

        if (playEnded) {
            LogUtils.i(TAG, "player is released");
            return;
        }

        if (postRecheckIfPaused()) { //非正常播放状态，先延迟检测
            return;
        }

        // The config is fetched on each call until a non-empty one is parsed, then reused for
        // every later video of this checker.
        if (!configLoaded) {
            final String freeToPayConfig = GetInterfaceTools.getIDynamicQDataProvider()
                                                            .getDynamicQDataModel().getFreeToPayConfig();
            if (!TextUtils.isEmpty(freeToPayConfig)) {
                parseFreeToPayConfig(freeToPayConfig.trim());
                configLoaded = true;
            }
        }

        LogUtils.i(TAG, "ctCharged:", ctCharged, ",kfSeries:", kfSeries, ",ctvRange:", ctvRange,
            ",tvSets:", currentVideo.getTvSets());

        // 总开关没打开，不进行检测
        if (!ctCharged) {
            LogUtils.i(TAG, "charge switch is closed");
            return;
        }

        // 请求专辑数据
        LogUtils.i(TAG, "start fetchAlbum and check! oprdvbType:",
            Project.getInstance().getBuild().getOprDvbType());

        // A fresh listener per call scopes the two completion flags to this run; both jobs report
        // to it.
        JobResultListener listener = new JobResultListener();
        FetchAlbumInfoJob fetchJob = new FetchAlbumInfoJob(currentVideo, listener);

        // Stays null when neither account type matches, leaving only the album fetch queued.
        VideoDataJob checkJob = null;
        if (GroupAccountUtils.isHncOrHn189()) {
            checkJob = new HnAuthCheckJob(TAG, currentVideo, listener);
        } else if (GroupAccountUtils.isSccnDvbType()) {
            checkJob = new ScFreeToPayCheckJob(TAG, currentVideo, listener);
        }

        final DefaultJobCallback group = new DefaultJobCallback();
        jobManager.execute(group, fetchJob);
        if (checkJob != null) {
            jobManager.execute(group, checkJob);
        }
    }


    /**
     * Posted by postRecheckIfPaused; reruns the whole start sequence, including its guards.
     */
    private class RecheckRunnable implements Runnable {
        @Override
        public void run() {
            startCheckAuth();
        }

    }

    /**
     * Carries one run's video and parsed auth result to the main thread and decides there whether
     * the result counts as a trial-exceeded failure.
     */
    private class CheckRunnable implements Runnable {
        AuthResult callback;
        IVideo video;

        CheckRunnable(IVideo video, AuthResult callback) {
            this.callback = callback;
            this.video = video;
        }

        @Override
        public void run() {
            if (callback == null) {
                return;
            }

            if (video == null || currentVideo == null) {
                return;
            }

            // Drops results whose album or tv id differs from the video now under check, e.g. a
            // late result from a previous episode.
            if (!TextUtils.equals(video.getAlbumId(), currentVideo.getAlbumId())
                || !TextUtils.equals(video.getTvId(), currentVideo.getTvId())) {
                LogUtils.i(TAG, "album id or tvid is not equals");
                return;
            }

            if (overlayContext.isReleased()) {
                LogUtils.i(TAG, "is released ,return");
                return;
            }

            if (playEnded) {
                LogUtils.i(TAG, "in invalid play status");
                return;
            }

            // Paused or sleeping: this result is discarded and the later recheck starts a new
            // fetch.
            if (postRecheckIfPaused()) {
                return;
            }

            LogUtils.i(TAG, "video contentType:", currentVideo.getAlbum().contentType);
            boolean hitRange = false;

            if (!ctvRange2.isEmpty()) {
                hitRange = ctvRange2.contains(currentVideo.getAlbum().contentTypeV2);
            } else {
                hitRange = ctvRange.contains(currentVideo.getAlbum().contentType);
            }

            if (!hitRange) { // 不在范围内,不会进行校验
                return;
            }

            boolean isVipVideo = currentVideo.getAlbum().isVipVideo();
            LogUtils.i(TAG, "check type:", checkType, ",isVip:", isVipVideo);

            // checkType 1 checks only VIP videos and 2 only non-VIP ones; 0 and any other value
            // check both.
            if (checkType == 1) {
                if (!isVipVideo) { // 非VIP不校验
                    return;
                }
            } else if (checkType == 2) { // VIP不校验
                if (isVipVideo) {
                    return;
                }
            }

            if (callback.getAuthPassed()) {
                LogUtils.i(TAG, "auth pass!");
            } else {
                LogUtils.i(TAG, "album order:", currentVideo.getAlbum().order, ",tvSets:",
                    currentVideo.getTvSets(), ",isSeries:", currentVideo.isSeries());
                boolean shouldFail = false;
                // Episodes of a series that is not a source type get kfSeries free episodes;
                // everything else fails as soon as authorization fails.
                if (currentVideo.isSeries() && !currentVideo.isSourceType()) {
                    if (kfSeries <= 0) {
                        shouldFail = true; //kfSeries不大于0，直接Fail
                        LogUtils.i(TAG, "mKFSeries < 0 notify");
                    } else if (currentVideo.getAlbum().order > kfSeries) { //其他情况，按order与kfSeries比较
                        shouldFail = true;
                        LogUtils.i(TAG, "order > mKFSeries notify");
                    } else {
                        shouldFail = false;
                        LogUtils.i(TAG, "no need notify!");
                    }
                } else { //单视频，无需比较，直接Fail
                    shouldFail = true;
                    LogUtils.i(TAG, "is not series and fail notify");
                }

                if (shouldFail) { //Fail
                    notifyFreeToPayCheckReady();
                }
            }
        }
    }

    /**
     * Joins the two jobs so whichever of the album fetch and the check job finishes second posts
     * the result; synchronized so the flags and stored result stay consistent if jobs finish on
     * different threads.
     */
    private class JobResultListener implements JobContext {
        boolean authJobDone;
        boolean checkResultDone;
        AuthResult checkResult;

        @Override
        public void onJobDone(BaseDetailJobWithId<IVideo> result) {
            LogUtils.i(TAG, "on JobDone:", result);

            // The video comes from whichever job triggers the post; CheckRunnable uses it only for
            // the id comparison.
            IVideo video = result.getData();
            synchronized (this) {
                if (result instanceof FetchAlbumInfoJob) {
                    authJobDone = true;
                    if (checkResultDone) {
                        postResult2Main(video, checkResult);
                    }
                } else if (result instanceof VideoDataJob) {
                    checkResult = ((VideoDataJob) result).buildNode();
                    // A null node leaves checkResultDone false, so this run never posts a result.
                    if (checkResult == null) {
                        LogUtils.i(TAG, "get checkResult data is null");
                        return;
                    } else {
                        checkResultDone = true;
                        if (authJobDone) {
                            postResult2Main(video, checkResult);
                        }
                    }
                }
            }
        }

        private void postResult2Main(IVideo video, AuthResult checkResult) {
            LogUtils.i(TAG, "postResult2Main");
            CheckRunnable runnable = new CheckRunnable(video, checkResult);
            handler.post(runnable);
        }
    }

    /**
     * The page's progress registry (the VOD presenter hands it in after building it). The checks run
     * from the player's own state and info events, so nothing here reads it yet.
     */
    public void setListenerRegistry(PlayerListenerRegistry listenerRegistry) {
        this.listenerRegistry = listenerRegistry;
    }

    /**
     * Drops queued rechecks and results only; flags and currentVideo stay, and a job still running
     * can post its result afterwards.
     */
    public void cancelChecks() {
        handler.removeCallbacksAndMessages(null);
    }
}
