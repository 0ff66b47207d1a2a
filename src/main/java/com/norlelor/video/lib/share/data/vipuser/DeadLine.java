/*
 * Serializable pair of strings giving the VIP expiry time and expiry date.
 */
package com.norlelor.video.lib.share.data.vipuser;

import java.io.Serializable;

// VIP到期时间段
public class DeadLine implements Serializable {
    private static final long serialVersionUID = 1L;

    // VIP到期的时间
    public String t = null;

    // VIP到期的日期
    public String date = null;
}
