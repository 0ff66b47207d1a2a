/*
 * Declares the host-build module, reached through MODULE_ID_HOST_BUILD and MODULE_NAME_HOST_BUILD.
 * load is the one SEND call and the only one taking a Context. The twelve getters are GET calls
 * that each return a String, getVersionCode included. Method ids run from 1 for load to 13 for
 * getApkChannel, in declaration order.
 */
package com.norlelor.video.module.plugincenter.api;

import static com.norlelor.video.module.plugincenter.api.IHostModuleConstants.MODULE_ID_HOST_BUILD;
import static com.norlelor.video.module.plugincenter.api.IHostModuleConstants.MODULE_NAME_HOST_BUILD;

import android.content.Context;
import android.support.annotation.Keep;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;

/**
 * 包配置选项。
 */
@Keep
@ModuleApi(id = MODULE_ID_HOST_BUILD, name = MODULE_NAME_HOST_BUILD)
public interface IHostBuild {

    /**
     * Fourteen ids, 0 to 13. The methods below bind 1 through 13.
     */
    interface Action {
        int ACTION_0 = 0;
        int ACTION_1 = 1;
        int ACTION_2 = 2;
        int ACTION_3 = 3;
        int ACTION_4 = 4;
        int ACTION_5 = 5;
        int ACTION_6 = 6;
        int ACTION_7 = 7;
        int ACTION_8 = 8;
        int ACTION_9 = 9;
        int ACTION_10 = 10;
        int ACTION_11 = 11;
        int ACTION_12 = 12;
        int ACTION_13 = 13;
    }

    /**
     * 初始化base line 信息。
     */
    @Method(id = Action.ACTION_1, type = MethodType.SEND)
    void load(Context context);

    @Method(id = Action.ACTION_2, type = MethodType.GET)
    String getCustomerPackage();

    @Method(id = Action.ACTION_3, type = MethodType.GET)
    String getStorePkgName();

    @Method(id = Action.ACTION_4, type = MethodType.GET)
    String getUUID();

    @Method(id = Action.ACTION_5, type = MethodType.GET)
    String getPackageName();

    @Method(id = Action.ACTION_6, type = MethodType.GET)
    String getPingback();

    @Method(id = Action.ACTION_7, type = MethodType.GET)
    String getUIStyle();

    @Method(id = Action.ACTION_8, type = MethodType.GET)
    String getCustomer();

    @Method(id = Action.ACTION_9, type = MethodType.GET)
    String getVersionName();

    /**
     * The version code is returned as a String, the same type as every other getter here.
     */
    @Method(id = Action.ACTION_10, type = MethodType.GET)
    String getVersionCode();

    @Method(id = Action.ACTION_11, type = MethodType.GET)
    String getApkVersion();

    @Method(id = Action.ACTION_12, type = MethodType.GET)
    String getHostVersion();

    @Method(id = Action.ACTION_13, type = MethodType.GET)
    String getApkChannel();

}
