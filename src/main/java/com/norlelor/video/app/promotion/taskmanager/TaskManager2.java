/*
 * Runs daily promotion tasks as a process-wide singleton: once init has set up the preference
 * store, it listens for top-bar promotion data, turns its task configuration into today's channel
 * codes, and fetches the matching task definitions. Each watch-time task gets a position listener.
 * When enough playback minutes build up, the listener sends a completion request. A successful
 * plain completion leaves a pending task, which shows a one-off completion dialog right away or
 * later, when the top panel opens or the player leaves fullscreen. Watch minutes, channel codes,
 * the activity end time and dialog-shown flags are kept in the "task_sp" preferences, and destroy
 * drops the subscriptions and the singleton.
 */
package com.norlelor.video.app.promotion.taskmanager;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.data.PreferenceStore;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.promotion.PromotionManager;
import com.norlelor.video.app.promotion.point.PointSystemProvider;
import com.norlelor.video.app.promotion.task.dialog.TaskCompleteDialog;
import com.norlelor.video.app.promotion.task.model.TaskResultModel;
import com.norlelor.video.app.promotion.taskrequest.TaskRequest2;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.bus.HomeObservableManager;
import com.norlelor.video.lib.share.home.promotion.InactiveUserEvent;
import com.norlelor.video.lib.share.home.promotion.TargetPromotionModel;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IPlayTimePositionChecker;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.rxextend.RxErrorConsumer;
import com.norlelor.video.lib.share.rxextend.RxSchedulers;
import com.norlelor.video.lib.share.sdk.player.PositionChecker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 通用任务管理者类
 */
public class TaskManager2 {
    /**
     * Created only in init, so every method that reads or writes preferences needs init to have
     * run first.
     */
    private PreferenceStore preferences;
    private Context context;
    private Disposable taskDisposable;
    private Disposable exitDialogDisposable;
    private Disposable topPanelDisposable;
    private InactiveUserEvent exitDialogData;
    private InactiveUserEvent inactiveUserEvent;
    /**
     * Activity start time from the latest top-bar event, converted from seconds to milliseconds.
     */
    private long activityStartTime;
    /**
     * Gives the yyyyMMdd day stamp used in play-time keys, the completedDays values and the
     * dialog-shown key, so all of them roll over together at midnight.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Latest mode reported through onScreenModeChanged; it stays null until the first report, and
     * CompleteTaskCallback uses it to avoid showing the dialog over fullscreen playback.
     */
    private ScreenMode curScreenMode;
    private static volatile TaskManager2 instance;
    /**
     * Passed as the check spacing to each watch-time listener registered in addWatchTimeTask.
     */
    private static int checkInterval = 60000;
    private String typeCode = "point";
    private String channelGroup = "";
    /**
     * Channel codes of entries flagged isTodayTask == 1; fetchAllTasks keeps only tasks whose
     * channel code is in this set.
     */
    private Set<String> todayChannelCodes = new HashSet();
    private List<TaskResultModel.TaskBean> curTasks = new ArrayList();
    /**
     * Non-null only while a completion dialog is showing; its dismiss listener resets it, and
     * onMenuKeyEvent uses it to decide whether to consume the key.
     */
    private TaskCompleteDialog completeDialog = null;
    /**
     * Set by a successful plain completion and cleared only once a dialog has been shown for it,
     * so a dialog that cannot show yet is tried again on later triggers.
     */
    private TaskResultModel.TaskBean pendingCompleteTask = null;
    /**
     * Maps channel code to the yyyyMMdd day its completion was last sent; a concurrent map because
     * listener callbacks and request callbacks both update it.
     */
    private Map<String, String> completedDays = new ConcurrentHashMap<>();

    /**
     * Handles each top-bar promotion event. It stores the event, saves the end time, and if the
     * activity is still running, collects the channel codes and starts the task fetch.
     */
    class TopBarDataConsumer implements Consumer<InactiveUserEvent> {
        TopBarDataConsumer() {
        }

        @Override
        public void accept(InactiveUserEvent event) throws Exception {
            TaskManager2.this.inactiveUserEvent = event;
            if (event != null && event.posValue != null && event.posValue.kv != null && event.posValue.taskConf != null) {
                // Event times come in seconds; multiplying by 1000 puts them on the same
                // millisecond scale as DeviceUtils.getServerTimeMillis().
                TaskManager2.this.activityStartTime = event.posValue.activityStartTime * 1000L;
                long endTime = event.posValue.activityEndTime * 1000L;
                LogUtils.i("TaskManager", "get inactiveUserEvent activityStartTime: ", Long.valueOf(TaskManager2.this.activityStartTime), " activityEndTime: ", Long.valueOf(endTime), " currentTime: ", Long.valueOf(DeviceUtils.getServerTimeMillis()));
                TaskManager2.this.saveActivityEndTime(endTime);
                // An end time of zero or less counts as having no end. Otherwise the event is used
                // only while server time has not passed the end time, so an event ending at 1000
                // seconds is used up to a server time of 1,000,000 ms.
                if (endTime <= 0 || endTime >= DeviceUtils.getServerTimeMillis()) {
                    TargetPromotionModel.PositionValues.TaskConfBean taskConf = event.posValue.taskConf;
                    TaskManager2.this.channelGroup = taskConf.channelGroup;
                    LogUtils.i("TaskManager", "type_code: ", TaskManager2.this.typeCode, " channel_code: ", TaskManager2.this.channelGroup);
                    // Without a type code, a channel group or any task entries there is nothing to
                    // fetch, so the event is only stored.
                    if (TextUtils.isEmpty(TaskManager2.this.typeCode) || TextUtils.isEmpty(TaskManager2.this.channelGroup) || ListUtils.isEmpty(taskConf.data)) {
                        LogUtils.i("TaskManager", "channel_code or type_code is null");
                        return;
                    }
                    Set<String> hashSet = new HashSet<>();
                    for (TargetPromotionModel.PositionValues.TaskConfBean.DataBean dataBean : taskConf.data) {
                        if (dataBean != null) {
                            // An entry may list several codes; "a,b" adds both "a" and "b" to the
                            // all-codes set, and to today's set as well if the entry is flagged
                            // for today.
                            String[] split = dataBean.channelCode.split(",");
                            if (dataBean.isTodayTask == 1) {
                                Collections.addAll(TaskManager2.this.todayChannelCodes, split);
                            }
                            Collections.addAll(hashSet, split);
                        }
                    }
                    // todayChannelCodes is filled before this call, because the fetch callback
                    // filters the fetched tasks against it.
                    TaskManager2.this.fetchAllTasks(TaskManager2.this.channelGroup);
                    // Saved so that getTaskPlayTime can report minutes for every configured code,
                    // not only today's.
                    TaskManager2.this.preferences.putString("allChannelCodes", TaskManager2.this.joinWithComma(hashSet));
                    TaskManager2.this.sendTaskReceivedPingback(TaskManager2.this.joinWithComma(TaskManager2.this.todayChannelCodes));
                    return;
                }
                LogUtils.i("TaskManager", "current time is older than activityEndTime: ", Long.valueOf(endTime), " currentTime: ", Long.valueOf(DeviceUtils.getServerTimeMillis()));
                return;
            }
            LogUtils.i("TaskManager", "received inactiveUserEvent, but inactiveUserEvent or getData or kv or taskConf is null");
        }
    }

    class TopBarErrorConsumer implements Consumer<Throwable> {
        TopBarErrorConsumer() {
        }

        @Override
        public void accept(Throwable th) throws Exception {
            LogUtils.i("TaskManager", "taskDisposable error", th != null ? th.toString() : "");
        }
    }

    class TopBarCompleteAction implements Action {
        TopBarCompleteAction() {
        }

        @Override
        public void run() throws Exception {
            LogUtils.i("TaskManager", "taskDisposable complete");
        }
    }

    /**
     * Caches the exit-dialog promotion event for getExitDialogData; nothing else is done with it.
     */
    class ExitDialogDataConsumer implements Consumer<InactiveUserEvent> {
        ExitDialogDataConsumer() {
        }

        @Override
        public void accept(InactiveUserEvent event) throws Exception {
            TaskManager2.this.exitDialogData = event;
            LogUtils.i("TaskManager", "requestExitDialogData");
        }
    }

    class ExitDialogErrorConsumer implements Consumer<Throwable> {
        ExitDialogErrorConsumer() {
        }

        @Override
        public void accept(Throwable th) throws Exception {
            LogUtils.i("TaskManager", "inactiveUserEvent error", th != null ? th.toString() : "");
        }
    }

    class ExitDialogCompleteAction implements Action {
        ExitDialogCompleteAction() {
        }

        @Override
        public void run() throws Exception {
            LogUtils.i("TaskManager", "inactiveUserEvent complete");
        }
    }

    /**
     * Each true value from the top-panel state stream is another chance to show a pending
     * completion dialog; false values are ignored.
     */
    class TopPanelStateConsumer implements Consumer<Boolean> {
        TopPanelStateConsumer() {
        }

        @Override
        public void accept(Boolean bool) {
            if (!bool) {
                return;
            }
            TaskManager2.this.handleTopPanelEvent();
        }
    }

    /**
     * Position listener for a single watch-time task; needTime is the task's "playTime" ext, in
     * minutes.
     */
    class WatchTimeListener implements PositionChecker.OnCheckPointReachListener<Long> {
        final TaskResultModel.TaskBean taskBean;
        final Integer needTime;

        WatchTimeListener(TaskResultModel.TaskBean taskBean, Integer needTime) {
            this.taskBean = taskBean;
            this.needTime = needTime;
        }

        @Override
        public void onCheckPointReached(PositionChecker.CheckPoint<Long> item, Long position) {
            onPositionChecked(item, position);
        }

        /**
         * Records today's watched minutes for the task. When the minutes are enough, or the debug
         * toggle forces them, it sends at most one completion per task per day.
         */
        public void onPositionChecked(PositionChecker.CheckPoint<Long> item, Long position) {
            // The position is in milliseconds; 1,750,000 ms gives 29 whole minutes, rounded down.
            long watchMinutes = (position.longValue() / 1000) / 60;
            TaskManager2.this.preferences.putString(TaskManager2.this.getPlayTimeKey(this.taskBean.channelCode), "" + watchMinutes);
            // Two minutes of slack: with needTime 30, 28 watched minutes passes (28 + 2 = 30),
            // while 27 minutes still counts as too short.
            if (watchMinutes + 2 < this.needTime.intValue()) {
                LogUtils.i("TaskManager", "watch time is not enough hasWatchTime: ", Long.valueOf(watchMinutes), ", need time: ", this.needTime, ", channelCode: ", this.taskBean.channelCode);
                // When the "task_complete_watch_time" switch is on, the stored play time is raised
                // to needTime and the task goes on to completion despite the short watch.
                if (!SecretManager.getInstance().getPropOnOff("task_complete_watch_time")) {
                    return;
                }
                TaskManager2.this.preferences.putString(TaskManager2.this.getPlayTimeKey(this.taskBean.channelCode), "" + String.valueOf(this.needTime));
                LogUtils.i("TaskManager", "open debug toggle, complete watch video time task, each 5 min");
            }
            // This runs on every position check once the threshold is met, but completeTask is
            // sent only once per day for the same task, unless that request fails.
            if (TaskManager2.this.getToday().equals(TaskManager2.this.completedDays.get(this.taskBean.channelCode))) {
                return;
            }
            // The day is recorded only for a logged-in user, which matches completeTask; that
            // method sends nothing while logged out, so a later check after login can still send
            // the request.
            if (TaskManager2.isLogin()) {
                TaskManager2.this.completedDays.put(this.taskBean.channelCode, TaskManager2.this.getToday());
            }
            TaskManager2.this.completeTask(this.taskBean);
        }
    }

    /**
     * Handles the result of a completion request. A failure frees the task for another attempt. A
     * plain success makes the task pending and may show its dialog.
     */
    class CompleteTaskCallback implements TaskRequest2.TaskCallback {
        final boolean completeAndGetBonus;
        final TaskResultModel.TaskBean taskBean;

        public class ShowDialogRunnable implements Runnable {
            ShowDialogRunnable() {
            }

            @Override
            public void run() {
                TaskManager2.this.showCompleteDialog();
            }
        }

        CompleteTaskCallback(boolean completeAndGetBonus, TaskResultModel.TaskBean taskBean) {
            this.completeAndGetBonus = completeAndGetBonus;
            this.taskBean = taskBean;
        }

        @Override
        public void onFail(String error) {
            LogUtils.i("TaskManager", "completeTask onFail, typeCode: ", this.taskBean.typeCode, ", channelCode: ", this.taskBean.channelCode);
            // Removing today's marker lets the next position check call completeTask again.
            TaskManager2.this.completedDays.remove(this.taskBean.channelCode);
        }

        @Override
        public void onSuccess(String result) {
            LogUtils.i("TaskManager", "completeTask success, typeCode: ", this.taskBean.typeCode, ", channelCode: ", this.taskBean.channelCode, ", completeAndGetBonus: ", Boolean.valueOf(this.completeAndGetBonus), ", getActivity: ", AppRuntimeEnv.get().getActivity() != null ? AppRuntimeEnv.get().getActivity().getLocalClassName() : "null", ", curScreenMode: ", TaskManager2.this.curScreenMode);
            // Completions sent through the complete-and-get-bonus request never lead to a dialog.
            if (!this.completeAndGetBonus) {
                // Kept even when no dialog can be shown now, so that showCompleteDialog can use it
                // on a later top-panel or screen-mode trigger.
                TaskManager2.this.pendingCompleteTask = this.taskBean;
                if (AppRuntimeEnv.get().getActivity() == null) {
                    return;
                }
                // The dialog shows at once only on the home screen, or on the album detail screen
                // when not in fullscreen; on other activities it waits.
                if ((AppRuntimeEnv.get().getActivity().getLocalClassName().contains("AlbumDetailActivity") && TaskManager2.this.curScreenMode != ScreenMode.FULLSCREEN) || AppRuntimeEnv.get().getActivity().getLocalClassName().contains("HomeActivity")) {
                    // Posted to the main looper because the dialog is shown through the activity's
                    // fragment manager.
                    new Handler(Looper.getMainLooper()).post(new ShowDialogRunnable());
                }
            }
        }
    }

    private TaskManager2() {
        this.activityStartTime = 0;
        this.dateFormat = new SimpleDateFormat("yyyyMMdd");
        this.curScreenMode = null;
    }

    /**
     * Double-checked locking on the volatile instance, so concurrent first calls build a single
     * manager.
     */
    public static TaskManager2 getInstance() {
        if (instance == null) {
            synchronized (TaskManager2.class) {
                if (instance == null) {
                    instance = new TaskManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Login state from the account manager for the application context; it gates completion
     * requests and the completedDays bookkeeping.
     */
    public static boolean isLogin() {
        return GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext());
    }

    private void handleTopPanelEvent() {
        showCompleteDialog();
    }

    /**
     * Returns "" when no top-bar event or position values exist yet; otherwise the activity id as
     * a string, used by both fields of the completion pingback.
     */
    private String getActivityId() {
        InactiveUserEvent event = this.inactiveUserEvent;
        return (event == null || event.posValue == null) ? "" : this.inactiveUserEvent.posValue.activityId + "";
    }

    /**
     * Reports the comma-joined codes of today's tasks once per handled top-bar event.
     */
    private void sendTaskReceivedPingback(String channelCodes) {
        PingBackParams pingBackParams = new PingBackParams();
        PingBackParams add = pingBackParams.add("t", "5").add("a", "mission_recived");
        add.add("r", channelCodes);
        PingBack.getInstance().postPingBackToLongYuan(pingBackParams.build());
    }

    /**
     * Sends two pingbacks for one completion: a short one with the channel code, and a detailed
     * one tagged with the activity id, the channel code as taskid and a fresh event id.
     */
    private void sendTaskCompletedPingback(String channelCode) {
        PingBackParams pingBackParams = new PingBackParams();
        PingBackParams add = pingBackParams.add("t", "5").add("a", "mission_completed");
        add.add("r", channelCode);
        PingBack.getInstance().postPingBackToLongYuan(pingBackParams.build());
        PingBackParams pingBackParams2 = new PingBackParams();
        PingBackParams add2 = pingBackParams2.add("t", "5").add("rpage", "mission_completed");
        add2.add("block", getActivityId()).add("activitycode", getActivityId()).add("taskid", channelCode).add("ce", PingBackUtils.createEventId()).add("position", "0").add("bstp", "1");
        PingBack.getInstance().postQYPingbackToMirror(pingBackParams2.build());
    }

    /**
     * Opens three subscriptions, and destroy disposes all three. The top-bar and exit-dialog
     * streams run on the promotion scheduler, and all three deliver on the main thread.
     */
    private void registerInactiveUserEvent() {
        LogUtils.i("TaskManager", "registerInactiveUserEvent");
        this.taskDisposable = PromotionManager.getInstance().requestPromotionTopBarData().subscribeOn(RxSchedulers.getPromotionScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new TopBarDataConsumer(), new TopBarErrorConsumer(), new TopBarCompleteAction());
        this.exitDialogDisposable = PromotionManager.getInstance().requestExitDialogData().subscribeOn(RxSchedulers.getPromotionScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ExitDialogDataConsumer(), new ExitDialogErrorConsumer(), new ExitDialogCompleteAction());
        this.topPanelDisposable = HomeObservableManager.getInstance().topPanelState.create().observeOn(AndroidSchedulers.mainThread()).subscribe(new TopPanelStateConsumer(), HomeObservableManager.errorConsumer());
    }

    /**
     * Builds "play_time_" + yyyyMMdd + "_" + code; because the day is part of the key, each day's
     * minutes are stored apart and getTaskPlayTime reads only today's.
     */
    private String getPlayTimeKey(String channelCode) {
        return "play_time_" + getToday() + "_" + channelCode;
    }

    /**
     * Joins with commas and cuts the trailing comma: {"a","b"} becomes "a,b" (order follows the
     * set's iteration), and an empty set gives "".
     */
    private String joinWithComma(Set<String> set) {
        StringBuilder sb = new StringBuilder();
        for (String str : set) {
            sb.append(str);
            sb.append(",");
        }
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        }
        return "";
    }

    private String getToday() {
        return this.dateFormat.format(new Date());
    }

    /**
     * Registers a watch-time listener with the point-system position checker. Tasks with no code,
     * or with a "playTime" that is missing, unparsable or not positive, are skipped.
     */
    public void addWatchTimeTask(TaskResultModel.TaskBean taskBean) {
        if (taskBean != null && !TextUtils.isEmpty(taskBean.channelCode)) {
            Integer extIntValue = getExtIntValue(taskBean, "playTime");
            String extValue = getExtValue(taskBean, "tvId");
            String extValue2 = getExtValue(taskBean, "channelId");
            if (extIntValue == null || extIntValue.intValue() <= 0) {
                LogUtils.i("TaskManager", "watch time is not available: ", extIntValue);
                return;
            }
            LogUtils.i("TaskManager", "addWatchTimeTask channelCode: ", taskBean.channelCode, " time: ", extIntValue, ", mTvId: ", extValue, ", mChannelId: ", extValue2);
            WatchTimeListener listener = new WatchTimeListener(taskBean, extIntValue);
            // "watchVideo30min" counts any playback. "watchSpecialVideo30min" counts playback of
            // the tvId if one is set, otherwise of the channelId; with neither set, nothing is
            // registered.
            if (getExtValue(taskBean, "taskType").equals("watchVideo30min")) {
                PointSystemProvider.getInstance().addPositionCheckerItemInfo(checkInterval, listener, IPlayTimePositionChecker.ListenerType.TYPE_NORMAL, "");
            } else if (getExtValue(taskBean, "taskType").equals("watchSpecialVideo30min") && !TextUtils.isEmpty(extValue)) {
                PointSystemProvider.getInstance().addPositionCheckerItemInfo(checkInterval, listener, IPlayTimePositionChecker.ListenerType.TYPE_ALBUMID, extValue);
            } else if (getExtValue(taskBean, "taskType").equals("watchSpecialVideo30min") && !TextUtils.isEmpty(extValue2)) {
                PointSystemProvider.getInstance().addPositionCheckerItemInfo(checkInterval, listener, IPlayTimePositionChecker.ListenerType.TYPE_CHANNELID, extValue2);
            }
        }
    }

    /**
     * Picks the bonus or the plain completion request; the completion pingback is posted whenever
     * a request starts, whatever the callback later reports.
     */
    public void startCompleteTaskRequest(boolean completeAndGetBonus, String typeCode, String channelCode, TaskRequest2.TaskCallback taskCallback) {
        if (completeAndGetBonus) {
            TaskRequest2.enqueueCompleteAndGetBonusTask(typeCode, channelCode, taskCallback);
        } else {
            TaskRequest2.enqueueCompleteTask(typeCode, channelCode, taskCallback);
        }
        sendTaskCompletedPingback(channelCode);
        LogUtils.i("TaskManager", "start complete task request, typeCode: ", typeCode, " channelCode: ", channelCode);
    }

    /**
     * Sends nothing for a null task or while logged out.
     */
    public void completeTask(TaskResultModel.TaskBean taskBean) {
        if (taskBean != null && isLogin()) {
            // Only a "taskDurationType" of exactly "total" selects the complete-and-get-bonus
            // request; any other value, or none, selects the plain one.
            boolean completeAndGetBonus = "total".equals(getExtValue(taskBean, "taskDurationType"));
            LogUtils.i("TaskManager", "completeTask typeCode: ", taskBean.typeCode, ", channelCode: ", taskBean.channelCode, ", completeAndGetBonus: ", Boolean.valueOf(completeAndGetBonus));
            startCompleteTaskRequest(completeAndGetBonus, taskBean.typeCode, taskBean.channelCode, new CompleteTaskCallback(completeAndGetBonus, taskBean));
        }
    }

    /**
     * After this, getInstance builds a fresh manager, and init must be called again before
     * preferences are used.
     */
    public void destroy() {
        LogUtils.i("TaskManager", "MultiTaskManager destroy");
        RxErrorConsumer.disposeQuietly(this.taskDisposable);
        RxErrorConsumer.disposeQuietly(this.exitDialogDisposable);
        RxErrorConsumer.disposeQuietly(this.topPanelDisposable);
        instance = null;
    }

    /**
     * Requests every task of the group and keeps the ones in today's codes. Each kept watch-video
     * task gets a position listener.
     */
    public void fetchAllTasks(String channelGroup) {
        startGetAllTaskRequest(this.typeCode, channelGroup, new TaskRequest2.TaskListCallback() {
            @Override
            public void onFail(String error) {
            }

            @Override
            public void onSuccess(TaskResultModel taskResultModel) {
                LogUtils.i("TaskManager", "startFetchData success");
                if (!TaskManager2.this.isEmptyResult(taskResultModel)) {
                    // Only the first list in data is read; isEmptyResult has already checked that
                    // it exists and is not empty.
                    for (int i = 0; i < taskResultModel.data.get(0).size(); i++) {
                        if (TaskManager2.this.todayChannelCodes.contains(taskResultModel.data.get(0).get(i).channelCode)) {
                            TaskResultModel.TaskBean taskBean = taskResultModel.data.get(0).get(i);
                            TaskManager2.this.curTasks.add(taskBean);
                            // Every kept task goes into curTasks, but only the two watch-video
                            // types get a listener; addWatchTimeTask chooses the listener type
                            // again from the same ext.
                            if (TaskManager2.this.getExtValue(taskBean, "taskType").equals("watchVideo30min") || TaskManager2.this.getExtValue(taskBean, "taskType").equals("watchSpecialVideo30min")) {
                                TaskManager2.this.addWatchTimeTask(taskBean);
                            }
                        }
                    }
                    LogUtils.i("TaskManager", "startFetchData success, curTasks size: ", Integer.valueOf(TaskManager2.this.curTasks.size()), ", channelCodes: ", TaskManager2.this.todayChannelCodes.toString());
                }
            }
        });
        LogUtils.i("TaskManager", "start get all task request, typeCode: ", this.typeCode, " channelGroup: ", channelGroup);
    }

    public InactiveUserEvent getExitDialogData() {
        return this.exitDialogData;
    }

    /**
     * Finds the first ext named name and parses its value as an int. It returns null when the task
     * or exts is null, the name is empty, no entry matches (the empty string fails to parse), or
     * the value is not a number, so "30" gives 30 and "30min" gives null.
     */
    public Integer getExtIntValue(TaskResultModel.TaskBean taskBean, String name) {
        String value;
        if (!(taskBean == null || taskBean.exts == null || TextUtils.isEmpty(name))) {
            Iterator<TaskResultModel.TaskBean.ExtsBean> it = taskBean.exts.iterator();
            while (true) {
                // Reset on every pass so that leaving the loop without a match parses "", which
                // falls through to the null return.
                value = "";
                if (!it.hasNext()) {
                    break;
                }
                TaskResultModel.TaskBean.ExtsBean next = it.next();
                if (name.equals(next.name)) {
                    value = next.value;
                    break;
                }
            }
            try {
                return Integer.valueOf(Integer.parseInt(value));
            } catch (Exception e) {
                LogUtils.i("TaskManager", "parse int error, origin string value: ", value);
            }
        }
        return null;
    }

    /**
     * Returns the value of the first ext named name, or "" when the task, its exts or the name is
     * missing or nothing matches.
     */
    public String getExtValue(TaskResultModel.TaskBean taskBean, String name) {
        if (!(taskBean == null || taskBean.exts == null || TextUtils.isEmpty(name))) {
            for (TaskResultModel.TaskBean.ExtsBean extsBean : taskBean.exts) {
                if (name.equals(extsBean.name)) {
                    return extsBean.value;
                }
            }
        }
        return "";
    }

    /**
     * Builds a JSON object mapping each configured channel code to today's stored minutes, with
     * "0" for codes not watched today, or returns "" when no codes have been saved.
     */
    public String getTaskPlayTime() {
        JSONObject jSONObject = new JSONObject();
        String allChannelCodes = this.preferences.getString("allChannelCodes", "");
        if (TextUtils.isEmpty(allChannelCodes)) {
            LogUtils.i("TaskManager", "allChannelCode is empty");
            return "";
        }
        for (String str : allChannelCodes.split(",")) {
            jSONObject.put(str, this.preferences.getString(getPlayTimeKey(str), "0"));
        }
        LogUtils.i("TaskManager", "getTaskPlayTime： ", jSONObject.toJSONString());
        return jSONObject.toJSONString();
    }

    /**
     * Must run before the manager does any work, since it creates the preference store and only
     * then starts the event subscriptions.
     */
    public void init(Context context) {
        LogUtils.i("TaskManager", "TaskManager init");
        this.context = context;
        this.preferences = new PreferenceStore(context, "task_sp");
        registerInactiveUserEvent();
    }

    /**
     * True for a null model, an empty data list, or an empty first list; fetchAllTasks relies on
     * this before reading data.get(0).
     */
    public boolean isEmptyResult(TaskResultModel taskResultModel) {
        return taskResultModel == null || ListUtils.isEmpty(taskResultModel.data) || ListUtils.isEmpty(taskResultModel.data.get(0));
    }

    /**
     * Consumes only a MENU key-down while a completion dialog is showing, turning it into a jump
     * to the task page; any other key, or no dialog, returns false.
     */
    public boolean onMenuKeyEvent(KeyEvent keyEvent) {
        TaskCompleteDialog taskCompleteDialog = this.completeDialog;
        if (taskCompleteDialog == null || keyEvent.getKeyCode() != KeyEvent.KEYCODE_MENU || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        taskCompleteDialog.jumpToTaskPage();
        return true;
    }

    /**
     * Stores the new mode for CompleteTaskCallback and, on leaving fullscreen, tries to show a
     * pending dialog.
     */
    public void onScreenModeChanged(ScreenMode oldMode, ScreenMode newMode) {
        this.curScreenMode = newMode;
        if (newMode != ScreenMode.FULLSCREEN) {
            showCompleteDialog();
        }
        LogUtils.d("TaskManager", "onScreenModeChanged curMode: ", newMode);
    }

    public void saveActivityEndTime(long endTime) {
        this.preferences.putLong("taskActivityEndTime", endTime);
    }

    /**
     * Shows the dialog only when a task is pending and the top-bar event's kv has both
     * "completeImg" and "completeJump" set. It shows at most once per activity, day and user, and
     * otherwise leaves the pending task in place.
     */
    public void showCompleteDialog() {
        if (this.pendingCompleteTask != null) {
            InactiveUserEvent event = this.inactiveUserEvent;
            if (event != null) {
                TargetPromotionModel.PositionValues positionValues = event.posValue;
                if (positionValues != null) {
                    Map<String, String> map = positionValues.kv;
                    if (map != null && !TextUtils.isEmpty(map.get("completeImg"))) {
                        if (!TextUtils.isEmpty(this.inactiveUserEvent.posValue.kv.get("completeJump"))) {
                            // one dialog per activity, day and user
                            String str = this.inactiveUserEvent.posValue.activityId + "@" + getToday() + "@" + GetInterfaceTools.getIGalaAccountManager().getUID();
                            // When the flag is already set, pendingCompleteTask is left unchanged,
                            // so this check runs again on each later trigger.
                            if (this.preferences.getBoolean(str, false)) {
                                LogUtils.i("TaskManager", "showCompleteDialog false, already showed: ", str);
                                return;
                            }
                            LogUtils.i("TaskManager", "showCompleteDialog channelCode: ", this.pendingCompleteTask.channelCode);
                            this.completeDialog = new TaskCompleteDialog();
                            this.completeDialog.setPromotionAndTask(this.inactiveUserEvent, this.pendingCompleteTask.channelCode);
                            this.completeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    TaskManager2.this.completeDialog = null;
                                }
                            });
                            // Uses the activity that is current at that moment; the flag is
                            // written and the pending task cleared only after showing, so a
                            // failure here leaves both as they were.
                            this.completeDialog.showWithCompleteImage(AppRuntimeEnv.get().getActivity().getFragmentManager(), "TaskManager");
                            this.preferences.putBoolean(str, true);
                            this.pendingCompleteTask = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * Only enqueues the request; the callback receives the result.
     */
    public void startGetAllTaskRequest(String typeCode, String channelGroup, TaskRequest2.TaskListCallback taskListCallback) {
        TaskRequest2.enqueueGetAllTasks(typeCode, channelGroup, taskListCallback);
        LogUtils.i("TaskManager", "start getAllTaskRequestTask, typeCode: ", typeCode, " channelGroup: ", channelGroup);
    }
}
