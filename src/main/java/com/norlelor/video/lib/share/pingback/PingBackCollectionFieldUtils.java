package com.norlelor.video.lib.share.pingback;

/**
 * The fields that later pingbacks carry from where the user came: the home tab (name, index),
 * card and item index, the income source (s2 of the next page), the album playing now (c1, qpid),
 * the e of the detail page, the rfr and the voice page's type and e. Each is "" until set.
 */
public class PingBackCollectionFieldUtils {
    private static volatile String tabName = "";
    private static volatile String tabIndex = "";
    private static volatile String cardIndex = "";
    private static volatile String itemIndex = "";
    private static volatile String incomeSrc = "";
    private static volatile String preIncomeSrc = "";
    private static volatile String now_c1 = "";
    private static volatile String now_qpid = "";
    private static volatile String e = "";
    private static volatile String rfr = "";
    private static volatile String voicePageType = "";
    private static volatile String voicePageE = "";

    public static String getTabName() {
        return tabName;
    }

    public static void setTabName(String value) {
        tabName = value;
    }

    public static String getTabIndex() {
        return tabIndex;
    }

    public static void setTabIndex(String value) {
        tabIndex = value;
    }

    public static String getCardIndex() {
        return cardIndex;
    }

    public static void setCardIndex(String value) {
        cardIndex = value;
    }

    public static String getItemIndex() {
        return itemIndex;
    }

    public static void setItemIndex(String value) {
        itemIndex = value;
    }

    public static String getIncomeSrc() {
        return incomeSrc;
    }

    public static void setIncomeSrc(String value) {
        incomeSrc = value;
    }

    public static String getPreIncomeSrc() {
        return preIncomeSrc;
    }

    public static void setPreIncomeSrc(String value) {
        preIncomeSrc = value;
    }

    public static String getNow_c1() {
        return now_c1;
    }

    public static void setNow_c1(String value) {
        now_c1 = value;
    }

    public static String getNow_qpid() {
        return now_qpid;
    }

    public static void setNow_qpid(String value) {
        now_qpid = value;
    }

    public static String getE() {
        return e;
    }

    public static void setE(String value) {
        e = value;
    }

    public static String getRfr() {
        return rfr;
    }

    public static void setRfr(String value) {
        rfr = value;
    }

    public static String getVoicePageType() {
        return voicePageType;
    }

    public static void setVoicePageType(String value) {
        voicePageType = value;
    }

    public static String getVoicePageE() {
        return voicePageE;
    }

    public static void setVoicePageE(String value) {
        voicePageE = value;
    }
}
