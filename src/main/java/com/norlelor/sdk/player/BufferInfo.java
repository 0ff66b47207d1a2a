/*
 * Carries one buffering event as three plain mutable fields: a reason, a status and a duration.
 * String constants supply the usual values for the first two, but the setters store whatever they
 * get without checking it against them.
 */
package com.norlelor.sdk.player;

import com.norlelor.video.lib.framework.core.utils.StringUtils;

public class BufferInfo {
    public static final String BUFFER_REASON_AD_STOPPED = "adstopped";
    /**
     * Reason and status constants overlap: BUFFER_REASON_DEFAULT and STATUS_DEFAULT are both
     * "default", and both retry constants are "retry", so the string alone does not show which
     * field it came from.
     */
    public static final String BUFFER_REASON_DEFAULT = "default";
    public static final String BUFFER_REASON_NORMAL = "normal";
    public static final String BUFFER_REASON_RETRY = "retry";
    public static final String BUFFER_REASON_SEEK = "seek";
    public static final String BUFFER_REASON_STOP_PLAYER = "stopPlayer";
    public static final String BUFFER_REASON_SWITCH_BITSTREAM = "switchbitstream";
    public static final String BUFFER_REASON_WAKEUP = "wakeup";
    public static final String STATUS_AD_END = "adend";
    public static final String STATUS_AD_START = "adStart";
    public static final String STATUS_COMPLETE = "complete";
    public static final String STATUS_CREATED = "created";
    public static final String STATUS_DEFAULT = "default";
    public static final String STATUS_PREPARED = "prepared";
    public static final String STATUS_PREPARING = "preparing";
    public static final String STATUS_RETRY = "retry";
    public static final String STATUS_SLEEPING = "sleeping";
    public static final String STATUS_STARTED = "started";
    private long duration;
    private String reason;
    private String status;

    public long getDuration() {
        return this.duration;
    }

    public String getReason() {
        return this.reason;
    }

    public String getStatus() {
        return this.status;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // hashCode is not overridden, so the hex part is the identity hash; unset fields print as
        // null and 0, e.g. BufferInfo@1b6d3586{reason=seek, status=null, duration=0}.
        return "BufferInfo@" + Integer.toHexString(hashCode()) + "{reason=" + this.reason + ", status=" + this.status + ", duration=" + this.duration + "}";
    }

    /**
     * Text overload of setDuration: the string goes to StringUtils.parse with 0L as the fallback
     * value.
     */
    public void setDuration(String duration) {
        this.duration = StringUtils.parse(duration, 0L);
    }
}
