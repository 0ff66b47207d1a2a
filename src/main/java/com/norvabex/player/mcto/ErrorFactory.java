/*
 * Turns error codes from the network layer and from the dispatch service into readable messages,
 * and builds and logs player errors. Numeric codes are looked up in a shared table, while dispatch
 * codes prefixed with D are matched by a fixed chain of comparisons. Each lookup falls back to its
 * own unknown-error string. All members are static, and the class keeps no state beyond that
 * table.
 */
package com.norvabex.player.mcto;

import android.text.TextUtils;

import com.norvabex.base.utils.Logger2;

public class ErrorFactory {

	/**
	 * Each row is a pair: the code as a decimal string at index 0 and its Chinese description at
	 * index 1. Rows are scanned in order and the first match wins, so a duplicated code would only
	 * ever return its earlier message. No row holds 0, which checkQtpCodeSucceed treats as
	 * success.
	 */
	public static String CODE_MSG_ARRAY[][] = {
		{"510",	"tcp/ssl握手失败触发连接超时"},
		{"511",	"握手成功但是下载数据超时"},
		{"512",	"转入HTTPDNS兜底逻辑时访问超时"},
		{"500",	"访问过程中用户主动取消"},
		{"501",	"访问成功拿到结果但是结果异常被劫持"},
		{"502",	"QTPDNS失败"},
		{"28",	"超时，访问过程中超过限定的超时时间"},
		{"6",	"DNS解析失败"},
		{"7",	"连接失败"},
		{"56",	"接收数据失败"},
		{"52",	"没收到任何东西"},
		{"92",	"HTTP2 流错误"},
		{"18",	"仅收到部分文件"},
		{"35",	"SSL错误"},
		{"16",	"HTTP2错误"},
		{"3",	"URL格式错误，属于调用方代码bug"},
		{"23",	"写数据错误，一般是请求body和请求header不一致，属于调用方代码bug"},
		{"60",	"CA证书错误，设置的证书路径可能不对"},
		{"51",	"认证或者指纹错误"},
		{"43",	"函数参数错误，函数使用了不正确的参数调用，属于调用方代码bug"},
		{"55",	"发送数据错误"},
		{"27",	"内存满"},
		{"1",	"URL协议格式错误，属于调用方代码bug"},
		{"77",	"CA证书文件内容错误，非法格式"},
		{"48",	"设置了非法的libcurl访问配置参数，属于调用方代码bug"},
		{"58",	"SSL本地认证错误"},
		{"10",	"FTP请求被拒绝，属于调用方代码bug，不支持FTP请求"},
		{"20",	"无效错误码，不应该出现"},
	};

	/**
	 * Passes the arguments straight to the MctoPlayerError constructor in the same order. It adds
	 * no checks and no logging, so call printErrorInfo separately if the error should also reach
	 * the log.
	 */
	public static MctoPlayerError createMctoError(int type, int subtype, String details, String extInfo, Object object) {
		return new MctoPlayerError(type, subtype, details, extInfo, object);
	}

	public static String getQtpErrMsgByCode(String code) {
		// Linear scan in which equals is called on the table entry, so a null code matches nothing
		// instead of throwing. Matching is exact text: "28" returns the timeout message, while
		// "028" or " 28" falls through to the fallback.
		for (String codeMsg[] : CODE_MSG_ARRAY) {
			if (codeMsg[0].equals(code)) {
				return codeMsg[1];
			}
		}
		// Also returned for "0" and for any code missing from the table. This text differs from
		// the fallback of getDispatchErrMsgByCode.
		return "UnKnow Error.";
	}

	public static boolean checkQtpCodeSucceed(String code) {
		// Null or empty gives false without parsing. Otherwise the code must be a plain decimal
		// integer: "0" and "00" give true and "28" gives false. A non-numeric value such as
		// "D1001" or " 0" makes Integer.parseInt throw NumberFormatException.
		return !TextUtils.isEmpty(code) && Integer.parseInt(code) == 0;
	}

	public static String getDispatchErrMsgByCode(String code) {
		// Each comparison puts the literal first, so a null code is safe and reaches the final
		// branch. Matching is case-sensitive, so "d1001" is unknown.
		if ("D1001".equals(code)) {
			return "选择idc失败";
		} else if ("D1002".equals(code)) {
			return "选择cache失败";
		} else if ("D1003".equals(code)) {
			return "本地vip秘钥缺失";
		} else if ("D1007".equals(code)) {
			return "获取client ip失败";
		} else if ("D1008".equals(code)) {
			return "调度策略错误（找不到调度策略或服务IDC）";
		} else if ("D1009".equals(code)) {
			return "更新CDN统计数据失败";
		} else if ("D1010".equals(code)) {
			return "计算码率失败";
		} else if ("D1011".equals(code)) {
			return "生成cdn key失败";
		} else if ("D1013".equals(code)) {
			return "iocp调度失败，并且下沉区域不能访问vcdn";
		} else if ("D2001".equals(code)) {
			return "qd_sc校验失败";
		} else if ("D2002".equals(code)) {
			return "qd_scc校验失败";
		} else if ("D2003".equals(code)) {
			return "t参数校验失败";
		} else if ("D2004".equals(code)) {
			return "ibt参数校验失败";
		} else if ("D2005".equals(code)) {
			return "v参数校验失败";
		} else if ("D2006".equals(code)) {
			return "qd_tm校验失败。鉴权时间有效期：ts 12小时，mp4 12小时，f4v 24 小时，live 24小时";
		} else if ("D2007".equals(code)) {
			return "t参数中时间校验失败";
		} else if ("D2008".equals(code)) {
			return "dis_key校验失败";
		} else if ("D2101".equals(code)) {
			return "无效的uri（长度不符，或路径不符合规则）";
		} else if ("D2102".equals(code)) {
			return "无效的qd_src";
		} else if ("D2103".equals(code)) {
			// Many messages from here on end with a tab character. The tab is part of the returned
			// string and shows up in logs or UI unless it is trimmed.
			return "无效的qd_tm\t";
		} else if ("D2104".equals(code)) {
			return "无效的qd_ip\t";
		} else if ("D2105".equals(code)) {
			return "无效的qd_sc\t";
		} else if ("D2106".equals(code)) {
			return "无效的qd_uid\t";
		} else if ("D2107".equals(code)) {
			return "无效的qd_vip\t";
		} else if ("D2108".equals(code)) {
			return "无效的qd_k\t";
		} else if ("D2109".equals(code)) {
			return "无效的qd_aid\t";
		} else if ("D2110".equals(code)) {
			return "无效的qd_scc\t";
		} else if ("D2111".equals(code)) {
			return "无效的qd_tvid\t";
		} else if ("D2112".equals(code)) {
			return "无效的qd_vipres\t";
		} else if ("D2113".equals(code)) {
			return "无效的qd_index\t";
		} else if ("D2114".equals(code)) {
			return "无效的qd_start\t";
		} else if ("D2115".equals(code)) {
			return "无效的qd_vipdyn\t";
		} else if ("D2116".equals(code)) {
			return "无效的charge鉴权参数(QY00001, cid, vid, t)\t";
		} else if ("D2117".equals(code)) {
			return "charge鉴权参数太长(QY00001, cid, vid, t)，超过256\t";
		} else if ("D2118".equals(code)) {
			return "无效的ptime\t";
		} else if ("D2119".equals(code)) {
			return "无效的t参数\t";
		} else if ("D2120".equals(code)) {
			return "qd_index太长，超过256\t";
		} else if ("D2121".equals(code)) {
			return "无效的ibt参数\t";
		} else if ("D2122".equals(code)) {
			return "无效的pv参数（取值范围0.1, 0.2）\t";
		} else if ("D2123".equals(code)) {
			return "drm解密失败\t";
		} else if ("D2124".equals(code)) {
			return "获取一致性哈希uri失败\t";
		} else if ("D2125".equals(code)) {
			return "禁止外网访问调度指定ip参数\t";
		} else if ("D2126".equals(code)) {
			return "无效的dis_key参数\t";
		} else if ("D2127".equals(code)) {
			return "无效的client ip（IOCP回源策略，不存在对应的IOCP出口ip）\t";
		} else if ("D2128".equals(code)) {
			return "禁止外网访问该接口\t";
		} else if ("D2129".equals(code)) {
			return "无效的IOCP Location-Flag\t";
		} else if ("D2130".equals(code)) {
			return "无效的IOCP XFF\t";
		} else if ("D2131".equals(code)) {
			return "无效的cache id\t";
		} else if ("D3001".equals(code)) {
			return "qd_sc校验失败\t";
		} else if ("D3002".equals(code)) {
			return "qd_scc校验失败\t";
		} else if ("D3003".equals(code)) {
			return "t参数鉴权失败\t";
		} else if ("D3004".equals(code)) {
			return "qd_tm校验失败，有效时间24小时\t";
		} else if ("D3005".equals(code)) {
			return "t参数中时间校验失败\t";
		} else if ("D3101".equals(code)) {
			return "无效的uri\t";
		} else if ("D3102".equals(code)) {
			return "无效的qd_sc\t";
		} else if ("D3103".equals(code)) {
			return "无效的qd_scc\t";
		} else if ("D3104".equals(code)) {
			return "无效的qd_tm\t";
		} else if ("D3105".equals(code)) {
			return "无效的qd_ip\t";
		} else if ("D3106".equals(code)) {
			return "无效的qd_vip\t";
		} else if ("D3107".equals(code)) {
			return "无效的qd_uid\t";
		} else if ("D3108".equals(code)) {
			return "无效的qd_tvid\t";
		} else if ("D3109".equals(code)) {
			return "无效的qd_src\t";
		} else if ("D3110".equals(code)) {
			return "无效的qd_vipres\t";
		} else if ("D3111".equals(code)) {
			return "无效的charge鉴权参数(QY00001, qd_tvid, t)\t";
		} else if ("D3112".equals(code)) {
			return "charge鉴权参数太长(QY00001, qd_tvid, t)，超过256\t";
		} else if ("D3113".equals(code)) {
			return "无效的t参数\t";
		} else if ("D3114".equals(code)) {
			return "批量调度器接口通过post数据给调度器\t";
		} else if ("D3115".equals(code)) {
			return "批量调度器接口post数据需要符合接口定义规范\t";
		} else if ("D4001".equals(code)) {
			return "tm校验失败\t";
		} else if ("D4002".equals(code)) {
			return "sc校验失败\t";
		} else if ("D4101".equals(code)) {
			return "无效的URI\t";
		} else if ("D4102".equals(code)) {
			return "无效的tk参数\t";
		} else if ("D4103".equals(code)) {
			return "tk参数解密失败\t";
		} else if ("D4104".equals(code)) {
			return "无效的ip\t";
		} else if ("D4105".equals(code)) {
			return "无效的tm\t";
		} else if ("D4106".equals(code)) {
			return "无效的tvid\t";
		} else if ("D4107".equals(code)) {
			return "无效的ybid\t";
		} else if ("D4108".equals(code)) {
			return "无效的sc\t";
		} else if ("D8004".equals(code)) {
			return "uid被封禁\t";
		} else if ("D8005".equals(code)) {
			return "qd_ip被封禁\t";
		} else if ("D8006".equals(code)) {
			return "ip被封禁\t";
		} else if ("D8012".equals(code)) {
			return "禁止的请求\t";
		} else {
			return "Unknow Error !";
		}
	}

	public static void printErrorInfo(int type, int subtype, String details,
			String extinfo) {
		// Logs one line through Logger2.error, naming the business via
		// MctoPlayerError.businessToStr(type) and printing subtype under the label type. A null
		// details or extinfo appears as the text null.
		Logger2.error("MctoPlayerError{business=" + MctoPlayerError.businessToStr(type) + ", type=" + subtype
				+ ", details='" + details + "', extend_info='" + extinfo + "'}");
	}
}
