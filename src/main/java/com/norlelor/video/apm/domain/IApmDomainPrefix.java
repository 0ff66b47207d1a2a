package com.norlelor.video.apm.domain;

/**
 * Rewrites an APM report server's domain (set through Apm.setDomainPrefix).
 */
public interface IApmDomainPrefix {
    String getReplacedDomain(String url);
}
