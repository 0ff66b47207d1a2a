/*
 * Integer error codes that ConnectionListener.onError refers to, with 0 meaning success and 1 to
 * 10 naming distinct failures. Being static final int constants, they are inlined into callers at
 * compile time.
 */
package com.velreren.tv.client;

/**
 * Holds only constants and declares no methods for implementers.
 */
public interface ErrorCode {

    //错误代码
    public static final int SUCCESS = 0;

    //=====这里是ErrorCode描述区域======//
    /**
     *未知错误
     */
    public static final int ERROR_UNKNOWN = 1;

    /**
     * 校验错误
     */
    public static final int ERROR_AUTH_FAIL = 2;
    /**
     * 服务未链接
     */
    public static final int ERROR_SERVER_NOT_CONNECTED = 3;
    /**
     * 网络错误
     */
    public static final int ERROR_NETWORK = 4;
    /**
     * 服务接口未实现
     */
    public static final int ERROR_NOT_IMPLEMENTED = 5;

    /**
     * 无效参数
     */
    public static final int ERROR_INVALID_PARAMETERS = 6;

    /**
     * 服务内部错误
     */
    public static final int ERROR_INTERNAL = 7;
    /**
     * 服务端进程死亡
     */
    public static final int ERROR_SERVER_DIED = 8;
    /**
     * 服务端拒绝服务
     */
    public static final int ERROR_SERVER_DENY = 9;

    /**
     * 请求的数据源错误
     */
    public static final int ERROR_DATA_SERVER_ERROR = 10;

}
