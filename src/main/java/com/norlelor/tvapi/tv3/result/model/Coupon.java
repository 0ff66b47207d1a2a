/*
 * Serializable coupon record with supported amounts, a deadline held as a long, an applicable kind
 * and a status.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;
import java.util.List;

public class Coupon implements Serializable {
	public List<Integer> supportAmounts;// 支持的vip开通的时间因为每个卡券面额不一样，相对应的可抵扣的vip开通的时间也有差异的
	public long deadlineTime;
	public String suitableAmount;// 适用的vip种类
	public int status;
}
