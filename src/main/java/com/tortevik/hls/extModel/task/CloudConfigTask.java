/*
 * Fetches a remote configuration as JSON with one blocking QtpRequest and hands the parsed object,
 * or an error signal, to the ICloudConfigLoader given at construction. call() builds the query
 * from CooperRuntime values, runs the request and reports through the callback, while
 * setRunning(false) from another thread cancels a request that has not yet returned. Both methods
 * hold this object's lock around the shared qtpRequest field, so a cancel and the closing in
 * call() do not interleave. call() returns true on both success and failure; the outcome travels
 * only through the callback.
 */
package com.tortevik.hls.extModel.task;

import com.tortevik.common.task.ITask;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.hls.extModel.config.CooperRuntime;
import com.lormeno.qtp.QtpRequest;
import com.lormeno.qtp.Response;

import org.json.JSONObject;

/***
 * 云控相关得配置文件
 * 
 */
public final class CloudConfigTask implements ITask<Boolean> {
    private static final String TASK_NAME = "CloudConfigTask";
    /**
     * Receives the outcome of call(); it is used without a null check, so the constructor argument
     * must not be null.
     */
    private ICloudConfigLoader callBack = null;
    private volatile boolean isRunning = true;
    private QtpRequest qtpRequest = null;
    private Response response = null;
    /**
     * Set once execute() returns, so setRunning no longer tries to cancel a request that has
     * already finished.
     */
    private boolean loadfinish = false;

    private static final String basicConfigUrl = "http://api.vendor.example/tiger/fetch?businessGroupId=7";

    public CloudConfigTask(ICloudConfigLoader backListener) {
        this.callBack = backListener;
    }

    /**
     * 检查任务是否在运行
     * return
     */
    public boolean isRunning() {
        return isRunning;
    }

    /**
     * 设置任务是否在运行
     *
     *            true，在运行，false不在运行，会被销毁。
     */
    public void setRunning(boolean flag) {
        isRunning = flag;
        // Only a stop acts here; the lock keeps this check-and-cancel from running while call()'s
        // finally block closes and nulls qtpRequest.
        if(!isRunning) {
            synchronized (this) {
                if(qtpRequest != null && !loadfinish) {
                    qtpRequest.cancel(false);
                }
            }
        }
    }


    //拉取云控配置，并通过回调返回结果
    public Boolean call() {
        Thread.currentThread().setName(TASK_NAME);
        // The key parameter is a JSON object literal built by concatenation, with the
        // CooperRuntime values inserted unescaped between quotes.
        String configUrl = basicConfigUrl + "&key={\"PLT\":\"3\",\"CORE_VER\":\"" +
        		CooperRuntime.getInstance().CORE_VER + "\",\"CORE_VER_NUM\":\"" + 
        		CooperRuntime.getInstance().getVerNum() + "\",\"CORE_TYPE\":\"HLS\",\"OS_VER\":\"" + 
        		CooperRuntime.getInstance().OS_VER + "\",\"DEVICE_ID\":\"" + CooperRuntime.getInstance().deviceId + "\"}";
        LoggerUtil.d("-->> request Url : " + configUrl);

        try {
            qtpRequest = new QtpRequest(false, false);
            qtpRequest.requestConf()
                    .moduleID(4002L)
                    .connectTimeOutMs(15000L)
                    .timeOutMs(20000L);
            qtpRequest.request().url(configUrl);
            qtpRequest.execute();
            loadfinish = true;
            response = qtpRequest.getResponse();

            long errorCode = qtpRequest.getQtpErrorCode();
            String jsonStr = response.getBodyString();

            // Success needs all three: no qtp error code, a successful HTTP status as judged by
            // Response.isSuccess, and a non-empty body; anything else goes to onError.
            if (errorCode == 0 && response.isSuccess() && !jsonStr.isEmpty()) {
                LoggerUtil.d("<<-- success , business:CLOUD_CONFIG");
                JSONObject jsonObject = new JSONObject(jsonStr);
                callBack.onSuccess(jsonObject);
            } else {
                LoggerUtil.e("response error, cloud config");
                callBack.onError();
            }
        } catch (Exception e) {
            // Any exception, including malformed JSON rejected by the JSONObject constructor, is
            // reported as onError.
            e.printStackTrace();
            callBack.onError();
        } finally {
            // Closing and clearing under the lock means a later setRunning(false) finds null and
            // does nothing.
            synchronized (this) {
                if (qtpRequest != null) {
                    qtpRequest.close();
                    qtpRequest = null;
                }
            }

            if (response != null) {
                response.close();
            }
        }
        return true;
    }

    @Override
    public void cleanup() {
    }
}
