/*
 * Integer status codes for the remuxer: OK is zero, and every other code is negative except error,
 * which is positive.
 */
package com.tortevik.decoder.qtp.tparser;

public class RemuxerState {
    public static final int error = 201;
    public static final int OK = 0;

    public static final int DATA_ERROR = -1;
    public static final int UNSUPPORT_TYPE = -2;
    public static final int DRM_ERROR = -3;

    /**
     * Shares the value -1 with DATA_ERROR, so the two cannot be told apart by value.
     */
    public static final int BAD_VALUE = -1;//数据有问题
    public static final int PROCESS_ERROR = -6;
    public static final int DATA_STUCK = -5;
}
