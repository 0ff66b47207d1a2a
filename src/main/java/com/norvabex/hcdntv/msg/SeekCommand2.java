/*
 * Seek command with a string tag and a target stream position. Its isSameType and copyFrom let
 * CommandQueue2 fold a newer seek into a queued one.
 */
package com.norvabex.hcdntv.msg;

import com.norvabex.hcdntv.video.model.StreamPosition;

public class SeekCommand2 extends BaseCommand {
    public String seekTag;
    public StreamPosition seekPointer;

    public SeekCommand2(int type, long timestamp, int priority, StreamPosition info, String tag){
        this.commandType = type;
        this.timestamp = timestamp;
        this.priority = priority;
        this.seekPointer = info;
        this.seekTag = tag;
    }

    @Override
    public boolean isSameType(BaseCommand command) {
        // Matches only when both commands expire and have a real expireTime, the argument expires
        // strictly later, and the tags are equal. Example: queued expire 1000 and new 1200 with
        // the same tag match, and the queued one then takes 1200. The reverse order does not
        // match. The cast needs a SeekCommand2 argument.
        SeekCommand2 seekcmd = (SeekCommand2) command;
        return super.isSameType(command) && this.hasExpiry && this.expireTime != -1
                && seekcmd.hasExpiry && seekcmd.expireTime != -1
                && seekcmd.expireTime > this.expireTime
                && this.seekTag.equals(seekcmd.seekTag);
    }

    @Override
    public void copyFrom(BaseCommand cmd) {
        super.copyFrom(cmd);
        SeekCommand2 seekcmd = (SeekCommand2) cmd;
        // Besides the base fields, the tag and position pointer are taken over, so the queued seek
        // now targets the newer position.
        this.seekTag = seekcmd.seekTag;
        this.seekPointer = seekcmd.seekPointer;
        this.hasExpiry = seekcmd.hasExpiry;
    }

    @Override
    public String describe() {
        // The position is printed only for expiring seeks. Seeks without expiry show just the tag.
        if (this.hasExpiry) {
            if (this.seekPointer == null) {
                return "{ " + BaseCommand.CommandType.getTypeDesc(commandType) + " , seekPointer=null , " + seekTag + " }";
            } else {
                return "{ " + BaseCommand.CommandType.getTypeDesc(commandType) + " , " + seekPointer.time + " , " +
                        seekPointer.index + " , " + seekPointer.type + " , " + seekTag + " }";
            }
        } else {
            return "{ " + BaseCommand.CommandType.getTypeDesc(commandType) + " , " + seekTag + " }";
        }

    }
}
