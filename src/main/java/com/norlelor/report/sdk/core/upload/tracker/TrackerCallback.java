/*
 * Receives the outcome of a tracker request: an error text or a response string.
 */
package com.norlelor.report.sdk.core.upload.tracker;

public abstract interface TrackerCallback
{
	public abstract void onFail(String error);

	public abstract void onSuccess(String response);
}
