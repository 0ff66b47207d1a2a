/*
 * Bridges JS native-data calls to the H5LoadListener, wrapping the data type and parameter JSON in
 * a new BridgeParams for each call. Reads are sent with request type 0 and writes with request
 * type 1, so the listener can tell them apart.
 */
package com.norlelor.video.player.ui.ad;

import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.webview.core.WebSDKFunContract;
import com.norlelor.video.webview.data.BridgeParams;

public class JsPlayerHandler implements WebSDKFunContract.IFunNew {
           private H5LoadListener listener;

           public void setListener(H5LoadListener listener) {
                       this.listener = listener;
           }

           @Override
           public String getNativeData(String datatype, String paramJson) {
                       LogUtils.d("Player/UI/FunctionSDKClientData", "getNativeData():" + datatype);
                       // Without a listener, reads return an empty string and writes are dropped.
                       if(this.listener != null) {
                                   BridgeParams bridgeParams = new BridgeParams();
                                   bridgeParams.datatype = datatype;
                                   bridgeParams.paramJson = paramJson;
                                   return this.listener.onGetNativeData(0, bridgeParams);
                       }
            return "";
           }

           @Override
           public void putNativeData(String datatype, String paramJson) {
                       if(this.listener != null) {
                                   BridgeParams bridgeParams = new BridgeParams();
                                   bridgeParams.datatype = datatype;
                                   bridgeParams.paramJson = paramJson;
                                   this.listener.onPutNativeData(1, bridgeParams);
                       }
           }
}
