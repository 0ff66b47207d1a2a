/*
 * Describes one load task, either a playlist refresh (needUpdate) or a segment download, and
 * carries its progress in bytes loaded, offset and speed. taskStartTime holds a System.nanoTime
 * value and is -1 before the task starts. getElapse turns the difference into milliseconds and
 * returns 0 when the task has not started.
 */
package com.tortevik.hls.extModel.data;

public class HLSLoadInfo {

    /**
     * 标识是否需要刷新M3U8文件
     */
    public boolean needUpdate = false;
    public boolean fireWarn = false;
    public long taskStartTime = -1L;
    /**
     * nanoTime deadline for the next slow-load warning; HLSDataEngine sets it to the start time
     * plus 3 seconds.
     */
    public long nextWarningTime = -1L;


    public String tsUrl = "";
    public int loadSize = 0; // byte为单位
    /**
     * 已下载到的ts字节位置
     */
    public int offSet = 0;
    /**
     *ts时长
     */
    public int duration = 0;
    /**
     * 下载速度
     */
    public int speed = -1;
    /**
     * ts在MovieList中的位置
     */
    public int index = -1;
    /**
     * ts文件名
     */
    public String chunkName = "";

    /**
     * m3u8的地址
     */
    public String m3u8Url = "";
    /**
     * true代表是二级m3u8(从m3u8解析)
     */
    public boolean doubleLevelM3U8 = true;

    /**
     * 重定向的m3u8 url
     */
    public String redirectM3U8 = "";

    /**
     * m3u8Serial 在m3u8 checker里使用
     * tsSerial   在tsProcessChecker里使用
     */
    public int serialNum = 0;

    public String toLoadInfoString() {
        if (needUpdate) {
            return  "{ m3u8 }";
        }
        return  "{ ts" + " , " + index + " , " + chunkName + " , " + duration +  " }";
    }

    public long getElapse() {
        return  taskStartTime == -1 ? 0 : (System.nanoTime() - taskStartTime) / 1_000_000L;
    }

    public int getElapseInt() {
        // Narrowed to int, so it wraps after Integer.MAX_VALUE milliseconds, about 24.8 days.
        return  (int)(taskStartTime == -1 ? 0 : (System.nanoTime() - taskStartTime) / 1_000_000L);
    }

}
