/*
 * Single shared DomainPrefix whose getReplacedDomain passes the domain straight to
 * DomainPrefixUtils.
 */
package com.norlelor.video.lib.share.domain;

import com.norlelor.video.lib.framework.core.utils.DomainPrefixUtils;

public class DomainPrefixProvider implements DomainPrefix{

    /**
     * The JVM builds Holder's instance once, on the first getInstance call, without locking.
     */
    static class Holder {
        public static final DomainPrefixProvider INSTANCE = new DomainPrefixProvider();
    }

    public static DomainPrefix getInstance() {

        return DomainPrefixProvider.Holder.INSTANCE;
    }
    @Override
    public String getReplacedDomain(String current) {
        return DomainPrefixUtils.getReplacedDomain(current);
    }
}
