/*
 * Integer codes for player events: open, seek, buffering start and end, stall, play and pause, in
 * the 600 and 700 ranges.
 */
package com.norvabex.hcdntv.video.model;

public class EventCodes {
    public static final int EVENT_OPEN = 601;
    public static final int EVENT_SEEK = 603;
    public static final int EVENT_BUFFER_START = 606;
    public static final int EVENT_BUFFER_END = 607;
    public static final int EVENT_STALL = 608;
    public static final int EVENT_PLAY = 701;
    public static final int EVENT_PAUSE = 702;
}
