/*
 * Describes one gift as parsed from the activity-detail response. Its type, kind and rule values
 * are plain ints, and isGiftLegal decides whether TVApiProvider keeps a gift in the result list.
 */
package com.norlelor.video.lib.share.ifimpl.api.model;

public class Gift {
    /**
     * The three gift types accepted by isGiftLegal; any other giftType value is rejected.
     */
    public static final int TYPE_VIP = 1;
    public static final int TYPE_VOUCHER = 2;
    public static final int TYPE_LOTTERY = 3;

    public int giftId;
    public int signDays;
    public int status;
    public int giftType;        //礼物类型；1=会员；2=代金券；3=抽奖
    public String copyWriting;
    public String exitPic;
    public String promptPic;
    public String exitPicNew;   //退屏弹窗图
    public String tomorrowPic;  //明日预览图链接
    public int giftKind;        //礼物种类；1=1n；2=50%-n
    public int giftRule;        //礼物规则；1=1个；2=1至n个

    public int giftRuleMin;     //礼物最小个数
    public int giftRuleMax;     //礼物最大个数

    public String localGiftId;
    public String raffleCode;       //抽奖码
    public String succPic;          //领取成功图
    public String showPic;          //详情页展示图
    public String exitDialogPic;    //退屏弹窗一张图用于抽奖弹窗

    public String giftTips;                 // 提示框标题
    public String giftPropagatePic1;        // 弹框背景图
    public String giftPropagatePic2;        // 弹框说明内容示意图
    public String giftPropagateDesc;        // 弹框说明文字内容
    /**
     * Not filled by parseGift, so it stays null unless set elsewhere.
     */
    public String giftTextInfo;

    /**
     * Also not set by parseGift and starts false.
     */
    public boolean isLotteryDraw = false;

    public String giftCopywriting;
    public String giftPicPackage;
    /**
     * Both download flags start false and are not set by parseGift.
     */
    public boolean zipDownloadSuccessful = false;
    public boolean textInfoDownloadSuccessful = false;

    /**
     * True only for types 1, 2 and 3, so a missing giftType (0) or any unknown type gives false.
     */
    public boolean isGiftLegal() {
        return giftType == TYPE_VIP || giftType == TYPE_VOUCHER || giftType == TYPE_LOTTERY;
    }

    @Override
    public String toString() {
        return "Gift{" +
                "giftId=" + giftId +
                ", signDays=" + signDays +
                ", status=" + status +
                ", giftType=" + giftType +
                ", copyWriting='" + copyWriting + '\'' +
                ", exitPic='" + exitPic + '\'' +
                ", promptPic='" + promptPic + '\'' +
                ", exitPicNew='" + exitPicNew + '\'' +
                ", tomorrowPic='" + tomorrowPic + '\'' +
                ", giftKind=" + giftKind +
                ", giftRule=" + giftRule +
                ", giftRuleMin=" + giftRuleMin +
                ", giftRuleMax=" + giftRuleMax +
                ", localGiftId='" + localGiftId + '\'' +
                ", raffleCode='" + raffleCode + '\'' +
                ", succPic='" + succPic + '\'' +
                ", showPic='" + showPic + '\'' +
                ", exitDialogPic='" + exitDialogPic + '\'' +
                ", giftTips='" + giftTips + '\'' +
                ", giftPropagatePic1='" + giftPropagatePic1 + '\'' +
                ", giftPropagatePic2='" + giftPropagatePic2 + '\'' +
                ", giftPropagateDesc='" + giftPropagateDesc + '\'' +
                ", isLotteryDraw=" + isLotteryDraw +
                '}';
    }
}
