/*
 * A single shared instance rewrites URLs: init installs a delegate, and getReplacedDomain forwards
 * to it, or returns the URL as given while none is set.
 */
package com.norlelor.report.sdk.domain;

public class DomainProvider implements ILogRecordDomainPrefix {
    private ILogRecordDomainPrefix replacer;

    private DomainProvider() {
    }

    public static DomainProvider getInstance() {
        return Holder.instance;
    }

    @Override
    public String getReplacedDomain(String url) {
        // Reads the field once so the null check and the call see the same delegate.
        ILogRecordDomainPrefix replacer = this.replacer;
        if (replacer != null) {
            return replacer.getReplacedDomain(url);
        }

        return url;
    }

    public void init(ILogRecordDomainPrefix domainReplacer) {
        replacer = domainReplacer;
    }

    //initialization-on-demand holder
    static class Holder {
        static final DomainProvider instance = new DomainProvider();
    }
}
