/*
 * Declares the HomeUpgrade module. Its SEND methods set a notify limit and an app version, show
 * download or exit-update dialogs with an UpdateOperation callback, and reset. Its GET methods
 * return booleans for dialog state, the new-icon flag, the exit dialog need and update
 * availability.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.content.Context;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.IMMApi;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.upgrade.AppVersion;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.upgrade.UpdateOperation;

@ModuleApi(id = 0x34400000, name = "HomeUpgrade")
public interface IHomeUpgradeApi extends IMMApi {

    /**
     * resetUpgradeStatus is boxed, so null may be passed.
     */
    @Method(id = 0, type = MethodType.SEND)
    void setLimitNotifyCount(Boolean resetUpgradeStatus);

    @Method(id = 1, type = MethodType.SEND)
    void setAppVersion(AppVersion appVersion);

    @Method(id = 2, type = MethodType.GET)
    boolean isShowingDialog();

    @Method(id = 3, type = MethodType.GET)
    boolean isNeedShowNewIcon();

    @Method(id = 4, type = MethodType.GET)
    boolean isNeedShowExitUpdateDialog();

    @Method(id = 5, type = MethodType.GET)
    boolean hasUpdate();

    /**
     * Id 6 puts Context first and has one Boolean.
     */
    @Method(id = 6, type = MethodType.SEND)
    void showDialogAndStartDownload(Context context, Boolean isBackground, UpdateOperation callback);

    /**
     * Id 7 puts a Boolean before Context and has two Booleans, so argument order picks the
     * overload.
     */
    @Method(id = 7, type = MethodType.SEND)
    void showDialogAndStartDownload(Boolean delayInstall, Context context, Boolean update, UpdateOperation callback);

    /**
     * Name pairs with isNeedShowExitUpdateDialog (id 4), which a caller can query first.
     */
    @Method(id = 8, type = MethodType.SEND)
    void showExitUpdateDialog(Context context, UpdateOperation callback);

    @Method(id = 9, type = MethodType.SEND)
    void reset();

    /**
     * Separate from isShowingDialog (id 2); both return a boolean.
     */
    @Method(id = 10, type = MethodType.GET)
    boolean isShowingForceDialog();
}
