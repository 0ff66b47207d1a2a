/*
 * Base type for a parsed API reply, holding the return code, message, raw JSON and timing data.
 * isSuccessfull and isFailed both look only at code, and they give opposite answers for every
 * value, including null.
 */
package com.norlelor.video.api;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有TV平台API对象基类。
 */
public class ApiResponse {
	/**
	 * API返回代码。
	 */
	public String code;
	/** API返回信息。 */
	public String msg;

	/** Api返回数据解析耗时 */
	private int parseTime = 0;

	/** 网络、解析过程中的耗时 */
	private List<Integer> requestTimes;

	/** API返回的原始JSON数据 */
	public String json;


	/**返回数据是否无错误
	 * 返回码以N开头或为A00000时视为成功。
	 * */
	public boolean isSuccessfull() {
		// A code starting with "N" (for example "N00001") or exactly "A00000" is a success; null,
		// or "A00001", is not.
		return code != null
				&& (code.startsWith("N") || code.equals("A00000"));
	}

	/**返回数据是否有错误
	 * 返回码为null、以E开头或不以N开头且不为A00000时视为失败。
	 **/
	public boolean isFailed() {
		// The exact opposite of isSuccessfull: "A00000" is not a failure.
		if(code==null)
			return true;
		if(code.startsWith("E"))
			return true;
		if(!code.startsWith("N") && !code.equals("A00000"))
			return true;
		return false;
	}
	
	/** 获取返回代码 */
	public String getCode() {
		return this.code;
	}

	/** 获取返回错误信息 */
	public String getMsg() {
		return msg;
	}

	public int getParseTime() {
		return parseTime;
	}

	/**网络、解析耗时**/
	public List<Integer> getRequestTimes() {
		return requestTimes;
	}

	/*===== Setters ===== */
	/** 设置返回代码 */
	public void setCode(String code) {
		this.code = code;
	}

	/** 设置接口返回错误信息 */
	public void setMsg(String failureMessage) {
		this.msg = failureMessage;
	}

	public void setParseTime(int parseTime) {
		this.parseTime = parseTime;
	}

	public void setRequestTimes(List<Integer> requestTimes) {
		// Takes a private copy of the list; a null or empty argument leaves the current value
		// unchanged.
		if (requestTimes != null && requestTimes.size() > 0) {
			this.requestTimes = new ArrayList<Integer>(requestTimes.size());
			for (int requestTime : requestTimes) {
				this.requestTimes.add(requestTime);
			}
		}
	}


}
