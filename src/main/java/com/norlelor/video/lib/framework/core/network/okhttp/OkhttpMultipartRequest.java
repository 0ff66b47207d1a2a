/*
 * Sends the request params as multipart form-data fields instead of a raw or URL-encoded body.
 */
package com.norlelor.video.lib.framework.core.network.okhttp;

import com.norlelor.video.lib.framework.core.network.core.HttpConstants;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class OkhttpMultipartRequest<T> extends OkHttpRequest<T> {

    private final String TAG = "OkhttpMultipartRequest";

    @Override
    public RequestBody createRequestBody() {
        Map<String, String> formParams = getParams();  
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MediaType.parse(getContentType()));
        for (Map.Entry<String, String> entry : formParams.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    @Override
    public String getContentType() {
        return HttpConstants.CONTENT_TYPE_MULTIPART;
    }
}
