/*
 * Value object for player state: video id, offset, op-end and ed-start seconds, status, screen
 * mode, provider and cast flag. It is created only through the nested Builder, whose setters each
 * return the builder so calls chain. build() copies all eight fields into a new instance, which
 * exposes getters and no setters. Fields never set on the builder stay 0 for ints and null for
 * strings.
 */
package com.norlelor.video.fusion.voice.bean;

public class PlayerInfo {
    private String castEnable;
    private int edStartInSeconds;
    private int offsetInSeconds;
    private int opEndInSeconds;
    private String playerStatus;
    private String provider;
    private String screenMode;
    private String videoId;

    /**
     * Mutable staging area for the values. One builder can be built several times, and each result
     * is a snapshot taken at build time, so setter calls made after build() do not change
     * instances already built.
     */
    public static class Builder {
        private String castEnable;
        private int edStartInSeconds;
        private int offsetInSeconds;
        private int opEndInSeconds;
        private String playerStatus;
        private String provider;
        private String screenMode;
        private String videoId;

        /**
         * Each call creates a new PlayerInfo through the private constructor.
         */
        public PlayerInfo build() {
            return new PlayerInfo(this);
        }

        public Builder setCastEnable(String castEnable) {
            this.castEnable = castEnable;
            return this;
        }

        public Builder setEdStartInSeconds(int edStartInSeconds) {
            this.edStartInSeconds = edStartInSeconds;
            return this;
        }

        public Builder setOffsetInSeconds(int offsetInSeconds) {
            this.offsetInSeconds = offsetInSeconds;
            return this;
        }

        public Builder setOpEndInSeconds(int opEndInSeconds) {
            this.opEndInSeconds = opEndInSeconds;
            return this;
        }

        public Builder setPlayerStatus(String playerStatus) {
            this.playerStatus = playerStatus;
            return this;
        }

        public Builder setProvider(String provider) {
            this.provider = provider;
            return this;
        }

        public Builder setScreenMode(String screenMode) {
            this.screenMode = screenMode;
            return this;
        }

        public Builder setVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }
    }

    /**
     * Private, so Builder.build() is the only way to get an instance. The copy order here does not
     * matter because each field is read independently from the builder.
     */
    private PlayerInfo(Builder builder) {
        this.videoId = builder.videoId;
        this.offsetInSeconds = builder.offsetInSeconds;
        this.playerStatus = builder.playerStatus;
        this.opEndInSeconds = builder.opEndInSeconds;
        this.edStartInSeconds = builder.edStartInSeconds;
        this.castEnable = builder.castEnable;
        this.screenMode = builder.screenMode;
        this.provider = builder.provider;
    }

    public String getCastEnable() {
        return this.castEnable;
    }

    /**
     * Like every int getter here, this returns 0 when the builder setter was never called.
     */
    public int getEdStartInSeconds() {
        return this.edStartInSeconds;
    }

    public int getOffsetInSeconds() {
        return this.offsetInSeconds;
    }

    public int getOpEndInSeconds() {
        return this.opEndInSeconds;
    }

    public String getPlayerStatus() {
        return this.playerStatus;
    }

    public String getProvider() {
        return this.provider;
    }

    public String getScreenMode() {
        return this.screenMode;
    }

    public String getVideoId() {
        return this.videoId;
    }
}
