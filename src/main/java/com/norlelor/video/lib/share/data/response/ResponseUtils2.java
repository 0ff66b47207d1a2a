/*
 * Checks and converts JSON response objects that carry a code and msg.
 */
package com.norlelor.video.lib.share.data.response;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

/**
 * 请求结果工具类
 */
public class ResponseUtils2 {

    /**
     * 是否成功
     */
    public static boolean isSuccess(ApiResponse response) {
        // Null is never a success; an empty code counts as success, as do the three listed codes.
        // For example, code "A00000" passes and "E00001" fails.
        return response != null && (StringUtils.isEmpty(response.code) || "N000000".equals(response.code) || "A00000"
                .equals(response.code) || "0".equals(response.code));
    }

    /**
     * 解析ApiResponse
     */
    public static ApiResponse parseResponse(final JSONObject result) {
        // Any conversion failure, including a null result, returns a new ApiResponse whose code
        // and msg are both null.
        try {
            return result.toJavaObject(ApiResponse.class);
        } catch (Exception e) {
            return new ApiResponse();
        }
    }

    public static class ApiResponse {
        public String code;
        public String msg;
    }
}
