/*
 * Models a daily play-time task item. The task data is parsed from the item model, and a state of
 * INIT, PLAY, PLAY_FINISH or REWARD is derived from today's accumulated play time and the model's
 * completion and reward flags. getTargetState drives refreshTaskState, which can start a
 * completion request or a status query; their callbacks post the new state to the main thread and
 * ask itemListener to redraw. The derived progress, the minute split and the pingback parameters,
 * keyed by type, feed display and reporting.
 */
package com.norlelor.video.lib.share.uikit2.item;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.card.contract.StateUpdatable;
import com.norlelor.video.lib.share.card.contract.TaskPresenter;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.pingback2.IPingBackInterceptor;
import com.norlelor.video.lib.share.uikit2.item.presenter.TaskItemDataLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务item
 */
public class TaskItem extends Item implements TaskPresenter, IPingBackInterceptor {
    private final String logTag = LogRecordUtils.buildLogTag(this, "TaskItem");

    private TaskItemDataLoader.TaskModel taskModel;
    /**
     * Starts true and is set again by each parseData. It is true when there is no data, the title
     * is empty, or the total play time is not positive.
     */
    private boolean invalidFlag = true;
    private State state = State.INIT;
    /**
     * A percentage from 0 to 100, computed in updateTaskProgress.
     */
    private int progress;
    /**
     * The last value passed to updateTaskProgress, in the units of getCurrentPlayTime (the
     * recorder value divided by 1000). getPlayedMinutes divides it by 60.
     */
    private long playTime;
    private StateUpdatable itemListener;
    /**
     * These flags are volatile because request callbacks, which may run on another thread, clear
     * them. Each flag stops a second identical request while one is in flight.
     */
    private volatile boolean isQueryingStatus = false; // 查询任务状态标志位
    private volatile boolean isCompleting = false;     // 完成任务标志位
    /**
     * Callbacks post their state changes here so that state and the listener are updated on the
     * main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 解析后端接口返回的数据
     *
     * @param itemInfoModel 数据
     */
    private void parseData(ItemInfoModel itemInfoModel) {
        if (itemInfoModel == null) {
            LogUtils.w(logTag, "parseData error: itemInfoModel is null");
            return;
        }

        TaskItemDataLoader.TaskModel taskData = null;
        JSONObject jsonObject = itemInfoModel.getData();
        if (jsonObject != null) {
            try {
                // A failed conversion leaves taskData null, which marks the item invalid.
                taskData = jsonObject.toJavaObject(TaskItemDataLoader.TaskModel.class);
            } catch (Exception e) {
                LogUtils.e(logTag, "parseData error:", e);
            }
        }

        invalidFlag = taskData == null
                || TextUtils.isEmpty(taskData.getActivityTitle())
                || taskData.getTotalPlayTime() <= 0;

        // Assigned even when it is null, so a bad model replaces the previous task data.
        this.taskModel = taskData;
    }

    /**
     * 发起新的请求查询任务状态
     */
    private void queryTaskStatus() {
        if (taskModel == null) {
            LogUtils.w(logTag, "queryTaskStatus warn: mData is null");
            return;
        }
        if (isQueryingStatus) {
            LogUtils.w(logTag, "queryTaskStatus warn: is requesting");
            return;
        }
        isQueryingStatus = true;
        new TaskItemDataLoader().queryTaskStatus(taskModel.getActivityInfo(), new TaskItemDataLoader.QueryCallback() {
            @Override
            public void onTaskStatus(boolean isTaskComplete, boolean rewardReceived) {
                LogUtils.d(logTag, "queryTaskStatus success: isTaskComplete=", isTaskComplete, " rewardReceived=", rewardReceived);
                isQueryingStatus = false;

                // Only a received reward changes anything. A completed task whose reward is not
                // yet received stays in the PLAY_FINISH state it already has.
                if (rewardReceived) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setState(State.REWARD);
                            refreshView();
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                LogUtils.i(logTag, "queryTaskStatus failure");
                isQueryingStatus = false;
            }
        });
    }

    /**
     * 领取任务成功获得奖励的打点
     */
    private void sendSuccessPingback() {
        Map<String, String> clickParams = new HashMap<>();
        clickParams.put("t", "5");
        clickParams.put("a", "playtask_suc");
        clickParams.put("s1", getChannelCode2());
        PingBack.getInstance().postPingBackToLongYuan(clickParams);
    }

    /**
     * 设置任务状态
     */
    private void setState(State newState) {
        // Keeps the model flags in step with the state, because the next updateTaskState reads
        // those flags first. REWARD sets both true, PLAY_FINISH sets complete only, and INIT or
        // PLAY clears both.
        this.state = newState;
        if (taskModel != null) {
            switch (newState) {
                case REWARD:
                    taskModel.setRewardReceived(true);
                    taskModel.setTaskComplete(true);
                    break;
                case PLAY_FINISH:
                    taskModel.setRewardReceived(false);
                    taskModel.setTaskComplete(true);
                    break;
                default:
                    taskModel.setRewardReceived(false);
                    taskModel.setTaskComplete(false);
                    break;
            }
        }
    }

    /**
     * 更新任务进度
     */
    private void updateTaskProgress(long currentPlayTime) {
        playTime = currentPlayTime;
        int progress = 0;
        // A rewarded task reports 0 progress. Otherwise progress is 100 * played / total, capped
        // at 100: 900 of 1800 gives 50, and 2400 of 1800 gives 100. A total that is not positive
        // gives 0.
        if (state == State.REWARD) {
            progress = 0;
        } else {
            long totalPlayTime = getTotalPlayTime();
            if (totalPlayTime > 0) {
                long process = Math.max(0, currentPlayTime);
                progress = Math.min(100, (int) (100L * process / totalPlayTime));
                LogUtils.d(logTag, "updateTaskProgress: process=", process, " / ", totalPlayTime, " = ", progress);
            }
        }
        this.progress = progress;
    }

    /**
     * 刷新view
     */
    private void refreshView() {
        // Feeds the total as the played time, so a finished task shows 100 (or 0 if rewarded), and
        // playTime becomes the total.
        updateTaskProgress(getTotalPlayTime());
        if (itemListener != null) {
            itemListener.updateViewByState();
        }
    }

    /**
     * 更新任务状态
     *
     * @param currentPlayTime 当前播放时长
     */
    private void updateTaskState(long currentPlayTime) {
        if (taskModel == null) {
            LogUtils.w(logTag, "updateTaskState: mTaskModel is null");
            return;
        }

        long totalPlayTime = taskModel.getTotalPlayTime();
        LogUtils.d(logTag, "updateTaskState: currentPlayTime=", currentPlayTime, " totalPlayTime=", totalPlayTime,
                " rewardReceived=", taskModel.isRewardReceived(), " taskComplete=", taskModel.isTaskComplete(), " old state=", state);

        // The order matters: the reward flag wins, then the completion flag, then the play time.
        // With a total of 1800, 30 gives INIT, 900 gives PLAY, and 1800 or more gives PLAY plus a
        // completion request. Below 60 is always INIT, even if the total is smaller.
        if (taskModel.isRewardReceived()) {
            setState(State.REWARD);
        } else if (taskModel.isTaskComplete()) {
            setState(State.PLAY_FINISH);
            // 发起网络请求，获取是否已领取奖励，并刷新ui
            queryTaskStatus();
        } else if (currentPlayTime < 60) {
            setState(State.INIT);
        } else if (currentPlayTime < totalPlayTime) {
            setState(State.PLAY);
        } else {
            // 播放时长已达标，请求完成任务
            setState(State.PLAY);
            completeTask();
        }
    }

    /**
     * 刷新任务数据
     */
    private void refreshTaskState() {
        long currentPlayTime = getCurrentPlayTime();
        // State is updated before progress, so progress sees a REWARD set in this same pass.
        updateTaskState(currentPlayTime);
        updateTaskProgress(currentPlayTime);
    }

    /**
     * 发起新的请求完成任务
     */
    private void completeTask() {
        if (taskModel == null) {
            LogUtils.w(logTag, "completeTask warn: mData is null");
            return;
        }
        if (isCompleting) {
            LogUtils.w(logTag, "completeTask warn: is requesting");
            return;
        }
        isCompleting = true;
        new TaskItemDataLoader().completeTask(taskModel.getActivityInfo().getChannelCode(), new TaskItemDataLoader.CompleteCallback() {
            @Override
            public void onFailure() {
                LogUtils.i(logTag, "completeTask failure");
                isCompleting = false;
            }

            @Override
            public void onSuccess() {
                LogUtils.d(logTag, "completeTask success");
                isCompleting = false;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setState(State.PLAY_FINISH);
                        refreshView();
                    }
                });
                // Sent directly on the callback's thread, without waiting for the posted state
                // change.
                sendSuccessPingback();
            }
        });
    }

    private long getActivityId() {
        if (taskModel == null || taskModel.getPositionValues() == null) {
            // 0 stands in for a missing model or missing position values.
            return 0;
        }
        return taskModel.getPositionValues().activityId;
    }

    private String getChannelCode2() {
        String channelCode = "";

        if (taskModel != null && taskModel.getActivityInfo() != null) {
            channelCode = taskModel.getActivityInfo().getChannelCode();
        }

        // Turns a null channel code into "".
        if (!TextUtils.isEmpty(channelCode)) {
            return channelCode;
        }
        return "";
    }

    private long getTotalPlayTime() {
        if (taskModel != null) {
            return taskModel.getTotalPlayTime();
        }
        return 0;
    }

    private long getCurrentPlayTime() {
        return GetInterfaceTools.getPlayerProvider().getSingleDayPlayTimeRecorder().getPlayTime() / 1000;
    }

    private int getPlayedMinutes() {
        return (int) (playTime / 60);
    }

    private String getRseatValue() {
        String rseat = "";
        // INIT and PLAY share a value; the other states each have their own.
        switch (state) {
            case INIT:
            case PLAY:
                rseat = "viewtask";
                break;
            case PLAY_FINISH:
                rseat = "getit";
                break;
            case REWARD:
                rseat = "viewmore";
                break;
        }

        return rseat;
    }

    @Override
    public void setStateListener(StateUpdatable listener) {
        this.itemListener = listener;
    }

    public enum State {
        INIT,
        PLAY,
        PLAY_FINISH,
        REWARD
    }

    @Override
    public int[] getColors() {
        // Splits whole minutes into played and unplayed, with played capped at the total. For
        // example, a total of 1800 and 1200 played gives {20, 10}.
        int totalMinutes = (int) (getTotalPlayTime() / 60);
        int playedMinutes = Math.min(getPlayedMinutes(), totalMinutes);
        int unplayedMinutes = totalMinutes - playedMinutes;
        return new int[]{playedMinutes, unplayedMinutes};
    }

    @Override
    public State getTaskState() {
        return state;
    }

    @Override
    public TaskItemDataLoader.TaskModel getTaskModel() {
        return taskModel;
    }

    @Override
    public TaskItemDataLoader.TaskModel.StateInfo getStateInfo() {
        return taskModel != null ? taskModel.getRewardInfo() : null;
    }

    @Override
    public String getImageUrl() {
        return taskModel != null ? taskModel.getActivityInfo().getActivityBgPic() : null;
    }

    @Override
    public int getProgress() {
        int progressTemp;
        // Under one played minute this reports 0, even if progress is not zero.
        if (getPlayedMinutes() <= 0) {
            progressTemp = 0;
        } else {
            progressTemp = progress;
        }
        return progressTemp;
    }

    @Override
    public int getTotal() {
        return (int) playTime;
    }

    @Override
    public boolean invalid() {
        return invalidFlag;
    }

    @Override
    public boolean isFinished() {
        return isVisible(true);
    }

    @Override
    public Map<String, String> interceptParams(int type, Map<String, String> params) {
        // Creates the map when none is given. Types 8, 1, 2 and 16 add the "playtask" block and
        // their own keys; any other type returns the map unchanged.
        if (params == null) {
            params = new HashMap<>();
        }

        String activityId = "" + getActivityId();

        switch (type) {
            case 8:
                params.put("block", "playtask");
                params.put("rseat", getRseatValue());
                params.put("c1", activityId);
                params.put("r", "");
                break;
            case 1:
                params.put("block", "playtask");
                params.put("c1", activityId);
                params.put("position", "");
                params.put("bstp", "");
                break;
            case 2:
                params.put("block", "playtask");
                params.put("activitycode", activityId);
                break;
            case 16:
                params.put("block", "playtask");
                params.put("rseat", getRseatValue());
                params.put("activitycode", activityId);
                params.put("c1", "");
                params.put("r", "");
                params.put("position", "");
                break;
        }
        return params;
    }

    @Override
    public State getTargetState() {
        // Recomputes on every call and can therefore start a completion request or a status query.
        refreshTaskState();
        return state;
    }

    @Override
    public void setModel(ItemInfoModel model) {
        LogUtils.d(logTag, "setModel");
        // The parent model is set first; parseData then replaces taskModel and invalidFlag.
        super.setModel(model);
        parseData(model);
    }

    @Override
    public int getType() {
        return 2050;
    }
}
