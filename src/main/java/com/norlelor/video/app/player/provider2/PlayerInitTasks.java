package com.norlelor.video.app.player.provider2;

import com.norlelor.video.app.player.init.PlayerInitTask;
import com.norlelor.video.app.player.init.PlayerPreInitTask;
import com.norlelor.video.app.player.init.PlayerUniverselApiSoLoadTask;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.startup.InitTaskInput;

import java.util.ArrayList;

/**
 * The player module's startup tasks, handed to IInit by PlayerApplication: the player init, the
 * universal library the start-up ad plays through, and the player pre-init (the init/ tasks).
 */
public class PlayerInitTasks {
    private static final int ORDER = 100;

    public static InitTaskInput createPlayerInitTask() {
        return new InitTaskInput(new PlayerInitTask(), new ArrayList<Integer>(), ORDER);
    }

    public static InitTaskInput createStartupAdTask() {
        return new InitTaskInput(new PlayerUniverselApiSoLoadTask(), new ArrayList<Integer>(), ORDER);
    }

    public static InitTaskInput createPreInitPlayerTask() {
        return new InitTaskInput(new PlayerPreInitTask(), new ArrayList<Integer>(), ORDER);
    }
}
