/*
 * Only holds integer command codes, grouped into two nested classes; nothing here reads, checks or
 * dispatches them, and the numbers are not contiguous.
 */
package com.norvabex.hcdntv.ad;

public final class AdCommand {

    /**
     * CallbackCommand is a non-static inner class, but its members are compile-time constants, so
     * they are read as AdCommand.CallbackCommand.NAME without any instance.
     */
    public class CallbackCommand {

        public static final int START_END = 0;

        public static final int SINGLE_START_END = 1;

        public static final int TIMERED = 7;

        public static final int MID_AD_TIME = 11;

        public static final int ANSWER_AD = 12;

        public static final int FINISHED_AD = 13;

        public static final int SKIP_AD = 14;

        public static final int INTERACTIVE_START_END = 15;

    }

    public class InvokeCommand {

        public static final int STOP_PAUSE_AD = 10;

        public static final int MUTUAL_AD = 17;

        public static final int STOP_ANSWER_AD = 18;

        public static final int GET_PLAYTIME_DURATION = 19;

        public static final int TELL_AD_SDK = 16;


    }
}
