/*
 * Declares the AlLandeRel module. It offers the same two top-bar queries as IAlDiffApi, an event
 * notice keyed by an int, a SearchRepository getter, a card data fetch that reports through a
 * callback, and a SEND that registers a feedback receiver. Ids run from 0 to 5.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.content.Context;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.IMMApi;
import com.norlelor.video.lib.share.common.widget.topbar.item.base.BaseTopBarItem;
import com.norlelor.video.lib.share.data.search.SearchRepository;
import com.norlelor.video.lib.share.uikit2.loader.CardListCallback;

@ModuleApi(id = 0x3D800000, name = "AlLandeRel")
public interface IAlLandeRelApi extends IMMApi {

    /**
     * Same signature as IAlDiffApi's id-2 method, but under id 0 here; its partner interval method
     * is id 1 rather than 3.
     */
    @Method(id = 0, type = MethodType.GET)
    Class<? extends BaseTopBarItem> getHomeTopBarStatusItem();

    @Method(id = 1, type = MethodType.GET)
    int getHomeTopBarRightInterval();

    @Method(id = 2, type = MethodType.SEND)
    void notifyEvent(Context context, int eventType);

    @Method(id = 3, type = MethodType.GET)
    SearchRepository getSearchRepositoryImpl();

    /**
     * Returns void, so any card list comes back through CardListCallback rather than as a result.
     */
    @Method(id = 4, type = MethodType.SEND)
    void fetchAppData(final CardInfoModel cardInfo, final CardListCallback callback);

    @Method(id = 5, type = MethodType.SEND)
    void registerFeedbackReceiver();
}
