package com.norlelor.video.share.player.datamodel;

import com.norlelor.video.share.player.framework.DataModel;

/**
 * How long the current video has really played (pauses, buffering and seeks left out).
 */
public interface ISingleVideoTimerDataModel extends DataModel {
    long getCurrentPlayTimeMsecs();
}
