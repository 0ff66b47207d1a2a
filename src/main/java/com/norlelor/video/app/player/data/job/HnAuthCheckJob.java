/*
 * Runs a content authorization check for the job's video against the URL from
 * ApiConfig.getHnAuthCheckUrl and keeps the parsed answer as this job's node. onRun gathers
 * device, account and network values into headers and a parameter map, signs the parameters with
 * the build's secret key, and sends a multipart request through the shared OkHttp client wrapper.
 * The JSON callback either builds an AuthPassResult and succeeds, or clears the result and fails
 * with the API code. buildNode returns null until a response has been parsed.
 */
package com.norlelor.video.app.player.data.job;

import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.app.player.data.AuthResult;
import com.norlelor.video.app.player.data.AuthPassResult;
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
import com.norlelor.video.lib.share.utils.AuthInfoHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.norlelor.video.lib.framework.job.JobCallback;
import com.norlelor.video.lib.framework.job.JobError;

import org.json.JSONObject;

public class HnAuthCheckJob extends VideoDataJob {
    /**
     * Set only by the request callback. It is null before a reply arrives and again after a
     * failure.
     */
    private AuthResult authResult;

    public HnAuthCheckJob(String name, IVideo iVideo, JobContext jobContext) {
        super(name, iVideo, jobContext);
    }

    @Override
    public AuthResult buildNode() {
        return this.authResult;
    }

    @Override
    public void onRun(final JobCallback jobCallback) {
        LogUtils.i("Player/Lib/Data/HNAuthCheckJob", "in HNAuthCheckJob run");
        Map headers = new HashMap();
        // One random UUID serves as both the X-Request-Id header and the builder's request id,
        // which ties the two together.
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
        params.put("user_token", AuthInfoHelper.getToken());
        params.put("content_name", getData().getAlbumName());
        params.put("code", "R000002");
        // The signature covers the five parameters put above. sign is added to the map afterwards,
        // so it is not part of what is signed.
        String sign = ITVApiDataProvider.getInstance().sign(params, Project.getInstance().getBuild().getOprSecretKey());
        params.put("sign", sign);
        LogUtils.d("Player/Lib/Data/HNAuthCheckJob", "deviceId:", passportId, ",requestId:", uuid, ",contentId:", getData().getTvId(), ",opentoken:", "", ",usertoken:", "", ",cookie:", "", ",sign:", sign);
        // Each builder setter is cast back to OkHttpRequestBuilder so that the chain can continue
        // up to setRequestCallback and build.
        OkHttpRequest request = ((OkHttpRequestBuilder) ((OkHttpRequestBuilder) ((OkHttpRequestBuilder) ((OkHttpRequestBuilder) ((OkHttpRequestBuilder) ((OkHttpRequestBuilder) OkhttpMultipartRequestBuilder.of(JSONObject.class).setRequestUrl(ApiConfig.getHnAuthCheckUrl())).setRequestMethod(1)).setHeaders(headers)).setParams(params)).setRequestId(uuid)).setRequestCallback(new JsonCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtils.i("Player/Lib/Data/HNAuthCheckJob", "onResult:", jsonObject);
                HnAuthCheckJob.this.authResult = new AuthPassResult();
                // Parsing happens before success is reported, so buildNode returns the filled
                // result by the time the job callback fires.
                HnAuthCheckJob.this.authResult.parseResponse(jsonObject);
                HnAuthCheckJob.this.notifyJobSuccess(jobCallback);
            }

            @Override
            public void onException(ApiException apiException) {
                LogUtils.i("Player/Lib/Data/HNAuthCheckJob", "onException:", apiException);
                HnAuthCheckJob.this.authResult = null;
                // The failure carries only the exception's code, and authResult was reset to null
                // just before it.
                HnAuthCheckJob.this.notifyJobFail(jobCallback, new JobError(apiException.getCode()));
            }
        })).build();
        // The job finishes only when one of the two callback methods above runs.
        OkHttpClientWrapper.getInstance().performRequest(request);
    }
}
