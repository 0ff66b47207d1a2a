/*
 * Serves the free-ad activity to other parts of the app as a singleton service stub. Creating the
 * instance queues a job that loads the free-ad day count and new-user start time from
 * ProcessDaoHelper and then sets dataReady; until that flag is true, the day queries return 0.
 * getFreeAdDays subtracts the cycle index since the start time from the total. showTomorrowToast
 * shows a limited number of toasts, each followed by two exit pingbacks.
 */
package com.norlelor.video.app.epg.home.gift.freead;

import android.content.Context;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.job.Job;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.share.msgdata.ProcessDaoHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.freead.IFreeAdService;
import com.norlelor.video.lib.share.gift.GiftUtils;
import com.norlelor.video.lib.share.pingback.PingBackConfig;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.TimeUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

/**
 * 免广告活动的对外接口，并缓存活动数据
 */
public class FreeAdManager extends IFreeAdService.Stub {

    /**
     * Built eagerly when the class loads, which is also when the init job is queued.
     */
    private static FreeAdManager instance = new FreeAdManager();

    private int totalDays = 0;
    private long startTimeMillis = 0;
    /**
     * Starts at -1 so that the first toast passes the 30-second gap check.
     */
    private long lastToastTimeMillis = -1;
    private int toastCount = 0;

    /**
     * Written last in the job; because it is volatile, a reader that sees true also sees the
     * totalDays and startTimeMillis written before it.
     */
    private volatile boolean dataReady = false;

    private final Job initJob = new Job() {
        @Override
        public void doWork() {
            Context context = AppRuntimeEnv.get().getApplicationContext();
            totalDays = ProcessDaoHelper.getInstance().getFreeAdDays(context);
            startTimeMillis = ProcessDaoHelper.getInstance().getNewUserTimestamp(context);
            dataReady = true;
        }
    };

    private FreeAdManager() {
        enqueueInitJob();
    }

    public static FreeAdManager getInstance() {
        return instance;
    }

    private void enqueueInitJob() {
        JobManager jobManager = JobManager.getInstance();
        JobRequest.Builder builder = new JobRequest.Builder();
        builder.setJob(initJob);
        jobManager.enqueue(builder.build());
    }

    /**
     * Read from ProcessDaoHelper on every call rather than cached by the init job.
     */
    public int getActivityType() {
        Context context = AppRuntimeEnv.get().getApplicationContext();
        return ProcessDaoHelper.getInstance().getActivityType(context);
    }

    @Override
    public int daysBeNewUser() {
        return -1;
    }

    @Override
    public int getFreeAdDays() {

        if (!dataReady) {
            return 0;
        }

        // Example: totalDays 7 and index 2 give 5; index 9 gives -2, which is clamped to 0; a zero
        // total or a negative index leaves period at 0.
        int nWeek = TimeUtils.getCycleIndex(startTimeMillis, DeviceUtils.getServerTimeMillis());

        int period = 0;

        if (totalDays > 0 && nWeek >= 0) {
            period = totalDays - nWeek;
        }

        return period >= 0 ? period : 0;
    }

    public int getTotalFreeAdDays() {
        if (dataReady) {
            return totalDays;
        }
        return 0;
    }

    public String getNewUserPageId() {
        return "";
    }

    /**
     * True only when the activity type equals 2 and the project control reports a new user.
     */
    @Override
    public boolean isFreeAd() {
        return getActivityType() == 2 && Project.getInstance().getControl().isNewUser();
    }

    public String getTopBarText() {
        return "";
    }

    @Override
    public void takeGift(IFreeAdService.GiftCallback callback, long timeMillis) {
    }

    @Override
    public void showTomorrowToast(Context context, Album album) {
        // All three must hold: a new user, a gift tomorrow per GiftUtils, and a non-VIP account.
        if (Project.getInstance().getControl().isNewUser() && GiftUtils.isTomorrowHasGift() && !GetInterfaceTools.getIGalaAccountManager().isVip()) {
            long now = DeviceUtils.getServerTimeMillis();
            // 最多提示3次，两次间隔超过30秒
            if (toastCount < 3 && (now - lastToastTimeMillis > 30000)) {
                IQToast.showText(ResourceUtil.getStr(R.string.epg_new_user_first_exit_album_detail), 3000);
                lastToastTimeMillis = now;
                toastCount++;
                sendExitDetailPingback(album);
            }
        }
    }

    /**
     * When album is null, only a debug log is written. Otherwise posts one pingback through
     * postPingBackToLongYuan and a second, with event id and source fields, through
     * postQYPingbackToMirror.
     */
    private static void sendExitDetailPingback(Album album) {
        if (album == null) {
            LogUtils.d("freeAd/FreeAdManager", "sendExitDetailPingback: album is null.");
            return;
        }

        PingBackParams ppb = new PingBackParams();
        ppb.add("t", "21")
                .add("qtcurl", "detail")
                .add("block", "remain_encourage")
                .add("c1", String.valueOf(album.chnId))
                .add("qpid", String.valueOf(album.qpId))
                .add("count", HomePingbackHelper.getInstance().getCount())
                .add("ptype", PingBackConfig.getInstance().getPType());

        PingBack.getInstance().postPingBackToLongYuan(ppb.build());

        PingBackParams qpb = new PingBackParams();
        qpb.add("t", "21")
                .add("rpage", "detail")
                .add("block", "remain_encourage")
                .add("ce", PingBackUtils.createEventId())
                .add("c1", String.valueOf(album.chnId))
                .add("r", String.valueOf(album.qpId))
                .add("sc1", String.valueOf(album.chnId))
                .add("sqpid", String.valueOf(album.qpId))
                .add("qpid", String.valueOf(album.qpId))
                .add("count", HomePingbackHelper.getInstance().getCount())
                .add("ptype", PingBackConfig.getInstance().getPType())
                .add("position", "0")
                .add("bstp", "1");

        PingBack.getInstance().postQYPingbackToMirror(qpb.build());
    }
}
