/*
 * Pingback action policy for the page. Every rpage and tab name lookup returns the SLContainer
 * value, whatever the key. The ce value is the page info's current event id, which SLVideoManager
 * replaces on each windowed show, so pingbacks from this policy follow the latest show event.
 */
package com.norlelor.video.app.epg.ui.sl;

import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.home.controller.PingbackActionPolicy;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.PingbackPage;

public class SLVideoPingbackPolicy extends PingbackActionPolicy {

    private SLVideoPageInfo pageInfo;

    public SLVideoPingbackPolicy(Page page, SLVideoPageInfo pageInfo) {
        super(page);
        this.pageInfo = pageInfo;
    }

    public String getFromRseat() {
        return this.pageInfo.getFromRseat();
    }

    @Override
    protected String getRpageValue(String key) {
        return PingbackPage.SLContainer.getValue();
    }

    @Override
    protected String getTabName(String key) {
        return PingbackPage.SLContainer.getValue();
    }

    @Override
    protected String getCeValue(boolean focusable) {
        return this.pageInfo.getE();
    }
}
