/*
 * Serves a plugin list from a local JSON file instead of the network. callAsync hands the work to
 * a cached thread pool, where async reads the file, runs its text through the injected IParser and
 * reports the outcome to the ApiCallback. The parser decides how the JSON becomes a
 * PluginListInfo, so the same reader works with HostPluginFetcher or PluginCenterParser.
 */
package com.norlelor.video.plugincenter.download.network.api.mock;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.basecore.utils.FileUtils;
import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.PluginEnv;
import com.norlelor.basecore.utils.thread.ThreadPool;
import com.norlelor.video.module.plugincenter.bean.download.PluginListInfo;
import com.norlelor.video.plugincenter.download.network.api.ApiCallback;
import com.norlelor.video.plugincenter.download.network.api.IPluginFetcher;
import com.norlelor.video.plugincenter.download.network.entity.ApiErrorResult;

import java.io.File;

public class MockPluginFetcher implements IPluginFetcher {

    /**
     * LOG TAG
     */
    private static final String TAG = "MockPluginFetcher";

    /**
     * 需要解析的自定义类
     */
    private IParser<PluginListInfo> mParser;

    /**
     * 需要解析的自定义Json
     */
    private String mMockJson;

    /**
     * mockJson is used as a file name inside the plugin_patch directory, not as JSON text.
     */
    public MockPluginFetcher(IParser<PluginListInfo> parser, String mockJson) {
        this.mParser = parser;
        this.mMockJson = mockJson;
    }

    /**
     * 读取本地模拟Json并回调解析结果
     * @param callback
     */
    private void async(ApiCallback<PluginListInfo> callback) {
        // getDir creates the private plugin_patch directory if it does not exist yet.
        File patchDir = PluginEnv.getApplicationContext().getDir(
                "plugin_patch", Context.MODE_PRIVATE);
        File jsonFile = new File(patchDir, mMockJson);
        // A directory with the same name also fails here, since isFile must hold.
        if (!jsonFile.exists() || !jsonFile.isFile()) {
            if (callback != null) {
                PluginDebugLog.runtimeLog(TAG, mMockJson + " is not existed.");
                callback.onFail(new ApiErrorResult(-1, -1,
                    mMockJson + " is not existed.", "-1", mMockJson + " is not existed."));
            }
            return;
        }
        String mockJson = FileUtils.readFile(jsonFile);
        PluginDebugLog.runtimeLog(TAG, "mMockJson = "+ mockJson);
        // An empty file and a parser that returns null both fall through to the same failure
        // below.
        if (!TextUtils.isEmpty(mockJson)) {
            PluginListInfo object = mParser.parse(mockJson);
            if (object != null) {
                if (callback != null) {
                    callback.onSuccess(object);
                }
                return;
            }
        }
        // Every failure uses -1 for httpCode, errorCode and code, so callers cannot tell the
        // failures apart by number; with a null callback the file is still read but no outcome is
        // reported.
        if (callback != null) {
            PluginDebugLog.runtimeLog(TAG, mMockJson + " is empty");
            callback.onFail(new ApiErrorResult(-1, -1,
                mMockJson + " is empty or parse error", "-1", mMockJson + " is empty or parse error"));
        }
    }

    @Override
    public void callAsync(ApiCallback<PluginListInfo> callback) {
        // Callbacks therefore run on a pool thread, not on the caller's thread.
        ThreadPool.executeOnCacheThreadPool(new Runnable() {
            @Override
            public void run() {
                async(callback);
            }
        });
    }
}
