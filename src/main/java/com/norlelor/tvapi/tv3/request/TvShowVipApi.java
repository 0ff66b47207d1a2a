/*
 * Calls "tv_show" on the ActVipApi group returned by getApiGroupNine, mixing five caller arguments
 * with config and cache values into an eleven-value list, and passes the result to handleResultA.
 * A null array or a count other than five is reported with code 0 before a request id is taken.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.tv3.api.ActVipApi;
import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.PlatformManager;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class TvShowVipApi<T extends ApiResult> extends Api<T> {

    public TvShowVipApi(Class<T> clazz) {
        super(clazz);
    }

    @Override
    protected final void doCall(IApiCallback<T> callback, String... param) {
        //参数有效性验证
        if (param == null || param.length != 5) {
            callback.onException(new ApiException(0,
                    new Exception("params length should be one")));
            return;
        }

        int id = nextRequestId();
        JAPIGroup group = ((ActVipApi) UniversalApiManager.getInstance().getApiGroupNine()).createGroup(callback);

        if(group == null) {
            return;
        }
        TVApiConfig tvApiConfig = TVApiConfig.get();
        // Positional order: param 0, param 1, passport id, apk version, locale, region, uuid, man
        // id, then params 2 to 4; moving one value shifts every value after it.
        Vector<String> params = new Vector<String>(8);
        params.add(param[0]);
        params.add(param[1]);
        params.add(tvApiConfig.getPassportId());

        params.add(tvApiConfig.getApkVersion());
        //区分平台，tw港台，cn大陆
        if (PlatformManager.isTWPlatform()) {
            params.add("zh_TW");
            params.add("tw");
        } else {
            params.add("zh_CN");
            params.add("cn");
        }
        params.add(tvApiConfig.getUuid());

        // man-id
        params.add(String.valueOf(ApiDataCache.getRegisterDataCache().getManId()));

        params.add(param[2]);
        params.add(param[3]);
        params.add(param[4]);

        JAPIResult result = new JAPIResult();
        group.callSync("tv_show", params, result);
        logResult("TVShowActVipApi", id, result);
        handleResultA(result, callback);

    }

}
