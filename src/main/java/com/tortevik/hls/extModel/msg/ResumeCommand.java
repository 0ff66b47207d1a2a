/*
 * Command holding only the base type, timestamp and priority. It keeps the type-based equals.
 */
package com.tortevik.hls.extModel.msg;

public class ResumeCommand extends BaseCommand {

    public ResumeCommand(int type, long timestamp, int priority) {
        this.type = type;
        this.timestamp = timestamp;
        this.priority = priority;
    }
}
