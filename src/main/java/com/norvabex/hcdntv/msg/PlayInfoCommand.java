/*
 * Command that carries a PlayerState; isSameType matches on its vid and currentKey.
 */
package com.norvabex.hcdntv.msg;

import com.norvabex.hcdntv.PlayerState;

public class PlayInfoCommand extends BaseCommand {
    public PlayerState playInfo;

    public PlayInfoCommand(int type, long timestamp, int priority, PlayerState info){
        this.commandType = type;
        this.timestamp = timestamp;
        this.priority = priority;
        this.playInfo = info;
    }

    @Override
    public boolean isSameType(BaseCommand command) {
        // The cast comes before the type-code check, so the argument must be a PlayInfoCommand.
        // Both commands need a non-null playInfo with a non-null vid and currentKey.
        PlayInfoCommand playInfoCmd = (PlayInfoCommand)command;
        return super.isSameType(command) &&
                this.playInfo.vid.equals(playInfoCmd.playInfo.vid) &&
                this.playInfo.currentKey.equals(playInfoCmd.playInfo.currentKey);
    }

    @Override
    public String describe() {
        String tvidInfo = "";
        // The "level" shown is the video stream's bitstream. A null playInfo prints only the type
        // name.
        if (playInfo != null) {
            tvidInfo = " , tvid : " + playInfo.vid + " , level : " + playInfo.videoStream.bitstream;
        }

        String description = "{ " + BaseCommand.CommandType.getTypeDesc(commandType) + tvidInfo + " }";
        return description;
    }
}
