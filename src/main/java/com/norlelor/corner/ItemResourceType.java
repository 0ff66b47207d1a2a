/*
 * Names item resource kinds. Each constant holds a string value, an itemName number (-1 when none
 * is given) and a type (0 when none is given). getItemTypeByValue finds a constant by its exact
 * string and falls back to NONE. getTypeByTv gets a constant from an EPGData's qipu id through
 * ItemUtils2.getResourceType, and turns a DIY item into JUMP_TO_H5 only when it carries a page
 * URL.
 */
package com.norlelor.corner;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.type.ResourceType;

public enum ItemResourceType {

    NONE("none"),
    CHANNEL("channel"), //视频频道
    LIVE("live"), //直播
    PLAY_LIST("play_list"), //合集
    PERSON("person"), //明星
    ALBUM("album"), //专辑
    VIDEO("video"), //单个视频

    LIVE_CHANNEL("live_channel"),  //直播频道
    CUBE_TOPIC("cubetopic"),
    PERSONALIZED_CATEGORY("personalized_category"), //个性化分类

    ENTER_ALL("enterall"),
    UCENTER_RECORD_ALL("ucenter_record_all"), //个人中心入口

    RECORD("record", 210),
    DAILY("dailyInformation", 211),
    TV_TAG_ALL("tvtag_all", 212),
    CAROUSEL("carousel", 214),  //轮播大图
    RECOMMEND_APP("thirdpartyapp", 215), // 推荐应用
    VIP_BUY("vip_buy", 216),
    VIP_VIDEO("vip_video", 217),
    COLLECTION("collection", 218),
    SUBSCRIBE("subscribe", 219),
    JUMP_TO_H5("jump_to_h5", 220),   // 跳转至h5
    MSGCENTER("message", 221),   // 消息中心
    ADVERTISEMENT("advertisement", 222),     // 广告

    SETTING_NET("netsetting", 223),       // 网络设置
    SETTING_DISPLAY("displaysetting", 224),    // 显示与声音设置
    SETTING_COMMON("commsetting", 225),       // 通用设置
    SETTING_DESK("desksetting", 226),        // 桌面与应用管理
    SETTING_UPDATE("checkupdate", 227),       // 系统更新
    SETTING_HELP("helpcenter", 228),         // 帮助中心
    SETTING_FEEDBACK("feedback", 229),       // 意见反馈
    SETTING_WECHAT("wechat", 230),          // 微信
    SETTING_DEVICEINFO("deviceinfo", 231),     // 设备信息
    SETTING_ACCOUNT("accountsetting", 232),    // 账号设置
    SETTING_LOGOUT("exitlogin", 233),         // 退出账号
    SETTING_MY("myaccount", 234), //我的账号
    SETTING_LOGIN("login", 235),          // 登录

    RECORD_V2("record_v2", 236),
    SEARCH("search", 237),
    RESOURCE_GROUP("RESOURCEGROUP", 238),
    MY_VIP("my_vip", 239),//我的VIP
    MULTI_SCREEN("multiscreen", 240),//多屏互动
    TENNIS_VIP("tennis_vip", 241),//网球会员
    APP_SERVER("app_server", 242),//应用服务
    MORE_SOURCE("moresource", 243),//更多频道
    RECORD_SOURCE("recordsource", 244),//浏览历史资源
    VIP_INFO("vipinfo", 245),//vip信息
    MICRO_WINDOW("microwindow", 246), // 微型窗口
    MORE_SOURCE_2("morenonstandsource", 247),  // 新的更多非标
    WINDOW_SOURCE_LIST("windowsourcelist", 248),  // 新的微窗口（容器）
    DAILY_V2("dailyinfo_v2", 249), // 最新日刊
    RANDOM_WATCH("randomwatch", 250), // 随便看
    SOLO_TAB("solotab", 251), // 单个标签
    MODEL_SWITCHING("modeswitching", 252),//模式切换
    CHILD_RECORD_ENTRY("childrecordentry", 253), // 儿童看什么的入口
    RANDOM_WATCH_TAG("randomwatchtag", 254),  // 随便看(带标签的)
    COMPOSITE_SUBJECT("compositesubject", 255), // 组合专题
    SUBCARD_MORE_SOURCE("subcardmoresource", 260), //推荐位更多非标

    NEW_VIP_BUY("new_vip_buy", 261),// 新会员购买页
    SWEEP_AND_SCREEN("sweepandscreen", 262),// 扫一扫投屏

    CUSTOM_APP("customapp", 264),
    MODE_SWITCH_OPENAPK_TO_APK("mode_switch_openapk_to_apk", 265),

    TROUBLE_FEEDBACK("trouble_feedback", 266),     // 问题反馈

    TIMELY_RECOMMEND_LIST("timely_recommend_list" , 267) ,
    TIMELY_PLAY_WINDOW("timely_play_window" , 268) ,
    TIMELY_LIVE_REVIEW("timely_live_review" , 269) ,
    FOCUS_AUTO_PLAY("focus_auto_play" , 270) ,
    TIMELY_LIVE_DAILY("timely_live_daily" , 271) ,
    FOLLOW("follow" , 272),
    TIMELY_SHORT_VIDEO("timely_short_video" , 274),

    SPORT_CENTER("sport_center" , 275 , 1),
    VIP_CHANNEL_USER_INFO("vip_channel_user_info" , 277 , 1),
    HEAD_LINE_EXPRESS("head_line_express" , 278 , 1),
    VIP_CHANNEL_PLAY_COUPON("vip_channel_play_coupon" , 279 , 1),
    VIP_BENEFIT("vip_benefit" , 286),

    /**
     * STANDARD_ITEM is declared last, but its itemName 201 is lower than that of every other
     * numbered constant. The semicolon closes the constant list so the fields and constructors can
     * follow.
     */
    STANDARD_ITEM("standard_item" , 201 , 1); // 标准卡片
    /**
     * Constants built with only a value get itemName -1 and type 0, so -1 marks a constant that
     * was given no number.
     */
    ItemResourceType(String value){
        this.value = value;
        itemName = -1 ;
        type = 0 ;
    }
    /**
     * getItemTypeByValue compares this string exactly, case included. "RESOURCEGROUP" matches
     * RESOURCE_GROUP, but "resourcegroup" does not.
     */
    public final String value;
    /**
     * The itemName numbers given are unique but have gaps, for example 213, 263 and 273. So
     * neighbouring constants do not always have numbers that differ by one.
     */
    public final int itemName;
    /**
     * Only SPORT_CENTER, VIP_CHANNEL_USER_INFO, HEAD_LINE_EXPRESS, VIP_CHANNEL_PLAY_COUPON and
     * STANDARD_ITEM set type to 1, and every other constant keeps 0.
     */
    public final int type;

    ItemResourceType(String value, int itemName) {
        this.value = value;
        this.itemName=itemName;
        type = 0 ;
    }

    ItemResourceType(String value , int itemName , int type){
        this.value = value;
        this.itemName=itemName;
        this.type = type ;
    }

    public int getItemName() {
        return itemName;
    }

    public String getValue() {
        return value;
    }

    /**
     * Scans values() in declaration order and returns the first match. A null or unknown string
     * returns NONE instead of throwing, so "live" gives LIVE while "Live" gives NONE.
     */
    public static ItemResourceType getItemTypeByValue(String value){
        for (ItemResourceType mType : ItemResourceType.values()){
            if (mType.getValue().equals(value)){
                return mType;
            }
        }
        return NONE;
    }

    /**
     * epgData must not be null, because its qipuId is read straight away. The only possible
     * results are PERSON, VIDEO, ALBUM, PLAY_LIST, LIVE, LIVE_CHANNEL, JUMP_TO_H5 and NONE. For
     * example, qipuId 123423 ends in 23, which gives ResourceType.LIVE and then LIVE. An id ending
     * in 12 gives ResourceType.RESOURCE_GROUP, which reaches the default branch and returns NONE.
     */
    public static ItemResourceType getTypeByTv(EPGData epgData){
        ResourceType resourceType = ItemUtils2.getResourceType(epgData.qipuId);
        switch (resourceType){
            case PERSON:
                return ItemResourceType.PERSON;
            case VIDEO:
                return ItemResourceType.VIDEO;
            case ALBUM:
                return ItemResourceType.ALBUM;
            case COLLECTION:
                return PLAY_LIST;
            case LIVE:
                return LIVE;
            case LIVE_CHANNEL:
                return LIVE_CHANNEL;
            // Only a negative qipuId is classified as DIY. It becomes JUMP_TO_H5 when kvPairs
            // exists and its pageUrl is not empty, and NONE otherwise.
            case DIY:
                if(epgData.kvPairs != null && !ItemUtils2.isEmpty(epgData.kvPairs.pageUrl)){
                    return JUMP_TO_H5;
                }
                return ItemResourceType.NONE;
            case DEFAULT:
                return ItemResourceType.NONE;
            default:
                return ItemResourceType.NONE;
        }
    }

}
