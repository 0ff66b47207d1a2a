package com.norlelor.video.lib.framework.job;

public final class JobError {
	private final String code;
	private final String message;

	public JobError(String code) {
		this(code, null , null, null);
	}

	/**
	 * Only code and inDepthMessage are kept; niceMessage and errorDocumentUrl are accepted but not
	 * stored.
	 */
	public JobError(String code, String niceMessage, String inDepthMessage,
			String errorDocumentUrl) {
		this.code = code;
		this.message = inDepthMessage;
	}

	@Override
	public String toString() {
		return "JobError(mCode=[" + this.code + "], mMessage=[" + this.message
				+ "])";
	}
}
