/*
 * Interface for live playback help. It covers checking whether an id is playable, starting play by
 * tvId, holding programme lists and the current programme and channel, and testing a channel
 * against a program string.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live;

import android.content.Context;

import com.norlelor.video.lib.share.voice.data.model.ProgrammeInfoModel;

import java.util.List;

public interface LivePlayHelper {
    boolean isPlayable(Context context, int id);
    void startPlay(Context context, String tvId, int state);
    void setProgrammes(int position, List<ProgrammeInfoModel> programmes, String channelId);
    void setCurrentProgramme(String programmeId);
    void init(Context context);
    boolean matchesProgram(LiveChannelModel channelModel, String liveProgramModel);
    void setCurrentChannel(LiveChannelModel channelModel);
    LiveChannelModel getCurrentChannel();
    boolean canSwitchChannel(LiveChannelModel channelModel, String liveProgramModel, boolean isMatched);
}
