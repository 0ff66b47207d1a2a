/*
 * Contract for running a request against a list of API hosts, either on the caller's thread or on
 * a worker pool, with the outcome sent to a ResultCallback.
 */
package com.norlelor.video.api.async;

import java.util.List;

public interface ApiCaller {
	public void setDelay(long millis);

	public void invoke(final String startWith, final List<String> apiList, ResultCallback callback, boolean relayGet);

	public void invokeAsync(final String startWith, final List<String> apiList, ResultCallback callback, boolean relayGet, String dataConverted);
}
