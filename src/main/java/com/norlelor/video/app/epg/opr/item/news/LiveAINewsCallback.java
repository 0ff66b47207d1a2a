/*
 * Lets the head news item start or stop headline rotation in the view, hand it category programs,
 * and report activity destruction.
 */
package com.norlelor.video.app.epg.opr.item.news;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveAINewsProgramModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.model.LiveCategory;

import java.util.List;
import java.util.Map;

public interface LiveAINewsCallback {
    void startUpdateNews();

    void stopUpdateNews();

    void initData(Map<LiveCategory, List<LiveAINewsProgramModel>> map);

    void onActivityDestroy();
}
