/*
 * Groups the integer codes used by ad items into nested constant classes for click-through,
 * deliver, render and template types. They are plain ints rather than enums, so AdItem setters
 * accept any value, and code compares stored values against these names. AdItem.canSkipByVip, for
 * one, tests the deliver type against ORIGINAL_ROLL and ORIGIN_PASTER_INTERACT.
 */
package com.norlelor.sdk.player;

public class AdTypes {
    public static final class AdClickThroughType {
        public static final int UNKNOWN = 0;
        public static final int WEBVIEW = 2;
        public static final int BROWSER = 3;
        /**
         * Declared out of numeric order; within this class the values 0 to 6 and 16 are each used
         * exactly once.
         */
        public static final int DEFAULT = 1;
        public static final int VIP = 4;
        public static final int VIDEO = 5;
        public static final int IMAGE = 6;
        public static final int JUMPTOLIVE = 16;
    }

    public static final class AdDeliverType {
        public static final int UNKNOWN = 0;
        /**
         * 普通pmp
         */
        public static final int PMP = 1;
        /**
         * 叉播
         */
        public static final int TRUE_VIEW = 2;
        /**
         * 动员令
         */
        public static final int VIP_AD = 3;
        /**
         * 原正片
         */
        public static final int ORIGINAL_ROLL = 4;
        /**
         * 贴纸
         */
        public static final int STICKER_ROLL = 8;
        /**
         * No deliver codes 5 to 7 or 14 to 15 are named here, so such a value matches none of
         * these constants.
         */
        public static final int RECAP_ROLL = 9;
        public static final int PASTER_INTERACT = 10;
        /**
         * AdItem treats this code and ORIGINAL_ROLL as the two deliver types under which a type 2
         * ad can neither be skipped nor show a countdown.
         */
        public static final int ORIGIN_PASTER_INTERACT = 11;
        public static final int BRIED_RECAP_COMB_ROLL = 12;
        public static final int BRIEF_STD_ROLL = 13;

        /**
         * 暂停彩蛋
         */
        public static final int PAUSE_EASTER_EGG = 16;

    }

    /**
     * AdItem keeps one of these in its render type field without checking it.
     */
    public static final class AdRenderType {
        public static final int UNKNOWN = 0;
        public static final int VIDEO = 1;
        public static final int IMAGE = 2;
        public static final int SWF = 3;
        public static final int HTML = 4;
    }

    /**
     * 广告端模板类型
     */
    public static final class AdTemplateType {
        public static final int ROLL_ROLL = 1;
        public static final int ROLL_SWF = 2;
        public static final int ROLL_HAWK_EYE = 3;
        public static final int ROLL_IMAGE = 4;
        public static final int ROLL_BAIDU = 5;
        public static final int ROLL_CRAZY = 6;
        public static final int UNKNOWN = 0;
        public static final int PAUSE = 7;
        public static final int CORNER = 9;
        public static final int TV_CORNER = 11;
        public static final int PREDOWNLOAD = 12;
        public static final int OVERLAY = 14;
        public static final int BANNER = 15;
        public static final int MOVIE_TICKET = 16;
        public static final int VIEW_POINT = 17;
        public static final int QI_SHOW = 18;
        public static final int READ = 19;
        public static final int VIDEO_RELATED = 20;
        public static final int COMMON_OVERLAY = 21;
        public static final int COMMON_PAUSE = 22;
        public static final int DEFINITION_SWITCHING = 23;
        public static final int RELATED_IMAGE = 24;
        public static final int SELECTION_BANNER = 25;
        // 移动端暂停广告
        public static final int MOBILE_PAUSE = 8;
        // 移动版角标广告
        public static final int MOBILE_CORNER = 10;
        /**
         * Together with MOBILE_PAUSE and MOBILE_CORNER, this fills the values 8, 10 and 13, so the
         * template codes cover 0 to 25 with each used exactly once.
         */
        public static final int RELATED_APP = 13;
    }
}
