/*
 * Answers JS bridge base calls for an ad page. getParams returns the JSON object given at
 * construction as a string, finish is passed on to the H5LoadListener, and the user-info and
 * method-list queries return empty strings.
 */
package com.norlelor.video.player.ui.ad;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.webview.core.WebSDKFunContract;

public class JsAlbumHandler implements WebSDKFunContract.IFunBase {
           private H5LoadListener listener;
           private JSONObject params;
           /**
            * Set during construction by calling getLogTag, so a subclass override runs before the
            * subclass's own fields are set and must not rely on them.
            */
           protected final String tag = this.getLogTag();

           public JsAlbumHandler(JSONObject params) {
                       this.params = params;
           }

           public void setListener(H5LoadListener listener) {
                       this.listener = listener;
           }

           @Override
           public void finish() {
                       LogUtils.d(this.tag, "finish()");
                       if(this.listener != null) {
                                   this.listener.onFinish();
                       }
           }

           @Override
           public String getParams() {
                       // Without params this returns an empty string rather than null.
                       if(this.params != null) {
                                   LogUtils.d(this.tag, "getParams() json=" + this.params);
                                   return this.params.toJSONString();
                       }
            return "";
           }

           @Override
           public String getUserInfoParams(String userCallback) {
                       return "";
           }

           @Override
           public String getSupportMethodList(String functionClassName) {
                       return "";
           }

           protected String getLogTag() {
                       return "Player/FunctionSDKBase";
           }
}
