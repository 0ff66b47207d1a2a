/*
 * Builds a suffix from the current process id, such as _1234 for pid 1234.
 */
package com.norlelor.video.lib.framework.core.cache2.utils;

public class ProcessUtils2 {

    /**
     * 得到当前进程的后缀
     *
     * @return "_" 加上当前进程id
     */
    public static String getProcessSuffix() {
        String suffix = "_" + android.os.Process.myPid();
        return suffix;
    }
}
