/*
 * Static, process-wide record of the refresh type used at startup. resolveStartDataFrom picks 3
 * when the start-from-detail flag is set and 1 otherwise, while setBackDataFrom clears that flag
 * and sets 7.
 */
package com.norlelor.video.app.epg.home.refresh;

/**
 * 首页刷新状态跟踪
 */
public class RefreshState {
    private static volatile int dataFrom;

    public static int getDataFrom() {
        return dataFrom;
    }

    public static void prepare() {
    }

    /**
     * The flag must be set through setStartFromDetail before this call to affect the result.
     */
    public static void resolveStartDataFrom() {
        if (startFromDetail) {
            dataFrom = 3;
        } else {
            dataFrom = 1;
        }
    }


    public static void resetDataFrom() {
        dataFrom = 1;
    }

    public static void setBackDataFrom() {
        setStartFromDetail(false);
        dataFrom = 7;
    }

    private static boolean startFromDetail;

    public static void setStartFromDetail(boolean startFromDetail) {
        RefreshState.startFromDetail = startFromDetail;
    }
}
