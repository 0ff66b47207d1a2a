/*
 * Finds the UrlConfig for a request's base URL and registers the request's API item on that
 * config's JAPIGroup when the config says it should. It then proceeds with a copy of the request
 * that carries the group. The registered callback reads one parameter vector laid out from the
 * end: headers JSON last, protocol second to last, path third to last, body fourth to last, and
 * URL query values before those. CallServerInterceptor appends the headers JSON last before
 * calling the group, so both sides must keep this layout.
 */
package com.norlelor.tvapi.http.intercepter.internal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.tvapi.core.HttpRequestConfigManager;
import com.norlelor.tvapi.core.UrlConfig;
import com.norlelor.tvapi.http.headers.HttpHeaders;
import com.norlelor.tvapi.http.intercepter.Interceptor;
import com.norlelor.tvapi.http.request.Request;
import com.norlelor.tvapi.http.response.HttpResponse;
import com.norlelor.tvapi.http.url.HttpUrl;
import com.norlelor.tvapi.params.ApiItemConfig;
import com.norlelor.tvapi.utils.CertUtils;
import com.norlelor.tvapi.utils.Logger;
import com.norlelor.tvapi.utils.StringUtils;
import com.norlelor.tvapi.utils.TvApiUtils;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIInitializeDataType;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemCallback;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class RegisterUniversalInterceptor implements Interceptor {
    private static final String TAG = "RegisterUniversalInterceptor";

    /**
     * Registers the item under the request name, using the relative URL, the per-item flags and
     * limits from ApiItemConfig, and a callback bound to fillServerAuthorization.
     */
    private static void createApi(boolean fillServerAuthorization, Request request, HttpUrl httpUrl, JAPIGroup jApiGroup) {
        ApiItemConfig apiItemConfig = request.apiItemConfig();

        // Methods are matched case-insensitively, and anything other than POST, PUT or DELETE,
        // such as "patch" or a null method, stays GET.
        JAPIInitializeDataType.APIRequestType requestType = JAPIInitializeDataType.APIRequestType.APIRequestType_GET;
        if ("POST".equalsIgnoreCase(request.method())) {
            requestType = JAPIInitializeDataType.APIRequestType.APIRequestType_POST;
        } else if ("PUT".equalsIgnoreCase(request.method())) {
            requestType = JAPIInitializeDataType.APIRequestType.APIRequestType_PUT;
        } else if ("DELETE".equalsIgnoreCase(request.method())) {
            requestType = JAPIInitializeDataType.APIRequestType.ApiRequestType_DELETE;
        }

        JAPIItemConfig japiItemConfig = new JAPIItemConfig(httpUrl.getRelativeUrl(), requestType,
                apiItemConfig.bRealTimeResponse, apiItemConfig.bAllowRedirect,
                apiItemConfig.nMaxRedirects, apiItemConfig.bUsePingback,
                apiItemConfig.bUrlNeedEscape, apiItemConfig.bAllResult,
                apiItemConfig.bPrintKeyLog);
        JAPIItemCallback japiItemCallback = createItemCallback(fillServerAuthorization);
        jApiGroup.createAPIItem(httpUrl.getRequestName(), japiItemConfig, japiItemCallback);
    }

    /**
     * The anonymous callback captures fillServerAuthorization; the library calls its builders to
     * pull each part of the request out of the parameter vector.
     */
    private static JAPIItemCallback createItemCallback(final boolean fillServerAuthorization) {
        return new JAPIItemCallback() {
            @Override
            public String buildPathParameters(Vector<String> vParams) {
                if (vParams != null) {
                    int paramCount = vParams.size();
                    // With n elements the path sits at n - 3; five elements [q, body, path,
                    // protocol, headers] give the path at index 2, and fewer than three give null.
                    if (paramCount >= 3) {
                        return vParams.get(paramCount - 3);
                    }
                }
                return null;
            }

            @Override
            public Vector<String> buildUrlParameters(Vector<String> vParams) {
                if (vParams != null) {
                    int paramCount = vParams.size();
                    // Copies indexes 0 through n - 5, leaving out body, path, protocol and
                    // headers; exactly four elements give an empty vector, and fewer give null.
                    if (paramCount >= 4) {
                        Vector<String> vec = new Vector<>();
                        for (int i = 0; i < paramCount - 4; ++i) {
                            vec.add(vParams.get(i));
                        }
                        return vec;
                    }
                }
                return null;
            }

            @Override
            public Map<String, String> buildDownloadParameters(Vector<String> vParams) {
                return null;
            }

            @Override
            public Map<String, String> buildHeaderParameters(Vector<String> vParams, String genuineRequestId) {
                // Starts empty, so a missing, null or unparsable headers JSON still yields a map
                // that receives the Request-Id.
                Map<String, String> preHeaders = new HashMap<>();
                if (vParams != null) {
                    int paramCount = vParams.size();
                    if (paramCount >= 1) {
                        String headerJson = vParams.get(paramCount - 1);
                        if (headerJson != null) {
                            try {
                                HttpHeaders headers = JSON.parseObject(headerJson, HttpHeaders.class);
                                if (headers != null && headers.getHeadersMap() != null) {
                                    preHeaders = headers.getHeadersMap();
                                }
                            } catch (JSONException e) {
                            }
                        }
                    }
                }

                // The derived id replaces any Request-Id supplied in the caller's headers.
                String newRequestId = TvApiUtils.getRequestId(genuineRequestId);
                preHeaders.put("Request-Id", newRequestId);
                Logger.d(TAG, "preHeaders: " + preHeaders);
                // The cached register Authorization is added only when the caller sent none and
                // this URL config asks for it; an empty cached value adds nothing.
                if (preHeaders.get("Authorization") == null && fillServerAuthorization) {
                    String serverAuthorization = ApiDataCache.getRegisterDataCache().getAuthorization();
                    if (!StringUtils.isEmpty(serverAuthorization)) {
                        preHeaders.put("Authorization", serverAuthorization);
                    }
                }
                return preHeaders;
            }

            @Override
            public String buildFullUrlParameters(Vector<String> vParams) {
                return null;
            }

            @Override
            public String buildHostParameters(Vector<String> vParams) {
                return null;
            }

            @Override
            public String buildPostParameters(Vector<String> vParams) {
                if (vParams != null) {
                    int paramCount = vParams.size();
                    if (paramCount >= 4) {
                        String data = vParams.get(paramCount - 4);
                        // The literal "null_body", in any letter case, is turned into a null body;
                        // the PUT builder below applies the same rule to the same position.
                        if ("null_body".equalsIgnoreCase(data)) {
                            return null;
                        }
                        return data;
                    }
                }
                return null;
            }

            @Override
            public String buildPutParameters(Vector<String> vParams) {
                if (vParams != null) {
                    int paramCount = vParams.size();
                    if (paramCount >= 4) {
                        String data = vParams.get(paramCount - 4);
                        if ("null_body".equalsIgnoreCase(data)) {
                            return null;
                        }
                        return data;
                    }
                }
                return null;
            }

            @Override
            public String buildProtocolParameters(Vector<String> vParams) {
                String protocol = null;
                if (vParams != null) {
                    int paramCount = vParams.size();
                    if (paramCount >= 2) {
                        protocol = vParams.get(paramCount - 2);
                    }

                    // Without a certificate file an https request falls back to http; with fewer
                    // than two elements the protocol stays null, and a null vector also gives
                    // null.
                    if ("https".equalsIgnoreCase(protocol) && !CertUtils.isCertFileExist()) {
                        protocol = "http";
                    }
                }
                return protocol;
            }
        };
    }

    /**
     * An unknown base URL fails with IOException before anything is registered. The request sent
     * downstream is a rebuilt copy carrying this config's group, so the later synchronous call
     * uses the same group the item was registered on.
     */
    @Override
    public HttpResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl httpUrl = request.httpUrl();
        String fullUrl = httpUrl.getFullUrl();
        UrlConfig urlConfig = HttpRequestConfigManager.getUrlConfigByBaseUrl(httpUrl.getBaseUrl());
        if (null == urlConfig) {
            throw new IOException("can't locate returnType by url: " + fullUrl);
        }

        JAPIGroup jApiGroup = urlConfig.japiGroup;
        boolean fillServerAuthorization = urlConfig.fillAuthorization;

        if (urlConfig.shouldRegisterItem(httpUrl.getRequestName())) {
            createApi(fillServerAuthorization, request, httpUrl, jApiGroup);
        }

        return chain.proceed(request.newBuilder().jApiGroup(jApiGroup).build());
    }
}
