package com.norlelor.video.lib.share.pingback;

/**
 * The page name a page's pingbacks carry while it is open (the all-view page sets "<tab>_rec");
 * release() drops it when the page ends.
 */
public class PingbackHelper {
    private static PingbackHelper instance;
    private String pageName = "";

    public static synchronized PingbackHelper getInstance() {
        if (instance == null) {
            instance = new PingbackHelper();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
