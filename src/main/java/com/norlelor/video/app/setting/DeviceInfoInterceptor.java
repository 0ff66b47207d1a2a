/*
 * Intercepts navigation to the device info route: when the request came from a uikit item, a home
 * build opens its own device info screen, and the postcard is marked UNKNOWN. Other builds and
 * other origins get the postcard back unchanged.
 */
package com.norlelor.video.app.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IUnitInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.project.Project;

@Route(path = "/setting/deviceInfo", group = "unitInterceptor")
public class DeviceInfoInterceptor implements IUnitInterceptor {

    /**
     * Opens the device info page on home builds; returns whether it did.
     */
    private boolean openDeviceInfo(Context context) {
        if (!Project.getInstance().getBuild().isHomeVersion())
            return false;
        // This branch starts an implicit intent by action and passes the device IP as the
        // "public_ip" extra; every other home build navigates to the launcher device info route
        // instead.
        if (Project.getInstance().getConfig().isSkyworthVersion()){
            Intent intent = new Intent();
            intent.setAction("mipt.gala.settings.action.ABOUT");
            intent.putExtra("public_ip", AppRuntimeEnv.get().getDeviceIp());
            context.startActivity(intent);
        } else {
            ARouter.getInstance().build("/setting/launcherDeviceInfo").navigation(context);
        }
        return true;
    }

    @Override
    public Postcard onIntercept(Context context, Postcard postcard) {
        Bundle bundle = postcard.getExtras();
        // The constant-first equals gives false rather than throwing when the "_common_from_"
        // extra is absent.
        if("uikit_item".equals(bundle.getString("_common_from_"))){
            if(openDeviceInfo(context)){
                postcard.setType(RouteType.UNKNOWN); // stops the route
            }
        }
        // The same postcard is always returned.
        return postcard;
    }
}
