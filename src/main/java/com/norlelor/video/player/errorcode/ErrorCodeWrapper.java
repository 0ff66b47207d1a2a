/*
 * Keeps a table from error codes to lists of ErrorCodeModel entries and uses it to fill in the
 * info of SdkError objects. The table is loaded lazily from the disk cache, then from a bundled
 * asset, and can be replaced by a download; any parsed table is persisted to disk so the next load
 * finds it there. Loading, downloading and filling run as messages on one background
 * HandlerThread, so they execute one at a time in order, and ErrorCodeCallback results arrive on
 * that thread. Rebuilds of the map and disk loads are done while holding a lock.
 */
package com.norlelor.video.player.errorcode;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.norlelor.data.SdkConfig;
import com.norlelor.sdk.player.Build;
import com.norlelor.sdk.player.SdkError;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.utils.AssetUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ErrorCodeWrapper {
    private String errorCodeJsonUrl = "cdn.example/ext/tv/sdk/error_msg.json";
    /**
     * Maps SdkError module ids to the model type used to choose among entries that share a code.
     * Modules with no entry, such as 205, are looked up by code alone.
     */
    private static HashMap<Integer, String> moduleNames = new HashMap<Integer, String>();

    static {
        moduleNames.put(202, "vrs");
        moduleNames.put(201, "boss");
        moduleNames.put(203, "passport");
        moduleNames.put(106, "coreplayer");
        moduleNames.put(208, "tvservice");
    }

    private HandlerThread handlerThread;
    private Handler handler;
    private Context mContext;
    private DiskCache diskCache;
    private static ErrorCodeWrapper instance;

    /**
     * Maps each code to its entries in input order; several entries can share one code and are
     * told apart by getType. It is rebuilt in place by saveDataMap, replaced from disk by
     * loadDataMapFromDisk, and cleared when a lookup throws.
     */
    private HashMap<String, ArrayList<ErrorCodeModel>> dataMap = new HashMap<String, ArrayList<ErrorCodeModel>>();

    /**
     * Held while dataMap is loaded from disk or rebuilt and while the cache file is deleted.
     */
    private final Object lock = new Object();

    /**
     * This path matches the file DiskCache uses for the same key, since both sit under the
     * application's files directory.
     */
    private void deleteCacheFile(String cacheFileName) {
        synchronized (lock) {
            String cacheFilePath = AppRuntimeEnv.get().getApplicationContext().getFilesDir().getAbsolutePath()
                    + File.separator + cacheFileName;
            File cacheFile = new File(cacheFilePath);
            if (cacheFile.exists()) {
                cacheFile.delete();
            }
        }
    }

    /**
     * Instances come only from getInstance, and init starts the background thread here.
     */
    private ErrorCodeWrapper() {
        init();
    }

    /**
     * Returns an empty string when the asset content is empty, so callers test with isEmpty.
     */
    private String readAssetErrorMsg() {
        String content = AssetUtils.readAssetsFile(com.norlelor.video.player.utils.ContextProvider.getInstance().getContext(), "config/error_msg.json");
        if(StringUtils.isEmpty(content)){
            return "";
        }
        LogUtils.d("SDK/ErrorCodeWrapper", "getAssertFileErrorcodeMsg, content.length = " + content.length());
        return content;
    }

    /**
     * Lazily fills dataMap from the disk cache first, then from the bundled asset, which also
     * writes the parsed table to disk so later starts skip the asset parse. The emptiness checks
     * here run outside the lock; loadDataMapFromDisk repeats its check under it.
     */
    private HashMap<String, ArrayList<ErrorCodeModel>> getDataMap2() {
        LogUtils.d("SDK/ErrorCodeWrapper", "getDataMap");
        if (ListUtils.isEmpty(dataMap)) {
            LogUtils.d("SDK/ErrorCodeWrapper", "getDataMap >>>> getDataMapFromDiskCache");
            loadDataMapFromDisk();
            if (ListUtils.isEmpty(dataMap)) {
                LogUtils.d("SDK/ErrorCodeWrapper", "getDataMap >>>> getDataMapFromAssertFile");
                loadDataMapFromAsset();
            }
        }
        return dataMap;
    }

    /**
     * A missing or unreadable cache file leaves dataMap null, because DiskCache.get returns null
     * on any failure. The cast only checks that the stored object is a Map.
     */
    @SuppressWarnings("unchecked")
    private HashMap<String, ArrayList<ErrorCodeModel>> loadDataMapFromDisk() {
        synchronized (lock) {
            if (ListUtils.isEmpty(dataMap)) {
                try {
                    long startTime = System.currentTimeMillis();
                    Class<HashMap<String, ArrayList<ErrorCodeModel>>> mapClass = MapTypes.mapClass();
                    dataMap = diskCache.get("playersdk/error_code.dem", mapClass);
                    if (dataMap != null) {
                        LogUtils.d("SDK/ErrorCodeWrapper", "getDataMapFromDiskCache models size: " + dataMap.size());
                    }
                    long endTime = System.currentTimeMillis();
                    LogUtils.d("SDK/ErrorCodeWrapper", "getDataMapFromDiskCache cost: " + (endTime - startTime));
                } catch (Exception e) {
                    LogUtils.e("SDK/ErrorCodeWrapper", "getDataMapFromDiskCache()---e=" + e.getMessage());
                }
            }
            else {
                LogUtils.e("SDK/ErrorCodeWrapper", "getDataMap()---out------");
            }
        }
        return dataMap;
    }

    /**
     * Resolution order, for example with code 500 and server code "E01": first "500_E01" is tried
     * with no type filter. If that is absent, modules 201, 202, 203, 205 and 208 retry with "E01"
     * and all others with "500", filtered by the module's type name when moduleNames has one.
     */
    private void fillErrorInfo(SdkError error) {
        if (error == null) {
            return;
        }
        LogUtils.d("SDK/ErrorCodeWrapper", "getErrorCodeModel");
        String finalCode = error.getCode() + "_" + error.getServerCode();
        LogUtils.d("SDK/ErrorCodeWrapper", "errorCodeWrapper: finalCode: " + finalCode);
        ErrorCodeModel errorCodeModel = getErrorCodeModel(finalCode);
        if (errorCodeModel == null) {
            int module = error.getModule();
            String eStrCodeStr = String.valueOf(error.getCode());
            if (module == 201 || module == 203 ||
                    module == 205 || module == 202 ||
                    module == 208) {
                eStrCodeStr = error.getServerCode();
            }
            LogUtils.d("SDK/ErrorCodeWrapper", "errorCodeWrapper: error model is null, retry check with code or ServerCode : "
                    + eStrCodeStr);
            String moduleName = moduleNames != null ? moduleNames.get(error.getModule()) : "";
            if (StringUtils.isEmpty(moduleName)) {
                errorCodeModel = getErrorCodeModel(eStrCodeStr);
            } else {
                errorCodeModel = getErrorCodeModelByType(eStrCodeStr, moduleName);
            }
        }
        // The model's JSON is attached only when Build.getBuildType() is 1. Otherwise, or when
        // nothing matched, the error info is reset to an empty string.
        if (errorCodeModel != null && Build.getBuildType() == 1) {
            LogUtils.d("SDK/ErrorCodeWrapper", "errorCodeWrapper: get final error model, code: " + errorCodeModel.getCode()
                    + " ,message: " + errorCodeModel.getContent() + ",jsonString: " +JSON.toJSONString(errorCodeModel));
            error.setErrorInfo(JSON.toJSONString(errorCodeModel));
            LogUtils.d("SDK/ErrorCodeWrapper", "error.setString : " +  error.getString());
        } else {
            error.setErrorInfo("");
        }
    }

    /**
     * Synchronized so that concurrent first calls create one instance and start one handler
     * thread.
     */
    public synchronized static ErrorCodeWrapper getInstance() {
        if (instance == null) {
            LogUtils.d("SDK/ErrorCodeWrapper", "getInstance");
            instance = new ErrorCodeWrapper();
        }
        return instance;
    }

    /**
     * Makes up to three GET attempts with 10-second connect and read timeouts, appending the body
     * to errorCodeBuilder line by line without separators. It runs on the handler thread and
     * blocks it meanwhile, so queued load and fill messages wait behind it.
     */
    private void fetchNetworkData(StringBuilder errorCodeBuilder, DownloadCallback callback) {
        int downloadCount = 3;
        String ip = SdkConfig.getInstance().getExtraInfo("DomainPrefix");
        // The prefix is prepended to a local copy, so the field keeps its original value.
        String fullUrl = "http://" + ip + errorCodeJsonUrl;
        LogUtils.w("SDK/ErrorCodeWrapper", "getNetworkData prefix " + ip + " ,ERRORCODE_JSON_URL " + fullUrl);
        // Trace: failures at counts 3 and 2 simply retry. When the attempt at count 1 fails, the
        // callback gets the exception and a disk or asset load is queued, leaving the builder
        // empty.
        while (downloadCount > 0) {
            HttpURLConnection conn = null;
            BufferedReader bufferedReader = null;
            try {
                URL url = new URL(fullUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10000);
                conn.setRequestMethod("GET");
                conn.setReadTimeout(10000);
                InputStream in = conn.getInputStream();
                bufferedReader = new BufferedReader(new InputStreamReader(in));
                String valueString = null;
                while ((valueString = bufferedReader.readLine()) != null) {
                    errorCodeBuilder.append(valueString);
                }
                LogUtils.e("SDK/ErrorCodeWrapper", "getNetworkData json " + errorCodeBuilder.toString());
                break;
            } catch (Exception e) {
                LogUtils.e("SDK/ErrorCodeWrapper", "getNetworkData exception");
                // Drops any partial body from the failed attempt so that a retry or the caller
                // never sees truncated JSON.
                errorCodeBuilder.setLength(0);
                if (downloadCount == 1) {
                    LogUtils.e("SDK/ErrorCodeWrapper", "getNetworkData >>>> onException" + e);
                    if (callback != null) {
                        // Passes null as the input argument and the request URL as defType.
                        callback.onException(e, null, fullUrl);
                    }
                    sendGetDataMapMessage();
                }
                downloadCount--;
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Runs from the constructor, so handler and diskCache exist before getInstance returns.
     */
    private void init() {
        mContext = AppRuntimeEnv.get().getApplicationContext();
        diskCache = DiskCache.create(mContext);
        LogUtils.d("SDK/ErrorCodeWrapper", "init mContext@" + mContext);
        // All messages below run serially on this one thread, in the order they were sent.
        handlerThread = new HandlerThread("download_errcode");
        handlerThread.start();
        handler = new WrapperHandler(handlerThread.getLooper());
    }

    /**
     * Codes other than the three below are ignored, and each case runs to completion before the
     * next message starts.
     */
    private class WrapperHandler extends Handler {

        WrapperHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    // load the error code table from disk or assets
                    getDataMap2();
                    break;
                case 112:
                    // download the error code table
                    Object object = msg.obj;
                    // A null callback fails this check, so sendDownloadMessage(null) performs no
                    // download.
                    if (object instanceof DownloadCallback) {
                        DownloadCallback callback = (DownloadCallback) object;
                        updateErrorCode(callback);
                    }
                    break;
                case 113:
                    // resolve the error info of a pending SdkError
                    Object pendingObject = msg.obj;
                    if (pendingObject instanceof PendingCallback) {
                        PendingCallback result = (PendingCallback) pendingObject;
                        fillErrorInfo(result.error);
                        // The callback runs on the handler thread, after the error has been filled
                        // in place.
                        if (result.callback != null) {
                            result.callback.onResult(result.error);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Carries the error and its callback in Message.obj for code 113.
     */
    private class PendingCallback {
        private ErrorCodeCallback callback;
        private SdkError error;

        PendingCallback(ErrorCodeCallback callback, SdkError error) {
            this.callback = callback;
            this.error = error;
        }
    }

    /**
     * Rebuilds dataMap in place, grouping models by code in list order, then writes the whole map
     * to disk. For example, entries with code "A1" of types "vrs" then "boss" become "A1" mapped
     * to the list [vrs, boss], and a lookup without a type returns the vrs entry.
     */
    private void saveDataMap(List<ErrorCodeModel> models) {
        synchronized (lock) {
            LogUtils.e("SDK/ErrorCodeWrapper", "saveDataToLocal ");
            // The map is null after a failed disk load, so it is created here rather than cleared.
            if (dataMap == null) {
                dataMap = new HashMap<String, ArrayList<ErrorCodeModel>>();
            } else {
                dataMap.clear();
            }
            for (ErrorCodeModel model : models) {
                ArrayList<ErrorCodeModel> modelsTemp = null;
                if (dataMap.containsKey(model.getCode())) {
                    modelsTemp = dataMap.get(model.getCode());
                } else {
                    modelsTemp = new ArrayList<ErrorCodeModel>();
                }
                modelsTemp.add(model);
                dataMap.put(model.getCode(), modelsTemp);
            }
            try {
                long startTime = System.currentTimeMillis();
                LogUtils.d("SDK/ErrorCodeWrapper", "saveDataToLocal models size: " + dataMap.size());
                // DiskCache.put ignores values that are not Serializable; HashMap is Serializable.
                diskCache.put("playersdk/error_code.dem", dataMap);
                long endTime = System.currentTimeMillis();
                LogUtils.d("SDK/ErrorCodeWrapper", "saveDataToLocal cost: " + (endTime - startTime));
            } catch (Exception e) {
                LogUtils.e("SDK/ErrorCodeWrapper", "saveDataToLocal()---e=" + e.getMessage());
            }
        }
    }

    /**
     * Does nothing when dataMap already has entries. A parse failure, null result or empty model
     * list only logs and leaves dataMap unchanged; otherwise the models replace dataMap and are
     * persisted.
     */
    public void loadDataMapFromAsset() {
        if (ListUtils.isEmpty(dataMap)) {
            String content = readAssetErrorMsg();
            if (StringUtils.isEmpty(content)) {
                LogUtils.d("SDK/ErrorCodeWrapper", "getDataMapFromAssertFile is empty");
            } else {
                ErrorCodeModel.ErrorCodeJSON data = null;
                List<ErrorCodeModel> models = null;
                try {
                    data = JSON.parseObject(content, ErrorCodeModel.ErrorCodeJSON.class);
                    if (data == null) {
                        LogUtils.e("SDK/ErrorCodeWrapper", "getDataMapFromAssertFile data is empty");
                        return;
                    }
                    LogUtils.d("SDK/ErrorCodeWrapper", "data:" + JSON.toJSONString(data));
                    models = data.getData();
                } catch (Exception e) {
                    LogUtils.e("SDK/ErrorCodeWrapper", "getDataMapFromAssertFile parse json error:" + e);
                    return;
                }
                if (ListUtils.isEmpty(models)) {
                    LogUtils.e("SDK/ErrorCodeWrapper", "getDataMapFromAssertFile models is empty");
                    if (models != null) {
                        LogUtils.d("SDK/ErrorCodeWrapper", "model:" + JSON.toJSONString(models));
                    }
                    return;
                }

                LogUtils.d("SDK/ErrorCodeWrapper", "model:" + JSON.toJSONString(models));
                saveDataMap(models);
            }
        }
    }

    /**
     * Returns the first entry stored for the code, whatever its type.
     */
    public ErrorCodeModel getErrorCodeModel(String code) {
        return getErrorCodeModelByType(code, null);
    }

    /**
     * Loads the table if needed, then returns the first entry for the code whose type equals the
     * given type, or the first entry when the type is empty. Returns null when the code is absent
     * or the table is empty.
     */
    public ErrorCodeModel getErrorCodeModelByType(String code, String type) {
        HashMap<String, ArrayList<ErrorCodeModel>> dataMap = getDataMap2();
        ErrorCodeModel result = null;
        if (ListUtils.isEmpty(dataMap)) {
            LogUtils.d("SDK/ErrorCodeWrapper", "getErrorCodeModel >> getDataMap return null");
            return result;
        }
        try {
            if (StringUtils.isEmpty(type)) {
                if (dataMap.get(code) != null) {
                    LogUtils.d("SDK/ErrorCodeWrapper", "getErrorCodeModel >> getDataMap content " +  dataMap.get(code).get(0));
                    result = dataMap.get(code).get(0);
                }
            } else {
                if (dataMap.get(code) != null) {
                    for (ErrorCodeModel model : dataMap.get(code)) {
                        if (type.equals(model.getType())) {
                            result = model;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.d("SDK/ErrorCodeWrapper", "getErrorCodeModel exception");
            e.printStackTrace();
            // Any failure while reading the table discards both the in-memory map and the cache
            // file, so the next lookup falls through to the bundled asset.
            dataMap.clear();
            deleteCacheFile("playersdk/error_code.dem");
        }
        return result;
    }

    /**
     * Once the looper stops, later messages are not handled; the singleton is kept and its thread
     * is not restarted.
     */
    public void quit() {
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    /**
     * Returns immediately; the download and parse happen later on the handler thread.
     */
    public void sendDownloadMessage(DownloadCallback callback) {
        LogUtils.d("SDK/ErrorCodeWrapper", "---------------sendDownLoadErrorCodeMessage --------------");
        Message msg = Message.obtain();
        msg.obj = callback;
        msg.what = 112;
        handler.sendMessage(msg);
    }

    /**
     * Downloads, parses and persists a new table, calling onSuccess only after the table has been
     * saved. Any parse failure, empty model list or unexpected exception queues a load from disk
     * or asset instead, so dataMap still gets filled. It runs synchronously on whatever thread
     * calls it.
     */
    public void updateErrorCode(DownloadCallback callback) {
        LogUtils.d("SDK/ErrorCodeWrapper", "updateErrorCode " + "ERRORCODE_JSON_URL: " + errorCodeJsonUrl);
        String json = "";
        try {
            StringBuilder errorCodeBuilder = new StringBuilder();
            fetchNetworkData(errorCodeBuilder, callback);
            json = errorCodeBuilder.toString();
            LogUtils.d("SDK/ErrorCodeWrapper", "onSuccess: " + errorCodeJsonUrl + " json is empty  : " + StringUtils.isEmpty(json));
            // Empty json occurs when all three attempts failed, in which case fetchNetworkData has
            // already queued the fallback load. A fetched body that is empty also ends here.
            if (StringUtils.isEmpty(json)) {
                return;
            }
            LogUtils.d("SDK/ErrorCodeWrapper", ">>>>>json length:" + json.length());

            ErrorCodeModel.ErrorCodeJSON data = null;
            List<ErrorCodeModel> models = null;
            try {
                data = JSON.parseObject(json, ErrorCodeModel.ErrorCodeJSON.class);
                if (data == null) {
                    LogUtils.e("SDK/ErrorCodeWrapper", "updateErrorCode data is empty");
                    // 下载成功了，但是解析失败。仍然尝试一次读取资源文件里面最新的错误码
                    sendGetDataMapMessage();
                    return;
                }
                LogUtils.d("SDK/ErrorCodeWrapper", "data:" + JSON.toJSONString(data));
                models = data.getData();
            } catch (Exception e) {
                LogUtils.e("SDK/ErrorCodeWrapper", "updateErrorCode parse json error:" + e);
                // 下载解析失败了。仍然尝试一次读取资源文件里面最新的错误码
                sendGetDataMapMessage();
                return;
            }
            if (ListUtils.isEmpty(models)) {
                LogUtils.e("SDK/ErrorCodeWrapper", "updateErrorCode models is empty");
                if (models != null) {
                    LogUtils.d("SDK/ErrorCodeWrapper", "model:" + JSON.toJSONString(models));
                }
                sendGetDataMapMessage();
                return;
            }
            LogUtils.d("SDK/ErrorCodeWrapper", "model:" + JSON.toJSONString(models));
            saveDataMap(models);
            if (callback != null) {
                callback.onSuccess(json);
            }
        } catch (Exception e) {
            LogUtils.e("SDK/ErrorCodeWrapper", "updateErrorCode >>> " + "network request error_code.json exception " + e);
            sendGetDataMapMessage();
        }
    }

    /**
     * Removing any pending 111 first keeps at most one load queued, however many failures request
     * it.
     */
    public void sendGetDataMapMessage() {
        LogUtils.e("SDK/ErrorCodeWrapper", "sendGetDataMapMessage");
        if (handler != null) {
            handler.removeMessages(111);
            handler.sendEmptyMessage(111);
        }
    }

    /**
     * A null error or callback is ignored without any call. Otherwise the error is filled on the
     * handler thread, after any download in progress.
     */
    public void sendGetErrorCodeModelMessage(SdkError result, ErrorCodeCallback callback) {
        if (result == null || callback == null) {
            return;
        }
        LogUtils.d("SDK/ErrorCodeWrapper", "sendGetErrorCodeModelMessage");
        PendingCallback pendding = new PendingCallback(callback, result);
        Message msg = Message.obtain();
        msg.obj = pendding;
        msg.what = 113;
        handler.sendMessage(msg);
    }
}
