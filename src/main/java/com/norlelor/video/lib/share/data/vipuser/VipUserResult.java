/*
 * Envelope of a VIP user request: raw response, code, message, API address and the VipUser data.
 */
package com.norlelor.video.lib.share.data.vipuser;

import java.io.Serializable;

// VIP用户信息请求返回的json
public class VipUserResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public String response;

	// 返回码
	public String code = "";

	// 错误消息
	public String msg = "";

	// server对应的API地址
	public String url = "";

	public VipUser data;
}
