/*
 * Background job that runs the point-system work for a session when points are enabled, and clears
 * the stored point message when they are not. doWork starts three independent requests: the point
 * task list, a lottery init call, and, for a recent new user, a task-completion call. When the
 * task list arrives, its channel codes set two pending flags. The login task and then the sign
 * task run one after the other, each started from the previous callback. The flags live on the job
 * instance and start false, so each enqueued instance decides afresh from the current list.
 */
package com.norlelor.video.app.promotion.point;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.request.BaseRequest;
import com.norlelor.tvapi.tv3.result.model.PointTask;
import com.norlelor.video.job.Job;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.SignUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.msgdata.ProcessDaoHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.modulemanager.api.IPointSystemApi;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PointHomeTask extends Job {

    /**
     * Filled from the provider once the list task succeeds and read only inside that callback.
     */
    private List<PointTask> pointTasks;
    /**
     * Both flags are set in the list callback before runLoginTask is called from it, so the chain
     * always sees the current list.
     */
    private boolean loginTaskPending = false;
    private boolean signTaskPending = false;

    private void runLoginTask() {
        // The chain skips the login task and goes straight to the sign step when no login task was
        // listed or no account is logged in. Example: a list holding only "sign" leaves
        // loginTaskPending false, so only the sign task runs.
        if (!loginTaskPending || !GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext())) {
            runSignTask();
        } else {
            PointSystemProvider.getInstance().executeFirstLoginTask(new IPointSystemApi.PointTaskCallback() {
                @Override
                public void onSuccess(int cmd, boolean taskSuccess, boolean canShowHint, int ptPoints, int tips) {

                    boolean isGiftAble = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().newUserGift();

                    // For a new user with the gift enabled the callback returns here, so for this
                    // run neither the point toast nor the sign task follows.
                    if (isGiftAble && Project.getInstance().getControl().isNewUser()) {
                        LogUtils.i("PointHomeTask", "isGiftAble: ", isGiftAble, ", Project.getInstance().getControl().isNewUser(): ", Project.getInstance().getControl().isNewUser());
                        return;
                    }

                    // The toast only follows a successful login task that may show a hint; the
                    // sign step follows every success.
                    if (taskSuccess && canShowHint) {
                        PointSystemProvider.getInstance().showPointToast(2, ptPoints, tips);
                    }
                    runSignTask();
                }

                @Override
                public void onFailed() {
                    // A failed login task still moves on to the sign step.
                    runSignTask();
                }
            }, true);
        }
    }

    private void runSignTask() {
        // With no sign task listed the chain ends here, and the sign result below is only logged.
        if (signTaskPending) {
            PointSystemProvider.getInstance().executeSignTask(new IPointSystemApi.PointTaskCallback() {
                @Override
                public void onSuccess(int cmd, boolean taskSuccess, boolean canShowHint, int ptPoints, int tips) {
                    LogUtils.i("PointHomeTask", "sign successful");
                }

                @Override
                public void onFailed() {
                    LogUtils.e("PointHomeTask", "sign failed");
                }
            });
        }
    }

    /**
     * Builds a fresh job each time, so the pending flags start false and are decided again from
     * the task list fetched by that run.
     */
    public static void enqueueMakeUpTask() {
        LogUtils.i("PointHomeTask", "makeUpPointHomeTask");
        PointHomeTask pointHomeTask = new PointHomeTask();
        JobManager.getInstance().enqueue(JobRequest.from(pointHomeTask));
    }

    @Override
    public void doWork() {
        // enablePoint is checked once per run, and all three requests below depend on it.
        if (PointSystemProvider.getInstance().enablePoint()) {
            PointSystemProvider.getInstance().executePointListTask(new IPointSystemApi.PointTaskCallback() {
                @Override
                public void onSuccess(int cmd, boolean taskSuccess, boolean canShowHint, int ptPoints, int tips) {
                    pointTasks = PointSystemProvider.getInstance().getPointTaskList();
                    // Because of the else-if, each task can set at most one flag, and codes other
                    // than "login" and "sign" are ignored. Example: codes "login", "sign" and
                    // "watch" set both flags, so login runs first and sign follows.
                    for (PointTask task : pointTasks) {
                        if (task.channelCode.equals("login")) {
                            loginTaskPending = true;
                        } else if (task.channelCode.equals("sign")) {
                            signTaskPending = true;
                        }
                    }
                    LogUtils.i("PointHomeTask", "isShouldExecuteLoginTask: ", loginTaskPending, ", isShouldExecuteSignTask: ", signTaskPending);
                    // Started inside the callback so that the chain only begins once the task list
                    // is known. On failure below, neither login nor sign runs.
                    runLoginTask();
                }

                @Override
                public void onFailed() {
                    LogUtils.i("PointHomeTask", "executePointListTask onFailed");
                }
            });

            // 锦鲤请求
            BaseRequest baseRequest = HttpFactory.get("https://community.api.tvservice.example/openApi/lottery/init").
                    param("lotteryCode", "lottery").
                    param("agenttype", Project.getInstance().getBuild().getAgentType()).
                    param("agentversion", Project.getInstance().getBuild().getVersionString()).
                    param("srcplatform", Project.getInstance().getBuild().getAgentType()).
                    param("appver", Project.getInstance().getBuild().getVersionString()).
                    param("appKey", "YOUR_APP_KEY").
                    requestName("lottery_init").async(true);
            // The map repeats every request parameter so that the sign value is computed over the
            // same names and values; a parameter added to the request alone would not be covered
            // by the signature.
            Map<String, String> params = new HashMap<>();
            params.put("lotteryCode", "lottery");
            params.put("agenttype", Project.getInstance().getBuild().getAgentType());
            params.put("agentversion", Project.getInstance().getBuild().getVersionString());
            params.put("srcplatform", Project.getInstance().getBuild().getAgentType());
            params.put("appver", Project.getInstance().getBuild().getVersionString());
            params.put("appKey", "YOUR_APP_KEY");
            String sign = SignUtils.signCommunity(params);
            // The signature is attached after it has been computed from the other parameters, so
            // it is not part of its own input.
            baseRequest.param("sign", sign).execute(new HttpCallBack<String>() {
                @Override
                public void onResponse(String result) {
                    // An empty body, a body without a "data" object, or malformed JSON leaves the
                    // stored message unchanged. If "data" lacks start_time or end_time, null is
                    // passed for that value.
                    if (!StringUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObj = JSON.parseObject(result);
                            if (jsonObj != null) {
                                JSONObject data = jsonObj.getJSONObject("data");
                                if (data != null) {
                                    String startTime = data.getString("start_time");
                                    String endTime = data.getString("end_time");
                                    // Stores the campaign window together with the picture URL the
                                    // dynamic data model holds at response time.
                                    ProcessDaoHelper.getInstance().savePointMessage(startTime, endTime,
                                            GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getPointMessagePicUrl());
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // 新用户次日打开任务
            long interminable_gift = ProcessDaoHelper.getInstance().getNewUserTimestamp(AppRuntimeEnv.get().getApplicationContext());
            // Runs only when a new-user timestamp has been stored (greater than zero) and
            // TimeUtils places the current server time within the first cycle from it; a zero
            // timestamp skips the request.
            if (interminable_gift > 0 && TimeUtils.isWithinFirstCycle(interminable_gift, DeviceUtils.getServerTimeMillis())) {
                BaseRequest newComboGiftRequest = HttpFactory.post("https://community.api.tvservice.example/openApi/task/complete").
                        param("verticalCode", "TV").
                        param("typeCode", "point").
                        param("channelCode", "secdayopen").
                        param("userId", GetInterfaceTools.getIGalaAccountManager().getUID()).
                        param("qyid", DeviceUtils.getDeviceId()).
                        param("agenttype", Project.getInstance().getBuild().getAgentType()).
                        param("agentversion", Project.getInstance().getBuild().getVersionString()).
                        param("srcplatform", Project.getInstance().getBuild().getAgentType()).
                        param("appver", Project.getInstance().getBuild().getVersionString()).
                        param("authCookie", GetInterfaceTools.getIGalaAccountManager().getAuthCookie()).
                        param("appKey", "YOUR_APP_KEY").
                        requestName("task_complete").async(true);
                // Mirrors the request parameters one for one for signing, as with the lottery
                // call, so the two lists must stay in step.
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("verticalCode", "TV");
                paramsMap.put("typeCode", "point");
                paramsMap.put("channelCode", "secdayopen");
                paramsMap.put("userId", GetInterfaceTools.getIGalaAccountManager().getUID());
                paramsMap.put("qyid", DeviceUtils.getDeviceId());
                paramsMap.put("agenttype", Project.getInstance().getBuild().getAgentType());
                paramsMap.put("agentversion", Project.getInstance().getBuild().getVersionString());
                paramsMap.put("srcplatform", Project.getInstance().getBuild().getAgentType());
                paramsMap.put("appver", Project.getInstance().getBuild().getVersionString());
                paramsMap.put("authCookie", GetInterfaceTools.getIGalaAccountManager().getAuthCookie());
                paramsMap.put("appKey", "YOUR_APP_KEY");
                String newComBoSign = SignUtils.signCommunity(paramsMap);
                // The outcome is only logged; nothing is stored or retried.
                newComboGiftRequest.param("sign", newComBoSign).execute(new HttpCallBack<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtils.i("PointHomeTask", "secdayopen task is successful");
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        LogUtils.e("PointHomeTask", "secdayopen task failed");
                    }
                });
            }
        } else {
            LogUtils.i("PointHomeTask", "not enable point");
            // 清除数据库缓存的积分信息
            ProcessDaoHelper.getInstance().clearPointMessage(AppRuntimeEnv.get().getApplicationContext());
        }
    }
}
