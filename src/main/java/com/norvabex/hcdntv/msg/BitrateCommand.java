/*
 * Command for switching bitrate. It carries a target PlayerState, whether it concerns the current
 * stream, a listener and a bitrate.
 */
package com.norvabex.hcdntv.msg;

import com.norvabex.hcdntv.PlayerState;
import com.norvabex.livenet.StateChangeListener;

public class BitrateCommand extends BaseCommand {
    public PlayerState playInfo;
    public boolean isCurrent;
    public int bitrate;
    public StateChangeListener liveState;

    public BitrateCommand(int type, long timestamp, int priority, PlayerState info, boolean isCurrent, StateChangeListener liveState, int bitrate){
        this.commandType = type;
        this.timestamp = timestamp;
        this.priority = priority;
        this.playInfo = info;
        this.isCurrent = isCurrent;
        this.liveState = liveState;
        this.bitrate = bitrate;
    }

    @Override
    public boolean isSameType(BaseCommand command) {
        // The cast runs before the type-code check, so the argument must be a BitrateCommand. Both
        // commands need a non-null playInfo with a videoStream and an audioTrack, so this suits
        // only commands built with the first constructor. Commands match on type, isCurrent, vid,
        // bitstream and audioID.
        BitrateCommand bitrateCmd = (BitrateCommand) command;
        return super.isSameType(command) &&
                this.isCurrent == bitrateCmd.isCurrent &&
                this.playInfo.vid.equals(bitrateCmd.playInfo.vid) &&
                this.playInfo.videoStream.bitstream == ((BitrateCommand) command).playInfo.videoStream.bitstream &&
                this.playInfo.audioTrack.audioID.equals(bitrateCmd.playInfo.audioTrack.audioID);
    }

    @Override
    public String describe() {
        String data = "";
        data = " , isCurrent : " + isCurrent;
        // Commands from the bitrate-only constructor have no playInfo and log just the isCurrent
        // part.
        if (playInfo != null) {
            data += " , tvid : " + playInfo.vid + " , bitrateID : " + playInfo.videoStream.bitstream +
                    " , audioID : " + playInfo.audioTrack.audioID;
        }

        String description = "{ " + BaseCommand.CommandType.getTypeDesc(commandType) + data + " }";
        return description;
    }

    /**
     * Bitrate-only form: no play info or listener, and isCurrent is fixed to true.
     */
    public BitrateCommand(int type, long timestamp, int priority, int bitrate){
        this.commandType = type;
        this.timestamp = timestamp;
        this.priority = priority;
        this.playInfo = null;
        this.isCurrent = true;
        this.liveState = null;
        this.bitrate = bitrate;
    }
}
