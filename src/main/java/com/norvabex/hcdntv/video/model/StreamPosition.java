/*
 * Describes where a stream should start: a type tag from the STATE_ constants plus a frame index
 * and time, both -1 when unset. The KeyFrameInfo constructor maps its seekType onto these fields,
 * copy gives a detached duplicate, and describe a log string.
 */
package com.norvabex.hcdntv.video.model;

import com.norvabex.localserver.KeyFrameInfo;

public class StreamPosition {
    public static final String STATE_IDLE = "IDLE";
    public static final String STATE_START_POINTER = "START_POINTER";
    public static final String STATE_EOF = "EOF";
    public static final String STATE_INIT_START = "INIT_START";
    public static final String STATE_GOP = "GOP";
    public static final String STATE_POST_AD = "POST_AD";

    public String type = STATE_IDLE;
    public int index = -1;
    public long time = -1;

    public StreamPosition() {
    }

    public StreamPosition copy() {
        StreamPosition np = new StreamPosition();
        np.type = this.type;
        np.time = this.time;
        np.index = this.index;

        return np;
    }

    public String describe(){
        return "{ type : " + type + ", index : " + index + ", time : " + time + " }";
    }

    public Object copyAsObject() {
        return copy();
    }

    public StreamPosition(KeyFrameInfo keyFrameInfo){
        // A null info or seekType NONE means start from the start pointer with no index or time.
        if( keyFrameInfo == null || keyFrameInfo.seekType.equals("NONE")){
            this.type = STATE_START_POINTER;
            return;
        }
        // INDEX carries only index and pts, so type keeps its IDLE default; any seekType not
        // matched below leaves every field at its default.
        if(keyFrameInfo.seekType.equals("INDEX")){
            this.index = keyFrameInfo.index;
            this.time = keyFrameInfo.pts;
            return;
        }
        if(keyFrameInfo.seekType.equals("GOP")){
            this.type = STATE_GOP;
            this.time = keyFrameInfo.pts;
            this.index = keyFrameInfo.index;
            return;
        }

    }
}
