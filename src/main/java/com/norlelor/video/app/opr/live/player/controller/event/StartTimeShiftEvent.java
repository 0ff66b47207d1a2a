/*
 * Carries the parameters for starting a time-shifted play of a channel. The delay, channel, tips
 * flag and time-shift type are fixed by the constructor. The seek position, begin and end times,
 * program id and program name are optional and are filled in afterwards by setters, so they read
 * as 0 or null until set. Nothing validates these values or relates begin, end and seek to one
 * another.
 */
package com.norlelor.video.app.opr.live.player.controller.event;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.TimeShiftType;

public class StartTimeShiftEvent {

    private final LiveChannelModel liveChannelModel;
    private final boolean startTimeShiftTips;
    private final long delaySecond;
    /**
     * 回播开始时间(毫秒)
     */
    private long seekMillis;
    private String programId;
    /**
     * 回播时间类型
     */
    private final TimeShiftType timeShiftType;
    /**
     * 时移开始时间
     */
    private long beginMillis;
    /**
     * 时移结束时间
     */
    private long endMillis;
    /**
     * Set only through setProgramName, and omitted from toString.
     */
    private String programName;
    public StartTimeShiftEvent(long delaySecond,LiveChannelModel liveChannelModel, boolean startTimeShiftTips, TimeShiftType timeShiftType) {
        this.delaySecond = delaySecond;
        this.liveChannelModel = liveChannelModel;
        this.startTimeShiftTips = startTimeShiftTips;
        this.timeShiftType = timeShiftType;

    }

    public long getBeginMillis() {
        return beginMillis;
    }

    public long getDelaySecond() {
        return delaySecond;
    }

    public long getEndMillis() {
        return endMillis;
    }

    public LiveChannelModel getLiveChannelModel() {
        return liveChannelModel;
    }

    /**
     * 获取节目Id
     */
    public String getProgramId() {
        return programId;
    }

    /**
     * 获取节目名称
     */
    public String getProgramName() {
        return programName;
    }

    /**
     * 获取Seek到哪个时间开始播放
     */
    public long getSeekMillis() {
        return seekMillis;
    }

    /**
     * 获取时移方式
     */
    public TimeShiftType getTimeShiftType() {
        return timeShiftType;
    }

    public boolean isStartTimeShiftTips() {
        return startTimeShiftTips;
    }
    /**
     * Begin and end are set independently; no check ties begin to end or either of them to
     * seekMillis.
     */
    public void setBeginMillis(long beginMillis) {
        this.beginMillis = beginMillis;
    }
    /**
     * 设置时移的结束时间
     */
    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }

    /**
     * 设置ProgramId
     */
    public void setProgramId(String programId) {
        this.programId = programId;
    }
    /**
     * 设置ProgramName
     */
    public void setProgramName(String programName) {
        this.programName=programName;
    }
    /**
     * 设置Seek到哪个时间开始播放
     *
     * @param seekMillis Seek
     */
    public void setSeekMillis(long seekMillis) {
        this.seekMillis = seekMillis;
    }

    @Override
    public String toString() {
        // Prints only some fields: beginMillis, endMillis and programName are not included.
        return "StartTimeShiftEvent{" + "liveChannelModel=" + liveChannelModel + ", isStartTimeShiftTips=" + startTimeShiftTips
                + ", delaySecond='" + delaySecond + ", seekMillis=" + seekMillis + ", programId='" + programId + ", timeShiftType=" + timeShiftType + '}';
    }
}
