/*
 * Wraps the web window used to bind WeChat. showWindow registers the caller's receiver for the
 * local action_bind_wechat_window broadcast. It then builds business parameters from the current
 * video, chooses bindType from the login state, and opens the window through the web entry.
 * dismiss closes that window.
 */
package com.norlelor.video.app.player.webh5.wechat;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.norlelor.video.lib.framework.core.utils.LocalBroadcastManager;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebIntentParams;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.window.WebWindow;
import com.norlelor.video.share.player.framework.OverlayContext;

import java.util.HashMap;

public class BindWeChatWindow {
    private WebWindow webWindow;
    private OverlayContext overlayContext;

    public BindWeChatWindow(OverlayContext overlayContext) {
        String tag = "LoginTinyWindow@" + Integer.toHexString(hashCode());
        this.overlayContext = overlayContext;
    }

    public void dismiss() {
        // After clearing the field, a second dismiss does nothing.
        if (webWindow != null) {
            webWindow.dismissWebWindow();
            webWindow = null;
        }
    }

    public void showWindow(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(overlayContext.getAppContext()).registerReceiver(receiver, new IntentFilter("action_bind_wechat_window"));
        HashMap<String, Object> businessParamsMap = new HashMap();
        // A current video must exist, since its album id and name are read without a null check.
        businessParamsMap.put("qpid", this.overlayContext.getVideoProvider().getCurrent().getAlbumId());
        businessParamsMap.put("displayName", this.overlayContext.getVideoProvider().getCurrent().getAlbumName());
        businessParamsMap.put("pageSource", "updateNotice");
        // bindType is 0 for a logged-in account and 1 otherwise.
        if (GetInterfaceTools.getIGalaAccountManager().isLogin(this.overlayContext.getActivityContext())) {
            businessParamsMap.put("bindType", Integer.valueOf(0));
        } else {
            businessParamsMap.put("bindType", Integer.valueOf(1));
        }
        String bizParam = WebUtils.generateBusinessParams("bindWeChat", businessParamsMap);
        WebIntentParams intentParams = new WebIntentParams();
        intentParams.businessParams = bizParam;
        HashMap<String, String> pageIds = new HashMap();
        pageIds.put("s1", "update_notice_playertips");
        // The page url comes from page type 1003 together with the single s1 page id.
        intentParams.pageUrl = WebUtils.generateCommonPageUrl(1003, pageIds);
        webWindow = GetInterfaceTools.getWebEntry().showBindWeChatWindow(overlayContext.getActivityContext(), false, intentParams);
    }
}
