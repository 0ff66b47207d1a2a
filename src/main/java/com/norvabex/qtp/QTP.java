/*
 * Java half of a JNI binding to a native HTTP client library: it holds the integer codes for
 * global configuration items, per-request options, result info items and error numbers, and
 * declares the static native methods that take those codes. A constructor must run first, because
 * it is the only place the native library gets loaded; until then, every native method here throws
 * UnsatisfiedLinkError. After global setup through conf_init, create_req yields a long handle that
 * set_opt, execute and get_info_* take as reqPtr, and destroy_req takes the same handle back.
 * check_error is the one method written in Java, and it turns a nonzero return code into a log
 * entry.
 */
package com.norvabex.qtp;

import android.util.Log;

public class QTP {
    /**
     * Being a compile-time constant, any block guarded by this flag is dropped by javac while it
     * stays false.
     */
    public static final boolean LOG = false;
    /**
     * Shared log tag for both constructors and check_error, so every message from this class can
     * be filtered under one name.
     */
    public static final String TAG = "QTPJAVA";

    /**
     * QTP global configuration item.
     */
    public static final int QTPCONF_CONF_DIR = 1;
    /**
     * Each configuration item is identified only by its integer value, which is the code passed as
     * optionCode to conf_init.
     */
    public static final int QTPCONF_CACHE_DIR = 2;
    public static final int QTPCONF_CONF_URL = 3;

    public static final int QTPCONF_CURL_PATH = 4;
    public static final int QTPCONF_LOG_CONF_PATH = 5;
    public static final int QTPCONF_SVC_PLATFORM = 6;
    public static final int QTPCONF_SVC_VERSION = 7;

    public static final int QTPCONF_SVC_USERID = 8;
    public static final int QTPCONF_STAT_HOST = 9;
    public static final int QTPCONF_STAT_PATH = 10;
    public static final int QTPCONF_ERROR_STAT_PATH = 11;

    public static final int QTPCONF_HTTP_DNS_SVR_LIST = 12;
    public static final int QTPCONF_URP_DNS_SVR_LIST = 13;
    public static final int QTPCONF_CA_SWITCH = 14;
    public static final int QTPCONF_CA_URL = 15;
    public static final int QTPCONF_CA_CACHE_DIR = 16;

    public static final int QTPCONF_STATIC_CACHE_SWITCH = 17;
    public static final int QTPCONF_STATIC_CACHE_DIR = 18;
    public static final int QTPCONF_STATIC_CACHE_MAX_SIZE = 19;
    public static final int QTPCONF_STATIC_CACHE_FILE_EXT_LIST = 20;
    public static final int QTPCONF_STATIC_CACHE_DEFAULT_VALUE = 21;

    public static final int QTPCONF_TV_DOMAIN = 22;
    /**
     * The values here are not in source order (22, 25, 23, 24, 26), so a code must never be
     * derived from its neighbour's value plus one.
     */
    public static final int QTPCONF_LOCAL_DNS_SWITCH = 25;
    public static final int QTPCONF_APPLY = 23;
    public static final int QTPCONF_GLOBAL_REQ_HEAD_OPTIONS = 24;
    public static final int QTPCONF_GLOBAL_REQ_PARAMS = 26;

    public static final int QTPCONF_LOG_SWITCH = 27;
    public static final int QTPCONF_QUIC_ADD_QUICHINT = 28;
    public static final int QTPCONF_QUIC_ADD_PUBLICKEYPIN = 29;
    public static final int QTPCONF_QUIC_SET_STORAGE_PATH = 30;
    public static final int QTPCONF_QUIC_SET_STORAGE_SIZE = 31;
    public static final int QTPCONF_QUIC_SET_ACCEPT_LANGUAGE = 32;
    public static final int QTPCONF_QUIC_SET_USER_AGENT = 33;
    public static final int QTPCONF_LIBMP_PATH = 34;

    public static final int QTPCONF_RESOVLED_MODE = 35;
    public static final int QTPCONF_DNS_HIJACK_CB = 36;
    public static final int QTPCONF_ONLY_CONFIGURED_DNS = 37;
    public static final int QTPCONF_DNS_LIST_JSON = 38;
    public static final int QTPCONF_ADD_HTTPDNS_PRE_LOAD_DOMAINS = 39;
    public static final int QTPCONF_ISP_LOCAL_DOMAIN_PREFIX = 40;
    /**
     * The prefix changes to QTP_CONF_ here, but the numbering carries on from 40 with 41 and 42 in
     * the same code space.
     */
    public static final int QTP_CONF_FASTDNS_ENABLE = 41;
    public static final int QTP_CONF_APP_PURPOSE = 42;


    /**
     * QTP global configuration item error number.
     */
    public static final int QTPCONF_DEFAULT = 0;
    /**
     * QTPCONF_DEFAULT and QTPE_OK share the value 0, so a zero result means success whichever
     * constant it is compared against.
     */
    public static final int QTPE_OK = 0;
    public static final int QTPE_FAIL = 1;
    public static final int QTPE_UNKNOWN_OPTION = 2;
    public static final int QTPE_BAD_PARAM = 3;
    public static final int QTPE_BAD_PARAM_REQ = 4;
    public static final int QTPE_BAD_PARAM_RESP = 5;
    public static final int QTPE_BAD_PARAM_STATUS = 6;
    public static final int QTPE_NULL_POINTER = 7;
    public static final int QTPE_NOT_ENOUGH_MEM = 8;
    public static final int QTPE_QTP_NOT_ENABLED = 9;
    public static final int QTPE_POST_DATA_LEN_NOT_SET = 10;
    public static final int QTPE_POST_DATA_BAD_ALLOC_MEM = 11;
    public static final int QTPE_POST_FORM_SET_FAILED = 12;
    /**
     * QTPE_LAST equals QTPE_POST_FORM_SET_FAILED (12), so valid error numbers run from 0 to 12
     * inclusive and a range check should use <= QTPE_LAST.
     */
    public static final int QTPE_LAST = 12;

    /**
     * QTP option type definition.
     */
    public static final int QTPOPTTYPE_LONG = 0;
    /**
     * Every option code below is a type base plus an offset, so the base tells the kind of value:
     * below 10000 is a long, 10000 to 19999 is an object or string, and 20000 and up is a
     * function. Object and string options share the base 10000, and no offset is reused across the
     * bases in the codes declared here.
     */
    public static final int QTPOPTTYPE_OBJECTPOINT = 10000;
    public static final int QTPOPTTYPE_STRINGPOINT = 10000;
    public static final int QTPOPTTYPE_FUNCTIONPOINT = 20000;

    /**
     * Worked example: 10000 + 17 = 10017, which the value range marks as a string-kind option.
     */
    public static final int QTPOPT_URL = QTPOPTTYPE_STRINGPOINT + 17;
    /**
     * Long options have a base of 0, so each long code is simply its offset; this one is 11.
     */
    public static final int QTPOPT_QTP_SWITCH = QTPOPTTYPE_LONG + 11;
    public static final int QTPOPT_TASK_ID = QTPOPTTYPE_LONG + 15;
    public static final int QTPOPT_MODULE_ID = QTPOPTTYPE_LONG + 16;
    public static final int QTPOPT_CONNECTTIMEOUT_MS = QTPOPTTYPE_LONG + 18;
    public static final int QTPOPT_TIMEOUT_MS = QTPOPTTYPE_LONG + 19;
    public static final int QTPOPT_AUTO_REDIRECT = QTPOPTTYPE_LONG + 20;

    public static final int QTPOPT_AUTO_STATIC_CACHE = QTPOPTTYPE_LONG + 14;
    public static final int QTPOPT_MAX_RECV_SPEED = QTPOPTTYPE_LONG + 23;
    public static final int QTPOPT_MAX_SEND_SPEED = QTPOPTTYPE_LONG + 24;
    public static final int QTPOPT_LOW_SPEED_LIMIT = QTPOPTTYPE_LONG + 25;
    public static final int QTPOPT_LOW_SPEED_TIME = QTPOPTTYPE_LONG + 26;

    public static final int QTPOPT_ADJUST_MAX_RECV_SPEED = QTPOPTTYPE_LONG + 35;

    public static final int QTPOPT_HTTP2_SWITCH = QTPOPTTYPE_LONG + 12;
    public static final int QTPOPT_HTTP2_MODE = QTPOPTTYPE_LONG + 13;

    public static final int QTPOPT_SSL_VERIFY = QTPOPTTYPE_LONG + 29;

    public static final int QTPOPT_HTTPSOCK_SUPPORT = QTPOPTTYPE_LONG + 30;
    public static final int QTPOPT_HTTPUPROXY_SUPPORT = QTPOPTTYPE_LONG + 31;
    public static final int QTPOPT_HTTPUPROXY_SUPPORTED_PROTOCOL = QTPOPTTYPE_LONG + 32;

    public static final int QTPOPT_LOW_SPEED_LIMIT_FOR_SWITCH_UPROXY = QTPOPTTYPE_LONG + 33;
    public static final int QTPOPT_LOW_SPEED_TIME_FOR_SWITCH_UPROXY = QTPOPTTYPE_LONG + 34;

    public static final int QTPOPT_QUIC_SWITCH = QTPOPTTYPE_LONG + 49;
    public static final int QTPOPT_IP_RESOLVE = QTPOPTTYPE_LONG + 50;

    public static final int QTPOPT_POST_AUTOGZIP_SWITCH = QTPOPTTYPE_LONG + 52;
    public static final int QTPOPT_HTTP_BODY_AUTO_GUNZIP = QTPOPTTYPE_LONG + 53;

    public static final int QTPOPT_FORMPOST_CONTENT_LENGTH = QTPOPTTYPE_LONG + 54;
    public static final int QTPOPT_MPTCP_SWITCH = QTPOPTTYPE_LONG + 58;
    public static final int QTPOPT_HTTP_TO_HTTPS_RETRY_SWITCH = QTPOPTTYPE_LONG + 82;
    public static final int QTPOPT_CONNECT_ONLY = QTPOPTTYPE_LONG + 89;

    public static final int QTPOPT_CURL_VERBOSE = QTPOPTTYPE_LONG + 71;
    public static final int QTPOPT_DISTANT_AGENT_SWITCH = QTPOPTTYPE_LONG + 75;
    public static final int QTPOPT_HTTP3_SWITCH = QTPOPTTYPE_LONG + 76;
    public static final int QTPOPT_STRICT_TIMEOUT_SWITCH = QTPOPTTYPE_LONG + 61;
    public static final int QTPOPT_FASTDNS_CACHE_SWITCH = QTPOPTTYPE_LONG + 92;

    public static final int QTPOPT_HTTPS_TO_HTTP_RETRY_SWITCH = QTPOPTTYPE_LONG + 81;

    public static final int QTPOPT_HTTPDNS_SWITCH = QTPOPTTYPE_LONG + 66;
    public static final int QTPOPT_URPDNS_SWITCH = QTPOPTTYPE_LONG + 67;

    /**
     * POST_DATA_LENGTH takes offset 27 and POST_DATA (below) takes 28, so a length and its data
     * never share a code.
     */
    public static final int QTPOPT_POST_DATA_LENGTH = QTPOPTTYPE_LONG + 27;
    public static final int QTPOPT_FORMPOST_PTRCONTENT_LENGTH = QTPOPTTYPE_LONG + 46;
    public static final int QTPOPT_FORMPOST_PTRBUFFER_LENGTH = QTPOPTTYPE_LONG + 57;
    public static final int QTPOPT_MAX_AUTO_REDIRECT_TIMES = QTPOPTTYPE_LONG + 65;

    public static final int QTPOPT_RETRY_DELIVERY_SWITCH = QTPOPTTYPE_LONG + 79;
    public static final int QTPOPT_RETRY_INTERVAL = QTPOPTTYPE_LONG + 80;


    public static final int QTPOPT_ONlY_ANTI_HIJACK_WAY = QTPOPTTYPE_LONG + 84;
    public static final int QTPOPT_RETRY_WHEN_REQUEST_DATA_HAD_SENT = QTPOPTTYPE_LONG + 83;


    /**
     * The object-kind codes land at 10000 plus the offset; this one is 10063.
     */
    public static final int QTPOPT_HTTP_PROGRESS_CB_PARAM = QTPOPTTYPE_OBJECTPOINT + 63;
    public static final int QTPOPT_MPTCP_PARAM = QTPOPTTYPE_OBJECTPOINT + 59;
    public static final int QTPOPT_MPTCP_PACKAGE_NAME = QTPOPTTYPE_OBJECTPOINT + 60;

    /**
     * This option sits among object-kind codes but is built on the LONG base (value 93), so its
     * base decides the value kind, not where it appears in the list.
     */
    public static final int QTPOPT_INNER_INIT_SWITCH = QTPOPTTYPE_LONG + 93;

    public static final int QTPOPT_HTTP_CB_PARAM = QTPOPTTYPE_OBJECTPOINT + 2;
    public static final int QTPOPT_HTTP_HEADER_CB_PARAM = QTPOPTTYPE_OBJECTPOINT + 4;
    public static final int QTPOPT_HTTP_BODY_CB_PARAM = QTPOPTTYPE_OBJECTPOINT + 6;
    public static final int QTPOPT_HTTP_FINISHED_CB_PARAM = QTPOPTTYPE_OBJECTPOINT + 8;
    public static final int QTPOPT_HTTP_HIJACK_CHECK_CB_PARAM = QTPOPTTYPE_OBJECTPOINT + 10;

    public static final int QTPOPT_REPLACE_USERAGENT = QTPOPTTYPE_OBJECTPOINT + 68;
    public static final int QTPOPT_HTTP_HEAD_HIJACK_CHECK_CB_PARAM = QTPOPTTYPE_OBJECTPOINT + 70;

    public static final int QTPOPT_POST_DATA = QTPOPTTYPE_OBJECTPOINT + 28;
    public static final int QTPOPT_RANGE = QTPOPTTYPE_OBJECTPOINT + 21;
    public static final int QTPOPT_ADD_HEAD_OPT = QTPOPTTYPE_OBJECTPOINT + 22;

    public static final int QTPOPT_COOKIELIST = QTPOPTTYPE_OBJECTPOINT + 88;
    public static final int QTPOPT_COOKIE = QTPOPTTYPE_OBJECTPOINT + 87;
    public static final int QTPOPT_COOKIEJAR = QTPOPTTYPE_OBJECTPOINT + 86;
    public static final int QTPOPT_COOKIEFILE = QTPOPTTYPE_OBJECTPOINT + 85;
    public static final int QTPOPT_NOPROXY = QTPOPTTYPE_OBJECTPOINT + 74;
    public static final int QTPOPT_PROXY = QTPOPTTYPE_OBJECTPOINT + 73;
    public static final int QTPOPT_CUSTOMREQUEST = QTPOPTTYPE_OBJECTPOINT + 91;

    /**
     * NOBODY likewise uses the LONG base (value 90) despite its place among object options.
     */
    public static final int QTPOPT_NOBODY = QTPOPTTYPE_LONG + 90;

    public static final int QTPOPT_CONNECT_TO = QTPOPTTYPE_OBJECTPOINT + 64;
    public static final int QTPOPT_BIND_DNS = QTPOPTTYPE_OBJECTPOINT + 51;

    public static final int QTPOPT_CURL_STDERR = QTPOPTTYPE_OBJECTPOINT + 72;
    public static final int QTPOPT_FORMPOST_CONTENT_TYPE = QTPOPTTYPE_OBJECTPOINT + 47;
    public static final int QTPOPT_FORMPOST_CONTENT = QTPOPTTYPE_OBJECTPOINT + 44;
    public static final int QTPOPT_FORMPOST_FILE = QTPOPTTYPE_OBJECTPOINT + 43;
    public static final int QTPOPT_FORMPOST_NAME = QTPOPTTYPE_OBJECTPOINT + 42;
    public static final int QTPOPT_FORMPOST_FILENAME = QTPOPTTYPE_OBJECTPOINT + 55;
    public static final int QTPOPT_FORMPOST_PTRBUFFER = QTPOPTTYPE_OBJECTPOINT + 56;
    public static final int QTPOPT_FORMPOST_PTRCONTENT = QTPOPTTYPE_OBJECTPOINT + 45;
    public static final int QTPOPT_FORMPOST_APPLY = QTPOPTTYPE_OBJECTPOINT + 48;

    /**
     * Each callback code at offset n has a matching *_CB_PARAM object code at offset n + 1. For
     * example, HTTP_CB is 20001 and HTTP_CB_PARAM is 10002, and PROGRESS_CB is 20062 with
     * PROGRESS_CB_PARAM at 10063.
     */
    public static final int QTPOPT_HTTP_CB = QTPOPTTYPE_FUNCTIONPOINT + 1;
    public static final int QTPOPT_HTTP_HEADER_CB = QTPOPTTYPE_FUNCTIONPOINT + 3;
    public static final int QTPOPT_HTTP_BODY_CB = QTPOPTTYPE_FUNCTIONPOINT + 5;
    public static final int QTPOPT_HTTP_FINISHED_CB = QTPOPTTYPE_FUNCTIONPOINT + 7;
    public static final int QTPOPT_HTTP_HIJACK_CHECK_CB = QTPOPTTYPE_FUNCTIONPOINT + 9;

    public static final int QTPOPT_HTTP_HEAD_HIJACK_CHECK_CB = QTPOPTTYPE_FUNCTIONPOINT + 69;

    public static final int QTPOPT_HTTP_PROGRESS_CB = QTPOPTTYPE_FUNCTIONPOINT + 62;

    /**
     * QTP option type value.
     */
    public static final int QTPOPTVAL_SWITCH_OFF = 0;
    /**
     * Switch options take 0 for off and 1 for on.
     */
    public static final int QTPOPTVAL_SWITCH_ON = 1;
    public static final int QTPOPTVAL_UPROXY_PROT_NONE = 0;
    /**
     * The UPROXY protocols are bit flags that can be combined with OR: UDT is 1 and KCP is 2. ALL
     * is 7, which sets bits 0 through 2.
     */
    public static final int QTPOPTVAL_UPROXY_PROT_UDT = 1 << 0;
    public static final int QTPOPTVAL_UPROXY_PROT_KCP = 1 << 1;
    public static final int QTPOPTVAL_UPROXY_PROT_ALL = 7;
    public static final int QTPOPTVAL_IP_RESOLVE_DEFAULT = 0;
    public static final int QTPOPTVAL_IP_RESOLVE_V4 = 1;
    public static final int QTPOPTVAL_IP_RESOLVE_V6 = 1 << 1;
    /**
     * V6_V4 is V6 | V4 = 2 | 1 = 3. V4_V6 is a separate bit (4), not the same bit set, so the two
     * must not be treated as interchangeable.
     */
    public static final int QTPOPTVAL_IP_RESOLVE_V6_V4 = QTPOPTVAL_IP_RESOLVE_V6 | QTPOPTVAL_IP_RESOLVE_V4;
    public static final int QTPOPTVAL_IP_RESOLVE_V4_V6 = 1 << 2;

    /**
     * These are plain values 0 to 2, not bit flags, so they are not meant to be combined.
     */
    public static final int QTPOPTVAL_H2_DEFAULT = 0;
    public static final int QTPOPTVAL_H2_DIRECTH2C = 1;
    public static final int QTPOPTVAL_H2_TLS = 2;

    /** QTP info item. */
    public static final int QTPINFOTYPEMASK = 0x00F00000;

    /**
     * The type constants step by 0x00100000 inside the mask. For any info code, (code &
     * QTPINFOTYPEMASK) recovers its type constant and (code & 0x000FFFFF) recovers its index.
     */
    public static final int QTPINFOTYPE_STRING = 0x00100000;
    public static final int QTPINFOTYPE_LONG = 0x00200000;
    public static final int QTPINFOTYPE_DOUBLE = 0x00300000;
    public static final int QTPINFOTYPE_PTR = 0x00400000;
    public static final int QTPINFOTYPE_LONGLONG = 0x00500000;
    public static final int QTPINFOTYPE_OTHERS = 0x00600000;

    public static final int QTPINFO_NONE = 0;
    /**
     * Worked example: 1 | 0x00200000 = 0x00200001, and masking that with QTPINFOTYPEMASK gives
     * QTPINFOTYPE_LONG.
     */
    public static final int QTPINFO_ERROR_CODE = 1 | QTPINFOTYPE_LONG;
    public static final int QTPINFO_SYS_ERROR_CODE = 3 | QTPINFOTYPE_LONG;
    public static final int QTPINFO_TRANS_ERROR_CODE = 4 | QTPINFOTYPE_LONG;
    public static final int QTPINFO_ERROR_STRING = 2 | QTPINFOTYPE_STRING;
    public static final int QTPINFO_CLASSIFIED_ERROR_STRING = 60 | QTPINFOTYPE_STRING;
    public static final int QTPINFO_CURLM_ERROR_CODE = 5 | QTPINFOTYPE_LONG;
    public static final int QTPINFO_CURLE_ERROR_CODE = 6 | QTPINFOTYPE_LONG;

    public static final int QTPINFO_URL = 15 | QTPINFOTYPE_STRING;
    public static final int QTPINFO_ORIGINAL_URL = 17 | QTPINFOTYPE_STRING;
    public static final int QTPINFO_FINAL_REDIRECT_URL = 18 | QTPINFOTYPE_STRING;
    public static final int QTPINFO_PRIMARY_IP = 19 | QTPINFOTYPE_STRING;
    public static final int QTPINFO_CONNECT_IP = 21 | QTPINFOTYPE_STRING;
    public static final int QTPINFO_LOCAL_IP = 23 | QTPINFOTYPE_STRING;
    public static final int QTPINFO_PRIMARY_PORT = 20 | QTPINFOTYPE_LONG;
    public static final int QTPINFO_CONNECT_PORT = 22 | QTPINFOTYPE_LONG;
    public static final int QTPINFO_LOCAL_PORT = 24 | QTPINFOTYPE_LONG;
    /**
     * Index 43 is also used by QTPINFO_PRE_TRANS_TIME, but the full codes differ through their
     * type bits: 0x0010002B here versus 0x0030002B there. Items must therefore be compared by the
     * whole code, never by index alone.
     */
    public static final int QTPINFO_CONNECT_HOSTIP = 43 | QTPINFOTYPE_STRING;

    public static final int QTPINFO_HTTP_HEADER = 8 | QTPINFOTYPE_STRING;
    public static final int QTPINFO_HTTP_BODY = 10 | QTPINFOTYPE_STRING;
    public static final int QTPINFO_HTTP_GUNZIPPED_BODY = 12 | QTPINFOTYPE_STRING;
    public static final int QTPINFO_HTTP_HEADER_LEN = 9 | QTPINFOTYPE_LONG;
    public static final int QTPINFO_HTTP_BODY_LEN = 11 | QTPINFOTYPE_LONG;
    public static final int QTPINFO_HTTP_GUNZIPPED_BODY_LEN = 13 | QTPINFOTYPE_LONG;
    public static final int QTPINFO_HTTP_CODE = 7 | QTPINFOTYPE_LONG;

  public static final int QTPINFO_IS_REDIRECTED = 16 | QTPINFOTYPE_LONG;
  /**
   * Progress items carry the DOUBLE type bits (0x00300000), unlike the LONG redirect flag just
   * above.
   */
  public static final int QTPINFO_DOWNLOAD_PROGRESS = 48 | QTPINFOTYPE_DOUBLE;
  public static final int QTPINFO_UPLOAD_PROGRESS = 49 | QTPINFOTYPE_DOUBLE;
    public static final int QTPINFO_REQUEST_ID = 14 | QTPINFOTYPE_LONG;

    public static final int QTPINFO_RESOLVE_TIME = 25 | QTPINFOTYPE_DOUBLE;
    public static final int QTPINFO_CONNECT_TIME = 26 | QTPINFOTYPE_DOUBLE;
    public static final int QTPINFO_APP_CONNECT_TIME = 27 | QTPINFOTYPE_DOUBLE;
    public static final int QTPINFO_START_TRANS_TIME = 28 | QTPINFOTYPE_DOUBLE;
    public static final int QTPINFO_TOTAL_TIME = 29 | QTPINFOTYPE_DOUBLE;
    public static final int QTPINFO_AVG_DOWNLOAD_SPEED = 30 | QTPINFOTYPE_DOUBLE;
    public static final int QTPINFO_AVG_UPLOAD_SPEED = 32 | QTPINFOTYPE_DOUBLE;
    public static final int QTPINFO_PRE_TRANS_TIME = 43 | QTPINFOTYPE_DOUBLE;

    /**
     * Transfer sizes use the LONGLONG type bits 0x00500000, so 31 | 0x00500000 = 0x0050001F.
     */
    public static final int QTPINFO_TOTAL_DOWNLOAD_SIZE = 31 | QTPINFOTYPE_LONGLONG;
    public static final int QTPINFO_TOTAL_UPLOAD_SIZE = 33 | QTPINFOTYPE_LONGLONG;

  public static final int QTPINFO_SSL_SESS_ATTEMPT = 34 | QTPINFOTYPE_LONG;
    public static final int QTPINFO_SSL_SESS_ID = 35 | QTPINFOTYPE_STRING;
    public static final int QTPINFO_SSL_SESS_ID_LEN = 36 | QTPINFOTYPE_LONG;
    public static final int QTPINFO_SSL_SESS_ID_HIT = 37 | QTPINFOTYPE_LONG;
    public static final int QTPINFO_SSL_SESS_ID_REUSED = 38 | QTPINFOTYPE_LONG;
    public static final int QTPINFO_SSL_SESS_TICKET = 39 | QTPINFOTYPE_STRING;
    public static final int QTPINFO_SSL_SESS_TICKET_LEN = 40 | QTPINFOTYPE_LONG;
    public static final int QTPINFO_SSL_SESS_TICKET_TTL = 41 | QTPINFOTYPE_LONG;
    public static final int QTPINFO_SSL_SESS_TICKET_REUSED = 42 | QTPINFOTYPE_LONG;
    public static final int QTPINFO_SSL_VERIFYRESULT = 52 | QTPINFOTYPE_LONG;

    public static final int QTPINFO_IS_USING_SOCK = 50 | QTPINFOTYPE_LONG;
    public static final int QTPINFO_IS_USING_UPROXY = 51 | QTPINFOTYPE_LONG;
    public static final int QTPINFO_DNS_TYPE = 54 | QTPINFOTYPE_LONG;
    public static final int QTPINFO_IS_HITCACHE = 46 | QTPINFOTYPE_LONG;
    public static final int QTPINFO_IS_MPTCP_ENABLE_SUCCESSFULLY = 47 | QTPINFOTYPE_LONG;

    public static final int QTPINFO_SERVER_IP = 53 | QTPINFOTYPE_STRING;

  public static final int QTPINFO_MPTCP_WIFIINFO = 44 | QTPINFOTYPE_STRING;
    public static final int QTPINFO_MPTCP_LTEINFO = 45 | QTPINFOTYPE_STRING;
    public static final int QTPINFO_CURL_VERBOSE = 63 | QTPINFOTYPE_STRING;
    public static final int QTPINFO_QTPFLOW_INFO = 64 | QTPINFOTYPE_STRING;

    public static final int QTPINFO_REDIRECT_TIME = 56 | QTPINFOTYPE_LONG;
    public static final int QTPINFO_REDIRECT_COUNT = 55 | QTPINFOTYPE_LONG;
    public static final int QTPINFO_IS_USING_DISTANT_AGENT = 58 | QTPINFOTYPE_LONG;
    public static final int QTPINFO_IS_CONNECTION_REUSED = 59 | QTPINFOTYPE_LONG;

    public static final int QTPINFO_NUM_CONNECTS = 61 | QTPINFOTYPE_LONG;

    /**
     * A PTR-typed item (0x00400039), distinct from the string, long and double items around it.
     */
    public static final int QTPINFO_REDIRECT_INFO = 57 | QTPINFOTYPE_PTR;

    /**
     * This is the only item with the OTHERS type bits, 0x00600000 | 62.
     */
    public static final int QTPINFO_GET_HEAD_OPTION = 62 | QTPINFOTYPE_OTHERS;

    /**
     * execute takes its method argument as an int, the same form as these two values.
     */
    public static final int POST = 2;
    public static final int GET = 1;

    /**
     * execute takes the async choice as a boolean, not as one of these ints.
     */
    public static final int SYNC = 1;
    public static final int ASYNC = 2;

    public static final int HTTP_10 = 1;
    public static final int HTTP_11 = 2;
    public static final int HTTP_20 = 3;
    public static final int HTTP_30 = 4;

    /**
     * loadLibrary maps the bare name to the platform file name, which is libqtpclient.so on
     * Android. Loading an already loaded library again in the same class loader does nothing, so
     * building several instances is harmless.
     */
    public QTP() {
        try {
            System.loadLibrary("qtpclient");
        } catch (Throwable e) {
            Log.e(TAG, "load native library failed. error msg: " + e.getMessage());
        }
    }

    /**
     * System.load needs an absolute file path. A relative one throws UnsatisfiedLinkError, which
     * is caught below and logged together with the path.
     */
    public QTP(String path) {
        try {
            System.load(path);
        } catch (Throwable e) {
            Log.e(TAG, "load native library failed. error msg: " + e.getMessage() + ", libPath: " + path);
        }
    }

    /**
     * Static natives are bound only after a constructor has loaded the library, so an instance
     * must be built before the first of these calls.
     */
    public static native void start();

    public static native void stop();

    public static native void conf_init(int optionCode);

    /**
     * An int literal as the second argument widens to long and picks this overload, so
     * conf_init(QTPCONF_LOG_SWITCH, 1) lands here.
     */
    public static native void conf_init(int optionCode, long optionValue);

    public static native void conf_init(
            int optionCode, String optionValue, long optionValue1, long optionValue2
    );

    public static native void conf_init(int optionCode, String optionValue,
            long optionValue1, long optionValue2, long optionValue3);

    public static native void conf_init(int optionCode, String optionValue);

    public static native void conf_init(int optionCode, String optionValue, long optionValue1);

    public static native void conf_reset();

    public static native void set_network(String netName);

    /**
     * The returned long is the reqPtr handle that set_opt, execute, get_info_* and destroy_req
     * take; it is only meaningful when passed back to these methods.
     */
    public static native long create_req();

    public static native void destroy_req(long reqPtr);

    /**
     * The overload is chosen from the value's static type. A bare null value fails to compile
     * because the String and byte[] versions both match, so a cast is needed to pick one.
     */
    public static native void set_opt(long reqPtr, int optionCode, long optionValue);

    public static native void set_opt(long reqPtr, int optionCode, String optionValue);

    public static native void set_opt(long reqPtr, int optionCode, String optionValue,
            String optionValue1);

    public static native void set_opt(long reqPtr, int optionCode, byte[] optionValue);

    /**
     * Unlike set_opt, each info getter takes three handles plus the info code, whose type bits
     * tell which kind of value the item carries.
     */
    public static native long get_info_long(long reqPtr, long respPtr, long ctxPtr, int infoCode);

    public static native double get_info_double(long reqPtr, long respPtr, long ctxPtr, int infoCode);

    public static native String get_info_str(long reqPtr, long respPtr, long ctxPtr, int infoCode);

    public static native byte[] get_info_byte(long reqPtr, long respPtr, long ctxPtr, int infoCode,
            long skipPtr);

    public static native String status_msg(long ctxPtr);

    /**
     * Takes a plain int rather than a long handle; check_error feeds it the same nonzero code it
     * was given.
     */
    public static native String error_msg(int streamID);

    public static native String version();

    public static native void execute(
            long reqPtr, QtpRequest request, QtpCallback callback, int method,
            boolean async, boolean qosFlag
    );

    public static native void stop_req(long ctxPtr, boolean qosFlag);

    public static native int realtime_speed();

    /**
     * A zero value (QTPE_OK) passes silently; anything else is looked up with error_msg and
     * logged. For example, 3 (QTPE_BAD_PARAM) logs "QTP iRet error code=3, msg=" followed by the
     * native message. Nothing is thrown, so the caller carries on either way.
     */
    public static void check_error(int streamID) {
        if (streamID != 0) {
            String error = QTP.error_msg(streamID);
            Log.e(TAG, String.format("QTP iRet error code=%s, msg=%s", streamID, error));
            // The new Exception is only printed, never thrown, so the log shows the call path that
            // produced the failing code.
            new Exception().printStackTrace();
        }

    }
}
