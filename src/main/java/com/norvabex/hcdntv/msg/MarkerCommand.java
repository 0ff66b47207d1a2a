/*
 * Command with no fields beyond the base type code, timestamp and priority.
 */
package com.norvabex.hcdntv.msg;

public class MarkerCommand extends BaseCommand {
    public MarkerCommand(int type, long timestamp, int priority){
        this.commandType = type;
        this.timestamp = timestamp;
        this.priority = priority;
    }
}
