/*
 * Declares the AppCard module. Two SEND methods fetch card data through a callback and download an
 * app from a URL with a name and message. A third SEND adds a feed card for an int engine type.
 * One GET builds a list of CardInfoModel from a card and a log name.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.IMMApi;
import com.norlelor.video.lib.share.uikit2.loader.CardListCallback;

import java.util.List;

@Keep
@ModuleApi(id = 0x3DC00000, name = "AppCard")
public interface IAppCardApi extends IMMApi {

    /**
     * Same signature as IAlLandeRelApi.fetchAppData; results arrive through the callback because
     * the method returns void.
     */
    @Method(id = 1, type = MethodType.SEND)
    void fetchAppData(final CardInfoModel cardInfo, final CardListCallback callback);

    @Method(id = 2, type = MethodType.SEND)
    void downloadAndInstallApp(final String downloadUrl, final String name, final String msg);

    @Method(id = 3, type = MethodType.SEND)
    void addFeedCard(int engineType, PageInfoModel pageInfoModel);

    /**
     * The only GET here, returning the built CardInfoModel objects directly as a List instead of
     * through a callback.
     */
    @Method(id = 4, type = MethodType.GET)
    List<CardInfoModel> createAppCardInfoModels(final CardInfoModel cardInfo, final String apkLogName);
}
