package com.norvabex.player.mctoplayer;

import com.norvabex.player.mcto.IMctoPlayerDataListener;
import com.norvabex.player.mcto.MctoPlayerSettings;

/**
 * What the app hands the native media player at Initialize: its callback handler, settings,
 * extend info and the optional data listener.
 */
public class MctoPlayerAppInfo {
    public IMctoPlayerHandler handler = null;
    public MctoPlayerSettings settings = null;
    public String extend_info = "";
    public IMctoPlayerDataListener data_listener = null;
}
