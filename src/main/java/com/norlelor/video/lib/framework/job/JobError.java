/*
 * Immutable record of a job failure. Only the code, the in-depth message and the exception are
 * stored: getMessage returns inDepthMessage, and niceMessage and errorDocumentUrl are accepted but
 * not kept. The shorter constructors pass null for what they omit, and toString shows only the
 * code and message.
 */
package com.norlelor.video.lib.framework.job;

public final class JobError {
	private final String code;
	private final String message;
	private final Throwable exception;

	public JobError(String code) {
		this(code, null , null, null);
	}

	public JobError(String code, String niceMessage, String inDepthMessage,
			String errorDocumentUrl) {
		this(code, niceMessage, inDepthMessage, errorDocumentUrl, null);
	}

	public JobError(String code, String niceMessage, String inDepthMessage,
			String errorDocumentUrl, Throwable exception) {
		this.code = code;
		this.message = inDepthMessage;
		this.exception = exception;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public Throwable getException() {
		return exception;
	}

	@Override
	public String toString() {
		return "JobError(mCode=[" + this.code + "], mMessage=[" + this.message
				+ "])";
	}
}
