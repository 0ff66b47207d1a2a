/*
 * Mutable description of one download task: source address, bitrate and level, size, retry and
 * failure counters, packet layout, auth and video identity, and timing. copy builds a new instance
 * from most fields, elapsedMillis measures from startNanos, and isSameSource compares the source
 * and video ids.
 */
package com.norvabex.hcdntv.video.model;

public class TaskInfo2 {
    public boolean skipRetry = false;
    public String url = "";
    public boolean valid = true;
    public String host = null;
    public String ip = null;
    public String sourceId = "";

    public int bitrate = -1;
    public int level = -1;
    public boolean hasError = false;
    public boolean isCached = false;
    public String title = "";
    public boolean isEnabled = true;
    public int fileSize = -1;
    public int startTime = -1;

    public int retryCount = 0;
    public int failCount = 0;
    public int switchCount = 0;

    public int firstIndex = -1;
    public int lastIndex = -1;
    public int currentIndex = -1;

    public int offset = 0;

    public String protocol = "";
    public String region = "";
    public int packetSize = -1;
    public int packetCount = -1;
    public int lastPacket = -1;
    public int priority = 2;
    public String token = "";
    public String appVersion = "";
    public String videoId = "";
    public String extra = "";
    /**
     * Start time from System.nanoTime; -1 means not started, which elapsedMillis reports as 0.
     */
    public long startNanos = -1;
    public boolean hasPlayed = false;

    public boolean isHttps = false;
    public boolean isPreload = false;

    public TaskInfo2 copy() {
        // switchCount, firstIndex, lastIndex, currentIndex and isPreload are not assigned here, so
        // the copy gets their declared defaults rather than this task's values.
        TaskInfo2 task = new TaskInfo2();
        task.skipRetry = this.skipRetry;
        task.url = this.url;
        task.valid = this.valid;
        task.host = this.host;
        task.ip = this.ip;
        task.sourceId = this.sourceId;
        task.bitrate = this.bitrate;
        task.level = this.level;
        task.isEnabled = this.isEnabled;
        task.fileSize = this.fileSize;
        task.startTime = this.startTime;
        task.hasError = this.hasError;
        task.isCached = this.isCached;
        task.title = this.title;
        task.offset = this.offset;
        task.retryCount = this.retryCount;
        task.failCount = this.failCount;
        task.protocol = this.protocol;
        task.region = this.region;
        task.packetSize = this.packetSize;
        task.packetCount = this.packetCount;
        task.lastPacket = this.lastPacket;
        task.priority = this.priority;
        task.token = this.token;
        task.appVersion = this.appVersion;
        task.videoId = this.videoId;
        task.extra = this.extra;
        task.isHttps = this.isHttps;
        task.startNanos = this.startNanos;
        task.hasPlayed = this.hasPlayed;

        return task;
    }

    public long elapsedMillis() {
        // Nanoseconds divided by 1,000,000 give whole milliseconds, truncated; e.g. 2,500,000 ns
        // elapsed gives 2.
        return this.startNanos == -1 ? 0 : (System.nanoTime() - this.startNanos) / (1000 * 1000);
    }

    public String describe(){
        return "{ " + url + " , " + bitrate + " , " + isEnabled
                + " , " + switchCount + " , " + fileSize + " }";
    }

    public Object copyAsObject() {
        return copy();
    }

    public boolean isSameSource(TaskInfo2 task) {
        // Both sourceId and videoId must match; task and this task's two ids must be non-null.
        return this.sourceId.equals(task.sourceId) && this.videoId.equals(task.videoId);
    }
}
