/*
 * Fetches the point task list through a CommunityApi group and parses the reply itself rather than
 * through a shared handler. The request carries params[0], a passport-id-or-empty slot chosen by
 * HashUtil.containsEmpty(params[0]), the agent type and APK version pair twice, and params[1]. A
 * 200 reply with code "A00000" is flattened from a nested array of arrays into one list of
 * PointTask objects inside a new PointTaskListResult. That result goes to onSuccess through a raw
 * callback cast, and every other path ends in onException.
 */
package com.norlelor.tvapi.tv3.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.result.PointTaskListResult;
import com.norlelor.tvapi.tv3.result.model.PointTask;
import com.norlelor.tvapi.tv3.api.CommunityApi;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.crypto.HashUtil;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class PointTaskListApi<T extends ApiResult> extends Api<T> {
    public PointTaskListApi(Class<T> resultClass) {
        super(resultClass);
    }

    @Override
    protected final void doCall(IApiCallback<T> callback, String... params) {
        // Exactly two values are needed; null or any other count fails with code 0.
        if (params == null || params.length != 2) {
            callback.onException(new ApiException(0, new Exception("params should not be null")));
            return;
        }
        int id = nextRequestId();
        JAPIGroup group = ((CommunityApi) UniversalApiManager.getInstance().getCommunityApi()).createGroup(callback);
        if (group != null) {
            String agenttype = TVApiConfig.get().getAgenttype();
            String apkVersion = TVApiConfig.get().getApkVersion();
            Vector<String> param = new Vector<>(3);
            param.add(params[0]);
            // Slot two always holds something, either the passport id or "", so the agent type
            // stays in slot three.
            if (HashUtil.containsEmpty(params[0])) {
                param.add(TVApiConfig.get().getPassportId());
            } else {
                param.add("");
            }
            param.add(agenttype);
            param.add(apkVersion);
            param.add(agenttype);
            param.add(apkVersion);
            param.add(params[1]);
            JAPIResult jresult = new JAPIResult();
            group.callSync("task_list", param, jresult);
            logRequest("PointTaskListApi", id, jresult);
            // handleFuse runs on the raw result before any status check.
            handleFuse(jresult);
            int httpCode = jresult.getHttpCode();
            // Status 0 is mapped to error code -50 with "network error!", and no parsing is
            // attempted.
            if (httpCode == 0) {
                ApiException error = new ApiException(-50, new Exception("network error!"));
                callback.onException(error);
            } else if (httpCode == 200) {
                try {
                    JSONObject json = JSON.parseObject(jresult.getResponse());
                    // A null parse result falls through to the "-100" json parse error below.
                    if (json != null) {
                        String code = json.getString("code");
                        // Only the exact code "A00000" counts as success. A missing code or any
                        // other value leads to an exception built from the HTTP status and that
                        // code.
                        if (code != null && code.equals("A00000")) {
                            PointTaskListResult taskListResult = new PointTaskListResult();
                            JSONArray arrayData = json.getJSONArray("data");
                            // The list starts empty, so a missing or empty "data" array still
                            // yields a success with zero tasks.
                            List<PointTask> pointTaskList = new ArrayList<>(4);
                            if (arrayData != null && arrayData.size() > 0) {
                                // "data" is read as an array of arrays, and each inner entry
                                // becomes one PointTask; [[t1,t2],[t3]] yields the flat list t1,
                                // t2, t3 in that order. Null or empty inner arrays are skipped.
                                for (int i = 0; i < arrayData.size(); i++) {
                                    JSONArray arraySubData = arrayData.getJSONArray(i);
                                    if (arraySubData != null && arraySubData.size() > 0) {
                                        for (int j = 0; j < arraySubData.size(); j++) {
                                            JSONObject taskObj = arraySubData.getJSONObject(j);
                                            PointTask pointTask = new PointTask();
                                            // Only channelCode, score and continuousScore are
                                            // copied from each task object; any other fields in it
                                            // are ignored.
                                            pointTask.channelCode = taskObj.getString("channelCode");
                                            pointTask.score = taskObj.getInteger("score");
                                            pointTask.continuousScore = taskObj.getInteger("continuousScore");
                                            pointTaskList.add(pointTask);
                                        }
                                    }
                                }
                            }
                            // The result handed over is a PointTaskListResult rather than T, which
                            // is why the callback is cast to the raw IApiCallback type before
                            // onSuccess; the caller's callback must accept that type.
                            taskListResult.data = pointTaskList;
                            ((IApiCallback) callback).onSuccess(taskListResult);
                            return;
                        }
                        // Status 200 with any code other than "A00000" is reported with that code,
                        // which may be null when the reply has none.
                        ApiException error2 = new ApiException(httpCode, code, new Exception("http code = " + httpCode));
                        callback.onException(error2);
                        return;
                    }
                    ApiException error3 = new ApiException(httpCode, "-100", new Exception("json parse error!"));
                    callback.onException(error3);
                } catch (JSONException e) {
                    ApiException error4 = new ApiException(httpCode, "-100", new Exception("json parse error!"));
                    callback.onException(error4);
                }
            } else {
                // Any status other than 0 or 200 is reported with that status and no result code.
                ApiException error5 = new ApiException(httpCode, new Exception("http code = " + httpCode));
                callback.onException(error5);
            }
        }
    }
}
