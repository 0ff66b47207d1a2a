/*
 * Lists the states reported for a creative (material) request: loading, success, and failure
 * causes split into CDN, network, data, size and playback errors. Each constant carries a fixed
 * integer code that callers read through value().
 */
package com.norvabex.base.jni.cupid;

/**
 *  创意请求回调状态
 */
public enum CreativeEvent {

    // 请求Materials下载
    CREATIVE_LOADING(0),
    // 下载Materials成功，并加载成功
    CREATIVE_SUCCESS(1),
    // CDN返回异常http状态码。
    CREATIVE_FAILURE_CDN_HTTP_ERROR(2),
    // CDN请求超时。
    CREATIVE_FAILURE_CDN_TIMEOUT(3),
    // CDN解析异常。
    CREATIVE_FAILURE_CDN_PARSE_ERROR(4),
    // 网络异常。
    CREATIVE_FAILURE_HTTP_ERROR(5),
    // 请求超时。
    CREATIVE_FAILURE_TIMEOUT(6),
    // 拿到创意数据，数据异常
    CREATIVE_FAILURE_DATA_ERROR(7),
    // 拿到创意数据，数据adtype匹配异常
    CREATIVE_FAILURE_TYPE_ERROR(8),
    // 创意尺寸超出播放器的最大宽高限制
    CREATIVE_FAILURE_OVER_SIZE(9),
    // 创意下载成功，创意投放时失败
    CREATIVE_FAILURE_MAKEVER_ERROR(10),
    // 创意下载不完整
    CREATIVE_FAILURE_LOAD_INCOMPLETE(11);

    /**
     * Set once by the constructor and never changed. The codes here run 0 to 11 in declaration
     * order, so each equals its ordinal; a new constant must still be given its own code.
     */
    private int value;

    CreativeEvent(int value) {this.value = value;}

    public int value() {return this.value;}
}
