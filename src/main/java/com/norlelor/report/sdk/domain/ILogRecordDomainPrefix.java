package com.norlelor.report.sdk.domain;

/**
 * Rewrites a report server URL, e.g. to another domain prefix; installed through
 * XLogCore.setDomainProvider.
 */
public interface ILogRecordDomainPrefix {
    String getReplacedDomain(String url);
}
