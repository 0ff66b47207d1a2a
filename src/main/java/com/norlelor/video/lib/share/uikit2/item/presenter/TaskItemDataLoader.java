/*
 * Fetches and interprets promotion task data for a card. queryActivity requests promotion data for
 * a position key and lets ActivityQueryCallback and then TaskQueryCallback turn it into a
 * TaskModel. queryTaskStatus queries the tasks of a known ActivityInfo again and reports only the
 * completion and reward flags, and completeTask forwards a completion request for a channel code.
 * The helpers buildTaskModel, isDayRangeInvalid, getCardTaskId and getChannelGroup are shared with
 * those callback classes, which also read logTag directly. TaskModel, ActivityInfo and StateInfo
 * are serializable holders for the parsed values.
 */
package com.norlelor.video.lib.share.uikit2.item.presenter;

import android.text.TextUtils;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.home.promotion.TargetPromotionModel.PositionValues;
import com.norlelor.video.lib.share.home.promotion.TargetPromotionModel.PositionValues.TaskConfBean.DataBean;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.uikit2.loader.data.TaskRequest;
import com.norlelor.video.app.promotion.task.model.TaskResultModel.TaskBean.ExtsBean;
import com.norlelor.video.app.promotion.task.model.TaskResultModel.TaskBean;
import com.norlelor.video.app.promotion.task.model.TaskResultModel;
import com.norlelor.video.lib.share.uikit2.loader.data.TargetPromotionRequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskItemDataLoader {

    /**
     * Package-private so ActivityQueryCallback and TaskQueryCallback log under the same tag.
     */
    String logTag = LogRecordUtils.buildLogTag(this, "TaskItemDataLoader");

    /**
     * On the queryActivity path, channelCode holds the card task id and channelGroup the group
     * whose tasks are queried; the url and picture come from the promotion entry.
     */
    public static class ActivityInfo implements Serializable {
        private String activityBgPic;
        private String activityUrl;
        private String channelCode;
        private String channelGroup;

        public String getActivityBgPic() {
            return this.activityBgPic;
        }

        public String getActivityUrl() {
            return this.activityUrl;
        }

        public String getChannelCode() {
            return this.channelCode;
        }

        public String getChannelGroup() {
            return this.channelGroup;
        }

        public void setActivityBgPic(String activityBgPic) {
            this.activityBgPic = activityBgPic;
        }

        public void setActivityUrl(String activityUrl) {
            this.activityUrl = activityUrl;
        }

        public void setChannelCode(String channelCode) {
            this.channelCode = channelCode;
        }

        public void setChannelGroup(String channelGroup) {
            this.channelGroup = channelGroup;
        }
    }

    /**
     * The four StateInfo fields hold the taskstatus_N and btnstatus_N texts for N = 1 to 4, in the
     * order init, play, play finish, reward; positionValues is set only on the queryActivity path.
     */
    public static class TaskModel implements Serializable {
        private ActivityInfo activityInfo;
        private String activityTitle;
        private StateInfo initInfo;
        private StateInfo playFinishInfo;
        private StateInfo playInfo;
        private PositionValues positionValues;
        private StateInfo rewardInfo;
        private boolean rewardReceived;
        private boolean taskComplete;
        /**
         * The playTime ext value multiplied by 60, see parsePlayTime.
         */
        private long totalPlayTime;

        public static class StateInfo implements Serializable {
            private String btnTitle;
            private String desc;

            public String getBtnTitle() {
                return this.btnTitle;
            }

            public String getDesc() {
                return this.desc;
            }

            public void setBtnTitle(String btnTitle) {
                this.btnTitle = btnTitle;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }
        }

        public ActivityInfo getActivityInfo() {
            return this.activityInfo;
        }

        public String getActivityTitle() {
            return this.activityTitle;
        }

        public StateInfo getInitInfo() {
            return this.initInfo;
        }

        public StateInfo getPlayFinishInfo() {
            return this.playFinishInfo;
        }

        public StateInfo getPlayInfo() {
            return this.playInfo;
        }

        public PositionValues getPositionValues() {
            return this.positionValues;
        }

        public StateInfo getRewardInfo() {
            return this.rewardInfo;
        }

        public long getTotalPlayTime() {
            return this.totalPlayTime;
        }

        public boolean isRewardReceived() {
            return this.rewardReceived;
        }

        public boolean isTaskComplete() {
            return this.taskComplete;
        }

        public void setActivityInfo(ActivityInfo activityInfo) {
            this.activityInfo = activityInfo;
        }

        public void setActivityTitle(String activityTitle) {
            this.activityTitle = activityTitle;
        }

        public void setInitInfo(StateInfo initInfo) {
            this.initInfo = initInfo;
        }

        public void setPlayFinishInfo(StateInfo playFinishInfo) {
            this.playFinishInfo = playFinishInfo;
        }

        public void setPlayInfo(StateInfo playInfo) {
            this.playInfo = playInfo;
        }

        public void setPositionValues(PositionValues positionValues) {
            this.positionValues = positionValues;
        }

        public void setRewardInfo(StateInfo rewardInfo) {
            this.rewardInfo = rewardInfo;
        }

        public void setRewardReceived(boolean rewardReceived) {
            this.rewardReceived = rewardReceived;
        }

        public void setTaskComplete(boolean taskComplete) {
            this.taskComplete = taskComplete;
        }

        public void setTotalPlayTime(long totalPlayTime) {
            this.totalPlayTime = totalPlayTime;
        }
    }

    /**
     * Answered by queryTaskStatus with only the two flags of the rebuilt model.
     */
    public interface QueryCallback {
        void onFailure();

        void onTaskStatus(boolean taskComplete, boolean rewardReceived);
    }

    /**
     * Answered by ActivityQueryCallback on failure and by TaskQueryCallback once a model is built
     * or fails to build.
     */
    public interface ActivityCallback {
        void onActivityLoaded(TaskModel taskModel);

        void onFailure();
    }

    public interface CompleteCallback {
        void onFailure();

        void onSuccess();
    }

    /**
     * Returns null when result, its data or its first list is missing or empty, when no bean
     * matches the channel code, or when parsing fails; only the first inner list of result.data is
     * searched.
     */
    final TaskModel buildTaskModel(final ActivityInfo info, TaskResultModel result) {
        TaskModel model = null;
        if (!(result == null || result.data == null || result.data.isEmpty())) {
            List<TaskBean> data = result.data.get(0);
            boolean pass = data != null && !data.isEmpty();
            if (pass) {
                // only the first bean matching the channel code is considered
                for (TaskBean bean : data) {
                    // info's channel code must be non-null here; on the queryActivity path it is a
                    // non-empty card task id.
                    if (bean != null && info.getChannelCode().equals(bean.channelCode)) {
                        if (bean.exts != null && !bean.exts.isEmpty()) {
                            model = parseTaskModel(bean);
                        }
                        // The first matching bean ends the search even if its exts are empty, so
                        // later beans with the same code are never used.
                        break;
                    }
                }
            }
        }
        if (model != null) {
            model.setActivityInfo(info);
        }
        return model;
    }

    private TaskModel parseTaskModel(TaskBean bean) {
        Map<String, String> map = new HashMap(bean.exts.size());
        for (ExtsBean ext : bean.exts) {
            // Exts that are null or have an empty name are skipped, a null value becomes an empty
            // string, and a repeated name keeps the last value.
            if (!(ext == null || TextUtils.isEmpty(ext.name))) {
                String name = ext.name;
                String value = ext.value == null ? "" : ext.value;
                map.put(name, value);
            }
        }
        String activityName = map.get("playcard_title");
        // Without a playcard_title the bean yields no model at all, so callers report failure.
        if (TextUtils.isEmpty(activityName)) {
            return null;
        }
        TaskModel model = new TaskModel();
        model.setActivityTitle(activityName);
        // Both flags are true when their counts are positive, e.g. a processTotalCount of 1 marks
        // the task complete.
        model.setRewardReceived(bean.getRewardTotalCount > 0);
        boolean taskComplete = bean.processTotalCount > 0;
        model.setTaskComplete(taskComplete);
        model.setTotalPlayTime(parsePlayTime(map.get("playTime")));
        // Keys that are absent leave the desc or button title null.
        TaskModel.StateInfo initInfo = new TaskModel.StateInfo();
        initInfo.setDesc(map.get("taskstatus_1"));
        initInfo.setBtnTitle(map.get("btnstatus_1"));
        model.setInitInfo(initInfo);
        TaskModel.StateInfo playInfo = new TaskModel.StateInfo();
        playInfo.setDesc(map.get("taskstatus_2"));
        playInfo.setBtnTitle(map.get("btnstatus_2"));
        model.setPlayInfo(playInfo);
        TaskModel.StateInfo playFinishInfo = new TaskModel.StateInfo();
        playFinishInfo.setDesc(map.get("taskstatus_3"));
        playFinishInfo.setBtnTitle(map.get("btnstatus_3"));
        model.setPlayFinishInfo(playFinishInfo);
        TaskModel.StateInfo rewardInfo = new TaskModel.StateInfo();
        rewardInfo.setDesc(map.get("taskstatus_4"));
        rewardInfo.setBtnTitle(map.get("btnstatus_4"));
        model.setRewardInfo(rewardInfo);
        return model;
    }

    // true unless the configured day lies inside the first entry's "start-end" day range
    final boolean isDayRangeInvalid(PositionValues values) {
        boolean inRange = false;
        if (!(values == null || values.taskConf == null)) {
            int day = values.taskConf.day;
            List<DataBean> data = values.taskConf.data;
            if (!(data == null || data.isEmpty())) {
                String dayRange = data.get(0).dayRange;
                if (!TextUtils.isEmpty(dayRange)) {
                    // For dayRange "3-7" and day 5, both bounds hold and the start 3 is positive,
                    // so the method returns false; "0-7", "3" or "3-7-9" each make it return true.
                    String[] days = dayRange.split("-");
                    if (!(days == null || days.length != 2 || StringUtils.parse(days[0], 0) > day || day > StringUtils.parse(days[1], 0) || StringUtils.parse(days[0], 0) <= 0)) {
                        inRange = true;
                    }
                }
            }
        }
        return !inRange;
    }

    /**
     * Scans every entry and keeps the card_task_id of the last one flagged isTodayTask == 1 with a
     * kv; returns null when none qualifies.
     */
    static String getCardTaskId(PositionValues values) {
        String cardTaskId = null;
        if (!(values == null || values.taskConf == null)) {
            List<DataBean> data = values.taskConf.data;
            if (!(data == null || data.isEmpty())) {
                for (DataBean bean : data) {
                    if (bean != null && bean.isTodayTask == 1 && bean.kv != null) {
                        cardTaskId = bean.kv.getString("card_task_id");
                    }
                }
            }
        }
        return cardTaskId;
    }

    static String getChannelGroup(PositionValues values) {
        // Returns null when values or its task config is missing.
        if (values == null || values.taskConf == null) {
            return null;
        }
        return values.taskConf.channelGroup;
    }

    private long parsePlayTime(String playTime) {
        // The int parse is widened to long before multiplying; for playTime "5" this returns 300.
        return ((long) StringUtils.parse(playTime, 0)) * 60;
    }

    public void completeTask(String channelCode, final CompleteCallback callback) {
        LogUtils.d(this.logTag, "completeTask: channelCode=", channelCode);
        // Either outcome is forwarded to callback when one was given; a null callback only gets
        // the log line.
        TaskRequest.completeTask(channelCode, new TaskRequest.CompleteTaskCallback() {
            @Override
            public void onFailure() {
                LogUtils.d(TaskItemDataLoader.this.logTag, "completeTask error");
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess() {
                LogUtils.d(TaskItemDataLoader.this.logTag, "completeTask success");
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public void queryActivity(String positionKey, ActivityCallback callback) {
        LogUtils.d(this.logTag, "query activity start: positionKey=", positionKey);
        // The response goes to ActivityQueryCallback, which on success continues in
        // TaskQueryCallback.
        TargetPromotionRequest.requestPromotionData(positionKey, new ActivityQueryCallback(this, callback, positionKey), true);
    }

    public void queryTaskStatus(final ActivityInfo info, final QueryCallback callback) {
        // info must be non-null; its channel group selects the tasks, and its channel code picks
        // the bean inside buildTaskModel.
        TaskRequest.queryAllTasks(info.getChannelGroup(), new TaskRequest.TaskQueryListener() {
            @Override
            public void onResult(TaskResultModel result) {
                // With a null callback the result is not parsed and nothing is logged.
                if (callback != null) {
                    TaskModel model = TaskItemDataLoader.this.buildTaskModel(info, result);
                    if (model == null) {
                        LogUtils.e(TaskItemDataLoader.this.logTag, "query task status failure: taskModel is null");
                        callback.onFailure();
                        return;
                    }
                    LogUtils.d(TaskItemDataLoader.this.logTag, "query task status success: taskComplete=", Boolean.valueOf(model.isTaskComplete()), " rewardReceived=", Boolean.valueOf(model.isRewardReceived()));
                    callback.onTaskStatus(model.isTaskComplete(), model.isRewardReceived());
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    LogUtils.e(TaskItemDataLoader.this.logTag, "query task status failure");
                    callback.onFailure();
                }
            }
        });
    }
}
