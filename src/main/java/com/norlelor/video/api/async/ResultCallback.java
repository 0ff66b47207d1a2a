/*
 * Per-call hooks: two converters that run before the request, then one report of either the result
 * or an error.
 */
package com.norlelor.video.api.async;

import java.util.List;

public interface ResultCallback {

	String convert(String request);

	List<String> convertAll(List<String> domains);

	void onResult(String data, String tag, List<Integer> errorCodes);

	void onError(Exception e, String tag, String data, List<Integer> errorCodes);

}
