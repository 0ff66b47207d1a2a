/*
 * Command with no extra fields whose isSameType always returns false.
 */
package com.norvabex.hcdntv.msg;

public class NoopCommand extends BaseCommand {
    public NoopCommand(int type, long timestamp, int priority){
        this.commandType = type;
        this.timestamp = timestamp;
        this.priority = priority;
    }

    @Override
    public boolean isSameType(BaseCommand command) {
        return false;
    }
}
