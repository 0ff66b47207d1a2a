/*
 * Command with one boolean flag. The flag stays false when the three-argument constructor is used.
 */
package com.norvabex.hcdntv.msg;

public class FlagOnlyCommand extends BaseCommand {
    public FlagOnlyCommand(int type, long timestamp, int priority, boolean status){
        this.commandType = type;
        this.timestamp = timestamp;
        this.priority = priority;
        this.flag = status;
    }

    public FlagOnlyCommand(int type, long timestamp, int priority){
        this.commandType = type;
        this.timestamp = timestamp;
        this.priority = priority;
    }

    /**
     * The field initializer runs before each constructor body, so the value assigned in the
     * four-argument constructor is kept.
     */
    public boolean flag = false;
}
