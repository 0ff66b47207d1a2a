/*
 * Receives recognition updates fanned out by AIRecognizeController: media info changes, result
 * lists, and a finish signal.
 */
package com.norlelor.video.player.airecognize;

import com.norlelor.video.player.feature.airecognize.data.MediaInfo;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;

import java.util.List;

public interface AIRecognizeListener {
    void onInfoUpdated(MediaInfo data);

    void onResultsUpdated(List<RecognizeResultBean> lists);

    void onFinished();
}
