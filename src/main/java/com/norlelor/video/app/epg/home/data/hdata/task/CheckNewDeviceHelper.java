/*
 * Works out whether this device still counts as a new user and keeps that status in step across
 * local storage, the project control and pingback. checkNewUser takes the caller's verdict and, on
 * the first new-user call, stores the current server time as the registration time. While the
 * current time is before the deadline derived from that timestamp, the user stays new and a
 * delayed message is queued on a background handler to flip the status to false. Each status
 * change goes through updateNewUserStatus. The handler is created lazily and dropped once its
 * message has run.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.norlelor.video.app.epg.home.NewUserCheckPresenter;
import com.norlelor.video.job.thread.ThreadProviders;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.TimeUtils;

/**
 * 新设备助手
 */
public class CheckNewDeviceHelper {
    /**
     * Posts the what==1 "no longer new" message. It is null until the first scheduleStatusUpdate
     * and is reset to null by releaseHandler, so obtainHandler builds a fresh one on the next
     * schedule.
     */
    private Handler handler;
    private HandlerThread handlerThread;

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialisation guards it against races.
     */
    private static final class InstanceHolder {
        private static final CheckNewDeviceHelper INSTANCE = new CheckNewDeviceHelper();
    }

    /**
     * The handler is built only when the field is null. Both calls in scheduleStatusUpdate
     * therefore share one handler, bound to the looper of the background thread from
     * ThreadProviders.
     */
    private Handler obtainHandler() {
        handlerThread = ThreadProviders.getProvider().getHandlerThread(true);
        if (handler == null) {
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Message 1 is the deadline firing: it demotes the user, then discards the
                    // handler so no leftover message can run again.
                    if (msg.what == 1) {
                        updateNewUserStatus(false);
                        releaseHandler();
                    }
                }
            };
        }
        return handler;
    }

    public static CheckNewDeviceHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void initPingback(boolean isNewUser) {
        PingBack.PingBackInitParams params = PingBack.getInstance().getPingbackInitParams();
        params.sIsNewUser = isNewUser ? "1" : "0";
        PingBack.getInstance().initialize(AppRuntimeEnv.get().getApplicationContext(), params);
    }

    private void releaseHandler() {
        if (handler != null) {// 后台线程还有msg的话，也没必要执行了
            LogUtils.i("CheckNewDeviceHelper", "release handler");
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void saveNewUserFlag(boolean isNewUser) {
        Context context = AppRuntimeEnv.get().getApplicationContext();
        if (context == null) {
            LogUtils.e("CheckNewDeviceHelper", "context is null!");
            return;
        }

        NewUserCheckPresenter.setNewUser(context, isNewUser);
    }

    /**
     * A negative delay, meaning the deadline has already passed, is clamped to 0 so the demotion
     * runs at once instead of being lost.
     */
    private void scheduleStatusUpdate(long regTimestamp) {
        long delay = TimeUtils.getDistanceToDayEnd(regTimestamp);
        if (delay < 0) {
            delay = 0;//直接置为非新用户
        }
        LogUtils.d("CheckNewDeviceHelper", "update user status, delay=", delay);
        // Removing any queued message 1 first keeps at most one pending demotion when checkNewUser
        // runs several times.
        obtainHandler().removeMessages(1);
        obtainHandler().sendEmptyMessageDelayed(1, delay);
    }

    /**
     * The flag is persisted first, then pushed to the project control, then pingback is
     * re-initialised so later reports carry sIsNewUser "1" or "0".
     */
    private void updateNewUserStatus(boolean isNewUser) {
        LogUtils.i("CheckNewDeviceHelper", "Update new user status: isNewUser=", isNewUser);
        saveNewUserFlag(isNewUser);
        Project.getInstance().getControl().setNewUser(isNewUser);
        initPingback(isNewUser);
    }

    /**
     * There are three outcomes. With no stored timestamp (<= 0), the current time is saved, a
     * demotion is scheduled and the user is new. With a stored timestamp and current time >=
     * midnightTimestamp, the user is not new. Otherwise the user stays new and a demotion is
     * rescheduled from the current time.
     */
    public void checkNewUser(boolean isNewUser) {
        boolean isNewDevice = false;
        if (isNewUser) {
            long regTimestamp = NewUserCheckPresenter.getNewUserTimestamp();
            long midnightTimestamp = NewUserCheckPresenter.getMidnightTimestamp(regTimestamp);
            long currentTimestamp = DeviceUtils.getServerTimeMillis();
            ModuleApiProvider.getPromotionManagerApi().sendFirstDayGiftDialogNotShow("check_new_task_by_refresh_newtime"
                    + regTimestamp
                    + "_midtime_"
                    + midnightTimestamp
                    + "_currTime_"
                    + currentTimestamp);
            if (regTimestamp <= 0) {
                /** 本地无注册过时间戳 */
                LogUtils.d("CheckNewDeviceHelper",
                        "generate a new user, current time : ",
                        TimeUtils.formatDateTime(currentTimestamp));
                NewUserCheckPresenter.saveNewUserTimestamp(currentTimestamp);
                scheduleStatusUpdate(currentTimestamp);
                isNewDevice = true;
            } else {
                if (currentTimestamp >= midnightTimestamp) {
                    /** 已到截止时间，不再是新用户 */
                    LogUtils.d("CheckNewDeviceHelper", "deadline time is out, current user is not a new user yet");
                } else {
                    /** 截止时间之前，仍是新用户 */
                    LogUtils.d("CheckNewDeviceHelper", "current user still is a new user now");
                    scheduleStatusUpdate(currentTimestamp);
                    isNewDevice = true;
                }
            }
        } else {
            LogUtils.d("CheckNewDeviceHelper", "current user is not a new user yet");
        }
        // Reached on every path, so the stored flag, control and pingback are always refreshed
        // with the final verdict.
        updateNewUserStatus(isNewDevice);
    }

    /**
     * This does not cancel a pending message 1; if one is queued, it later sets false again.
     */
    public void markNotNewUser() {
        updateNewUserStatus(false);
    }
}
