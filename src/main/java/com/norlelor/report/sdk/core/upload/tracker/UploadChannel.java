/*
 * Contract for a channel that parses its tracker's log format and names its upload address.
 */
package com.norlelor.report.sdk.core.upload.tracker;

public abstract interface UploadChannel
{
	public abstract ParsedRecord parse(String log);

	public abstract String getUrl();
}
