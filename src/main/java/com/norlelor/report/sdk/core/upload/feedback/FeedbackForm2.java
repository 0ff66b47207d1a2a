/*
 * Holds feedback form fields as an ordered string map that FeedbackSender2.sendForm posts as JSON;
 * the constants name the map keys the form can carry.
 */
package com.norlelor.report.sdk.core.upload.feedback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 根据可能的接口参数统一设置属性.
 */
public final class FeedbackForm2 {
    /**
     * Key names for params; within this class only the ip key is read, by getIp.
     */
    private final String ticket = "ticket";
	private final String entryClass = "entry_class";
	private final String fbClass = "fb_class";
	private final String ip = "ip";
	private final String EMAIL = "email";
	private final String content = "content";
	private final String PHONE = "phone";
	private final String uplevelUrl = "uplevel_url";
	private final String vId = "v_id";
	private final String vTitle = "v_title";
	private final String flashSound = "flash_sound";
	private final String flashVersion = "flash_version";
	private final String record = "record";
	private final String speedTest = "speed_test";
	private final String loginEmail = "login_email";
	private final String CITY = "city";
	private final String COUNTRY = "country";
	private final String isp = "isp";
	private final String province = "province";
	private final String inputCity = "input_city";
	private final String inputCountry = "input_country";
	private final String inputIsp = "input_isp";
	private final String inputProvince = "input_province";
	private final String playerVersion = "player_version";
	private final String categoryId = "category_id";
	private final String feedbackContent = "feedbackContent";
	private final String ieVersion = "ie_version";
	
	/** 表单的数据集合 */
	public Map<String, String> params = null;

	/**
	 * LinkedHashMap keeps keys in insertion order, so they are iterated in the order they were
	 * set; sendForm posts the map only when it holds both entry_class and fb_class.
	 */
	public FeedbackForm2() {
		this.params = new LinkedHashMap<String, String>();
	}

	/**
	 * Returns null when no ip key is set; sendForm copies a non-empty value into
	 * UploadResult.data.
	 */
	public final String getIp() {
		return this.params.get(this.ip);
	}	

}
