/*
 * Download status report, built in one of two forms. One is a progress snapshot with ids, buffer
 * figures and done flags. The other is a stuck report that sets isStuck and a retry count.
 */
package com.norvabex.hcdntv.msg;

public class StatusCommand extends BaseCommand {
    public String tvid;
    public String vid;
    public boolean isStuck = false;
    public boolean isFinished = false;
    public int cachedTime;
    public int downloadingOffset;
    public int currentBitrate;
    public int bandwidth;
    /**
     * Private with no getter, so it can be seen only through describe.
     */
    private boolean isChunkDone = false;
    /**
     * Stays -1 for progress snapshots. Only the stuck-report constructor sets it.
     */
    public int retryCount = -1;

    public StatusCommand(int type, long timestamp, int priority, String tvid, String vid, int cachedTime,
                         int currentBitrate, int downloadingOffset, int bandwidth, boolean isChunkDone,
                         boolean isFinished) {
        this.commandType = type;
        this.timestamp = timestamp;
        this.priority = priority;
        this.tvid = tvid;
        this.vid = vid;
        this.cachedTime = cachedTime;
        this.currentBitrate = currentBitrate;
        this.downloadingOffset = downloadingOffset;
        this.bandwidth = bandwidth;
        this.isChunkDone = isChunkDone;
        this.isFinished = isFinished;
    }

    /**
     * The ids stay null and the numeric fields stay 0, which describe prints as they are.
     */
    public StatusCommand(int type, long timestamp, int priority, int retryCount) {
        this.commandType = type;
        this.timestamp = timestamp;
        this.priority = priority;
        this.isStuck = true;
        this.retryCount = retryCount;
    }

    @Override
    public String describe() {
        // The cachedTime label is printed with its value.
        String data = " isStuck : " + isStuck + " , isChunkDone : " + isChunkDone + " , tvid : " + tvid +
                " , vid : " + vid + " , current bitrate : " + currentBitrate + " , cachedTime : " + cachedTime +
                " , downloadingOffset : " + downloadingOffset + " , bandwidth : " + bandwidth;
        // retryCount and isFinished are not part of the printed text.
        String description = "{ " + BaseCommand.CommandType.getTypeDesc(commandType) + data + " }";
        return description;
    }
}
