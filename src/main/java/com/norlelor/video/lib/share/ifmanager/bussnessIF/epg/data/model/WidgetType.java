/*
 * Integer constants that label card kinds and view kinds, grouped into numeric ranges: card ids
 * use 0 to 255, with -1 below and 254 and 255 at the top, and view ids start at 256 in hex blocks.
 * Every value here is distinct across all groups, so any one int identifies exactly one constant.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model;

public class WidgetType {
    /** type: define item types in app, id 0 - 255 **/
    public static final int TYPE_NONE = 0;

    /**
     * Being -1 keeps it outside the 0 to 255 card range, so it cannot clash with TYPE_NONE or any
     * real card id.
     */
    public static final int CARD_INVALID = -1; // none existed card id

    public static final int CARD_COVERFLOW = 1;

    public static final int CARD_ROUND_TITLE = 2;

    public static final int CARD_ROUND_NO_TITLE = 3;

    public static final int CARD_TWO_ROW_410 = 4;

    public static final int CARD_TWO_ROW_360 = 5;

    public static final int CARD_BASIC_410 = 6;

    public static final int CARD_BASIC_360 = 7;

    public static final int CARD_BASIC_250 = 8;

    public static final int CARD_VERTICAL_LIST = 9;

    public static final int CARD_VERTICAL_TIMELINE = 10;

    public static final int CARD_VERTICAL_RANK = 11;

    public static final int CARD_HORIZONTAL_LIST = 12;

    public static final int CARD_HORIZONTAL_TIMELINE = 13;

    public static final int CARD_HORIZONTAL_RANK = 14;

    public static final int CARD_TO_BE_ONLINE = 15;

    public static final int CARD_CAROUSEL = 16;

    public static final int CARD_SKEW = 17;

    public static final int CARD_SQUARE = 18;

    public static final int CARD_CHANNEL_LIST = 19;

    public static final int CARD_LOCAL_APP = 20;

    public static final int CARD_STORE_APP = 21;

    public static final int CARD_OPERATE_APP = 22;

    public static final int CARD_SETTING = 23;

    public static final int CARD_CAROUSEL_CHANNEL = 24;

    public static final int CARD_CAROUSEL_HISTORY = 25;

    public static final int CARD_SUBSCRIBE= 26;
    
    public static final int CARD_CAROUSEL_CLASSIFICATION = 27;

    public static final int CARD_CONFIG = 28;
    
    public static final int CARD_RECORD = 29;

    public static final int CARD_VIP = 30;
    
    public static final int CARD_BANNER_IMAGE_AD = 31;

    public static final int CARD_BANNER_RECOMMEND_APP = 32;
    
    /**
     * Card ids run consecutively from 1 to 33; new ones can take 34 up to 253 without reaching the
     * two reserved top values.
     */
    public static final int CARD_DETAIL_KNOWLEDGE = 33;

    /**
     * 0xfe is 254, one below CARD_LAST.
     */
    public static final int CARD_DUMMY = 0xfe; // dummy card

    /**
     * 0xff is 255, the top of the card range, so every card id, TYPE_NONE included, is at most
     * this value.
     */
    public static final int CARD_LAST = 0xff;

    /** type: define view types in app, id 256 - ... **/
    public static final int ITEM_APPS = 0x0101;
    
    /**
     * 0x301 is 769, which lies outside the 0x0101 to 0x0114 run declared around it and above every
     * other view id in this class.
     */
    public static final int CardList = 0x301; 

    public static final int ITEM_CAROUSEL = 0x0102;

    public static final int ITEM_CHANNEL_LIST = 0x0103;

    public static final int ITEM_CIRCLE = 0x0104;

    public static final int ITEM_COVER_FLOW = 0x0105;

    public static final int ITEM_DAILY_NEWS = 0x0106;

    public static final int ITEM_FUNCTION_ENTRY = 0x0107;

    public static final int ITEM_SEARCH_HISTORY = 0x0108; 

    public static final int ITEM_SKEW = 0x0109;

    public static final int ITEM_TITLE_IN = 0x010A;

    public static final int ITEM_TITLE_OUT = 0x010B;

    public static final int ITEM_CAROUSEL_CHANNEL = 0x010C;
    
    public static final int ITEM_FOCUS_IMAGE_AD = 0x010D;

    public static final int ITEM_SUBSCIBE = 0x010E;

    public static final int ITEM_CAROUSEL_CHANNEL_CLASSIFICATION = 0x010F;

    public static final int ITEM_CONFIG = 0x0110;

    public static final int ITEM_BANNER_IMAGE_AD = 0x0111;

    public static final int ITEM_BANNER_RECOMMEND_APP = 0x0112;

    public static final int ITEM_TITLE_OUT_STATIC_PLAYING_ICON = 0x0113;
    
    /**
     * 0x0114 is 276, the end of the consecutive run that begins at ITEM_APPS, 0x0101 or 257; the
     * next free value in that run is 0x0115.
     */
    public static final int ITEM_TXT_EPISODE   = 0x0114;

    /** type: define shelf view types in app, id 509 - 510 **/
    public static final int ITEM_LOADING = 0x01FD;

    public static final int ITEM_TEXTVIEW = 0x01FE;

    /** type: define setting item view types in app, id 524 - 538 **/
    public static final int ITEM_SETTING = 0x020C;

    public static final int ITEM_SETTING_ACCOUNT = 0x020D;

    public static final int ITEM_SETTING_UPGRADE = 0x020E;

    public static final int ITEM_SETTING_NETWORK = 0x020F;

    public static final int ITEM_SETTING_DISPLAY = 0x0210;

    public static final int ITEM_SETTING_COMMON = 0x0211;

    public static final int ITEM_SETTING_HELP = 0x0212;

    public static final int ITEM_SETTING_FEEDBACK = 0x0213;

    public static final int ITEM_SETTING_MULTISCREEN = 0x0214;

    public static final int ITEM_SETTING_WEIXIN = 0x0215;
    
    public static final int ITEM_SETTING_ABOUT = 0x0216;

    public static final int ITEM_SETTING_TAB_MANAGE = 0x0217;

    public static final int ITEM_SETTING_SECURITY = 0x0218;

    public static final int ITEM_SETTING_LOGOUT = 0x0219;

    public static final int ITEM_SETTING_PAGE = 0x021A;

    /**
     * The app ids below are 0x0126 to 0x012A, that is 294 to 298, so they fall in the general view
     * range and not in the setting range they follow.
     */
    public static final int ITEM_APP_NORMAL_LOCAL = 0x0128;

    public static final int ITEM_APP_NORMAL_SERVER = 0x0129;

    public static final int ITEM_APP_ALL = 0x0126;

    public static final int ITEM_APP_ALL_LAUNCHER = 0x012A;

    public static final int ITEM_APP_STORE = 0x0127;
}
