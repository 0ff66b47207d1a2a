/*
 * Base class for the tv3 HTTP APIs built on the native universal API library. The static block
 * runs once when the class is initialized: it loads that library, sets it up for the current
 * platform and for pingback, and picks baseUrl. Subclasses implement doCall. callAsync runs it on
 * ApiTaskExecutor and callSync runs it on the caller's thread, and any Exception that escapes
 * becomes an ApiException with code -101. A subclass turns a JAPIResult into a callback through
 * one of the handleResult variants, which differ mainly in which server code counts as success,
 * and each of them first runs handleFuse. Request ids and the logging helpers are static and
 * shared by every subclass.
 */
package com.norlelor.tvapi.tv3;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.norlelor.tvapi.cache.RegisterDataCache;
import com.norlelor.tvapi.crypto.AesUtils;
import com.norlelor.tvapi.crypto.CertUtils2;
import com.norlelor.tvapi.crypto.HashUtil;
import com.norlelor.tvapi.log.ApiLogger;
import com.norlelor.tvapi.log.TVApiRecordLog;
import com.norlelor.tvapi.tv2.TVApiBase;
import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.tvapi.tv3.api.HomeApi;
import com.norlelor.tvapi.tv3.result.RegisterResult;
import com.norlelor.tvapi.tv3.task.ApiTaskExecutor;
import com.norlelor.universal.loader.juniversalloader.JUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIDebugMode;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIDebugModeType;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIDomainType;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIExcutionData;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIFactory;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIInitializeData;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPINetCode;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPINetworkData;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Generic over the response type so parseResponse can map the JSON body straight to T through
 * responseClass; T must extend ApiResult so the handlers can read code and msg.
 */
public abstract class Api<T extends ApiResult> implements IApi<T> {
    protected static String baseUrl = "https://api.tvhost.example/api/";
    protected static String pendingUrl = null;
    private static final String ENCODING = "utf-8";

    private static String AUTH_HEADER = "Authorization";

    private static String ERROR_CODE_TOKEN = "-1010";
    private static String ERROR_CODE_EXCEPTION = "-101";
    /**
     * Target class for fastjson in parseResponse, set once by the constructor.
     */
    protected Class<T> responseClass;
    protected static final HomeApi helper = new HomeApi();

    /**
     * Static, so ids are counted across all Api subclasses together, not per API.
     */
    private static int requestCounter = 0;

    /**
     * Returns ids from 1 to Integer.MAX_VALUE; once the counter holds MAX_VALUE it is reset to 0,
     * so the next id is 1 again instead of overflowing to a negative number.
     */
    protected static int nextRequestId() {
        if (requestCounter == Integer.MAX_VALUE) {
            requestCounter = 0;
        }

        return ++requestCounter;
    }

    public Api(Class<T> cls) {
        responseClass = cls;
    }

    /**
     * Set true after the native setup runs, or false if loading the library throws
     * UnsatisfiedLinkError; the static block checks it before doing anything.
     */
    private static boolean apiInitialized = false;
    static {
        if (!apiInitialized) {
            TVApiConfig cfg = TVApiConfig.get();
            try {
                ApiLogger.log("UniversalApiManager", "start load so");
                // The native library must be loaded before any JAPIFactory call below; an
                // UnsatisfiedLinkError skips the rest of the setup but still reaches the baseUrl
                // choice.
                JUniversalLoader.LoadUniversalLibrary(TVApiConfig.get().getContext(), true, true, true, true);

                String external = null;
                // A failure here is swallowed, so external stays null and the debug workspace is
                // not set up.
                try {
                    external = Environment.getExternalStorageState();
                } catch (Exception e) {

                }
                // Debug mode needs both the APK-test flag and mounted external storage, because
                // the workspace is placed under the external storage directory.
                if (cfg.isApkTest() && ( external != null) && external.equals(Environment.MEDIA_MOUNTED)) {
                    File file = Environment.getExternalStorageDirectory();
                    if (file != null) {
                        JAPIDebugMode.setDebugMode(JAPIDebugModeType.API_MODE_DEBUG);
                        JAPIDebugMode.initDebugWorkSpace(file.getAbsolutePath());
                    }
                }

                String strCacheDir = null;
                // If the context is null, the NullPointerException is caught and null is passed to
                // initializeAPI as the cache directory.
                try {
                    strCacheDir = cfg.getContext().getFilesDir().getAbsolutePath();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                // The domain type is chosen by platform: TW first, then IPTV, otherwise the
                // default; the other arguments are the same in all three branches.
                if(PlatformManager.isTWPlatform()){
                    JAPIFactory.initializeAPI(JAPIDomainType.JAPI_Domain_Type_GALA, cfg.getSrc(),
                            strCacheDir, cfg.getCustomDomainPrefix(), "", cfg.getPassportId());
                } else if (cfg.isIPTVPlatform()) {
                    JAPIFactory.initializeAPI(JAPIDomainType.JAPI_Domain_Type_WAN_IPTV, cfg.getSrc(),
                            strCacheDir, cfg.getCustomDomainPrefix(), "", cfg.getPassportId());
                } else {
                    JAPIFactory.initializeAPI(JAPIDomainType.JAPI_Domain_Type_PTQY, cfg.getSrc(),
                            strCacheDir, cfg.getCustomDomainPrefix(), "", cfg.getPassportId());
                }
                JAPIFactory.globalInit(1, cfg.getQtpJson());

                // Identifies this client and device to pingback; spaces in the model name become
                // hyphens, so a model "Mi Box" is sent as "Mi-Box".
                JAPIInitializeData initData = new JAPIInitializeData();
                initData.pStrFirstPlatform = "3";
                initData.pStrSecondPlatform = "31"; //第二平台标识
                initData.pStrFirstProduct = "312"; //第一产品
                initData.pStrUniqueID = cfg.getAnonymity(); // 匿用户名
                initData.pStrClientVersion = cfg.getApkVersion(); // app版本号
                initData.pStrClientUUID = cfg.getUuid(); // uuid
                initData.pStrHardwareVersion = Build.MODEL.replace(" ", "-"); // 设备型号
                initData.pStrDeviceID = cfg.getPassportId(); // 设备ID
                initData.pStrSystemVersion = String.valueOf(Build.VERSION.SDK_INT);  // 系统级别
                // A pingback failure is only logged and setup goes on.
                if (!JAPIFactory.initializePingback(initData)) {
                    apiInitialized = false;
                    ApiLogger.logError("UniversalApiManager", "initialize pingback failed!");
                }
                apiInitialized = true;
            } catch (UnsatisfiedLinkError e) {
                apiInitialized = false;
                e.printStackTrace();
            }
            // baseUrl depends on whether the TVAPIDebug tag is loggable at DEBUG level when the
            // class loads; it is not checked again later.
            if ( Log.isLoggable("TVAPIDebug", Log.DEBUG) ) {
                baseUrl  = "http://10.16.94.198/api/";
            } else {
                baseUrl  = "https://api.tvhost.example/api/";
            }
        }
    }

    /**
     * Fills the format placeholders of url with each argument URL-encoded as UTF-8; for example
     * "search?key=%s" with "tv show" gives "search?key=tv+show". With no arguments, url is
     * returned untouched and never passes through String.format.
     */
    private static String formatUrl(String url, String[] endcoding) {
        if (endcoding == null || endcoding.length == 0) {
            return url;
        } else {
            String[] encodeds = new String[endcoding.length];
            for (int i = 0; i < endcoding.length; i++) {
                encodeds[i] = urlEncode(endcoding[i]);
            }

            return String.format(url, (Object[])encodeds);
        }
    }

    /**
     * A null input and an encoding failure both give an empty string, so a missing parameter
     * becomes an empty query value rather than the text "null".
     */
    private static String urlEncode(String str) {
        try {
            return str == null ? "" : URLEncoder.encode(str, ENCODING);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * With execution data, logs one line per recorded network attempt with its timing and that
     * attempt's own response; without it, logs the final response once.
     */
    protected static void logResponse(String tag, int reqId, JAPIResult result) {
        if ( result.getExecutionData() != null) {
            JAPIExcutionData data = result.getExecutionData();
            if ( data != null ) {
                ArrayList<JAPINetworkData> nets = data.networkDataItems;
                if (nets !=null && nets.size() > 0 ) {
                    int net_count = data.networkDataItems.size();
                    if (net_count > 0) {
                        for (int i = 0; i < net_count; i++) {
                            JAPINetworkData net_info = data.networkDataItems.get(i);
                            ApiLogger.log(tag+" id="+reqId + ", httpcode="+result.getHttpCode(), "time-" + i + "-"+net_info.total_time_ms+"ms, response-"+net_info.response);
                        }
                    }
                }
            }

        } else {
            ApiLogger.log(tag+" id="+reqId + ", httpcode="+result.getHttpCode(), "response-"+result.getResponse());
        }
    }

    /**
     * Only Exception is caught, and it is reported with http code 200 and code -101; the callback
     * is invoked on the executor's thread.
     */
    public void callAsync(final IApiCallback<T> callback, final String... params) {
        ApiTaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                try {
                    doCall(callback, params);
                } catch(Exception e) {
                    e.printStackTrace();
                    callback.onException(new ApiException(200, ERROR_CODE_EXCEPTION, e));
                }
            }
        });
    }

    /**
     * Same error mapping as callAsync, but doCall and the callback run on the calling thread
     * before this returns.
     */
    public void callSync(IApiCallback<T> callback, String... params) {
        try {
            doCall(callback, params);
        } catch(Exception e) {
            e.printStackTrace();
            callback.onException(new ApiException(200, ERROR_CODE_EXCEPTION, e));
        }
    }

    /**
     * Implementations run the request described by params and report the outcome through callback;
     * the handleResult methods below turn a JAPIResult into that call.
     */
    protected abstract void doCall(IApiCallback<T> callback, String... params);

    /**
     * Success here means HTTP 200 and a body whose code is "N000000". A network failure (http code
     * 0) becomes an ApiException with http code -50, the native net code's name and the url.
     * Unparseable JSON becomes code -100, and any other status becomes an exception without a
     * code. For example, a 200 body with code "E1" and no usable msg yields ApiException(200,
     * "E1") with the message "http code = 200".
     */
    protected final void handleResult(JAPIResult result, IApiCallback<T> callback) {
        handleFuse(result);
        // https请求的网络错误时httpcode=0
        int httpcode = result.getHttpCode();
        // handleFuse returns quietly on a null result, but getHttpCode above already dereferences
        // it, so callers must pass a result.
        if ( httpcode == 0 ) {
            callback.onException(new ApiException(
                    -50, result.getApiCode().name(), result.getUrl(),
                    new Exception("network error!" + result.getApiMsg())));
        } else if (httpcode == 200) {
            try {
                T re = parseResponse(result.getResponse());
                // A null parse result counts as failure and is reported with code "".
                if (re != null && ("N000000".equals(re.code))) {
                    callback.onSuccess(re);
                } else {
                    String msg = null;
                    if (re != null && (!HashUtil.isEmpty(new String[]{re.msg}))) {
                        msg = re.msg;
                    } else {
                        msg = "http code = " + httpcode;
                    }
                    callback.onException(new ApiException(httpcode, re!=null?re.code:"", new Exception(msg)));
                }
            } catch (JSONException e) {
                callback.onException(new ApiException(httpcode, "-100", new Exception("json parse error!")));
            }
        } else {
            callback.onException(new ApiException(httpcode, new Exception("http code = " + httpcode)));
        }
    }

    /**
     * Logs the url once per network attempt, or once when there is no execution data, then the
     * request headers when present.
     */
    protected static void logRequest(String tag, int reqId, JAPIResult result) {
        if ( result.getExecutionData() != null) {
            JAPIExcutionData data = result.getExecutionData();
            if ( data != null ) {
                ArrayList<JAPINetworkData> nets = data.networkDataItems;
                if (nets !=null && nets.size() > 0 ) {
                    int net_count = data.networkDataItems.size();
                    if (net_count > 0) {
                        for (int i = 0; i < net_count; i++) {
                            JAPINetworkData net_info = data.networkDataItems.get(i);
                            ApiLogger.log(tag+" id="+reqId + ", httpcode="+result.getHttpCode(), "time-" + i + "-"+net_info.total_time_ms+"ms, url-"+result.getUrl());
                        }
                    }
                }
            }
        } else {
            ApiLogger.log(tag+" id="+reqId + ", httpcode="+result.getHttpCode(), "url-"+result.getUrl());
        }
        if ( result.getRequestHeader() != null ) {
            ApiLogger.log(tag+" id="+reqId, "header-"+result.getRequestHeader());
        }
    }

    /**
     * Only 401 has any effect: the stored unique id is cleared and a new registration is started
     * in the background. Both of its callbacks ignore the outcome, so the caller gets no signal of
     * whether re-registration worked.
     */
    protected static void handleUnauthorized(int code) {
        if (code == 401) {
            //设备激活过期，置空
            ApiDataCache.getRegisterDataCache().putUniqueId(null);

            ITVApi.registerApi().callAsync(new IApiCallback<RegisterResult>() {
                private Api api;

                @Override
                public void onSuccess(RegisterResult result) {
                    //register success

                }

                @Override
                public void onException(ApiException e) {
                    //register fail
                }
            }, new String[0]);

        }
    }

    /**
     * Like handleResult, but success is a null, empty or "0" code. Every failure path first
     * records the url, the response and a code through TVApiRecordLog: the http code for network,
     * parse and status failures, and the server code for a rejected body.
     */
    protected final void handleResultWithLog(JAPIResult result, IApiCallback<T> callback) {
        handleFuse(result);
        // https请求的网络错误时httpcode=0
        int httpcode = result.getHttpCode();
        if (httpcode == 0) {
            TVApiRecordLog.saveLogs(result.getUrl(), result.getResponse(), String.valueOf(httpcode));
            callback.onException(new ApiException(
                    -50, result.getApiCode().name(), result.getUrl(),
                    new Exception("network error!" + result.getApiMsg())));

        } else if (httpcode == 200) {
            try {
                T re = parseResponse(result.getResponse());
                if (null != re && (null == re.code || re.code.isEmpty() || re.code.equals("0"))) {
                    callback.onSuccess(re);
                } else {
                    TVApiRecordLog.saveLogs(result.getUrl(), result.getResponse(), re!=null?re.code:"");
                    String msg = null;
                    if (re != null && (!HashUtil.isEmpty(new String[]{re.msg}))) {
                        msg = re.msg;
                    } else {
                        msg = "http code = " + httpcode;
                    }
                    callback.onException(new ApiException(httpcode, re!=null?re.code:"", new Exception(msg)));
                }
            } catch (JSONException e) {
                TVApiRecordLog.saveLogs(result.getUrl(), result.getResponse(), String.valueOf(httpcode));
                callback.onException(new ApiException(httpcode, "-100", new Exception("json parse error!")));
            }
        } else {
            TVApiRecordLog.saveLogs(result.getUrl(), result.getResponse(), String.valueOf(httpcode));
            callback.onException(new ApiException(httpcode, new Exception("http code = " + httpcode)));
        }
    }

    /**
     * Same flow as handleResult, but "A00000" is the only success code, which matches
     * ApiResult.isSuccess.
     */
    protected final void handleResultA(JAPIResult result, IApiCallback<T> callback) {
        handleFuse(result);
        // https请求的网络错误时httpcode=0
        int httpcode = result.getHttpCode();
        if (httpcode == 0) {
            callback.onException(new ApiException(
                    -50, result.getApiCode().name(), result.getUrl(),
                    new Exception("network error!" + result.getApiMsg())));

        } else if (httpcode == 200) {
            try {
                T re = parseResponse(result.getResponse());
                if (null != re && "A00000".equals(re.code)) {
                    callback.onSuccess(re);
                } else {
                    String msg = null;
                    if (re != null && (!HashUtil.isEmpty(new String[]{re.msg}))) {
                        msg = re.msg;
                    } else {
                        msg = "http code = " + httpcode;
                    }
                    callback.onException(new ApiException(httpcode, re!=null?re.code:"", new Exception(msg)));
                }
            } catch (JSONException e) {
                callback.onException(new ApiException(httpcode, "-100", new Exception("json parse error!")));
            }
        } else {
            callback.onException(new ApiException(httpcode, new Exception("http code = " + httpcode)));
        }
    }

    /**
     * Malformed JSON throws JSONException, which each handler maps to code -100.
     */
    protected final T parseResponse(String json) {

        return JSON.parseObject(json, responseClass);
    }

    /**
     * Only the certificate-error net code triggers action: the stored certificate is deleted and
     * then installed again, and any other code is ignored.
     */
    protected static void handleCertError(JAPINetCode apiCode) {
        if ( JAPINetCode.JAPI_NET_CODE_CERT_ERROR == apiCode ) {
            CertUtils2.deleteCert();
            CertUtils2.installCert();
        }
    }

    protected static void logResult(String tag, int reqId, JAPIResult result) {
        logRequest(tag, reqId, result);
        logResponse(tag, reqId, result);
    }

    /**
     * Encrypts content with AES, using the key from the register-data cache. Null or empty input
     * and any encryption exception all return "", so callers cannot tell these cases apart.
     */
    protected static String encrypt(String content) {
        if(content == null || content.isEmpty()) {
            return "";
        }
        String encrypt = "";
        try {
            RegisterDataCache cache = ApiDataCache.getRegisterDataCache();
            encrypt = AesUtils.encrypt(content, cache.getENCRYPTKey());
        } catch (Exception e) {
            encrypt = "";
            e.printStackTrace();
        }
        return encrypt;
    }

    /**
     * Same rule as handleResultEmptyOk: a code that HashUtil.isEmpty reports empty, or "0", is
     * success, and anything else, including "A00000", is not.
     */
    protected static boolean isSuccessCode(String code) {
        if(HashUtil.isEmpty(new String[]{code})) {
            return true;
        } else if ("0".equals(code)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * On the level-two fuse net code, stores the url and the fuse duration through TVApiBase's
     * property store; every handleResult variant calls this before looking at the status.
     */
    protected static void handleFuse(JAPIResult result) {
        if ( result == null ) {
            return;
        }
        if ( result.getApiCode() == JAPINetCode.JAPI_NET_CODE_FUSE_STRATEGY_LEVEL_TWO ) {
            TVApiBase.getTVApiProperty().saveServerInfo(result.getUrl(), result.getFuseDuration());
        }
    }

    /**
     * Success is a code that HashUtil.isEmpty reports empty, or "0"; failures are mapped as in
     * handleResult, without the record logging of handleResultWithLog.
     */
    protected final void handleResultEmptyOk(JAPIResult result, IApiCallback<T> callback) {
        handleFuse(result);
        // https请求的网络错误时httpcode=0
        int httpcode = result.getHttpCode();
        if (httpcode == 0) {
            callback.onException(new ApiException(
                    -50, result.getApiCode().name(), result.getUrl(),
                    new Exception("network error!" + result.getApiMsg())));

        } else if (httpcode == 200) {
            try {
                T re = parseResponse(result.getResponse());
                if (null != re && (HashUtil.isEmpty(new String[]{re.code}) || (re.code.equals("0")))) {
                    callback.onSuccess(re);
                } else {
                    String msg = null;
                    if (re != null && (!HashUtil.isEmpty(new String[]{re.msg}))) {
                        msg = re.msg;
                    } else {
                        msg = "http code = " + httpcode;
                    }
                    callback.onException(new ApiException(httpcode, re!=null?re.code:"", new Exception(msg)));
                }
            } catch (JSONException e) {
                callback.onException(new ApiException(httpcode, "-100", new Exception("json parse error!")));
            }
        } else {
            callback.onException(new ApiException(httpcode, new Exception("http code = " + httpcode)));
        }
    }
}
