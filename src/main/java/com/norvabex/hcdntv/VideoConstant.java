/*
 * Defines bitrate ID and HDR type constants, and converts a numeric code to a bitrate ID and a
 * bitrate ID to bits per second.
 */
package com.norvabex.hcdntv;

public class VideoConstant {

    /**
     * IDs increase with bitrate, so comparing IDs orders streams by rate, with ID_ABS (0) below
     * all the others.
     */
    public final class BitrateID {
        public static final int ID_ABS          = 0;
        public static final int BITRATE_150_KBPS = 100;
        public static final int BITRATE_350_KBPS = 200;
        public static final int BITRATE_600_KBPS = 300;
        public static final int BITRATE_1300_KBPS = 500;
        public static final int BITRATE_3000_KBPS = 600;
        public static final int BITRATE_3500_KBPS = 610;
        public static final int BITRATE_8000_KBPS = 800;
    }

    public final class HDRType {
        // -1: unknown, 1: DolbyVision, 2: HDR10, 3: SDR+
        public static final int UNKNOWN = -1;
        public static final int DOLBY_VISION = 1;
        public static final int HDR_10 = 2;
        public static final int SDR_PLUS = 3;
    }

    /**
     * Codes 96, 2, 3, 5, 6 and 8 map to bitrate IDs, and any other code falls back to ID_ABS (0).
     * No code yields BITRATE_3500_KBPS.
     */
    public static int getBitrateIdByCode(int code) {
        switch (code) {
        case 96:
            return BitrateID.BITRATE_150_KBPS;
        case 2:
            return BitrateID.BITRATE_350_KBPS;
        case 3:
            return BitrateID.BITRATE_600_KBPS;
        case 5:
            return BitrateID.BITRATE_1300_KBPS;
        case 6:
            return BitrateID.BITRATE_3000_KBPS;
        case 8:
            return BitrateID.BITRATE_8000_KBPS;
        }

        return BitrateID.ID_ABS;
    }

    /**
     * Returns bits per second for a bitrate ID, and 0 for ID_ABS or any unknown ID; for example,
     * code 5 maps to ID 500, which gives 1,300,000.
     */
    public static int getBitrateBps(int bitrateId) {
        switch (bitrateId) {
        case BitrateID.BITRATE_150_KBPS:
            return 150000;
        case BitrateID.BITRATE_350_KBPS:
            return 350000;
        case BitrateID.BITRATE_600_KBPS:
            return 600000;
        case BitrateID.BITRATE_1300_KBPS:
            return 1300000;
        case BitrateID.BITRATE_3000_KBPS:
            return 3000000;
        case BitrateID.BITRATE_3500_KBPS:
            return 3500000;
        case BitrateID.BITRATE_8000_KBPS:
            return 8000000;
        }

        return 0;

    }

}
