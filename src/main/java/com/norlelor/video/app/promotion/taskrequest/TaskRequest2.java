package com.norlelor.video.app.promotion.taskrequest;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.request.BaseRequest;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.app.promotion.task.model.TaskResultModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

/**
 * The task requests of the community (score) service, on its host and paths as the TV API's
 * CommunityApi names them: score/task/list (the tasks of a type in a channel group),
 * score/task/complete (a task done) and score/add (a task done with its points claimed). An answer
 * counts only with the code "A00000".
 */
public class TaskRequest2 {
    private static final String TAG = "TaskRequest2";
    private static final String BASE_URL = "https://community.ivendor.example/score/";
    private static final String CODE_SUCCESS = "A00000";

    public interface TaskCallback {
        void onSuccess(String result);

        void onFail(String error);
    }

    public interface TaskListCallback {
        void onSuccess(TaskResultModel result);

        void onFail(String error);
    }

    private static BaseRequest request(String path) {
        String agentType = TVApiConfig.get().getAgenttype();
        String version = TVApiConfig.get().getApkVersion();
        return HttpFactory.get(BASE_URL + path)
                .param("authCookie", GetInterfaceTools.getIGalaAccountManager().getAuthCookie())
                .param("deviceId", TVApiConfig.get().getPassportId())
                .param("userId", GetInterfaceTools.getIGalaAccountManager().getUID())
                .param("agenttype", agentType)
                .param("appver", version)
                .param("srcplatform", agentType)
                .param("appv", version)
                .async(true);
    }

    /** The tasks of typeCode in the channel group channelGroup. */
    public static void enqueueGetAllTasks(String typeCode, String channelGroup, final TaskListCallback callback) {
        request("task/list").param("channelCode", channelGroup).param("typeCode", typeCode)
                .requestName("TaskList").execute(new HttpCallBack<TaskResultModel>() {
                    @Override
                    public void onResponse(TaskResultModel result) {
                        if (result != null && CODE_SUCCESS.equals(result.code)) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFail(result == null ? "" : result.code);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        LogUtils.e(TAG, "task list failed: ", e);
                        callback.onFail(String.valueOf(e.getHttpCode()));
                    }
                });
    }

    /** The task channelCode of typeCode is done. */
    public static void enqueueCompleteTask(String typeCode, String channelCode, TaskCallback callback) {
        complete("task/complete", typeCode, channelCode, callback);
    }

    /** The task channelCode of typeCode is done, and its points are claimed with it. */
    public static void enqueueCompleteAndGetBonusTask(String typeCode, String channelCode, TaskCallback callback) {
        complete("add", typeCode, channelCode, callback);
    }

    private static void complete(final String path, String typeCode, String channelCode, final TaskCallback callback) {
        request(path).param("channelCode", channelCode).param("typeCode", typeCode)
                .requestName("Task_" + path).execute(new HttpCallBack<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        String code = result == null ? "" : result.getString("code");
                        if (CODE_SUCCESS.equals(code)) {
                            callback.onSuccess(result.toJSONString());
                        } else {
                            callback.onFail(code);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        LogUtils.e(TAG, path, " failed: ", e);
                        callback.onFail(String.valueOf(e.getHttpCode()));
                    }
                });
    }
}
