/*
 * Carries one feedback report's details as public fields, storing type and entry as the text their
 * toString returns.
 */
package com.norlelor.report.sdk.core.upload.feedback;

/** 反馈的信息类 */
public final class FeedbackInfo {
	
	public String type;
	public String entry;
	public String content;
	public String ip;
	public String fbClass;
	public String contact; // 用户联系方式
	public String extraInfo;
	public String extraData;
	public String extraParam;
	/** Sent with the feedback form; useDefaultServer picks the f4v speed test over the ts one. */
	public String playerVersion;
	public String videoId;
	public String videoTitle;
	public String categoryId;
	public String record;
	public String speedTestExtra;
	public boolean useDefaultServer;
	private String reserved;
	/** 反馈开关，true-打开，false-关闭 */
	public boolean feedbackEnabled;

	/**
	 * The defaults set first are overwritten by the arguments for type, entry, content, ip,
	 * fbClass and contact, so only the extra fields and reserved keep their empty strings; a null
	 * type or entry throws NullPointerException from toString.
	 */
	public FeedbackInfo(FeedbackType type, FeedbackEntry entry,
			String content, String ip, String fbClass, String contact) {
		this.reserved = "";
		this.extraInfo = "";
		this.extraData = "";
		this.extraParam = "";
		this.type = FeedbackType.COMMON.toString();
		this.entry = FeedbackEntry.DEFAULT.toString();
		this.content = "";
		this.ip = "";
		this.fbClass = "";
		this.contact = "";
		this.feedbackEnabled = true;

		this.entry = entry.toString();
		this.type = type.toString();
		this.content = content;
		this.ip = ip;
		this.fbClass = fbClass;
		this.contact = contact;
		// Feedback is switched off only for the SYSTEM_PLAYER entry.
		this.feedbackEnabled = (entry != FeedbackEntry.SYSTEM_PLAYER);
	}
	
}
