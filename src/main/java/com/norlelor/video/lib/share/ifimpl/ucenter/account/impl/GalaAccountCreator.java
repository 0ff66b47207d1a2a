/*
 * Factory that returns a new GalaAccountManager as the IGalaAccountManager implementation.
 */
package com.norlelor.video.lib.share.ifimpl.ucenter.account.impl;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.IGalaAccountManager;

public class GalaAccountCreator {
    public static IGalaAccountManager create() {
        return new GalaAccountManager();
    }
}
