/*
 * Gets date-list events from LivePlayDateListView, each with the shown channel: the loaded list's
 * today date, a row click, and a change of the focused date.
 */
package com.norlelor.video.app.opr.live.player.controller.date;

import com.norlelor.video.app.opr.live.data.model.LivePlayDate;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

public interface LivePlayDateStateListener {
    void onDateListLoaded(LiveChannelModel channelModel, LivePlayDate firstPlayDate);

    void onClickDateListItem();

    void onSelectedDateChanged(LiveChannelModel channelModel, LivePlayDate selectDate);
}
