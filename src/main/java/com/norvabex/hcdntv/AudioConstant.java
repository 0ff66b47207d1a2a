/*
 * Groups integer codes for audio bitrate, coding format, channel layout and language in nested
 * constant classes, and maps a language code to a display label.
 */
package com.norvabex.hcdntv;

public class AudioConstant {

    /**
     * Bitrate IDs step in hundreds but skip 400, so they are not a simple index.
     */
    public static final class AudioBitrate {
        public static final int ID_24_KBPS = 100;
        public static final int ID_64_KBPS = 200;
        public static final int ID_128_KBPS = 300;
        public static final int ID_256_KBPS = 500;
    }

    public static final class CodingFormat {
        public static final int DOLBY = 1;
        public static final int AAC = 2;
    }

    public static final class AudioChannel {
        // -1: unknown, 1: Stereo, 2: 5.1, 3: 7.1, 4: Atmos
        public static final int UNKNOWN = -1;
        public static final int STEREO = 1;
        public static final int DOLBY_5_1 = 2;
        public static final int DOLBY_7_1 = 3;
        public static final int ATMOS = 4;
    }

    public static final class AudioLanguage {
        // 1: SimpleChinese, 2: Cantonese, 3: English, 4: French, 5: SouthKorean, 6: Japanese, 152: Spanish
        public static final int SIMPLE_CHINESE = 1;
        public static final int CANTONESE = 2;
        public static final int ENGLISH = 3;
        public static final int FRENCH = 4;
        public static final int SOUTH_KOREAN = 5;
        public static final int JAPANESE = 6;
        /**
         * SPANISH is 152, outside the 1–6 run of the other languages.
         */
        public static final int SPANISH = 152;
    }

    /**
     * Returns a Chinese label for each of the seven AudioLanguage codes. Any other code falls
     * through to its decimal text, for example 7 gives "7" and -1 gives "-1", so the empty initial
     * value is never returned.
     */
    public static String getLanguageName(int lang) {
        String name = "";
        switch (lang) {
            case AudioLanguage.SIMPLE_CHINESE:
                name = "国语";
                break;
            case AudioLanguage.CANTONESE:
                name = "粤语";
                break;
            case AudioLanguage.ENGLISH:
                name = "英语";
                break;
            case AudioLanguage.FRENCH:
                name = "法语";
                break;
            // The SOUTH_KOREAN and JAPANESE cases each return their own label.
            case AudioLanguage.SOUTH_KOREAN:
                name = "韩语";
                break;
            case AudioLanguage.JAPANESE:
                name = "日语";
                break;
            case AudioLanguage.SPANISH:
                name = "西班牙语";
                break;
            default:
                name = String.valueOf(lang);
                break;
        }

        return name;
    }

}
