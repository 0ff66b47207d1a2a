/*
 * Returns the channel that BusinessIfManager's live entry reports as current; LiveStartPlayManager
 * uses it as its first choice.
 */
package com.norlelor.video.app.epg.opr.item.presenter;

import com.norlelor.video.lib.share.ifmanager.BusinessIfManager;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

public class CurrentChannelGetter {
    public LiveChannelModel getCurrentChannel() {
        return BusinessIfManager.getLiveEntry3().getCurrentChannel();
    }
}
