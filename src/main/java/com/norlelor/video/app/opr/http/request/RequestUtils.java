/*
 * Merges a RequestParams into an already built OkHttp Request and returns a new Request; with no
 * params, the input comes back untouched. Headers are set first, removals are applied over them,
 * and then query parameters are appended. Form fields are added to the body only when the request
 * is a form-encoded POST, so body params on a GET are not sent. bodyToString turns request bodies
 * into text so the existing form body and the new fields can be joined into one.
 */
package com.norlelor.video.app.opr.http.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norlelor.video.app.opr.log.LiveLog;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

public class RequestUtils {
    /**
     * Returns empty text for a null body and a fixed marker string if writing fails; applyParams
     * appends whatever text comes back.
     */
    private static String bodyToString(RequestBody request) {
        try {
            Buffer buffer = new Buffer();
            if (request != null) {
                request.writeTo(buffer);
            } else {
                return "";
            }
            return buffer.readUtf8();
        } catch (IOException e) {
            return "did not work";
        }
    }

    /**
     * True only for a POST whose body declares the media subtype x-www-form-urlencoded, which is
     * what LiveApiRequest.build produces for POST.
     */
    private static boolean isFormPost(Request request) {
        if (request == null || !TextUtils.equals(request.method(), "POST")) {
            return false;
        }
        RequestBody requestBody = request.body();
        if (requestBody == null) {
            return false;
        }
        MediaType mediaType = requestBody.contentType();
        if (mediaType == null) {
            return false;
        }
        return TextUtils.equals(mediaType.subtype(), "x-www-form-urlencoded");
    }

    public static Request applyParams(@NonNull Request request, @Nullable RequestParams requestParams) {
        if (requestParams == null) {
            return request;
        }
        Request.Builder builder = request.newBuilder();
        // One headers builder, seeded from the request, is shared by the set and remove passes, so
        // a name that is both set and listed for removal ends up absent.
        Headers.Builder headersBuilder = request.headers().newBuilder();
        Map<String, String> headers = requestParams.getHeaders();
        if (headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // set replaces every existing value of that name, unlike add.
                headersBuilder.set(entry.getKey(), entry.getValue());
            }
            builder.headers(headersBuilder.build());
        }
        List<String> removedHeaders = requestParams.getRemovedHeaders();
        if (removedHeaders.size() > 0) {
            for (String removedHeader : removedHeaders) {
                headersBuilder.removeAll(removedHeader);
            }
            builder.headers(headersBuilder.build());
        }
        Map<String, String> urlParams = requestParams.getUrlParams();
        if (urlParams.size() > 0) {
            // Returns a request rebuilt from the shared builder with the new URL, so the headers
            // applied above are kept and the form check below sees the updated request.
            request = addUrlParams(request.url().newBuilder(), builder, urlParams);
        }
        Map<String, String> bodyParams = requestParams.getBodyParams();
        LiveLog.debugLog("Live/Data/RequestUtils", "bodyParamsMap.size=", Integer.valueOf(bodyParams.size()));
        // For example, an existing body a=1 plus params {b: 2} gives a=1&b=2. With an empty
        // existing body the ampersand is dropped and the result is b=2.
        if (bodyParams.size() > 0 && isFormPost(request)) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> bodyParam : bodyParams.entrySet()) {
                formBuilder.add(bodyParam.getKey(), bodyParam.getValue());
                LiveLog.debugLog("Live/Data/RequestUtils", "add bodyParamsMap: key=", bodyParam.getKey(), ", value=", bodyParam.getValue());
            }
            FormBody formBody = formBuilder.build();
            String requestBodyStr = bodyToString(request.body());
            StringBuilder sb = new StringBuilder();
            sb.append(requestBodyStr);
            sb.append(requestBodyStr.length() > 0 ? "&" : "");
            sb.append(bodyToString(formBody));
            String body = sb.toString();
            // Replaces the body with the joined text under the form content type, which keeps the
            // method POST.
            builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), body));
        }
        Request result = builder.build();
        LiveLog.debugLog("Live/Data/RequestUtils", "request.tag=", result.tag(), ", request.method=", result.method());
        return result;
    }

    /**
     * Adds each entry as a query parameter, encoded by HttpUrl, after any parameters already in
     * the URL. Returns null for an empty map, which applyParams never passes.
     */
    private static Request addUrlParams(HttpUrl.Builder uriBuilder, Request.Builder requestBuilder, Map<String, String> params) {
        if (params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                uriBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            requestBuilder.url(uriBuilder.build());
            return requestBuilder.build();
        }
        return null;
    }
}
