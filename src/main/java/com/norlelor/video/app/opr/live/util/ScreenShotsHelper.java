package com.norlelor.video.app.opr.live.util;

import com.norlelor.video.widget.util.LogUtils;

/**
 * Captures the screen through the screencap shell command to a fixed path, so each call overwrites
 * the previous image.
 */
public class ScreenShotsHelper {

    /**
     * Returns the file path after the process exits, or null if exec or waitFor throws or the
     * process exits non-zero.
     */
    public static String captureScreenshot() {
        try {
            long start = System.currentTimeMillis();
            Process process = Runtime.getRuntime().exec("screencap -p /sdcard/screenshot.jpg");
            int exitCode = process.waitFor();
            process.destroy();
            if (exitCode != 0) {
                LogUtils.e("ScreenShotsHelper", "截图失败, exit=", exitCode);
                return null;
            }
            LogUtils.e("ScreenShotsHelper", "截图成功, cost=", System.currentTimeMillis() - start);
            return "/sdcard/screenshot.jpg";
        } catch (Exception e) {
            LogUtils.e("ScreenShotsHelper", "截图失败", e);
            return null;
        }
    }
}
