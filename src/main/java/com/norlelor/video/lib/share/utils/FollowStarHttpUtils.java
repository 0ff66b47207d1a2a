/*
 * Sends the star-follow (subscription) requests to a remote service and turns each reply into a
 * callback. Each public method builds a GET request with the account's auth cookie and passport
 * device id, runs it through HttpFactory, and reports the outcome to a caller-supplied callback.
 * Add, cancel and state query read the raw body with fastjson and report through ISimpleCallBack.
 * The list query receives a typed FollowStarInfoModel and reports through
 * IQuerySubscribeListCallBack. The endpoint URLs are fixed when the class loads. The class keeps
 * no mutable state between calls.
 */
package com.norlelor.video.lib.share.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.response.HttpResponse;
import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.star.FollowStarInfoModel;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

import java.util.Collections;
import java.util.List;

public final class FollowStarHttpUtils {

    /**
     * Shared immutable list that is passed to list callers when the reply carries no list, so they
     * get an empty result instead of null.
     */
    private static final List<FollowStarInfoModel.Data.SingleFollowStarInfo> emptyStarList = Collections.emptyList();
    /**
     * The host is chosen once, when the class initialises, from the "focus_star_debug" switch.
     * Flipping the switch later does not change the URLs below, because they are built from this
     * value at the same time.
     */
    private static final String baseUrl = SecretManager.getInstance().getPropOnOff("focus_star_debug") ?
            "http://10.15.226.114" : "https://subscription.example";
    private static final String cancelUrl = baseUrl + "/services/subscribe/cancel.htm";//取消订阅
    private static final String addUrl = baseUrl + "/services/subscribe/add.htm";//新增订阅
    private static final String listUrl = baseUrl + "/services/subscribe/people/tv/list.htm";// 查询已订阅
    private static final String countAndStateUrl = baseUrl + "/services/subscribe/countAndState.htm";//查询订阅状态

    // Inserts the "_300_300" size suffix before the file extension
    private static String resizeImageUrl(String imageUrl) {
        // A null or empty URL is returned as it is.
        if (imageUrl == null || imageUrl.isEmpty()) {
            return imageUrl;
        }
        // The suffix goes before the last dot, so "pic/a.jpg" becomes "pic/a_300_300.jpg".
        int pos = imageUrl.lastIndexOf(".");
        // If there is no dot there is no extension to insert before, so the URL is left unchanged.
        if (pos < 0) {
            return imageUrl;
        }
        imageUrl = new StringBuilder(imageUrl).insert(pos, "_300_300").toString();
        return imageUrl;
    }

    /**
     * Receives the result of executeQueryFollowList. total comes from the reply's data total and
     * is 0 when the reply has no list.
     */
    public interface IQuerySubscribeListCallBack {
        void onSuccess(List<FollowStarInfoModel.Data.SingleFollowStarInfo> list, int total);

        /**
         * Uses the video api ApiException type, not the tvapi one that HttpCallBack reports, so
         * the failure handler below converts between them.
         */
        void onFailure(com.norlelor.video.api.ApiException e);
    }


    /**
     * Shared by add, cancel and state query. The code is 0 for add and cancel, and it is the
     * returned "state" value for the state query.
     */
    public interface ISimpleCallBack {
        void onSuccess(int code);

        void onFailure();
    }

    /**
     * Calls onSuccess(0) only on HTTP 200 with body code "A00000". A non-200 reply, any other code
     * or a parse error calls onFailure. callBack is used without a null check, so
     * it must be non-null.
     */
    public static void executeAddFollow(String starId, ISimpleCallBack callBack) {
        // The star id is sent as subKeys, together with the fixed subType and agentType values.
        // Cancel sends the same parameters to a different URL.
        HttpFactory.get(addUrl)
                .param("authcookie", GetInterfaceTools.getIGalaAccountManager().getAuthCookie())
                .param("deviceId", TvApiConfig.get().getPassportId())
                .param("subType", "4")
                .param("subKeys", starId)
                .param("agentType", "02")
                .requestName("add_subscribe")
                .execute(new HttpCallBack<HttpResponse>() {
                    @Override
                    public void onResponse(HttpResponse httpResponse) {
                        LogUtils.d("FollowStarHttpUtils", "getSubscribeStarInfo onResponse: " + httpResponse.getContent());
                        // The body is parsed only for HTTP 200. Any other status goes straight to
                        // onFailure.
                        if (httpResponse.getHttpCode() == 200) {
                            try {
                                String parseData = httpResponse.getContent();
                                // If the body is not JSON, or parses to null, the exception is
                                // caught below, logged and reported as onFailure.
                                String code = JSON.parseObject(parseData).getString("code");
                                LogUtils.d("FollowStarHttpUtils", "getSubscribeStarInfo code: " + code);
                                if ("A00000".equals(code)) {
                                    callBack.onSuccess(0);
                                } else {
                                    callBack.onFailure();
                                }
                            } catch (Exception e) {
                                LogUtils.e("FollowStarHttpUtils", "getSubscribeStarInfo parseError: " + e);
                                callBack.onFailure();
                            }
                        } else {
                            callBack.onFailure();
                        }
                    }

                    @Override
                    public void onFailure(ApiException throwable) {
                        super.onFailure(throwable);
                        callBack.onFailure();
                    }
                });
    }

    /**
     * Calls onSuccess(0) only on HTTP 200 with body code "A00000"; any other code or a parse error
     * calls onFailure. A null callBack is skipped there but still dereferenced in onFailure.
     */
    public static void executeCancelFollow(String starId, ISimpleCallBack callBack) {
        // The request is identical to executeAddFollow except for the URL and the request name.
        HttpFactory.get(cancelUrl)
                .param("authcookie", GetInterfaceTools.getIGalaAccountManager().getAuthCookie())
                .param("deviceId", TvApiConfig.get().getPassportId())
                .param("subType", "4")
                .param("subKeys", starId)
                .param("agentType", "02")
                .requestName("cancel_subscribe")
                .execute(new HttpCallBack<HttpResponse>() {
                    @Override
                    public void onResponse(HttpResponse httpResponse) {
                        LogUtils.d("FollowStarHttpUtils", "getSubscribeStarInfo onResponse: " + httpResponse.getContent());
                        if (httpResponse.getHttpCode() == 200) {
                            try {
                                String parseData = httpResponse.getContent();
                                String code = JSON.parseObject(parseData).getString("code");
                                LogUtils.d("FollowStarHttpUtils", "getSubscribeStarInfo code: " + code);
                                if ("A00000".equals(code)) {
                                    if (callBack != null) {
                                        callBack.onSuccess(0);
                                    }
                                } else if (callBack != null) {
                                    callBack.onFailure();
                                }
                            } catch (Exception e) {
                                LogUtils.e("FollowStarHttpUtils", "getSubscribeStarInfo parseError: " + e);
                                if (callBack != null) {
                                    callBack.onFailure();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException throwable) {
                        super.onFailure(throwable);
                        callBack.onFailure();
                    }
                });
    }

    /**
     * page and rows are forwarded unchanged as strings. The reply is delivered already
     * deserialised as FollowStarInfoModel, not as raw text.
     */
    public static void executeQueryFollowList(String page, String rows, final IQuerySubscribeListCallBack callBack) {
        HttpFactory.get(listUrl)
                .param("authcookie", GetInterfaceTools.getIGalaAccountManager().getAuthCookie())
                .param("deviceId", TvApiConfig.get().getPassportId())
                .param("page", page)
                .param("rows", rows)
                .requestName("list_subscribe")
                .execute(new HttpCallBack<FollowStarInfoModel>() {
                    @Override
                    public void onResponse(FollowStarInfoModel responseData) {
                        LogUtils.d("FollowStarHttpUtils", "onResponse");
                        // A null reply, null data or null list is reported as success with the
                        // shared empty list and total 0, so callers never get null here.
                        if (responseData == null || responseData.getData() == null ||
                                responseData.getData().getList() == null) {
                            callBack.onSuccess(emptyStarList, 0);
                        } else {
                            // Each item's image URL is rewritten in place with the size suffix
                            // before the list is passed on, so callers only see the resized URLs.
                            for (FollowStarInfoModel.Data.SingleFollowStarInfo info : responseData.getData().getList()) {
                                info.setImageUrl(resizeImageUrl(info.getImageUrl()));
                            }
                            callBack.onSuccess(responseData.getData().getList(), responseData.getData().getTotal());
                        }
                    }

                    @Override
                    public void onFailure(ApiException throwable) {
                        super.onFailure(throwable);
                        LogUtils.e("FollowStarHttpUtils", new Object[]{"onFailure: ", throwable});
                        // The tvapi exception is converted to the com.norlelor.video.api type the
                        // callback declares. A null throwable becomes error codes "-1"/"-1" with
                        // an empty url.
                        com.norlelor.video.api.ApiException apiException;
                        if (throwable == null) {
                            apiException = new com.norlelor.video.api.ApiException("executeQueryFollowList error", "-1", "-1", "");
                        } else {
                            apiException = new com.norlelor.video.api.ApiException(throwable.getError(), String.valueOf(throwable.getErrorCode()),
                                    String.valueOf(throwable.getHttpCode()), throwable.getUrl());
                        }
                        callBack.onFailure(apiException);
                    }
                });
    }

    /**
     * onSuccess receives the "state" value of data[starId]. As with add and cancel, a non-A00000
     * code or a parse error calls onFailure, as does missing data.
     */
    public static void executeQueryFollowState(String starId, ISimpleCallBack callBack) {
        // Uses agentType "04", while add and cancel use "02".
        HttpFactory.get(countAndStateUrl)
                .param("authcookie", GetInterfaceTools.getIGalaAccountManager().getAuthCookie())
                .param("deviceId", TvApiConfig.get().getPassportId())
                .param("subType", "4")
                .param("subKeys", starId)
                .param("agentType", "04")
                .requestName("query_subscribe")
                .execute(new HttpCallBack<HttpResponse>() {
                    @Override
                    public void onResponse(HttpResponse httpResponse) {
                        LogUtils.d("FollowStarHttpUtils", "getSubscribeStarInfo onResponse: " + httpResponse.getContent());
                        if (httpResponse.getHttpCode() == 200) {
                            try {
                                String parseData = httpResponse.getContent();

                                JSONObject jsonObject = JSON.parseObject(parseData);
                                String code = jsonObject.getString("code");
                                LogUtils.d("FollowStarHttpUtils", "getSubscribeStarInfo code: " + code);
                                // The expected body has the form
                                // {"code":"A00000","data":{"<starId>":{"state":n}}}.
                                if ("A00000".equals(code)) {
                                    JSONObject dataJSONObject = jsonObject.getJSONObject("data");
                                    if (dataJSONObject != null) {
                                        // If the reply has no entry for starId, this is null and
                                        // the getInteger call below throws. The catch then turns
                                        // that into onFailure.
                                        dataJSONObject = dataJSONObject.getJSONObject(starId);
                                        LogUtils.d("FollowStarHttpUtils", "getSubscribeStarInfo dataJSONObject: " + dataJSONObject);
                                        Integer stateInt = dataJSONObject.getInteger("state");
                                        LogUtils.d("FollowStarHttpUtils", "subscribe state: " + stateInt);
                                        // A null state fails when it is unboxed to int, and that
                                        // also ends in the catch and onFailure.
                                        callBack.onSuccess(stateInt);
                                        return;
                                    }
                                }
                                // Reached when the code is not A00000 or when "data" is missing.
                                callBack.onFailure();
                            } catch (Exception e) {
                                LogUtils.e("FollowStarHttpUtils", "getSubscribeStarInfo parseError: " + e);
                                callBack.onFailure();
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException throwable) {
                        super.onFailure(throwable);
                        LogUtils.d("FollowStarHttpUtils", "onFailure throwable: " + throwable);
                        callBack.onFailure();
                    }
                });
    }
}
