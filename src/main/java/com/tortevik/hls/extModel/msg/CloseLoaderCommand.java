/*
 * Command for closing a loader, carrying the isMeU8 flag and a serial number. Its equals always
 * returns false, so it never matches another command, even one of the same type.
 */
package com.tortevik.hls.extModel.msg;

public class CloseLoaderCommand extends BaseCommand {
    public boolean isMeU8;

    public CloseLoaderCommand(int type, long timestamp, int priority, boolean isMeU8, int serial) {
        this.type = type;
        this.timestamp = timestamp;
        this.priority = priority;
        this.isMeU8 = isMeU8;
        this.serial = serial;
    }

    @Override
    public boolean equals(BaseCommand command) {
        return false;
    }
}
