/*
 * Serializable link or button description in which every field is a String. Numeric-looking values
 * such as amount, aid, cid and vipType are therefore kept as text and need parsing before any
 * numeric use.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class LinkType implements Serializable{

    public String payautorenew;
    public String rightText;
    public String aid; //vip当前专辑id
    public String url;
    public String cid; //vip当前频道id
    public String vipType; //vip版本 1黄金vip，4至尊vip
    public String buttonText;
    public String buttonIcon;
    public String focusingIcon;
    public String type;
    public String amount;
    public String cashierUrl;
}
