/*
 * Command that carries one text string.
 */
package com.norvabex.hcdntv.msg;

public class TextCommand extends BaseCommand {
    public String text;
    public TextCommand(int type,long timestamp,int priority,String text){
        this.commandType = type;
        this.timestamp = timestamp;
        this.priority = priority;
        this.text = text;
    }

}
