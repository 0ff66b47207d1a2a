/*
 * Fetches plugin list metadata asynchronously and hands the result to a CommonCallback, which
 * receives null whenever the request fails or returns no entity. There are two paths.
 * getPluginList asks a center fetcher for one package name. getHostPluginList first builds a
 * "uri:version" list from HostPluginEnvProvider, then sends it to an upgrade fetcher. Both
 * fetchers come from SimplePluginFetcherFactory, with a numeric flag chosen by the MockConstants
 * switches.
 */
package com.norlelor.video.plugincenter;

import android.content.Context;

import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.callback.CommonCallback;
import com.norlelor.video.module.plugincenter.bean.download.PluginListInfo;
import com.norlelor.video.plugincenter.download.network.api.ApiCallback;
import com.norlelor.video.plugincenter.download.network.api.IPluginFetcher;
import com.norlelor.video.plugincenter.download.network.api.PluginRequestParams;
import com.norlelor.video.plugincenter.download.network.api.PluginUpgradeFetcher;
import com.norlelor.video.plugincenter.download.network.api.SimplePluginFetcherFactory;
import com.norlelor.video.plugincenter.download.network.api.mock.MockConstants;
import com.norlelor.video.plugincenter.download.network.entity.ApiErrorResult;
import com.norlelor.video.plugincenter.host.HostPluginApiParamInfo;
import com.norlelor.video.plugincenter.host.HostPluginEnvProvider;

import java.util.List;

public class PluginListFetcher
{
    private static String TAG = "PluginListFetcher";
    private Context context;

    /**
     * Keeps the application context rather than the one passed in, and leaves the field null when
     * given null.
     */
    public PluginListFetcher(Context context)
    {
        if(context != null){
            this.context =context.getApplicationContext();
        }
    }

    /**
     * Joins every host parameter as "uri:version" separated by commas. For example, entries (a, 1)
     * and (b, 2) give "a:1,b:2". A null or empty list returns "" and logs nothing.
     */
    private String createHostPluginApiParam(){
        StringBuilder sb = new StringBuilder("");
        HostPluginEnvProvider provider = new HostPluginEnvProvider();
        List<HostPluginApiParamInfo> paramInfos = provider.getHostPluginApiParams();
        if(paramInfos != null && paramInfos.size() > 0){
            for(HostPluginApiParamInfo entity : paramInfos){
                sb.append(entity.uri);
                sb.append(":");
                sb.append(entity.version);
                sb.append(",");
            }
            // Drops the comma left after the last entry. This runs only after at least one entry
            // was appended, so the builder is never empty here.
            sb.deleteCharAt(sb.length() - 1);
            PluginDebugLog.runtimeLog(TAG,"request string = " + sb.toString());
        }
        return sb.toString();
    }

    /**
     * Builds center-fetcher parameters with an empty product and the requested package name.
     */
    private IPluginFetcher getPluginCenterFetcher(String pkg) {
        PluginRequestParams params = new PluginRequestParams();
        params.product = "";
        params.packageName = pkg;
        // 2: mock center fetcher, 0: center fetcher
        int flag = MockConstants.isMockCenterFetcher ? 2 : 0;
        return SimplePluginFetcherFactory.createFetcher(flag, params);
    }

    /**
     * Sends the host parameter string as pluginKeys with product "0".
     */
    private IPluginFetcher getPluginUpgradeFetcher(String param) {
        String product = "0";

        PluginUpgradeFetcher build = new PluginUpgradeFetcher(product, param);
        PluginRequestParams params = new PluginRequestParams();
        params.product = product;
        params.pluginKeys = param;
        // 3: mock update fetcher, 1: update fetcher
        int flag = MockConstants.isMockUpdateFetcher ? 3 : 1;
        return SimplePluginFetcherFactory.createFetcher(flag, params);
    }

    /**
     * Success with a non-null entity forwards that entity. Success with null, or any failure,
     * forwards null, so callers must treat null as "no list".
     */
    private void getRemotePluginList(String packageName, final CommonCallback<PluginListInfo> callback){
        PluginDebugLog.runtimeLog(TAG, "getRemotePluginList");
        final IPluginFetcher fetcher = getPluginCenterFetcher(packageName);
        fetcher.callAsync(new ApiCallback<PluginListInfo>()
        {
            @Override
            public void onSuccess(PluginListInfo entity)
            {
                PluginDebugLog.downloadFormatLog(TAG, "getRemotePluginList success:%s", entity);
                if(entity != null){
                    callback.onCallback(entity);
                }
                else {
                    callback.onCallback(null);
                }
            }

            @Override
            public void onFail(ApiErrorResult errorResult)
            {
                PluginDebugLog.downloadFormatLog(TAG, "getRemotePluginList fail:%s", errorResult);
                callback.onCallback(null);
            }
        });
    }

    /**
     * Rebuilds the host parameter string on each call, so current provider values are always sent.
     */
    public void getHostPluginList(final CommonCallback<PluginListInfo> callback){
        getHostPluginList(createHostPluginApiParam(), callback);
    }

    public void getPluginList(String packageName ,final CommonCallback<PluginListInfo> callback){
        getRemotePluginList(packageName, callback);
    }

    /**
     * Mirrors getRemotePluginList but uses the upgrade fetcher, and it also reports null on
     * failure or on an empty response.
     */
    private void getHostPluginList(String params, final CommonCallback<PluginListInfo> callback){
        final IPluginFetcher fetcher = getPluginUpgradeFetcher(params);
        fetcher.callAsync(new ApiCallback<PluginListInfo>()
        {

            @Override
            public void onSuccess(PluginListInfo entity)
            {
                PluginDebugLog.downloadFormatLog(TAG, "getPluginList success:%s", entity);
                if(entity != null){
                    callback.onCallback(entity);
                }
                else {
                    callback.onCallback(null);
                }
            }

            @Override
            public void onFail(ApiErrorResult errorResult)
            {
                PluginDebugLog.downloadFormatLog(TAG, "getPluginList fail:%s", errorResult);
                callback.onCallback(null);
            }
        });
    }
}
