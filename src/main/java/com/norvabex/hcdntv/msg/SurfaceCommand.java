/*
 * Command wrapping either a SurfaceHolder or a raw Surface, with isValid recording which
 * constructor built it; describe prints only the holder, so a Surface-based command shows null.
 */
package com.norvabex.hcdntv.msg;

import android.view.Surface;
import android.view.SurfaceHolder;

public class SurfaceCommand extends BaseCommand {
    /**
     * Boxed flag that is true only for holder-based commands and false for Surface-based ones,
     * without checking the holder or surface itself.
     */
    public Boolean isValid = false;
    public SurfaceHolder holder = null;
    public Surface surface = null;

    public SurfaceCommand(int commandType, long timestamp, int priority, SurfaceHolder holder) {
        super.commandType = commandType;
        super.timestamp = timestamp;
        super.priority = priority;
        this.holder = holder;
        isValid = true;
    }

    public SurfaceCommand(int commandType, long timestamp, int priority, Surface surface) {
        super.commandType = commandType;
        super.timestamp = timestamp;
        super.priority = priority;
        this.surface = surface;
        isValid = false;
    }

    @Override
    public boolean isSameType(BaseCommand cmd) {
        return false;
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append(" , surface : ").append(holder == null ? "null" : holder);
        return "{ " + CommandType.getTypeDesc(this.commandType) + sb.toString() + " }";
    }
}
