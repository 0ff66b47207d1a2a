/*
 * Serializable signal message with id, domain, user, content, creation time and ttl.
 */
package com.norlelor.video.lib.share.push.pushservice.api;

import java.io.Serializable;

public class SignalMessage implements Serializable {
	public String messageId;
	public String domain;
	public String user;
	public String bid;
	public String content;
	public long createTime;
	public long ttl;
}
