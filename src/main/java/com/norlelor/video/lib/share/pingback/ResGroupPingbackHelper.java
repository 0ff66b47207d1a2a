package com.norlelor.video.lib.share.pingback;

/**
 * The resource group id that a multi-subject page's play-list clicks carry ("resGroupId"). The
 * multi-subject page stands nowhere in this tree, so no group is ever entered and the id is empty.
 */
public class ResGroupPingbackHelper {
    private static final ResGroupPingbackHelper INSTANCE = new ResGroupPingbackHelper();
    private volatile String resGroupId = "";

    public static ResGroupPingbackHelper getInstance() {
        return INSTANCE;
    }

    public String getResGroupId() {
        return resGroupId;
    }
}
