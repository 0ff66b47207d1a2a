package com.norlelor.video.apm.domain;

/**
 * The APM's report domains, rewritten by the IApmDomainPrefix the app installs; unchanged without one.
 */
public final class DomainProvider {
    private static final DomainProvider INSTANCE = new DomainProvider();
    private volatile IApmDomainPrefix prefix;

    public static DomainProvider getInstance() {
        return INSTANCE;
    }

    public void init(IApmDomainPrefix prefix) {
        this.prefix = prefix;
    }

    public String getReplacedDomain(String url) {
        IApmDomainPrefix current = prefix;
        return current == null ? url : current.getReplacedDomain(url);
    }
}
