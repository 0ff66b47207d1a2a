/*
 * Command whose payload field holds a TaskInfo2, so readers must cast the inherited Object back.
 */
package com.norvabex.hcdntv.msg;

import com.norvabex.hcdntv.video.model.TaskInfo2;

public class DataCommand extends BaseCommand {
    public DataCommand(int type, long timestamp, int priority, TaskInfo2 value) {
        this.commandType = type;
        this.timestamp = timestamp;
        this.priority = priority;
        this.payload = value;
    }
}
