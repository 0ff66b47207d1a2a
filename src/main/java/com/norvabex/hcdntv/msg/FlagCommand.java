/*
 * Command carrying an enabled flag, a forced flag and an integer mode, with isSameType always
 * false.
 */
package com.norvabex.hcdntv.msg;

public class FlagCommand extends BaseCommand {
    public boolean isEnabled;
    public boolean isForced;
    public int mode;

    public FlagCommand(int type, long timestamp, int priority, boolean status, boolean forced, int mode){
        this.commandType = type;
        this.timestamp = timestamp;
        this.priority = priority;
        this.isEnabled = status;
        this.isForced = forced;
        this.mode = mode;
    }

    @Override
    public boolean isSameType(BaseCommand command) {
        return false;
    }
}
