/*
 * Command carrying one HLSLoadInfo download task. Its equals always returns false, so it never
 * matches another command.
 */
package com.tortevik.hls.extModel.msg;

import com.tortevik.hls.extModel.data.HLSLoadInfo;

public class HLSChunkInfoCommand extends BaseCommand {
    public HLSLoadInfo loadInfo;

    public HLSChunkInfoCommand(int type, long timestamp, int priority, HLSLoadInfo loadTask) {
        this.type = type;
        this.timestamp = timestamp;
        this.priority = priority;
        this.loadInfo = loadTask;
    }

    @Override
    public boolean equals(BaseCommand command) {
        return false;
    }

    /**
     * Logs the playlist URL when the task requests a playlist update and the chunk URL otherwise.
     * With no task it logs only the type.
     */
    @Override
    public String toCommandString() {
        if (loadInfo == null) {
            return "{ " + CommandType.getTypeDesc(type) + " }";
        } else {
            if (loadInfo.needUpdate) {
                return "{ " + CommandType.getTypeDesc(type) + " , " + loadInfo.m3u8Url + " }";
            } else {
                return "{ " + CommandType.getTypeDesc(type) + " , " + loadInfo.tsUrl + " }";
            }
        }
    }
}
