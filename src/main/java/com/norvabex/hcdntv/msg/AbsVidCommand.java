/*
 * Command carrying an ABS switch flag and a vid. It is built either as a cleared command that
 * holds only the base fields, or as a full one. describe prints both payload fields after the type
 * text from CommandType.
 */
package com.norvabex.hcdntv.msg;

public class AbsVidCommand extends BaseCommand {
    public boolean isAbs;
    public String vid;
    public boolean cleared = false;

    public AbsVidCommand(int commandType, long timestamp, int priority) {
        super.commandType = commandType;
        super.timestamp = timestamp;
        super.priority = priority;
        // The short constructor marks the command cleared and leaves isAbs false and vid null.
        cleared = true;
    }

    public AbsVidCommand(int commandType, long timestamp, int priority, boolean isAbs, String vid) {
        super.commandType = commandType;
        super.timestamp = timestamp;
        super.priority = priority;
        this.cleared = false;
        this.isAbs = isAbs;
        this.vid = vid;
    }

    @Override
    public boolean isSameType(BaseCommand cmd) {
        return false;
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append(" , isABS : ").append(isAbs).append(" , vid : ").append(vid);
        return "{ " + CommandType.getTypeDesc(this.commandType) + sb.toString() + " }";
    }
}
