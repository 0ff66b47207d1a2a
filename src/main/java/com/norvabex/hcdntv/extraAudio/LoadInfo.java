/*
 * Describes one download request for AudioStreamLoader: a URL, a fragment-local byte range with
 * matching times, a moov flag, the moov payload and auth data, plus a startNanos stamp that
 * identifies the request.
 */
package com.norvabex.hcdntv.extraAudio;

import com.norvabex.hcdntv.CacheEntry;

public class LoadInfo {
    public String  url = null;
    public int     startPos = -1;
    public int     startTime = -1;
    public int     endPos = -1;
    public int     endTime = -1;
    /**
     * Package-private stamp that copy keeps, so listener callbacks can be matched to the request
     * that scheduled them.
     */
    long    startNanos = -1;
    public boolean isMoov = false;
    public byte[]  moovData = null;
    public CacheEntry authInfo = null;

    public LoadInfo copy() {
        LoadInfo loadInfo = new LoadInfo();
        loadInfo.url = this.url;
        loadInfo.startPos = this.startPos;
        loadInfo.endPos = this.endPos;
        loadInfo.startTime = this.startTime;
        loadInfo.endTime = this.endTime;
        loadInfo.startNanos = this.startNanos;
        loadInfo.isMoov = this.isMoov;
        loadInfo.moovData = this.moovData;
        loadInfo.authInfo = this.authInfo;
        return loadInfo;
    }

    public String describe() {
        return "{ " + startPos + " , " + endPos + " }";
    }

    public Object copyAsObject() {
        return copy();
    }

    /**
     * Milliseconds since startNanos, or 0 while it is still -1.
     */
    public int elapsedMs() {
        long elapsedNanos = startNanos == -1 ? 0 : (System.nanoTime() - startNanos);
        return (int) (elapsedNanos / 1000_000);
    }
}
