/*
 * Lists three reasons for setting a time-shift seek position, each noted beside its constant.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live;

public enum TimeShiftType {
    LIVE_DELAY,  // 延播导致时间变化
    DVB_START_SEEK,  // 搜台第一次
    DVB_SEEK   // 搜台不是第一次
}
