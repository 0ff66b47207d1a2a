/*
 * Fetches a cloud configuration document as a Task that returns Boolean. call builds a request
 * URL, executes it through QtpRequest, and classifies the outcome as a transport error, an HTTP
 * error, a bad body or success. Each handled outcome writes the config result flags to the shared
 * session pingback, sends a play pingback, and then tells the ConfigCallback: onError with false
 * for failures, or onSuccess with the parsed JSONObject. The response and request are closed in a
 * finally block on every path.
 */
package com.norvabex.base;

import android.os.Build;

import com.norvabex.base.pingback.PingbackManager;
import com.norvabex.base.task.Task;
import com.norvabex.base.utils.Logger2;
import com.norvabex.player.mcto.ErrorFactory;
import com.norvabex.qtp.QtpRequest;
import com.norvabex.qtp.Response;

import org.json.JSONObject;

final public class CloudConfigTask implements Task<Boolean> {
    private static final String TASK_NAME = "CloudConfigTask";
    private static final String basicConfigUrl = "http://config.example/tiger/fetch?businessGroupId=7";
    /**
     * Gets exactly one of onSuccess or onError for each handled outcome; it is dereferenced
     * without a check, so it must be non-null.
     */
    private ConfigCallback callBack;

    public CloudConfigTask(ConfigCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public Boolean call() {
        // Renames the executing thread so the work can be identified in logs; on a pooled thread
        // the name stays after the task ends.
        Thread.currentThread().setName(TASK_NAME);

        // The key parameter is a JSON object written straight into the query string, carrying the
        // platform, a fixed core version, the SDK version code, the Android API level, and the
        // user agent as the device id; the values are concatenated as they stand.
        String requestUrl = basicConfigUrl + "&key={"
                + "\"PLT\":\"3\","
                + "\"CORE_VER\":\"1.05.033\","
                + "\"CORE_VER_NUM\":\"" + PlayerConfig.getInstance().getSdkVersionCode() + "\","
                + "\"CORE_TYPE\":\"VOD\","
                + "\"OS_VER\":\"" + android.os.Build.VERSION.SDK_INT + "\","
                + "\"DEVICE_ID\":\"" + PlayerConfig.getInstance().userAgent + "\""
                + "}";

        Logger2.debug("-->> request Url : " + requestUrl);

        final long startTime = System.currentTimeMillis();
        QtpRequest qtpRequest = null;
        Response response = null;
        try {
            qtpRequest = new QtpRequest(false, false);
            // Sets a connect timeout of 15 s and an overall timeout of 20 s.
            qtpRequest.requestConf().moduleID(4002L)
                    .connectTimeOutMs(15 * 1000L)
                    .timeOutMs(20 * 1000L);
            qtpRequest.request().url(requestUrl);

            qtpRequest.execute();
            // Business code passed to every printErrorInfo call and to the success log.
            int sdkBusinessCode = 1000000;
            response = qtpRequest.getResponse();
            // The transport-level classification is checked before the HTTP status, so error text
            // combines both as "classifiedError-httpCode".
            String errorCode = response.getResponseInfo().classifiedError();
            if (!ErrorFactory.checkQtpCodeSucceed(errorCode)) {
                // if qtp code is not a success code, return error
                ErrorFactory.printErrorInfo(
                        sdkBusinessCode, 1,
                        errorCode + "-" + response.httpCode(), ErrorFactory.getQtpErrMsgByCode(errorCode));

                // configResult "2" marks failure and "1" marks success, while configRequested is
                // "1" in both cases; the flags are set before sendPlay so the pingback carries
                // them.
                PingbackManager.getInstance().sessionPingback.configResult = "2";
                PingbackManager.getInstance().sessionPingback.configRequested = "1";
                PingbackManager.getInstance().sendPlay();
                callBack.onError();
                return false;
            }

            // The transport can succeed while the HTTP status is still unsuccessful, so this
            // second check is needed.
            if (!response.isSuccess()) {
                // http response not successful
                ErrorFactory.printErrorInfo(
                        sdkBusinessCode, 1,
                        errorCode + "-" + response.httpCode(), "http 响应不成功");

                PingbackManager.getInstance().sessionPingback.configResult = "2";
                PingbackManager.getInstance().sessionPingback.configRequested = "1";
                PingbackManager.getInstance().sendPlay();
                callBack.onError();
                return false;
            }

            // success
            Logger2.debug("<<-- success , business:" + sdkBusinessCode);
            String result = response.getBodyString();

            try {
                // Parsing sits in its own try so a malformed body is reported with code "3" and
                // onError instead of propagating out of call.
                JSONObject resultJson = new JSONObject(result);
                PingbackManager.getInstance().sessionPingback.configResult = "1";
                PingbackManager.getInstance().sessionPingback.configRequested = "1";
                PingbackManager.getInstance().sendPlay();
                callBack.onSuccess(resultJson);

            } catch (Exception e) {
                e.printStackTrace();
                ErrorFactory.printErrorInfo(
                        sdkBusinessCode, 1,
                        "3", "\u8fd4\u56de\u4e86\u4e0d\u5b8c\u5168\u7684json\u6570\u636e\u6216\u8005\u975ejson\u683c\u5f0f\u7684\u6570\u636e\u6216\u8005code\u5b57\u6bb5\u4e0d\u5b58\u5728\uff0c\u4e00\u822c\u662f\u7531\u4e8e\u670d\u52a1\u88ab\u52ab\u6301\u5bfc\u81f4");
                PingbackManager.getInstance().sessionPingback.configResult = "2";
                PingbackManager.getInstance().sessionPingback.configRequested = "1";

                PingbackManager.getInstance().sendPlay();
                callBack.onError();
                return false;
            }
        } finally {
            // Both objects are null-checked because construction or execute may throw before they
            // are assigned; the response is closed before the request that produced it.
            if (response != null) {
                response.close();
            }
            if (qtpRequest != null) {
                qtpRequest.close();
            }
        }

        // Reached only when the body parsed and onSuccess was called.
        return true;
    }

    @Override
    public void cleanup() {

    }

    @Override
    public void setRunning(boolean b) {

    }

    /**
     * setRunning is ignored and this always reports running.
     */
    @Override
    public boolean isRunning() {
        return true;
    }


}
