/*
 * Declares the HomePingback module. It has one SEND that takes an rseat string and GET queries for
 * the current tab's name, index, resource, area, event id, bucket, id, title and channel id.
 * Further GETs return a resource Bitmap, the tab list and a long new-user timestamp. Ids run from
 * 0 to 13 with 1 not declared.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.graphics.Bitmap;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.IMMApi;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;

import java.util.List;

@ModuleApi(id = 0x34C00000, name = "HomePingback")
public interface IHomePingbackApi extends IMMApi {

    @Method(id = 0, type = MethodType.GET)
    String getTabName();

    @Method(id = 2, type = MethodType.SEND)
    void sendElderPageShowPingBack(String rseat);

    /**
     * Returns a Bitmap for a resource and position string pair.
     */
    @Method(id = 3, type = MethodType.GET)
    Bitmap getResourceImage(String resource, String position);

    @Method(id = 4, type = MethodType.GET)
    List<TabModel> getTabInfo();

    @Method(id = 5, type = MethodType.GET)
    long getNewUserTimeStamp();

    @Method(id = 6, type = MethodType.GET)
    String getTabIndex();

    @Method(id = 7, type = MethodType.GET)
    String getTabResource();

    @Method(id = 8, type = MethodType.GET)
    String getTabArea();

    @Method(id = 9, type = MethodType.GET)
    String getTabEventId();

    @Method(id = 10, type = MethodType.GET)
    String getTabBucket();

    /**
     * getTabId returns an int, while the other tab fields are Strings.
     */
    @Method(id = 11, type = MethodType.GET)
    int getTabId();

    @Method(id = 12, type = MethodType.GET)
    String getTabTitle();

    @Method(id = 13, type = MethodType.GET)
    String getTabChannelId();
}
