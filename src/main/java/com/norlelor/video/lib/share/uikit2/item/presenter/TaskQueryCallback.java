/*
 * Finishes the activity query started by ActivityQueryCallback. When the task list for the channel
 * group arrives, it builds a TaskModel through the shared TaskItemDataLoader, attaches the
 * PositionValues of the matched promotion entry and hands the model to the original
 * ActivityCallback. A missing model and a failed task request both end in that callback's
 * onFailure, and a null callback drops the result.
 */
package com.norlelor.video.lib.share.uikit2.item.presenter;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.home.promotion.TargetPromotionModel.PositionValues;
import com.norlelor.video.lib.share.uikit2.item.presenter.TaskItemDataLoader.ActivityInfo;
import com.norlelor.video.lib.share.uikit2.item.presenter.TaskItemDataLoader.TaskModel;
import com.norlelor.video.lib.share.uikit2.loader.data.TaskRequest;
import com.norlelor.video.app.promotion.task.model.TaskResultModel;

class TaskQueryCallback implements TaskRequest.TaskQueryListener {
    /**
     * Supplies the shared loader, its log tag and the ActivityCallback to answer.
     */
    final ActivityQueryCallback outer;
    final ActivityInfo info;
    final PositionValues values;

    TaskQueryCallback(ActivityQueryCallback outer, ActivityInfo info, PositionValues values) {
        this.outer = outer;
        this.info = info;
        this.values = values;
    }

    @Override
    public void onResult(TaskResultModel result) {
        ActivityQueryCallback query = this.outer;
        if (query.callback != null) {
            TaskModel model = query.loader.buildTaskModel(this.info, result);
            if (model == null) {
                LogUtils.e(this.outer.loader.logTag, "query all task failure: taskModel is null");
                this.outer.callback.onFailure();
                return;
            }
            // buildTaskModel doesn't set PositionValues, so the matched promotion entry is
            // attached here before the model is delivered.
            model.setPositionValues(this.values);
            LogUtils.d(this.outer.loader.logTag, "query all task success: rewardReceived=",
                    model != null ? Boolean.valueOf(model.isRewardReceived()) : "", " taskComplete=",
                    model != null ? Boolean.valueOf(model.isTaskComplete()) : "");
            this.outer.callback.onActivityLoaded(model);
        }
    }

    @Override
    public void onFailure() {
        // A failed task request is logged even when there is no callback to notify.
        LogUtils.e(this.outer.loader.logTag, "query all task failure");
        if (this.outer.callback != null) {
            this.outer.callback.onFailure();
        }
    }
}
