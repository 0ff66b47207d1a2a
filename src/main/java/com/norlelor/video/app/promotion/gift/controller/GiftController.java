/*
 * Runs the new-user gift flow for a caller. A background job creates a NewUserGiftPresenter when
 * the stored activity type allows it, then registers it on the event bus, and release unregisters
 * and drops it. Gift claims pass through GiftMessagePoster. checkLastGiftTime starts a
 * GiftDetailRequest once the saved gift time falls before tomorrow's start. The job and release
 * both lock the instance while they touch task, so creation, registration and teardown do not
 * interleave.
 */
package com.norlelor.video.app.promotion.gift.controller;

import android.content.Context;

import com.norlelor.video.app.promotion.gift.request.GiftDetailRequest;
import com.norlelor.video.app.promotion.gift.util.GiftMessagePoster;
import com.norlelor.video.job.Job;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.gift.GiftUtils;
import com.norlelor.video.lib.share.ifimpl.api.model.Gift;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.modulemanager.api.GiftIconHost;
import com.norlelor.video.lib.share.modulemanager.api.IPromotionManagerApi;
import com.norlelor.video.lib.share.msgdata.ProcessDaoHelper;

import java.util.List;

public class GiftController {
    private NewUserGiftPresenter task = null;
    private int status = -2;

    /**
     * Only activity types -2 and 2 create a presenter, and only when none exists yet. Any other
     * type leaves task null, so the calling job has nothing to register. This runs inside the
     * job's synchronized block.
     */
    private void startTaskIfNeeded(Context context, GiftIconHost uiHost) {
        ProcessDaoHelper m = ProcessDaoHelper.getInstance();
        int activityState = m.getActivityType(context);
        boolean isNeeded = false;
        if (-2 == activityState || 2 == activityState) {
            isNeeded = true;
        }

        if (isNeeded && this.task == null) {
            this.task = new NewUserGiftPresenter(context, uiHost);
        }
    }

    public boolean isLoggedIn() {
        return GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext());
    }

    /**
     * Creation is tried only while task is null and status still holds -2. Registration runs every
     * time the job runs and a presenter exists, including one created by an earlier job.
     */
    public void scheduleTask(final Context context, final GiftIconHost uiHost) {
        JobManager.getInstance().enqueue(JobRequest.from(new Job() {
            @Override
            public void doWork() {
                synchronized (GiftController.this) {
                    if (GiftController.this.task == null && GiftController.this.status == -2) {
                        GiftController.this.startTaskIfNeeded(context, uiHost);
                    }
                    if (GiftController.this.task != null) {
                        GiftController.this.task.registerEventBus();
                    }
                }
            }
        }));
    }

    /**
     * Forwards to the presenter's requestAndFetchGift. It does nothing before a presenter is
     * created or after release has cleared it.
     */
    public void pauseTask() {
        if (this.task != null) {
            this.task.requestAndFetchGift();
        }
    }

    /**
     * A gift time of 0 means none is saved, so nothing is requested. GiftDetailRequest saves
     * exactly tomorrow's start, so straight after a fetch the two values are equal and no new
     * request starts.
     */
    public void checkLastGiftTime() {
        if (GiftUtils.getGiftTime() != 0) {
            if (GiftUtils.getGiftTime() < GiftUtils.getTomorrowStartMillis()) {
                new GiftDetailRequest().start();
            }
        }
    }

    /**
     * Gifts are claimed only for message states 2 or 4; other states, or a null list, do nothing.
     * With three gifts, index 0 gets (true, needToast) and indexes 1 and 2 get (false, false).
     * Only the first claim can post a success event or a failure toast.
     */
    public void takeGifts(IPromotionManagerApi.GiftToolbarMessage message, boolean needToast) {
        List<Gift> gifts = message.getGifts();
        String authCookie = GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
        String uid = GetInterfaceTools.getIGalaAccountManager().getUID();
        boolean isTomorrow = false;
        if (message.getState() == 2 || message.getState() == 4) {
            isTomorrow = true;
        }
        int i = 0;
        if (isTomorrow && gifts != null) {
            while (i < gifts.size()) {
                Gift gift = gifts.get(i);
                if (i == 0) {
                    takeGift(authCookie, uid, gift, true, needToast);
                } else {
                    takeGift(authCookie, uid, gift, false, false);
                }
                i++;
            }
        }
    }

    public void takeGift(String authCookie, String uid, Gift gift, boolean success, boolean showFailToast) {
        GiftMessagePoster.takeGift(authCookie, uid, gift, success, showFailToast);
    }

    /**
     * Shares the instance lock with the scheduled job, so a presenter being created or registered
     * is not released halfway.
     */
    public synchronized void release() {
        if (this.task != null) {
            this.task.unregisterEventBus();
            this.task = null;
        }
    }
}
