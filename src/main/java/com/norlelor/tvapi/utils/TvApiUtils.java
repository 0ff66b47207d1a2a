/*
 * Provides request helpers: a null check that throws NullPointerException with the given message,
 * a process-wide call counter, and a request id built from the time, the device MAC, random
 * characters and an MD5 of the user name.
 */
package com.norlelor.tvapi.utils;

import com.norlelor.tvapi.config.TvApiConfig;

import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求处理工具<br/>
 */
public class TvApiUtils {

	/**
	 * 字符集：UTF-8
	 */
	public static final Charset UTF_8 = Charset.forName("UTF-8");
	
	private static AtomicInteger callCounter = new AtomicInteger(0);
	public static <T> T checkNotNull(T reference, String errorMessage) {
	    if (reference == null) {
	      throw new NullPointerException(errorMessage);
	    }
	    return reference;
	}
	
	/**
	 * 获取请求ID<br/>
	 * 
	 * @return 请求ID
	 */
	public static int getCallId() {
		
		// Ids start at 1 and rise by one per call, and AtomicInteger keeps them distinct across
		// threads.
		return callCounter.incrementAndGet();
	}
	
	private static String RANDOM = "0123456789abcdefghigklmnopqrstuvwxyz";
	
	/**
	 * 生成requestId格式：
	 * 毫秒时间戳_device_rid_msg.md5ecode
	 * @param userName 参与md5计算的内容
	 * @return requestId
	 */
	public static String getRequestId(String userName) {
		String rid = "";
		String tmp = RANDOM;
		int n = 10;
		// Draws 10 characters and removes every copy of each drawn character from tmp, so no
		// character repeats within rid.
		for (int i = 0; i < n; i++) {
			int len = tmp.length();
			int rand = (int) Math.floor((Math.random() * len));
			String char1 = String.valueOf(tmp.charAt(rand));
			rid += char1;
			tmp = tmp.replaceAll(char1, "");
		}
		String ts = System.currentTimeMillis()+"";
		String device = TvApiConfig.get().getMac();
		String msg = StringUtils.md5(userName);
		String requestId = ts + "_" + device + "_" + rid + "_" + msg;
		return requestId;
	}
}
