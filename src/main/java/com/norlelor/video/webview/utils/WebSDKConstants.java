/*
 * Collects the string keys, integer codes and fixed strings that the web SDK layer shares: request
 * parameter names, `enter_type` and `page_type` values, the message type codes between the
 * WebSDKIPC markers, request-source (rfr) tags, `javascript:` key-event URLs and playlist keys.
 * Every member is `public static final` and set from a literal, so each is a compile-time constant
 * that Java copies into any class reading it. Changing a value here therefore takes effect
 * elsewhere only after those classes are recompiled too.
 */
package com.norlelor.video.webview.utils;

public class WebSDKConstants {
    /**
     * Both domain values have no scheme, end in '/' and share the same `/common/tv/` path,
     * differing only by host; a path appended to either should not begin with another slash.
     */
    public static final String DOMAIN_GALA = "www.iqiyi.com/common/tv/";
    public static final String DOMAIN_CMS = "cms.ptqy.gitv.tv/common/tv/";

    /** 是否含播放器多进程标识 */
    public static final String PARAM_KEY_IS_PLAYER_MULTI_PROCESS = "is_player_multi_process";
    /** 硬件型号 */
    public static final String PARAM_KEY_CHIP = "chip";
    /** 盒子厂商 */
    public static final String PARAM_KEY_CUSTOMER = "customer";
    /** 设备ID */
    public static final String PARAM_KEY_DEVICEID = "deviceId";
    /** APIKey */
    public static final String PARAM_KEY_API_KEY = "apikey";
    /** 域名 */
    public static final String PARAM_KEY_DOMAIN = "domain";
    public static final String PARAM_KEY_P2 = "p2";
    /** 用户授权码 */
    public static final String PARAM_KEY_AUTH_ID = "authid";
    
    /** 盒子的物理地址 */
    public static final String PARAM_KEY_MAC = "mac";
    /** 盒子的物理地址的md5后的数据 */
    public static final String PARAM_KEY_MD5_MAC = "md5_mac";
    
    /** 系统版本(Android版本) */
    public static final String PARAM_KEY_VERSION = "version";
    /** 固件版本 */
    public static final String PARAM_KEY_HWVER = "hwver";
    /** cookie */
    public static final String PARAM_KEY_COOKIE = "cookie";
    /** 功能模块 */
    public static final String PARAM_KEY_MOD = "mod";
    /** 屏幕高度 */
    public static final String PARAM_KEY_HEIGHT = "tv_height";
    /** 屏幕宽度 */
    public static final String PARAM_KEY_WIDTH = "tv_width";
    /** 唯一识别码  */
    public static final String PARAM_KEY_UUID = "uuid";
    /** 是否华为机型 is_huawei=1 */
    public static final String PARAM_KEY_IS_HUAWEI = "is_huawei";
    public static final String PARAM_KEY_SUPPORT_4K = "is_4k";
    public static final String PARAM_KEY_SUPPORT_DOLBY = "is_dolby";
    public static final String PARAM_KEY_SUPPORT_H265 = "is_h265";
    public static final String PARAM_KEY_STATE = "state";

    //用户状态参数-----begin-----
    /** 用户id */
    public static final String PARAM_KEY_UID = "uid";
    /**是否是白金VIP true:是 false:否*/
    public static final String PARAM_KEY_VIP_ISLITCHI = "isLitchi";
    /**VIP标识 */
    public static final String PARAM_KEY_VIP_MARKE = "vip_mark";
    /**购买/充值来源 */
    public static final String PARAM_KEY_BUY_FROM = "buy_from";
    /**绑定日期 */
    public static final String PARAM_KEY_VIP_DATE = "vip_date";
    /**时长 */
    public static final String PARAM_KEY_VIP_TIME = "vip_time";
    
    /**内存大小*/
    public static final String PARAM_KEY_MEMORY = "memory";
    
    /**是否低配机*/
    public static final String PARAM_KEY_IS_LOW_CONFIG = "low_config";
    /** 参数类型，0:webview 1:crosswalk */
    public static final int PARAM_TYPE_WEBVIEW = 0;
    /**
     * These are values, not parameter keys. The numbers 0 and 1 also stand for
     * `TYPE_GETDATA`/`TYPE_PUTDATA` and `TYPE_INSIDE`/`TYPE_OUTSIDE`, so an int alone cannot say
     * which group it came from.
     */
    public static final int PARAM_TYPE_CROSSWALK = 1;

    public static final String PARAM_KEY_UI_TYPE = "ui_type";
    public static final String PARAM_KEY_AB_TEST = "ab_test";
    public static final String PARAM_KEY_BUY_SOURCE = "buy_source";
    public static final String PARAM_KEY_ENGINE_CORE = "engine";
    public static final String PARAM_KEY_USER_TYPE = "user_type";
    public static final String PARAM_KEY_USER_ACCOUNT = "user_account";
    public static final String PARAM_KEY_USER_NAME = "user_name";
    public static final String PARAM_KEY_FROM = "from";
    /**
     * The values for this key are the `PARAM_VALUE_ENTER_TYPE_*` constants below; those for
     * `page_type` are the `PARAM_VALUE_PAGE_TYPE_*` constants, 1 to 3.
     */
    public static final String PARAM_KEY_ENTER_TYPE = "enter_type";
    public static final String PARAM_KEY_PAGE_TYPE = "page_type";
    /**
     * `toPlay` is camelCase, like `deviceId`, `isLitchi` and `flowerList`, while most keys are
     * snake_case or plain lower case. Java string keys compare case-sensitively, so each must keep
     * its exact spelling.
     */
    public static final String PARAM_KEY_TO_PLAY = "toPlay";
    public static final String PARAM_KEY_PURCHASE_BUTTON_TXT = "purchase_button_txt";
    public static final String PARAM_KEY_BG = "bg";

    public static final String PARAM_KEY_EVENTID = "eventid";

    public static final String PARAM_KEY_SUPPORT_SMALL_WINDOW = "support_small_window";

    // enter_type 进入类型
    /**普通播放页面 1*/
    public static final int PARAM_VALUE_ENTER_TYPE_BEFORE_PLAY = 1;
    /**试看引导页**/
    public static final int PARAM_VALUE_ENTER_TYPE_AFTER_PLAY = 2;
    /**用户中心 3*/
    public static final int PARAM_VALUE_ENTER_TYPE_USER_CENTER = 3;
    /**专辑详情页 4*/
    public static final int PARAM_VALUE_ENTER_TYPE_DETAIL = 4;
    /**不可播视频弹层 5*/
    public static final int PARAM_VALUE_ENTER_TYPE_NOT_PLAY = 5;
    /**播放中弹层 6*/
    public static final int PARAM_VALUE_ENTER_TYPE_WHEN_PLAYING = 6;
    /**top页面 7*/
    public static final int PARAM_VALUE_ENTER_TYPE_TOP = 7;
    /**分类 频道列表页 8*/
    public static final int PARAM_VALUE_ENTER_TYPE_LIST = 8;
    /**该入口的rfr都为 viprights*/
    public static final int PARAM_VALUE_ENTER_TYPE_VIPRIGHTS = 9;
    /**信号源登录界面 10*/
    public static final int PARAM_VALUE_ENTER_TYPE_ACTIVITY = 10;
    /**vip权益界面 11*/
    public static final int PARAM_VALUE_ENTER_TYPE_VIPRATE = 11;
    /**上榜单页*/
    public static final int PARAM_VALUE_ENTER_TYPE_LIST_TOP = 12;
    /**首页专题列表  13*/
    public static final int PARAM_VALUE_ENTER_TYPE_HOME_LIST = 13;
    public static final int PARAM_VALUE_ENTER_TYPE_OPENAPI = 14;            //开放API
    public static final int PARAM_VALUE_ENTER_TYPE_MSGPUSH =15;             //消息推送
    public static final int PARAM_VALUE_ENTER_TYPE_ADJUMP = 16;             //广告跳转页入口
    public static final int PARAM_VALUE_ENTER_TYPE_WHEN_CLICK_AD_TO_BUY = 17;//片头广告时可以点击进入购买页
    public static final int PARAM_VALUE_ENTER_TYPE_HDR = 18;             //HDR入口
    /**
     * Enter-type codes run from 1 through 19 with no gap, 20 is not assigned, and the next code is
     * 21, so a switch over these values has no case for 20.
     */
    public static final int PARAM_VALUE_ENTER_TYPE_SDR = 19;             //SDR入口
    /**详情购买VIP权益入口*/
    public static final int PARAM_VALUE_ENTER_TYPE_DETAIL_VIPRIGHTS = 21;
    
    
    // page_type
	/** 进入页面类型即进入页是一级页面，包含折叠业务包所有专辑界面 */
	public static final int PARAM_VALUE_PAGE_TYPE_ALL = 1;
	/** 进入页面类型即进入页是房间，顺序，套餐，单独支付或续费界面（包含广告单买界面） */
	public static final int PARAM_VALUE_PAGE_TYPE_PACKAGE = 2;
	/** 进入页面类型即进入页是专辑详情界面 */
	public static final int PARAM_VALUE_PAGE_TYPE_ALBUM = 3;
	
    // WebSDKIPC起始位置
    public static final int TYPE_FINISH = 6;//关闭跳转界面时
    public static final int TYPE_ACTIVITY_RESULT = 7;//onActivityResult
    public static final int TYPE_COMPLETED = 3;

    /**
     * With `TYPE_FINISH` (6), `TYPE_ACTIVITY_RESULT` (7) and `TYPE_COMPLETED` (3) above, the codes
     * inside these markers use each of 0 through 10 exactly once: 11 values. A new code needs 11
     * or higher to stay distinct from all of them.
     */
    public static final int TYPE_GETDATA = 0;
    public static final int TYPE_PUTDATA = 1;
    public static final int TYPE_GETPARAMS = 2;
    public static final int TYPE_LOADFAILED = 4;
    public static final int TYPE_USER_INFO = 5;
    public static final int TYPE_LOGIN_SUCCESS = 8;//登录成功时
    public static final int TYPE_PUSH_MESSAGE = 9;//推送消息
    public static final int TYPE_MESSAGE_TO_NATIVE = 10;//发送消息给native
    // WebSDKIPC结束位置
    
    // JS接口名称
    public static final String JAVASCRIPTNAME = "Android";
    /**
     * These reuse 0 and 1, the same numbers as `TYPE_GETDATA`/`TYPE_PUTDATA` and the
     * `PARAM_TYPE_*` values; only the field or argument that receives them gives them meaning.
     */
    public static final int TYPE_INSIDE = 0;
    public static final int TYPE_OUTSIDE = 1;

    // request_from
    public static final String RFR_PAY_STREAM = "pay_stream";// 串流
    public static final String RFR_LIST_TOP = "list_top";// 列表/top页面
    public static final String RFR_TOP = "top";// 上榜单
    public static final String RFR_VIP_JUMP = "vip_jump";// 领取兑换跳转页
    public static final String RFR_DETAIL_BUY = "detail_buy"; //详情页购买
    public static final String RFR_BECOME_VIP = "become_vip";// 成为VIP
    public static final String RFR_REC = "rec";// 推荐
    public static final String RFR_MSG = "msg";// 信息服务类，短信，消息等
    public static final String RFR_BEFORE_TRIAL = "before_trial";// 试看前引导页
    public static final String RFR_AFTER_TRIAL = "after_trial";// 试看后引导页
    public static final String RFR_TRIALLING = "trialling";// 试看中
    public static final String RFR_AD_JUMP = "ad_jump";// 广告跳转
    public static final String RFR_VIP_NOT_PLAY_JUMP = "vip_noplay_jump";// 不可播放页面跳转
    /**
     * This is the rfr string that the comment on `PARAM_VALUE_ENTER_TYPE_VIPRIGHTS` (9) says every
     * entry of that type carries.
     */
    public static final String RFR_VIPRIGHTS = "viprights";// vip入口

    // js相关
    public static final String JS_onKeyUp = "javascript:onKeyUp()";
    /**
     * Like the `onKeyUp` URL above, each of these is a `javascript:` URL that calls a global page
     * function with no arguments. The call has effect only if the loaded page defines a function
     * of that exact name.
     */
    public static final String JS_onKeyDown = "javascript:onKeyDown()";
    public static final String JS_onKeyLeft = "javascript:onKeyLeft()";
    public static final String JS_onKeyRight = "javascript:onKeyRight()";
    public static final String JS_onKeyEnter = "javascript:onKeyEnter()";
    public static final String JS_onKeyMenu = "javascript:onKeyMenu()";

    public static final String INJECTTION_TTF = "#injection-ttf#/";

    // 播单相关
    public static final String PARAM_KEY_LIVE_PLAYLIST = "live_playlist";
    public static final String PARAM_KEY_LIVE_ALBUM = "live_album";
    public static final String PARAM_KEY_PLAYLIST = "playlist";
    public static final String PARAM_KEY_ALBUM = "album";
    public static final String PARAM_KEY_ALBUM_LIST = "album_list";
    
    /**
     * The keys `id` and `name` are generic words; only the `PL_` prefix in the field names ties
     * them to the playlist group above.
     */
    public static final String PARAM_KEY_PL_ID = "id";
    public static final String PARAM_KEY_PL_NAME = "name";

    /**
     * Unlike the snake_case playlist keys above it, this key is camelCase and must be sent exactly
     * as written.
     */
    public static final String PARAM_KEY_LIVE_FLOWERLIST = "flowerList";
    
    /**
     * A plain int literal 19 kept with the other constants; nothing here reads it from the
     * platform at run time.
     */
    public static final int API_19 = 19;
}
