/*
 * Command carrying destroy and clearSurface flags and a taskId. Its equals always returns false,
 * so it never matches another command.
 */
package com.tortevik.hls.extModel.msg;

public class ReSetCommand extends BaseCommand {
    public boolean destroy;
    public boolean clearSurface;

    public ReSetCommand(int type, long timestamp, int priority, boolean destroy,
                        boolean clearSurface, int taskId) {
        this.type = type;
        this.timestamp = timestamp;
        this.priority = priority;
        this.destroy = destroy;
        this.clearSurface = clearSurface;
        this.taskId = taskId;
    }

    @Override
    public boolean equals(BaseCommand command) {
        return false;
    }
}
