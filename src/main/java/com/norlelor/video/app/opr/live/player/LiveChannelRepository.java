package com.norlelor.video.app.opr.live.player;

import android.text.TextUtils;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

import java.util.List;

/**
 * Looks the live channels up by the number shown for them (leading zeros aside: "5" finds "05").
 */
public class LiveChannelRepository {
    private static final LiveChannelRepository INSTANCE = new LiveChannelRepository();

    public static LiveChannelRepository getInstance() {
        return INSTANCE;
    }

    public LiveChannelModel findChannelByNum(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        List<LiveChannelModel> channels = LiveComponentProvider.createLiveRepository().getAllChannels();
        if (channels != null) {
            for (LiveChannelModel channel : channels) {
                if (channel.getNumber() != null && number.equals(channel.getNumber().replaceFirst("^0+(?=.)", ""))) {
                    return channel;
                }
            }
        }
        return null;
    }
}
