/*
 * Holds the result of a lottery draw as a reward list and an extra reward list, both starting
 * empty, with getState fixed at 10 whatever state is set on the base class.
 */
package com.norlelor.video.player.feature.airecognize.data;

import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeSettings;

import java.util.ArrayList;
import java.util.List;

public class LotteryRewardData extends RecognizeResponse {
    private List<AIRecognizeSettings> rewardList;
    private List<AIRecognizeSettings> extraRewardList;

    @Override
    public int getState() {
        return 10;
    }

    public LotteryRewardData() {
        this.rewardList = new ArrayList();
        this.extraRewardList = new ArrayList();
    }

    public List<AIRecognizeSettings> getRewardList() {
        return this.rewardList;
    }

    public List<AIRecognizeSettings> getExtraRewardList() {
        return this.extraRewardList;
    }

    /**
     * Stores the given list itself, not a copy, so later changes by the caller show through the
     * getter.
     */
    public void setRewardList(List<AIRecognizeSettings> rewardList) {
        this.rewardList = rewardList;
    }

    public void setExtraRewardList(List<AIRecognizeSettings> list) {
        this.extraRewardList = list;
    }
}
