/*
 * Carries one block of accompanying audio: the raw bytes, their stated length and a JSON info
 * string. Only the three-argument constructor parses that string, once, to fill duration, url,
 * sample bits, sample rate and channel count. The no-argument constructor and the setters never
 * parse, so after setInfo the derived fields keep their earlier values.
 */
package com.norlelor.sdk.player;

import com.norlelor.video.lib.framework.core.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 伴音信息
 */
public class AudioBuffer {
    /**
     * 数据区大小
     */
    private int length;

    /**
     * 数据
     */
    private byte[] buffer;

    /**
     * 媒资信息
     */
    private String info;

    /**
     * 音效音轨长度
     */
    private int duration;

    /**
     * 音效音轨地址
     */
    private String url;

    /**
     * 音轨采样位
     */
    private int sampleBit;

    /**
     * 音轨采样率
     */
    private int sampleRate;

    /**
     * 音轨通道数
     */
    private int channelCount;

    public AudioBuffer() {
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getDuration() {
        return duration;
    }

    public String getInfo() {
        return info;
    }

    public int getLength() {
        return length;
    }

    public int getSampleBit() {
        return sampleBit;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public String getUrl() {
        return url;
    }

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public String toString() {
        // The byte array itself is left out of the text; only its stated length is printed.
        return "AudioBuffer{" +
                "mLength=" + length +
                ", mInfo='" + info + '\'' +
                ", mDuration=" + duration +
                ", mUrl='" + url + '\'' +
                ", mSampleBit=" + sampleBit +
                ", mSampleRate=" + sampleRate +
                ", mChannelCount=" + channelCount +
                '}';
    }

    public AudioBuffer(int length, byte[] buffer, String info) {
        this.length = length;
        // Keeps the array reference as given; the length argument is not compared with
        // buffer.length.
        this.buffer = buffer;
        this.info = info;

        // Each key is read only if present, so a missing key leaves its field at 0 or null. A
        // value of the wrong type throws and stops the parse: for
        // {"duration":30,"sample_rate":"x"}, duration becomes 30, url stays null, and sample rate
        // and channel count stay 0.
        if (!StringUtils.isEmpty(info)) {
            try {
                JSONObject infoObj = new JSONObject(info);
                if (infoObj.has("duration")) {
                    this.duration = infoObj.getInt("duration");
                }

                if (infoObj.has("url")) {
                    this.url = infoObj.getString("url");
                }

                if (infoObj.has("sample_bits")) {
                    this.sampleBit = infoObj.getInt("sample_bits");
                }

                if (infoObj.has("sample_rate")) {
                    this.sampleRate = infoObj.getInt("sample_rate");
                }

                if (infoObj.has("channel_count")) {
                    this.channelCount = infoObj.getInt("channel_count");
                }
            } catch (JSONException e) {
                // The failure is only printed, and the object is still built with whatever fields
                // were read before it.
                e.printStackTrace();
            }
        }
    }
}
