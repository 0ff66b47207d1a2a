/*
 * Thin static front for the Quill file logger. Each call also echoes its text to Logger2; info
 * always writes to Quill, while debug writes only when isDebugEnabled allows it.
 */
package com.dorrolia.hcim.manager;

import android.content.Context;

import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.utils.Logger2;

/**
 * 保存日志信息到本地的磁盘
 */
public class QuillHelper {

    public static void init(Context context) {
        try {
            // Failures here are logged and not rethrown, so the SDK can still start.
            Quill.INSTANCE.init(context);
        } catch (Exception e) {
            Logger2.logException("QuillHelper init", e);
        }
    }

    /**
     * 带标签上传日志
     */
    public static void uploadLog(String tip) {
        Logger2.debug("Q> upload log");
        Quill.INSTANCE.uploadByDate(HCSDK.INSTANCE.getSDKContext(), tip);
    }

    /** 调试开启时记录信息到本地日志 */
    public static void debug(String text) {
        Logger2.debug("Q> " + text);
        // isDebugEnabled returns false, so debug text reaches only Logger2.
        if (isDebugEnabled()) {
            Quill.INSTANCE.write(text);
        }
    }

    /** 记录信息到本地日志 */
    public static void info(String text) {
        Logger2.debug("KEPLER > " + text);
        Quill.INSTANCE.write(text);
    }

    private static boolean isDebugEnabled() {
        return false;
    }
}
