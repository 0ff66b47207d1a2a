/*
 * Lazily created singleton that reports which business the SDK is configured for. Every check
 * re-reads the config's business name through Business.nameOf, so it tracks config changes.
 */
package com.dorrolia.hcim.manager;

import com.dorrolia.hcim.constants.Business;
import com.dorrolia.hcim.core.im.HCSDK;

public final class BusinessMode {

    public static BusinessMode getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Business getBusiness() {
        return Business.nameOf(HCSDK.INSTANCE.getConfig().getBusiness());
    }

    public boolean isHotchat() {
        return Business.hotchat.equals(getBusiness());
    }

    /** Message-queue mode: the cmd business, whose bodies carry their data under "extra". */
    public boolean isMq() {
        return Business.cmd.equals(getBusiness());
    }

    public boolean isPaopao() {
        return Business.paopao.equals(getBusiness());
    }

    private BusinessMode() {
    }

    /**
     * The holder class is loaded on the first getInstance call, which builds the single instance
     * at that point.
     */
    private static class InstanceHolder {
        private static BusinessMode INSTANCE = new BusinessMode();
    }
}
