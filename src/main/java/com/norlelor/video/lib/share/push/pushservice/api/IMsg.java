/*
 * Serializable push message holding an id, a type, text content and a send time.
 */
package com.norlelor.video.lib.share.push.pushservice.api;

import java.io.Serializable;

public class IMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public int type;
	public String content;
	public int agenttype;
	public long sendtime;
}
