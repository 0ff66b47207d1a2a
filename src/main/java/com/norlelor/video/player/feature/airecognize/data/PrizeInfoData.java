/*
 * Holds the result of the prize query as a card list that starts empty and is replaced whole by
 * setPrizeList, with getState fixed at 9 whatever state is set.
 */
package com.norlelor.video.player.feature.airecognize.data;

import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeSettings;

import java.util.ArrayList;
import java.util.List;

public class PrizeInfoData extends RecognizeResponse {
    private List<AIRecognizeSettings> prizeList;

    @Override
    public int getState() {
        return 9;
    }

    public PrizeInfoData() {
        this.prizeList = new ArrayList();
    }

    public List<AIRecognizeSettings> getPrizeList() {
        return this.prizeList;
    }

    public void setPrizeList(List<AIRecognizeSettings> prizeList) {
        this.prizeList = prizeList;
    }
}
