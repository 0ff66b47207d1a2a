/*
 * Serializable holder for a single public from value, assigned through setFrom or read directly
 * from mFrom.
 */
package com.norlelor.video.lib.share.pingback;

import java.io.Serializable;

/**
 * 默认pingback埋点类
 *
 */
public class PingbackRouterBase implements Serializable {
    public String mFrom;

    public void setFrom(String from){
        mFrom = from;
    }
    private static final long serialVersionUID = 1952597793869829640L;
}
