/*
 * Turns the promotion response for one position key into a task query. It picks the entry of the
 * response's data map whose key equals that key and reads its channel group and card task id
 * through TaskItemDataLoader. It rejects the entry if either value is empty or isDayRangeInvalid
 * returns true, and otherwise passes an ActivityInfo to TaskQueryCallback through
 * TaskRequest.queryAllTasks. Every rejection, including a failed request, ends in one onFailure on
 * the ActivityCallback when one was given.
 */
package com.norlelor.video.lib.share.uikit2.item.presenter;

import android.text.TextUtils;

import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.home.promotion.TargetPromotionModel;
import com.norlelor.video.lib.share.home.promotion.TargetPromotionModel.PositionValues;
import com.norlelor.video.lib.share.uikit2.item.presenter.TaskItemDataLoader.ActivityCallback;
import com.norlelor.video.lib.share.uikit2.item.presenter.TaskItemDataLoader.ActivityInfo;
import com.norlelor.video.lib.share.uikit2.loader.data.TaskRequest;
import com.norlelor.video.lib.share.uikit2.loader.data.TargetPromotionRequest;

import java.util.Map;

class ActivityQueryCallback extends HttpCallBack<TargetPromotionModel> {
    /**
     * May be null; every failure path here and in TaskQueryCallback checks it before reporting.
     */
    final ActivityCallback callback;
    final TaskItemDataLoader loader;
    /**
     * Selects which entry of the response's data map is used; all other entries are ignored.
     */
    final String positionKey;

    ActivityQueryCallback(TaskItemDataLoader loader, ActivityCallback callback, String positionKey) {
        this.loader = loader;
        this.callback = callback;
        this.positionKey = positionKey;
    }

    @Override
    public void onResponse(TargetPromotionModel model) {
        // An invalid model skips the loop and falls to the failure at the end of the method.
        if (TargetPromotionRequest.isValidPromotion(model)) {
            for (Map.Entry<String, PositionValues> entry : model.data.entrySet()) {
                if (this.positionKey.equals(entry.getKey())) {
                    PositionValues values = entry.getValue();
                    String channelGroup = TaskItemDataLoader.getChannelGroup(values);
                    String cardTaskId = TaskItemDataLoader.getCardTaskId(values);
                    // Both values are needed later: channelGroup picks the tasks to query and
                    // cardTaskId identifies this card's task among them.
                    if (TextUtils.isEmpty(channelGroup) || TextUtils.isEmpty(cardTaskId)) {
                        LogUtils.w(this.loader.logTag, "query activity error: channelGroup or cardTaskId is illegal, channelGroup=", channelGroup, " cardTaskId=", cardTaskId);
                        if (this.callback != null) {
                            this.callback.onFailure();
                            return;
                        }
                        return;
                    } else if (this.loader.isDayRangeInvalid(values)) {
                        LogUtils.w(this.loader.logTag, "query activity error: day range invalid");
                        if (this.callback != null) {
                            this.callback.onFailure();
                            return;
                        }
                        return;
                    } else {
                        LogUtils.d(this.loader.logTag, "query all task start: channelGroup=", channelGroup, " cardTaskId=", cardTaskId);
                        ActivityInfo info = new ActivityInfo();
                        // The card task id is stored as the channel code, which buildTaskModel
                        // later matches against each TaskBean's channelCode.
                        info.setChannelCode(cardTaskId);
                        info.setChannelGroup(channelGroup);
                        info.setActivityUrl(values.activityUrl);
                        info.setActivityBgPic(values.pic1);
                        // The ActivityCallback is now answered by TaskQueryCallback, so this path
                        // returns without reporting anything itself.
                        TaskRequest.queryAllTasks(channelGroup, new TaskQueryCallback(this, info, values));
                        return;
                    }
                }
            }
            // Reached only when no entry key equals positionKey.
            LogUtils.w(this.loader.logTag, "query activity error: positionKey not match");
            if (this.callback != null) {
                this.callback.onFailure();
                return;
            }
            return;
        }
        LogUtils.w(this.loader.logTag, "query activity error: promotionModel is invalid.");
        if (this.callback != null) {
            this.callback.onFailure();
        }
    }

    @Override
    public void onFailure(ApiException e) {
        super.onFailure(e);
        LogUtils.e(this.loader.logTag, "query activity error: ", e);
        if (this.callback != null) {
            this.callback.onFailure();
        }
    }
}
