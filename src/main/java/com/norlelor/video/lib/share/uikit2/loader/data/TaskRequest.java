package com.norlelor.video.lib.share.uikit2.loader.data;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.request.BaseRequest;
import com.norlelor.video.app.promotion.task.model.TaskResultModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

/**
 * The promotion task service's client for the play-task card: the tasks of a channel group and the
 * completion of one task (by its channel code), on the data server, with the task service's paths
 * (score/task/list, score/task/complete) and its success code A00000.
 */
public class TaskRequest {
    private static final String TAG = "Loader-TaskRequest";
    private static final String SUCCESS = "A00000";

    public interface TaskQueryListener {
        void onResult(TaskResultModel result);

        void onFailure();
    }

    public interface CompleteTaskCallback {
        void onSuccess();

        void onFailure();
    }

    /** The query of the card's H5 jump, read by the router as item_type. */
    public static String getPlayTaskQuery() {
        return "?item_type=play_task";
    }

    public static void queryAllTasks(String channelGroup, final TaskQueryListener listener) {
        LogUtils.i(TAG, "queryAllTasks, channelGroup: ", channelGroup);
        request("score/task/list", "taskList")
                .param("channelGroup", channelGroup)
                .execute(new HttpCallBack<TaskResultModel>() {
                    @Override
                    public void onResponse(TaskResultModel result) {
                        if (result != null && SUCCESS.equals(result.code)) {
                            listener.onResult(result);
                        } else {
                            listener.onFailure();
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                        listener.onFailure();
                    }
                });
    }

    public static void completeTask(String channelCode, final CompleteTaskCallback callback) {
        LogUtils.i(TAG, "completeTask, channelCode: ", channelCode);
        request("score/task/complete", "taskComplete")
                .param("channelCode", channelCode)
                .execute(new HttpCallBack<TaskResultModel>() {
                    @Override
                    public void onResponse(TaskResultModel result) {
                        if (result != null && SUCCESS.equals(result.code)) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        super.onFailure(e);
                        callback.onFailure();
                    }
                });
    }

    /** A request to the task service with the user's cookie and the device, as the task service's calls carry them. */
    private static BaseRequest request(String path, String name) {
        return HttpFactory.get(ServerUrlHelper.getBaseUrl() + path)
                .requestName(name)
                .param("authCookie", GetInterfaceTools.getIGalaAccountManager().getAuthCookie())
                .param("deviceId", TvApiConfig.get().getPassportId())
                .async(true);
    }
}
