package com.norlelor.video.app.epg.home.build;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;

/**
 * Home build interface
 */
public interface HomeBuildListener {
    /**
     * 首页应用完成
     */
    public void onBuildPageComplete(TabModel tabModel);
}
