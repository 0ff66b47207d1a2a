/*
 * Calls a fixed dispatch address once, reads a token string and a server time from the JSON reply,
 * stores them in CooperRuntime and Clock, then asks CloudConfiger to check its data. Everything
 * runs synchronously in call(), and the request and response are closed in its finally block
 * whatever the outcome.
 */
package com.tortevik.hls.extModel.task;

import com.tortevik.common.task.ITask;
import com.tortevik.common.utils.LoggerUtil;
import com.tortevik.hls.extModel.config.CloudConfiger;
import com.tortevik.hls.extModel.config.CooperRuntime;
import com.tortevik.hls.util.Clock;
import com.lormeno.qtp.QtpRequest;
import com.lormeno.qtp.Response;

import org.json.JSONObject;

/***
 * 单线程分发接口
 * 该单线程将得到的input流转化成为token信息即可
 * 
 */
public final class SingleDispatchTask implements ITask<Boolean> {
    private static final String TASK_NAME = "SingleDispatchTask";
    private boolean isRunning = true;
    
    private static final String SingleUrl = "http://cache.vendor.example/v.f4v";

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
    }

    /**
     * 请求分发接口，解析token和服务器时间，并刷新云控配置
     */
    public Boolean call() {
        Thread.currentThread().setName(TASK_NAME);
        String SingleRequestUrl = SingleUrl;
        LoggerUtil.d("-->> request Url : " + SingleRequestUrl);
        
        QtpRequest req = null;     
        Response response = null;
        try {
            req = new QtpRequest(false, false);
            // Timeouts are 6 s to connect and 10 s overall.
            req.requestConf()
                    .moduleID(4015L)
                    .connectTimeOutMs(6 * 1000)
                    .timeOutMs(10 * 1000);
            req.request().url(SingleRequestUrl);
            req.execute();

            response = req.getResponse();

            long errorCode = req.getQtpErrorCode();
            String jsonStr = response.getBodyString();

            // The same three-part success test as elsewhere: no qtp error, successful HTTP status
            // and a non-empty body.
            if (errorCode == 0 && response.isSuccess() && !jsonStr.isEmpty()) {
                String tokenStr = "";
                JSONObject jsonObject = new JSONObject(jsonStr);
                if(jsonObject.has("t")) {
                    tokenStr = jsonObject.getString("t");
                    // The token is split on "|" and its second field on "-"; e.g. "A|B-C" stores
                    // the whole token, then "C", "B" and "A". A token lacking either separator
                    // throws and the catch below returns false.
                    CooperRuntime.getInstance().setUserNetInfo(tokenStr,
                            tokenStr.split("\\|")[1].split("-")[1],
                            tokenStr.split("\\|")[1].split("-")[0],
                            tokenStr.split("\\|")[0]);
                }
                
                if(jsonObject.has("time")) {
                    // The reply time is in seconds and stored in milliseconds, e.g. 12 becomes
                    // 12000.
                    Clock.getInstance().setServerTime(jsonObject.getLong("time") * 1000);
                }
                
                //刷新云控配置
                CloudConfiger.getInstance().checkData();
                
                LoggerUtil.d("<<-- success , business:DISPATCH_SINGLE");
            } else {
                // A failed response is only logged; call() still returns true, and only an
                // exception yields false.
                LoggerUtil.e("response error, dispatch error");              
            }
        } catch (Exception e) {
            LoggerUtil.e("dispatch exception: " + e);
            return false;
        } finally {
            // Both are closed in finally, on success, failure and exception alike.
            if (response != null)
                response.close();
            if (req != null)
                req.close();
        }
        return true;
    }

    @Override
    public void cleanup() {
    }

}
