/*
 * Pairs a data endpoint URL with the parser for its response body.
 */
package com.norlelor.report.sdk.core.upload.feedback;

public interface FeedbackProvider {
	String getUrl();

	FeedbackResult parse(String response);
}
