/*
 * Pairs each payee with its string code and returns that code from toString instead of the
 * constant name, so concatenation gives "1" or "2".
 */
package com.norlelor.tvapi.type;

/**
 * 收款设置，暂不支持动态运行时切换<br/>
 * 1：银河收款<br/>
 * 2：厂商收款<br/>
 */
public enum PayeeType {

	/**
	 * 1：银河收款
	 */
	YINHE("1"),
	
	/**
	 * 2：厂商收款
	 */
	GALA("2");
	
	private PayeeType(String value) {
		this.value = value;
	}
	private String value;
	
	@Override
	public final String toString(){
		return value;
	}
}
