/*
 * Holds only constants and computes nothing: module ids, int error codes for native, carousel, DRM
 * and SDK sources, custom event codes, and string server codes. Callers compare received codes
 * against these fields. Some values repeat across groups, so a value alone does not tell which
 * group it came from.
 */
package com.norlelor.sdk.player;

public class ErrorConstants {
    /**
     * The int custom event codes cover 1000 to 1009, each value once within this group, but they
     * are declared out of numeric order.
     */
    public static final int CUSTOM_ERRORCODE_EVENT_EPISODE_DIAMOND_UNLOCK_INTECEPT = 1006;
    public static final int CUSTOM_ERRORCODE_EVENT_FREE_TO_PAY_FAIL = 1003;
    /**
     * 1001 is also NATIVE_ERRCODE_REQUEST_VRS_VOD_FAIL and CAROUSEL_PLAYER_ERRCODE_NO_PROGRAM.
     * 1002 and 1003 repeat across groups in the same way, so these ints can't be told apart by
     * value alone.
     */
    public static final int CUSTOM_ERRORCODE_EVENT_LIVE_PROGRAM_FINISHED = 1001;
    public static final int CUSTOM_ERRORCODE_EVENT_LIVE_PROGRAM_NOT_STARTED = 1004;
    public static final int CUSTOM_ERRORCODE_EVENT_LIVE_PROGRAM_STARTED_NO_RIGHTS = 1005;
    public static final int CUSTOM_ERRORCODE_EVENT_PAY_BEFORE_PREVIEW = 1002;
    public static final int CUSTOM_ERRORCODE_EVENT_PREVIEW_COMPLETE = 1000;
    public static final int CUSTOM_ERRORCODE_EVENT_PREVIEW_COMPLETE_BITSTREAM = 1009;
    public static final int CUSTOM_ERRORCODE_EVENT_PREVIEW_COMPLETE_FORECAST = 1007;
    public static final int CUSTOM_ERRORCODE_EVENT_PREVIEW_COMPLETE_HIGHLIGHT = 1008;
    /**
     * These custom codes are Strings, so they must be compared with equals, not ==.
     */
    public static final String CUSTOM_ERRORCODE_INVALID_TVQID = "invalid_tvQid_error";
    public static final String CUSTOM_ERRORCODE_LIVE_AUTH_REQUEST_FAILED = "live_auth_request_failed";
    public static final String CUSTOM_ERRORCODE_LIVE_FINISH = "live_finish_error";
    public static final String CUSTOM_ERRORCODE_LIVE_INVALID_START_AND_END_TIME = "live_invalid_start_and_end_time";
    public static final String CUSTOM_ERRORCODE_LIVE_NOT_STARTED = "live_not_started";
    public static final String CUSTOM_ERRORCODE_LIVE_STARTED_NO_RIGHTS = "live_started_no_rights";
    /**
     * The no-network code is the String "-50", not an int, so an int -50 never matches it.
     */
    public static final String CUSTOM_ERRORCODE_NO_NETWORK = "-50";
    public static final String CUSTOM_ERRORCODE_PUSH_LIVE = "push_live_error";
    /**
     * ERRORCODE_DEFAULT and MODULE_DEFAULT share the value 0.
     */
    public static final int ERRORCODE_DEFAULT = 0;
    /**
     * MODULE_SPECIAL_EVENT is 10000, outside the three-digit range of the other module ids.
     */
    public static final int MODULE_CAROUSEL_PLAYER = 501;
    public static final int MODULE_DEFAULT = 0;
    public static final int MODULE_OPEXT_FETCH_PLAY_DATA = 701;
    public static final int MODULE_PLAYER_ANDROID = 102;
    public static final int MODULE_PLAYER_NATIVE = 106;
    public static final int MODULE_PLAYER_VLC = 103;
    public static final int MODULE_SERVER_BOSS = 201;
    public static final int MODULE_SERVER_PASSPORT = 203;
    public static final int MODULE_SERVER_TV = 205;
    public static final int MODULE_SERVER_VR = 204;
    public static final int MODULE_SERVER_VRS = 202;
    public static final int MODULE_SPECIAL_EVENT = 10000;
    public static final int MODULE_THIRDPARTY_DRM = 301;
    public static final int MODULE_TVUNIPLAYRSDK = 601;
    public static final int NATIVE_ERRCODE_BOSS_AUTH_NOT_PASS = 3003;
    public static final int NATIVE_ERRCODE_POOR_NETWORK = 6001;
    public static final int NATIVE_ERRCODE_REQUEST_BOSS_AUTH_FAIL = 3001;
    public static final int NATIVE_ERRCODE_REQUEST_VRS_LIVE_FAIL = 2001;
    public static final int NATIVE_ERRCODE_REQUEST_VRS_VOD_FAIL = 1001;
    public static final int NATIVE_ERRCODE_VIDEO_DATA_FORMAT_INCORRECT = 6002;
    public static final int NATIVE_ERRCODE_VRS_VOD_DATA_EXCEPTION = 1002;
    public static final int NATIVE_ERRCODE_VRS_VOD_NO_VIEW_PERMISSION = 1003;
    /**
     * "A00005" is also VRS_SERVERCODE_DATA_UNAVAILABLE, so the string alone does not show which
     * server sent it.
     */
    public static final String PASSPORT_SERVERCODE_PASSWORD_CHANGED = "A00005";
    public static final String PASSPORT_SERVERCODE_TOO_MANY_CONCURRENT_USERS = "A10001";
    public static final String PASSPORT_SERVERCODE_VIP_ACCOUNT_BANNED = "A10002";
    /**
     * Level one has the higher value, 10009 against 10008, so numeric order runs opposite to the
     * level names.
     */
    public static final int SDKERRORCODE_FUSE_STARTEGY_LEVEL_ONE = 10009;
    public static final int SDKERRORCODE_FUSE_STARTEGY_LEVEL_TWO = 10008;
    public static final String TV_BACKEND_SERVERCODE_AUTH_FAIL_OTHER_REASON = "E000054";
    /**
     * 10001 and 10002 are ints and do not collide with the 1000 to 1009 custom event codes.
     */
    public static final int CUSTOM_ERRORCODE_CONCURRENT_VIP_ERROR = 10001;
    public static final int CUSTOM_ERRORCODE_INTERNAL_BLOCK = 10002;
    public static final int CAROUSEL_PLAYER_ERRCODE_NO_PROGRAM = 1001;
    public static final int CAROUSEL_PLAYER_ERRCODE_PROGRAM_CHANGED = 1002;
    /**
     * The DRM codes run from 50001 to 50004, with 50004 declared before 50003.
     */
    public static final int DRM_ERRORCODE_INTERTRUST_DLOPEN = 50001;
    public static final int DRM_ERRORCODE_INTERTRUST_DLSYM = 50002;
    public static final int DRM_ERRORCODE_INTERTRUST_DEVICE_NOT_SUPPORT = 50004;
    public static final int DRM_ERRORCODE_INTERTRUST_MODULE_NOT_EXIST = 50003;
    /**
     * Some VRS codes carry a hyphenated suffix after "A00000" and others do not, so the whole
     * string must match.
     */
    public static final String VRS_SERVERCODE_CANNOT_PREVIEW_FOR_IPTV = "A00000-515";
    public static final String VRS_SERVERCODE_COPYRIGHT_LIMIT_FOR_IP = "A00013";
    public static final String VRS_SERVERCODE_COPYRIGHT_OFFLINE = "A00000-405";
    public static final String VRS_SERVERCODE_COPYRIGHT_OFFLINE_OTHER_REASON = "A00000-406";
    public static final String VRS_SERVERCODE_DATA_UNAVAILABLE = "A00005";
    public static final String VRS_SERVERCODE_MEMBER_AUTH_FAIL = "A00011";
    public static final String VRS_SERVERCODE_NEED_PAY_UNLOCK = "A00000-512";
    public static final String VRS_SERVERCODE_PLATFORM_LIMIT = "A00110";
    public static final String VRS_SERVERCODE_REQUEST_NO_PERMISSION = "A00002";
    public static final String VRS_SERVERCODE_UGC_COPYRIGHT_OFFLINE = "A00000-493";
    public static final String VRS_SERVERCODE_USER_AREA_LIMIT = "A00111";
    public static final String BOSS_SERVERCODE_AUTH_FAIL_PREVIEW_FORBIDDEN_FOR_LOGIN_USER = "Q00503";
    public static final String BOSS_SERVERCODE_AUTH_FAIL_PREVIEW_FORBIDDEN_FOR_LOGOUT_USER = "Q00505";
    public static final String BOSS_SERVERCODE_ALBUM_PERMISSION_DENIED = "Q00310";
    public static final String BOSS_SERVERCODE_AUTH_FAIL_PERM_USER_ACCOUNT_BANNED = "Q00312";
    public static final String BOSS_SERVERCODE_AUTH_FAIL_TEMP_USER_ACCOUNT_BANNED = "Q00311";
    public static final String BOSS_SERVERCODE_AUTH_FAIL_TOO_MANY_CONCURRENT_USERS = "Q00501";
    public static final String BOSS_SERVERCODE_INVALID_USER = "Q00304";
    public static final String BOSS_SERVERCODE_USER_NOT_LOGIN = "Q00302";
    public static final String BOSS_SERVERCODE_USER_STATUS_UNAVAILABLE = "Q00305";
    public static final String BOSS_SERVERCODE_WRONG_AUTH_KEY = "Q00306";
    public static final String BOSS_SERVERCODE_WRONG_PARAM = "Q00301";
    /**
     * The HTTP constants equal their status numbers, 302 and 400.
     */
    public static final int EXTERNAL_AUTH_FAILED = 20;
    public static final int HTTP_RESPCODE_302 = 302;
    public static final int HTTP_RESPCODE_400 = 400;
    public static final int OPEXT_EMPTY_M3U8_CONTENT = 11;
    public static final int OPEXT_INVALID_EXTERNAL_URL = 18;
    public static final int SWITCH_PREVIEW_TO_HIGHLIGHT = 21;
}
