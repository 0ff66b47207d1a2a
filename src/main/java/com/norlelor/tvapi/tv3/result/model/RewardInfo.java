/*
 * Reward details: description, order number and redeem code as strings, plus a long itemId.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class RewardInfo implements Serializable {
    public String rewardDescription;
    public String orderNo;
    public long itemId;
    public String redeemCode;
}
