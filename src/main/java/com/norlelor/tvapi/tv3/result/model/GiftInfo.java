/*
 * Plain serializable gift record with no methods or checks. It holds integer ids, kind, type, rule
 * bounds, sign-day count and status, plus string copy, tips, codes and picture fields. Nothing
 * here ties giftRuleMin to giftRuleMax.
 */
package com.norlelor.tvapi.tv3.result.model;

import java.io.Serializable;

public class GiftInfo implements Serializable {
    public String copyWriting;
    public int    giftId;
    public int    giftKind;
    public String giftPicPackage;
    public int    giftRule;
    public int    giftRuleMax;
    public int    giftRuleMin;
    public String giftTips;
    public int    giftType;
    public String localGiftId;
    public String raffleCode;
    public int    signDays;
    public int    status;

    /**
     * All remaining fields are strings with no initialiser, so each stays null until assigned.
     */
    public String showPic;
    public String promptPic;
    public String succPic;
    public String tomorrowPic;
    public String giftPropagateDesc;
    public String giftPropagatePic1;
    public String giftPropagatePic2;
    public String giftCopywriting;
    public String exitPic;
    public String exitPicNew;
    public String exitDialogPic;
}
