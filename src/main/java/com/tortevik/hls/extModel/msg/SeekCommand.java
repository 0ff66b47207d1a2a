/*
 * Command carrying a seek time and a taskId. It keeps the type-based equals, so CommandQueue can
 * copy a newer seek's time into an already queued one.
 */
package com.tortevik.hls.extModel.msg;

public class SeekCommand extends BaseCommand {
    public int time;

    public SeekCommand(int type, long timestamp, int priority, int time, int taskId) {
        this.type = type;
        this.timestamp = timestamp;
        this.priority = priority;
        this.time = time;
        this.taskId = taskId;
    }

    /**
     * The cast assumes another is a SeekCommand; CommandQueue calls this only when both commands
     * have type SeekCommand. taskId is not copied.
     */
    @Override
    public void clone(BaseCommand another) {
        super.clone(another);
        this.time = ((SeekCommand) another).time;
    }

    @Override
    public String toCommandString() {
        return "{ " + CommandType.getTypeDesc(type) + " , " + time + " }";
    }
}
