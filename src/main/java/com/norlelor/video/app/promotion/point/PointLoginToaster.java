/*
 * Shows the gold point toast after a first login, or after a registration that logs in, and
 * reports the event through two pingbacks. Both public methods build a "+N" prefix, pass a fixed
 * message to the shared toast builder with the point tip appended, and then send the same pair of
 * pingbacks.
 */
package com.norlelor.video.app.promotion.point;

import android.text.TextUtils;

import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.sccngitv.rzd.R;

public class PointLoginToaster {
    public static void showLoginSuccessToast(int points) {
        // Only exactly zero is skipped, and then neither the toast nor the pingbacks go out. Any
        // other value, including a negative one, is shown, for example as "+-5".
        if (points == 0) {
            return;
        }

        showPointToast("+" + points + "积分", "登录成功", true);

        // 回传PingBack"首次登录奇异果"
        sendLoginPingBacks("首次登录奇异果");
    }

    public static void showRegisterSuccessToast(int points) {
        if (points == 0) {
            return;
        }

        showPointToast("+" + points + "积分", "注册并登录成功", true);

        // 回传PingBack"首次登录奇异果"
        sendLoginPingBacks("首次登录奇异果");
    }

    private static void sendLoginPingBacks(String pagesetid_str) {
        PingBackParams params1 = new PingBackParams();
        params1.add("t", "21")
                .add("bstp", "1")
                .add("qtcurl", "taskcomplete")
                .add("block", pagesetid_str);
        // The first pingback carries the caller's label as its block. The second one maps that
        // label to a fixed block code instead.
        PingBack.getInstance().postPingBackToLongYuan(params1.build());

        // PingBack回传
        PingBackParams params2 = new PingBackParams();
        params2.add("t", "21")
                .add("rpage", "taskcomplete")
                .add("block", "首次登录奇异果".equals(pagesetid_str) ? "first_login" : "register_login")
                .add("ce", PingBackUtils.createEventId())
                .add("bstp", "1");
        PingBack.getInstance().postQYPingbackToMirror(params2.build());
    }

    private static void showPointToast(String startPrefix, String message, boolean addPoint) {
        StringBuilder msg = new StringBuilder();
        // With addPoint set, the text becomes the message, a semicolon, and then the point tip
        // read from the dynamic data model at call time.
        if (addPoint) {
            String pointTips = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getPointText();
            msg.append(message);
            msg.append(";");
            msg.append(pointTips);
        } else {
            msg.append(message);
        }

        // Only the prefix is wrapped in the coloured font tag, and the message follows it
        // uncoloured. An empty prefix still yields an empty font element.
        IQToast.makeText(String.format("<font color='%1$s'>%2$s</font>", "#E0B31F",
                TextUtils.isEmpty(startPrefix) ? "" : startPrefix).concat(msg.toString())).withIcon(R.drawable.share_point_toast_gold).duration(3000).show();
    }
}
