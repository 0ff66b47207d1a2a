package com.norlelor.tvapi.vrs.model;

import com.norlelor.tvapi.tv3.result.model.Coupon;

import java.io.Serializable;
import java.util.List;

/**
 * The user's coupons for one video on demand.
 */
public class VodInfo implements Serializable {
    public String total;
    public List<Coupon> couponList;
}
