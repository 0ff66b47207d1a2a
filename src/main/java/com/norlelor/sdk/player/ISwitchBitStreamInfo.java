/*
 * Reports the result of a bit stream switch: the supported bit stream, language and level bit
 * stream, plus an int result code.
 */
package com.norlelor.sdk.player;

public interface ISwitchBitStreamInfo {

    BitStream getSupportedBitStream();

    ILanguage getSupportedLanguage();

    ILevelBitStream getSupportedLevelBitStream();

    int unSupportedType();

    /**
     * Apart from SUPPORTED (0), each code is a different power of two from 1 to 64, so codes can
     * be combined bitwise, e.g. CLOSE_DOLBY | CLOSE_HDR gives 6.
     */
    public static final class SwitchCode {
        public static final int CLOSE_4K = 16;
        public static final int CLOSE_DOLBY = 2;
        public static final int CLOSE_HDR = 4;
        public static final int CLOSE_MULTIPLE_AUDIO = 8;
        public static final int CLOSE_RATE = 1;
        public static final int ILLEGAL_SWITCH_STATE = 32;
        public static final int SUPPORTED = 0;
        public static final int UNKNOWN = 64;

        public SwitchCode() {
            super();
        }
    }
}
