package com.norlelor.video.app.promotion.point;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.PointScoreAddLoginResult;
import com.norlelor.tvapi.tv3.result.PointScoreAddNoLoginResult;
import com.norlelor.tvapi.tv3.result.PointTaskCompleteResult;
import com.norlelor.tvapi.tv3.result.PointTaskListResult;
import com.norlelor.tvapi.tv3.result.model.PointTask;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.SignUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayTimePositionChecker;
import com.norlelor.video.lib.share.modulemanager.api.IPointSystemApi;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.player.PositionChecker;
import com.norlelor.video.module.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The point system ("PointSystem" module): point tasks (task list, first login, daily sign, watch
 * and WeChat binding tasks) on the community server through the TV API, and the point toasts.
 * A task callback gets (task id, completed, toast to show, points gained, points in all).
 */
public class PointSystemProvider extends BasePointSystemModule {
    private static final int TASK_LOGIN = 1;
    private static final int TASK_SIGN = 2;
    private static final int TASK_LIST = 3;
    /** Play time (seconds) after which the watch-video task is complete. */
    private static final int WATCH_VIDEO_TIME = 30 * 60;
    private static volatile PointSystemProvider sInstance;
    private volatile List<PointTask> mPointTasks = new ArrayList<>();
    private final List<PositionChecker.OnCheckPointReachListener<Long>> mPointReachListeners = new CopyOnWriteArrayList<>();
    private PositionChecker.OnCheckPointReachListener<Long> mWatchListener;

    public static PointSystemProvider getInstance() {
        if (sInstance == null) {
            synchronized (PointSystemProvider.class) {
                if (sInstance == null) {
                    sInstance = new PointSystemProvider();
                }
            }
        }
        return sInstance;
    }

    @Override
    public boolean enablePoint() {
        return GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().enablePoint();
    }

    /** Watching long enough completes the watch-video task. */
    @Override
    public synchronized void initHintListener() {
        if (mWatchListener == null) {
            mWatchListener = new PositionChecker.OnCheckPointReachListener<Long>() {
                @Override
                public void onCheckPointReached(PositionChecker.CheckPoint<Long> checkPoint, Long position) {
                    executeWatchVideoTask();
                }
            };
            registerPointReachListener(mWatchListener);
        }
    }

    private boolean isLogin() {
        return GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext());
    }

    private static String cookie() {
        return GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
    }

    private static String sign(String cookie, String channelCode) {
        Map<String, String> params = new HashMap<>();
        if (cookie != null) {
            params.put("authCookie", cookie);
        }
        params.put("channelCode", channelCode);
        params.put("typeCode", "point");
        params.put("agenttype", Project.getInstance().getBuild().getAgentType());
        params.put("appver", Project.getInstance().getBuild().getVersionString());
        return SignUtils.signCommunity(params);
    }

    private static int sum(List<PointTask> tasks, boolean continuous) {
        int points = 0;
        if (tasks != null) {
            for (PointTask task : tasks) {
                points += continuous ? task.continuousScore : task.score;
            }
        }
        return points;
    }

    /** Adds the channel's points; a guest's sign-in is counted for the device. */
    private void addScore(final int taskId, String channelCode, final IPointSystemApi.PointTaskCallback callback) {
        if (!enablePoint()) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        if (isLogin()) {
            String cookie = cookie();
            ITVApi.pointScoreAddLoginApi().callAsync(new IApiCallback<PointScoreAddLoginResult>() {
                @Override
                public void onSuccess(PointScoreAddLoginResult result) {
                    int points = sum(result.data, false);
                    if (callback != null) {
                        callback.onSuccess(taskId, true, points > 0, points, sum(result.data, true));
                    }
                }

                @Override
                public void onException(ApiException e) {
                    LogUtils.w(TAG, "score add failed: ", e);
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }, cookie, channelCode, "point", sign(cookie, channelCode));
        } else {
            ITVApi.pointScoreAddNoLoginApi().callAsync(new IApiCallback<PointScoreAddNoLoginResult>() {
                @Override
                public void onSuccess(PointScoreAddNoLoginResult result) {
                    int points = sum(result.data, false);
                    if (callback != null) {
                        callback.onSuccess(taskId, true, points > 0, points, sum(result.data, true));
                    }
                }

                @Override
                public void onException(ApiException e) {
                    LogUtils.w(TAG, "score add failed: ", e);
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }, channelCode, sign(null, channelCode));
        }
    }

    /** Reports a task done; the server adds its points. Needs a signed-in user. */
    private void completeTask(String channelCode) {
        if (!enablePoint() || !isLogin()) {
            return;
        }
        ITVApi.pointTaskCompletApi().callAsync(new IApiCallback<PointTaskCompleteResult>() {
            @Override
            public void onSuccess(PointTaskCompleteResult result) {
                LogUtils.d(TAG, "task complete: ", channelCode);
            }

            @Override
            public void onException(ApiException e) {
                LogUtils.w(TAG, "task complete failed: ", channelCode, e);
            }
        }, cookie(), channelCode, sign(cookie(), channelCode));
    }

    @Override
    public void executeFirstLoginTask(IPointSystemApi.PointTaskCallback callback, boolean isTicket) {
        addScore(TASK_LOGIN, "login", callback);
    }

    @Override
    public void executeSignTask(IPointSystemApi.PointTaskCallback callback) {
        addScore(TASK_SIGN, "sign", callback);
    }

    @Override
    public void executeSignTask() {
        executeSignTask(null);
    }

    @Override
    public void executePointListTask(final IPointSystemApi.PointTaskCallback callback) {
        if (!enablePoint()) {
            callback.onFailed();
            return;
        }
        ITVApi.pointTaskListApi().callAsync(new IApiCallback<PointTaskListResult>() {
            @Override
            public void onSuccess(PointTaskListResult result) {
                mPointTasks = result.data != null ? result.data : new ArrayList<PointTask>();
                callback.onSuccess(TASK_LIST, true, false, 0, sum(mPointTasks, false));
            }

            @Override
            public void onException(ApiException e) {
                LogUtils.w(TAG, "task list failed: ", e);
                callback.onFailed();
            }
        }, cookie(), "point");
    }

    @Override
    public List<PointTask> getPointTaskList() {
        return mPointTasks;
    }

    @Override
    public void executeWatchVideoTask() {
        completeTask("watchVideo30min");
    }

    @Override
    public void executeBindWeChatPointTask() {
        completeTask("bindWeChat");
    }

    /** The listener is called when the playing video reaches the watch-video time. */
    @Override
    public void registerPointReachListener(PositionChecker.OnCheckPointReachListener<Long> listener) {
        if (listener != null && !mPointReachListeners.contains(listener)) {
            mPointReachListeners.add(listener);
            addPositionCheckerItemInfo(WATCH_VIDEO_TIME, listener, IPlayTimePositionChecker.ListenerType.TYPE_NORMAL, "");
        }
    }

    /** The player's check points can't be taken back one by one: they are all cleared and the others set again. */
    @Override
    public void unregisterPointReachListener(PositionChecker.OnCheckPointReachListener<Long> listener) {
        if (mPointReachListeners.remove(listener)) {
            IPlayTimePositionChecker checker = GetInterfaceTools.getPlayerProvider().getPlayTimePositionChecker();
            checker.clear();
            for (PositionChecker.OnCheckPointReachListener<Long> l : mPointReachListeners) {
                checker.addCheckPoint(WATCH_VIDEO_TIME, l, IPlayTimePositionChecker.ListenerType.TYPE_NORMAL, "");
            }
        }
    }

    public void addPositionCheckerItemInfo(int time, PositionChecker.OnCheckPointReachListener<Long> listener,
                                           IPlayTimePositionChecker.ListenerType type, String id) {
        GetInterfaceTools.getPlayerProvider().getPlayTimePositionChecker().addCheckPoint(time, listener, type, id);
    }

    /** Type 2: first login, 3: register and login. */
    @Override
    public void showPointToast(int type, int points, int total) {
        if (type == 2) {
            PointLoginToaster.showLoginSuccessToast(points);
        } else if (type == 3) {
            PointLoginToaster.showRegisterSuccessToast(points);
        }
    }
}
