package com.norlelor.sdk.player;

import java.util.List;

/**
 * LevelBitStream represents the video clarity information.
 *
 */
public interface ILevelBitStream {
        /**
         * get an id for identifying this bitstream.
         */
        public int getId();

        /**
         * Get the level type for the bitstream {@link ConfigLevel}
         */
        public int getLevel();

        /**
         * get the definition type
         */
        public int getDefinition();

        /**
         * Get a name for displaying.
         */
        public String getFrontName();

        /**
         * Get the description for the bitstream.
         */
        public List<String> getFrontDesc();

        /**
         * get the audio type.
         */
        public int getAudioType();

        /**
         * Get the channel type
         */
        public int getChannelType();

        /**
         * Get the animation type {@link AnimType}
         */
        public int getAnimType();

        /**
         * Get the dialog type {@link DialogType}
         */
        public int getDialogType();

        /**
         * Get the codec type
         */
        public int getCodecType();

        /**
         * Get the frame rate.
         */
        public int getFrameRate();

        /**
         * get the bitrate
         */
        public int getBitRate();

        /**
         * get the dynamicRange type
         */
        public int getDynamicRangeType();

        /**
         * Get the video benefit type
         */
        public int getVideoBenefitType();

        /**
         * Get the audio benefit type
         */
        public int getAudioBenefitType();

        /**
         * Get the control type of video trial
         */
        public int getVideoCtrlType();

        /**
         * Get the control type of audio trial
         */
        public int getAudioCtrlType();

        /**
         * Get the video preview time.
         */
        public int getVideoPreviewTime();

        /**
         * Get the audio preview time.
         */
        public int getAudioPreviewTime();

        /**
         * Get the video id.
         */
        public String getVid();

        /**
         * Get the bid
         */
        public int getBid();

        /**
         * get vip type for bitstream
         */
        public int getBitStreamSupportVipType();

        /**
         * get vip type for audio
         */
        public int getAudioSupportVipType();

        /**
         * get vip type for video
         */
        public int getVideoSupportVipType();

        /**
         * Get the memory gear
         */
        public int getMemoryGear();

        /**
         * Constant for bit stream level types. Lower level means lower quality.
         */
        public static class ConfigLevel
        {
            /**
             * Higher level means higher quality, from 0 (unknown) up to 5 (4K), so levels can be
             * compared numerically.
             */
            public static final int LEVEL_4k = 5;
            public static final int LEVEL_1080P = 4;
            public static final int LEVEL_720P = 3;
            public static final int LEVEL_HIGH = 2;
            public static final int LEVEL_STANDARD = 1;
            /**
             * 0 is the unknown level. It ranks below standard, so a plain "pick the highest level"
             * choice passes over it.
             */
            public static final int LEVEL_UNKNOWN = 0;
        }

        /**
         * Constant for dialog type
         */
        public static class DialogType
        {
            /**
             * The dialog types and the anim types use the same numbers (0 none, 1 gold, 2
             * diamond), but they are separate constant sets.
             */
            public static final int GOLD_DIALOG_TYPE = 1;
            public static final int DIAMOND_DIALOG_TYPE = 2;
            public static final int NONE_DIALOG_TYPE = 0;
        }


        /**
         * Constant for animation type.
         * 
         */
        public static class AnimType
        {
            /**
             * These match the DialogType numbers but should still be read only through
             * getAnimType.
             */
            public static final int NONE_ANIMTYPE = 0;
            public static final int GOLD_ANIMTYPE = 1;
            public static final int DIAMOND_ANIMTYPE = 2;
        }

        /**
         * Constant for vip type.
         */
        public final static class VipTypes
        {
            /** normal bit stream  */
            public static final int NORMAL = 0;
            /** gold bit stream */
            public static final int GOLD = 5;
            /** diamond bit stream */
            public static final int DIAMOND = 54;
            /** sport bit stream */
            public static final int SPORT = 8;
            /** child bit stream */
            public static final int CHILD = 10;
        }
    }
