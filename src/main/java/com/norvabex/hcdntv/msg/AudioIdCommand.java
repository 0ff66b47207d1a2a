/*
 * Command that carries an audio id along with the base type, timestamp and priority; isSameType
 * always returns false, and describe appends the audio id to the text CommandType gives for the
 * type.
 */
package com.norvabex.hcdntv.msg;

public class AudioIdCommand extends BaseCommand {
    public String audioId;

    public AudioIdCommand(int commandType, long timestamp, int priority, String audioId) {
        super.commandType = commandType;
        super.timestamp = timestamp;
        super.priority = priority;
        this.audioId = audioId;
    }

    @Override
    public boolean isSameType(BaseCommand cmd) {
        return false;
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append(" , audioId : ").append(audioId);
        return "{ " + CommandType.getTypeDesc(this.commandType) + sb.toString() + " }";
    }
}
