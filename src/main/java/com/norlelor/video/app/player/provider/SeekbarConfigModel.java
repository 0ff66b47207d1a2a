/*
 * Holds the seek bar button configuration that SeekbarImageLoader parses with fastjson from the
 * JSON stored in SystemPreferences. The list holds one entry per channel, and the loader uses the
 * first entry whose channelId equals the requested channel.
 */
package com.norlelor.video.app.player.provider;

import java.io.Serializable;
import java.util.List;

class SeekbarConfigModel implements Serializable {
    private List<SeekbarConfigsBean> seekbarConfigs;

    public List<SeekbarConfigsBean> getSeekbarConfigs() {
        return seekbarConfigs;
    }

    public void setSeekbarConfigs(List<SeekbarConfigsBean> seekbarConfigs) {
        this.seekbarConfigs = seekbarConfigs;
    }

    /**
     * Each entry gives image URLs for the indicator, pause and play buttons; the loader skips
     * empty URLs.
     */
    public static class SeekbarConfigsBean {
        private int channelId;
        private String imageOfIndicatorBtn;
        private String imageOfPauseBtn;
        private String imageOfPlayBtn;

        public int getChannelId() {
            return channelId;
        }

        public void setChannelId(int channelId) {
            this.channelId = channelId;
        }

        public String getImageOfIndicatorBtn() {
            return imageOfIndicatorBtn;
        }

        public void setImageOfIndicatorBtn(String imageOfIndicatorBtn) {
            this.imageOfIndicatorBtn = imageOfIndicatorBtn;
        }

        public String getImageOfPauseBtn() {
            return imageOfPauseBtn;
        }

        public void setImageOfPauseBtn(String imageOfPauseBtn) {
            this.imageOfPauseBtn = imageOfPauseBtn;
        }

        public String getImageOfPlayBtn() {
            return imageOfPlayBtn;
        }

        public void setImageOfPlayBtn(String imageOfPlayBtn) {
            this.imageOfPlayBtn = imageOfPlayBtn;
        }
    }
}
