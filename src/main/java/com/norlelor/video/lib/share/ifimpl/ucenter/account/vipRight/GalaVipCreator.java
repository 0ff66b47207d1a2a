/*
 * Builds a new GalaVipManager on each create call, exposed only as IGalaVipManager.
 */
package com.norlelor.video.lib.share.ifimpl.ucenter.account.vipRight;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.IGalaVipManager;

public class GalaVipCreator {
    public static IGalaVipManager create() {
        return new GalaVipManager();
    }
}
