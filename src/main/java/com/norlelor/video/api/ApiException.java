/*
 * Carries the details of a failed API call: an error code, a secondary code, the HTTP status, the
 * request URL, the class name of an underlying exception, and parse and request timings. The
 * constructors fill progressively more of these fields, and setters add the rest afterwards. Every
 * string field starts as empty text, not null, so any string getter can be read without a null
 * check; requestTimes stays null until setRequestTimes receives a non-empty list.
 */
package com.norlelor.video.api;

import java.util.ArrayList;
import java.util.List;

/**
 * TV平台Server API接口异常类。请注意查看返回的HTTP状态码以及原始数据，其中错误描述见code。
 */
public class ApiException extends Exception {
	private static final long serialVersionUID = 1L;

	/** API返回的错误代码 */
	private String code = "";

  /**
   * Secondary error code; no constructor sets it, only setCode2 writes it and getCode2 reads it
   * back.
   */
  private String secondaryCode = "";

  private String httpCode = "";

	/**
	 * URL of the request that failed; the response handlers pass the URL that was built for the
	 * request.
	 */
	private String url = "";

	/** 异常类名 */
	private String exceptionClassName = "";

	/** 内部异常信息 */
	private String detailMessage = "";

	/** Api返回数据解析耗时 */
	private int parseTime = 0;

	/** 网络、解析过程中的耗时 */
	private List<Integer> requestTimes;
	
	/**接口名称*/
	private String apiName = "";

  /* ===== Constructors ===== */
  public ApiException(String message) {
    super(message);
  }

  public ApiException(String message, String code) {
    super(message);
    this.code = code;
  }

  public ApiException(String message, String code, String httpCode, String url) {
    super(message);
    this.code = code;
    this.httpCode = httpCode;
    this.url = url;
  }

  /**
   * The response handlers pass e.getClass().toString() as clazz, so the stored name carries Java's
   * "class " prefix.
   */
  public ApiException(String message, String code, String httpCode, String url,
                      String clazz) {
    super(message);
    this.code = code;
    this.httpCode = httpCode;
    this.url = url;
    this.exceptionClassName = clazz;
  }

  /* ===== Getters ===== */
  public String getApiName() {
    return apiName;
  }

  public String getCode() {
    return code;
  }

  public String getCode2() {
    return secondaryCode;
  }

  public String getDetailMessage() {
    return detailMessage;
  }

  public String getExceptionClassName() {
		return exceptionClassName;
	}

	/** 请求的HTTP响应码 */
	public String getHttpCode() {
		return httpCode;
	}

	public int getParseTime() {
		return parseTime;
	}

	/**网络、解析耗时**/
	public List<Integer> getRequestTimes() {
		return requestTimes;
	}

	/** 请求的接口地址 */
	public String getUrl() {
		return url;
	}

	/*===== Setters ===== */
	public void setApiName(String api) {
		apiName = api;
	}

  public void setCode2(String code2) {
    this.secondaryCode = code2;
  }

  public void setDetailMessage(String detailMessage) {
    this.detailMessage = detailMessage;
  }

  public void setParseTime(int parseTime) {
    this.parseTime = parseTime;
  }

  /**
   * Copies element by element, so later changes to the caller's list do not show up here; a null
   * or empty argument keeps the previous value instead of clearing it.
   */
  public void setRequestTimes(List<Integer> requestTimes) {
    if (requestTimes != null && requestTimes.size() > 0) {
      this.requestTimes = new ArrayList<Integer>(requestTimes.size());
      for (int requestTime : requestTimes) {
        this.requestTimes.add(requestTime);
      }
    }
  }
}
