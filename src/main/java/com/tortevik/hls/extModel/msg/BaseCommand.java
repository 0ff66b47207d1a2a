/*
 * Common base for the messages passed through CommandQueue: a CommandType code, a timestamp and a
 * priority, plus serial and taskId, which only some subclasses set. equals compares only type,
 * which lets the queue merge a new seek into a queued one. Several subclasses override equals to
 * return false. clone copies type, timestamp and priority, and toCommandString builds a log string
 * from the type name.
 */
package com.tortevik.hls.extModel.msg;

public abstract class BaseCommand {
    public int type;
    public long timestamp;
    public int priority;
    public int serial;
    public int taskId;

    public static class CommandType {
        public static final int SeekCommand = 3;
        public static final int ReSeekCommand = 4;
        public static final int SetWindowCommand = 12;

        public static final int PauseCommand = 13;
        public static final int ResumeCommand = 14;
        public static final int CloseLoaderCommand = 18;
        public static final int ReSetCommand = 20;
        public static final int FeedHLSCommand = 22;
        public static final int HLSM3U8ReadyCommand = 24;
        public static final int HLSChunkInfoCommand = 25;
        public static final int HLSCheckerTaskOnError = 26;

        /**
         * Returns the empty string for any code without a case here.
         */
        static String getTypeDesc(int type) {
            switch (type) {
                case SeekCommand:
                    return "SeekCommand";
                case ReSeekCommand:
                    return "ReSeekCommand";
                case ResumeCommand:
                    return "ResumeCommand";
                case PauseCommand:
                    return "PauseCommand";
                case SetWindowCommand:
                    return "SetWindowCommand";
                case ReSetCommand:
                    return "ReSetCommand";
                case CloseLoaderCommand:
                    return "CloseLoaderCommand";
                case FeedHLSCommand:
                    return "FeedHLSCommand";
                case HLSM3U8ReadyCommand:
                    return "HLSM3U8ReadyCommand";
                case HLSChunkInfoCommand:
                    return "HLSChunkInfoCommand";
                case HLSCheckerTaskOnError:
                    return "HLSCheckerTaskOnError";
                default:
                    return "";
            }
        }
    }

    public static class CommandPriority {
        public static final int NormalPriority = 1;
    }

    /**
     * This overloads rather than overrides Object.equals, so collection methods such as contains
     * do not use it. Only callers passing a BaseCommand get the type comparison.
     */
    public boolean equals(BaseCommand command) {
        return this.type == command.type;
    }

    /**
     * serial and taskId are not copied, so a merged command keeps its own.
     */
    public void clone(BaseCommand another) {
        this.type = another.type;
        this.timestamp = another.timestamp;
        this.priority = another.priority;
    }

    public String toCommandString() {
        return "{ " + CommandType.getTypeDesc(type) + " }";
    }
}
