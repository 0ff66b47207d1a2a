package com.norlelor.video.app.opr;

import com.norlelor.video.app.opr.task.OprNetworkCheckTask;
import com.norlelor.video.app.opr.task.OprProjectInitTask;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.startup.InitTaskInput;

import java.util.ArrayList;

/**
 * The operator module's startup tasks, handed to IInit by OprApplication: the project init task
 * first, then the network check.
 */
public class OprInitTasks {
    private static final int ORDER = 100;

    public static InitTaskInput getFirstTask() {
        return new InitTaskInput(new OprProjectInitTask(), new ArrayList<Integer>(), ORDER);
    }

    public static InitTaskInput getSecondTask() {
        return new InitTaskInput(new OprNetworkCheckTask(), new ArrayList<Integer>(), ORDER);
    }
}
