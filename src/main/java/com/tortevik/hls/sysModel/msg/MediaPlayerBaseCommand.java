/*
 * Base type for media-player commands: each carries a type code, a timestamp, a priority and a
 * retry count as public fields, and toCommandString renders them for logs. CommandType lists the
 * eleven codes 0x01 to 0x0B, and getTypeDesc maps each of them to its name. CommandPriority
 * defines only the normal level.
 */
package com.tortevik.hls.sysModel.msg;

public abstract class MediaPlayerBaseCommand {
    /**
     * Defaults to 0, which no CommandType code uses, so a command whose type was never set logs an
     * empty type name.
     */
    public int type = 0;
    public long timestamp;
    /**
     * Not initialised, so it stays 0, below the NormalPriority value of 1, until it is set.
     */
    public int priority;
    public int retryCount = 0;//重试次数
    public static class CommandType {
        public final static int ResetCommand = 0x01;
        public final static int SetSurfaceCommand = 0x02;
        public final static int SetDataSourceCommand = 0x03;
        public final static int PrepareCommand = 0x04;
        public final static int StartCommand = 0x05;
        public final static int StopCommand = 0x06;
        public final static int SeekCommand = 0x07;
        public final static int PauseCommand = 0x08;
        public final static int ResumeCommand = 0x09;
        public final static int SwitchLevelCommand = 0x0A;
        public final static int ReleaseCommand = 0x0B;

        /**
         * Maps a code to its name for logging. Any unknown code gives the empty string.
         */
        static String getTypeDesc(int value) {
            switch (value) {
                case ResetCommand:
                    return "ResetCommand";
                case SetSurfaceCommand:
                    return "SetSurfaceCommand";
                case SetDataSourceCommand:
                    return "SetDataSourceCommand";
                case PrepareCommand:
                    return "PrepareCommand";
                case StartCommand:
                    return "StartCommand";
                case StopCommand:
                    return "StopCommand";
                case SeekCommand:
                    return "SeekCommand";
                case PauseCommand:
                    return "PauseCommand";
                case ResumeCommand:
                    return "ResumeCommand";
                case SwitchLevelCommand:
                    return "SwitchLevelCommand";
                case ReleaseCommand:
                    return "ReleaseCommand";
                default:
                    return "";
            }
        }
    }

    public static class CommandPriority {
        public final static int NormalPriority = 1;
    }

    /**
     * Example: type 7, timestamp 1000 and priority 1 give
     * "Type:SeekCommand,Timestamp1000,Priority:1".
     */
    public String toCommandString() {
        return "Type:" + CommandType.getTypeDesc(type)
                + ",Timestamp" + timestamp + ",Priority:" + priority;
    }
}
