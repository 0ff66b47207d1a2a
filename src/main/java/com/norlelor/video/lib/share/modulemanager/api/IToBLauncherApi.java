/*
 * Declares the ToBLauncher module: starting a settings activity by int code, launcher app tab
 * checks and ids, filtering of a TabModel list, pushing a card page through an emitter, and a
 * battery icon presenter with init and release calls plus a package receiver hook. Its constants
 * are implicitly public static final, as in any interface.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.content.Context;
import android.support.annotation.Keep;
import android.widget.ImageView;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.IMMApi;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;

import io.reactivex.ObservableEmitter;

import java.util.Arrays;
import java.util.List;

@ModuleApi(id = 0x3E800000, name = "ToBLauncher")
@Keep
public interface IToBLauncherApi extends IMMApi {

    /**
     * Built by Arrays.asList, so the list has a fixed size: set works, but add or remove throws
     * UnsupportedOperationException. It holds four tab id strings.
     */
    List<String> LCH_APP_TAB_IDS = Arrays.asList(
            "sharp_LCH_app_tab",
            "lmix_LCH_app_tab",
            "xunma_LCH_app_tab",
            "hongtianpao_LCH_app_tab");

    /**
     * Named int codes 1 and 2, the same int kind as the type argument of startSpecificActivity.
     */
    int ACTIVITY_TYPE_SYSTEM_SETTING = 1;
    int ACTIVITY_TYPE_NETWORK_SETTING = 2;

    @Method(id = 0, type = MethodType.SEND)
    void startSpecificActivity(Context context, int type);

    @Method(id = 1, type = MethodType.GET)
    boolean showLauncherAppTab();

    @Method(id = 2, type = MethodType.GET)
    String getLauncherAppTabId();

    /**
     * Takes a List<TabModel> and returns another List<TabModel>.
     */
    @Method(id = 3, type = MethodType.GET)
    List<TabModel> getTabInfoList(List<TabModel> data);

    /**
     * Returns nothing; PageInfoModel values reach subscribers only through the RxJava emitter
     * passed in, so the caller owns the Observable that the emitter feeds.
     */
    @Method(id = 4, type = MethodType.SEND)
    void callLauncherAppCardPage(ObservableEmitter<PageInfoModel> emitter);

    @Method(id = 5, type = MethodType.GET)
    boolean showLauncherBattery();

    /**
     * Takes the ImageView that shows battery state; releaseBatteryStatePresenter takes no
     * arguments.
     */
    @Method(id = 6, type = MethodType.SEND)
    void initBatteryStatePresenter(Context context, ImageView batteryImageView);

    @Method(id = 7, type = MethodType.SEND)
    void releaseBatteryStatePresenter();

    @Method(id = 8, type = MethodType.SEND)
    void registerPackageReceiver(Context context);
}
