/*
 * Bundles a display name, an integer min and max, and one CacheStore opened for the given group,
 * and answers capability questions by reading resource-id keys from that store. Each capability
 * has two readers on the same key: a has method that only asks whether a value exists, and an is
 * method that reads the value as an int with default 0 and compares it with a fixed code. Because
 * an unset key reads as 0, every is method returns false for it except isDrmtNotType2, which
 * returns true. Subclasses reach the same store through getCacheStore.
 */
package com.norlelor.video.app.player.utils.cache;

import com.sccngitv.rzd.R;

public class CapabilityOptions {
    private String name;
    private int minValue;
    private int maxValue;
    /**
     * Set once in the constructor; every has and is method below reads through it.
     */
    private CacheStore cacheStore = null;

    /**
     * The group argument only selects the store and is not kept; name, min and max are returned
     * unchanged by their getters.
     */
    public CapabilityOptions(String name, String group, int min, int max) {
        this.name = name;
        this.cacheStore = new CacheStore(group);
        this.minValue = min;
        this.maxValue = max;
    }

    /**
     * Presence only: true for any stored value under this key, even 0, whereas isSupportDolbyAudio
     * needs a stored 1.
     */
    public boolean hasSupportDolbyAudio() {
        return this.getCacheStore().hasResource(R.id.sp_support_dolby_audio);
    }

    public boolean hasSupportDolbyVision() {
        return this.getCacheStore().hasResource(R.id.sp_support_dolby_vision);
    }

    public boolean hasSupportFps60() {
        return this.getCacheStore().hasResource(R.id.sp_support_fps60);
    }

    public boolean hasCodecType() {
        return this.getCacheStore().hasResource(R.id.sp_codec_type);
    }

    public boolean hasSupportHdr10() {
        return this.getCacheStore().hasResource(R.id.sp_support_hdr10);
    }

    public boolean hasPlayRate() {
        return this.getCacheStore().hasResource(R.id.sp_play_rate);
    }

    public boolean hasSupportSmoothSwitchBitstream() {
        return this.getCacheStore().hasResource(R.id.sp_support_smooth_switch_bitstream);
    }

    public boolean hasSupportSwitchAudioTrack() {
        return this.getCacheStore().hasResource(R.id.sp_support_switch_audio_track);
    }

    public String getName() {
        return this.name;
    }

    public int getMaxValue() {
        return this.maxValue;
    }

    public int getMinValue() {
        return this.minValue;
    }

    public CacheStore getCacheStore() {
        return this.cacheStore;
    }

    public boolean is4KH211Supported() {
        // Only a stored 1 counts; 0, a missing key (read as the default 0) or any other code gives
        // false.
        int value = this.getCacheStore().getIntResource(R.id.sp_support_4KH211, 0);
        return (1 == value);
    }

    public boolean is4KH264Supported() {
        int value = this.getCacheStore().getIntResource(R.id.sp_support_4KH264, 0);
        return (1 == value);
    }

    public boolean isSupport4kHighBitrate() {
        int value = this.getCacheStore().getIntResource(R.id.sp_support_4k_high_bitrate, 0);
        return (1 == value);
    }

    public boolean isSupportAbs() {
        int value = this.getCacheStore().getIntResource(R.id.sp_support_abs, 0);
        return (1 == value);
    }

    /**
     * Tests for code 2, not 1, so a stored 1 returns false here.
     */
    public boolean isSupportDrmq() {
        int value = this.getCacheStore().getIntResource(R.id.sp_support_drmq, 0);
        return (2 == value);
    }

    public boolean isSupportDolbyAudio() {
        int value = this.getCacheStore().getIntResource(R.id.sp_support_dolby_audio, 0);
        return (1 == value);
    }

    public boolean isSupportDolbyVision() {
        int value = this.getCacheStore().getIntResource(R.id.sp_support_dolby_vision, 0);
        return (1 == value);
    }

    /**
     * Inverted test: true for a missing key, since it reads as 0, and for every stored value
     * except 2.
     */
    public boolean isDrmtNotType2() {
        int value = this.getCacheStore().getIntResource(R.id.sp_support_drmt, 0);
        return (2 != value);
    }

    public boolean isSupportEdr() {
        int value = this.getCacheStore().getIntResource(R.id.sp_support_edr,  0);
        return (1 == value);
    }

    public boolean isSupportFps60() {
        int value = this.getCacheStore().getIntResource(R.id.sp_support_fps60, 0);
        return (1 == value);
    }

    /**
     * Also tests for code 2, so both an unset key and a stored 1 give false.
     */
    public boolean isCodecType2() {
        int value = this.getCacheStore().getIntResource(R.id.sp_codec_type, 0);
        return (2 == value);
    }

    public boolean isSupportHdr10() {
        int value = this.getCacheStore().getIntResource(R.id.sp_support_hdr10, 0);
        return (1 == value);
    }

    public boolean isPlayRate() {
        int value = this.getCacheStore().getIntResource(R.id.sp_play_rate, 0);
        return (1 == value);
    }

    public boolean isSupportSmoothSwitchBitstream() {
        int value = this.getCacheStore().getIntResource(R.id.sp_support_smooth_switch_bitstream, 0);
        return (1 == value);
    }

    public boolean isSupportSwitchAudioTrack() {
        int value = this.getCacheStore().getIntResource(R.id.sp_support_switch_audio_track, 0);
        return (1 == value);
    }

    /**
     * Like the other has methods, true once the key holds any value at all.
     */
    public boolean hasSupport4kHighBitrate() {
        return this.getCacheStore().hasResource(R.id.sp_support_4k_high_bitrate);
    }

    public boolean hasSupportAbs() {
        return this.getCacheStore().hasResource(R.id.sp_support_abs);
    }

    public boolean hasSupportDrmq() {
        return this.getCacheStore().hasResource(R.id.sp_support_drmq);
    }

    public boolean hasSupportDrmt() {
        return this.getCacheStore().hasResource(R.id.sp_support_drmt);
    }

    public boolean hasSupportEdr() {
        return this.getCacheStore().hasResource(R.id.sp_support_edr);
    }

    public boolean has4KH211Supported() {
        return this.getCacheStore().hasResource(R.id.sp_support_4KH211);
    }

    public boolean has4KH264Supported() {
        return this.getCacheStore().hasResource(R.id.sp_support_4KH264);
    }
}
