/*
 * Holds one parsed video-in ad, filled by the controller's JSON parsing: its id, timing values,
 * the first split URL and its AdGroup splits with a current split index; clear releases each
 * group, empties the list and resets the index to 0.
 */
package com.norvabex.hcdntv.ad;

import java.util.ArrayList;
import java.util.List;

public class VideoInInfo {

    public static final int SLOT_PRE_ROLL = 0;
    public static final int SLOT_MID_ROLL = 1;
    public static final int SLOT_POST_ROLL = 2;
    public static final int SLOT_VIDEO_IN = 3;

    public int adId = 0;
    public int currentSplitIndex = 0;
    public int makeVersion; //制作版本号
    public int adDuration; //视频广告时长
    public int splitsStartTime; //视频开始播放时间偏移
    public int splitsEndTime; //视频结束播放时间偏移
    public int startTime; //播放开始时间
    public int endTime; //播放结束时间
    public String splitUrl = "";
    public List<AdGroup> splits = new ArrayList<>(); //分段信息

    public void clear() {
        for (AdGroup group : splits) {
            group.release();
        }
        splits.clear();
        currentSplitIndex = 0;
    }
}
