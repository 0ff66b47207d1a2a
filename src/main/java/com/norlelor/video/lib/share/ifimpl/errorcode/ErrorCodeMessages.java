/*
 * Maps service error codes to user-facing Chinese messages from a static table that is filled once
 * when the class loads. getMessage prefers the table text, then the caller's default, then a
 * generic retry message that embeds the code. isSuccessCode recognises only "C00000".
 */
package com.norlelor.video.lib.share.ifimpl.errorcode;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ErrorCodeMessages {
	private static final Map<String, String> MESSAGES = new HashMap<String, String>();
	
	/**
	 * For example, "C00001" returns the table text whatever the default is, while an unknown "X1"
	 * with default "" returns the generic text containing "(X1)". A null code finds nothing in the
	 * HashMap and falls through the same way.
	 */
	public static String getMessage(String code, String defaultMessage) {
		String msg = MESSAGES.get(code);
		if (!TextUtils.isEmpty(msg)) {
			defaultMessage = msg;
		}

		if (TextUtils.isEmpty(defaultMessage)) {
			defaultMessage = "一个小意外发生了(" + code + ")\n请稍后重试";
		}

		return defaultMessage;
	}
	
	public static boolean isSuccessCode(String code) {
		// equals is called on the literal, so a null code gives false.
		return "C00000".equals(code);
	}
	
	private static void initMessages() {
		MESSAGES.put("C00000", "OK");
		MESSAGES.put("C00001", "URL签名校验失败");
		MESSAGES.put("C00002", "服务器内部错误");
		MESSAGES.put("C00901", "参数校验失败");
		
		MESSAGES.put("A00001", "注册用户失败");
		MESSAGES.put("A00002", "设置手机号错误");
		MESSAGES.put("A00003", "取消用户失败");
		// The second put for A00003 replaces the first, so lookups return this text.
		MESSAGES.put("A00003", "设备退货失败");
		MESSAGES.put("A00004", "开通线下套餐失败");
		MESSAGES.put("A00005", "创建点播订单失败");
		MESSAGES.put("A00006", "创建直播订单失败");
		MESSAGES.put("A00007", "创建订单失败");
		MESSAGES.put("A00008", "查询订单失败");
		MESSAGES.put("A00009", "激活订单失败");
		MESSAGES.put("A00010", "查询商品快照信息失败");
		MESSAGES.put("A00011", "更新订单信息失败");
		MESSAGES.put("A00012", "设备保修失败");
		MESSAGES.put("A00013", "更新订单信息失败");
		
		MESSAGES.put("B00001", "验证码输入错误或已经过期，请重新输入");
		MESSAGES.put("B00002", "获取短信验证码失败");
		MESSAGES.put("B00003", "查询待领取黄金会员失败");
		MESSAGES.put("B00004", "直播鉴权失败");
		MESSAGES.put("B00005", "获取用户信息失败");
		MESSAGES.put("B00006", "验证码输入错误或已经过期，请重新输入");
		MESSAGES.put("B00007", "套餐信息查询失败");
		MESSAGES.put("B00008", "查询线上售卖套餐失败");
		MESSAGES.put("B00009", "您的账号存在风险，为保障您的安全，请重新登录");
		MESSAGES.put("B00010", "该手机号未注册，请输入购买本设备时使用的手机号");
		MESSAGES.put("B00011", "check直播频道失败");
		MESSAGES.put("B00012", "验证IP失败");
		MESSAGES.put("B00014", "设备鉴权失败");
		
		MESSAGES.put("B01001", "GET OPENID失败");
		
		MESSAGES.put("B02001", "创建套餐失败");
		MESSAGES.put("B02002", "更新套餐失败");
		
		MESSAGES.put("B02100", "创建角色失败");
		MESSAGES.put("B02101", "查询角色列表失败");
		MESSAGES.put("B02102", "查询角色信息失败");
		MESSAGES.put("B02103", "更新角色失败");
		MESSAGES.put("B02104", "删除角色失败");
		MESSAGES.put("B02105", "查询权限列表失败");
		MESSAGES.put("B02106", "创建用户失败");
		MESSAGES.put("B02107", "登录失败");
		MESSAGES.put("B02108", "查询失败");
		MESSAGES.put("B02109", "删除失败");
		MESSAGES.put("B02110", "未登录");
		MESSAGES.put("B02111", "权限校验失败");
		MESSAGES.put("B02112", "更新用户信息失败");
		
		MESSAGES.put("B03001", "单频道划价失败");
	}
	
	static {
		// Runs after MESSAGES is initialised because static initialisers run in textual order, so
		// initMessages never sees a null map.
		initMessages();
	}
}
