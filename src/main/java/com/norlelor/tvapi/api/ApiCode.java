package com.norlelor.tvapi.api;

/**
 * Callers get only the constant names here; values and ordinals carry no meaning beyond
 * declaration order, so inserting a constant shifts every later ordinal.
 */
public enum ApiCode
{
    JAPI_NET_CODE_OK // 成功
    , JAPI_NET_CODE_URL_ERROR // url错误
    , JAPI_NET_CODE_RESOLVE_FAILED // 解析错误
    , JAPI_NET_CODE_VERIFY_FAILED // 服务器验证错误
    , JAPI_NET_CODE_CERT_ERROR // 证书错误
    , JAPI_NET_CODE_CONNECT_ERROR // 连接错误
    , JAPI_NET_CODE_SERVER_ERROR // 服务器错误
    , JAPI_NET_CODE_CURL_INIT_FAILED // curl初始化失败
    , JAPI_NET_CODE_INVALID_PARAMETER // 无效参数
    , JAPI_NET_CODE_FREQUENT_REQUEST // 频繁请求
    , JAPI_NET_CODE_USER_CANCELED // 用户取消
    , JAPI_NET_CODE_FILE_OPEN_FAILED // 打开文件失败
    , JAPI_NET_CODE_DOWNLOAD_HEADER_GET_FAILED //获取下载header信息错误
    , JAPI_NET_CODE_INVALID_TRY_COUNT //无效的尝试次数
}
