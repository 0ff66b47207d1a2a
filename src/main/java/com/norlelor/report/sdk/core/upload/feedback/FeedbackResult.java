/*
 * Values parsed from a feedback server reply; every field starts null until a parser in this
 * package, which can reach the package-private ones, fills it.
 */
package com.norlelor.report.sdk.core.upload.feedback;

/**
 * 反馈的响应结果
 */
public final class FeedbackResult {

    /** 服务器返回的三级域名的CDN */
	public String cdnHost;
	String bitrate; // 服务器返回的bitrate
	String reportTime; // 上报时间
	String vid; // 上报的vrs的vid
	/** 请求deviceInfo接口返回的client-ip */
	public String clientIp;
	String rawSize; // 解压前的数据大小，压缩后的大小为同文件的size一致

	public FeedbackResult() {
		this.cdnHost = null;
		this.bitrate = null;
		this.reportTime = null;
		this.vid = null;
		this.clientIp = null;
		this.rawSize = null;
	}

}
