/*
 * Joins the APM and log-record domain prefix contracts into one type.
 */
package com.norlelor.video.lib.share.domain;

import com.norlelor.report.sdk.domain.ILogRecordDomainPrefix;
import com.norlelor.video.apm.domain.IApmDomainPrefix;

public interface DomainPrefix extends IApmDomainPrefix, ILogRecordDomainPrefix {

}
