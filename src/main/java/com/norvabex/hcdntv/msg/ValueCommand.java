/*
 * Command that carries one integer value.
 */
package com.norvabex.hcdntv.msg;

public class ValueCommand extends BaseCommand {
    public int value;

    public ValueCommand(int type, long timestamp, int priority, int value){
        this.commandType = type;
        this.timestamp = timestamp;
        this.priority = priority;
        this.value = value;
    }

}
