/*
 * Declares capability queries keyed by long feature masks, with or without a player style, and
 * inspection queries keyed by String feature names. It also declares setUserConfig and
 * resetUserConfig for user settings.
 */
package com.norlelor.sdk.player;

import java.util.LinkedList;

public interface IPlayerCapabilityManager {
    /**
     * The style values 0, 1 and 2 line up with PlaybackMethod IDLE, VIDEO_SYSTEM and VIDEO_PUMA.
     */
    int getDefaultCapability(int style, long feature);

    int getDefaultCapability(long feature);
    /**
     * style 0 : idle , 1 : systemMediaPlayer, 2 : pumaPlayer
     */
    int getHybridCapability(int style, long feature);

    int getHybridCapability(long feature);

    LinkedList<Integer> getInspectCapMethod(String feature);

    Parameter getInspectCapBitStreams(String feature);
    /*
     * 重置用户配置
     */
    void resetUserConfig();

    void setUserConfig(long feature, int playerType, int enable);
}
