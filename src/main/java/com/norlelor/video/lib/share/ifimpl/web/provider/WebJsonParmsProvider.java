/*
 * Connects a web page's data calls to native storage. Integer values arrive as JSON strings, are
 * parsed with JsonUtils2 and written through ScoreTransferUtils' preferences. The matching getters
 * read them back as decimal strings, with 0 when nothing was saved. The boolean setters write 1 or
 * 0 into the same preference slots. getWebViewData lazily builds one WebViewDataImpl and re-runs
 * its refresh steps on every call, and getJsonParams and getEntryType serialize that refreshed
 * object.
 */
package com.norlelor.video.lib.share.ifimpl.web.provider;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifimpl.web.utils.ScoreTransferUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.WebViewDataProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebViewDataImpl;
import com.norlelor.video.lib.share.utils.JsonUtils2;

/**
 * The web bridge's native data: the score transfer, uid transfer task and login focus are kept as
 * integers in ScoreTransferUtils' preferences; the two multi-data strings are kept in memory.
 */
public class WebJsonParmsProvider extends WebViewDataProvider.Stub implements WebViewDataProvider {

    /**
     * Created on the first getWebViewData call and then shared by every later call for this
     * provider's lifetime.
     */
    private WebViewDataImpl webViewDataImpl;
    /**
     * Holds whatever setUrl stored; null until setUrl is called.
     */
    private String deviceId;
    /**
     * Null until setEntryType is called.
     */
    private String userId;

    @Override
    public String getMultiDataFunction() {
        return deviceId;
    }

    @Override
    public String getLoginPageFocus() {
        // A saved position of 3 comes back as "3"; a position never saved comes back as "0".
        return Integer.toString(ScoreTransferUtils.getLoginFocusPosition());
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        int value = fullScreen ? 1 : 0;
        // Shares the score-transfer slot with updateScoreTransfer, so the last caller wins.
        ScoreTransferUtils.saveScoreTransfer(value);
    }

    @Override
    public void setLoginPageFocus(String value) {
        // Null or empty input returns early without logging, so the stored position stays as it
        // was.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // For example "{\"data\":2}" saves 2, while "{}" logs an error and saves nothing.
        JSONObject jsonObject = JsonUtils2.parseJsonObject(value);
        if (jsonObject != null) {
            Integer position = jsonObject.getInteger("data");
            if (position == null) {
                LogUtils.e("EPG/web/WebJsonParmsProvider", "updateLoginPageFocus value is null, do not save ");
                return;
            }
            // Unboxing is only reached after the null check above.
            int defaultValue = position;
            LogUtils.i("EPG/web/WebJsonParmsProvider", "updateLoginPageFocus: ", defaultValue);
            ScoreTransferUtils.saveLoginFocusPosition(defaultValue);
        } else {
            LogUtils.i("EPG/web/WebJsonParmsProvider", "updateLoginPageFocus jsonObject is null ");
        }
    }

    @Override
    public void setUidTransferTask(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // For example "{\"uidTransferTask\":1}" saves 1, while a payload without that key saves
        // nothing.
        JSONObject jsonObject = JsonUtils2.parseJsonObject(value);
        if (jsonObject != null) {
            Integer transferTask = jsonObject.getInteger("uidTransferTask");
            if (transferTask == null) {
                LogUtils.e("EPG/web/WebJsonParmsProvider", "updateUidTransferTask value of uidTransferTask is null, do not save ");
                return;
            }
            int defaultValue = transferTask;
            LogUtils.i("EPG/web/WebJsonParmsProvider", "updateUidTransferTask: ", defaultValue);
            ScoreTransferUtils.saveUidTransferTask(defaultValue);
        } else {
            LogUtils.i("EPG/web/WebJsonParmsProvider", "updateUidTransferTask jsonObject is null ");
        }
    }

    @Override
    public WebViewDataImpl getWebViewData() {
        // init() runs only here, once per provider.
        if (webViewDataImpl == null) {
            LogUtils.e("EPG/web/WebJsonParmsProvider", "getDefaultDataImpl() ->  mWebViewDataImpl == null");
            webViewDataImpl = new WebViewDataImpl();
            //initdata
            webViewDataImpl.init();
        }
        // These steps run in this order on every call, not only after creation, so every earlier
        // caller holding the returned object sees it change too.
        webViewDataImpl.initPingbackBase();
        webViewDataImpl.resetTVApi();
        webViewDataImpl.clearData();
        webViewDataImpl.initUserJsonData();
        webViewDataImpl.initDynamicJsonData();
        webViewDataImpl.initDVBOTT();
        return webViewDataImpl;
    }

    @Override
    public String getUidTransferTask() {
        return Integer.toString(ScoreTransferUtils.getUidTransferTask());
    }

    @Override
    public String getScoreTransfer() {
        return Integer.toString(ScoreTransferUtils.getScoreTransfer());
    }

    @Override
    public void setChannelId(String channelId) {
        // No caller sets it.
    }

    @Override
    public String getEntryType() {
        // Returns the serialized web view data, not the value setEntryType stored; that value
        // comes back from getMultiDataContent.
        return getJsonParams();
    }

    @Override
    public String getJsonParams() {
        // Each call first re-runs the refresh steps in getWebViewData, so this is more than a
        // plain read.
        return getWebViewData().getJson();
    }

    @Override
    public void setEntryType(String entryType) {
        // Only kept in memory and read back by getMultiDataContent.
        this.userId = entryType;
    }

    @Override
    public void setShowBackButton(boolean isShow) {
        int value = isShow ? 1 : 0;
        // Writes the same slot as setUidTransferTask, so after setShowBackButton(true)
        // getUidTransferTask returns "1".
        ScoreTransferUtils.saveUidTransferTask(value);
    }

    @Override
    public void setUrl(String url) {
        // Stored as given and returned by getMultiDataFunction.
        this.deviceId = url;
    }

    @Override
    public void updateScoreTransfer(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        JSONObject jsonObject = JsonUtils2.parseJsonObject(value);
        if (jsonObject != null) {
            // For example "{\"scoreTransfer\":5}" saves 5, and getScoreTransfer then returns "5"
            // until setFullScreen or another update overwrites it.
            Integer score = jsonObject.getInteger("scoreTransfer");
            if (score == null) {
                LogUtils.e("EPG/web/WebJsonParmsProvider", "updateScoreTransfer value of scoreTransfer is null, do not save ");
                return;
            }
            LogUtils.i("EPG/web/WebJsonParmsProvider", "updateScoreTransfer score: ", score);
            ScoreTransferUtils.saveScoreTransfer(score);
        } else {
            LogUtils.i("EPG/web/WebJsonParmsProvider", "updateScoreTransfer jsonObject is null ");
        }
    }

    @Override
    public String getMultiDataContent() {
        return userId;
    }
}
