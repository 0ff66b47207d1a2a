/*
 * Collects per-request options for one native QTP request handle. Each chained setter records its
 * value in a field, forwards it at once to QTP.set_opt with the stored handle and a fixed option
 * code, and returns this so calls can be chained. setRequestHandle must run first, because every
 * setter reads requestHandle at call time and it stays 0 until then. The getters only echo what
 * was last recorded here, so an option never set reads back as 0 or null rather than any native
 * default. readtimeOutMs is the only option kept purely on the Java side and never sent.
 */
package com.lormeno.qtp;

/**
 * 请求配置
 */
public final class RequestConf {
    /**
     * Native handle passed as the first argument of every set_opt call. It is 0 on a fresh
     * instance, and no setter checks it before use.
     */
    private long requestHandle;
    //下面字段主要用来记录上层设置，方便业务层通过此类获取
    private long moduleID;
    private long taskId;

    /**
     * The switch and limit options from here on are plain longs. Nothing in this class
     * range-checks them, so any value reaches the native layer unchanged.
     */
    private long autoStaticCache;
    private long autoRedirect;
    private long postAutoZipSwitch;

    private long timeOutMs;
    /**
     * Explicitly starts at 0 and is also overwritten by timeOutMs. It therefore holds the total
     * timeout unless readtimeOutMs is called afterwards.
     */
    private long readtimeOutMs = 0;
    private long connectTimeOutMs;
    private long maxSendSpeed;
    private long maxRecvSpeed;
    private long adjustMaxRecvSpeed;
    private long lowSpeedTime;
    private long lowSpeedLimit;
    private long lowSpeedTimeForSwitchUproxy;
    private long lowSpeedLimitForSwitchUproxy;

    private long curlVerbose;
    private long qtpSwitch;
    private long http2Switch;
    private long http2Mode;
    private long http3Switch;
    private long quicSwitch;
    private long sslVerify;
    private long httpSockSupport;
    private long httpUproxySupport;
    private long ipResolve;

    private long httpToHttpsRetrySwitch;
    private long httpsToHttpRetrySwitch;
    private long retryDeliverySwitch;
    private long onlyAntiHijackWay;
    private long retryInterval;
    private long retryWheRequestDataHeadSent;

    private long httpDnsSwitch;
    private long urpDnsSwitch;
    private long timeOutSwitch;
    private long maxAutoRedirectTimes;

    /**
     * String options from here on are forwarded the same way as the long ones, but every String
     * setter uses an option code in the 10000s, while every long setter uses a code below 100.
     */
    private String customrequest;

    //请求只连接，后续不会接收后端返回的数据
    private long connectOnly;
    private String optRange;
    //只请求头
    private long nobody;
    private long distantAgentSwitch;
    private long fastdnsCacheSwitch;
    private long innerInitSwitch;

    /**
     * bindDns holds the domain and domainIp the address from the same bindDns call. Both are only
     * ever written together by that one method.
     */
    private String bindDns;
    private String domainIp;
    private String cookie;
    private String cookiefile;
    private String cookiejar;
    private String cookielist;

    private String proxy;
    private String noProxy;
    private String replaceUseragent;
    private String connectTo;
    private String sslCaPath;
    private String sslClientCert;
    private String sslClientCertType;
    private String sslClientCertKey;
    private String sslClientCertKeyType;
    private String sslClientCertKeyPasswd;

    /**
     * Only stores the handle and calls no set_opt. Options set before this call were sent with the
     * earlier handle (0 on a fresh instance) and are not replayed, so set the handle first.
     */
    public void setRequestHandle(long requestHandle) {
        this.requestHandle = requestHandle;
    }

    /**
     * Pattern shared by every setter below except readtimeOutMs: record the value so the matching
     * getter can return it, push it to the native handle under this option's code (16 here), and
     * return this for chaining.
     */
    public RequestConf moduleID(long moduleId) {
        this.moduleID = moduleId;
        QTP.set_opt(requestHandle, 16, moduleId);
        return this;
    }

    public RequestConf taskId(long taskId) {
        this.taskId = taskId;
        QTP.set_opt(requestHandle, 15, taskId);
        return this;
    }

    public RequestConf autoStaticCache(long autoStaticCache) {
        this.autoStaticCache = autoStaticCache;
        QTP.set_opt(requestHandle, 14, autoStaticCache);
        return this;
    }

    /**
     * 设置是否允许自动跳转。默认：1
     *
     * @param autoRedirect 0:不允许， 1：允许
     * @return
     */
    public RequestConf autoRedirect(long autoRedirect) {
        // The value is recorded exactly as passed. If this is never called, getAutoRedirect reads
        // 0 even though the documented default is 1.
        this.autoRedirect = autoRedirect;
        QTP.set_opt(requestHandle, 20, autoRedirect);
        return this;
    }

    /**
     * 设置是否对post 请求体进行自动去gzip 压缩
     *
     * @param postAutoZipSwitch 0:不压缩， 1：压缩
     * @return
     */
    public RequestConf postAutoZipSwitch(long postAutoZipSwitch) {
        this.postAutoZipSwitch = postAutoZipSwitch;
        QTP.set_opt(requestHandle, 52, postAutoZipSwitch);
        return this;
    }

    /**
     * 总超时时间，同时作为读超时时间
     *
     * @param timeOutMs
     * @return
     */
    public RequestConf timeOutMs(long timeOutMs) {
        // Setting the total timeout also overwrites readtimeOutMs. For example,
        // readtimeOutMs(5000) followed by timeOutMs(30000) leaves getReadtimeOutMs() at 30000, so
        // call readtimeOutMs after timeOutMs to keep a separate read limit.
        this.timeOutMs = timeOutMs;
        this.readtimeOutMs = timeOutMs;
        QTP.set_opt(requestHandle, 19, timeOutMs);
        return this;
    }

    /**
     * 该选项用于设置读阶段超时时间，与总超时时间区别，仅在本类中记录
     * @param readtimeOutMs
     * @return
     */
    public RequestConf readtimeOutMs(long readtimeOutMs) {
        // Only the field changes and no set_opt call is made. The value therefore has no effect on
        // the native handle and serves only callers of getReadtimeOutMs.
        this.readtimeOutMs = readtimeOutMs;
        return this;
    }

    /**
     * 连接超时时间
     *
     * @param connectTimeOutMs
     * @return
     */
    public RequestConf connectTimeOutMs(long connectTimeOutMs) {
        // Independent of timeOutMs in this class: neither setter touches the other's field, so
        // getTimeOutMs and getConnectTimeOutMs can differ freely.
        this.connectTimeOutMs = connectTimeOutMs;
        QTP.set_opt(requestHandle, 18, connectTimeOutMs);
        return this;
    }

    /**
     * 设置请求最大上传速度，0：不限速，小于410kb/s的值均按410kb/s 限速，该接口支持修改
     *
     * @param maxSendSpeed
     * @return
     */
    public RequestConf maxSendSpeed(long maxSendSpeed) {
        // No floor is applied here. getMaxSendSpeed returns the value as passed, e.g. 100, even
        // where the documented 410 kb/s minimum would apply.
        this.maxSendSpeed = maxSendSpeed;
        QTP.set_opt(requestHandle, 24, maxSendSpeed);
        return this;
    }
    /**
     * 设置请求最大下载速度，0：不限速，小于410kb/s的值均按410kb/s 限速，该接口支持运行中修改
     *
     * @param maxRecvSpeed
     * @return
     */
    public RequestConf maxRecvSpeed(long maxRecvSpeed) {
        // As with the send limit, the raw value is stored and sent. A later adjustMaxRecvSpeed
        // call does not update this field.
        this.maxRecvSpeed = maxRecvSpeed;
        QTP.set_opt(requestHandle, 23, maxRecvSpeed);
        return this;
    }

    /**
     * 运行时调整下载限速值
     *
     * @param adjustMaxRecvSpeed
     * @return
     */
    public RequestConf adjustMaxRecvSpeed(long adjustMaxRecvSpeed) {
        // Uses its own code (35) and its own field, separate from maxRecvSpeed (23). After a
        // runtime adjustment, getMaxRecvSpeed still returns the earlier value and
        // getAdjustMaxRecvSpeed returns the new one.
        this.adjustMaxRecvSpeed = adjustMaxRecvSpeed;
        QTP.set_opt(requestHandle, 35, adjustMaxRecvSpeed);
        return this;
    }

    /**
     * 设置最低传输速度，默认： 1，请与 lowSpeedLimit
     * 配合使用，例如：lowSpeedTime（10秒）时间内，传输速度小于lowSpeedLimit(1b/s)，返回状态码 为425.
     *
     * @param lowSpeedTime
     * @return
     */
    public RequestConf lowSpeedTime(long lowSpeedTime) {
        // This class neither checks nor combines the time/limit pair. Each setter forwards only
        // its own value under its own code (26 here, 25 for lowSpeedLimit).
        this.lowSpeedTime = lowSpeedTime;
        QTP.set_opt(requestHandle, 26, lowSpeedTime);
        return this;
    }

    /**
     * 最低传输速度，与 lowSpeedTime 配合使用
     *
     * @param lowSpeedLimit
     * @return
     */
    public RequestConf lowSpeedLimit(long lowSpeedLimit) {
        this.lowSpeedLimit = lowSpeedLimit;
        QTP.set_opt(requestHandle, 25, lowSpeedLimit);
        return this;
    }

    /**
     * A second, separate time/limit pair (codes 34 and 33). It shares no fields with lowSpeedTime
     * and lowSpeedLimit, so setting one pair leaves the other's recorded values untouched.
     */
    public RequestConf lowSpeedTimeForSwitchUproxy(long lowSpeedTimeForSwitchUproxy) {
        this.lowSpeedTimeForSwitchUproxy = lowSpeedTimeForSwitchUproxy;
        QTP.set_opt(requestHandle, 34, lowSpeedTimeForSwitchUproxy);
        return this;
    }

    public RequestConf lowSpeedLimitForSwitchUproxy(long lowSpeedLimitForSwitchUproxy) {
        this.lowSpeedLimitForSwitchUproxy = lowSpeedLimitForSwitchUproxy;
        QTP.set_opt(requestHandle, 33, lowSpeedLimitForSwitchUproxy);
        return this;
    }

    /**
     * 当 curl_verbose=2时，会将qtp_task_info_t 结构体的成员信息打印出来 当curl_verbose=3时，会将curl
     * 调用的打印信息打印出来
     *
     * @param curlVerbose
     * @return
     */
    public RequestConf curlVerbose(long curlVerbose) {
        // The level is passed through unchanged. Levels other than those described above are
        // neither rejected nor mapped here.
        this.curlVerbose = curlVerbose;
        QTP.set_opt(requestHandle, 71, curlVerbose);
        return this;
    }

    /**
     * 设置是否使用qtp，默认：1，使用 0.不使用qtp
     * @param qtpSwitch
     * @return
     */
    public RequestConf qtpSwitch(long qtpSwitch) {
        // If this is never called, getQtpSwitch reads 0, not the documented default of 1.
        this.qtpSwitch = qtpSwitch;
        QTP.set_opt(requestHandle, 11, qtpSwitch);
        return this;
    }

    /**
     * 设置是否开启http2的功能，默认：0， 0：关闭 ，1：开启
     *
     * @param http2Switch
     * @return
     */
    public RequestConf http2Switch(long http2Switch) {
        // http2Switch (code 12) and http2Mode (code 13) are independent here. Setting one neither
        // sets nor clears the other.
        this.http2Switch = http2Switch;
        QTP.set_opt(requestHandle, 12, http2Switch);
        return this;
    }

    /**
     * 强制使用http2 协议请求，不会进行http 更新至http2 的流程，也不会进行http2 到http1 版本兼容的流程，不推荐 使用。 1:开启，0错误，其他： 默认0
     * @param http2Mode
     * @return
     */
    public RequestConf http2Mode(long http2Mode) {
        this.http2Mode = http2Mode;
        QTP.set_opt(requestHandle, 13, http2Mode);
        return this;
    }

    /**
     * 设置是否开启httpv3的功能，默认：0， 0：关闭 ，1：开启
     *
     * @param http3Switch
     * @return
     */
    public RequestConf http3Switch(long http3Switch) {
        this.http3Switch = http3Switch;
        QTP.set_opt(requestHandle, 76, http3Switch);
        return this;
    }

    /**
     * 设置是否开启quic的功能
     *
     * @param quicSwitch
     * @return
     */
    public RequestConf quicSwitch(long quicSwitch) {
        this.quicSwitch = quicSwitch;
        QTP.set_opt(requestHandle, 49, quicSwitch);
        return this;
    }

    /**
     * 设置是否校验证书，默认：1，1：校验，0：不校验
     *
     * @param sslVerify
     * @return
     */
    public RequestConf sslVerify(long sslVerify) {
        // As with the other switches, an uncalled setter leaves getSslVerify at 0 rather than the
        // documented default of 1.
        this.sslVerify = sslVerify;
        QTP.set_opt(requestHandle, 29, sslVerify);
        return this;
    }

    /**
     * 设置是否可以走http 代理，默认：1 1：可以，0：不可以
     *
     * @param httpSockSupport
     * @return
     */
    public RequestConf httpSockSupport(long httpSockSupport) {
        // The field records only what was passed. A value of 0 here and 0 from never calling the
        // setter look the same to getHttpSockSupport.
        this.httpSockSupport = httpSockSupport;
        QTP.set_opt(requestHandle, 30, httpSockSupport);
        return this;
    }

    /**
     * 设置是否可以走bdtp 代理, 权限屏蔽（0 关闭， 1： 开启）：默认0
     *
     * @param httpUproxySupport
     * @return
     */
    public RequestConf httpUproxySupport(long httpUproxySupport) {
        this.httpUproxySupport = httpUproxySupport;
        QTP.set_opt(requestHandle, 31, httpUproxySupport);
        return this;
    }

    /**
     * 选择走ipv4 或 ipv6。 CURL_IPRESOLVE_V4  // 仅ipv4
     *                  CURL_IPRESOLVE_V6  // 仅ipv6
     *                  CURL_IPRESOLVE_WHATEVER // ipv4,ipv6都可以
     * @param ipResolve
     * @return
     */
    public RequestConf ipResolve(long ipResolve) {
        // Takes the raw numeric constant. No name-to-number mapping happens here, so the caller
        // must pass the value the native layer expects.
        this.ipResolve = ipResolve;
        QTP.set_opt(requestHandle, 50, ipResolve);
        return this;
    }

    /**
     * 设置https 重试http 的开关 1：重试，0：不重试
     *
     * @param httpsToHttpRetrySwitch
     * @return
     */
    public RequestConf httpsToHttpRetrySwitch(long httpsToHttpRetrySwitch) {
        // The two retry-direction switches use adjacent codes, 81 here and 82 for
        // httpToHttpsRetrySwitch. Keep each setter paired with its own code when editing.
        this.httpsToHttpRetrySwitch = httpsToHttpRetrySwitch;
        QTP.set_opt(requestHandle, 81, httpsToHttpRetrySwitch);
        return this;
    }

    /**
     * 设置http 重试https 的开关
     *
     * @param httpToHttpsRetrySwitch
     * @return
     */
    public RequestConf httpToHttpsRetrySwitch(long httpToHttpsRetrySwitch) {
        this.httpToHttpsRetrySwitch = httpToHttpsRetrySwitch;
        QTP.set_opt(requestHandle, 82, httpToHttpsRetrySwitch);
        return this;
    }

    /**
     * 设置失败重试时，是否重试push 流程
     *
     * @param retryDeliverySwitch
     * @return
     */
    public RequestConf retryDeliverySwitch(long retryDeliverySwitch) {
        this.retryDeliverySwitch = retryDeliverySwitch;
        QTP.set_opt(requestHandle, 79, retryDeliverySwitch);
        return this;
    }

    /**
     * 强制使用一种反劫持方式，如果走http 代理，此开关无效
     *
     * @param onlyAntiHijackWay
     * @return
     */
    public RequestConf onlyAntiHijackWay(long onlyAntiHijackWay) {
        this.onlyAntiHijackWay = onlyAntiHijackWay;
        QTP.set_opt(requestHandle, 84, onlyAntiHijackWay);
        return this;
    }

    /**
     * 设置重试间隔时间
     *
     * @param retryInterval
     * @return
     */
    public RequestConf retryInterval(long retryInterval) {
        // The interval is sent as a bare long. No unit conversion or lower bound is applied in
        // this class.
        this.retryInterval = retryInterval;
        QTP.set_opt(requestHandle, 80, retryInterval);
        return this;
    }

    /**
     * 当执行curl_easy_send 函数发送请求数据时，如果不应阻断发送请求数据时，是否可以进行失败重试，默认值：0(不重试)
     *
     * @param retryWheRequestDataHeadSent
     * @return
     */
    public RequestConf retryWheRequestDataHeadSent(long retryWheRequestDataHeadSent) {
        this.retryWheRequestDataHeadSent = retryWheRequestDataHeadSent;
        QTP.set_opt(requestHandle, 83, retryWheRequestDataHeadSent);
        return this;
    }

    /**
     * 是否启用httpdns， 默认： 1， 1：启用，0，禁用
     *
     * @param httpDnsSwitch
     * @return
     */
    public RequestConf httpDnsSwitch(long httpDnsSwitch) {
        // If never called, getHttpDnsSwitch reads 0 while the documented default is 1. Do not use
        // the getter to infer the effective setting.
        this.httpDnsSwitch = httpDnsSwitch;
        QTP.set_opt(requestHandle, 66, httpDnsSwitch);
        return this;
    }

    /**
     * 是否启用urp 库进行域名解析， 默认：0， 0：不启用，1：启用
     *
     * @param urpDnsSwitch
     * @return
     */
    public RequestConf urpDnsSwitch(long urpDnsSwitch) {
        this.urpDnsSwitch = urpDnsSwitch;
        QTP.set_opt(requestHandle, 67, urpDnsSwitch);
        return this;
    }

    /**
     * 设置是否启用连接前的超时检测， 默认：0， 1：开启，0：不开启
     *
     * @param timeOutSwitch
     * @return
     */
    public RequestConf timeOutSwitch(long timeOutSwitch) {
        this.timeOutSwitch = timeOutSwitch;
        QTP.set_opt(requestHandle, 61, timeOutSwitch);
        return this;
    }

    /**
     * 最大允许重定向个数，设置范围{0-40}，0表示源地址落在301的时候不进行重定向，其他值：默认为10个
     *
     * @param maxAutoRedirectTimes
     * @return
     */
    public RequestConf maxAutoRedirectTimes(long maxAutoRedirectTimes) {
        // The documented 0–40 range is not enforced here. For example, 50 is recorded and sent
        // unchanged.
        this.maxAutoRedirectTimes = maxAutoRedirectTimes;
        QTP.set_opt(requestHandle, 65, maxAutoRedirectTimes);
        return this;
    }

    /**
     * 设置curl 请求接口请求类型 如GET, POST,HEAD
     *
     * @param customrequest
     * @return
     */
    public RequestConf customrequest(String customrequest) {
        // The method string is stored and sent without case or value checks, e.g. "post" is
        // forwarded as written.
        this.customrequest = customrequest;
        QTP.set_opt(requestHandle, 10091, customrequest);
        return this;
    }

    /**
     * 仅建立连接，不进行数据传输
     *
     * @param connectOnly
     * @return
     */
    public RequestConf quicSconnectOnlywitch(long connectOnly) {
        // Records connectOnly, which getConnectOnly reads back, and sends it under code 89.
        this.connectOnly = connectOnly;
        QTP.set_opt(requestHandle, 89, connectOnly);
        return this;
    }

    /**
     * 随机获取的Range整数区间，如"0-100"表示从0-100获取
     *
     * @param optRange
     * @return
     */
    public RequestConf optRange(String optRange) {
        // The range string, e.g. "0-100", is forwarded unparsed. Its format is not checked here.
        this.optRange = optRange;
        QTP.set_opt(requestHandle, 10021, optRange);
        return this;
    }

    /**
     * 只请求头，不下载body
     *
     * @param nobody
     * @return
     */
    public RequestConf nobody(long nobody) {
        // Stored and sent as a long switch under code 90, independent of customrequest.
        this.nobody = nobody;
        QTP.set_opt(requestHandle, 90, nobody);
        return this;
    }

    /**
     * 回退到curl 远程调用功能 0：回退，1：不会回退， 2：不会回退，同时qtp 会在curlbootup 完成后进行业务功能
     *
     * @param distantAgentSwitch 默认：1
     * @return
     */
    public RequestConf distantAgentSwitch(long distantAgentSwitch) {
        // Three values are documented (0, 1 and 2). Any long is accepted and recorded here.
        this.distantAgentSwitch = distantAgentSwitch;
        QTP.set_opt(requestHandle, 75, distantAgentSwitch);
        return this;
    }

    /**
     * 是否使能dns缓存， 默认: 0， 0： 不开启，1：开启
     *
     * @param fastdnsCacheSwitch
     * @return
     */
    public RequestConf fastdnsCacheSwitch(long fastdnsCacheSwitch) {
        this.fastdnsCacheSwitch = fastdnsCacheSwitch;
        QTP.set_opt(requestHandle, 92, fastdnsCacheSwitch);
        return this;
    }

    /**
     * 是否开启 考拉调用  0：不开启， 1:开启
     *
     * @param innerInitSwitch
     * @return
     */
    public RequestConf innerInitSwitch(long innerInitSwitch) {
        this.innerInitSwitch = innerInitSwitch;
        QTP.set_opt(requestHandle, 93, innerInitSwitch);
        return this;
    }

    /**
     * domain 域名，ip ip地址 QTP内bindDns的功能，如果bindDnsIp无法获取或者domain 和 ip 无法对应，将重新走域名 解析流程
     *
     * @param domain
     * @param ip
     * @return
     */
    public RequestConf bindDns(String domain, String ip) {
        // Unlike the other setters, this sends two values in one set_opt call, domain then ip, and
        // records them in two fields. getBindDns returns only the domain and getDomainIp the ip.
        this.bindDns = domain;
        this.domainIp = ip;
        QTP.set_opt(requestHandle, 10051, domain, ip);
        return this;
    }

    /**
     * 设置cookie 值
     *
     * @param cookie 含所有cookie的string
     * @return
     */
    public RequestConf cookie(String cookie) {
        // Each cookie source (cookie, cookiefile, cookiejar, cookielist) has its own field and
        // code. Setting one does not clear or override the others in this class.
        this.cookie = cookie;
        QTP.set_opt(requestHandle, 10087, cookie);
        return this;
    }

    /**
     * 从文件中获取cookie, 如无法从文件中获取，将通过qtp_option_cookie获取
     *
     * @param cookiefile string中的可以是绝对路径，也可以是文件名，如果无法读取文件，请使用绝对路径
     * @return
     */
    public RequestConf cookiefile(String cookiefile) {
        // The path is stored as given. No file access or existence check happens on the Java side.
        this.cookiefile = cookiefile;
        QTP.set_opt(requestHandle, 10085, cookiefile);
        return this;
    }

    /**
     * 设置cookie 一些属性值
     * @param cookiejar String : 存放json 格式的cookie 列表
     * @return
     */
    public RequestConf cookiejar(String cookiejar) {
        this.cookiejar = cookiejar;
        QTP.set_opt(requestHandle, 10086, cookiejar);
        return this;
    }

    /**
     * 设置cookie 列表
     * @param cookielist 包含有多个cookie 的string
     * @return
     */
    public RequestConf cookielist(String cookielist) {
        this.cookielist = cookielist;
        QTP.set_opt(requestHandle, 10088, cookielist);
        return this;
    }

    //前缀为代理URL，如"socks5://"。
    public RequestConf proxy(String proxy) {
        // proxy and noProxy are recorded separately, so setting a new proxy leaves the recorded
        // noProxy list as it was.
        this.proxy = proxy;
        QTP.set_opt(requestHandle, 10073, proxy);
        return this;
    }

    /**
     * 设置noproxy，模式为多个域名 以逗号为分隔组成的String， 支持\* 作为通配。
     * @param noProxy String
     * @return
     */
    public RequestConf noProxy(String noProxy) {
        // The comma-separated list is sent as one String and not split or validated here.
        this.noProxy = noProxy;
        QTP.set_opt(requestHandle, 10074, noProxy);
        return this;
    }

    /**
     * 禁止对useragent 字段自动进行refresh 替换使用指定的useragent，String为要替换的useragent， 若useragent 为多个成员，该接口也只 替换“User-Agent“成员。
     * @param replaceUseragent String
     * @return
     */
    public RequestConf replaceUseragent(String replaceUseragent) {
        this.replaceUseragent = replaceUseragent;
        QTP.set_opt(requestHandle, 10068, replaceUseragent);
        return this;
    }

    /**
     * 配置后续请求访问"host:port"，实际将不访问"host:port"而去访问 "connect_host:connect_port"
     * @param connectTo
     * @return
     */
    public RequestConf connectTo(String connectTo) {
        // The mapping string is forwarded whole. The host:port parts are not parsed in this class.
        this.connectTo = connectTo;
        QTP.set_opt(requestHandle, 10064, connectTo);
        return this;
    }

    /**
     * 配置https 证书。 从指定路径读取指定CA证书进行证书校验，绝对路径+证书文件名称
     * @param sslCaPath String
     * @return
     */
    public RequestConf sslCaPath(String sslCaPath) {
        // The CA path, client certificate, key and their types are each separate options (codes
        // 10036–10041). Each setter sends only its own value, and nothing checks that they match.
        this.sslCaPath = sslCaPath;
        QTP.set_opt(requestHandle, 10036, sslCaPath);
        return this;
    }
    /**
     * 客户端证书，绝对路径+证书文件名称
     * @param sslClientCert String
     * @return
     */
    public RequestConf sslClientCert(String sslClientCert) {
        this.sslClientCert = sslClientCert;
        QTP.set_opt(requestHandle, 10037, sslClientCert);
        return this;
    }
    /**
     * 客户端证书类型(未校验) PEM, DER，默认为PEM
     * @param sslClientCertType String
     * @return
     */
    public RequestConf sslClientCertType(String sslClientCertType) {
        this.sslClientCertType = sslClientCertType;
        QTP.set_opt(requestHandle, 10038, sslClientCertType);
        return this;
    }
    /**
     * 客户端证书密钥，绝对路径+密钥文件名称
     * @param sslClientCertKey String
     * @return
     */
    public RequestConf sslClientCertKey(String sslClientCertKey) {
        this.sslClientCertKey = sslClientCertKey;
        QTP.set_opt(requestHandle, 10039, sslClientCertKey);
        return this;
    }
    /**
     * 客户端证书密钥类型(未校验)
     * @param sslClientCertKeyType String
     * @return
     */
    public RequestConf sslClientCertKeyType(String sslClientCertKeyType) {
        this.sslClientCertKeyType = sslClientCertKeyType;
        QTP.set_opt(requestHandle, 10040, sslClientCertKeyType);
        return this;
    }
    /**
     * 客户端证书密钥密码
     * @param sslClientCertKeyPasswd String
     * @return
     */
    public RequestConf sslClientCertKeyPasswd(String sslClientCertKeyPasswd) {
        // The password stays in this object as a String and is returned by
        // getSslClientCertKeyPasswd for as long as the instance lives.
        this.sslClientCertKeyPasswd = sslClientCertKeyPasswd;
        QTP.set_opt(requestHandle, 10041, sslClientCertKeyPasswd);
        return this;
    }

    /**
     * Getters from here on read only the Java-side fields and never query the native handle. They
     * reflect the last value passed through this instance.
     */
    public long getAdjustMaxRecvSpeed() {
        return adjustMaxRecvSpeed;
    }
    public long getAutoRedirect() {
        return autoRedirect;
    }
    public long getAutoStaticCache() {
        return autoStaticCache;
    }
    /**
     * Returns the domain half of the last bindDns call; the address comes from getDomainIp.
     */
    public String getBindDns() {
        return bindDns;
    }

    public long getCurlVerbose() {
        return curlVerbose;
    }
    public String getDomainIp() {
        return domainIp;
    }
    public long getHttp2Mode() {
        return http2Mode;
    }
    public long getHttp2Switch() {
        return http2Switch;
    }
    public long getHttp3Switch() {
        return http3Switch;
    }
    public long getHttpDnsSwitch() {
        return httpDnsSwitch;
    }
    public long getHttpSockSupport() {
        return httpSockSupport;
    }
    public long getHttpToHttpsRetrySwitch() {
        return httpToHttpsRetrySwitch;
    }
    public long getHttpUproxySupport() {
        return httpUproxySupport;
    }
    public long getHttpsToHttpRetrySwitch() {
        return httpsToHttpRetrySwitch;
    }
    public long getIpResolve() {
        return ipResolve;
    }
    public long getLowSpeedLimit() {
        return lowSpeedLimit;
    }
    public long getLowSpeedLimitForSwitchUproxy() {
        return lowSpeedLimitForSwitchUproxy;
    }
    public long getLowSpeedTime() {
        return lowSpeedTime;
    }
    public long getLowSpeedTimeForSwitchUproxy() {
        return lowSpeedTimeForSwitchUproxy;
    }
    public long getMaxAutoRedirectTimes() {
        return maxAutoRedirectTimes;
    }
    public long getMaxRecvSpeed() {
        return maxRecvSpeed;
    }
    public long getMaxSendSpeed() {
        return maxSendSpeed;
    }
    public long getModuleID() {
        return moduleID;
    }
    public long getOnlyAntiHijackWay() {
        return onlyAntiHijackWay;
    }
    public long getPostAutoZipSwitch() {
        return postAutoZipSwitch;
    }
    public long getQtpSwitch() {
        return qtpSwitch;
    }
    public long getQuicSwitch() {
        return quicSwitch;
    }
    /**
     * Returns 0 until timeOutMs or readtimeOutMs is called, and otherwise the value from whichever
     * of the two ran last.
     */
    public long getReadtimeOutMs() {
        return readtimeOutMs;
    }
    /**
     * Returns 0 until setRequestHandle has been called.
     */
    public long getRequestHandle() {
        return requestHandle;
    }
    public long getRetryDeliverySwitch() {
        return retryDeliverySwitch;
    }
    public long getRetryInterval() {
        return retryInterval;
    }
    public long getRetryWheRequestDataHeadSent() {
        return retryWheRequestDataHeadSent;
    }
    public long getSslVerify() {
        return sslVerify;
    }
    public long getTaskId() {
        return taskId;
    }
    public long getTimeOutMs() {
        return timeOutMs;
    }
    public long getTimeOutSwitch() {
        return timeOutSwitch;
    }
    public long getUrpDnsSwitch() {
        return urpDnsSwitch;
    }
    /**
     * Backed by the field written by quicSconnectOnlywitch.
     */
    public long getConnectOnly() {
        return connectOnly;
    }
    public long getConnectTimeOutMs() {
        return connectTimeOutMs;
    }
    public String getOptRange() {
        return optRange;
    }
    public long getNobody() {
        return nobody;
    }
    public String getCustomrequest() {
        return customrequest;
    }
    public long getDistantAgentSwitch() {
        return distantAgentSwitch;
    }
    public long getFastdnsCacheSwitch() {
        return fastdnsCacheSwitch;
    }
    public long getInnerInitSwitch() {
        return innerInitSwitch;
    }

    public String getCookie() {
        return cookie;
    }
    public String getCookiefile() {
        return cookiefile;
    }
    public String getCookiejar() {
        return cookiejar;
    }
    public String getCookielist() {
        return cookielist;
    }

    public String getProxy() {
        return proxy;
    }
    public String getNoProxy() {
        return noProxy;
    }
    public String getReplaceUseragent() {
        return replaceUseragent;
    }
    public String getConnectTo() {
        return connectTo;
    }
    public String getSslCaPath() {
        return sslCaPath;
    }
    public String getSslClientCert() {
        return sslClientCert;
    }
    public String getSslClientCertType() {
        return sslClientCertType;
    }
    public String getSslClientCertKey() {
        return sslClientCertKey;
    }
    public String getSslClientCertKeyType() {
        return sslClientCertKeyType;
    }
    /**
     * Returns the stored password string as set, or null if it was never set.
     */
    public String getSslClientCertKeyPasswd() {
        return sslClientCertKeyPasswd;
    }
}
