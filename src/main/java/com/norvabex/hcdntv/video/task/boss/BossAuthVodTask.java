/*
 * Sends a playback authorization request for one CacheEntry and reports the outcome through
 * BossAuthListener. call() builds a query URL from the entry's vid, tvid and aid plus PlayerConfig
 * values, executes it, and parses the JSON reply. On code "A00000" it writes results back into the
 * entry (rids, state, savePath) before calling onSuccess; other codes are mapped to readable error
 * messages. A static one-permit semaphore lets only one call() body run at a time across all
 * instances. setRunning(false) reports onCancel while qtpFinished is false, but it does not abort
 * the request.
 */
package com.norvabex.hcdntv.video.task.boss;

import android.text.TextUtils;

import com.norvabex.base.PlayerConfig;
import com.norvabex.base.task.Task;
import com.norvabex.base.utils.Logger2;
import com.norvabex.base.utils.StringUtils2;
import com.norvabex.hcdntv.CacheEntry;
import com.norvabex.player.mcto.ErrorFactory;
import com.norvabex.player.mcto.MctoPlayerError;
import com.norvabex.qtp.QtpRequest;
import com.norvabex.qtp.Response;

import java.util.UUID;
import java.util.concurrent.Semaphore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Boss鉴权任务
 */
public class BossAuthVodTask implements Task<Boolean> {

    private static final String TASK_NAME = "BossAuthVodTask";

    /**
     * qtpFinished is true from the end of execute() until the finally block, and during that time
     * a cancel is not reported.
     */
    private volatile boolean isRunning = true;
    private volatile boolean qtpFinished = false;

    /**
     * Static, so all instances share the one permit. A second call() blocks in acquire() until the
     * first releases in finally.
     */
    private static Semaphore loadChunkTaskSemaphore = new Semaphore(1);

    private final BossAuthListener authListener;
    private final CacheEntry authInfo;
    private final int taskId;

    /**
     * 构造鉴权对象
     * @param authInfo 鉴权CacheEntry
     * @param authListener 事件回调
     * @param taskId 任务ID
     */
    public BossAuthVodTask(CacheEntry authInfo, BossAuthListener authListener, int taskId) {
        this.authInfo = authInfo;
        this.authListener = authListener;
        this.taskId = taskId;
    }

    /**
     * 任务是否正处于运行状态
     *
     */
    @Override
    public boolean isRunning() {
        return isRunning;
    }

    /**
     * 设置任务运行状态
     *
     */
    @Override
    public void setRunning(boolean isRunning) {
        // Only a real change of state acts, so repeated setRunning(false) calls report onCancel at
        // most once per change.
        if (this.isRunning != isRunning) {
            this.isRunning = isRunning;
            if (!this.isRunning && authListener != null) {
                if (!qtpFinished) {
                    authListener.onCancel(authInfo, taskId);
                }

            }
        }
    }

    @Override
    public Boolean call() throws InterruptedException {
        Thread.currentThread().setName(TASK_NAME);

        QtpRequest qtpRequest = null;
        // 回复
        Response response = null;
        // acquire() is outside the try, so an interrupt while waiting throws before any permit is
        // held and nothing is released.
        loadChunkTaskSemaphore.acquire();
        try {
            // Marks the task as running when call() starts. A false value set before this point is
            // overwritten without a callback.
            setRunning(true);

            // A missing or empty vid is reported as a cancel, not as an error.
            if (TextUtils.isEmpty(authInfo.vid)) {
                authListener.onCancel(authInfo, taskId);
                return false;
            }

            String vid = authInfo.vid;
            // vid must contain ".amp4" after its last "/". For example, "a/b/clip1.amp4?k=v" gives
            // "clip1". If ".amp4" is missing, substring throws, and the exception leaves call()
            // after finally has released the permit.
            String file = vid.substring(vid.lastIndexOf("/") + 1, vid.indexOf(".amp4"));
            // messageId is a random UUID with its dashes removed. The tail is everything after the
            // first "?" of vid. If vid has no "?", indexOf returns -1, the substring starts at 0,
            // and the whole vid is appended.
            String bossUrl = "https://auth.player-service.example/services/cknsp.action?"
                + "messageId=cooper_" + UUID.randomUUID().toString().replaceAll("-", "") + "&"
                + PlayerConfig.getInstance().paramString + "&"
                + "uid" + "=" + PlayerConfig.getInstance().appVersion
                + "&shareFlag=0&P00001=" + PlayerConfig.getInstance().adUrl + "&"
                + "aid" +  "="  + authInfo.tvid + "&"
                + "deviceId" + "=" + PlayerConfig.getInstance().userAgent
                + "&playType=MainStation&"
                + "platform" + "=" + PlayerConfig.getInstance().capabilityCode + "&"
                + "tvid" + "=" + authInfo.aid + "&"
                + "filename" + "=" + file + "&"
                + vid.substring(vid.indexOf("?") + 1);

            // 查询参数中含有用户凭证，日志中不输出
            Logger2.debug("-->> request : " + bossUrl.substring(0, bossUrl.indexOf('?')));

            // The full request URL is stored in the entry's cookie field, so it travels with the
            // entry to the listener.
            authInfo.cookie = bossUrl;

            // Checked before any network work, so an interrupted worker reports a cancel instead
            // of sending the request.
            if (Thread.currentThread().isInterrupted()) {
                authListener.onCancel(authInfo, taskId);
                return false;
            }

            // The error detail is a JSON-shaped string carrying code "Q00301", matching the
            // parameter-error code handled below.
            if (StringUtils2.isInvalidUrl(bossUrl)) {
                MctoPlayerError error = ErrorFactory.createMctoError(3,
                        1, "3-0", "URL格式错误:" + bossUrl,
                        "{\n  \"msg\": \"参数错误：非法URL格式错误\",\n  \"code\": \"Q00301\",\n}");
                authListener.onError(authInfo, error, taskId);
                return false;
            }

            qtpRequest = new QtpRequest(false, false);

            // The configured timeouts are multiplied by 1000 for the millisecond setters, so a
            // value of 10 becomes 10000.
            qtpRequest
                    .requestConf()
                    .moduleID(4004L)
                    .connectTimeOutMs(PlayerConfig.getInstance().vodDashLoadConnectTimeout * 1000)
                    .timeOutMs(PlayerConfig.getInstance().vodDashLoadCompleteTimeout * 1000);
            // The same config value goes out twice, as the P00001 query parameter and as a header.
            qtpRequest
                    .request()
                    .url(bossUrl)
                    .header("P00001", PlayerConfig.getInstance().adUrl);
            qtpRequest.execute();

            // From here until finally, setRunning(false) no longer reports onCancel.
            qtpFinished = true;

            response = qtpRequest.getResponse();

            String qtpCode = response.getResponseInfo().classifiedError();
            String bodyString = response.getBodyString();
            Logger2.debug("-->> request  successed : " + bodyString);
            // The body is parsed only when both the transport code and the HTTP status succeed;
            // any other case falls through to the error after this block.
            if (ErrorFactory.checkQtpCodeSucceed(qtpCode) && response.isSuccess()) {

                    try {
                        JSONObject data = new JSONObject(bodyString);

                        // A reply without "code" is reported as error type 2 with detail "1".
                        if (data.has("code")) {
                            String code = data.getString("code");
                            if ("A00000".equals(code)) {
                                // If "data" is missing, getJSONObject throws JSONException, and
                                // the catch below reports it as non-JSON data.
                                JSONObject dataJson = data.getJSONObject("data");
                                // "t" and "ptime" are optional; when either is absent, the
                                // matching field in the entry keeps its previous value.
                                if (dataJson.has("t")) {
                                    authInfo.rids = dataJson.getString("t");
                                }

                                if (dataJson.has("ptime")) {
                                    authInfo.state = dataJson.getInt("ptime");
                                }

                                String setCookie = (String) response.headers().get("Set-Cookie");
                                String qy00001 = "";
                                // The cookie value is taken from the segment whose name is exactly
                                // QY00001. For "QY00001=abc;Path=/", the value is "abc".
                                if (setCookie != null && setCookie.contains("QY00001")) {
                                    if (setCookie.contains(";")) {
                                        for (String str : setCookie.split(";")) {
                                            if (str != null && str.contains("=")) {
                                                String[] split = str.split("=");
                                                if (split.length > 1 && "QY00001".equals(split[0])) {
                                                    qy00001 = split[1];
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        if (setCookie.contains("=")) {
                                            String[] split = setCookie.split("=");
                                            if (split.length > 1 && "QY00001".equals(split[0])) {
                                                qy00001 = split[1];
                                            }
                                        }
                                    }

                                }
                                // The "u" field from the reply is used only when the Set-Cookie
                                // header gave no value.
                                if ("".equals(qy00001) && dataJson.has("u")) {
                                    qy00001 = dataJson.getString("u");
                                }

                                // savePath receives the token, or an empty string if neither
                                // source had one.
                                authInfo.savePath = qy00001;
                                authListener.onSuccess(authInfo, taskId);

                                return true;
                            }

                            // Any code not listed below keeps this default message.
                            String errMsg = "Unknow Error !";
                            if ("Q00301".equals(code)) {
                                errMsg = "参数错误";
                            } else if ("Q00304".equals(code)) {
                                errMsg = "非法用户（未检测到合法的用户信息）（当内容不允许试看，或者试看以后） ";
                            } else if ("Q00306".equals(code)) {
                                errMsg = "密钥不正确";
                            } else if ("Q00307".equals(code)) {
                                errMsg = "验证MD5失败";
                            } else if ("Q00302".equals(code)) {
                                errMsg = "用户未登录";
                            } else if ("Q00305".equals(code)) {
                                errMsg = "用户状态不可用";
                            } else if ("Q00310".equals(code)) {
                                errMsg = "该用户没有观看当前专辑的权限（没有订购关系）";
                            } else if ("Q00311".equals(code)) {
                                errMsg = "鉴权失败，用户账号处于临时封停状态";
                            } else if ("Q00312".equals(code)) {
                                errMsg = "鉴权失败，用户账号处于永久封停状态";
                            } else if ("Q00313".equals(code)) {
                                errMsg = "用户密码已更改,需要重新登录";
                            } else if ("Q00501".equals(code)) {
                                errMsg = "鉴权失败，并发监控云端控制";
                            } else if ("Q00503".equals(code)) {
                                errMsg = "已登录用户：鉴权失败: 不允许试看";
                            } else if ("Q00504".equals(code)) {
                                errMsg = "已登录用户：鉴权失败: 试看已结束";
                            } else if ("Q00505".equals(code)) {
                                errMsg = "未登录用户：鉴权失败: 不允许试看";
                            } else if ("Q00506".equals(code)) {
                                errMsg = "未登录用户：鉴权失败: 试看结束鉴";
                            } else if ("Q00507".equals(code)) {
                                errMsg = "passport vinfo接口调用异常，鉴权失败";
                            } else if ("Q00508".equals(code)) {
                                errMsg = "内容和平台不匹配，鉴权失败";
                            } else if ("Q00601".equals(code)) {
                                errMsg = "节目未解锁";
                            } else if ("Q00701".equals(code)) {
                                errMsg = "强制升级";
                            } else if ("Q00802".equals(code)) {
                                errMsg = "区块链鉴权失败";
                            } else if ("Q00801".equals(code)) {
                                errMsg = "区块链鉴权接口超时";
                            }

                            // A server-side refusal is error type 3 and carries the server's own
                            // code. It still returns true, because true means the reply was
                            // received and handled, while false marks validation or transport
                            // failure.
                            MctoPlayerError error = ErrorFactory.createMctoError(
                                    3,
                                    3,
                                    code, errMsg, bodyString);
                            authListener.onError(authInfo, error, taskId);
                            return true;
                        } else {
                            MctoPlayerError error = ErrorFactory.createMctoError(
                                    3,
                                    2,
                                    "1", "BOSS接口返回了不完全的json数据,缺少code，一般是由于服务被劫持导致",
                                    bodyString);
                            authListener.onError(authInfo, error, taskId);
                            return true;
                        }

                    } catch (JSONException e) {
                        // A body that is not valid JSON is reported as error type 2, again
                        // returning true.
                        MctoPlayerError error = ErrorFactory.createMctoError(
                                3,
                                2,
                                "1", "BOSS接口返回了非json格式的数据，一般是由于服务被劫持导致",
                                bodyString);
                        authListener.onError(authInfo, error, taskId);
                        return true;
                    }

            }
            // Reached when the transport code or the HTTP status fails. The detail code is qtpCode
            // joined to the HTTP code with "-".
            MctoPlayerError error = ErrorFactory.createMctoError(
                    3,
                    1, qtpCode + "-" + response.httpCode(),
                    ErrorFactory.getQtpErrMsgByCode(qtpCode), bodyString);
            authListener.onError(authInfo, error, taskId);
            return false;
        } finally {
            // The finally block runs on every path after acquire(), including exceptions, so the
            // permit is always returned and qtpFinished is reset for the next run.
            if (response != null) {
                response.close();
            }
            if (qtpRequest != null) {
                qtpRequest.close();
                qtpFinished = false;
            }
            loadChunkTaskSemaphore.release();
        }
    }

    @Override
    public void cleanup() {

    }
}
