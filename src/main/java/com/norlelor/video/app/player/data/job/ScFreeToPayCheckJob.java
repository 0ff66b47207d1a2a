/*
 * Runs a free-to-pay check for the job's video against ApiConfig.getScFreeToPayCheckUrl and keeps
 * the parsed FreeToPayAuthResult as this job's node. onRun sends the device id, request id, real
 * IP and auth cookie as headers. Only the content id and the open token are sent as signed
 * parameters, in a multipart request on the shared OkHttp client wrapper. A JSON reply is parsed
 * and the job succeeds; an API exception clears the result and fails the job with the exception's
 * code.
 */
package com.norlelor.video.app.player.data.job;

import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.app.player.data.AuthResult;
import com.norlelor.video.app.player.data.FreeToPayAuthResult;
import com.norlelor.video.app.player.data.job2.JobContext;
import com.norlelor.video.lib.framework.core.network.okhttp.OkHttpClientWrapper;
import com.norlelor.video.lib.framework.core.network.okhttp.OkHttpRequest;
import com.norlelor.video.lib.framework.core.network.okhttp.OkHttpRequestBuilder;
import com.norlelor.video.lib.framework.core.network.okhttp.OkhttpMultipartRequestBuilder;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.configs.ApiConfig;
import com.norlelor.video.lib.share.data.callback.JsonCallback;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.JobError;

import org.json.JSONObject;

public class ScFreeToPayCheckJob extends VideoDataJob {
    /**
     * Null until a reply is parsed and again after a failure. buildNode hands it out as it stands.
     */
    private AuthResult result;

    public ScFreeToPayCheckJob(String name, IVideo iVideo, JobContext jobContext) {
        super(name, iVideo, jobContext);
    }

    @Override
    public AuthResult buildNode() {
        return this.result;
    }

    @Override
    public void onRun(final JobCallback jobCallback) {
        LogUtils.i("Player/Lib/Data/SCFreeToPayCheckJob", "in FreeToPayCheckJob run");
        Map headers = new HashMap();
        // The same UUID names the request in the X-Request-Id header and in setRequestId.
        String uuid = UUID.randomUUID().toString();
        String cookie = "P00001=" + GetInterfaceTools.getIGalaAccountManager().getAuthCookie();
        String passportId = TVApiConfig.get().getPassportId();
        String openToken = GetInterfaceTools.getIGalaAccountManager().getOpenToken();
        headers.put("X-Device-Id", passportId);
        headers.put("X-Request-Id", uuid);
        headers.put("X-Real-Ip", ApiConfig.getRealIp());
        headers.put("Cookie", cookie);
        Map params = new HashMap();
        params.put("content_id", getData().getTvId());
        params.put("open_token", openToken);
        // Only content_id and open_token are signed. sign is put into the map after signing, so it
        // stays out of its own input.
        String sign = ITVApiDataProvider.getInstance().sign(params, Project.getInstance().getBuild().getOprSecretKey());
        params.put("sign", sign);
        LogUtils.d("Player/Lib/Data/SCFreeToPayCheckJob", "deviceId:", passportId, ",requestId:", uuid, ",contentId:", getData().getTvId(), ",opentoken:", "", ",cookie:", "", ",sign:", sign);
        // Each setter's result is cast back to OkHttpRequestBuilder so that the chain can continue
        // until build produces the request.
        OkHttpRequest request = ((OkHttpRequestBuilder) ((OkHttpRequestBuilder) ((OkHttpRequestBuilder) ((OkHttpRequestBuilder) ((OkHttpRequestBuilder) ((OkHttpRequestBuilder) OkhttpMultipartRequestBuilder.of(JSONObject.class).setRequestUrl(ApiConfig.getScFreeToPayCheckUrl())).setRequestMethod(1)).setHeaders(headers)).setParams(params)).setRequestId(uuid)).setRequestCallback(new JsonCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtils.i("Player/Lib/Data/SCFreeToPayCheckJob", "onResult:", jsonObject);
                ScFreeToPayCheckJob.this.result = new FreeToPayAuthResult();
                // Parsing completes before success is reported, so buildNode returns a filled
                // result from that point on.
                ScFreeToPayCheckJob.this.result.parseResponse(jsonObject);
                ScFreeToPayCheckJob.this.notifyJobSuccess(jobCallback);
            }

            @Override
            public void onException(ApiException apiException) {
                LogUtils.i("Player/Lib/Data/SCFreeToPayCheckJob", "onException:", apiException);
                ScFreeToPayCheckJob.this.result = null;
                // The error carries only the API code; for example, code -100 yields
                // JobError("-100").
                ScFreeToPayCheckJob.this.notifyJobFail(jobCallback, new JobError(apiException.getCode()));
            }
        })).build();
        // The job completes only when one of the two callback methods above runs.
        OkHttpClientWrapper.getInstance().performRequest(request);
    }
}
