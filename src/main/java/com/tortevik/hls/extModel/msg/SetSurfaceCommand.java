/*
 * Command carrying an Android SurfaceHolder, which may be null. Its equals always returns false,
 * so it never matches another command.
 */
package com.tortevik.hls.extModel.msg;

import android.view.SurfaceHolder;

public class SetSurfaceCommand extends BaseCommand {
    public SurfaceHolder surfaceHolder;

    public SetSurfaceCommand(int type, long timestamp, int priority, SurfaceHolder holder) {
        this.type = type;
        this.timestamp = timestamp;
        this.priority = priority;
        this.surfaceHolder = holder;
    }

    @Override
    public boolean equals(BaseCommand command) {
        return false;
    }
    /**
     * Concatenates the holder's string form, or the text null when no holder is set.
     */
    @Override
    public String toCommandString() {
        return "{ " + CommandType.getTypeDesc(type) + " , surface : " + (surfaceHolder == null ? "null" : surfaceHolder) + " }";
    }
}
