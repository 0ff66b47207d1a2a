package com.norlelor.video.app.player.perftracker;

/**
 * LOGCAT : 日志打印在Android系统控制台输出Log
 *
 * LOGBUFFER : 保存日志到内存里面
 *
 * BOTH : 两者都启用
 *
 */
public enum ITrackerConfig$LogType {
    /**
     * Constants carry no data of their own; anything keyed on them breaks if they are reordered or
     * renamed.
     */
    LOGCAT,
    LOGBUFFER,
    BOTH;
}
