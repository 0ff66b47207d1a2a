/*
 * Callback for a click on the live program list; it receives the current channel.
 */
package com.norlelor.video.app.opr.live.player.controller.program;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

public interface ProgramListListener {

    void onClickLivingProgramListItem(LiveChannelModel currentChannel);
}
