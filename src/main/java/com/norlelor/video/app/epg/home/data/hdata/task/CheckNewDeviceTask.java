/*
 * Background task that settles the new-device status at startup, then hands the verdict to the
 * shared CheckNewDeviceHelper. When NewUserCheckPresenter says a server check is still needed, it
 * queries the data server's isNewDev endpoint with the device and product numbers. A parsed reply
 * can also store ad-free days, and it clears the server-check flag so later runs use the locally
 * stored flag. Network failure or any exception demotes the user through markNotNewUser. Each path
 * also reports a labelled "first day gift dialog" event to the promotion module.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.video.app.epg.home.NewUserCheckPresenter;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.msgdata.ProcessDaoHelper;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.project.Project;

public class CheckNewDeviceTask extends BaseTask {
    /**
     * Singleton helper, so every task instance shares its handler and pending demotion.
     */
    private CheckNewDeviceHelper helper;

    public CheckNewDeviceTask() {
        helper = CheckNewDeviceHelper.getInstance();
    }

    @Override
    public void doAfterJob() {
        super.doAfterJob();
        LogUtils.i("CheckNewDeviceTask", "CheckNewDeviceTask  finished!");
    }

    @Override
    public void doWork() {
        // Without an application context, nothing is decided and no status is updated.
        Context context = AppRuntimeEnv.get().getApplicationContext();
        if (context == null) {
            LogUtils.e("CheckNewDeviceTask", "context is null!");
            return;
        }

        // This flag stays true until one server reply has been parsed successfully.
        boolean isRequestFromServer =
                NewUserCheckPresenter.isCheckNewUserFromServer(context);
        try {
            if (isRequestFromServer) {
                LogUtils.i("CheckNewDeviceTask", "Get new device information from the server!");

                HttpFactory.get(ServerUrlHelper.getDataServerUrl() + "api/isNewDev")
                        .requestName("check_new_device")
                        .async(false)
                        .param("devNo", DeviceUtils.getDefaulUserId())
                        .param("prodNo", Project.getInstance().getBuild().getPingbackP2())
                        .execute(new HttpCallBack<String>() {

                            @Override
                            public void onResponse(String newDeviceResult) {
                                // This defaults to false, so an empty body or unparsable JSON both
                                // count as "not new".
                                boolean isNewUser = false;
                                if (StringUtils.isEmpty(newDeviceResult)) {
                                    LogUtils.d("CheckNewDeviceTask",
                                            "Check new device task result: newDeviceResult is null!");
                                } else {
                                    try {
                                        JSONObject repJson = JSON.parseObject(newDeviceResult);
                                        boolean isNewDevice = repJson.getBoolean("isNewDev");
                                        int freeInterval = repJson.getIntValue("noAdDay");
                                        // Ad-free days are saved only for a new device with a
                                        // positive count and are capped at 7. For example,
                                        // noAdDay=10 stores 7, noAdDay=3 stores 3, and noAdDay=0
                                        // stores nothing.
                                        if (isNewDevice && freeInterval > 0) {
                                            ProcessDaoHelper.getInstance().saveFreeAdDays(
                                                    AppRuntimeEnv.get().getApplicationContext(),
                                                    freeInterval > 7 ? 7 : freeInterval);
                                        }
                                        // This is cleared only after a successful parse; on
                                        // JSONException the flag stays set and the server is asked
                                        // again next run.
                                        NewUserCheckPresenter.setCheckNewUserFromServer(
                                                AppRuntimeEnv.get().getApplicationContext(), false);
                                        LogUtils.d("CheckNewDeviceTask",
                                                "Check new device task result: isNewDevice=",
                                                isNewDevice);
                                        isNewUser = isNewDevice;
                                    } catch (JSONException e) {
                                        LogUtils.d("CheckNewDeviceTask",
                                                "Check new device task result: newDeviceResult is null!");
                                    }
                                }

                                //根据接口返回结果判断是否为新用户
                                helper.checkNewUser(isNewUser);
                                // The event label carries the final verdict, e.g.
                                // "check_new_task_by_server_true".
                                ModuleApiProvider.getPromotionManagerApi().sendFirstDayGiftDialogNotShow("check_new_task_by_server_"+isNewUser);

                            }

                            @Override
                            public void onFailure(ApiException apiException) {
                                LogUtils.e("CheckNewDeviceTask",
                                        "Check new device task failed! code = ",
                                        apiException.getErrorCode(),
                                        ", url=",
                                        apiException.getUrl(),
                                        ", httpcode=",
                                        apiException.getHttpCode());
                                // The server-check flag is left set, so a failed request is
                                // retried on a later run.
                                helper.markNotNewUser();
                                ModuleApiProvider.getPromotionManagerApi().sendFirstDayGiftDialogNotShow("check_new_task_by_server_exception_"+apiException.getError());
                            }

                        });
                // Sent once execute returns, whatever the request's outcome.
                ModuleApiProvider.getPromotionManagerApi()
                        .sendFirstDayGiftDialogNotShow("check_new_task_invoke");

            } else {
                LogUtils.i("CheckNewDeviceTask",
                        "Get new device information from shared preference!");
                // The flag was stored by NewUserCheckPresenter and is re-checked against the
                // deadline by the helper.
                boolean isNewUser = NewUserCheckPresenter.isNewUser(context);
                helper.checkNewUser(isNewUser);
                ModuleApiProvider.getPromotionManagerApi().sendFirstDayGiftDialogNotShow("check_new_task_by_local_"+isNewUser);
            }
        } catch (Exception e) {
            // Any exception in either branch demotes the user; the report label includes the
            // locally stored flag instead.
            LogUtils.e("CheckNewDeviceTask", "Check new device task failed!", e);
            helper.markNotNewUser();
            ModuleApiProvider.getPromotionManagerApi().sendFirstDayGiftDialogNotShow("check_new_task_by_local_"
                    + NewUserCheckPresenter.isNewUser(context));
        }

    }

}
