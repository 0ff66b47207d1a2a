/*
 * Holds one error-config entry, with module, code and type all kept as strings, filled either from
 * parsed JSON or through the three-argument constructor.
 */
package com.norlelor.video.app.player.error;

public class ErrorConfigInfo {
	private String module;
	private String code;
	private String type;

	/**
	 * The empty constructor lets the JSON parser create an instance and then fill it through the
	 * setters.
	 */
	public ErrorConfigInfo(){
		
	}

	public String getCode() {
		return code;
	}

	public String getModule() {
		return module;
	}

	public String getType() {
		return type;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "ErrorConfigInfo{" +
				"module='" + module + '\'' +
				", code='" + code + '\'' +
				", type='" + type + '\'' +
				'}';
	}

	public ErrorConfigInfo(String module, String code, String type) {
		this.module = module;
		this.code = code;
		this.type = type;
	}
}
