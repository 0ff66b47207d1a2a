/*
 * Command with only the base type code, timestamp and priority.
 */
package com.norvabex.hcdntv.msg;

public class BareCommand extends BaseCommand {
    public BareCommand(int type, long timestamp, int priority) {
        this.commandType = type;
        this.timestamp = timestamp;
        this.priority = priority;
    }
}
