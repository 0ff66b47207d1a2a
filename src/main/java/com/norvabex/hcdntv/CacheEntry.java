/*
 * Holds the strings and timing of one cached request, with helpers for elapsed time and expiry.
 */
package com.norvabex.hcdntv;

public class CacheEntry {
    public String url = "";
    public String fileName = "";
    public String requestUrl = "";
    public String token = "";
    public String qyCookie = "";
    public int t = -1;
    public int qy00001 = -1;
    public int ptime = -1;
    public volatile long createdAt = -1;
    public String vid = "";
    public String aid = "";
    public String tvid = "";

    public String cookie = "";
    public long startNanos = -1;
    public String uuid = "";

    public String rids = null;
    public String sizes = null;
    public String savePath = null;
    
    public int state = 0;

    /**
     * startNanos comes from System.nanoTime, and the -1 default yields 0 instead of a huge
     * difference.
     */
    public long elapsedMillis() {
        return startNanos == -1 ? 0 : (System.nanoTime() - startNanos) / 1000000;
    }

    /**
     * The limit is 3000 × 1000 × 60 = 180,000,000 ms (50 hours). While createdAt is still -1, the
     * entry counts as expired.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() - createdAt >= 3000 * 1000 * 60;
    }
}
