/*
 * Turns login and activity-result JSON from the JS bridge into typed user fields for the
 * H5LoadListener. Both methods parse the same keys with fastjson and pass them on in the same
 * order. Empty or unparseable JSON is ignored, and without a listener the parsed values are
 * dropped. The constructor does not keep the Context.
 */
package com.norlelor.video.player.ui.ad;

import android.content.Context;
import android.util.Log;

import com.norlelor.video.lib.framework.core.utils.StringUtils;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.lib.share.utils.JsonUtils2;
import com.norlelor.video.webview.core.WebSDKFunContract;

public class JsLoadingHandler implements WebSDKFunContract.IFunUser {
        private H5LoadListener listener;

        public JsLoadingHandler(Context context) {
        }

        public void setListener(H5LoadListener onH5StatusListenter) {
                Log.d("Player/web/FunctionUser", "setOnH5StatusListenter() onH5StatusListenter=" + onH5StatusListenter);
                this.listener = onH5StatusListenter;
        }

        @Override
        public void onLoginSuccess(String json) {
                Log.d("Player/web/FunctionUser", "H5 onLoginSuccess");
                // A missing string key yields null, while user_type and isLitchi fall back to 0
                // and false through getIntValue and getBooleanValue, so partial JSON still reaches
                // the listener.
                if(!StringUtils.isEmpty(json)) {
                        JSONObject jObj = JsonUtils2.parseJsonObject(json);
                        // A null parse result ends the call without any callback.
                        if(jObj == null) {
                                return;
                        }

                        LogUtils.d("Player/web/FunctionUser", "onLoginSuccess --- save user info and set account type");
                        String cookie = jObj.getString("cookie");
                        String uid = jObj.getString("uid");
                        String account = jObj.getString("user_account");
                        String name = jObj.getString("user_name");
                        String expire = jObj.getString("vip_date");
                        int type = jObj.getIntValue("user_type");
                        boolean isLitchi = jObj.getBooleanValue("isLitchi");
                        if(this.listener != null) {
                                this.listener.onLoginSuccess(cookie, uid, account, name, expire, type, isLitchi);
                        }
                }

        }

        @Override
        public void setActivityResult(String json, int requestCode) {
                Log.d("Player/web/FunctionUser", "H5 setActivityResult");
                // Reads the same keys as onLoginSuccess but reports through onActivityResult;
                // requestCode is not passed on.
                if(!StringUtils.isEmpty(json)) {
                        JSONObject jObj = JsonUtils2.parseJsonObject(json);
                        if(jObj == null) {
                                return;
                        }

                        String cookie = jObj.getString("cookie");
                        String uid = jObj.getString("uid");
                        String account = jObj.getString("user_account");
                        String name = jObj.getString("user_name");
                        String expire = jObj.getString("vip_date");
                        int type = jObj.getIntValue("user_type");
                        boolean isLitchi = jObj.getBooleanValue("isLitchi");
                        if(this.listener != null) {
                                this.listener.onActivityResult(cookie, uid, account, name, expire, type, isLitchi);
                        }
                }

        }
}
