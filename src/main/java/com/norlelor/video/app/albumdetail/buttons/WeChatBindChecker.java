/*
 * Runnable that FavButton passes to JM.postAsync after an order; when run it asks the subscribe
 * provider for the WeChat bind status and routes the answer through WeChatBindCallback.
 */
package com.norlelor.video.app.albumdetail.buttons;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

class WeChatBindChecker implements Runnable {

    final FavButton favButton;
    final Album album;
    
    WeChatBindChecker(FavButton button, Album album) {
        this.favButton = button;
        this.album = album;
    }
    
    @Override
    public void run() {
        GetInterfaceTools.getISubscribeProvider().checkWeChatBindStatusbyUid(new WeChatBindCallback(this));
    }
    
}
