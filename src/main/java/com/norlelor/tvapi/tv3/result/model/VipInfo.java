/*
 * VIP status record in which every field is a string except deadline, which is a nested DeadLine
 * object.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class VipInfo implements Serializable {
    public String level;
    public String type;
    public String payType;
    public String surplus;
    public String status;
    public String autoRenew;
    public String vipType;
    public DeadLine deadline;
}
