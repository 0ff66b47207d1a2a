/*
 * Performs a live-playback authorization request and writes the outcome into the shared
 * CacheEntry. call() turns the query part of authInfo.url into JSON and builds a GET URL from
 * PlayerConfig values, those JSON fields and an MD5 signature. It runs the request through
 * QtpRequest and parses the JSON reply. On the success code it stores a token and a cookie value
 * on authInfo and calls onSuccess; otherwise it reports onError or onCancel. A static
 * single-permit semaphore lets only one instance run call() at a time. qtpFinished lets
 * setRunning(false) tell a stop during the request from one after it.
 */
package com.norvabex.hcdntv.l.task;

import android.text.TextUtils;

import com.norvabex.base.PlayerConfig;
import com.norvabex.base.task.Task;
import com.norvabex.base.utils.CpuUtils;
import com.norvabex.base.utils.Logger2;
import com.norvabex.base.utils.ResponseUtils2;
import com.norvabex.base.utils.StringUtils2;
import com.norvabex.hcdntv.CacheEntry;
import com.norvabex.hcdntv.video.task.boss.BossAuthListener;
import com.norvabex.player.mcto.ErrorFactory;
import com.norvabex.player.mcto.MctoPlayerError;
import com.norvabex.qtp.QtpRequest;
import com.norvabex.qtp.Response;

import java.util.UUID;
import java.util.concurrent.Semaphore;

import org.json.JSONObject;

public class BossAuthLiveTask implements Task<Boolean> {
    private static final String TASK_NAME = "BossAuthLiveTask";
    /**
     * Static and single-permit, so calls from all instances and threads run one after another; the
     * permit is taken at the start of call() and given back in its finally block.
     */
    private static Semaphore loadChunkTaskSemaphore = new Semaphore(1);

    // 标志是否正在执行任务，用于多线程同步处理。
    private volatile boolean isRunning = true;

    // QTP请求是否完成。
    private volatile boolean qtpFinished = false;

    // 缓存条目，包含鉴权所需的信息。
    private final CacheEntry authInfo;

    // boss请求回调
    private final BossAuthListener authListener;

    // 回调时传回的任务ID。
    private final int taskId;

    /**
     * 构造函数。
     *
     * @param authInfo      缓存条目对象
     * @param authListener  boss请求回调
     * @param taskId        回调时传回的任务ID
     */
    public BossAuthLiveTask(CacheEntry authInfo, BossAuthListener authListener,
                            int taskId) {
        this.authInfo = authInfo;
        this.authListener = authListener;
        this.taskId = taskId;
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void setRunning(boolean running) {
        // Only a real state change acts, and a stop is reported as onCancel only while qtpFinished
        // is false; because finally resets that flag, a stop after call() has finished is also
        // reported.
        if (isRunning != running) {
            isRunning = running;
            if (!isRunning && authListener != null && !qtpFinished) {
                authListener.onCancel(authInfo, taskId);
            }
        }
    }

    @Override
    public Boolean call() throws InterruptedException {
        Thread.currentThread().setName(TASK_NAME);
        // Acquired before the try, so an interrupt while waiting throws out of call() without
        // reaching the finally that releases a permit it never got.
        loadChunkTaskSemaphore.acquire();
        // isRunning starts true, so this only matters after an earlier setRunning(false), and it
        // turns the flag back on without notifying anyone.
        setRunning(true);
        QtpRequest qtpRequest = null;
        Response qtpResponse = null;
        try {
            // A missing URL is reported as a cancel rather than an error; the finally block still
            // releases the permit.
            if (TextUtils.isEmpty(this.authInfo.url)) {
                this.authListener.onCancel(this.authInfo, this.taskId);
                return Boolean.FALSE;
            }

            // Takes everything after the first '?'; with no '?', indexOf gives -1 and the whole
            // URL is used.
            String qtpBaseUrl = this.authInfo.url.substring(authInfo.url.indexOf("?") + 1);

            // The query text goes through ResponseUtils2.toJson and is parsed as JSON. Each qd_*
            // value below is read from it, with an empty string when the key is absent.
            JSONObject paramBases64Jsonobject = new JSONObject(ResponseUtils2.toJson(qtpBaseUrl));

            StringBuilder sb = new StringBuilder("https://api.auth.example/services/ckLiveN.action");
            // 10位秒数
            int ut = (int) (System.currentTimeMillis() / 1000);
            String qpId = paramBases64Jsonobject.has("qd_tvid") ? paramBases64Jsonobject.getString("qd_tvid") : "";
            String bossKey = "YOUR_CLIENT_ID";
            // The signature text has the form qpId_bossKey_ut_constant, and its MD5 is sent as the
            // v parameter.
            String sign = qpId + "_" + bossKey + "_" + ut + "_" + 2391461978L;
            // messageId carries a random UUID with its hyphens removed (32 hex characters), so it
            // differs on every request.
            sb.append("?messageId=cooper_").append(UUID.randomUUID().toString().replaceAll("-", "")).append("&");
            sb.append(PlayerConfig.getInstance().paramString).append("&");
            sb.append("qpid=").append(qpId).append("&");
            sb.append("cid=").append(bossKey).append("&");
            sb.append("ut=").append(ut).append("&");
            sb.append("uuid=").append(PlayerConfig.getInstance().userAgent).append("&");
            sb.append("uid=").append(PlayerConfig.getInstance().appVersion).append("&");
            sb.append("play_v=").append("1.05.033").append("&");
            sb.append("platform=").append(PlayerConfig.getInstance().capabilityCode).append("&");
            sb.append("appName=").append(PlayerConfig.getInstance().appName).append("&");
            sb.append("dfp=").append(PlayerConfig.getInstance().imei).append("&");
            sb.append("v=").append(CpuUtils.md5(sign)).append("&");
            sb.append("P00001=").append(PlayerConfig.getInstance().adUrl).append("&");
            sb.append("qd_uid=").append(paramBases64Jsonobject.has("qd_uid") ? paramBases64Jsonobject.getString("qd_uid") : "").append("&");
            sb.append("qd_vip=").append(paramBases64Jsonobject.has("qd_vip") ? paramBases64Jsonobject.getString("qd_vip") : "").append("&");
            sb.append("qd_vipres=").append(paramBases64Jsonobject.has("qd_vipres") ? paramBases64Jsonobject.getString("qd_vipres") : "").append("&");
            sb.append("qd_src=").append(paramBases64Jsonobject.has("qd_src") ? paramBases64Jsonobject.getString("qd_src") : "").append("&");
            sb.append("qd_tm=").append(paramBases64Jsonobject.has("qd_tm") ? paramBases64Jsonobject.getString("qd_tm") : "").append("&");
            sb.append("qd_ip=").append(paramBases64Jsonobject.has("qd_ip") ? paramBases64Jsonobject.getString("qd_ip") : "").append("&");
            sb.append("qd_sc=").append(paramBases64Jsonobject.has("qd_sc") ? paramBases64Jsonobject.getString("qd_sc") : "").append("&");
            sb.append("qd_tvid=").append(paramBases64Jsonobject.has("qd_tvid") ? paramBases64Jsonobject.getString("qd_tvid") : "").append("&");
            sb.append("qd_scc=").append(paramBases64Jsonobject.has("qd_scc") ? paramBases64Jsonobject.getString("qd_scc") : "").append("&");
            sb.append("filename=").append(this.authInfo.fileName);
            String requestUrl = sb.toString();
            // 查询参数中带有用户凭证，只打印地址部分
            Logger2.info("-->> request : " + requestUrl.substring(0, requestUrl.indexOf('?')));
            // The full URL is stored before the checks below, so it is on authInfo even when an
            // error is reported.
            authInfo.requestUrl = requestUrl;
            // Interruption is checked once, before the network call; it reports a cancel and
            // returns FALSE.
            if (Thread.currentThread().isInterrupted()) {
                authListener.onCancel(authInfo, taskId);
                return Boolean.FALSE;
            } else if (StringUtils2.isInvalidUrl(requestUrl)) {
                MctoPlayerError e = ErrorFactory.createMctoError(
                        3,
                        1,
                        "3-0", "URL格式错误:" + requestUrl,
                        "{\n  \"msg\": \"参数错误：非法URL格式错误\",\n  \"code\": \"Q00301\",\n}");
                authListener.onError(authInfo, e, taskId);
                return Boolean.FALSE;
            }

            qtpRequest = new QtpRequest(false, false);
            // The config timeouts are in seconds and are converted to milliseconds, e.g. 10
            // becomes 10000.
            qtpRequest.requestConf()
                    .moduleID(4004L)
                    .connectTimeOutMs(PlayerConfig.getInstance().vodDashLoadConnectTimeout * 1000)
                    .timeOutMs(PlayerConfig.getInstance().vodDashLoadCompleteTimeout * 1000);
            qtpRequest.request().url(requestUrl)
                    .header("P00001", PlayerConfig.getInstance().adUrl);

            // 执行网络请求并等待结果
            qtpRequest.execute();
            // 标志qtp请求是否已完成
            qtpFinished = true;
            qtpResponse = qtpRequest.getResponse();
            // The classified code serves both for the success test and for the composed error code
            // when the request fails.
            String errorCode = qtpResponse.getResponseInfo().classifiedError();

            String responseBody = qtpResponse.getBodyString();
            Logger2.info("-->> request  successed : " + responseBody);
            // 检查请求是否成功
            if (ErrorFactory.checkQtpCodeSucceed(errorCode) && qtpResponse.isSuccess()) {
                // 解析返回的数据
                JSONObject responseJson = new JSONObject(responseBody);
                if (responseJson.has("code")) {
                    String responseCode = responseJson.getString("code");
                    // "A00000" is the only success code; the token comes from data.t when present.
                    if ("A00000".equals(responseCode)) {
                        JSONObject data = responseJson.getJSONObject("data");
                        if (data.has("t")) {
                            this.authInfo.token = data.getString("t");
                        }

                        String strQY00001 = "";

                        // The cookie value is read by splitting on ';' and then on '='. Names are
                        // compared exactly without trimming, and only the text before any second
                        // '=' is kept; e.g. "QY00001=abc; path=/" gives abc.
                        String cookieStr = qtpResponse.headers().get("Set-Cookie");
                        if (cookieStr != null && cookieStr.contains("QY00001")) {
                            if (cookieStr.contains(";")) {
                                for (String str : cookieStr.split(";")) {
                                    if (str != null && str.contains("=")) {
                                        String[] split = str.split("=");
                                        if (split.length > 1 && "QY00001".equals(split[0])) {
                                            strQY00001 = split[1];
                                            break;
                                        }
                                    }
                                }
                            } else if (cookieStr.contains("=")) {
                                String[] split = cookieStr.split("=");
                                if (split.length > 1 && "QY00001".equals(split[0])) {
                                    strQY00001 = split[1];
                                }
                            }
                        }
                        // If the header gave nothing, data.u is used, and if that is also absent
                        // an empty string is stored.
                        if ("".equals(strQY00001) && data.has("u")) {
                            strQY00001 = data.getString("u");
                        }
                        this.authInfo.qyCookie = strQY00001;
                        // The listener is called only after the token and cookie value are stored
                        // on authInfo.
                        this.authListener.onSuccess(this.authInfo, this.taskId);
                    } else {
                        // Known codes get a specific message and any other keeps the default. The
                        // error carries the raw code and full body, and this path still returns
                        // TRUE.
                        String msg = "Unknow Error !";
                        if ("Q00301".equals(responseCode)) {
                            msg = "参数错误";
                        } else if ("Q00304".equals(responseCode)) {
                            msg = "非法用户（未检测到合法的用户信息，包括未登陆）";
                        } else if ("Q00306".equals(responseCode)) {
                            msg = "密钥不正确";
                        } else if ("Q00305".equals(responseCode)) {
                            msg = "用户状态不可用";
                        } else if ("Q00310".equals(responseCode)) {
                            msg = "该用户没有观看权限，鉴权失败";
                        } else if ("Q00311".equals(responseCode)) {
                            msg = "鉴权失败，用户账号处于临时封停状态";
                        } else if ("Q00312".equals(responseCode)) {
                            msg = "鉴权失败，用户账号处于永久封停状态";
                        } else if ("Q00501".equals(responseCode)) {
                            msg = "鉴权失败，用户登录设备并发 （version>=11.0返回）";
                        }

                        MctoPlayerError ver = ErrorFactory.createMctoError(
                                3,
                                3, responseCode,
                                msg, responseBody);
                        authListener.onError(authInfo, ver, taskId);
                    }
                } else {
                    // A reply without a code is also reported through onError, and call() still
                    // returns TRUE.
                    MctoPlayerError e2 = ErrorFactory
                            .createMctoError(
                                    3,
                                    2,
                                    "1",
                                    "BOSS接口返回了不完全的json数据,缺少code，一般是由于服务被劫持导致",
                                    responseBody);
                    authListener.onError(authInfo, e2, this.taskId);
                }
            } else {
                // Transport or HTTP failure: the code joins the classified code and the HTTP
                // status, e.g. "5" and 502 give "5-502"; this is the only onError path after the
                // request that returns FALSE.
                MctoPlayerError e = ErrorFactory.createMctoError(
                        3,
                        1,
                        errorCode + "-" + qtpResponse.httpCode(),
                        ErrorFactory.getQtpErrMsgByCode(errorCode), responseBody);
                authListener.onError(authInfo, e, taskId);
                return Boolean.FALSE;
            }

            return Boolean.TRUE;
        } catch (Exception e3) {
            authListener.onCancel(authInfo, taskId);
            return Boolean.TRUE;
        } finally {
            // Runs on every path out of the try, including early returns, so the response and then
            // the request are closed and the permit is released once per acquired call.
            if (qtpResponse != null) {
                // http回复分析结果关闭
                qtpResponse.close();
            }

            if (qtpRequest != null) {
                // QTP请求关闭
                qtpRequest.close();
                // Reset only when a request object was created, since early exits never set it.
                qtpFinished = false;
            }
            loadChunkTaskSemaphore.release();
        }
    }

    @Override
    public void cleanup() {
    }
}
