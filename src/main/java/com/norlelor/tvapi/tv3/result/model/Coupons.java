/*
 * Serializable wrapper holding a list of Coupon records, null until assigned.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;
import java.util.List;

public class Coupons implements Serializable {
	public List<Coupon> couponList;
}
