package com.norlelor.video.lib.share.ifimpl.ucenter.account.vipRight;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.IGalaVipManager;

/**
 * Stand-in for the VIP-rights service's client (a rights/billing service, not rebuilt): it knows
 * of no VIP activation offer for this device, so the login pages and the top bar never open the
 * activation page, and the pingbacks carry no activation state.
 */
public class GalaVipManager extends IGalaVipManager.Wrapper {
    @Override
    public boolean needShowActivationPage() {
        return false;
    }

    @Override
    public void setPingBackVipAct() {
    }
}
