package com.norlelor.sdk.player;

import java.util.List;

/**
 * One page of a star's videos.
 */
public class AIRecognizeStarVideo {
    public List<ItvStarVideosEpgData> lItvStarVideosEpgData;
}
