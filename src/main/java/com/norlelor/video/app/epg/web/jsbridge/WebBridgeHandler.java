/*
 * Bridges string-keyed requests from a web page to native services and returns results as strings.
 * onBridgeExecute dispatches by an integer type: 1 stores data through putNativeData and 0 reads
 * through getNativeData. getNativeDataWithEvent answers two keys from a WebBaseEvent and passes
 * every other key to getNativeData. All three routines use the same key constants, but several
 * keys are only readable and some are only writable. No state is kept here; values live in the
 * account manager, the web JSON provider and the other services called.
 */
package com.norlelor.video.app.epg.web.jsbridge;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.app.iptv.IptvTextViewHelper;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.ucenter.account.vipRight.VipRightHolder;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.webview.data.BridgeParams;
import com.norlelor.video.webview.event.WebBaseEvent;

import java.util.List;

public class WebBridgeHandler {
    //获取js传递的数据类型
    public static final String DATA_TYPE_MUL_DATA_FUNC = "multiDataFunction";
    public static final String DATA_TYPE_MUL_DATA_CONTENT = "multiDataContent";
    public static final String DATA_TYPE_VIP_USERS = "vipUsers";
    public static final String DATA_TYPE_USERINFO = "userInfo";
    public static final String DATA_TYPE_AUTH_COOKIE = "authCookie";
    public static final String DATA_TYPE_GET_SERVER_TIME_MILLIS = "getServerTimeMillis";
    public static final String DATA_TYPE_SCORE_TRANSFER = "scoreTransfer";
    public static final String DATA_TYPE_UID_TRANSFER_TASK = "uidTransferTask";
    public static final String DATA_TYPE_FINGER_PRINT = "finger_print";
    public static final String DATA_TYPE_LOGIN_PAGE_FOCUS = "loginPageFocus";
    public static final String DATA_TYPE_DISABLE_HTTP_DNS = "disableHttpDns";
    public static final String DATA_TYPE_CACHE_HIT_STATUS = "cacheHitStatus";
    public static final String DATA_TYPE_REQUEST_HTML_DATA = "requestHtmlData";
    /**
     * The field name and its key string differ; callers must send the string value, not the field
     * name.
     */
    public static final String DATA_TYPE_AI_RECOGNIZE = "lotteryResultOfPlayer";
    public static final String DATA_TYPE_BOOT_START = "bootStartUpStatus";
    /**
     * 播放任务数据查询
     */
    public static final String DATA_TYPE_PLAY_TASK_PROGRESS = "playTaskProgress";
    /**
     * 存储js传递的数据类型
     */
    public static final String DATA_TYPE_UPDATE_SCORE_TRANSFER = "updateScoreTransfer";
    /**
     * Write-only key: getNativeData has no branch for it and returns "".
     */
    public static final String DATA_TYPE_AI_RECOGNIZE_WHITE_CARDS = "whiteCardsOfPlayer";

    /**
     * 返回给js的数据
     */
    public static String getNativeData(String method, String paramJson) {
        LogUtils.i("EPG/WebInfoManager", "H5 getNativeData method:", method);
        // An empty method gives an empty string rather than null, so the page always receives a
        // string here.
        if (StringUtils.isEmpty(method)) {
            return "";
        }
        // Keys are matched exactly with equals, and the first matching branch wins; an unknown key
        // falls through to the final empty string.
        if (method.equals(DATA_TYPE_GET_SERVER_TIME_MILLIS)) {
            return String.valueOf(DeviceUtils.getServerTimeMillis());
        } else if (method.equals(DATA_TYPE_MUL_DATA_FUNC)) {
            return GetInterfaceTools.getWebJsonParmsProvider().getMultiDataFunction();
        } else if (method.equals(DATA_TYPE_MUL_DATA_CONTENT)) {
            return GetInterfaceTools.getWebJsonParmsProvider().getMultiDataContent();
        } else if (method.equals(DATA_TYPE_VIP_USERS)) {
            return GetInterfaceTools.getIGalaAccountManager().getVipUserJson();
        } else if (method.equals(DATA_TYPE_USERINFO)) {
            return GetInterfaceTools.getIGalaAccountManager().getUserBaseJson();
        } else if (method.equals(DATA_TYPE_AUTH_COOKIE)) {
            // buildJsonResult wraps the raw value, so the page gets an object such as {"data":
            // value} instead of the bare cookie.
            return buildJsonResult("data", GetInterfaceTools.getIGalaAccountManager().getAuthCookie());
        } else if (method.equals(DATA_TYPE_SCORE_TRANSFER)) {
            return GetInterfaceTools.getWebJsonParmsProvider().getScoreTransfer();
        } else if (method.equals(DATA_TYPE_UID_TRANSFER_TASK)) {
            return GetInterfaceTools.getWebJsonParmsProvider().getUidTransferTask();
        } else if (method.equals(DATA_TYPE_LOGIN_PAGE_FOCUS)) {
            return buildJsonResult("data", GetInterfaceTools.getWebJsonParmsProvider().getLoginPageFocus());
        } else if (method.equals(DATA_TYPE_FINGER_PRINT)) {
            return buildJsonResult("data", GetInterfaceTools.getFingerPrintHelper().getFingerPrint(AppRuntimeEnv.get().getApplicationContext(), null));
        } else if (method.equals(DATA_TYPE_DISABLE_HTTP_DNS)) {
            return buildJsonResult("data", IptvTextViewHelper.isHttpDnsDisabled());
        } else if (method.equals(DATA_TYPE_AI_RECOGNIZE)) {
            // This is the only read branch that forwards paramJson; every other branch ignores it.
            return GetInterfaceTools.getPlayerProvider().getAIRecognizeManager().getLotteryResult(paramJson);
        } else if (method.equals(DATA_TYPE_BOOT_START)) {
            // The boolean is sent as a number, for example {"status":1} when auto start is on and
            // {"status":0} when it is off.
            return buildJsonResult("status", GetInterfaceTools.getAutoStartManager().isAutoStart() ? 1 : 0);
        } else if (method.equals(DATA_TYPE_PLAY_TASK_PROGRESS)) {
            return ModuleApiProvider.getPromotionManagerApi().getTaskPlayTime();
        }
        return "";
    }

    /**
     * 返回给js的数据
     */
    public static String getNativeDataWithEvent(String method, String paramJson, WebBaseEvent event) {
        LogUtils.i("EPG/WebInfoManager", "H5 getNativeData method:", method);
        if (StringUtils.isEmpty(method)) {
            return "";
        }
        if (method.equals(DATA_TYPE_CACHE_HIT_STATUS)) {
            if (event != null) {
                // Trace with valid [a,b]: hits [c] gives 0, hits [] gives 1, hits [a] keeps 2 and
                // hits [a,b] gives 3. A null list or an empty valid list also gives 0.
                int status = 2;/* 0：列表无效，1：无命中，2：部分命中，3：全部命中*/
                List<String> resourceList = event.getCacheHitList();
                List<String> validResourceList = event.getValidResourceList();
                // Order matters: the invalid case is tested first, so an empty hit list with an
                // empty valid list reports 0, not 1.
                if (resourceList == null || validResourceList == null || validResourceList.size() == 0 || !validResourceList.containsAll(resourceList)) {
                    status = 0;
                } else if (resourceList.size() == 0) {
                    status = 1;
                } else if (resourceList.containsAll(validResourceList)) {
                    status = 3;
                }
                // The lists are cleared only on this successful path; when event is null nothing
                // is reset.
                event.clearResourceList();//清除列表数据
                return buildJsonResult("status", status);
            } else {
                LogUtils.e("EPG/WebInfoManager", "H5 getNativeData method:", method, ", webBaseEvent is null!");
                return "";
            }
        } else if (method.equals(DATA_TYPE_REQUEST_HTML_DATA)) {
            if (event != null) {
                long time = event.getRequestHtmlTimeStamp();
                boolean result = event.isParallelLoadSuccess();
                // The reply always carries both fields, with whatever values the event currently
                // holds.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("timestamp", time);
                jsonObject.put("isParallelLoadSuccess", result);
                return jsonObject.toJSONString();
            } else {
                return "";
            }
        }
        // Only these two keys need the event; the rest resolve exactly as in getNativeData.
        return getNativeData(method, paramJson);
    }

    /**
     * Builds a one-entry JSON object, so each caller chooses its own key, such as "data" or
     * "status".
     */
    private static String buildJsonResult(String key, Object value) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(key, value);
        return jsonObject.toJSONString();
    }

    /**
     * js发过来的数据，需要放在native端（还有返回给js的数据）
     */
    public static String onBridgeExecute(int type, BridgeParams params) {
        LogUtils.i("EPG/WebInfoManager", "onBridgeExecute type: ", type);
        // A null params gives null, while an empty datatype further down gives "" from
        // getNativeData.
        if (params == null) {
            Log.e("EPG/WebInfoManager", "onBridgeExecute params is null ");
            return null;
        }
        String datatype = params.datatype;
        String paramJson = params.paramJson;
        // Type 1 stores and returns null, type 0 reads, and any other type does nothing and
        // returns null.
        if (1 == type) {
            putNativeData(datatype, paramJson);
        } else if (type == 0) {
            // This path calls getNativeData, not getNativeDataWithEvent, so cacheHitStatus and
            // requestHtmlData return "" here.
            return getNativeData(datatype, paramJson);
        }
        return null;
    }

    /**
     * @param method    message 标识
     * @param paramJson 传递的数据
     */
    public static void putNativeData(String method, String paramJson) {
        LogUtils.i("EPG/WebInfoManager", "H5 putNativeData method:", method);
        // Both values must be non-empty, even for DATA_TYPE_BOOT_START, whose branch ignores
        // paramJson.
        if (StringUtils.isEmpty(method) || StringUtils.isEmpty(paramJson)) {
            LogUtils.e("EPG/WebInfoManager", "putNativeData method  or paramJson is null!");
            return;
        }
        if (method.equals(DATA_TYPE_VIP_USERS)) {
            LogUtils.i("EPG/WebInfoManager", "putNativeData vipinfo paramJson: ", paramJson);
            GetInterfaceTools.getIGalaAccountManager().saveH5VipUser(paramJson);
        } else if (method.equals(DATA_TYPE_USERINFO)) {
            LogUtils.i("EPG/WebInfoManager", "putNativeData basic info paramJson: ", paramJson);
            GetInterfaceTools.getIGalaAccountManager().setUserBaseJson(paramJson);
        } else if (method.equals(DATA_TYPE_UPDATE_SCORE_TRANSFER)) {
            GetInterfaceTools.getWebJsonParmsProvider().updateScoreTransfer(paramJson);
        } else if (method.equals(DATA_TYPE_UID_TRANSFER_TASK)) {
            GetInterfaceTools.getWebJsonParmsProvider().setUidTransferTask(paramJson);
        } else if (method.equals(DATA_TYPE_LOGIN_PAGE_FOCUS)) {
            GetInterfaceTools.getWebJsonParmsProvider().setLoginPageFocus(paramJson);
        } else if (method.equals(DATA_TYPE_AI_RECOGNIZE_WHITE_CARDS)) {
            GetInterfaceTools.getPlayerProvider().getAIRecognizeManager().updateWhiteCards(paramJson);
        } else if (method.equals(DATA_TYPE_BOOT_START)) {
            // Writing this key only turns auto start on; no branch here turns it off.
            GetInterfaceTools.getAutoStartManager().openAutoStart();
        } else {
            // Unknown keys are only logged; the caller gets no error because the method returns
            // void.
            LogUtils.e("EPG/WebInfoManager", "putNativeData method not found");
        }

        // Only the VIP and user-info keys post a VipRightHolder. The post comes after the matching
        // store call has returned.
        if (method.equals(DATA_TYPE_VIP_USERS) || method.equals(DATA_TYPE_USERINFO)) {
            //通知刷新会员权益信息
            ExtendDataBus.getInstance().postStickyValue(new VipRightHolder());
        }

    }
}
