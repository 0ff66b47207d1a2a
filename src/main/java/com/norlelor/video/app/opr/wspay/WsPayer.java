/*
 * Initializes the WsPay SDK with an app id and then starts its login. Either result is only
 * logged: the failure code and message, or the two success strings.
 */
package com.norlelor.video.app.opr.wspay;

import android.content.Context;

import com.pridelix.wspay.WsAccountInfoCallback;
import com.pridelix.wspay.WsPaySdk;
import com.norlelor.video.widget.util.LogUtils;

public class WsPayer {

    public void initAndLogin(Context context) {
        WsPaySdk.getInstance().init(context, "YOUR_WSPAY_APP_ID");
        WsPaySdk.getInstance().login(context, new WsAccountInfoCallback() {
            @Override
            public void onFail(int i, String s) {
                LogUtils.d("WSPayer", "login fail.", " i = ", i, "s = ", s);
            }

            @Override
            public void onSuccess(String s, String s1) {
                LogUtils.d("WSPayer", "login success.", " s = ", s, "s1 = ", s1);
            }
        });
    }

}
