/*
 * Base for every queued command. It holds a numeric type code, a timestamp, a priority, an
 * optional expiry and an untyped payload. Subclasses add fields and may override isSameType,
 * copyFrom and describe. CommandQueue2 relies on isSameType and copyFrom to fold a new seek into a
 * queued one. describe turns the code into a log string through CommandType.getTypeDesc.
 */
package com.norvabex.hcdntv.msg;

public abstract class BaseCommand {
    /**
     * Numeric type codes for commands. They are not contiguous; for example 5, 6, 15, 17 and 21 to
     * 25 are unused.
     */
    public static class CommandType {
        public static final int ADInfoCommand          = 27;
        public static final int AudioMoovPreparedCommand = 32;
        public static final int AuthDoneCommand         = 33;
        public static final int CloseABSCommand         = 29;
        public static final int CloseLoaderCommand      = 18;
        public static final int DashReadyCommand        = 2;
        public static final int FeedMovieCommand        = 1;
        public static final int LiveStreamTypeChangeCommand  = 34;
        public static final int PauseCommand            = 13;
        public static final int ReSeekCommand           = 4;
        public static final int ReSetCommand            = 20;
        public static final int ReSetDataEngineCommand  = 16;
        public static final int ReleaseAdCommand        = 7;
        public static final int RemoveAdCommand         = 8;
        public static final int ReportABSCommand        = 19;
        public static final int ResumeCommand           = 14;
        public static final int ResetDecoderCommand     = 30;
        public static final int RunStopCommand          = 31;
        public static final int SeekCommand             = 3;
        public static final int SetBitrateCommand       = 9;
        public static final int SetVideoFilterCommand   = 11;
        public static final int SetWindowCommand        = 12;
        public static final int SpeedPlayRateCommand    = 26;
        public static final int SwitchAudioStreamCommand= 10;
        public static final int SwitchSubtitleCommand   = 28;

        /**
         * Package-private, so callers outside this package can't use it. Each of the 25 constants
         * has a case. Any other code, such as 5, falls through and returns "".
         */
        static String getTypeDesc(int type) {
            String desc = "";
            switch (type) {
                case BaseCommand.CommandType.DashReadyCommand:
                    desc = "DashReadyCommand";
                    break;
                case BaseCommand.CommandType.FeedMovieCommand:
                    desc = "FeedMovieCommand";
                    break;
                case BaseCommand.CommandType.ReSeekCommand:
                    desc = "ReSeekCommand";
                    break;
                case BaseCommand.CommandType.SeekCommand:
                    desc = "SeekCommand";
                    break;
                case BaseCommand.CommandType.SpeedPlayRateCommand:
                    desc = "SpeedPlayRateCommand";
                    break;
                case BaseCommand.CommandType.SetBitrateCommand:
                    desc = "SetBitrateCommand";
                    break;
                case BaseCommand.CommandType.SetWindowCommand:
                    desc = "SetWindowCommand";
                    break;
                case BaseCommand.CommandType.SwitchAudioStreamCommand:
                    desc = "SwitchAudioStreamCommand";
                    break;
                case BaseCommand.CommandType.SwitchSubtitleCommand:
                    desc = "SwitchSubtitleCommand";
                    break;
                case BaseCommand.CommandType.AudioMoovPreparedCommand:
                    desc = "AudioMoovPreparedCommand";
                    break;
                case BaseCommand.CommandType.ReleaseAdCommand:
                    desc = "ReleaseAdCommand";
                    break;
                case BaseCommand.CommandType.RemoveAdCommand:
                    desc = "RemoveAdCommand";
                    break;
                case BaseCommand.CommandType.ADInfoCommand:
                    desc = "ADInfoCommand";
                    break;
                case BaseCommand.CommandType.SetVideoFilterCommand:
                    desc = "SetVideoFilterCommand";
                    break;
                case BaseCommand.CommandType.ReSetCommand:
                    desc = "ReSetCommand";
                    break;
                case BaseCommand.CommandType.PauseCommand:
                    desc = "PauseCommand";
                    break;
                case BaseCommand.CommandType.ResumeCommand:
                    desc = "ResumeCommand";
                    break;
                case BaseCommand.CommandType.ReportABSCommand:
                    desc = "ReportABSCommand";
                    break;
                case BaseCommand.CommandType.CloseLoaderCommand:
                    desc = "CloseLoaderCommand";
                    break;
                case BaseCommand.CommandType.ReSetDataEngineCommand:
                    desc = "ReSetDataEngineCommand";
                    break;
                case BaseCommand.CommandType.CloseABSCommand:
                    desc = "CloseABSCommand";
                    break;
                case BaseCommand.CommandType.ResetDecoderCommand:
                    desc = "ResetDecoderCommand";
                    break;
                case BaseCommand.CommandType.RunStopCommand:
                    desc = "RunStopCommand";
                    break;
                case BaseCommand.CommandType.AuthDoneCommand:
                    desc = "AuthDoneCommand";
                    break;
                case BaseCommand.CommandType.LiveStreamTypeChangeCommand:
                    desc = "LiveStreamTypeChangeCommand";
                    break;
            }

            return desc;
        }
    }

    public static class CommandPriority {
        public static final int NormalPriority = 1;
    }

    public long timestamp;
    /**
     * -1 means no expiry time. isActive and SeekCommand2.isSameType both test for it.
     */
    public long expireTime = -1;
    public int priority;
    public int commandType;

    public boolean isFlagged = false;
    public boolean hasExpiry = false;

    /**
     * Untyped slot. DataCommand stores a TaskInfo2 here, so readers must cast it.
     */
    public Object payload = null;

    public String describe() {
        String desc;
        desc = "{ " + CommandType.getTypeDesc(commandType) + " }";
        return desc;
    }

    // An expiring command is only active once its expire time has been reached
    public boolean isActive() {
        // Without the expiry flag or with the -1 sentinel, the command is active at once.
        // Otherwise it stays inactive until the clock reaches expireTime. Example: expireTime =
        // now + 500 returns false for the next 500 ms.
        if (!hasExpiry || expireTime == -1) {
            return true;
        } else {
            long now = System.currentTimeMillis();
            if (now < expireTime) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Compares only the type code. Several subclasses narrow this with more fields or disable it
     * by returning false.
     */
    public boolean isSameType(BaseCommand command) {
        return (commandType == command.commandType);
    }

    /**
     * Copies the type, timestamp, priority and expiry fields only. payload and isFlagged keep
     * their values.
     */
    public void copyFrom(BaseCommand cmd) {
        this.commandType = cmd.commandType;
        this.timestamp = cmd.timestamp;
        this.priority = cmd.priority;
        this.expireTime = cmd.expireTime;
        this.hasExpiry = cmd.hasExpiry;
    }
}
