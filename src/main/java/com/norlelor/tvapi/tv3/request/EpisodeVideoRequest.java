/*
 * Sends the synchronous "episode_video" call for an episode's video data. It accepts exactly four
 * or five caller arguments. It puts the registered DRM flag into the argument list after the first
 * four. It then passes the raw result to the shared result handler.
 */
package com.norlelor.tvapi.tv3.request;

import com.norlelor.tvapi.tv3.Api;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.api.ApiRegistry;
import com.norlelor.tvapi.tv3.api.UniversalApiManager;
import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIResult;

import java.util.Vector;

public final class EpisodeVideoRequest<T extends ApiResult> extends Api<T>
{
    private String tag;

    public EpisodeVideoRequest(Class<T> clz)
    {
        super(clz);
    }
    
    @Override
    protected final void doCall(IApiCallback<T> callback, String... args)
    {
        // A null or wrongly sized argument array is reported through the callback with code 0, and
        // nothing is sent.
        if (args == null || (args.length != 4 && args.length != 5)) {
            callback.onException(
                new ApiException(0, new Exception("params list size should be 4 or 5")));
            return;
        }
        // The id is only used to tag the log line for this call.
        int messageId = Api.nextRequestId();
        JAPIGroup group = ((ApiRegistry) UniversalApiManager.getInstance().getApiGroupFour()).getGroup(callback);
        // Without a group the method returns without calling the callback.
        if (group == null) {
            return;
        }
        Vector<String> args2 = new Vector<String>(5);
        args2.add(args[0]);
        args2.add(args[1]);
        args2.add(args[2]);
        args2.add(args[3]);
        // DRM 开关作为第五个参数
        args2.add(String.valueOf(ApiDataCache.getRegisterDataCache().getDrmEnableFlag()));
        if (args.length == 5) {//有需要就带上。
            args2.add(args[4]);
        }
        JAPIResult jApiResult = new JAPIResult();
        group.callSync("episode_video", args2, jApiResult);
        Api.logResult("EpisodeVideoApi", messageId, jApiResult);
        handleResultWithLog(jApiResult, callback);
    }
}
