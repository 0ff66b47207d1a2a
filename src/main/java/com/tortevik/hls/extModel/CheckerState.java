package com.tortevik.hls.extModel;

/**
 * 内部状态，处理过程中，的各种结果回调，用来判别数据
 *
 */

public class CheckerState {
    /**
     * Package-private codes that arrive as msg.arg1 of HandleCheckerMsg in HLSModelExt.
     */
    static final int Error  = 1;   // the catch all error

    /**
     * HLSModelExt casts obj to Float without a check.
     */
    static final int bufferUpdate = 2;  // obj = buffer value (Float)

    static final int m3u8Ready = 3;  // 通知seek

    static final int resetStuck = 4; // 当卡住时，需要seek，到新时间

    static final int seekEnd   = 5;
}
