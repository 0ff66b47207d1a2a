/*
 * Loads the qtpclient native library and exposes its request and configuration API as static
 * native methods, along with the integer codes they take and return. The long from create_req is
 * the request handle that set_opt, execute, stop_req, status_msg, the get_info_* readers and
 * destroy_req all take. Settings that belong to no request go through conf_init with QTPCONF_*
 * keys, beside start, stop, conf_reset and set_network, none of which takes a handle. Within this
 * class the library is loaded only by the constructors, not by a static initializer, so the native
 * methods rely on a constructor having run first. check_error turns a nonzero QTPE_* result into a
 * log line and stack trace without throwing.
 */
package com.lormeno.qtp;

import android.util.Log;

/**
 * Holds no instance state, since every field is static final; building an instance only loads the
 * native library, and every operation is then a static call.
 */
public class QTP {
    public static final boolean     LOG = false;
    /**
     * Log tag shared by the constructors' load-failure messages and by check_error.
     */
    public static final String      TAG = "QTPJAVA";


    /* 常/枚举量 */
    static final public int      QTPOPTTYPE_LONG   = 0;
    /**
     * Option codes are a kind base plus an offset: 0 for numeric values, 10000 for objects and
     * strings, 20000 for callbacks, so QTPOPT_URL is 10000 + 17 = 10017 and QTPOPT_TIMEOUT_MS is 0
     * + 19 = 19. Because the object and string bases are equal, the code alone cannot tell those
     * two kinds apart. In the list below each offset belongs to a single option, so every code
     * stays distinct.
     */
    static final public int      QTPOPTTYPE_OBJECTPOINT   = 10000;
    static final public int      QTPOPTTYPE_STRINGPOINT   = 10000;
    static final public int      QTPOPTTYPE_FUNCTIONPOINT = 20000;

    static final public int      QTPOPT_URL                      = QTPOPTTYPE_OBJECTPOINT + 17;
    static final public int      QTPOPT_ADD_HEAD_OPT             = QTPOPTTYPE_OBJECTPOINT + 22;
    static final public int      QTPOPT_RANGE                    = QTPOPTTYPE_OBJECTPOINT + 21;
    /**
     * Each callback option at FUNCTIONPOINT + n is paired with a parameter option at OBJECTPOINT +
     * n + 1, here 20001 and 10002; the header, body, finished, hijack-check, progress and
     * head-hijack pairs follow the same rule, e.g. 20062 with 10063.
     */
    static final public int      QTPOPT_HTTP_CB                  = QTPOPTTYPE_FUNCTIONPOINT + 1;
    static final public int      QTPOPT_HTTP_CB_PARAM            = QTPOPTTYPE_OBJECTPOINT + 2;
    static final public int      QTPOPT_REPLACE_USERAGENT        = QTPOPTTYPE_OBJECTPOINT + 68;

    /**
     * Numeric options use base 0, so each code equals its offset: QTPOPT_TASK_ID is 15 and
     * QTPOPT_CONNECTTIMEOUT_MS is 18.
     */
    static final public int      QTPOPT_TASK_ID                  = QTPOPTTYPE_LONG + 15;
    static final public int      QTPOPT_MODULE_ID                = QTPOPTTYPE_LONG + 16;
    static final public int      QTPOPT_AUTO_STATIC_CACHE        = QTPOPTTYPE_LONG + 14;
    static final public int      QTPOPT_QTP_SWITCH               = QTPOPTTYPE_LONG + 11;
    static final public int      QTPOPT_TIMEOUT_MS               = QTPOPTTYPE_LONG + 19;
    static final public int      QTPOPT_POST_AUTOGZIP_SWITCH     = QTPOPTTYPE_LONG + 52;
    static final public int      QTPOPT_CONNECTTIMEOUT_MS        = QTPOPTTYPE_LONG + 18;
    static final public int      QTPOPT_HTTP_BODY_CB_PARAM       = QTPOPTTYPE_OBJECTPOINT + 6;
    static final public int      QTPOPT_HTTP_BODY_CB             = QTPOPTTYPE_FUNCTIONPOINT + 5;
    static final public int      QTPOPT_POST_DATA                = QTPOPTTYPE_OBJECTPOINT + 28;
    static final public int      QTPOPT_POST_DATA_LENGTH         = QTPOPTTYPE_LONG + 27;
    static final public int      QTPOPT_CUSTOMREQUEST            = QTPOPTTYPE_OBJECTPOINT + 91;
    static final public int      QTPOPT_HTTP_HEADER_CB           = QTPOPTTYPE_FUNCTIONPOINT + 3;
    static final public int      QTPOPT_HTTP_HEADER_CB_PARAM     = QTPOPTTYPE_OBJECTPOINT + 4;
	static final public int      QTPOPT_AUTO_REDIRECT            = QTPOPTTYPE_LONG + 20;
	static final public int      QTPOPT_IP_RESOLVE               = QTPOPTTYPE_LONG + 50;
	static final public int      QTPOPT_BIND_DNS                 = QTPOPTTYPE_OBJECTPOINT + 51;
	static final public int      QTPOPT_STRICT_TIMEOUT_SWITCH    = QTPOPTTYPE_LONG + 61;
	static final public int      QTPOPT_DISTANT_AGENT_SWITCH     = QTPOPTTYPE_LONG + 75;
	static final public int      QTPOPT_MAX_AUTO_REDIRECT_TIMES  = QTPOPTTYPE_LONG + 65;
	static final public int      QTPOPT_HTTP_BODY_AUTO_GUNZIP    = QTPOPTTYPE_LONG + 53;
	static final public int      QTPOPT_CURL_VERBOSE             = QTPOPTTYPE_LONG + 71;
	static final public int      QTPOPT_HTTP_FINISHED_CB         = QTPOPTTYPE_FUNCTIONPOINT + 7;
    static final public int      QTPOPT_HTTP_FINISHED_CB_PARAM   = QTPOPTTYPE_OBJECTPOINT + 8;
	static final public int      QTPOPT_QUIC_SWITCH              = QTPOPTTYPE_LONG + 49;


	static final public int      QTPOPT_PROXY              = QTPOPTTYPE_OBJECTPOINT + 73;

	static final public int      QTPOPT_COOKIEFILE         = QTPOPTTYPE_OBJECTPOINT + 85;
	static final public int      QTPOPT_COOKIEJAR          = QTPOPTTYPE_OBJECTPOINT + 86;
	static final public int      QTPOPT_COOKIE             = QTPOPTTYPE_OBJECTPOINT + 87;
	static final public int      QTPOPT_COOKIELIST         = QTPOPTTYPE_OBJECTPOINT + 88;
	static final public int      QTPOPT_HTTPDNS_SWITCH     = QTPOPTTYPE_LONG + 66;   //fast dns switch

	static final public int      QTPOPT_HTTP_HIJACK_CHECK_CB         = QTPOPTTYPE_FUNCTIONPOINT + 9;
    static final public int      QTPOPT_HTTP_HIJACK_CHECK_CB_PARAM   = QTPOPTTYPE_OBJECTPOINT + 10; //dedicated for hijack detection

    static final public int      QTPOPT_HTTPSOCK_SUPPORT                         = QTPOPTTYPE_LONG + 30;
    static final public int      QTPOPT_HTTPUPROXY_SUPPORT                       = QTPOPTTYPE_LONG + 31;
    static final public int      QTPOPT_HTTPUPROXY_SUPPORTED_PROTOCOL            = QTPOPTTYPE_LONG + 32;
    static final public int      QTPOPT_SSL_VERIFY            = QTPOPTTYPE_LONG + 29;
    static final public int      QTPOPT_SSL_CA_PATH                = QTPOPTTYPE_OBJECTPOINT + 36;
    static final public int      QTPOPT_SSL_CLIENT_CERT            = QTPOPTTYPE_OBJECTPOINT + 37;
    static final public int      QTPOPT_SSL_CLIENT_CERTTYPE        = QTPOPTTYPE_OBJECTPOINT + 38;
    static final public int      QTPOPT_SSL_CLIENT_CERTKEY         = QTPOPTTYPE_OBJECTPOINT + 39;
    static final public int      QTPOPT_SSL_CLIENT_CERTKEYTYPE     = QTPOPTTYPE_OBJECTPOINT + 40;
    static final public int      QTPOPT_SSL_CLIENT_CERTKEYPASSWD   = QTPOPTTYPE_OBJECTPOINT + 41;

	static final public int      QTPOPT_HTTP_TO_HTTPS_RETRY_SWITCH = QTPOPTTYPE_LONG + 82;
	static final public int      QTPOPT_HTTPS_TO_HTTP_RETRY_SWITCH = QTPOPTTYPE_LONG + 81;
	static final public int      QTPOPT_RETRY_INTERVAL             = QTPOPTTYPE_LONG + 80;

	static final public int      QTPOPT_HTTP_PROGRESS_CB            = QTPOPTTYPE_FUNCTIONPOINT + 62;
	static final public int      QTPOPT_HTTP_PROGRESS_CB_PARAM      = QTPOPTTYPE_OBJECTPOINT + 63;
	static final public int      QTPOPT_RETRY_DELIVERY_SWITCH       = QTPOPTTYPE_LONG + 79; //retry on difference host when dns resolv success after timeout
	static final public int      QTPOPT_HTTP_HEAD_HIJACK_CHECK_CB         = QTPOPTTYPE_FUNCTIONPOINT + 69;
	static final public int      QTPOPT_HTTP_HEAD_HIJACK_CHECK_CB_PARAM   = QTPOPTTYPE_OBJECTPOINT + 70; //dedicated for hijack detection
	static final public int      QTPOPT_NOPROXY                     = QTPOPTTYPE_OBJECTPOINT + 74;

	static final public int      QTPOPT_CURL_STDERR = QTPOPTTYPE_OBJECTPOINT + 72;
	static final public int      QTPOPT_URPDNS_SWITCH = QTPOPTTYPE_LONG + 67;
	static final public int      QTPOPT_FASTDNS_CACHE_SWITCH = QTPOPTTYPE_LONG + 92;
	static final public int      QTPOPT_INNER_INIT_SWITCH = QTPOPTTYPE_LONG + 93;
	static final public int      QTPOPT_CONNECT_TO                     = QTPOPTTYPE_OBJECTPOINT + 64;

	/* -----------only for form post----------*/
	static final public int      QTPOPT_FORMPOST_NAME                          = QTPOPTTYPE_OBJECTPOINT + 42;
	static final public int      QTPOPT_FORMPOST_FILE                          = QTPOPTTYPE_OBJECTPOINT + 43;
	static final public int      QTPOPT_FORMPOST_CONTENT                       = QTPOPTTYPE_OBJECTPOINT + 44;
	static final public int      QTPOPT_FORMPOST_PTRCONTENT                    = QTPOPTTYPE_OBJECTPOINT + 45;
	/**
	 * Each pointer-style form field has a numeric length partner: PTRCONTENT 10045 goes with
	 * PTRCONTENT_LENGTH 46, CONTENT 10044 with CONTENT_LENGTH 54, and PTRBUFFER 10056 with
	 * PTRBUFFER_LENGTH 57.
	 */
	static final public int      QTPOPT_FORMPOST_PTRCONTENT_LENGTH             = QTPOPTTYPE_LONG + 46;

	static final public int      QTPOPT_FORMPOST_CONTENT_LENGTH                = QTPOPTTYPE_LONG + 54;

	static final public int      QTPOPT_FORMPOST_CONTENT_TYPE                   = QTPOPTTYPE_OBJECTPOINT + 47;
	static final public int      QTPOPT_FORMPOST_FILENAME                       = QTPOPTTYPE_OBJECTPOINT + 55;
	static final public int      QTPOPT_FORMPOST_PTRBUFFER                      = QTPOPTTYPE_OBJECTPOINT + 56;
	static final public int      QTPOPT_FORMPOST_PTRBUFFER_LENGTH               = QTPOPTTYPE_LONG + 57;
	static final public int      QTPOPT_FORMPOST_APPLY                          = QTPOPTTYPE_OBJECTPOINT + 48;

    static final public int      QTPOPTVAL_UPROXY_PROT_NONE    = 0;
    static final public int      QTPOPTVAL_UPROXY_PROT_UDT     = 1<<0;
    static final public int      QTPOPTVAL_UPROXY_PROT_KCP     = 1<<1;
    /**
     * The protocol values are single bits: UDT is 1 and KCP is 2, so both together make 3, while
     * ALL is 7 (binary 111), which also sets bit 2, a bit that has no named constant here.
     */
    static final public int      QTPOPTVAL_UPROXY_PROT_ALL     = 7;
    /**
     * On/off values of 1 and 0; the switch options are numeric codes (base 0), which suits the
     * long overload of set_opt.
     */
    static final public int      QTPOPTVAL_SWITCH_ON             = 1;
    static final public int      QTPOPTVAL_SWITCH_OFF            = 0;

	static final public int      QTPOPTVAL_IP_RESOLVE_DEFAULT    = 0;
	static final public int      QTPOPTVAL_IP_RESOLVE_V4         = 1;
	static final public int      QTPOPTVAL_IP_RESOLVE_V6         = 2;
	static final public int      QTPOPTVAL_IP_RESOLVE_V6_V4      = 3;
	static final public int      QTPOPTVAL_IP_RESOLVE_V4_V6      = 4;

	static final public int      QTPOPT_ONlY_ANTI_HIJACK_WAY                   = QTPOPTTYPE_LONG + 84;
	static final public int      QTPOPT_RETRY_WHEN_REQUEST_DATA_HAD_SENT       = QTPOPTTYPE_LONG + 83;

	static final public int      QTPOPTVAL_H2_DEFAULT   = 0;
	static final public int      QTPOPTVAL_H2_DIRECTH2C = 1;
	static final public int      QTPOPTVAL_H2_TLS       = 2;

	static final public int      QTPOPT_MPTCP_SWITCH           = QTPOPTTYPE_LONG + 58;

	static final public int      QTPOPT_HTTP2_SWITCH   = QTPOPTTYPE_LONG + 12;
	static final public int      QTPOPT_HTTP2_MODE = QTPOPTTYPE_LONG + 13;
	static final public int      QTPOPT_HTTP3_SWITCH   = QTPOPTTYPE_LONG + 76;

	static final public int      QTPOPT_MPTCP_PARAM   = QTPOPTTYPE_OBJECTPOINT + 59;
	static final public int      QTPOPT_MPTCP_PACKAGE_NAME   = QTPOPTTYPE_OBJECTPOINT + 60;

	static final public int      QTPOPT_CONNECT_ONLY = QTPOPTTYPE_LONG + 89;
	static final public int      QTPOPT_NOBODY = QTPOPTTYPE_LONG + 90;

	static final public int      QTPOPT_MAX_RECV_SPEED = QTPOPTTYPE_LONG + 23;
    static final public int      QTPOPT_MAX_SEND_SPEED = QTPOPTTYPE_LONG + 24;
    static final public int      QTPOPT_LOW_SPEED_LIMIT = QTPOPTTYPE_LONG + 25;
    static final public int      QTPOPT_LOW_SPEED_TIME = QTPOPTTYPE_LONG + 26;
    static final public int      QTPOPT_ADJUST_MAX_RECV_SPEED = QTPOPTTYPE_LONG + 35;
    static final public int      QTPOPT_LOW_SPEED_LIMIT_FOR_SWITCH_UPROXY = QTPOPTTYPE_LONG + 33;
    static final public int      QTPOPT_LOW_SPEED_TIME_FOR_SWITCH_UPROXY = QTPOPTTYPE_LONG + 34;

    /*---------------------------*/

    static final public int      QTPE_OK                             = 0;
    /**
     * Result codes run from 0 to 12, and QTPE_LAST repeats the highest, 12, so a known code c
     * satisfies QTPE_OK <= c <= QTPE_LAST; check_error treats any value other than 0 as an error.
     */
    static final public int      QTPE_FAIL                           = 1;
    static final public int      QTPE_UNKNOWN_OPTION                 = 2;
    static final public int      QTPE_BAD_PARAM                      = 3;
    static final public int      QTPE_BAD_PARAM_REQ                  = 4;
    static final public int      QTPE_BAD_PARAM_RESP                 = 5;
    static final public int      QTPE_BAD_PARAM_STATUS               = 6;
    static final public int      QTPE_NULL_POINTER                   = 7;
    static final public int      QTPE_NOT_ENOUGH_MEM                 = 8;
    static final public int      QTPE_QTP_NOT_ENABLED                = 9;
    static final public int      QTPE_POST_DATA_LEN_NOT_SET          = 10;
    static final public int      QTPE_POST_DATA_BAD_ALLOC_MEM        = 11;
    static final public int      QTPE_POST_FORM_SET_FAILED           = 12;
    static final public int      QTPE_LAST                           = 12;
    /**
     * SYNC/ASYNC and GET/POST reuse the numbers 1 and 2, so one of these constants means something
     * only through the parameter it is passed to; in execute, sync_mode is the int parameter whose
     * name fits SYNC and ASYNC.
     */
    static final public int      ASYNC               = 0x0002;
    static final public int      GET                 = 0x0001;
    static final public int      POST                = 0x0002;
    static final public int      SYNC                = 0x0001;

    static final public int      HTTP_10             = 1;
    static final public int      HTTP_11             = 2;
    static final public int      HTTP_20             = 3;
    static final public int      HTTP_30             = 4;





    /**
     * Configuration keys are plain sequential integers from 0 to 42 with no kind base, unlike
     * option and info codes, so nothing in a key's value shows which conf_init overload it needs.
     */
    static final public int      QTPCONF_DEFAULT          = 0;
    static final public int      QTPCONF_CONF_DIR         = 1;  /* 配置文件目录(http) */
    static final public int      QTPCONF_CACHE_DIR        = 2;  /* 缓存目录 */
    static final public int      QTPCONF_CONF_URL         = 3;  /* 配置文件地址 */
    static final public int      QTPCONF_CURL_PATH        = 4;  /* curl配置文件路径（绝对路径），ASCII */
    static final public int      QTPCONF_LOG_CONF_PATH    = 5;

    static final public int      QTPCONF_SVC_PLATFORM     = 6;
    static final public int      QTPCONF_SVC_VERSION      = 7;
    static final public int      QTPCONF_SVC_USERID       = 8;
    static final public int      QTPCONF_STAT_HOST        = 9;  /* QTPCONF_STAT_HOST, QTPCONF_STAT_PATH用于构造错误上报路径，系统错误码统计及分层统计 */
    static final public int      QTPCONF_STAT_PATH        = 10;

    static final public int      QTPCONF_ERROR_STAT_PATH  = 11;  /* 客户端错误统计路径，ASCII，用于请求错误统计, 成功率 */
    static final public int      QTPCONF_HTTP_DNS_SVR_LIST   = 12;
    static final public int      QTPCONF_URP_DNS_SVR_LIST    = 13;
    static final public int      QTPCONF_CA_SWITCH        = 14;
    static final public int      QTPCONF_CA_URL           = 15;
    static final public int      QTPCONF_CA_CACHE_DIR     = 16;


    static final public int      QTPCONF_STATIC_CACHE_SWITCH             = 17;
    static final public int      QTPCONF_STATIC_CACHE_DIR                = 18;  /*本地文件路径*/
    static final public int      QTPCONF_STATIC_CACHE_MAX_SIZE           = 19;  /*指定本地文件缓存路径所能占用的最大空间，单位KB，比如1G就是1024*1024*/
    static final public int      QTPCONF_STATIC_CACHE_FILE_EXT_LIST      = 20;  /*符合缓存策略的文件后缀名*/
    static final public int      QTPCONF_STATIC_CACHE_DEFAULT_VALUE      = 21;  /*设置tvdomian自动开关缺省值*/
    static final public int      QTPCONF_TV_DOMAIN      				 = 22;  /* tv域名列表 */

    static final public int      QTPCONF_APPLY                           = 23; /* 应用配置 */
    static final public int      QTPCONF_GLOBAL_REQ_HEAD_OPTIONS         = 24; /* 配置全局的http 请求头 */


	static final public int      QTPCONF_LOCAL_DNS_SWITCH                = 25; /* 系统dns打开 */
	static final public int      QTPCONF_GLOBAL_REQ_PARAMS               = 26;  /*添加请求http所携带的公共参数*/

	static final public int      QTPCONF_LOG_SWITCH                      = 27;

	static final public int      QTPCONF_QUIC_ADD_QUICHINT            = 28;
	static final public int      QTPCONF_QUIC_ADD_PUBLICKEYPIN        = 29;
	static final public int      QTPCONF_QUIC_SET_STORAGE_PATH        = 30;
    static final public int      QTPCONF_QUIC_SET_STORAGE_SIZE        = 31;
    static final public int      QTPCONF_QUIC_SET_ACCEPT_LANGUAGE     = 32;
    static final public int      QTPCONF_QUIC_SET_USER_AGENT          = 33;

    static final public int      QTPCONF_LIBMP_PATH                   = 34;

    static final public int      QTPCONF_RESOVLED_MODE                = 35;

    static final public int      QTPCONF_DNS_HIJACK_CB                = 36;
    static final public int      QTPCONF_ONLY_CONFIGURED_DNS          = 37;

    static final public int      QTPCONF_DNS_LIST_JSON                = 38;
    static final public int      QTPCONF_ADD_HTTPDNS_PRE_LOAD_DOMAINS = 39;
    static final public int      QTPCONF_ISP_LOCAL_DOMAIN_PREFIX      = 40;


    static final public int      QTP_CONF_FASTDNS_ENABLE      = 41;
	static final public int      QTP_CONF_APP_PURPOSE         = 42;

    /*-------------------------------传出信息类型-------------------------------*/

    static final public int      QTPINFOTYPEMASK         = 0x00F00000;
    /**
     * Info codes carry their value type in bits 20 to 23: code & QTPINFOTYPEMASK yields the type.
     * For example, QTPINFO_HTTP_CODE = 0x00200000 + 7 = 0x00200007, which masks to 0x00200000, the
     * LONG tag. Offsets must stay below 0x00100000 so they never reach those bits; the largest
     * offset used here is 64.
     */
    static final public int      QTPINFOTYPE_STRING     = 0x00100000;
    static final public int      QTPINFOTYPE_LONG       = 0x00200000;
    static final public int      QTPINFOTYPE_DOUBLE     = 0x00300000;
    static final public int      QTPINFOTYPE_PTR        = 0x00400000;
    static final public int      QTPINFOTYPE_LONGLONG   = 0x00500000;
    static final public int      QTPINFOTYPE_OTHERS     = 0x00600000;

    /*-------------------------------传出信息类型-------------------------------*/

    /*-------------------------------字符串-------------------------------*/

    static final public int      QTPINFO_NONE                        = 0;            // 空类型
    /**
     * String info codes are 0x00100000 plus an offset; QTPINFO_NONE, being 0, masks to no type at
     * all.
     */
    static final public int      QTPINFO_ERROR_STRING                = QTPINFOTYPE_STRING + 2;       // 错误字串
    static final public int      QTPINFO_URL                         = QTPINFOTYPE_STRING + 15;      // URL
    static final public int      QTPINFO_ORIGINAL_URL                = QTPINFOTYPE_STRING + 17;      // 原始URL
    static final public int      QTPINFO_FINAL_REDIRECT_URL          = QTPINFOTYPE_STRING + 18;      // 重定向URL
    static final public int      QTPINFO_PRIMARY_IP                  = QTPINFOTYPE_STRING + 19;      // 主机IP
    static final public int      QTPINFO_CONNECT_IP                  = QTPINFOTYPE_STRING + 21;      // 连接的服务器IP地址
    static final public int      QTPINFO_LOCAL_IP                    = QTPINFOTYPE_STRING + 23;      // 本地IP地址
    static final public int      QTPINFO_SSL_SESS_ID                 = QTPINFOTYPE_STRING + 35;      // SSL session id
    static final public int      QTPINFO_SSL_SESS_TICKET             = QTPINFOTYPE_STRING + 39;      // SSL session ticket
    static final public int      QTPINFO_CONNECT_HOSTIP              = QTPINFOTYPE_STRING + 43;
    static final public int      QTPINFO_HTTP_HEADER                 = QTPINFOTYPE_STRING + 8;  // HTTP Header
    static final public int      QTPINFO_HTTP_BODY                   = QTPINFOTYPE_STRING + 10; // HTTP原始包体
    static final public int      QTPINFO_HTTP_GUNZIPPED_BODY         = QTPINFOTYPE_STRING + 12; // HTTP解压缩包体
    static final public int      QTPINFO_MPTCP_WIFIINFO              = QTPINFOTYPE_STRING + 44; // mptcp wifi net info
    static final public int      QTPINFO_MPTCP_LTEINFO               = QTPINFOTYPE_STRING + 45; // mptcp lte net info
    static final public int      QTPINFO_SERVER_IP                   = QTPINFOTYPE_STRING + 53; // 服务器IP
    /**
     * Tagged OTHERS rather than STRING, so its code is 0x00600000 + 62 = 0x0060003E and masks to
     * 0x00600000.
     */
    static final public int      QTPINFO_GET_HEAD_OPTION             = QTPINFOTYPE_OTHERS + 62; // 获取指定的head option 信息
    static final public int      QTPINFO_CLASSIFIED_ERROR_STRING     = QTPINFOTYPE_STRING + 60;      // 分类的错误信息
    static final public int      QTPINFO_CURL_VERBOSE                = QTPINFOTYPE_STRING + 63; // verbose信息,qtp开启curl的verbose
    static final public int      QTPINFO_QTPFLOW_INFO                = QTPINFOTYPE_STRING + 64; //qtpflow信息

    /*-------------------------------字符串-------------------------------*/



    /*-------------------------------数值-------------------------------*/
    static final public int      QTPINFO_ERROR_CODE                  = QTPINFOTYPE_LONG + 1;         // 错误码
    /**
     * Numeric info codes are 0x00200000 plus an offset, e.g. QTPINFO_SYS_ERROR_CODE is 0x00200003.
     */
    static final public int      QTPINFO_SYS_ERROR_CODE              = QTPINFOTYPE_LONG + 3;         // 底层错误码
    static final public int      QTPINFO_CURLM_ERROR_CODE            = QTPINFOTYPE_LONG + 5;         // curl multi错误码
    static final public int      QTPINFO_CURLE_ERROR_CODE            = QTPINFOTYPE_LONG + 6;         // curl easy错误码
    static final public int      QTPINFO_TRANS_ERROR_CODE            = QTPINFOTYPE_LONG + 4;         // 智能传输错误码
    static final public int      QTPINFO_HTTP_CODE                   = QTPINFOTYPE_LONG + 7;         // HTTP 返回状态码
    static final public int      QTPINFO_PRIMARY_PORT                = QTPINFOTYPE_LONG + 20;        // 主机端口
    static final public int      QTPINFO_CONNECT_PORT                = QTPINFOTYPE_LONG + 22;        // 连接的服务器端口
    static final public int      QTPINFO_LOCAL_PORT                  = QTPINFOTYPE_LONG + 24;        // 本地端口
    static final public int      QTPINFO_SSL_SESS_ATTEMPT            = QTPINFOTYPE_LONG + 34;
    static final public int      QTPINFO_SSL_SESS_ID_LEN             = QTPINFOTYPE_LONG + 36;
    static final public int      QTPINFO_SSL_SESS_ID_HIT             = QTPINFOTYPE_LONG + 37;
    static final public int      QTPINFO_SSL_SESS_ID_REUSED          = QTPINFOTYPE_LONG + 38;
    static final public int      QTPINFO_SSL_SESS_TICKET_LEN         = QTPINFOTYPE_LONG + 40;
    static final public int      QTPINFO_SSL_SESS_TICKET_TTL         = QTPINFOTYPE_LONG + 41;
    static final public int      QTPINFO_SSL_SESS_TICKET_REUSED      = QTPINFOTYPE_LONG + 42;
    static final public int      QTPINFO_HTTP_HEADER_LEN             = QTPINFOTYPE_LONG + 9;             // HTTP Header 长度
    static final public int      QTPINFO_HTTP_BODY_LEN               = QTPINFOTYPE_LONG + 11;            // HTTP 包体原始长度
    static final public int      QTPINFO_HTTP_GUNZIPPED_BODY_LEN     = QTPINFOTYPE_LONG + 13;            // HTTP 解压缩包体长度
    static final public int      QTPINFO_REQUEST_ID                  = QTPINFOTYPE_LONG + 14;
    static final public int      QTPINFO_IS_REDIRECTED               = QTPINFOTYPE_LONG + 16;
    static final public int      QTPINFO_IS_HITCACHE                 = QTPINFOTYPE_LONG + 46;
    static final public int QTPINFO_DNS_TYPE = QTPINFOTYPE_LONG + 54;
    static final public int      QTPINFO_IS_MPTCP_ENABLE_SUCCESSFULLY = QTPINFOTYPE_LONG + 47; //  如果用户开启mptcp switch,用来判断是否开启成功

    static final public int      QTPINFO_IS_USING_UPROXY = QTPINFOTYPE_LONG + 51; //判断是否使用uproxy
    static final public int      QTPINFO_IS_USING_SOCK = QTPINFOTYPE_LONG + 50; //判断是否使用系统代理

	static final public int      QTPINFO_SSL_VERIFYRESULT = QTPINFOTYPE_LONG + 52; //verify_result

	static final public int      QTPINFO_IS_USING_DISTANT_AGENT = QTPINFOTYPE_LONG + 58;
	static final public int      QTPINFO_REDIRECT_COUNT = QTPINFOTYPE_LONG + 55;
	static final public int      QTPINFO_REDIRECT_TIME = QTPINFOTYPE_LONG + 56;
	static final public int      QTPINFO_IS_CONNECTION_REUSED = QTPINFOTYPE_LONG + 59;
	static final public int      QTPINFO_NUM_CONNECTS = QTPINFOTYPE_LONG + 61;


	/* double */
    static final public int      QTPINFO_RESOLVE_TIME                = QTPINFOTYPE_DOUBLE + 25;      // DNS解析时间
    /**
     * Timing, speed and progress readings are DOUBLE-tagged (0x00300000 + offset), matching the
     * return type of get_info_double.
     */
    static final public int      QTPINFO_CONNECT_TIME                = QTPINFOTYPE_DOUBLE + 26;      // 连接时间
    static final public int      QTPINFO_APP_CONNECT_TIME            = QTPINFOTYPE_DOUBLE + 27;      // 连接时间
    static final public int      QTPINFO_START_TRANS_TIME            = QTPINFOTYPE_DOUBLE + 28;      // 起始传输时间
    static final public int      QTPINFO_TOTAL_TIME                  = QTPINFOTYPE_DOUBLE + 29;      // 总共时间
    static final public int      QTPINFO_AVG_DOWNLOAD_SPEED          = QTPINFOTYPE_DOUBLE + 30;      // 平均下载速度
    static final public int      QTPINFO_AVG_UPLOAD_SPEED            = QTPINFOTYPE_DOUBLE + 32;      // 平均上传速度
    static final public int      QTPINFO_DOWNLOAD_PROGRESS           = QTPINFOTYPE_DOUBLE + 48;      // 当前下载进度
    static final public int      QTPINFO_UPLOAD_PROGRESS             = QTPINFOTYPE_DOUBLE + 49;      // 当前上传进度
    /**
     * Codes stay distinct even where an offset repeats across groups: 43 is used by both
     * QTPINFO_CONNECT_HOSTIP (0x0010002B) and QTPINFO_PRE_TRANS_TIME (0x0030002B), and the type
     * bits tell them apart.
     */
    static final public int      QTPINFO_PRE_TRANS_TIME              = QTPINFOTYPE_DOUBLE + 43;      // 预传输时间

    /* long long */

    static final public int      QTPINFO_TOTAL_DOWNLOAD_SIZE         = QTPINFOTYPE_LONGLONG + 31;
    /**
     * Transfer totals are LONGLONG-tagged, e.g. the upload total is 0x00500000 + 33 = 0x00500021.
     */
    static final public int      QTPINFO_TOTAL_UPLOAD_SIZE           = QTPINFOTYPE_LONGLONG + 33;

    /* 其他类型 */
    static final public int     QTPINFO_REDIRECT_INFO               = QTPINFOTYPE_PTR + 57; //获取重定向链表信息



    /**
     * Loads the library by short name, so the platform searches its library path for the mapped
     * file name, libqtpclient.so on Android. Throwable is caught because a missing or incompatible
     * library raises UnsatisfiedLinkError, an Error rather than an Exception. The failure is only
     * logged, so construction still succeeds and the first native call fails to link later.
     */
    public QTP() {
        try {
            System.loadLibrary("qtpclient");
        }
        catch (Throwable t) {
            Log.e(TAG, "load native library failed. error msg: " + t.getMessage());
        }
    }

    /**
     * Works like the no-argument constructor, but System.load needs the absolute path of the
     * library file itself; a relative path or a failed load is likewise only logged.
     */
    public QTP(String folder) {
        try {
            System.load(folder);
        }
        catch (Throwable t) {
            Log.e(TAG, "load native library failed. error msg: " + t.getMessage() + ", libPath: " + folder);
        }
    }

    /**
     * Returns the long handle that every per-request method below takes as reqid; destroy_req
     * receives that same value.
     */
    public static native long create_req();

    public static native void destroy_req(long reqid);

    /**
     * The get_info_* readers share the (tid, uid, reqid, info) arguments and differ in return
     * type; the info code's type bits, read through QTPINFOTYPEMASK, line up with the reader's
     * type. This byte form also takes len.
     */
    static public native byte[] get_info_byte(long tid, long uid, long reqid, int info, long len);

    static public native String get_info_str(long tid, long uid, long reqid, int info);

    static public native long get_info_long(long tid, long uid, long reqid, int info);

    static public native double get_info_double(long tid, long uid, long reqid, int info);

    /**
     * Java picks the set_opt overload from static types at compile time: a long or int value (ints
     * widen to long) selects this one, a String the next, a byte[] the last, and two Strings the
     * three-argument form. A bare null value does not compile, because the String and byte[]
     * overloads are equally specific.
     */
    static public native void set_opt(long reqid, int opt, long value);

    static public native void set_opt(long reqid, int opt, String value);

    static public native void set_opt(long reqid, int opt, String value, String length);

    static public native void set_opt(long reqid, int opt, byte[] value);

    /**
     * Hands the request handle, request object, callback, an int mode and two flags to native code
     * in a single call.
     */
    static public native void execute(long reqid, QtpRequest request, QtpCallback cb, int sync_mode, boolean http,
                                       boolean mobile);

    static public native void stop_req(long reqid, boolean immediately);

    static public native String status_msg(long reqid);

    /**
     * conf_init overloads are chosen by argument shape: a long value, a String, or a String with
     * extra length, count or limit numbers. None takes a reqid, so they act outside any single
     * request.
     */
    static public native void conf_init(int key, long value);

    static public native void conf_init(int key, String value);

    static public native void conf_init(int key, String value, long len);

    static public native void conf_init(int key, String value, long subdir_num, long prob);

    /**
     * Passes only a key, for settings that carry no value.
     */
    static public native void conf_init(int opt);

    static public native void conf_init(int opt, String value, long prob, long first_n, long last_n);

    static public native void conf_reset();

    static public native String version();

    /**
     * start and stop take no handle, so they act on the library as a whole rather than on one
     * request.
     */
    static public native void start();

    static public native void stop();

    /**
     * Maps a QTPE_* code to its text; check_error calls it, so check_error also needs the library
     * loaded.
     */
    static public native String error_msg(int qtp_errno);

    static public native int realtime_speed();

    static public native void set_network(String network);

    /**
     * Reports rather than raises: for a nonzero code it logs the code with its native message,
     * prints the stack of a new unthrown Exception so the log shows the call site, and then
     * returns normally.
     */
    public static void check_error(int noti) {
        // Only QTPE_OK (0) is silent; noti = 3 (QTPE_BAD_PARAM) logs "QTP iRet error code=3,
        // msg=…", with the native text, followed by the trace.
        if (QTPE_OK != noti) {
            String msg = error_msg(noti);
            Log.e(TAG, String.format("QTP iRet error code=%s, msg=%s", noti, msg));
            // The Exception records the current stack when it is constructed; it is never thrown,
            // so the caller keeps running.
            Throwable ex = new Exception();
            ex.printStackTrace();
        }
    }
}
