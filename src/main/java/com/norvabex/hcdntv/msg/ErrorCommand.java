/*
 * Error report that carries the stream position where it happened and a kind code. Only 0x01 and
 * 0x04 have names.
 */
package com.norvabex.hcdntv.msg;

import com.norvabex.hcdntv.video.model.StreamPosition;

public class ErrorCommand extends BaseCommand {
    static public final int LOAD_ERROR = 0x01;
    static public final int DECODER_ERROR = 0x04;

    public StreamPosition source;
    public int errorType;

    public ErrorCommand(int type, long timestamp, int priority, StreamPosition source, int errorType){
        this.commandType = type;
        this.timestamp = timestamp;
        this.priority = priority;
        this.source = source;
        this.errorType = errorType;
    }

    @Override
    public boolean isSameType(BaseCommand command) {
        // Never matches, so every error command stays a separate entry.
        return false;
    }

    @Override
    public String describe() {
        // Without a position only the type name is printed.
        if (source == null) {
            return "{ " + BaseCommand.CommandType.getTypeDesc(commandType) + " }";
        } else {
            String type = "";
            switch(errorType) {
                case LOAD_ERROR:
                    type = "LOAD_ERROR";
                    break;
                case DECODER_ERROR:
                    type = "DECODER_ERROR";
                    break;
                // Any kind code other than the two named ones prints an empty label after the
                // position fields.
                default:
                    type = "";
                    break;
            }
            return "{ " + BaseCommand.CommandType.getTypeDesc(commandType) + " , " + source.time + " , " + source.index + " , " +
                    source.type + " , " + type + " }";
        }
    }
}
