package com.norlelor.video.lib.share.common.model;

/**
 * One VIP tip of the top bar's VIP button: its text and icons, and where a click goes (type, url,
 * cashier url, entry, fc / fv pingback values), as the VIP floating layer requests parse it.
 */
public class ActionBarVipTipModel {
    public String text;
    public String type;
    public String code;
    public String url;
    public String cashierUrl;
    public int entry;
    public String fc;
    public String fv;
    public String buttonText;
    public String buttonIcon;
    public String focusingIcon;
    public String rightText;
    private int priority;

    public ActionBarVipTipModel() {
    }

    /** A local tip (not from the server) of the given priority, such as 10 for the VIP days-left tip. */
    public ActionBarVipTipModel(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
